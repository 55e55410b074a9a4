package cn.calsaza.uikit.ui.widget.pager;

import android.support.v4.app.Fragment;

/**
 * A page of a fragment pager: its tab title and its fragment.
 */
public class PageFragment {
    /**
     * Both fields are fixed; a new title or fragment needs a new PageFragment.
     */
    private final String title;
    private final Fragment fragment;

    public PageFragment(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
