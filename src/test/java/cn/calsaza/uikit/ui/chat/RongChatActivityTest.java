/*
 * Drives RongChatActivity end to end under Robolectric. Each test signs a user in through the
 * WebBridge of a loaded page, starts the chat that the bridge requests, and waits until history is
 * pulled, chat info is loaded and RongIMClient is connected. Assertions read the adapter's private
 * list through ChatScreens.field and cross-check what reached the server with HNClientFactory
 * history requests. Every started screen is kept in screens so that leave can tear it down, which
 * is also how the behaviour on leaving is tested.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.StandIn;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.HistoryMsgInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.event.EventOnSelectFace;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.LoadActivityTest;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.post.face.FaceManager;
import cn.calsaza.uikit.ui.web.WebBridge;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import pl.droidsonroids.gif.GifDrawable;

import static cn.calsaza.uikit.ui.chat.ChatScreens.field;
import static cn.calsaza.uikit.ui.chat.ChatScreens.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RongChatActivityTest {
    /**
     * Every controller built by started, in order. leave destroys each one still alive, so a test
     * that opens a second chat calls leave first itself.
     */
    private final List<ActivityController<RongChatActivity>> screens = new ArrayList<>();

    @Before
    public void startServer() {
        // Runs before each test, because the chat info, history, token and upload requests below
        // all depend on it.
        StandIn.server();
    }

    @After
    public void leave() {
        for (ActivityController<RongChatActivity> screen : screens) {
            // Screens already destroyed are skipped, so leave can run in the middle of a test and
            // again after it.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Idling the main looper lets work posted during destruction finish before any assertion
        // that follows leave.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs userId in (token: the stored chat token, or null) and opens the dating chat with replyId from a page. */
    private RongChatActivity open(String userId, String token, String replyId) {
        // The chat is started by the page, so the intent the bridge builds is part of what each
        // test covers.
        LoadActivity page = LoadActivityTest.openPage();
        WebView webView = page.findViewById(R.id.web_view);
        WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.NAME);
        bridge.signIn(userId, token, null);
        bridge.datingChat(userId, replyId);
        return started(shadowOf(page).getNextStartedActivity());
    }

    private RongChatActivity started(Intent intent) {
        ActivityController<RongChatActivity> screen = Robolectric.buildActivity(RongChatActivity.class, intent).setup();
        screens.add(screen);
        RongChatActivity chat = screen.get();
        // setup returns before these three are done: the history pull flag, the loaded chat info
        // and a connection token. Every test assumes all of them.
        StandIn.await(() -> (boolean) field(chat, "mIsPullMsg") && field(chat, "mChatInfo") != null
                && RongIMClient.getInstance().getConnectedToken() != null);
        return chat;
    }

    @SuppressWarnings("unchecked")
    private static List<HNChatMsg> rows(RongChatActivity chat) {
        // Reads the adapter's backing list by reflection; the history test shows rows in display
        // order, oldest first.
        return (List<HNChatMsg>) field(field(chat, "mChatAdapter"), "mChatList");
    }

    private static String text(RongChatActivity chat, int row) {
        return ((TextChatContent) rows(chat).get(row).getChatContent()).getContent();
    }

    private static List<HistoryMsgResp> history(int sendId, int replyId) {
        AtomicReference<HistoryMsgInfoResp> page = new AtomicReference<>();
        // Asks the server for page 1 with 16 messages between the two ids, the same size as the
        // first page the chat shows.
        new HNClientFactory().requestHistoryPrivateMsgList(sendId, replyId, 1, 16, into(page));
        StandIn.await(() -> page.get() != null);
        return page.get().getHistoryMsgList();
    }

    private static void send(RongChatActivity chat, String text) {
        EditText input = chat.findViewById(R.id.et_type);
        input.setText(text);
        // The IME send action is the path the activity sends on; no button is pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void opensFromThePageAndFromANotificationOnTheChatLayout() {
        // The label is set before opening, so the activity picks it up while it is created.
        MultiLanguageUtils.updateMultiLanguageJson(RuntimeEnvironment.getApplication(), "{\"siteConfig\":{\"textTapAndSpeak\":\"按住 说\"}}");
        RongChatActivity chat = open("1", "stored", "2");
        assertEquals("按住 说", ((TextView) chat.findViewById(R.id.tv_tap_voice)).getText().toString());
        chat.findViewById(R.id.check_add).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_func).getVisibility());
        chat.findViewById(R.id.iv_face).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.faceView).getVisibility());
        // Closes the first chat so that only the chat started from the notification is live in the
        // second half.
        leave();

        Application app = RuntimeEnvironment.getApplication();
        RongChatActivity.openWithNotification(app, new UserInfo("1", "", null), new UserInfo("2", "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A start from the application context needs FLAG_ACTIVITY_NEW_TASK; the mask checks that
        // flag alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        TextView name = started(intent).findViewById(R.id.tv_username);
        assertEquals("阿梅", name.getText().toString());
    }

    @Test
    public void connectsWithTheStoredTokenElseFetchesAndStoresOneAndShowsTheHistoryOnceWithAvatars() {
        open("1", "stored", "3");
        assertEquals("stored", RongIMClient.getInstance().getConnectedToken());
        leave();

        // With a null token the activity fetches one, connects with it and writes it back to the
        // stored account.
        RongChatActivity chat = open("1", null, "2");
        String fetched = RongIMClient.getInstance().getConnectedToken();
        assertTrue(fetched, fetched.startsWith("dating-1-"));
        assertEquals(fetched, AccountUtils.getHNUserInfo().getChatToken());
        history(1, 2);
        // Three rows show that the history between users 1 and 2 appears once, even after the
        // extra history request above.
        assertEquals(3, rows(chat).size());
        assertEquals("你好，看了你的资料", ((TextView) ChatScreens.row(chat, 0).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("周末有空一起喝茶吗", ((TextView) ChatScreens.row(chat, 2).findViewById(R.id.tv_text)).getText().toString());
        for (HNChatMsg row : rows(chat)) {
            // Own rows (32) carry user 1's avatar and the other rows user 2's.
            assertEquals("http://127.0.0.1:8808/img/chat-user-" + (row.getViewType() == 32 ? 1 : 2) + ".png",
                    row.getChatContent().getAvatar());
        }
    }

    @Test
    public void historyPagesLoadAndPullDownLoadsTheOlderOne() {
        AtomicInteger uploaded = new AtomicInteger();
        // Eighteen messages alternate sender: even i goes from 5 to 6, odd i from 6 to 5, each one
        // second later than the one before.
        for (int i = 1; i <= 18; i++) {
            new HNClientFactory().uploadSinglePrivateTextMsg(i % 2 == 0 ? 5 : 6, i % 2 == 0 ? 6 : 5, "m" + i,
                    String.valueOf(1600000000000L + i * 1000), new HNCallback<Void, HNError>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            uploaded.incrementAndGet();
                        }

                        @Override
                        public void onFail(HNError error) {
                            throw new AssertionError(error.msg());
                        }
                    });
        }
        StandIn.await(() -> uploaded.get() == 18);
        RongChatActivity chat = open("5", "stored", "6");
        // Only the newest page of 16 loads first, m3 to m18, which leaves m1 and m2 for the pull.
        assertEquals(16, rows(chat).size());
        assertEquals("m3", text(chat, 0));
        assertEquals("m18", text(chat, 15));
        // m18 has an even i, so user 5, who is signed in, sent it and it sits on the own side
        // (32); m17 came from 6 and gets 31.
        assertEquals(32, rows(chat).get(15).getViewType());
        assertEquals(31, rows(chat).get(14).getViewType());

        View refresh = chat.findViewById(R.id.refreshLayout);
        assertTrue(refresh.isEnabled());
        View list = chat.findViewById(R.id.recycler_chat);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        // Actions 0, 2 and 1 are DOWN, MOVE and UP: a drag at x 100 from y 100 down to y 400.
        for (int[] touch : new int[][]{{0, 100}, {2, 400}, {1, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
        // The older page brings the two remaining messages, 18 rows in all, and with nothing older
        // left the refresh layout turns itself off.
        StandIn.await(() -> rows(chat).size() == 18);
        assertEquals("m1", text(chat, 0));
        assertEquals("m18", text(chat, 17));
        assertFalse(refresh.isEnabled());
    }

    @Test
    public void chatInfoGivesTheQuotaFileRuleNamesAndAvatars() {
        RongChatActivity chat = open("2", "stored", "1");
        assertEquals("小城", ((TextView) chat.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("阿梅", HNMsgKit.getSendUser().getName());
        assertEquals("小城", HNMsgKit.getReplyUser().getName());
        assertEquals("http://127.0.0.1:8808/img/chat-user-1.png", field(chat, "mTargetAvatarUrl"));
        // The chat info for user 2 gives five messages left and allows sending files.
        assertEquals(5, field(chat, "mLeftMsgSentCount"));
        assertEquals(true, field(chat, "mIsSendFile"));
    }

    @Test
    public void textWithFacesIsSentAndUploadedWithinTheQuotaThenTheLimitShows() {
        RongChatActivity chat = open("2", "stored", "3");
        // Picking a face through the event bus writes it into the input, so the next send carries
        // its △ marker before the typed text.
        EventBus.getDefault().post(new EventOnSelectFace(FaceManager.getInstance().getFaceByName("微笑")));
        send(chat, ((EditText) chat.findViewById(R.id.et_type)).getText() + "你好");
        // Six sends in all against a quota of five: only the first five go out, and t6 brings up
        // the quota toast checked at the end.
        for (int i = 2; i <= 6; i++) {
            send(chat, "t" + i);
        }
        StandIn.await(() -> history(2, 3).size() == 5);
        List<Message> sent = RongIMClient.getInstance().getMessages();
        assertEquals(5, sent.size());
        assertEquals("△微笑△你好", sent.get(0).getContent());
        // The last sent message targets "3", the reply user.
        assertEquals("3", sent.get(4).getTargetId());
        Set<String> uploaded = new HashSet<>();
        // Uploads are compared as a set, so the order in which they finish does not matter.
        history(2, 3).forEach(msg -> uploaded.add(msg.getContent().getContent()));
        assertEquals(new HashSet<>(Arrays.asList("△微笑△你好", "t2", "t3", "t4", "t5")), uploaded);
        assertEquals("今日私信条数已用完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentTextsAndAnImageShowOnTheRightAtOnceAndReachTheServer() {
        RongChatActivity chat = open("4", "stored", "5");
        // Storage and audio permissions are granted up front so that no permission request
        // interrupts picking the image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send(chat, "早");
        send(chat, "在吗");
        shadowOf(Looper.getMainLooper()).idle();
        // A send clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_type)).getText().toString());
        assertEquals("在吗", ((TextView) ChatScreens.row(chat, 1).findViewById(R.id.tv_text)).getText().toString());
        chat.findViewById(R.id.tv_pic).performClick();
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        // The album is started for a result with request code 111, and receiveResult below answers
        // that request.
        assertEquals(111, album.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        // Two bytes are registered behind the content URI so the activity has a file to read for
        // the picked image.
        shadowOf(chat.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{8, 8}));
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The two texts plus the image make three uploaded messages.
        StandIn.await(() -> history(4, 5).size() == 3);
        assertEquals("image", RongIMClient.getInstance().getMessages().get(2).getType());
        // History comes newest first here: entry 0 is the image, uploaded as a file URL on the
        // server.
        assertTrue(history(4, 5).get(0).getContent().getImageUrl().startsWith("http://127.0.0.1:8808/chat/file/"));
        assertEquals(View.VISIBLE, ChatScreens.row(chat, 2).findViewById(R.id.iv_img).getVisibility());
        for (HNChatMsg row : rows(chat)) {
            assertEquals(32, row.getViewType());
        }
    }

    @Test
    public void aHeldVoiceIsSentAndPlaysWhileAShortTapSendsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every played source reports a 500 ms length, so a voice row's playback ends within the
        // 600 ms idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        RongChatActivity chat = open("3", "stored", "6");
        // Switching to voice hides the typing area and leaves the hold-to-talk view.
        chat.findViewById(R.id.check_voice_keyboard).performClick();
        View talk = chat.findViewById(R.id.tv_tap_voice);
        assertEquals(View.GONE, chat.findViewById(R.id.scroll_type).getVisibility());
        View tooShort = chat.findViewById(R.id.iv_voice_too_short_hint);
        // A 100 ms hold shows the too-short hint, which hides again within a second, and nothing
        // is sent.
        hold(talk, 100);
        assertEquals(View.VISIBLE, tooShort.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, tooShort.getVisibility());
        assertTrue(RongIMClient.getInstance().getMessages().isEmpty());

        // counted in started seconds from the recording's start, 300 ms into the press: 2″
        hold(talk, 1500);
        StandIn.await(() -> history(3, 6).size() == 1);
        assertEquals(2, history(3, 6).get(0).getContent().getVoiceDuration());
        assertEquals("2″", ((TextView) ChatScreens.row(chat, 0).findViewById(R.id.tv_voice_duration)).getText().toString());
        // a 2 s hold soon after counts its own length only, not the last one's timer too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        hold(talk, 2000);
        StandIn.await(() -> history(3, 6).size() == 2);
        // History is newest first, and both recordings report 2 seconds.
        assertEquals("[2, 2]", history(3, 6).stream().map(m -> m.getContent().getVoiceDuration()).collect(Collectors.toList()).toString());
        assertEquals("2″", ((TextView) ChatScreens.row(chat, 1).findViewById(R.id.tv_voice_duration)).getText().toString());
        // Clicking the first voice row starts its GIF animation, which stops once the 500 ms
        // playback has finished.
        ChatScreens.row(chat, 0).performClick();
        assertTrue(voiceAnimation(chat).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(voiceAnimation(chat).isRunning());
    }

    private static void hold(View view, long millis) {
        // Down and up carry the same zero times; the hold's length comes only from advancing the
        // main looper in between, which drives the activity's timers.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static GifDrawable voiceAnimation(RongChatActivity chat) {
        return (GifDrawable) ((ImageView) ChatScreens.row(chat, 0).findViewById(R.id.gif_voice)).getDrawable();
    }

    @Test
    public void leavingDeletesTheLocalMessagesAndDisconnects() {
        RongChatActivity chat = open("6", "stored", "1");
        // The sent message lands in the client's local store, and destroying the activity must
        // empty that store and clear the connection token.
        send(chat, "再见");
        StandIn.await(() -> RongIMClient.getInstance().getMessages().size() == 1);
        leave();
        assertTrue(RongIMClient.getInstance().getMessages().isEmpty());
        assertNull(RongIMClient.getInstance().getConnectedToken());
    }
}
