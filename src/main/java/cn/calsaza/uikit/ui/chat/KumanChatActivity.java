/*
 * One-to-one chat screen that the open() method starts with a sender and a target user passed as
 * parcelable extras. On create it reads both users, asks for chat info and both profiles, and
 * builds the views. Once created, it fetches a messaging token for the sender, connects, then
 * fetches the target's token, and only then loads the first history page. Live messages reach
 * ChatHandler on the main looper, but only after mIsPullMsg has opened. ChatHandler turns each
 * message code into a chat item for the adapter; outgoing text, image, video and voice go out
 * through KumanMsgKit. The voice, face and add checkboxes share the bottom panel, and a click on
 * any one of them unchecks the others.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.ChooseAlbumHelper;
import cn.calsaza.function.util.FileCheckUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.common.kumanIM.LinkContent;
import cn.calsaza.nativeui.common.kumanIM.LocationContent;
import cn.calsaza.nativeui.common.kumanIM.PrivateApplyMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateAudioMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateImageMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLinkMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLocationMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateRecFriendMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateTextMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateVideoMsg;
import cn.calsaza.nativeui.common.kumanIM.RecFriendContent;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.map.GaoDeMapActivity;
import cn.calsaza.nativeui.map.GoogleMapActivity;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.task.RequestChatImageTask;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.event.EventOnSelectFace;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.chat.adapter.ChatAdapter;
import cn.calsaza.uikit.ui.chat.helper.ParseChatMsgHelper;
import cn.calsaza.uikit.ui.chat.helper.VoiceHelper;
import cn.calsaza.uikit.ui.chat.model.ApplyChatContent;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LinkChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;
import cn.calsaza.uikit.ui.chat.widget.FaceChatEditText;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceView;
import cn.calsaza.uikit.ui.post.video.Album;
import cn.calsaza.uikit.ui.post.video.SelectVideoActivity;
import cn.calsaza.uikit.ui.widget.RecordView;
import cn.calsaza.uiplatform.headview.CustomHeadView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import cn.jzvd.JzvdStd;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 聊天界面
 */
@RuntimePermissions
public class KumanChatActivity extends HNBaseActivity {
    private static final String TAG = KumanChatActivity.class.getSimpleName();

    /**
     * Keys under which open() stores the two KMUserInfo parcelables and initData reads them back;
     * the two must stay in step.
     */
    private static final String EXTRA_SEND_USER_INFO = "cn.calsaza.uikit.ui.chat.sendUser";
    private static final String EXTRA_TARGET_USER_INFO = "cn.calsaza.uikit.ui.chat.replyUser";

    /**
     * One of these two values goes into mStorageType before the storage permission request, so
     * requestStoragePermission knows which picker to open once access is granted.
     */
    private static final int TYPE_OPEN_ALBUM = 1;
    private static final int TYPE_SELECT_VIDEO = 2;

    /**
     * Set to this in onCreate and used as the context for launching screens and showing toasts.
     */
    Activity mActivity;

    private FrameLayout mAddFriendLayout;
    private CheckBox mFaceCheck;
    private FaceView mFaceView;
    private TextView mTargetNameTV;
    private CheckBox mAddCheck;
    private FaceChatEditText mTypeET;
    private CheckBox mVoiceKeyboardCheck;
    private RecyclerView mChatRecycler;
    ChatAdapter mChatAdapter;
    private TableLayout mFuncLayout;
    private RecordView mRecordView;

    /**
     * Bar that offers to accept an incoming friend request. Live apply messages and recent apply
     * entries in history show it; a successful agree, the close icon or a confirmed friendship
     * hides it.
     */
    RelativeLayout mApplyFriendLayout;
    private TextView mApplyAddFriendTV;
    private TextView mAgreeApplyTV;
    private TextView mPicTV;
    private TextView mCaptureTV;
    private TextView mLocationTV;
    private TextView mRecommendFriendTV;
    private TextView mAddFriendTV;

    /**
     * Hint texts start from string resources in onCreate and are replaced by refreshText when the
     * multi-language site config is present.
     */
    private String mStoragePermissionHintModel;
    private String mRecordPermissionHintModel;
    private String mLocationPermissionHintModel;
    String mAddFriendSuccessHintModel;
    String mAddFriendFailHintModel;
    private String mInUploadVideoModel;
    private String mVideoTooLargeHintModel;

    /**
     * Source-retention marker placed on mStorageType; it is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface StorageType {}
    /**
     * Holds TYPE_OPEN_ALBUM or TYPE_SELECT_VIDEO, set by the picture and capture buttons. Its
     * default of 0, or any other value, makes requestStoragePermission open nothing.
     */
    private @StorageType
    int mStorageType;

    // 是否在录音
    private boolean mIsRecord = false;

    // 是否显示录音提示
    private boolean mIsShowVoiceHint = false;

    // 是否取消录音
    @SuppressWarnings("unused")
    private boolean mIsCancelVoice = false;
    /**
     * Obtained from the application context in onPostCreate.
     */
    private VoiceHelper mVoiceHelper;

    // 语音时长 单位秒
    private int mVoiceDuration = 0;

    // 语音路径
    private String mVoicePath;

    // 下拉刷新控件
    private XRefreshView mRefreshLayout;

    // 是否已拉取完消息
    private boolean mIsPullMsg = false;

    // 是否是好友
    private boolean mIsFriend = false;

    // 发送人的信息
    private KMUserInfo mSendUser;
    // 接收者的信息
    private KMUserInfo mTargetUser;

    /**
     * Filled by the getChatInfo callback. It stays null until that succeeds, and stays null if it
     * fails; the "more" dialog receives it as it is at tap time.
     */
    private ChatInfoResp mChatInfo;

    /* 聊天Activity打开方法
     */
    public static void open(Activity act, KMUserInfo sendUser, KMUserInfo replyUser) {
        // With no activity to start from there is nothing to launch, so the call is a no-op.
        if (act == null) {
            return;
        }

        // Both users travel as parcelable extras; whichever user is passed as replyUser becomes
        // mTargetUser.
        Intent intent = new Intent(act, KumanChatActivity.class);
        intent.putExtra(EXTRA_SEND_USER_INFO, sendUser);
        intent.putExtra(EXTRA_TARGET_USER_INFO, replyUser);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is needed for the four @Subscribe methods below (face pick, pager slide,
        // record stop and record finish); onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Resource defaults, so every hint has a value even when refreshText finds no
        // multi-language config.
        mRecordPermissionHintModel = getString(R.string.permission_hint_record);
        mLocationPermissionHintModel = getString(R.string.permission_hint_location);
        mStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mAddFriendSuccessHintModel = getString(R.string.add_friend_success);
        mAddFriendFailHintModel = getString(R.string.add_friend_fail);
        mInUploadVideoModel = getString(R.string.toast_uploading_video);
        mVideoTooLargeHintModel = getString(R.string.video_too_large);

        mActivity = this;

        setContentView(R.layout.activity_chat);
        // Bound to the main looper so handleMessage can touch views directly. The host is held
        // through HNWeakHandler.
        mHandler = new ChatHandler(Looper.getMainLooper(), this);
        // Registered before any history loads, so ChatHandler drops live messages until mIsPullMsg
        // is set by the first history request.
        KumanMsgKit.addEventHandler(mHandler);
        // initData runs before initView, so its profile callback may find mTargetNameTV still
        // null; that callback checks for null before setting the title.
        initData();
        initView();

        // Must follow initView, because refreshText writes into the views that initView found.
        refreshText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate, so no event is delivered to this destroyed
        // screen.
        EventBus.getDefault().unregister(this);

        mRecordView.release();
        // Passing null drops every pending message and callback, so no queued chat message runs
        // against views that are gone.
        mHandler.removeCallbacksAndMessages(null);
        // The player is created only on the first audio tap, so it may still be null here.
        if (mVoicePlayer != null) {
            mVoicePlayer.release();
        }

        // The handler is removed before disconnecting, so messages caused by the disconnect no
        // longer reach this screen.
        KumanMsgKit.removeEventHandler(mHandler);
        // The outcome decides the push status: true when the disconnect succeeds, false when it
        // fails.
        KumanMsgKit.disconnect(mActivity, new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object o) {
                AccountUtils.updatePushStatus(getApplicationContext(), true);
            }

            @Override
            public void onFail(int i, String s) {
                AccountUtils.updatePushStatus(getApplicationContext(), false);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //声音助手
        mVoiceHelper = VoiceHelper.get(getApplicationContext());

        // Runs after onCreate, so the views and handler already exist when the token and history
        // callbacks arrive. The user ids must be decimal strings, because the token request parses
        // them with Integer.parseInt.
        requestTokenAndConnect(mSendUser.getUserId(), mTargetUser.getUserId());

        // 校验是否是好友
        verifyFriendShip(mSendUser.getUserId(), mTargetUser.getUserId());
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Both users come from the extras written by open(); the rest of the screen reads their
        // ids from here.
        mSendUser = intent.getParcelableExtra(EXTRA_SEND_USER_INFO);
        mTargetUser = intent.getParcelableExtra(EXTRA_TARGET_USER_INFO);

        // Needs mSendUser and mTargetUser, which is why it comes after the two reads above.
        requestChatInfo();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // The top padding equals the status bar height, which keeps the header below the status
        // bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        // Local alias captured by the listener lambdas below.
        KumanChatActivity activity = this;

        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(view -> {
            activity.finish();
        });

        mTargetNameTV = findViewById(R.id.tv_username);

        ImageView moreIV = findViewById(R.id.iv_more);
        // mChatInfo may still be null when this is tapped if getChatInfo has not returned or has
        // failed.
        moreIV.setOnClickListener(view -> {
            ChatMoreDialogFragment
                    .newInstance(activity.mChatInfo)
                    .show(activity.getFragmentManager(), "chatMore");
        });

        mTypeET = findViewById(R.id.et_type);
        // On touch down the list scrolls to the latest message. Returning false lets the EditText
        // still handle the touch, so focus, cursor and keyboard work as usual.
        mTypeET.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                activity.scrollToChatBottom();
            }

            return false;
        });

        // A tap on the input unchecks all three panel toggles; their change listeners then hide
        // the record, face and function panels.
        mTypeET.setOnClickListener(view -> {
            activity.mAddCheck.setChecked(false);
            activity.mVoiceKeyboardCheck.setChecked(false);
            activity.mFaceCheck.setChecked(false);
        });

        // The keyboard shows a send action, and the extract and fullscreen modes are turned off,
        // which keeps the chat visible in landscape.
        mTypeET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                EditorInfo.IME_FLAG_NO_FULLSCREEN |
                EditorInfo.IME_ACTION_SEND);

        // Only the send action is handled. Empty text is logged and ignored. The box is not
        // cleared here; ChatHandler clears it when message code 11 comes back. Returning false
        // keeps the keyboard's default handling.
        mTypeET.setOnEditorActionListener((view, actionId, keyEvent) -> {
            if (EditorInfo.IME_ACTION_SEND == actionId) {
                String content = mTypeET.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Logger.i(TAG + ", 发送内容为空");
                    return false;
                }

                KumanMsgKit.sendText(content);
                Logger.i(TAG + ", 消息发送中");
            }
            return false;
        });
        // 语音、键盘
        mVoiceKeyboardCheck = findViewById(R.id.check_voice_keyboard);
        // The click hides the keyboard and unchecks the other two toggles; the check change itself
        // is handled by the listener below.
        mVoiceKeyboardCheck.setOnClickListener(view -> {
            activity.closeSoftKeyboard(activity.mTypeET);
            activity.mAddCheck.setChecked(false);
            activity.mFaceCheck.setChecked(false);
        });
        // Checking asks for record and storage permission, and the record view appears only when
        // that is granted. Unchecking hides it, and the denial handlers uncheck the box, which
        // runs this branch.
        mVoiceKeyboardCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                KumanChatActivityPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(activity);
            } else {
                activity.mRecordView.setVisibility(View.GONE);
            }
        });

        // 表情
        mFaceCheck = findViewById(R.id.iv_face);
        // As with the voice toggle: hide the keyboard and uncheck the other two so only one panel
        // is open.
        mFaceCheck.setOnClickListener(view -> {
            activity.closeSoftKeyboard(activity.mTypeET);
            activity.mAddCheck.setChecked(false);
            activity.mVoiceKeyboardCheck.setChecked(false);
        });
        // The listener reads mFaceView when it fires, so it can be assigned after the listener is
        // set.
        mFaceCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                activity.mFaceView.setVisibility(View.VISIBLE);
            } else {
                activity.mFaceView.setVisibility(View.GONE);
            }
        });
        mFaceView = findViewById(R.id.faceView);

        // 录音
        mRecordView = findViewById(R.id.view_record);
        mRecordView.initPage(this);
        mRecordView.setRecordDating(false);

        // 添加
        mAddCheck = findViewById(R.id.check_add);
        // Unlike the other toggles, this calls closeSoftKeyboard with no view argument.
        mAddCheck.setOnClickListener(view -> {
            activity.closeSoftKeyboard();
            activity.mFaceCheck.setChecked(false);
            activity.mVoiceKeyboardCheck.setChecked(false);
        });
        // Shows or hides the table of extra functions (picture, capture, location, recommend).
        mAddCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                activity.mFuncLayout.setVisibility(View.VISIBLE);
            } else {
                activity.mFuncLayout.setVisibility(View.GONE);
            }
        });

        mChatRecycler = findViewById(R.id.recycler_chat);
        // Vertical and not reversed: index 0 is at the top, so the newest item goes at the end of
        // the list.
        mChatRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mChatAdapter = new ChatAdapter(getApplicationContext());
        mChatRecycler.setAdapter(mChatAdapter);
        mChatAdapter.setOnClickMsgListener(new ChatAdapter.OnClickMsgListener() {
            @Override
            public void onViewImageFile(String path) {
                ViewLargeImageActivity.open(KumanChatActivity.this, path);
            }

            // 目前只有一个音频在播放
            @Override
            public void onClickAudio(int position, AudioChatContent content, String audioUrl) {
                // A single player is created on demand and shared by all audio items, so only one
                // clip plays at a time.
                if (mVoicePlayer == null) {
                    mVoicePlayer = new MediaPlayer();
                }

                // If another clip is playing, it is stopped and reset, and the adapter is told its
                // old position has finished, so that item stops showing as playing.
                if (mVoicePlayer.isPlaying()) {
                    mVoicePlayer.stop();
                    mVoicePlayer.reset();
                    mChatAdapter.refreshVoiceComplete(mLastVoicePosition);
                }

                try {
                    // Stored before the source is set, so the next tap can mark this item finished
                    // even if loading fails.
                    mLastVoicePosition = position;
                    // A null or empty URL is passed as an empty string instead of null.
                    mVoicePlayer.setDataSource(TextUtils.isEmpty(audioUrl) ? "" : audioUrl);
                    // prepare() is synchronous, so start() runs only once the source is ready.
                    mVoicePlayer.prepare();
                    mVoicePlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed source or prepare leaves the player in its error state; reset lets
                    // the next tap set a source again.
                    mVoicePlayer.reset();
                }

                // The listener is set again on each tap and captures this tap's position and
                // content, so the completion refresh goes to the clip that just ended.
                mVoicePlayer.setOnCompletionListener(mediaPlayer -> {
                    mVoicePlayer.stop();
                    mVoicePlayer.reset();
                    mChatAdapter.refreshVoiceComplete(position, content);
                });
            }

            @Override
            public void onViewVideo(String videoPath) {
                // Plays the video fullscreen with an empty title.
                JzvdStd.startFullscreenDirectly(mActivity, JzvdStd.class, videoPath, "");
            }

            @Override
            public void onClickLocation(LocationChatContent content) {
                // The map provider comes from the app config, and "baidu" is used when there is
                // none. Only "baidu", "google" and "amap" open a map; any other value does
                // nothing. A null content opens the map with empty strings for all four fields.
                AppConfigModel appConfig = AccountUtils.getAppConfigs(getApplicationContext());
                String mapType;
                if(appConfig == null){
                    mapType = "baidu";
                }else{
                    mapType = appConfig.getCurrentMapType();
                }
                if("baidu".equals(mapType)) {
                    BaiduMapActivity.open(KumanChatActivity.this,
                            content == null ? "" : content.getLatitude(),
                            content == null ? "" : content.getLongitude(),
                            content == null ? "" : content.getLocationName(),
                            content == null ? "" : content.getLocationAddress());
                }else if ("google".equals(mapType)){
                    GoogleMapActivity.open(mActivity,
                            content == null ? "" : content.getLatitude(),
                            content == null ? "" : content.getLongitude(),
                            content == null ? "" : content.getLocationName(),
                            content == null ? "" : content.getLocationAddress());
                }else if ("amap".equals(mapType)){
                    GaoDeMapActivity.open(mActivity,
                            content == null ? "" : content.getLatitude(),
                            content == null ? "" : content.getLongitude(),
                            content == null ? "" : content.getLocationName(),
                            content == null ? "" : content.getLocationAddress());
                }
            }

            @Override
            public void onClickLink(String linkUrl) {
                // Empty or null links are ignored.
                if (!TextUtils.isEmpty(linkUrl)) {
                    LoadActivity.open(KumanChatActivity.this, linkUrl);
                }
            }

            @Override
            public void onClickFriendCard(RecFriendChatContent content) {

            }
        }); // end `mChatAdapter.setOnClickMsgListener

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                Logger.i(TAG + ", 加载更多消息 currentPage=" + mCurrentPage);

                // 如果是上拉加载，不需要处理
                if (!isPullDown) {
                    return;
                }

                String sendId = mSendUser.getUserId();
                String targetId = mTargetUser.getUserId();
                if (TextUtils.isEmpty(sendId) || TextUtils.isEmpty(targetId)) {
                    return;
                }

                // mCurrentPage advances only when a page loads, so a failed request is retried
                // with the same number. Example: after the first page, the pull asks for page 2,
                // and on success the next pull asks for page 3.
                int nextPageNum = mCurrentPage + 1;
                pullMoreHistoryPrivateMsgList(nextPageNum, mSendUser.getUserId(), mSendToken, mTargetToken);
            }
        });

        mFuncLayout = findViewById(R.id.layout_func);
        mPicTV = findViewById(R.id.tv_pic);
        mPicTV.setOnClickListener(view -> {
            // The type is stored before the permission check, because the granted callback may run
            // later, after the system dialog.
            activity.mStorageType = TYPE_OPEN_ALBUM;
            KumanChatActivityPermissionsDispatcher.requestStoragePermissionWithPermissionCheck(activity);
        });
        mCaptureTV = findViewById(R.id.tv_capture);
        mCaptureTV.setOnClickListener(view -> {
            activity.mStorageType = TYPE_SELECT_VIDEO;
            KumanChatActivityPermissionsDispatcher.requestStoragePermissionWithPermissionCheck(activity);
        });
        mLocationTV = findViewById(R.id.tv_location);
        mLocationTV.setOnClickListener(view -> {
            // After the grant, requestLocationPermission picks the send-location screen for the
            // configured map.
            KumanChatActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(activity);
        });
        mRecommendFriendTV = findViewById(R.id.tv_recommend_friend);
        mRecommendFriendTV.setOnClickListener(view -> {
            // Passes the sender id and the target's name, which the profile callback may already
            // have replaced with the nickname or username.
            RecommendFriendActivity.open(activity, activity.mSendUser.getUserId(), activity.mTargetUser.getName());
        });

        // 底部添加、回复好友
        mAddFriendLayout = findViewById(R.id.layout_add_friend);
        mAddFriendLayout.setOnClickListener(view -> {
            // Opens a web page whose URL is the API base URL joined with the target user's id.
            LoadActivity.open(activity, API.getInstance().getBaseUrl() + "u/im/f_test-" + activity.mTargetUser.getUserId() +".html");
        });
        mAddFriendTV = findViewById(R.id.tv_add_friend);

        mApplyFriendLayout = findViewById(R.id.layout_apply_friend);
        mApplyAddFriendTV = findViewById(R.id.tv_apply_add_friend);
        mAgreeApplyTV = findViewById(R.id.tv_agree);
        mAgreeApplyTV.setOnClickListener(view -> {
            // Accepting calls addFriend. On success the accept bar is hidden and a success toast
            // shows; on failure only the failure toast shows and the bar stays.
            chatClientFactory.addFriend(activity.mSendUser.getUserId(),
                    activity.mTargetUser.getUserId(),
                    new HNCallback<Boolean, HNError>(){
                        @Override
                        public void onFail(HNError error) {
                            Toast.makeText(mActivity.getApplicationContext(), mAddFriendFailHintModel, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            mApplyFriendLayout.setVisibility(View.GONE);
                            Toast.makeText(mActivity.getApplicationContext(), mAddFriendSuccessHintModel, Toast.LENGTH_SHORT).show();
                        }
                    });
        });

        ImageView closeApplyIV = findViewById(R.id.iv_close_apply);
        // Only hides the bar on this screen; no request is sent.
        closeApplyIV.setOnClickListener(view -> {
            activity.mApplyFriendLayout.setVisibility(View.GONE);
        });
    }

    public void refreshText() {
        // Reads the stored multi-language JSON and parses it with Gson.
        String multiLanguageText = MultiLanguageUtils.getMultiLanguageJson(this.getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageText, MultiLanguageTextResp.class);
        TextSiteConfigResp data = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();

        // If parsing gives null or the response has no site config, all resource defaults from
        // onCreate stay.
        if(data == null){
            return;
        }

        // From here on, each view label and hint is taken from the site config, including the
        // hints that permission dialogs and toasts show later.
        mPicTV.setText(data.getTextImage());
        mRecordPermissionHintModel = data.getTextRecordPermisson();
        mLocationPermissionHintModel = data.getTextLocationPermission();
        mStoragePermissionHintModel = data.getTextWriteStoragePermission();
        mInUploadVideoModel = data.getTextInUploadVideo();
        mVideoTooLargeHintModel = data.getTextVideoTooLarge();

        mAgreeApplyTV.setText(data.getTextAgree());
        mApplyAddFriendTV.setText(data.getTextApplyAddFriend());
        mAddFriendTV.setText(data.getTextAddFriend());
        // The adapter receives its own text for apply messages.
        mChatAdapter.refreshText(data.getTextApplyMsg());
        mLocationTV.setText(data.getTextLocation());
        mCaptureTV.setText(data.getTextCaptureAndShot());
        mRecommendFriendTV.setText(data.getTextRecommendFriend());

        mAddFriendSuccessHintModel = data.getTextAddFriendSuccess();
        mAddFriendFailHintModel = data.getTextAddFriendFailed();
    }


    /**
     * 允许下拉刷新
     */
    private void enableRefresh() {
        // Allows pull-down only and keeps the footer fixed. A new custom header is installed on
        // each call.
        mRefreshLayout.setCustomHeaderView(new CustomHeadView(this));
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.setEnabled(true);
    }

    /**
     * 关闭上拉、下拉刷新
     */
    private void disableRefresh() {
        // Besides disabling both directions, this also stops any refresh animation still running.
        mRefreshLayout.setPullRefreshEnable(false);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.stopRefresh();
        mRefreshLayout.setEnabled(false);
    }

    /**
     * 聊天记录滚动到底部
     */
    private void scrollToChatBottom() {
        // Scrolls using the adapter's item count as the target position.
        mChatRecycler.smoothScrollToPosition(mChatAdapter.getItemCount());
    }

    /**
     * Called through KumanChatActivityPermissionsDispatcher once audio recording and both storage
     * permissions are held; the visible record view then takes over recording.
     */
    @NeedsPermission({ Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void requestRecordPermission() {
        mRecordView.setVisibility(View.VISIBLE);
    }

    @OnPermissionDenied({ Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showRecordDenied() {
        // Unchecking the voice toggle also hides the record view through its change listener,
        // before the explanation dialog shows.
        mVoiceKeyboardCheck.setChecked(false);
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({ Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showRecordNeverAskAgain() {
        // Same handling as a plain denial: reset the toggle and explain why the permission is
        // needed.
        mVoiceKeyboardCheck.setChecked(false);
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    @NeedsPermission({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void requestStoragePermission() {
        // The value set by the picture or capture button decides the picker. The album uses
        // request code 111, and results come back through onActivityResult.
        switch (mStorageType) {
            case TYPE_OPEN_ALBUM:
                ChooseAlbumHelper.openAlbumImage(mActivity, 111);
                break;
            case TYPE_SELECT_VIDEO:
                SelectVideoActivity.open(mActivity);
                break;
        }
    }

    @OnPermissionDenied({ Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showStoragePermissionDenied() {
        // Shows the storage hint, which refreshText may have replaced.
        PermissionHelper.showPermissionDialog(this, mStoragePermissionHintModel);
    }

    @OnNeverAskAgain({ Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionHintModel);
    }

    @NeedsPermission({
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION })
    void requestLocationPermission() {
        // Same map-type rule as tapping a location: no config means "baidu", and an unknown type
        // opens no screen. The chosen screen is the one for sending a location, not viewing one.
        AppConfigModel appConfig = AccountUtils.getAppConfigs(getApplicationContext());
        String mapType;
        if(appConfig == null){
            mapType = "baidu";
        }else{
            mapType = appConfig.getCurrentMapType();
        }
        if("baidu".equals(mapType)) {
            BaiduSendLocationActivity.open(this);
        }else if ("amap".equals(mapType)){
            AMapSendLocationActivity.open(this);
        }else if ("google".equals(mapType)){
            GoogleSendLocationActivity.open(this);
        }
    }

    @OnPermissionDenied({
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION })
    void showLocationPermissionDenied() {
        // Shows the location hint text in the permission dialog.
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    @OnNeverAskAgain({
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION })
    void showLocationPermissionNeverAskAgain() {
        // Same dialog as a plain denial.
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The result has to be forwarded to the dispatcher, or none of the @NeedsPermission,
        // @OnPermissionDenied or @OnNeverAskAgain methods would run after the system dialog.
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        // NOTE: delegate the permission handling to generated method
        KumanChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are dropped before the request code is looked at.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 111 matches the code given to openAlbumImage. 109 is treated as a video pick; any other
        // code is ignored.
        switch (requestCode) {
            // 相册选图
            case 111:
                receivePhoto(data);
                break;
            // 选择视频
            case 109:
                receiveVideo(data);
                break;
        }
    }

    private void receiveVideo(Intent intent) {
        // A result with no extras, or with no Album under the video extra key, sends nothing.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        Album video = bundle.getParcelable(SelectVideoActivity.EXTRA_SELECT_VIDEO);
        if (video == null) {
            return;
        }

        String videoPath = video.getPath();
        // When isNormalVideo rejects the path, the too-large hint shows and nothing is sent.
        if (!FileCheckUtils.isNormalVideo(videoPath)) {
            Toast.makeText(getApplicationContext(), mVideoTooLargeHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        // The upload toast shows before sendVideo is called, not after it finishes.
        Toast.makeText(getApplicationContext(), mInUploadVideoModel, Toast.LENGTH_SHORT).show();

        // Converts milliseconds to whole seconds, cutting off the remainder: 12,800 ms becomes 12.
        int videoTime = (int) (video.getVideoDuration() / 1000);
        KumanMsgKit.sendVideo(videoPath, videoTime);
    }

    private String mTinyImagePath;
    //从相册回来
    private void receivePhoto(Intent data) {
        // A pick without result data sends nothing.
        if (data == null) {
            return;
        }

        Uri uri = data.getData();

        // The picked image is processed off the main thread on AsyncTask's shared pool. Its output
        // path is sent as an image message, and a failure is only logged.
        new RequestChatImageTask(getApplicationContext(), uri, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + "RequestChatImageTask failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(String path) {
                KumanMsgKit.sendImage(path);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 处理从服务端获取信息后，处理历史消息
     */
    private List<HNChatMsg> reorganizeHistoryMsgList(List<KumanMessage> kumanMsgList) {
        // Turns one page of server messages into chat items, shows the accept bar for a recent
        // incoming friend request, and returns the page in reverse of the server's order. A null
        // or empty input gives an empty list.
        List<HNChatMsg> pageMsgList = new ArrayList<>();
        if (kumanMsgList == null || kumanMsgList.isEmpty()) {
            return pageMsgList;
        }

        for (KumanMessage kumanMessage : kumanMsgList) {
            // The avatars may still be null here if the profile requests have not returned yet.
            HNChatMsg chatMsg = ParseChatMsgHelper.getChatMsg(kumanMessage.getMsgType(), kumanMessage.getContent(),
                    mSendUser.getUserId(), mSendAvatar, mTargetAvatar);
            pageMsgList.add(chatMsg);

            // 如果是消息中是好友申请，判断是否需要显示同意按钮
            if ("apply".equals(kumanMessage.getMsgType())) {
                // The raw content is parsed a second time to get the sender and time; an
                // unparsable apply entry is skipped after its chat item has been added.
                PrivateApplyMsg privateApplyMsg = JSON.parseObject(kumanMessage.getContent(), PrivateApplyMsg.class);
                if (privateApplyMsg == null) {
                    continue;
                }

                // 如果是发送者的id是自己，不处理
                if (privateApplyMsg.getSendId().equals(mSendUser.getUserId())) {
                    continue;
                }

                // Turns the server time from seconds into milliseconds, as a string: "90" becomes
                // "90000".
                privateApplyMsg.setTime(String.valueOf(Long.parseLong(privateApplyMsg.getTime()) * 1000));

                // The bar shows only for a non-friend and a request under five minutes old
                // (300,000 ms). Example: a request sent 240,000 ms ago shows the bar; one sent
                // 400,000 ms ago does not.
                long differenceTime = System.currentTimeMillis() - Long.parseLong(privateApplyMsg.getTime());
                if (!mIsFriend && (differenceTime < 5 * 60 * 1000)) {
                    mAddFriendLayout.setVisibility(View.GONE);
                    mApplyFriendLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // Reverses the list so it runs opposite to the server's order before the adapter receives
        // it.
        Collections.reverse(pageMsgList);
        Logger.i(TAG + ", reorganizeHistoryMsgList size=" + pageMsgList.size());

        return pageMsgList;
    }

    // 校验好友关系
    private void verifyFriendShip(String userId, String friendId) {
        // A failure counts as not friends and shows the add-friend bar. A success stores the
        // answer, then hides both bars for friends or shows the add bar otherwise.
        chatClientFactory.verifyFriendship(userId, friendId, new HNCallback<Boolean, HNError>() {
            @Override
            public void onFail(HNError error) {
                mIsFriend = false;

                // 如果加载好友状态时，活动已被回收，则不处理 NPE 情况
                if (mAddFriendLayout != null) {
                    mAddFriendLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(Boolean isFriend) {
                mIsFriend = isFriend;

                // 如果加载好友状态时，活动已被回收，则不处理 NPE 情况
                if (mAddFriendLayout == null) {
                    return;
                }

                // 是好友不显示申请好友动态
                if (isFriend) {
                    // Friends get neither the accept bar nor the add bar.
                    mApplyFriendLayout.setVisibility(View.GONE);
                    mAddFriendLayout.setVisibility(View.GONE);
                } else {
                    mAddFriendLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Filled in turn by the token chain; the history requests and the pull-down refresh pass them
     * along.
     */
    private String mSendToken;
    private String mTargetToken;

    // 获取token 并建立链接
    private void requestTokenAndConnect(String userId, String friendId) {
        final String sendId = userId;
        chatClientFactory.requestKumanToken(Integer.parseInt(userId), new HNCallback<HNTokenResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                onTokenFail(error);
            }

            @Override
            public void onSuccess(HNTokenResp tokenResp) {
                // Kept for the history requests; KumanMsgKit gets its own copy through
                // setSendToken.
                mSendToken = tokenResp.getToken();

                KumanMsgKit.setSendId(sendId);
                KumanMsgKit.setSendToken(tokenResp.getToken());
                // Connects with the sender's token, server address and access key. The history
                // request below does not wait for onConnected.
                KumanMsgKit.connect(tokenResp.getServer(), tokenResp.getToken(), tokenResp.getAccessKeyId(), new KumanIMClient.OnConnectListener() {
                    @Override
                    public void onConnected() {
                        Logger.i(TAG + ", Kuman connect onSuccess" );
                    }

                    @Override
                    public void onDisconnect() {

                    }
                });

                // 获取targetToken
                final String targetId = friendId;
                // Only reached after the sender token succeeds, so at most one onTokenFail runs
                // for each chain.
                chatClientFactory.requestKumanToken(Integer.parseInt(friendId), new HNCallback<HNTokenResp, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        onTokenFail(error);
                    }

                    @Override
                    public void onSuccess(HNTokenResp tokenResp) {
                        mTargetToken = tokenResp.getToken();

                        KumanMsgKit.setTargetId(targetId);
                        KumanMsgKit.setTargetToken(tokenResp.getToken());

                        // 获取聊天记录
                        requestInitPrivateMsg(mCurrentPage, sendId, mSendToken, mTargetToken);
                    }
                });
            }
        });
    }

    // Without a token no history can load: the refresh ends and messages are let through, as
    // after a failed history request, and the reason shows.
    private void onTokenFail(HNError error) {
        // Stopping the refresh and opening the gate keep the screen usable even though no history
        // loaded.
        Logger.i(TAG + ", requestKumanToken failed errMsg=" + error.msg());
        mRefreshLayout.stopRefresh();
        mIsPullMsg = true;
        Toast.makeText(getApplicationContext(), error.msg(), Toast.LENGTH_SHORT).show();
    }

    // 第一次获取聊天消息
    private void requestInitPrivateMsg(final int pageNum, String userId, String userToken, String friendToken) {
        // The first page sets mTotalPage, which later pulls compare against.
        chatClientFactory.getPrivateChatMsgList(userId, userToken, friendToken, pageNum, new HNCallback<PageKMHistoryPrivateMsgResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestInitPrivateMsg faile errMsg=" + error.msg());
                mRefreshLayout.stopRefresh();

                // The gate opens on failure too, so live messages still show without history.
                mIsPullMsg = true;
            }

            @Override
            public void onSuccess(PageKMHistoryPrivateMsgResp pageMsgListResp) {
                // 允许接收对方消息
                mIsPullMsg = true;

                List<KumanMessage> pageMsgList = pageMsgListResp.getPageMsgList();
                // With no history there is nothing older to pull, so refresh is turned off.
                if (pageMsgList == null || pageMsgList.isEmpty()) {
                    // 如果没有加载到数据，则不显示加载下一页的按钮
                    disableRefresh();
                    return;
                }

                // Pull-down is allowed only when more pages exist: a total of 3 enables it, a
                // total of 1 disables it.
                mTotalPage = pageMsgListResp.getPageInfo().getTotalPage();
                if (mTotalPage > 1) {
                    enableRefresh();
                } else {
                    disableRefresh();
                }

                // 组织消息列表
                mPageHistoryMsgList.clear();
                mPageHistoryMsgList.addAll(reorganizeHistoryMsgList(pageMsgList));
                mChatAdapter.addHistoryMsgList(mPageHistoryMsgList);
                // Only the first page scrolls to the bottom; older pages added by pull-down do
                // not.
                scrollToChatBottom();
            }
        });
    }

    /**
     * Starts at 1 and advances only when a later page loads. mTotalPage is set only by the first
     * page.
     */
    private int mCurrentPage = 1;
    private int mTotalPage;
    private final List<HNChatMsg> mPageHistoryMsgList = new ArrayList<>();
    /**
     * A failure only stops the refresh. A success records the page number, adds the page, and
     * turns pull-down off when the page is empty or is the last.
     */
    private void pullMoreHistoryPrivateMsgList(final int pageNum, String userId, String userToken, String friendToken) {
        chatClientFactory.getPrivateChatMsgList(userId, userToken, friendToken, pageNum, new HNCallback<PageKMHistoryPrivateMsgResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", pullMoreHistoryPrivateMsgList faile errMsg=" + error.msg());
                mRefreshLayout.stopRefresh();
            }

            @Override
            public void onSuccess(PageKMHistoryPrivateMsgResp pageMsgListResp) {
                // Set even when the page is empty, so the next pull would ask for the following
                // number.
                mCurrentPage = pageNum;

                List<KumanMessage> pageMsgList = pageMsgListResp.getPageMsgList();
                if (pageMsgList == null || pageMsgList.isEmpty()) {
                    // 如果没有加载到数据，则不显示加载下一页的按钮
                    disableRefresh();
                    return;
                }

                // Turned on again for each page that has content; the checks below may turn it
                // back off.
                enableRefresh();

                // 组织消息列表
                mPageHistoryMsgList.clear();
                mPageHistoryMsgList.addAll(reorganizeHistoryMsgList(pageMsgList));
                mChatAdapter.addHistoryMsgList(mPageHistoryMsgList);

                // Ends the pull animation after the page has been handed to the adapter.
                mRefreshLayout.stopRefresh();

                // 到达最后一页时：不显示下拉刷新
                if (mCurrentPage >= mTotalPage) {
                    disableRefresh();
                }
            }
        });
    }

    /**
     * Filled by the profile callbacks and read by ChatHandler and the history parser; null until
     * those return.
     */
    private String mSendAvatar;
    private String mTargetAvatar;

    /**
     * Sends three independent requests: chat info and the two profiles, which may finish in any
     * order. It does nothing when either id is empty; otherwise both ids must parse as integers.
     */
    private void requestChatInfo() {
        String sendId = mSendUser.getUserId();
        String targetId = mTargetUser.getUserId();
        if (TextUtils.isEmpty(sendId) || TextUtils.isEmpty(targetId)) {
            return;
        }

        int senderId = Integer.parseInt(sendId);
        int replyId = Integer.parseInt(targetId);

        // 各种信息
        clientFactory.getChatInfo(senderId, replyId, new HNCallback<ChatInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getChatInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(ChatInfoResp chatInfoResp) {
                // A failed request leaves mChatInfo null, and the failure is only logged.
                mChatInfo = chatInfoResp;
            }
        });

        // Sender profile: sets the avatar and a display name (the nickname, or the username when
        // the nickname is empty). A failure is ignored.
        clientFactory.getUserInfo(sendId, new HNCallback<HNUserInfoResp, HNError>() {
            @Override
            public void onSuccess(HNUserInfoResp userInfo) {
                if (userInfo == null) {
                    return;
                }
                mSendAvatar = userInfo.getPhoto();
                // Example: nickname "" and username "ann" give the name "ann".
                String name = !TextUtils.isEmpty(userInfo.getNickname())
                        ? userInfo.getNickname()
                        : userInfo.getUsername();

                mSendUser.setName(name);
                mSendUser.setAvatar(userInfo.getPhoto());
            }

            @Override
            public void onFail(HNError error) {

            }
        });

        // Target profile: the same name rule, and it also sets the header title when the view
        // exists. A failure leaves the title unchanged.
        clientFactory.getUserInfo(targetId, new HNCallback<HNUserInfoResp, HNError>() {
            @Override
            public void onSuccess(HNUserInfoResp userInfo) {
                if (userInfo == null) {
                    return;
                }

                // Logs the whole profile as JSON.
                Logger.i(TAG + "requestChatInfo, targetUser=" + JSON.toJSONString(userInfo));

                mTargetAvatar = userInfo.getPhoto();

                String targetName = !TextUtils.isEmpty(userInfo.getNickname())
                        ? userInfo.getNickname()
                        : userInfo.getUsername();

                // This may run before initView has found the title view, so the view is checked
                // for null.
                if (mTargetNameTV != null) {
                    mTargetNameTV.setText(targetName);
                }

                mTargetUser.setName(targetName);
                mTargetUser.setAvatar(userInfo.getPhoto());
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectFace(EventOnSelectFace event) {
        // A face chosen in the face panel is inserted into the input box; missing input or a null
        // face is ignored.
        Face face = event.getFace();
        if (mTypeET == null || face == null) {
            return;
        }

        mTypeET.insertFace(face);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoSlide(EventOnIsPageCanSlide event) {
        // Forwards the pager-slide flag from the event to the record view.
        mRecordView.setPagerSlide(event.isPageCanSlide());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordStop(EventOnRecordFinish event) {
        // EventBus also delivers EventOnRecordFinish to onRecordFinish below, so each finished
        // recording hides the record view here and is sent there.
        mRecordView.setVisibility(View.GONE);
    }

    // 录制完成后调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFinish(EventOnRecordFinish event) {
        // Unchecking the voice toggle hides the record view through its listener, even if the
        // recording is not sent.
        mVoiceKeyboardCheck.setChecked(false);

        String recordPath = event.getRecordPath();
        // A recording that FileKit.fileToStream cannot open as a stream is not sent.
        if (FileKit.fileToStream(recordPath) == null) {
            return;
        }

        // Sends the file with the duration carried by the event.
        KumanMsgKit.sendVoice(recordPath, event.getRecordTime());
    }

    /**
     * Each chat screen has its own handler, so one screen's onDestroy removes and clears only its
     * own.
     */
    private ChatHandler mHandler;

    /**
     * clientFactory serves chat info and profiles; chatClientFactory serves friendship, tokens,
     * history and adding friends.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private HNChatClientFactory chatClientFactory = new HNChatClientFactory();
    /**
     * Adapter position of the clip last started, so the next tap can mark it finished.
     */
    int mLastVoicePosition = 0;

    /**
     * Null until the first audio tap, and released in onDestroy.
     */
    MediaPlayer mVoicePlayer;

    /* 消息接收
     * 1x 自己发送的消息，2x 对方发来的消息
     */
    private static class ChatHandler extends HNWeakHandler<KumanChatActivity> {

        /**
         * Runs on the given looper, which the activity sets to the main looper.
         */
        ChatHandler(Looper mainLooper, KumanChatActivity host) {
            super(mainLooper, host);
        }

        @Override
        protected void handleMessage(KumanChatActivity host, Message msg) {
            if (!host.mIsPullMsg) {
                return;
            }

            Logger.i(TAG + ", handleMessage receive msg  =" + msg.what);
            switch (msg.what) {
                // Code 11 is the only case that clears the input box. Like the other 1x codes, it
                // builds a view type 32 item with the sender's avatar.
                case 11: // 文本消息

                    PrivateTextMsg textMsg = (PrivateTextMsg) msg.obj;
                    TextChatContent textChatContent = new TextChatContent(
                            ChatContent.ContentType.TEXT, textMsg.getContent(), host.mSendAvatar);
                    HNChatMsg chatMsg = new HNChatMsg(32, textChatContent);
                    host.mChatAdapter.addChat(chatMsg);
                    host.mTypeET.setText("");
                    host.scrollToChatBottom();

                    break;
                case 12: // 图片消息
                    PrivateImageMsg imgMsg = (PrivateImageMsg) msg.obj;

                    FileContent imageContent = imgMsg.getContent();
                    // Own images use the full URL from getUrl; received images (code 22) use
                    // getTurl instead.
                    ImageChatContent imageChatContent = new ImageChatContent(
                            imageContent == null ? "" : imageContent.getUrl(),
                            host.mSendAvatar);
                    HNChatMsg chatImgMsg = new HNChatMsg(32, imageChatContent);
                    host.mChatAdapter.addChat(chatImgMsg);
                    host.scrollToChatBottom();

                    break;
                case 13: // 语音消息
                    PrivateAudioMsg audioMsg = (PrivateAudioMsg) msg.obj;
                    FileContent fileContent = audioMsg.getContent();
                    // A missing file content gives an empty URL and a duration of 0.
                    AudioChatContent audioChatContent = new AudioChatContent(
                            fileContent == null ? "" : fileContent.getAudioUrl(),
                            fileContent == null ? 0 : fileContent.getAudioTime(),
                            host.mSendAvatar, false);
                    HNChatMsg chatAudioMsg = new HNChatMsg(32, audioChatContent);
                    host.mChatAdapter.addChat(chatAudioMsg);
                    host.scrollToChatBottom();
                    break;
                case 14: // 视屏消息
                    PrivateVideoMsg videoMsg = (PrivateVideoMsg) msg.obj;

                    FileContent videoFileContent = videoMsg.getContent();
                    // The video item takes its URL and duration from the same getAudioUrl and
                    // getAudioTime fields that audio uses.
                    VideoChatContent videoChatContent = new VideoChatContent(
                            videoFileContent == null ? "" : videoFileContent.getAudioUrl(),
                            videoFileContent == null ? 0 : videoFileContent.getAudioTime(),
                            host.mSendAvatar, false);
                    HNChatMsg chatVideoMsg = new HNChatMsg(32, videoChatContent);
                    host.mChatAdapter.addChat(chatVideoMsg);
                    host.scrollToChatBottom();
                    break;
                case 15: // 申请消息
                    PrivateApplyMsg applyMsg = (PrivateApplyMsg) msg.obj;
                    ApplyChatContent applyChatContent = new ApplyChatContent(
                            applyMsg.getContent(), host.mSendAvatar);
                    HNChatMsg chatApplyMsg = new HNChatMsg(32, applyChatContent);
                    host.mChatAdapter.addChat(chatApplyMsg);

                    // Content that starts with the first literal shows the accept bar and hides
                    // the add bar. Content containing the second literal hides both. Any other
                    // content leaves both bars unchanged.
                    if (applyMsg.getContent().startsWith("我是")) {
                        host.mApplyFriendLayout.setVisibility(View.VISIBLE);
                        host.mAddFriendLayout.setVisibility(View.GONE);
                    } else if (applyMsg.getContent().contains("你们已成功添加为好友")) {
                        host.mAddFriendLayout.setVisibility(View.GONE);
                        host.mApplyFriendLayout.setVisibility(View.GONE);
                    }

                    host.scrollToChatBottom();
                    break;
                case 16: // 发送位置
                    PrivateLocationMsg sendLocationMsg = (PrivateLocationMsg) msg.obj;

                    LocationContent sendLocationContent = sendLocationMsg.getContent();
                    // The avatar is the first constructor argument here, unlike the other item
                    // types; a missing location gives empty strings for all five fields.
                    LocationChatContent locationChatContent = new LocationChatContent(
                            host.mSendAvatar,
                            sendLocationContent == null ? "" : sendLocationContent.getLatitude(),
                            sendLocationContent == null ? "" : sendLocationContent.getLongitude(),
                            sendLocationContent == null ? "" : sendLocationContent.getLocationName(),
                            sendLocationContent == null ? "" : sendLocationContent.getLocationAddress(),
                            sendLocationContent == null ? "" : sendLocationContent.getMapImage());
                    HNChatMsg chatLocationMsg = new HNChatMsg(32, locationChatContent);
                    host.mChatAdapter.addChat(chatLocationMsg);
                    host.scrollToChatBottom();

                    break;
                case 17: // 推荐好友
                    PrivateRecFriendMsg sendFriendMsg = (PrivateRecFriendMsg) msg.obj;

                    RecFriendContent recFriendContent = sendFriendMsg.getContent();
                    // A missing card gives empty id, name and avatar.
                    RecFriendChatContent friendChatContent = new RecFriendChatContent(
                            host.mSendAvatar, recFriendContent == null ? "" : recFriendContent.getFriendId(),
                            recFriendContent == null ? "" : recFriendContent.getFriendName(),
                            recFriendContent == null ? "" : recFriendContent.getFriendAvatar());
                    HNChatMsg chatFriendMsg = new HNChatMsg(32, friendChatContent);
                    host.mChatAdapter.addChat(chatFriendMsg);
                    host.scrollToChatBottom();

                    break;
                // The 2x codes build view type 31 items with the target's avatar and never touch
                // the input box.
                case 21: // 文本消息
                    PrivateTextMsg textMsgReply = (PrivateTextMsg) msg.obj;
                    TextChatContent textChatContentReply = new TextChatContent(
                            ChatContent.ContentType.TEXT, textMsgReply.getContent(), host.mTargetAvatar);
                    HNChatMsg chatMsgReply = new HNChatMsg(31, textChatContentReply);
                    host.mChatAdapter.addChat(chatMsgReply);
                    host.scrollToChatBottom();

                    break;
                case 22: // 图片消息
                    PrivateImageMsg imgMsgReply = (PrivateImageMsg) msg.obj;
                    FileContent imageContentReply = imgMsgReply.getContent();
                    // Received images use the getTurl field, where own images (code 12) use
                    // getUrl.
                    ImageChatContent imageChatContentReply = new ImageChatContent(
                            imageContentReply == null ? "" : imageContentReply.getTurl(),
                            host.mTargetAvatar);
                    HNChatMsg chatImgMsgReply = new HNChatMsg(31, imageChatContentReply);
                    host.mChatAdapter.addChat(chatImgMsgReply);
                    host.scrollToChatBottom();

                    break;
                case 23: // 语音消息
                    PrivateAudioMsg audioMsgReply = (PrivateAudioMsg) msg.obj;
                    FileContent fileContentReply = audioMsgReply.getContent();
                    // Same fallback as own audio: an empty URL and a duration of 0 when there is
                    // no file content.
                    AudioChatContent audioChatContentReply = new AudioChatContent(
                            fileContentReply == null ? "" : fileContentReply.getAudioUrl(),
                            fileContentReply == null ? 0 : fileContentReply.getAudioTime(),
                            host.mTargetAvatar, false);
                    HNChatMsg chatAudioMsgReply = new HNChatMsg(31, audioChatContentReply);
                    host.mChatAdapter.addChat(chatAudioMsgReply);
                    host.scrollToChatBottom();
                    break;
                case 24: // 视屏消息
                    PrivateVideoMsg videoMsgReply = (PrivateVideoMsg) msg.obj;
                    FileContent videoFileContentReply = videoMsgReply.getContent();
                    // As for own video, the URL and duration come from the audio fields of
                    // FileContent.
                    VideoChatContent videoChatContentReply = new VideoChatContent(
                            videoFileContentReply == null ? "" : videoFileContentReply.getAudioUrl(),
                            videoFileContentReply == null ? 0 : videoFileContentReply.getAudioTime(),
                            host.mTargetAvatar, false);
                    HNChatMsg chatVideoMsgReply = new HNChatMsg(31, videoChatContentReply);
                    host.mChatAdapter.addChat(chatVideoMsgReply);
                    host.scrollToChatBottom();
                    break;
                case 25:
                    PrivateApplyMsg applyMsgReply = (PrivateApplyMsg) msg.obj;
                    ApplyChatContent applyChatContentReply = new ApplyChatContent(
                            applyMsgReply.getContent(), host.mTargetAvatar);
                    HNChatMsg chatApplyMsgReply = new HNChatMsg(31, applyChatContentReply);
                    host.mChatAdapter.addChat(chatApplyMsgReply);

                    // Same bar rules as code 15, applied to a received apply message.
                    if (applyMsgReply.getContent().startsWith("我是")) {
                        host.mApplyFriendLayout.setVisibility(View.VISIBLE);
                        host.mAddFriendLayout.setVisibility(View.GONE);
                    } else if (applyMsgReply.getContent().contains("你们已成功添加为好友")) {
                        host.mAddFriendLayout.setVisibility(View.GONE);
                        host.mApplyFriendLayout.setVisibility(View.GONE);
                    }

                    host.scrollToChatBottom();
                    break;
                case 26: // 位置信息
                    PrivateLocationMsg receiveLocationMsg = (PrivateLocationMsg) msg.obj;

                    LocationContent receiveLocationContent = receiveLocationMsg.getContent();
                    // Built like code 16, with the target's avatar first.
                    LocationChatContent receiveLocationChatContent = new LocationChatContent(
                            host.mTargetAvatar,
                            receiveLocationContent == null ? "" : receiveLocationContent.getLatitude(),
                            receiveLocationContent == null ? "" : receiveLocationContent.getLongitude(),
                            receiveLocationContent == null ? "" : receiveLocationContent.getLocationName(),
                            receiveLocationContent == null ? "" : receiveLocationContent.getLocationAddress(),
                            receiveLocationContent == null ? "" : receiveLocationContent.getMapImage());
                    HNChatMsg receiveChatLocationMsg = new HNChatMsg(31, receiveLocationChatContent);
                    host.mChatAdapter.addChat(receiveChatLocationMsg);
                    host.scrollToChatBottom();

                    break;
                case 27: // 推荐好友
                    PrivateRecFriendMsg receiveFriendMsg = (PrivateRecFriendMsg) msg.obj;

                    RecFriendContent receiveRecFriendContent = receiveFriendMsg.getContent();
                    // Built like code 17, with the target's avatar.
                    RecFriendChatContent receiveFriendChatContent = new RecFriendChatContent(
                            host.mTargetAvatar, receiveRecFriendContent == null ? "" : receiveRecFriendContent.getFriendId(),
                            receiveRecFriendContent == null ? "" : receiveRecFriendContent.getFriendName(),
                            receiveRecFriendContent == null ? "" : receiveRecFriendContent.getFriendAvatar());
                    HNChatMsg receiveChatFriendMsg = new HNChatMsg(31, receiveFriendChatContent);
                    host.mChatAdapter.addChat(receiveChatFriendMsg);
                    host.scrollToChatBottom();

                    break;
                case 28: // 链接消息
                    PrivateLinkMsg receiveLinkMsg = (PrivateLinkMsg) msg.obj;

                    LinkContent linkContent = receiveLinkMsg.getContent();
                    // Link messages exist only among the received codes here, and they use view
                    // type 30 instead of 31. A missing link gives empty image, title, price and
                    // URL.
                    LinkChatContent receiveLinkChatContent = new LinkChatContent(
                            linkContent == null ? "" : linkContent.getLinkImage(),
                            linkContent == null ? "" : linkContent.getTitle(),
                            linkContent == null ? "" : linkContent.getPrice(),
                            linkContent == null ? "" : linkContent.getLink(),
                            host.mTargetAvatar);
                    HNChatMsg receiveChatLinkMsg = new HNChatMsg(30, receiveLinkChatContent);
                    host.mChatAdapter.addChat(receiveChatLinkMsg);
                    host.scrollToChatBottom();

                    break;
            }
        }
    }

}
