/*
 * Footer for the SmartRefreshLayout library that shows the loading image from view_loading while
 * more items load. Apart from getView, getSpinnerStyle, isSupportHorizontalDrag, onFinish and
 * setNoMoreData, the RefreshFooter callbacks are empty, so the footer ignores drag, release and
 * state changes. The only state it keeps is mNoMoreData, which switches the image's visibility.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.calsaza.uikit.R;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class LoadMoreFooterView extends FrameLayout implements RefreshFooter {

    /**
     * 显示上拉加载
     */
    public static String REFRESH_FOOTER_PULLING;
    /**
     * 释放立即加载
     */
    public static String REFRESH_FOOTER_RELEASE;
    /**
     * 正在刷新
     */
    public static String REFRESH_FOOTER_REFRESHING;
    /**
     * 正在加载
     */
    public static String REFRESH_FOOTER_LOADING;
    /**
     * 加载完成
     */
    public static String REFRESH_FOOTER_FINISH;
    /**
     * 加载失败
     */
    public static String REFRESH_FOOTER_FAILED;
    /**
     * 没有更多数据
     */
    public static String REFRESH_FOOTER_NOTHING;

    protected String mTextPulling;

    protected String mTextRelease;

    protected String mTextLoading;

    protected String mTextRefreshing;

    protected String mTextFinish;

    protected String mTextFailed;

    protected String mTextNothing;

    /**
     * Current no-more-data flag. setNoMoreData compares against it, so repeated calls with the
     * same value change nothing.
     */
    protected boolean mNoMoreData = false;
    private View view;
    private ImageView mLoadingIV;

    public LoadMoreFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches view_loading to the frame and returns the frame
        // itself, which getView hands back to the refresh layout.
        view = LayoutInflater.from(context).inflate(R.layout.view_loading, this);
        mLoadingIV = view.findViewById(R.id.iv_loading);
    }

    public LoadMoreFooterView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
    }


    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returns a delay of 0, so the refresh layout finishes loading without waiting for any
        // footer animation.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not supported, so onHorizontalDrag has nothing to follow.
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        return view;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only an actual change of value touches the image: true hides it and false shows it
        // again. Returning true tells the refresh layout that this footer handles the no-more-data
        // state itself.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                mLoadingIV.setVisibility(View.GONE);
            } else {
                mLoadingIV.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }
}
