package cn.calsaza.uikit.base;

import android.support.v4.app.Fragment;

/**
 * Base of the news home's tab pages.
 */
public abstract class BaseTabFragment extends Fragment {
}
