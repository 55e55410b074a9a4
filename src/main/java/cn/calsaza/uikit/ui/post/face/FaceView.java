/*
 * Shows a paged emoji panel with one tab per page. The panel takes turns with the soft keyboard
 * and posts each tapped face as an EventOnSelectFace. The constructor inflates the layout and
 * builds up to TOTAL_FACE_PAGE grid pages from FaceManager; each page is a PageFaceView whose
 * selection listener forwards to the EventBus. setFaceView attaches a toggle that hides the
 * keyboard and flips this panel's visibility, while setHideToggle makes another view hide the
 * panel when touched. Each tab holds a radio button whose checked state follows tab selection.
 */
package cn.calsaza.uikit.ui.post.face;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.calsaza.function.helper.TabLayoutHelper;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.event.EventOnSelectFace;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FaceView extends LinearLayout {

    final private String TAG = FaceView.class.getSimpleName();

    private final static int TOTAL_FACE_PAGE    = 2;            //表情页数量
    private final static int PAGE_FACE_COUNT    = 21;           //单页表情数量

    private final Context mContext;

    private ViewPager mFacePager;

    private final List<View> mFaceViewList = new ArrayList<>();

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context is kept for the input-method lookup and for the pages and tabs
        // built below; the passed context is used only for this inflation.
        mContext = context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.dialog_face_view, this, true);
        initView(this);
    }

    public void setFaceView(View faceToggle) {
        if (null == faceToggle) {
            return;
        }
        faceToggle.setOnClickListener(v -> clickFaceView());
    }

    private void clickFaceView() {
        // A missing input-method service stops the toggle before the visibility changes.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == inputMethodManager) {
            return;
        }
        // Showing the panel hides the keyboard with HIDE_NOT_ALWAYS; hiding the panel uses
        // HIDE_IMPLICIT_ONLY, which closes the keyboard only if it was not shown explicitly.
        if (getVisibility() == View.GONE) {
            //如果是当前组件还没显示
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            //键盘收起还需要一点时间才能将viewPager弹起
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setVisibility(View.VISIBLE);
        } else {
            inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            //键盘收回组件还需要一点时间才能将viewPager收回去
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setVisibility(View.GONE);
        }
    }

    public void setHideToggle(View inputToggle) {
        // Returning false leaves the touch to the toggle's own handling as well.
        inputToggle.setOnTouchListener((v, event) -> {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    Logger.i(TAG + "hide view id=" + v.getId());
                    // ACTION_DOWN hides the panel, and ACTION_UP calls performClick on this panel,
                    // not on the toggle.
                    setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    FaceView.this.performClick();
                    break;
            }
            return false;
        });
    }

    private void initView(View faceView) {
        mFacePager = faceView.findViewById(R.id.pager_face);

        FacePagerAdapter facePagerAdapter = new FacePagerAdapter();
        mFacePager.setAdapter(facePagerAdapter);
        mFacePager.setCurrentItem(0);
        mFacePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mFacePager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Pages are cut in runs of PAGE_FACE_COUNT. Example with 30 faces: page 0 has 30
        // remaining, quotient 1, so it takes the range 0 to 21. Page 1 has 9 remaining, quotient
        // 0, so it takes 21 to 21 plus 9, which is 30. Only TOTAL_FACE_PAGE pages are built, so at
        // most 42 faces are placed.
        int faceTotalCount = FaceManager.getInstance().getFaceCount();
        PageFaceView pageFaceView;
        for (int i = 0; i < TOTAL_FACE_PAGE; i++) {
            int eachPageTotalCount = faceTotalCount - i * PAGE_FACE_COUNT;
            int eachPageLeastCount = eachPageTotalCount / PAGE_FACE_COUNT;
            int eachPageExtraCount = eachPageTotalCount % PAGE_FACE_COUNT;
            if (0 == eachPageLeastCount) {
                int start = i * PAGE_FACE_COUNT;
                int end = start + eachPageExtraCount;
                pageFaceView = new PageFaceView(mContext, (ViewGroup) faceView, FaceManager.getInstance().getFaceList(start, end));
                mFaceViewList.add(pageFaceView.getView());
            } else {
                int start = i * PAGE_FACE_COUNT;
                int end = (i + 1) * PAGE_FACE_COUNT;
                pageFaceView = new PageFaceView(mContext, (ViewGroup) faceView, FaceManager.getInstance().getFaceList(start, end));
                mFaceViewList.add(pageFaceView.getView());
            }
            // Set after getView has built the page; PageFaceView reads its listener at tap time,
            // so taps still reach it.
            pageFaceView.setOnSelectFaceListener(face -> {
                EventBus.getDefault().post(new EventOnSelectFace(face));
            });
        }
        // The adapter gets its pages before setupWithViewPager, so the TabLayout creates one tab
        // per page.
        facePagerAdapter.refresh(mFaceViewList);
        TabLayout facePagerTab = faceView.findViewById(R.id.tablayout_face);
        facePagerTab.setupWithViewPager(mFacePager);
        // Custom tab views can only be set after setupWithViewPager has created the tabs.
        initTabLayout(facePagerTab, facePagerAdapter);
        TabLayoutHelper.applyIndicatorWidth(mContext, facePagerTab, 4, 4);
    }

    private void initTabLayout(TabLayout tabLayout, PagerAdapter pagerAdapter) {
        int count = pagerAdapter.getCount();
        FaceTabHolder faceTabHolder;
        // A missing tab makes the method return before the selection listener below is added.
        for (int i = 0; i < count; i++) {
            View faceTabView = View.inflate(mContext, R.layout.view_tab_face, null);
            faceTabHolder = new FaceTabHolder(faceTabView);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null == tab) {
                return;
            }
            tab.setCustomView(faceTabView);
            // The first tab is selected and checked here because the listener that would do it is
            // added only after this loop.
            if (i == 0) {
                tab.select();
                faceTabHolder.mFaceTabRB.setChecked(true);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (null == customView) {
                    return;
                }
                // A new holder is built on each call just to look up the radio button in the tab's
                // custom view.
                FaceTabHolder holder = new FaceTabHolder(customView);
                holder.mFaceTabRB.setChecked(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (null == customView) {
                    return;
                }
                FaceTabHolder holder = new FaceTabHolder(customView);
                holder.mFaceTabRB.setChecked(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Wraps the radio button found in a tab's custom view.
     */
    class FaceTabHolder {

        private final RadioButton mFaceTabRB;
        FaceTabHolder (View faceTabView) {
            mFaceTabRB = faceTabView.findViewById(R.id.tab_face);
        }
    }

}
