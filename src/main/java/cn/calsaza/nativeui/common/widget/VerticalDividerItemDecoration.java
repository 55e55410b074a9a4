/*
 * Draws vertical dividers beside RecyclerView items: a trailing line right of each qualifying item
 * and, when a start paint was given, one more left of adapter position 0. getItemOffsets reserves
 * the left and right room and onDraw paints into it, each side using the same predicate in both so
 * gaps and lines agree.
 */
package cn.calsaza.nativeui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the paint's colour and stroke width right of each item (the last one only with
 * showLastDivider), and, with startDivider, one of that paint left of the first item.
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint;
    /**
     * Stays null unless startDivider was called; hasStartDivider checks that first, so then no
     * start gap or line is produced and this paint is never read.
     */
    private final Paint mStartPaint;
    private final boolean mShowLastDivider;

    private VerticalDividerItemDecoration(Builder builder) {
        mPaint = builder.paint;
        mStartPaint = builder.startPaint;
        mShowLastDivider = builder.showLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        // With 4 items positions 0 to 2 pass; position 3 gets a line only with showLastDivider.
        return mShowLastDivider || parent.getChildAdapterPosition(child) < state.getItemCount() - 1;
    }

    private boolean hasStartDivider(View child, RecyclerView parent) {
        return mStartPaint != null && parent.getChildAdapterPosition(child) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(hasStartDivider(view, parent) ? (int) mStartPaint.getStrokeWidth() : 0, 0,
                hasDivider(view, parent, state) ? (int) mPaint.getStrokeWidth() : 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent, state)) {
                // Centres the stroke half its width right of the item so it fills the reserved
                // gap: right 200 and width 2 give x 201, covering 200 to 202.
                float x = child.getRight() + child.getTranslationX() + mPaint.getStrokeWidth() / 2;
                c.drawLine(x, child.getTop(), x, child.getBottom(), mPaint);
            }
            if (hasStartDivider(child, parent)) {
                // Mirrors the trailing line, centred half a width left of the item's left edge,
                // inside the left gap reserved for position 0.
                float x = child.getLeft() + child.getTranslationX() - mStartPaint.getStrokeWidth() / 2;
                c.drawLine(x, child.getTop(), x, child.getBottom(), mStartPaint);
            }
        }
    }

    public static class Builder {
        private Paint paint = new Paint();
        private Paint startPaint;
        private boolean showLastDivider;

        public Builder(Context context) {
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public Builder startDivider(Paint paint) {
            this.startPaint = paint;
            return this;
        }

        public Builder showLastDivider(boolean show) {
            this.showLastDivider = show;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
