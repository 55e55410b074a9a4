/*
 * Pager adapter over page views built in advance. The views stay in mPages while off screen, so
 * each page is built once and afterwards only attached or detached. Each page view is its own key,
 * and isViewFromObject matches keys by identity.
 */
package cn.calsaza.uikit.ui.post.face;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The face pages, one view each.
 */
class FacePagerAdapter extends PagerAdapter {
    private final List<View> mPages = new ArrayList<>();

    void refresh(List<View> pages) {
        mPages.clear();
        mPages.addAll(pages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = mPages.get(position);
        // A view can have only one parent, so a page must have been removed by destroyItem before
        // it is added again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
