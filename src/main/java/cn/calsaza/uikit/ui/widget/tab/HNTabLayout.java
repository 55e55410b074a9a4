package cn.calsaza.uikit.ui.widget.tab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A TabLayout whose selection indicator can be a fixed width, centred under the tab, with round
 * corners, and whose tabs can be spaced by a margin.
 */
public class HNTabLayout extends TabLayout {
    private int mIndicatorWidth;
    private final GradientDrawable mIndicator = new GradientDrawable() {
        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // Narrows the indicator round the tab's centre: a 0–200 px tab with width 60 gets
            // 70–130.
            int centre = (left + right) / 2;
            // Zero, or a width no smaller than the tab, keeps the full tab width.
            if (mIndicatorWidth > 0 && mIndicatorWidth < right - left) {
                left = centre - mIndicatorWidth / 2;
                right = left + mIndicatorWidth;
            }
            super.setBounds(left, top, right, bottom);
        }
    };

    public HNTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicator.setColor(0xFF000000);
        setSelectedTabIndicator(mIndicator);
    }

    public void setSelectedTabIndicatorWidth(int width) {
        mIndicatorWidth = width;
        invalidate();
    }

    public void setSelectedTabIndicatorRoundRadius(int radius) {
        mIndicator.setCornerRadius(radius);
        invalidate();
    }

    /**
     * Spaces the tabs there are by the margin (px) on each side.
     */
    public void setTabMargin(int margin) {
        // The first child is TabLayout's tab strip; only tabs already added get the margin.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) tab.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            // Setting the params again requests a new layout.
            tab.setLayoutParams(params);
        }
    }
}
