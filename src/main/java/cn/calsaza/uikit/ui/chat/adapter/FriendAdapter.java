/*
 * Lists ChatFriendInfo rows, each with a 40 by 40 round avatar, a name and a formatted user id,
 * and reports a tapped friend to one optional listener. refresh replaces the whole list and
 * redraws every row. The adapter copies the given items into its own list, so later changes to the
 * caller's list do not show until the next refresh.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ChatFriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends whose card can be sent: avatar, name and id; a tap picks one.
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendHolder> {

    public interface OnClickItemListener {
        void onClickItem(ChatFriendInfo chatFriendInfo);
    }

    private final Context mContext;
    /**
     * Filled only by refresh; the list is the adapter's own, but the friend objects in it are
     * shared with the caller.
     */
    private final List<ChatFriendInfo> mFriendList = new ArrayList<>();
    private OnClickItemListener mOnClickItemListener;

    public FriendAdapter(Context context) {
        mContext = context;
    }

    public void refresh(List<ChatFriendInfo> friends) {
        mFriendList.clear();
        // A null argument makes addAll throw a NullPointerException after the old rows have
        // already been cleared.
        mFriendList.addAll(friends);
        notifyDataSetChanged();
    }

    /**
     * The listener may be null or set at any time; it is read at tap time, so rows bound earlier
     * use the current one.
     */
    public void setOnClickItemListener(OnClickItemListener listener) {
        mOnClickItemListener = listener;
    }

    @NonNull
    @Override
    public FriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FriendHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FriendHolder holder, int position) {
        ChatFriendInfo friend = mFriendList.get(position);
        GlideUtils.loadCircle(mContext, 40, 40, friend.getAvatar(), R.drawable.shape_holder_home_circle, holder.mAvatarIV);
        holder.mNameTV.setText(friend.getName());
        // The user id is inserted into the user_id format string.
        holder.mIdTV.setText(mContext.getString(R.string.user_id, friend.getUserId()));
        // The click handler is set again on every bind, so a recycled view reports the friend now
        // at its position.
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickItemListener != null) {
                mOnClickItemListener.onClickItem(friend);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFriendList.size();
    }

    static class FriendHolder extends RecyclerView.ViewHolder {
        private final ImageView mAvatarIV;
        private final TextView mNameTV;
        private final TextView mIdTV;

        FriendHolder(View itemView) {
            super(itemView);
            mAvatarIV = itemView.findViewById(R.id.iv_avatar);
            mNameTV = itemView.findViewById(R.id.tv_name);
            mIdTV = itemView.findViewById(R.id.tv_id);
        }
    }
}
