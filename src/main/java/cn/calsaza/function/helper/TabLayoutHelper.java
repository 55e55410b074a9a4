package cn.calsaza.function.helper;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calsaza.function.util.DensityUtil;

/**
 * TabLayout helpers.
 */
public class TabLayoutHelper {

    /**
     * Narrows each tab, and so its selection indicator, by the given margins (dp) on its left and
     * right.
     */
    public static void applyIndicatorWidth(Context context, TabLayout tabLayout, int leftDp, int rightDp) {
        // Relies on child 0 of the TabLayout being its tab strip, each strip child being one tab.
        // Only tabs present now are changed.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            // Margins replace earlier ones, so repeated calls do not add up. E.g. 10 dp at density
            // 3 gives 30 px.
            params.leftMargin = DensityUtil.dip2px(context, leftDp);
            params.rightMargin = DensityUtil.dip2px(context, rightDp);
            tab.setLayoutParams(params);
        }
    }
}
