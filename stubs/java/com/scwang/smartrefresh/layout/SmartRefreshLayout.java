// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served: a frame around one
// content view; pulling up while the content can't scroll further down starts a load-more, shows the
// footer and calls the load-more listener until finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * A pull up past the touch slop, while the first non-footer child can't scroll further down,
 * starts one load-more: the footer made by the static creator at inflate turns visible and the
 * listener is called once until finishLoadMore; unlike the library, the content itself is never
 * moved.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshFooter mFooter;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private RefreshState mState = RefreshState.None;
    private final int mTouchSlop;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mFooter == null && sFooterCreator != null) {
            mFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            View footer = mFooter.getView();
            footer.setVisibility(GONE);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Hides the footer at once, ignoring the delay onFinish returns, which the library waits
        // out before resetting.
        if (mState == RefreshState.Loading) {
            setState(RefreshState.None);
            if (mFooter != null) {
                mFooter.onFinish(this, true);
                mFooter.getView().setVisibility(GONE);
            }
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulledUp(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulledUp(ev);
        return true;
    }

    /** Starts a load-more when the finger has moved up past the slop and the content is at its end. */
    private boolean pulledUp(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY - ev.getY() > mTouchSlop
                && mEnableLoadMore && mState == RefreshState.None && !contentCanScrollDown()) {
            setState(RefreshState.Loading);
            if (mFooter != null) {
                mFooter.getView().setVisibility(VISIBLE);
                mFooter.onStartAnimator(this, mFooter.getView().getHeight(), mFooter.getView().getHeight());
            }
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(this);
            }
            return true;
        }
        return false;
    }

    private boolean contentCanScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mFooter == null || child != mFooter.getView()) {
                return child.canScrollVertically(1);
            }
        }
        return false;
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
    }
}
