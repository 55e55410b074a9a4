/*
 * A tab fragment whose view is only a container: onViewCreated puts a media list for category "0"
 * into it as a child fragment. When created with isHome set, the view gets top padding equal to
 * the system status-bar height.
 */
package cn.calsaza.uikit.ui.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;

/**
 * 媒体tab: the media of the default category "0" (ClassifiedMediaFragment). As a page of the news
 * home's bottom bar (isHome) it is padded below the status bar.
 */
public class MediaTabFragment extends BaseTabFragment {
    /**
     * The key is qualified with the class name, which makes a clash with other keys in the bundle
     * unlikely.
     */
    private static final String EXTRA_IS_HOME = "cn.calsaza.uikit.ui.news.MediaTabFragment.isHome";
    private static final String DEFAULT_MEDIA_CATEGORY_ID = "0";

    public static MediaTabFragment newInstance(boolean isHome) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_HOME, isHome);
        MediaTabFragment fragment = new MediaTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_tab, container, false);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean(EXTRA_IS_HOME, false)) {
            // Looks up the framework's status_bar_height dimension by name; getIdentifier returns
            // 0 if it is absent, and then no padding is added.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            view.setPadding(0, resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0, 0, 0);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After re-creation the fragment manager restores the child itself, so adding only when
        // the container is empty avoids a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.layout_root) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.layout_root, ClassifiedMediaFragment.newInstance(DEFAULT_MEDIA_CATEGORY_ID))
                    .commit();
        }
    }
}
