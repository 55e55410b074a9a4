/*
 * Feeds a RecyclerView with rent notices from a list the adapter owns. refresh replaces that list
 * wholesale, and the number of rows shown is capped at the maximum given at construction. Each
 * bound row picks its tag from the notice type and forwards clicks to the listener set with
 * setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rent notices, one row each (tag, title, price), at most maxCount rows; a click reports the
 * notice's link.
 */
public class EstateRentAdapter extends RecyclerView.Adapter<EstateRentAdapter.ViewHolder> {
    private final Context mContext;
    private final int mMaxCount;
    private final List<EstateRentInfo> mData = new ArrayList<>();
    /**
     * Both tags stay null until refreshText is called, so rows bound earlier show an empty tag.
     */
    private String mSearchTag, mPublishTag;
    private OnClickItemListener mListener;

    public EstateRentAdapter(Context context, int maxCount) {
        mContext = context;
        mMaxCount = maxCount;
    }

    /**
     * The tags of a search for a home to rent and of a home offered.
     */
    public void refreshText(String searchTag, String publishTag) {
        mSearchTag = searchTag;
        mPublishTag = publishTag;
        notifyDataSetChanged();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show; a
     * null list throws from addAll.
     */
    public void refresh(List<EstateRentInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_rent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EstateRentInfo info = mData.get(position);
        // Any type other than TYPE_SEARCH, not only a publish type, gets the publish tag.
        holder.tagTV.setText(info.getType() == EstateRentInfo.TYPE_SEARCH ? mSearchTag : mPublishTag);
        holder.titleTV.setText(info.getTitle());
        holder.priceTV.setText(info.getPrice());
        // A new listener capturing this row's notice is set on every bind, so a recycled view
        // never keeps an old link.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(info.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 7 notices with a maximum of 5 show 5 rows, and 3 notices show 3.
        return Math.min(mData.size(), mMaxCount);
    }

    public interface OnClickItemListener {
        void onClickItem(String link);
    }

    public void setOnClickItemListener(OnClickItemListener l) {
        mListener = l;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tagTV, titleTV, priceTV;

        ViewHolder(View itemView) {
            super(itemView);
            tagTV = itemView.findViewById(R.id.tv_tag);
            titleTV = itemView.findViewById(R.id.tv_title);
            priceTV = itemView.findViewById(R.id.tv_price);
        }
    }
}
