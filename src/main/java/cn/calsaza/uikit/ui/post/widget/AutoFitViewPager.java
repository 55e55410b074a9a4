/*
 * Lets a ViewPager size itself to its tallest page when its height isn't fixed, by measuring every
 * page with no height limit. A flag also stops it from intercepting or handling touches, so pages
 * can't be swiped.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager as tall as its tallest page (when its height is wrap_content), whose swiping can be
 * turned off.
 */
public class AutoFitViewPager extends ViewPager {
    private boolean mIsPageNoSlide;

    public AutoFitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPageNoSlide(boolean isPageNoSlide) {
        mIsPageNoSlide = isPageNoSlide;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only wrap_content or AT_MOST heights are recomputed, and an EXACTLY height is used as
        // given.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // This first pass lets ViewPager populate its pages before they are measured here.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // For example, pages measuring 200 and 340 px give an exact height of 340, and with no
            // pages the height is 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves touches to the pages, so taps on their content
        // still work.
        return !mIsPageNoSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mIsPageNoSlide && super.onTouchEvent(ev);
    }
}
