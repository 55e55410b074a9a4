// Stand-in for XRefreshView (com.andview:xrefreshview, not served): a vertical layout around one content view.
// Pulling down while the content is at its top (and pull refresh is enabled) shows the custom header and, on
// release, calls the listener's onRefresh(true) until stopRefresh(). Pull-up loading is not offered.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    /** The listener's base; override what is wanted. */
    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }
    }

    private final int mTouchSlop;
    private SimpleXRefreshListener mListener;
    private View mHeader;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    public void setCustomHeaderView(View header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        header.setVisibility(mRefreshing ? VISIBLE : GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /**
     * The flag is ignored in this stub, whereas XRefreshView uses it to turn its own pull-up
     * load-more footer on or off.
     */
    public void setPullLoadEnable(boolean enable) {
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
    }

    public void stopRefresh() {
        mRefreshing = false;
        mPulling = false;
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
    }

    private boolean canPull() {
        View content = getChildAt(getChildCount() - 1);
        return isEnabled() && mPullRefreshEnable && !mRefreshing && mListener != null
                && content != null && content != mHeader && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - mDownY > mTouchSlop && canPull()) {
            mPulling = true;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mHeader != null) {
            mHeader.setVisibility(VISIBLE);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mPulling = false;
            mRefreshing = true;
            if (mHeader != null) {
                mHeader.setVisibility(VISIBLE);
            }
            mListener.onRefresh(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            stopRefresh();
        }
        return true;
    }
}
