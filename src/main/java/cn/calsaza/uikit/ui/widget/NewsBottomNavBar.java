/*
 * Creates one equally wide, centred TextView per entry of the news_bottom_nav_list string array,
 * so a child's index is the position the listener receives. A click only reports that position.
 * The selected look changes only when the caller uses the reset and refresh methods, and the
 * selected state picks the colour from the post_category_text colour state list.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.uikit.R;

/**
 * The news module's bottom bar: news home, media, publish, follow, user; the selected item shows
 * in the primary colour.
 */
public class NewsBottomNavBar extends LinearLayout {

    private OnClickNavItemListener mListener;

    public NewsBottomNavBar(Context context) {
        this(context, null);
    }

    public NewsBottomNavBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] names = context.getResources().getStringArray(R.array.news_bottom_nav_list);
        for (int i = 0; i < names.length; i++) {
            TextView item = new TextView(context);
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(ContextCompat.getColorStateList(context, R.color.post_category_text));
            // A final copy is made on each pass, so each lambda reports its own index.
            final int position = i;
            item.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickNavItem(position);
                }
            });
            // Width 0 with weight 1 splits the bar evenly, so five items each take a fifth.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnClickNavItemListener(OnClickNavItemListener listener) {
        mListener = listener;
    }

    public void resetAllBottomNavigation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    public void refreshBottomNavigationSelected(int position) {
        // A position at or past the child count, such as 5 with five items, is ignored.
        if (position < getChildCount()) {
            getChildAt(position).setSelected(true);
        }
    }

    public void refreshBottomNavigationUnSelected(int position) {
        if (position < getChildCount()) {
            getChildAt(position).setSelected(false);
        }
    }

    public interface OnClickNavItemListener {
        void onClickNavItem(int position);
    }
}
