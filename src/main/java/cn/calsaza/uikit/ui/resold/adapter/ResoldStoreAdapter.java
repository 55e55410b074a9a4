/*
 * Shows a list of second-hand stores in a RecyclerView, one row each with a logo, name, address
 * and two tappable labels. refresh replaces the whole list, and refreshText sets the label texts
 * shared by every row. Each bind wires the row and its reservation label to report the store's
 * link, and the call label to report its phone number, through the one listener set with
 * setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.resold.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Second-hand stores, one row each (logo, name, address, a call and a reservation control): the
 * row and the reservation report the store's link, the call its phone number.
 */
public class ResoldStoreAdapter extends RecyclerView.Adapter<ResoldStoreAdapter.ViewHolder> {
    private final Context mContext;
    private final List<ResoldStoreResp> mData = new ArrayList<>();
    /**
     * Texts shown on every row's call and reservation labels; they are null, so the labels are
     * blank, until refreshText is called.
     */
    private String mCallTag, mReservationTag;
    private OnClickItemListener mListener;

    /**
     * @param type the row style; 1, the only one asked for, is the row with both controls
     */
    public ResoldStoreAdapter(Context context, int type) {
        mContext = context;
    }

    public void refreshText(String callTag, String reservationTag) {
        mCallTag = callTag;
        mReservationTag = reservationTag;
        notifyDataSetChanged();
    }

    public void refresh(List<ResoldStoreResp> data) {
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // don't show until the next refresh.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_resold_store, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResoldStoreResp store = mData.get(position);
        // Uri.parse rejects null, so a missing logo is parsed as an empty string instead.
        holder.logoIV.setImageURI(Uri.parse(store.getLogo() == null ? "" : store.getLogo()));
        holder.nameTV.setText(store.getName());
        holder.addressTV.setText(store.getAddress());
        holder.callTV.setText(mCallTag);
        holder.reservationTV.setText(mReservationTag);
        // store is captured per bind, so a recycled holder reports the store it currently shows.
        // mListener is read at click time, so a listener set after binding still receives clicks,
        // and with none set, clicks do nothing.
        View.OnClickListener openStore = v -> {
            if (mListener != null) {
                mListener.onClickItem(store.getLink());
            }
        };
        holder.itemView.setOnClickListener(openStore);
        // Tapping the reservation label does the same as tapping the row: it reports the store's
        // link.
        holder.reservationTV.setOnClickListener(openStore);
        holder.callTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDial(store.getPhone());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnClickItemListener {
        void onClickItem(String link);

        void onDial(String phone);
    }

    public void setOnClickItemListener(OnClickItemListener l) {
        mListener = l;
    }

    /**
     * Looks up the row's views once per inflated row so binding doesn't search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView logoIV;
        final TextView nameTV, addressTV, callTV, reservationTV;

        ViewHolder(View itemView) {
            super(itemView);
            logoIV = itemView.findViewById(R.id.iv_logo);
            nameTV = itemView.findViewById(R.id.tv_name);
            addressTV = itemView.findViewById(R.id.tv_address);
            callTV = itemView.findViewById(R.id.tv_call);
            reservationTV = itemView.findViewById(R.id.tv_reservation);
        }
    }
}
