/*
 * Attaches the caller's page views to the pager when asked and detaches them in destroyItem. Views
 * are never created here, so the same View comes back each time its page is shown.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of views with titles (for a tab layout set up with the pager); refresh replaces them all.
 */
public class AutoFitPagerAdapter extends PagerAdapter {
    private final List<PageView> mPages = new ArrayList<>();

    public void refresh(List<PageView> pages) {
        List<PageView> copy = new ArrayList<>(pages);
        mPages.clear();
        mPages.addAll(copy);
        // Lets the pager read the new page count and titles.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTitle();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = mPages.get(position).getView();
        // A View can have only one parent, so a page still attached elsewhere is removed first;
        // otherwise addView would throw.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
