/*
 * Lists the current user's friends so that one can be picked and sent as a card. open passes an id
 * and a name as extras. onCreate reads them, builds the views, fetches the friend list into
 * FriendAdapter and then applies localized texts parsed from a JSON source. Tapping a friend opens
 * SendFriendDialogFragment for that friend. A handler registered with KumanMsgKit closes the
 * screen on one message code and is unregistered in onDestroy.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.resp.ChatFriendInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ChatFriendInfo;
import cn.calsaza.uikit.ui.chat.adapter.FriendAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendActivity extends HNBaseActivity {

    private static final String TAG = "RecommendFriendActivity";
    /**
     * open writes these extra keys and onCreate reads them back, so both sides must use the same
     * constants.
     */
    public static final String EXTRA_CURRENT_ID = "cn.calsaza.uikit.ui.chat.RecommendFriendActivity.currentId";
    public static final String EXTRA_CURRENT_NAME = "cn.calsaza.uikit.ui.chat.RecommendFriendActivity.currentName";
    private HNChatClientFactory chatClientFactory = new HNChatClientFactory();
    /**
     * One per instance, so onDestroy removes this screen's own handler.
     */
    private RecommendFriendHandler mHandler;

    private Context mContext;

    private EditText mSearchFriendET;
    private TextView mSearchTV;
    private RecyclerView mFriendRecycler;
    private TextView mTitleTV;

    private FriendAdapter mFriendAdapter;

    private String mCurrentUserId;
    private String mCurrentUserName;

    /**
     * Returns without starting anything when the caller is null or already destroyed.
     */
    public static void open(Activity activity, String currentUserId, String currentUserName) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, RecommendFriendActivity.class);
        intent.putExtra(EXTRA_CURRENT_ID, currentUserId);
        intent.putExtra(EXTRA_CURRENT_NAME, currentUserName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_friend_card);
        mContext = getApplicationContext();
        // The handler is bound to the main looper, so its finish call runs on the UI thread.
        // Registering it with KumanMsgKit is how events reach this screen.
        mHandler = new RecommendFriendHandler(Looper.getMainLooper(), this);
        KumanMsgKit.addEventHandler(mHandler);

        Intent intent = getIntent();
        // The empty-string fallback applies only when there is no intent. If the intent has no
        // such extra, getStringExtra returns null.
        mCurrentUserId = intent == null ? "" : intent.getStringExtra(EXTRA_CURRENT_ID);
        mCurrentUserName = intent == null ? "" : intent.getStringExtra(EXTRA_CURRENT_NAME);
        // initView must run first, because initData uses mFriendAdapter and refreshText uses the
        // title, search and hint views that initView creates.
        initView();
        initData();
        refreshText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped first, so a queued finish cannot run after destruction. The
        // handler is then detached from KumanMsgKit.
        mHandler.removeCallbacksAndMessages(null);
        KumanMsgKit.removeEventHandler(mHandler);
    }

    /**
     * Requests the friends of mCurrentUserId. On success, each response item becomes a
     * ChatFriendInfo(userId, name, avatar) and the built list goes to the adapter's refresh. An
     * empty response gives an empty list. A failure leaves the adapter untouched.
     */
    private void initData() {
        // 数据
        chatClientFactory.getFriendsList(mCurrentUserId, new HNCallback<List<ChatFriendInfoResp>, HNError>() {

            @Override
            public void onSuccess(List<ChatFriendInfoResp> data) {
                List<ChatFriendInfo> friendCards = new ArrayList<>();
                for (ChatFriendInfoResp item : data) {
                    friendCards.add(new ChatFriendInfo(item.getUserId(), item.getName(), item.getAvatar()));
                }
                mFriendAdapter.refresh(friendCards);
            }

            @Override
            public void onFail(HNError e) {

            }
        });
    }

    private void initView() {
        // 头部
        FrameLayout layoutRoot = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the header below the status bar.
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);
        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> finish());
        mTitleTV = findViewById(R.id.tv_title);
        // This default title gets an empty name. refreshText overwrites it when localized texts
        // are available.
        mTitleTV.setText(getString(R.string.send_card_to_someone, ""));
        mSearchFriendET = findViewById(R.id.et_search);
        mSearchTV = findViewById(R.id.tv_search);
        mSearchTV.setOnClickListener(v -> {
        });

        // 好友信息内容
        mFriendRecycler = findViewById(R.id.recycler_friend);
        // Vertical and not reversed, so friends appear top to bottom in list order.
        mFriendRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mFriendAdapter = new FriendAdapter(mContext);
        mFriendRecycler.setAdapter(mFriendAdapter);
        mFriendAdapter.setOnClickItemListener(new FriendAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(ChatFriendInfo chatFriendInfo) {
                // Uses the platform fragment manager, which matches the android.app.DialogFragment
                // base of SendFriendDialogFragment. The dialog receives the tapped friend together
                // with mCurrentUserName.
                SendFriendDialogFragment
                        .newInstance(chatFriendInfo, mCurrentUserName)
                        .show(getFragmentManager(), "SendFriendDialogFragment");
            }
        });
    }

    /**
     * A static nested class, so it keeps no implicit reference to the activity. The activity
     * arrives as outerRef through HNWeakHandler.
     */
    private static class RecommendFriendHandler extends HNWeakHandler<RecommendFriendActivity> {

        public RecommendFriendHandler(Looper looper, RecommendFriendActivity outerRef) {
            super(looper, outerRef);
        }

        @Override
        protected void handleMessage(RecommendFriendActivity outerRef, Message msg) {
            switch (msg.what) {

                // This is the only code handled, and it closes the screen. All other codes fall
                // through and are ignored.
                case 17:
                    outerRef.finish();
                    break;
            }
        }
    }

    /**
     * Parses the multi-language JSON with Gson. If the result is null or has no site config, the
     * method returns early and the defaults from initView stay in place.
     */
    public void refreshText() {
        String strJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(strJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }

        // Formatting with an empty argument turns the name placeholder into an empty string, the
        // same as the default title.
        mTitleTV.setText(String.format(textSiteConfigResp.getTextSendToSomeOne(), ""));
        mSearchTV.setText(textSiteConfigResp.getTextSearch());
        mSearchFriendET.setHint(textSiteConfigResp.getTextSearchFriend());
    }
}
