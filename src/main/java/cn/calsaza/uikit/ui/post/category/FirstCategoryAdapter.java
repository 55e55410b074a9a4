/*
 * Lists first-level post categories, each row showing its name and a row of its second-level
 * categories, rebuilt on every bind. A tap on a second-level category marks both that PostCategory
 * and its view as selected, then passes the category to the listener. The flag lives in the model,
 * so it survives rebinding.
 */
package cn.calsaza.uikit.ui.post.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-level post categories, each with its second-level ones to pick from.
 */
public class FirstCategoryAdapter extends RecyclerView.Adapter<FirstCategoryAdapter.CategoryHolder> {

    public interface OnSelectCategoryListener {
        void onSelectCategory(PostCategory postCategory);
    }

    private final Context mContext;
    /**
     * Holds the same PostCategory objects the caller passed to refresh, so taps change their
     * select flags in place.
     */
    private final List<PostCategory> mCategoryList = new ArrayList<>();
    private OnSelectCategoryListener mListener;

    public FirstCategoryAdapter(Context context) {
        mContext = context;
    }

    public void setOnSelectCategoryListener(OnSelectCategoryListener listener) {
        mListener = listener;
    }

    public void refresh(List<PostCategory> categoryList) {
        mCategoryList.clear();
        mCategoryList.addAll(categoryList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_first_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        PostCategory category = mCategoryList.get(position);
        holder.nameTV.setText(category.getCategoryName());
        // Cleared first because holders are recycled. Without this, a reused row would keep the
        // previous category's children and add these after them.
        holder.lowerLayout.removeAllViews();
        // A category with no second-level categories leaves lowerLayout empty.
        for (PostCategory lower : category.getLowerCategoryList()) {
            // Inflated against lowerLayout to get its layout params but not attached, because
            // addView below attaches it.
            TextView lowerTV = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_second_category, holder.lowerLayout, false);
            lowerTV.setText(lower.getCategoryName());
            // The view's selected state follows the model flag, so a rebind shows a choice made
            // earlier.
            lowerTV.setSelected(lower.isSelect());
            lowerTV.setOnClickListener(v -> {
                // Both are set: the model keeps the choice for later binds, and the view shows it
                // at once without a rebind.
                lower.setSelect(true);
                v.setSelected(true);
                if (mListener != null) {
                    mListener.onSelectCategory(lower);
                }
            });
            holder.lowerLayout.addView(lowerTV);
        }
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView nameTV;
        final LinearLayout lowerLayout;

        CategoryHolder(View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.tv_category_name);
            lowerLayout = itemView.findViewById(R.id.layout_lower_category);
        }
    }
}
