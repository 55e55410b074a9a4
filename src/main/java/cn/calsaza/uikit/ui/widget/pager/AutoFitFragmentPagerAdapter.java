package cn.calsaza.uikit.ui.widget.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment pager whose pages (and their tab titles) are handed over whole by refresh, so a
 * pager can grow by the pages that arrive later.
 */
public class AutoFitFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<PageFragment> mPages = new ArrayList<>();

    public AutoFitFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Takes a copy of the pages, since the caller keeps adding to its list.
     */
    public void refresh(List<PageFragment> pages) {
        mPages = new ArrayList<>(pages);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when none is held for the position, so a
        // page changed at an old position keeps its old fragment.
        return mPages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTitle();
    }
}
