/*
 * Draws horizontal dividers under RecyclerView items: getItemOffsets reserves space below each
 * qualifying item and onDraw paints the line there, both using hasDivider so gap and line agree.
 * The paint's stroke width sets both the gap and the thickness.
 */
package cn.calsaza.nativeui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the paint's colour and stroke width below each item (the last one only with
 * showLastDivider).
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint;
    private final boolean mShowLastDivider;

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint = builder.paint;
        mShowLastDivider = builder.showLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        return mShowLastDivider || parent.getChildAdapterPosition(child) < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The stroke width is truncated to whole pixels, so 2.5 reserves 2; a default Paint has
        // width 0 and reserves nothing.
        outRect.set(0, 0, 0, hasDivider(view, parent, state) ? (int) mPaint.getStrokeWidth() : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent, state)) {
                // Centring the stroke half its width below the bottom makes it fill the reserved
                // gap: bottom 100 and width 4 give y 102, a line covering 100 to 104, moved with
                // any vertical translation.
                float y = child.getBottom() + child.getTranslationY() + mPaint.getStrokeWidth() / 2;
                c.drawLine(child.getLeft(), y, child.getRight(), y, mPaint);
            }
        }
    }

    public static class Builder {
        private Paint paint = new Paint();
        private boolean showLastDivider;

        public Builder(Context context) {
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public Builder showLastDivider(boolean show) {
            this.showLastDivider = show;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
