package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for lists inside a scrolling parent: a wrap_content RecyclerView measures
 * all of its items (the support library's auto-measure), so the list takes its full size.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * No override: measuring every item is left to the base manager's auto-measure under
     * wrap_content.
     */
    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
