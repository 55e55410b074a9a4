/*
 * Runs a one-to-one chat screen between the send user and the reply user named in its launch
 * intent. On creation it asks the server for chat settings and the first page of history, and it
 * connects the Rong IM client with a cached or newly fetched token. Messages are sent through
 * HNMsgKit. When HNMsgKit posts a sent message back to ChatHandler, the row is added to the list
 * and the message is also uploaded to the server, which serves later history pages. Voice
 * recording is driven by touch events and delayed runnables on the same handler, which share the
 * mIsRecord, mIsShowVoiceHint and mIsCancelVoice flags. Pulling down loads older pages.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.ChooseAlbumHelper;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.ChatUserInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgContentResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.task.RequestChatImageTask;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.event.EventOnSelectFace;
import cn.calsaza.uikit.ui.chat.adapter.ChatAdapter;
import cn.calsaza.uikit.ui.chat.helper.VoiceHelper;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.widget.FaceChatEditText;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceView;
import cn.calsaza.uikit.ui.post.record.RecordMp3Util;
import cn.calsaza.uiplatform.headview.CustomHeadView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.zxy.tiny.Tiny;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class RongChatActivity extends HNBaseActivity {

    static final String TAG = RongChatActivity.class.getSimpleName();

    /**
     * Intent extra keys holding UserInfo parcelables. open and openWithNotification write them,
     * and initData reads them back into mSendUser and mTargetUser.
     */
    private static final String EXTRA_SEND_USER_INFO = "cn.calsaza.uikit.ui.chat.sendUser";
    private static final String EXTRA_REPLY_USER_INFO = "cn.calsaza.uikit.ui.chat.replyUser";
    /**
     * Created in onCreate on the main looper. It receives HNMsgKit's sent-message events and also
     * runs the voice runnables, so onDestroy clears both kinds of pending work with one
     * removeCallbacksAndMessages(null).
     */
    private ChatHandler mHandler;
    /**
     * Page size for every history request. Page 1 is loaded on open, and each successful pull-down
     * moves to mCurrentPage + 1.
     */
    private static final int PAGE_COUNT = 16;
    // 按住说话: a shorter press records nothing (说话时间太短).
    private static final int VOICE_MIN_PRESS_MILLIS = 300;

    /**
     * Picture button in the function panel. It shows mSendFileHint or opens the album, and
     * refreshText may replace its label.
     */
    private TextView mPicTV;

    private TextView mTapVoiceTV;

    private ImageView mVoiceSlideTopHintIV;

    private ImageView mVoiceLoosenFingersHintIV;

    private ImageView mVoiceTooShortHintIV;

    private ScrollView mTypeScroll;

    private FaceChatEditText mTypeET;

    /**
     * While checked, the function panel mFuncLayout is visible. Tapping the text field or the face
     * box unchecks it.
     */
    private CheckBox mAddCheck;

    /**
     * Checked means voice input: the hold-to-talk button is shown and the text scroll area is
     * hidden.
     */
    private CheckBox mVoiceKeyboardCheck;
    // view
    private TextView mTargetNameTV;

    private RecyclerView mChatRecycler;

    private ChatAdapter mChatAdapter;

    private XRefreshView mRefreshLayout;

    private TableLayout mFuncLayout;

    /**
     * 设备相关
     */
    private VoiceHelper mVoiceHelper;

    private RecordMp3Util mRecorder;

    private MediaPlayer mVoicePlayer;

    /**
     * Adapter position of the clip started last. If that clip is still playing when another is
     * tapped, this row is marked complete.
     */
    private int mLastVoicePosition = 0;

    /**
     * data
     */
    private String mTargetAvatarUrl;

    private String mSendAvatarUrl;

    /**
     * Set by mAutoRecordTask when the recorder starts and cleared in finishVoice when it stops. If
     * it is still true in onDestroy, the unfinished recording is deleted.
     */
    private boolean mIsRecord = false;

    /**
     * True only while a finger is on the hold-to-talk button. The delayed hint and record tasks
     * check it, so a release before they fire stops them from acting.
     */
    private boolean mIsShowVoiceHint = false;

    /**
     * Updated by ACTION_MOVE while recording. At release, a true value makes finishVoice delete
     * the recording instead of sending it.
     */
    private boolean mIsCancelVoice = false;

    /**
     * Count of timer ticks since recording started. The first tick runs at once, so a release 2.5
     * s in sees ticks at 0, 1000 and 2000 ms and yields 3.
     */
    private int mVoiceDuration = 0;

    /**
     * Path of the last voice file handed to HNMsgKit.sendVoice. ChatHandler reads it to upload the
     * clip when the voice send is reported.
     */
    private String mVoicePath;

    /**
     * Becomes true once the first history request finishes, whether it succeeded or failed. Until
     * then ChatHandler drops every message.
     */
    private boolean mIsPullMsg = false;

    /**
     * One-based page number of the oldest loaded history page. It advances only after a pull
     * succeeds, so a failed pull retries the same page.
     */
    private int mCurrentPage = 1;

    /**
     * Taken from the first page's page info. Pull-down is disabled once mCurrentPage reaches it.
     */
    private int mTotalPage;

    /**
     * Holds only the most recently fetched page, since it is cleared before each fill.
     * requestChatInfo re-applies avatars to these items and refreshes the adapter with them.
     */
    private final List<HNChatMsg> mPageHistoryMsgList = new ArrayList<>();

    /**
     * Null until getChatInfo succeeds. The more button passes whatever it holds at tap time to
     * ChatMoreDialogFragment.
     */
    private ChatInfoResp mChatInfo;

    /**
     * Remaining text sends as reported by the server. A negative value sends without counting
     * down, and a positive value is decremented per send. Example: at 1 a send goes out, the count
     * becomes 0 and the limit hint shows in the same tap.
     */
    private int mLeftMsgSentCount = 0;

    /**
     * Local path of the last picked image. ChatHandler uploads this file when HNMsgKit reports an
     * image send.
     */
    private String mImagePath;

    /**
     * Path actually uploaded for an image: Tiny's compressed output, or the original path if
     * compression failed.
     */
    private String mTinyImagePath;

    /**
     * True only when chat info reports getIsSendFile() == 1. It gates both voice mode and the
     * picture button.
     */
    private boolean mIsSendFile = false;

    private String mMsgToMaxHint;

    private String mSendFileHint;
    /**
     * Defaults come from string resources in onCreate. refreshText overwrites them when the
     * multi-language site config is present.
     */
    private String mRecordPermissionHintModel;
    private String mStoragePermissionHintModel;

    /**
     * Both users come from the launch intent. requestChatInfo fills in their names and portraits
     * and then hands them to HNMsgKit, whose getters the upload methods use.
     */
    private UserInfo mSendUser;

    private UserInfo mTargetUser;

    private Activity mActivity;

    /**
     * Source of every server request made here: token, chat info, history pages and message
     * uploads.
     */
    private HNClientFactory clientFactory = new HNClientFactory();

    private long mLastTimeMillis = 0;

    /**
     * Timestamp taken when ChatHandler handles a sent message. It is sent as the message time on
     * upload.
     */
    private long mCurrentTimeMillis = 0;

    private long mChatDiffMillis = 0;

    /**
     * Runs only after all three permissions are granted, and switches the input area to voice
     * mode. The box is usually already checked by the user's tap, so setChecked does not fire the
     * change listener again.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestRecordPermission(){
        mVoiceKeyboardCheck.setChecked(true);
        mTapVoiceTV.setVisibility(View.VISIBLE);
        mTypeScroll.setVisibility(View.GONE);
    }

    /**
     * Denial and never-ask-again both show the same dialog with the record hint text.
     */
    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordDenied(){
        PermissionHelper.showPermissionDialog(this,mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordNeverAskAgain(){
        PermissionHelper.showPermissionDialog(this,mRecordPermissionHintModel);
    }

    /**
     * Opens the album with request code 111, which onActivityResult matches in order to take the
     * picked image.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestStorageReadPermission(){
        ChooseAlbumHelper.openAlbumImage(mActivity,111);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStoragePermissionDenied(){
        PermissionHelper.showPermissionDialog(this,mStoragePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStoragePermissionNeverAskAgain(){
        PermissionHelper.showPermissionDialog(this,mStoragePermissionHintModel);
    }

    /**
     * Forwards the result to the dispatcher so it can call the granted, denied or never-ask-again
     * method for this request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RongChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Hides the too-short hint. finishVoice posts it 1000 ms after showing that hint.
     */
    final private Runnable mVoiceTooShortTask = new Runnable() {
        @Override
        public void run() {
            mVoiceTooShortHintIV.setVisibility(View.GONE);
        }
    };

    /**
     * Posted VOICE_MIN_PRESS_MILLIS after the press. It shows the slide-up hint only if the finger
     * is still down.
     */
    final private Runnable mSlideTopHintTask = new Runnable() {
        @Override
        public void run() {
            // 仍在显示提示语
            if (mIsShowVoiceHint) {
                mVoiceSlideTopHintIV.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Counts one second per run and reposts itself after 1000 ms. It stops once mIsRecord is false
     * or when finishVoice removes it.
     */
    final private Runnable mVoiceTimerTask = new Runnable() {
        @Override
        public void run() {
            if (!mIsRecord) {
                return;
            }

            mVoiceDuration++;
            mHandler.postDelayed(mVoiceTimerTask, 1000);
        }
    };

    /**
     * Fires VOICE_MIN_PRESS_MILLIS after ACTION_DOWN. It starts the recorder and the second
     * counter only if the finger is still down and nothing is recording yet.
     */
    final private Runnable mAutoRecordTask;

    {
        RongChatActivity activity = this;
        mAutoRecordTask = () -> {
            //此时已在录音
            if (activity.mIsRecord) {
                return;
            }

            // 仍在显示提示语
            if (activity.mIsShowVoiceHint) {
                // The flag is set right after startRecord so ACTION_MOVE and finishVoice treat the
                // press as a recording. The timer is posted without delay, so its first tick
                // counts 1.
                activity.mRecorder.startRecord();
                activity.mIsRecord = true;
                mHandler.post(activity.mVoiceTimerTask);
            }
        };
    }

    /**
     * Does nothing when activity is null; otherwise it starts this screen with both users as
     * extras.
     */
    public static void open(Activity activity, UserInfo sendInfo, UserInfo replyInfo) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, RongChatActivity.class);
        intent.putExtra(EXTRA_SEND_USER_INFO, sendInfo);
        intent.putExtra(EXTRA_REPLY_USER_INFO, replyInfo);
        activity.startActivity(intent);
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the caller may be a non-activity context, such as
     * one handling a notification.
     */
    public static void openWithNotification(Context context, UserInfo sendInfo, UserInfo replyInfo) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, RongChatActivity.class);
        intent.putExtra(EXTRA_SEND_USER_INFO, sendInfo);
        intent.putExtra(EXTRA_REPLY_USER_INFO, replyInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onSelectFace receive face picks. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mRecordPermissionHintModel = getString(R.string.permission_hint_record);
        mStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mActivity = this;
        setContentView(R.layout.activity_chat);
        mHandler = new ChatHandler(getMainLooper(), this);
        // Registers the handler so HNMsgKit's sent-message events reach ChatHandler.handleMessage.
        HNMsgKit.addEventHandler(mHandler);
        initData();
        // refreshText must run after initView because it sets hints and labels on views found
        // there.
        initView();
        refreshText();
    }

    /**
     * Tear-down order: pending runnables are cleared first so no voice task runs on a finished
     * screen. Then an unfinished recording is deleted and the player released before the handler
     * is detached from HNMsgKit. Last, HNMsgKit is asked to delete all private messages and to
     * disconnect, and only the delete outcome is logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mIsRecord) {
            mRecorder.deleteRecord();
        }
        if (mVoicePlayer != null) {
            mVoicePlayer.release();
        }
        HNMsgKit.removeEventHandler(mHandler);
        HNMsgKit.deleteAllPrivateMsg(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.i(TAG + ",私聊消息已删除");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "删除私聊消息失败,errMsg=" + errorCode.getMessage() + "  errCode=" + errorCode.getValue());
            }
        });
        HNMsgKit.disconnect();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Both helpers are bound to the application context. mRecorder must exist before a long
        // press reaches mAutoRecordTask.
        mVoiceHelper = VoiceHelper.get(getApplicationContext());
        mRecorder = RecordMp3Util.getInstance(getApplicationContext());
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        // With no logged-in user info the method returns early and no connection is attempted.
        if (userInfo == null) {
            return;
        }
        String token = userInfo.getChatToken();
        // With no cached chat token, one is fetched from the server, cached, and used to connect.
        // The history was requested in initData either way.
        if (TextUtils.isEmpty(token)) {
            requestTokenAndConnect(mSendUser.getUserId());
        } else {
            // Connects with the cached token. Only on success is the send user registered with
            // HNMsgKit; the other outcomes are just logged.
            HNMsgKit.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Logger.i(TAG + ", Rong " + " connect onTokenIncorrect，token=" + token);
                }

                @Override
                public void onSuccess(String userId) {
                    Logger.i(TAG + ", Rong connect onSuccess, userId=" + userId);
                    HNMsgKit.setSendUser(mSendUser);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.i(TAG + ", Rong connect onError = " + errorCode);
                }
            });
        }
    }

    /**
     * Returns without an intent. Otherwise it reads both users and starts the chat-info and
     * first-history requests, whose callbacks fill in the screen.
     */
    private void initData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        mSendUser = intent.getParcelableExtra(EXTRA_SEND_USER_INFO);
        mTargetUser = intent.getParcelableExtra(EXTRA_REPLY_USER_INFO);
        requestChatInfo();
        requestInitPrivateMsg();
    }

    private void initView() {
        // 修复状态栏高度
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        // 后退
        ImageView backIV = findViewById(R.id.iv_back);
        RongChatActivity activity = this;
        backIV.setOnClickListener(v -> activity.finish());

        // 标题
        mTargetNameTV = findViewById(R.id.tv_username);

        // 更多
        ImageView moreIV = findViewById(R.id.iv_more);
        // The dialog receives mChatInfo as it stands when tapped.
        moreIV.setOnClickListener((v) -> {
            ChatMoreDialogFragment.newInstance(activity.mChatInfo)
                    .show(activity.getFragmentManager(), "chatMore");
        });

        // 切换类型 语音和键盘
        mVoiceKeyboardCheck = findViewById(R.id.check_voice_keyboard);
        // Checking the box asks for the record permission where file sending is allowed; the voice
        // UI is shown on the record-permission path (requestRecordPermission). Where it is not
        // allowed, the box unchecks again and the text branch runs.
        mVoiceKeyboardCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Any switch between voice and text hides the function panel first.
            activity.mFuncLayout.setVisibility(View.GONE);
            if (isChecked) {
                if (activity.mIsSendFile) {
                    RongChatActivityPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(activity);
                } else {
                    activity.mVoiceKeyboardCheck.setChecked(false);
                }
            } else {
                // 文本
                activity.mTypeScroll.setVisibility(View.VISIBLE);
                activity.mTapVoiceTV.setVisibility(View.GONE);
            }
        });

        // 文本框点击
        mTypeET = findViewById(R.id.et_type);
        mTypeScroll = findViewById(R.id.scroll_type);
        mTapVoiceTV = findViewById(R.id.tv_tap_voice);
        mVoiceSlideTopHintIV = findViewById(R.id.iv_voice_slide_top_hint);
        mVoiceLoosenFingersHintIV = findViewById(R.id.iv_voice_loosen_fingers_hint);
        mVoiceTooShortHintIV = findViewById(R.id.iv_voice_too_short_hint);
        // 按住说话: a press that lasts records with the timer (mAutoRecordTask) under the slide-up
        // hint; sliding up off the button cancels, releasing sends.
        mTapVoiceTV.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    activity.hideAllVoiceHint();
                    // ACTION_DOWN resets the press state and schedules both delayed tasks.
                    // Example: a 200 ms press releases before either fires, finishVoice removes
                    // them, and the too-short hint shows because nothing recorded.
                    activity.mIsShowVoiceHint = true;
                    activity.mIsCancelVoice = false;
                    activity.mVoiceDuration = 0;
                    mHandler.postDelayed(activity.mSlideTopHintTask, VOICE_MIN_PRESS_MILLIS);
                    mHandler.postDelayed(activity.mAutoRecordTask, VOICE_MIN_PRESS_MILLIS);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activity.mIsRecord) {
                        // The event's y is relative to the button, so a negative value means the
                        // finger has moved above its top edge.
                        activity.mIsCancelVoice = event.getY() < 0;
                        activity.mVoiceSlideTopHintIV.setVisibility(activity.mIsCancelVoice ? View.GONE : View.VISIBLE);
                        activity.mVoiceLoosenFingersHintIV.setVisibility(activity.mIsCancelVoice ? View.VISIBLE : View.GONE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activity.finishVoice();
                    break;
            }
            // Returning true consumes the whole gesture, so MOVE, UP and CANCEL keep arriving at
            // this listener.
            return true;
        });
        mTypeET.setOnTouchListener((v, event) -> {
            // Touching the text field scrolls the list to its end. Returning false keeps the
            // field's normal focus and click handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.scrollToChatBottom();
            }
            return false;
        });

        // Tapping the field unchecks the add box, which hides the function panel through its
        // listener.
        mTypeET.setOnClickListener(v -> activity.mAddCheck.setChecked(false));

        /**
         *  IME_FLAG_NO_EXTRACT_UI:  设备是横屏模式时, 不进入全屏强制输入法行为.
         *  IME_FLAG_NO_FULLSCREEN: 不使用全屏输入法.
         *  IME_ACTION_SEND: 键盘发送键, 输入法软件会判定这个标识符并把它显示为发送键
         */
        mTypeET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);

        // 文本框发送按钮点击
        mTypeET.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_SEND == actionId) {
                // Sending follows the remaining-count rules on mLeftMsgSentCount. The text field
                // is not cleared here.
                String content = activity.mTypeET.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Logger.i(TAG + ", 发送内容为空");
                    return false;
                }

                if (activity.mLeftMsgSentCount < 0) {
                    HNMsgKit.sendText(content);
                    Logger.i(TAG + ", 消息发送中");
                    return false;
                }

                if (activity.mLeftMsgSentCount > 0) {
                    HNMsgKit.sendText(content);
                    Logger.i(TAG + ", 消息发送中");
                    activity.mLeftMsgSentCount--;
                }

                if (activity.mLeftMsgSentCount == 0) {
                    Logger.i(TAG + ", 发送条数已达上限");
                    Toast.makeText(activity.getApplicationContext(), activity.mMsgToMaxHint, Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false leaves the editor action unconsumed, so the IME keeps its default
            // handling. The text field is cleared once the sent text shows (ChatHandler).
            return false;
        });

        // 表情
        CheckBox faceCheck = findViewById(R.id.iv_face);
        // On touch down the keyboard closes and the add and voice boxes reset. Returning false
        // lets the face box still toggle normally.
        faceCheck.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.closeSoftKeyboard(activity.mTypeET);
                activity.mAddCheck.setChecked(false);
                activity.mVoiceKeyboardCheck.setChecked(false);
            }
            return false;
        });

        // add
        mAddCheck = findViewById(R.id.check_add);
        // A click only closes the keyboard; the panel's visibility follows the checked state in
        // the listener below.
        mAddCheck.setOnClickListener(v -> activity.closeSoftKeyboard());
        mAddCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                activity.mFuncLayout.setVisibility(View.VISIBLE);
            } else {
                activity.mFuncLayout.setVisibility(View.GONE);
            }
        });


        mChatRecycler = findViewById(R.id.recycler_chat);
        // A vertical list that is not reversed, so new rows go at the end and scrollToChatBottom
        // targets the item count.
        mChatRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mChatAdapter = new ChatAdapter(getApplicationContext());
        mChatRecycler.setAdapter(mChatAdapter);
        mChatAdapter.setOnClickMsgListener(new ChatAdapter.OnClickMsgListener() {
            @Override
            public void onClickAudio(int position, AudioChatContent item, String audioUrl) {
                // One clip plays at a time: a playing one stops and its row is marked complete.
                if (mVoicePlayer == null) {
                    mVoicePlayer = new MediaPlayer();
                } else if (mVoicePlayer.isPlaying()) {
                    mVoicePlayer.stop();
                    mChatAdapter.refreshVoiceComplete(mLastVoicePosition);
                }
                // Reset clears the previous source before a new setDataSource call on the reused
                // player.
                mVoicePlayer.reset();
                mLastVoicePosition = position;
                // When this clip ends, its own row is marked complete.
                mVoicePlayer.setOnCompletionListener(mediaPlayer -> mChatAdapter.refreshVoiceComplete(position, item));
                try {
                    mVoicePlayer.setDataSource(audioUrl);
                    // prepare() runs synchronously, so start() follows only once the source is
                    // ready or an IOException has been thrown.
                    mVoicePlayer.prepare();
                    mVoicePlayer.start();
                } catch (IOException e) {
                    Logger.i(TAG + ", cannot play " + audioUrl + ": " + e);
                    // After the adapter has marked the row playing.
                    mChatRecycler.post(() -> mChatAdapter.refreshVoiceComplete(position, item));
                }
            }

            @Override
            public void onViewImageFile(String imageUrl) {
                ViewLargeImageActivity.open(RongChatActivity.this, imageUrl);
            }

            @Override
            public void onViewVideo(String imageUrl) {

            }

            @Override
            public void onClickLink(String imageUrl) {

            }

            @Override
            public void onClickLocation(LocationChatContent item) {

            }

            @Override
            public void onClickFriendCard(RecFriendChatContent content) {

            }
        });

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                Logger.i(TAG + ", 加载更多消息 currentPage=" + mCurrentPage);
                if (!isPullDown) {
                    return;
                }
                String sendUId = mSendUser.getUserId();
                String replyUId = mTargetUser.getUserId();
                if (TextUtils.isEmpty(sendUId) || TextUtils.isEmpty(replyUId)) {
                    return;
                }

                int sendId = Integer.parseInt(sendUId);
                int replyId = Integer.parseInt(replyUId);
                // nextPage is kept final for the callback, and mCurrentPage is set to it only on
                // success.
                final int nextPage = mCurrentPage + 1;
                clientFactory.requestHistoryPrivateMsgList(sendId, replyId, nextPage, PAGE_COUNT, new HNCallback<HistoryMsgInfoResp, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + ", requestHistoryPrivateMsgList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                        mRefreshLayout.stopRefresh();
                    }

                    @Override
                    public void onSuccess(HistoryMsgInfoResp historyMsgInfoResp) {
                        mCurrentPage = nextPage;

                        List<HistoryMsgResp> historyMsgInfoResps = historyMsgInfoResp.getHistoryMsgList();
                        if (null != historyMsgInfoResps && !historyMsgInfoResps.isEmpty()) {
                            // Each non-empty page re-enables pull-down, which also installs a
                            // fresh CustomHeadView. The fetched page replaces mPageHistoryMsgList
                            // before it is given to the adapter.
                            enableRefresh();
                            mPageHistoryMsgList.clear();
                            mPageHistoryMsgList.addAll(reorganizeHistoryMsgList(historyMsgInfoResps));
                            mChatAdapter.addHistoryMsgList(mPageHistoryMsgList);
                            mRefreshLayout.stopRefresh();
                            // Example: with mTotalPage 3, the pull that loads page 3 disables
                            // further pulls.
                            if (mCurrentPage >= mTotalPage) {
                                /**
                                 * 没有更多消息
                                 */
                                disableRefresh();
                            }
                        } else {
                            // An empty or missing list also ends paging.
                            disableRefresh();
                        }
                    }
                });
            }
        });

        mFuncLayout = findViewById(R.id.layout_func);
        mPicTV = findViewById(R.id.tv_pic);
        mPicTV.setOnClickListener(view -> {
            // When file sending is not allowed, only the hint is shown; else the album opens once
            // the storage permission is granted.
            if (!mIsSendFile) {
                Toast.makeText(activity.getApplicationContext(), mSendFileHint, Toast.LENGTH_SHORT).show();
            } else {
                RongChatActivityPermissionsDispatcher.requestStorageReadPermissionWithPermissionCheck(activity);
            }
        });



        // Each view passed to setHideToggle is handed to the face view along with the face box.
        FaceView faceView = findViewById(R.id.faceView);
        faceView.setFaceView(faceCheck);
        faceView.setHideToggle(mTypeET);
        faceView.setHideToggle(mAddCheck);
        faceView.setHideToggle(mFuncLayout);
        faceView.setHideToggle(mVoiceKeyboardCheck);
    }

    /**
     * Reads the multi-language JSON and applies its site config texts to the hint, labels and
     * permission dialog text. A null parse result or null site config leaves the current texts as
     * they are.
     */
    public void refreshText(){
        String multiLanguageStr = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        TextSiteConfigResp config = new Gson().fromJson(multiLanguageStr, MultiLanguageTextResp.class)==null?null:
                new Gson().fromJson(multiLanguageStr, MultiLanguageTextResp.class).getSiteConfig();
        if(config == null) return;
        mTypeET.setHint(config.getTextTypeSomething());
        mPicTV.setText(config.getTextImage());
        mTapVoiceTV.setText(config.getTextTapAndSpeak());
        mRecordPermissionHintModel = config.getTextRecordPermisson();
        mStoragePermissionHintModel = config.getTextWriteStoragePermission();
    }

    /**
     * Allows pull-down only, with a fresh custom header. Footer loading stays off, since only
     * older pages are loaded.
     */
    private void enableRefresh() {
        mRefreshLayout.setCustomHeaderView(new CustomHeadView(this));
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.setEnabled(true);
    }

    /**
     * Turns off both pull directions, ends any running refresh and disables the view, so no more
     * history pages are requested.
     */
    private void disableRefresh() {
        mRefreshLayout.setPullRefreshEnable(false);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.stopRefresh();
        mRefreshLayout.setEnabled(false);
    }

    /**
     * Used on both press and release so no hint from an earlier press stays on screen.
     */
    private void hideAllVoiceHint() {
        mVoiceSlideTopHintIV.setVisibility(View.GONE);
        mVoiceLoosenFingersHintIV.setVisibility(View.GONE);
        mVoiceTooShortHintIV.setVisibility(View.GONE);
    }

    /**
     * 按住说话 released: a press too short to have recorded shows the too-short hint; else the
     * recording is dropped when cancelled or sent.
     */
    private void finishVoice() {
        // Clearing the flag and removing all three runnables stops any pending hint, recorder
        // start or timer tick from this press.
        mIsShowVoiceHint = false;
        mHandler.removeCallbacks(mAutoRecordTask);
        mHandler.removeCallbacks(mSlideTopHintTask);
        mHandler.removeCallbacks(mVoiceTimerTask);
        hideAllVoiceHint();
        if (!mIsRecord) {
            mVoiceTooShortHintIV.setVisibility(View.VISIBLE);
            mHandler.postDelayed(mVoiceTooShortTask, 1000);
            return;
        }
        mIsRecord = false;
        // stopRecord returns the file path, or null if there is nothing to send. Both a null path
        // and a cancel delete the recording.
        String path = mRecorder.stopRecord();
        if (mIsCancelVoice || path == null) {
            mRecorder.deleteRecord();
            return;
        }
        // Moved out of the recorder's way: its next recording deletes the last one.
        File voice = new File(getCacheDir(), new File(path).getName());
        // If the rename fails, the recorder's own path is used.
        mVoicePath = new File(path).renameTo(voice) ? voice.getPath() : path;
        HNMsgKit.sendVoice(mVoicePath);
    }

    private void scrollToChatBottom() {
        // Smooth-scrolls toward position getItemCount(), which is one past the last row.
        mChatRecycler.smoothScrollToPosition(mChatAdapter.getItemCount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored. Only request code 111, from the album, is
        // handled.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 111) {
            receivePhoto(data);
        }
    }

    /**
     * RequestChatImageTask turns the picked Uri into a local file path on the thread pool. On
     * success the path is kept for the later upload and passed as both arguments to
     * HNMsgKit.sendImage.
     */
    private void receivePhoto(Intent data) {
        if (null == data) {
            return;
        }

        Uri uri = data.getData();
        new RequestChatImageTask(getApplicationContext(),
                uri,
                new HNCallback<String, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + "RequestChatImageTask failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                    }

                    @Override
                    public void onSuccess(String path) {
                        mImagePath = path;
                        HNMsgKit.sendImage(path, path);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walks the server list from its last entry to its first, so the result is in reverse order.
     * Example: [c, b, a] becomes [a, b, c]. A message from a sender matching neither user is
     * dropped, and a missing time string becomes 0.
     */
    private List<HNChatMsg> reorganizeHistoryMsgList(List<HistoryMsgResp> historyMsgInfoResps) {
        List<HNChatMsg> historyMsgList = new ArrayList<>();
        for (int i = historyMsgInfoResps.size() - 1; i >= 0; i--) {
            HistoryMsgResp historyMsgResp = historyMsgInfoResps.get(i);
            HistoryMsgContentResp contentResp = historyMsgResp.getContent();

            HNChatMsg hnChatMsg = new HNChatMsg();
            if (historyMsgResp.getSendId().equals(mSendUser.getUserId())) {
                // 自己的消息
                hnChatMsg.setViewType(32);
                long timeMillis = 0L;
                if (!TextUtils.isEmpty(historyMsgResp.getTimeMillis())) {
                    timeMillis = Long.parseLong(historyMsgResp.getTimeMillis());
                }
                hnChatMsg.setCurrentTime(timeMillis);
                hnChatMsg.setChatContent(getChatContent(32, contentResp));
                historyMsgList.add(hnChatMsg);
                continue;
            }

            if (historyMsgResp.getSendId().equals(mTargetUser.getUserId())) {
                // 对方消息
                hnChatMsg.setViewType(31);
                long timeMillis = 0L;
                if (!TextUtils.isEmpty(historyMsgResp.getTimeMillis())) {
                    timeMillis = Long.parseLong(historyMsgResp.getTimeMillis());
                }
                hnChatMsg.setCurrentTime(timeMillis);
                hnChatMsg.setChatContent(getChatContent(31, contentResp));
                historyMsgList.add(hnChatMsg);
                continue;
            }
        }
        return historyMsgList;
    }

    private ChatContent getChatContent(int viewType, HistoryMsgContentResp contentResp) {
        // Own messages (32) show the send user's avatar, the partner's (31) the target's.
        String avatar = 32 == viewType ? mSendAvatarUrl : mTargetAvatarUrl;
        // Picks the first field that is set: image URL first, then voice URL. Anything else
        // becomes a text message built from getContent().
        if (!TextUtils.isEmpty(contentResp.getImageUrl())) {
            return new ImageChatContent(contentResp.getImageUrl(), avatar);
        }
        if (!TextUtils.isEmpty(contentResp.getVoiceUrl())) {
            return new AudioChatContent(contentResp.getVoiceUrl(), contentResp.getVoiceDuration(), avatar, false);
        }
        return new TextChatContent(ChatContent.ContentType.TEXT, contentResp.getContent(), avatar);
    }

    /**
     * Reads both user ids from HNMsgKit, which requestChatInfo fills. It skips the upload when
     * either id or the content is empty, and otherwise parses the ids as int.
     */
    private void uploadSingleTextMsg(long timeMillis, String content) {
        String timeMillisStr = String.valueOf(timeMillis);
        String sendId = HNMsgKit.getSendUser().getUserId();
        String replyUid = HNMsgKit.getReplyUser().getUserId();
        if (TextUtils.isEmpty(sendId) || TextUtils.isEmpty(replyUid) ||
                TextUtils.isEmpty(content)) {
            return;
        }
        int sendIdInt = Integer.parseInt(sendId);
        int replyIdInt = Integer.parseInt(replyUid);
        clientFactory.uploadSinglePrivateTextMsg(
                sendIdInt,
                replyIdInt,
                content,
                timeMillisStr,
                new HNCallback<Void, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + ", uploadSinglePrivateTextMsg failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        Logger.i(TAG + ", 上传文字消息成功");
                    }
                });
    }

    /**
     * Compresses the image with Tiny and, if that fails, falls back to the original file. The
     * bytes are then read and uploaded inside the compress callback, so the upload always follows
     * compression.
     */
    private void uploadSingleImageMsg(long timeMillis, String imagePath) {
        Tiny.getInstance().source(imagePath).asFile()
                .withOptions(new Tiny.FileCompressOptions())
                .compress((isSuccess, outfile, t) -> {
                    if (isSuccess) {
                        mTinyImagePath = outfile;
                    } else {
                        mTinyImagePath = imagePath;
                    }
                    byte[] fileContent = FileKit.fileToStream(mTinyImagePath);
                    String timeMillisStr = String.valueOf(timeMillis);
                    String sendId = HNMsgKit.getSendUser().getUserId();
                    String replyUid = HNMsgKit.getReplyUser().getUserId();
                    if (TextUtils.isEmpty(sendId) || TextUtils.isEmpty(replyUid) ||
                            null == fileContent) {
                        // No upload happens when either user id is empty or the file could not be
                        // read into bytes.
                        return;
                    }

                    int sendIdInt = Integer.parseInt(sendId);
                    int replyIdInt = Integer.parseInt(replyUid);
                    clientFactory.uploadSinglePrivateImageMsg(sendIdInt,
                            replyIdInt,
                            fileContent,
                            timeMillisStr,
                            new HNCallback<Void, HNError>() {
                                @Override
                                public void onFail(HNError error) {
                                    Logger.i(TAG + ", uploadSinglePrivateImageMsg failed, errCode;" + error.code() + "  errMsg:" + error.msg());
                                }

                                @Override
                                public void onSuccess(Void aVoid) {
                                    Logger.i(TAG + ", 上传图片消息成功");
                                }
                            });
                });
    }

    /**
     * Reads the whole voice file into memory and uploads it with its tick count as the duration. A
     * missing id or unreadable file skips the upload.
     */
    private void uploadSingleVoiceMsg(long timeMillis, String voicePath, int voiceDuration) {
        byte[] fileContent = FileKit.fileToStream(voicePath);
        String timeMillisStr = String.valueOf(timeMillis);
        String sendId = HNMsgKit.getSendUser().getUserId();
        String replyUid = HNMsgKit.getReplyUser().getUserId();
        if (TextUtils.isEmpty(sendId) || TextUtils.isEmpty(replyUid) ||
                null == fileContent) {
            return;
        }
        int sendIdInt = Integer.parseInt(sendId);
        int replyIdInt = Integer.parseInt(replyUid);
        clientFactory.uploadSinglePrivateVoiceMsg(sendIdInt,
                replyIdInt,
                fileContent,
                timeMillisStr,
                voiceDuration,
                new HNCallback<Void, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + ", uploadSinglePrivateVoiceMsg failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        Logger.i(TAG + ", 上传语音消息成功");
                    }
                });
    }

    /**
     * Requests a chat token for the send user and stores it with AccountUtils.updateRCToken, so
     * the next onPostCreate takes the cached-token path. It then connects with that token; on
     * failure the request is only logged.
     */
    private void requestTokenAndConnect(String sendUid) {
        clientFactory.requestRCToken(Integer.parseInt(sendUid), "dating", new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestTokenAndConnect failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(String token) {
                AccountUtils.updateRCToken(token);
                HNMsgKit.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Logger.i(TAG + ", Rong  connect onTokenIncorrect");
                    }

                    @Override
                    public void onSuccess(String userId) {
                        Logger.i(TAG + ", Rong connect onSuccess, userId=" + userId);
                        HNMsgKit.setSendUser(mSendUser);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.i(TAG + ", Rong connect onError = " + errorCode);
                    }
                });
            }
        });
    }

    /**
     * Loads page mCurrentPage (1 at this point). Success and failure both set mIsPullMsg so
     * sent-message events start showing. An empty result disables paging, and mTotalPage above 1
     * enables pull-down for older pages.
     */
    private void requestInitPrivateMsg() {
        String sendUid = mSendUser.getUserId();
        String replyUid = mTargetUser.getUserId();
        if (TextUtils.isEmpty(sendUid) || TextUtils.isEmpty(replyUid)) {
            return;
        }

        int sendId = Integer.parseInt(sendUid);
        int replyId = Integer.parseInt(replyUid);
        clientFactory.requestHistoryPrivateMsgList(sendId, replyId, mCurrentPage, PAGE_COUNT, new HNCallback<HistoryMsgInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestHistoryPrivateMsgList failed, errCode：" + error.code() + "  errMsg:" + error.msg());
                mRefreshLayout.stopRefresh();
                mIsPullMsg = true;
            }

            @Override
            public void onSuccess(HistoryMsgInfoResp historyMsgInfoResp) {
                mIsPullMsg = true;

                List<HistoryMsgResp> historyMsgInfoResps = historyMsgInfoResp.getHistoryMsgList();
                if (null == historyMsgInfoResps || historyMsgInfoResps.isEmpty()) {
                    /**
                     * 没有消息
                     */
                    disableRefresh();
                    return;
                }

                mTotalPage = historyMsgInfoResp.getPageInfo().getTotalPage();
                if (mTotalPage > 1) {
                    enableRefresh();
                } else {
                    disableRefresh();
                }

                mPageHistoryMsgList.clear();
                mPageHistoryMsgList.addAll(reorganizeHistoryMsgList(historyMsgInfoResps));
                mChatAdapter.addHistoryMsgList(mPageHistoryMsgList);
                // After the first page is added, the list scrolls to its end so the latest message
                // is visible.
                scrollToChatBottom();
            }
        });
    }

    /**
     * Fetches both users' chat settings and profiles. The result sets the send limit, the
     * file-send permission, the hint texts and the avatars used for new rows.
     */
    private void requestChatInfo() {
        String sendUid = mSendUser.getUserId();
        String replyUid = mTargetUser.getUserId();
        if (TextUtils.isEmpty(sendUid) || TextUtils.isEmpty(replyUid)) {
            return;
        }

        int sendId = Integer.parseInt(sendUid);
        int replyId = Integer.parseInt(replyUid);
        clientFactory.getChatInfo(sendId, replyId, new HNCallback<ChatInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getChatInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(ChatInfoResp chatInfoResp) {
                mChatInfo = chatInfoResp;
                ChatUserInfoResp sendUserInfoResp = mChatInfo.getSend();
                ChatUserInfoResp targetUserInfoResp = mChatInfo.getTarget();
                // These values gate text, voice and picture sending from now on. Before this
                // callback mLeftMsgSentCount is 0, so a text send only shows the limit hint.
                mLeftMsgSentCount = sendUserInfoResp.getLeftMsgSentCount();
                mIsSendFile = 1 == mChatInfo.getIsSendFile();
                mMsgToMaxHint = mChatInfo.getMsgToMaxHint();
                mSendFileHint = mChatInfo.getSendFileHint();

                mSendAvatarUrl = sendUserInfoResp.getAvatarUrl();
                mTargetAvatarUrl = targetUserInfoResp.getAvatarUrl();
                // History rows built before this callback got null avatars. They are reset from
                // their view type, 32 taking the send avatar and any other the target's, and then
                // redrawn.
                if (null != mChatAdapter) {
                    for (HNChatMsg hnChatMsg : mPageHistoryMsgList) {
                        hnChatMsg.getChatContent().setAvatar(32 == hnChatMsg.getViewType() ? mSendAvatarUrl : mTargetAvatarUrl);
                    }
                    mChatAdapter.refresh(mPageHistoryMsgList);
                }

                if (null != mTargetNameTV) {
                    mTargetNameTV.setText(targetUserInfoResp.getName());
                }

                // Fills both UserInfo objects from the response before handing them to HNMsgKit.
                // The upload methods later read the user ids from there.
                mSendUser.setName(sendUserInfoResp.getName());
                mSendUser.setPortraitUri(Uri.parse(sendUserInfoResp.getAvatarUrl()));
                mTargetUser.setName(targetUserInfoResp.getName());
                mTargetUser.setPortraitUri(Uri.parse(targetUserInfoResp.getAvatarUrl()));
                HNMsgKit.setSendUser(mSendUser);
                HNMsgKit.setReplyUser(mTargetUser);
            }
        });
    }

    /**
     * Weak-reference handler, so the pending timer and hint runnables posted to it do not keep a
     * finished activity alive.
     */
    private static class ChatHandler extends HNWeakHandler<RongChatActivity> {
        ChatHandler(Looper looper, RongChatActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(RongChatActivity activity, Message message) {
            // Messages that arrive before the first history request finishes are dropped, not
            // added.
            if (!activity.mIsPullMsg) {
                return;
            }

            // The current time becomes both the upload timestamp and the base for mChatDiffMillis.
            activity.mCurrentTimeMillis = System.currentTimeMillis();
            activity.mChatDiffMillis = activity.mCurrentTimeMillis - activity.mLastTimeMillis;
            // A message the send user has sent (HNMsgKit: 11 text, 12 image, 13 voice) shows on
            // the right and is kept on the server too, where the history pages come from.
            String content = ((io.rong.imlib.model.Message) message.obj).getContent();
            ChatContent chatContent;
            if (11 == message.what) {
                chatContent = new TextChatContent(ChatContent.ContentType.TEXT, content, activity.mSendAvatarUrl);
                // The text field is cleared only here, once HNMsgKit reports the text as sent.
                activity.mTypeET.setText("");
                activity.uploadSingleTextMsg(activity.mCurrentTimeMillis, content);
            } else if (12 == message.what) {
                chatContent = new ImageChatContent(content, activity.mSendAvatarUrl);
                activity.uploadSingleImageMsg(activity.mCurrentTimeMillis, activity.mImagePath);
            } else if (13 == message.what) {
                // The voice row takes its duration from the last recording's tick count, which is
                // also uploaded.
                chatContent = new AudioChatContent(content, activity.mVoiceDuration, activity.mSendAvatarUrl, false);
                activity.uploadSingleVoiceMsg(activity.mCurrentTimeMillis, activity.mVoicePath, activity.mVoiceDuration);
            } else {
                return;
            }
            // Every handled message is added as an own message (view type 32), and then the list
            // scrolls to the new row.
            activity.mChatAdapter.addChat(new HNChatMsg(32, chatContent));
            activity.scrollToChatBottom();
        }
    }

    /**
     * Runs on the main thread. It inserts the picked face into the text field once both the field
     * and the face exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectFace(EventOnSelectFace e) {
        Face face = e.getFace();
        if (mTypeET != null && face != null) {
            mTypeET.insertFace(face);
        }
    }
}
