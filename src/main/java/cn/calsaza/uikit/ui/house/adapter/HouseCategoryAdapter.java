/*
 * Shows house categories by name in a RecyclerView and reports a clicked category's link to the
 * listener; refresh swaps in a new list and redraws every row.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.HouseCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of one kind of house category; a click reports the category's link.
 */
public class HouseCategoryAdapter extends RecyclerView.Adapter<HouseCategoryAdapter.ViewHolder> {
    private final Context mContext;
    private final List<HouseCategory> mData = new ArrayList<>();
    private OnClickHouseCategoryListener mListener;

    public HouseCategoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is copied into mData; a null argument throws from addAll.
     */
    public void refresh(List<HouseCategory> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must be a TextView, because the view holder uses the root as its
        // only text view.
        return new ViewHolder((TextView) LayoutInflater.from(mContext).inflate(R.layout.item_house_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HouseCategory category = mData.get(position);
        holder.nameTV.setText(category.getName());
        // Rebinding replaces the click listener, so a recycled row reports the link of the
        // category it now shows.
        holder.itemView.setOnClickListener(v -> {
            // A click before any listener is set is ignored.
            if (mListener != null) {
                mListener.onClickHouseCategory(category.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnClickHouseCategoryListener {
        void onClickHouseCategory(String link);
    }

    public void setOnClickHouseCategoryListener(OnClickHouseCategoryListener l) {
        mListener = l;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTV;

        ViewHolder(TextView itemView) {
            super(itemView);
            nameTV = itemView;
        }
    }
}
