/*
 * Keeps its own copy of the banners, which the ViewPager's adapter reads to build each page.
 * refreshBannerWithFresh replaces the copy, rebuilds every page and restarts sliding. Sliding is a
 * chain on a main-looper Handler: each posted step moves one page on and posts the next step.
 * Every restart first clears whatever is pending, so only one step waits at a time.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.LoadActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of images (loaded by Fresco) that slides on by itself; a tap opens the banner's link.
 */
public class TopNewsAutoBannerLayout extends FrameLayout {
    /**
     * Milliseconds between slides.
     */
    private static final long SLIDE_DELAY = 3000;

    private final ViewPager mBannerPager;
    private final Handler mBannerHandler = new Handler(Looper.getMainLooper());
    private final List<Banner> mBannerList = new ArrayList<>();
    /**
     * Set by each refresh; when false, autoSlideShow only cancels pending slides.
     */
    private boolean mAutoSlide;

    public TopNewsAutoBannerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBannerPager = new ViewPager(context);
        mBannerPager.setAdapter(new BannerAdapter());
        addView(mBannerPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Handler getBannerHandler() {
        return mBannerHandler;
    }

    public void refreshBannerWithFresh(List<Banner> bannerList, boolean autoSlide) {
        mBannerList.clear();
        // The banners are copied in, so later changes to the caller's list don't reach the pager.
        mBannerList.addAll(bannerList);
        mAutoSlide = autoSlide;
        mBannerPager.getAdapter().notifyDataSetChanged();
        // A refresh shows the layout even when the list is empty.
        setVisibility(VISIBLE);
        autoSlideShow();
    }

    /**
     * (Re)starts sliding to the next banner every few seconds, when there is more than one.
     */
    public void autoSlideShow() {
        // Clearing everything pending first keeps repeated calls from stacking timers.
        mBannerHandler.removeCallbacksAndMessages(null);
        if (!mAutoSlide || mBannerList.size() < 2) {
            return;
        }
        mBannerHandler.postDelayed(() -> {
            // Wraps back to the first page: with three banners, page 2 moves to (2 + 1) % 3 = 0.
            mBannerPager.setCurrentItem((mBannerPager.getCurrentItem() + 1) % mBannerList.size());
            autoSlideShow();
        }, SLIDE_DELAY);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mBannerList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so replaced
            // banners don't keep their old images.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Banner banner = mBannerList.get(position);
            SimpleDraweeView imageIV = new SimpleDraweeView(getContext());
            imageIV.setBackgroundResource(R.drawable.shape_holder_home_rect);
            // A null URL becomes an empty string, so Uri.parse is never given null.
            imageIV.setImageURI(Uri.parse(banner.getBannerUrl() == null ? "" : banner.getBannerUrl()));
            imageIV.setOnClickListener(v -> {
                // The link opens only when the banner has one and the context is an Activity,
                // which LoadActivity.open needs.
                if (!TextUtils.isEmpty(banner.getLink()) && getContext() instanceof Activity) {
                    LoadActivity.open((Activity) getContext(), banner.getLink());
                }
            });
            container.addView(imageIV);
            return imageIV;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
