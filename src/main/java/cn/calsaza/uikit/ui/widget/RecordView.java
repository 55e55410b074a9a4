/*
 * Voice recording panel with two pager tabs: a long-press recording page and a tap recording page
 * whose result opens in a play view for review. initPage must run with an Activity before the
 * panel is used. It creates both presenters, fills mPageList, and gives each tab a custom view
 * that the tab selection listener restyles. A finished clip from long press or from the play
 * view's send action is posted on the default EventBus, and in dating mode it is also uploaded for
 * the signed-in user. setRecordView and setHideToggle let outside views show or hide the panel,
 * and release frees the recording and the presenters.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.ClickPresenter;
import cn.calsaza.uikit.ui.post.LongPressPresenter;
import cn.calsaza.uikit.ui.post.RecordPresenter;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;
import cn.calsaza.uikit.ui.post.widget.AutoFitViewPager;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 录音 View
 */
public class RecordView extends LinearLayout {

    private final String TAG = RecordView.class.getSimpleName();

    private Context mContext;
    private HNTabLayout mRecordTabLayout;
    private AutoFitViewPager mRecordPager;
    private AutoFitPagerAdapter mRecordPagerAdapter;
    private RecordPlayView mRecordPlayView;
    private ClickPresenter mClickPresenter;
    private LongPressPresenter mLongPressPresenter;
    /**
     * Shared recorder fetched with the application context. release deletes its recording.
     */
    private RecordMp3Util mRecordInstance;
    /**
     * Pages shown by the pager. After initPage, index 0 is the long-press page and index 1 the tap
     * page; before that the list is empty.
     */
    private final List<PageView> mPageList = new ArrayList<>();

    private boolean isRecordDating;  //是否是录音聊天

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Reads the record_dating XML attribute, which defaults to false when absent. The
        // TypedArray is recycled right after reading, as Android requires.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.RecordView);
        isRecordDating = typedArray.getBoolean(R.styleable.RecordView_record_dating, false);
        typedArray.recycle();

        mRecordInstance = RecordMp3Util.getInstance(mContext.getApplicationContext());
        initView();
        // Here refreshText runs before initPage, while mPageList is still empty, so it only parses
        // the site texts and then returns early.
        refreshText();
    }

    public void setRecordDating(boolean recordDating) {
        isRecordDating = recordDating;
    }

    /**
     * 设置录音
     */
    public void setRecordView(View recordView) {
        // A null view is ignored. Otherwise every click on the view toggles this panel through
        // clickRecordView.
        if (recordView == null) {
            return;
        }

        recordView.setOnClickListener(v -> {
            clickRecordView();
        });
    }

    /**
     * 点击录音按钮
     */
    private void clickRecordView() {
        // If the input method service is unavailable, the click does nothing.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // When showing, the keyboard is hidden with HIDE_NOT_ALWAYS. When hiding,
        // HIDE_IMPLICIT_ONLY is used instead. Both paths pause the calling thread for 100 ms
        // before changing this panel's visibility.
        if (getVisibility() == View.GONE) {
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setVisibility(View.VISIBLE);
        } else {
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setVisibility(View.GONE);
        }
    }

    /**
     * 设置触摸一下，影藏录音
     * @param view 此 View 设置了触摸影藏录音
     */
    public void setHideToggle(View view) {
        // ACTION_DOWN hides the panel, and ACTION_UP calls this panel's performClick. Returning
        // false leaves the event to the touched view's own handling.
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.setVisibility(GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    performClick();
                    break;
            }
            return false;
        });
    }

    private void refreshText() {
        // Site texts come from the stored multi-language JSON. A null parse result or a missing
        // site config leaves the titles unchanged.
        String json = MultiLanguageUtils.getMultiLanguageJson(mContext);
        MultiLanguageTextResp languageText = new Gson().fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp textConfig = languageText == null ? null : languageText.getSiteConfig();
        if (textConfig == null) {
            return;
        }

        String[] tabNames = new String[2];
        // Null texts become empty titles rather than null.
        tabNames[0] = textConfig.getTextTap() == null ? "" : textConfig.getTextTap();
        tabNames[1] = textConfig.getTextRecord() == null ? "" : textConfig.getTextRecord();
        // With no pages there is nothing to retitle; pages are added only by initPage.
        if (mPageList.isEmpty()) {
            return;
        }
        if (mPageList.get(0) != null) {
            mPageList.get(0).setTitle(tabNames[0]);
        }
        // Index 1 is touched only when a second page exists.
        if (mPageList.size() >= 2) {
            if (mPageList.get(1) != null) {
                mPageList.get(1).setTitle(tabNames[1]);
            }
        }
        mRecordPagerAdapter.refresh(mPageList);
    }

    /**
     * 初始化 View
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_record, this);
        mRecordTabLayout = view.findViewById(R.id.record_tab_layout);
        // A selected tab's text becomes 14sp blue, and an unselected one becomes 12sp dark grey.
        // Reselecting a tab changes nothing.
        mRecordTabLayout.addOnTabSelectedListener(new HNTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(HNTabLayout.Tab tab) {
                refreshTabSelect(tab);
            }

            @Override
            public void onTabUnselected(HNTabLayout.Tab tab) {
                refreshTabUnSelect(tab);
            }

            @Override
            public void onTabReselected(HNTabLayout.Tab tab) {

            }
        });

        mRecordPager = view.findViewById(R.id.view_pager_record);

        mRecordTabLayout.setupWithViewPager(mRecordPager);

        mRecordPagerAdapter = new AutoFitPagerAdapter();
        mRecordPager.setAdapter(mRecordPagerAdapter);
        mRecordPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mRecordPlayView = view.findViewById(R.id.view_record_play);
    }

    /**
     * 初始化数据
     * @param activity context
     */
    public void initPage(Activity activity) {
        // Without an activity nothing is built, and the presenters stay null.
        if (activity == null) {
            return;
        }

        mClickPresenter = new ClickPresenter(activity);
        // Tap-mode recordings open in the play view; long-press recordings, and tap-mode ones sent
        // from the play view, are posted as an EventOnRecordFinish event (and a dating voice intro
        // uploaded).
        mClickPresenter.setOnRecordStatusListener((recordTime, recordFilePath) -> {
            mRecordPlayView.setRecordInfo(recordTime, recordFilePath);
            mRecordPlayView.setVisibility(VISIBLE);
        });

        mLongPressPresenter = new LongPressPresenter(activity);
        // One listener serves both long-press recording and the play view's send button.
        // isRecordDating is read each time a clip finishes, so a later setRecordDating still takes
        // effect.
        RecordPresenter.OnRecordStatusListener finishListener = (recordTime, recordFilePath) -> {
            EventBus.getDefault().post(new EventOnRecordFinish(recordTime, recordFilePath));
            if (isRecordDating) {
                uploadDatingRecord(recordFilePath);
            }
        };
        mLongPressPresenter.setOnRecordStatusListener(finishListener);
        mRecordPlayView.setOnSendListener(finishListener);

        // The first two entries of record_tab_names become the page titles, in the same order as
        // the pages added below.
        String[] tabNames = activity.getResources().getStringArray(R.array.record_tab_names);
        mPageList.clear();
        mPageList.add(new PageView(tabNames[0], mLongPressPresenter.getView()));
        mPageList.add(new PageView(tabNames[1], mClickPresenter.getView()));
        mRecordPagerAdapter.refresh(mPageList);

        // Each of the two tabs gets a tab_item_record view showing its page title. If a tab is
        // missing, the method returns early and skips the tab margin and the reset to page 0.
        for (int i = 0; i < 2; i++) {
            View tabView = View.inflate(mContext, R.layout.tab_item_record, null);
            HNTabLayout.Tab tabAt = mRecordTabLayout.getTabAt(i);
            if (tabAt == null) {
                return;
            }
            tabAt.setCustomView(tabView);
            TabItem recordTabItem = new TabItem(tabView);
            recordTabItem.tabNameTV.setText(mPageList.get(i).getTitle());
            // Only tab 0 is styled as selected here, which matches setCurrentItem(0) below. The
            // other tab keeps the layout's default text style until the listener restyles it.
            if (i == 0) {
                refreshTabSelect(tabAt);
            }
        }

        mRecordTabLayout.setTabMargin(DensityUtil.dip2px(mContext, 20));
        mRecordPager.setCurrentItem(0);
    }

    /**
     * 设置页面是否可以滑动
     */
    public void setPagerSlide(boolean canSlide) {
        // The pager takes a no-slide flag, so the value is inverted: canSlide true sets no-slide
        // to false.
        mRecordPager.setIsPageNoSlide(!canSlide);
    }

    /**
     * view 需要销毁
     */
    public void release() {
        // initPage must have run first, because the presenters it creates are destroyed here.
        mRecordInstance.deleteRecord();
        mClickPresenter.onDestroy();
        mLongPressPresenter.onDestroy();
        mRecordPlayView.onDestroy();
    }

    /**
     * 上传录音聊天记录
     */
    private void uploadDatingRecord(String path) {
        // The clip is read fully into memory. An unreadable file or no signed-in user skips the
        // upload.
        byte[] voiceBytes = FileKit.fileToStream(path);
        if (voiceBytes == null) {
            return;
        }
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        if (userInfo == null) {
            return;
        }
        // The stored user id is a string and is parsed to an int for the upload call.
        int userId = Integer.parseInt(userInfo.getUserId());
        new HNClientFactory().uploadDatingRecord(userId, voiceBytes, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                // The upload result is only logged; neither the failure nor the success is passed
                // back to callers.
                Logger.i(TAG + ", uploadDatingRecord failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(Void unused) {
                Log.e(TAG, "post voice recommend  success");
            }
        });
    }

    /**
     * 刷新 item view 被选中
     */
    public void refreshTabSelect(HNTabLayout.Tab tab) {
        // Tabs without a custom view, such as before initPage sets one, are left alone.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TabItem item = new TabItem(tab.getCustomView());
        item.tabNameTV.setTextSize(14);
        item.tabNameTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_5985ff));

    }

    /**
     * 刷新 item view 未被选中
     */
    public void refreshTabUnSelect(HNTabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TabItem item = new TabItem(tab.getCustomView());
        item.tabNameTV.setTextSize(12);
        item.tabNameTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_39393b));
    }

    /**
     * 单个 tab 条目
     */
    class TabItem {

        private TextView tabNameTV;

        public TabItem(View itemView) {
            tabNameTV = itemView.findViewById(R.id.tv_tab_name);
        }
    }
}
