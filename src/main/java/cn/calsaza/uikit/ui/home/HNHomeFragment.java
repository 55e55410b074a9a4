package cn.calsaza.uikit.ui.home;

import android.support.v4.app.Fragment;

/**
 * A page of a bottom navigation: its fragment, and whether it is still to be added (first load).
 */
public class HNHomeFragment {
    private final Fragment fragment;
    private boolean firstLoad;

    public HNHomeFragment(Fragment fragment, boolean firstLoad) {
        this.fragment = fragment;
        this.firstLoad = firstLoad;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * Set false once the fragment has been added, so coming back to this page shows it instead of
     * adding it again.
     */
    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }
}
