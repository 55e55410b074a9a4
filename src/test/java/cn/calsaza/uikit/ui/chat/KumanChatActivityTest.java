/*
 * Robolectric tests that drive the chat screen end to end against the relay. They cover site texts
 * and the partner header, history paging with pull-down, sending and receiving text, the row for
 * each received kind, and the friendship bars. Each test connects partner clients and opens
 * screens through the ChatScreens helpers, then sends from either side. It waits on StandIn.await
 * for rows or views to change, and then checks rows by position through msg and row. Row positions
 * are counted from the row count read just after opening, so history already on screen does not
 * shift the checks.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.StandIn;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.common.kumanIM.LinkContent;
import cn.calsaza.nativeui.common.kumanIM.LocationContent;
import cn.calsaza.nativeui.common.kumanIM.RecFriendContent;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KumanChatActivityTest extends ChatScreens {

    @Test
    public void opensWithTheSiteTextsAndPartnerThenShowsMoreAndLeaves() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The site-config text set here must replace the picture button's label, which the
        // assertion below reads back.
        MultiLanguageUtils.updateMultiLanguageJson(context, "{\"siteConfig\":{\"textImage\":\"相片\"}}");
        ActivityController<KumanChatActivity> screen = open("1", "2");
        KumanChatActivity chat = screen.get();
        TextView name = chat.findViewById(R.id.tv_username);
        // Waiting for both the partner's name in the header and the private mChatInfo makes sure
        // the partner info has arrived before the more dialog is opened.
        StandIn.await(() -> "阿梅".equals(name.getText().toString()) && field(chat, "mChatInfo") != null);
        assertEquals("相片", ((TextView) chat.findViewById(R.id.tv_pic)).getText().toString());

        chat.findViewById(R.id.iv_more).performClick();
        // The more dialog is added by tag, so the test waits until the fragment manager can find
        // it.
        StandIn.await(() -> chat.getFragmentManager().findFragmentByTag("chatMore") != null);
        DialogFragment more = (DialogFragment) chat.getFragmentManager().findFragmentByTag("chatMore");
        assertEquals("阿梅", ((TextView) more.getDialog().findViewById(R.id.tv_name)).getText().toString());

        // Push status is switched off first, so that the wait below can only pass if destroying
        // the screen turns it back on.
        AccountUtils.updatePushStatus(context, false);
        screen.pause().stop().destroy();
        StandIn.await(() -> AccountUtils.getPushStatus(context));
    }

    @Test
    public void historyPagesLoadAndPullDownLoadsTheOlderOne() {
        List<KumanMessage> echoes = new CopyOnWriteArrayList<>();
        // Partner 6 sends twelve texts to user 5; its own listener collects the echoes, and twelve
        // echoes show that all of them went through before the chat opens.
        KumanIMClient partner = partner("6", echoes);
        for (int i = 1; i <= 12; i++) {
            partner.send("text", "5", "h" + i, null, null);
        }
        StandIn.await(() -> echoes.size() == 12);
        KumanChatActivity chat = open("5", "6").get();
        // The first page holds ten rows, h3 through h12, so the newest ten come first and h1 and
        // h2 stay for the next page.
        assertEquals(10, rows(chat));
        assertEquals("h3", ((TextChatContent) msg(chat, 0).getChatContent()).getContent());
        // The newest row came from the partner and carries view type 31, the same type the later
        // received-message checks expect.
        assertEquals(31, msg(chat, 9).getViewType());
        View refresh = chat.findViewById(R.id.refreshLayout);
        // Pull-down is enabled while older history remains.
        assertTrue(refresh.isEnabled());

        // Laying out the list from its top row gives the refresh layout a list at its top, so a
        // downward drag counts as a pull.
        row(chat, 0);
        for (int[] touch : new int[][]{{0, 100}, {2, 400}, {1, 400}}) {
            // The pairs are actions down, move and up (0, 2, 1), at x 100 and y 100, 400, 400: a
            // 300-pixel drag downward.
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
        StandIn.await(() -> rows(chat) == 12);
        assertEquals("h1", ((TextChatContent) msg(chat, 0).getChatContent()).getContent());
        assertEquals("h12", ((TextChatContent) msg(chat, 11).getChatContent()).getContent());
        // With h1 and h2 loaded the history is exhausted, so pull-down is turned off.
        assertTrue(!refresh.isEnabled());

        // a chat whose partner's token is refused stops waiting and shows why
        open("5", "9");
        // open() still returns for this chat, because a refused token also ends the wait on
        // mIsPullMsg.
        assertEquals("unknown user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sentTextIsEchoedAndReachesThePartnerAndTheirsComesBack() {
        List<KumanMessage> received = new CopyOnWriteArrayList<>();
        KumanIMClient partner = partner("3", received);
        KumanChatActivity chat = open("1", "3").get();
        int before = rows(chat);
        EditText input = chat.findViewById(R.id.et_type);
        input.setText("你好");
        // The send action on the keyboard sends the typed text, the same as a send button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The wait needs both the local echo row and the partner's receipt, so neither assertion
        // below races the relay.
        StandIn.await(() -> rows(chat) == before + 1 && !received.isEmpty());
        assertEquals("", input.getText().toString());
        // The user's own message gets view type 32, while the partner's reply below gets 31.
        assertEquals(32, msg(chat, before).getViewType());
        assertEquals("你好", ((TextView) row(chat, before).findViewById(R.id.tv_text)).getText().toString());
        // The partner receives the message as a JSON body whose content field holds the typed
        // text.
        assertTrue(received.get(0).getContent().contains("\"content\":\"你好\""));

        partner.send("text", "1", "在的", null, null);
        StandIn.await(() -> rows(chat) == before + 2);
        assertEquals(31, msg(chat, before + 1).getViewType());
        assertEquals("在的", ((TextView) row(chat, before + 1).findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void everyReceivedKindShowsItsRowAndALinkOpensItsPage() throws Exception {
        KumanIMClient partner = partner("4");
        KumanChatActivity chat = open("1", "4").get();
        // Positions below count from here, so rows the history already showed do not shift them.
        int before = rows(chat);
        FileContent voice = new FileContent();
        voice.setAudioTime(3);
        LinkContent link = new LinkContent();
        link.setTitle("二手自行车");
        link.setLink("http://127.0.0.1:8808/m/bike.html");
        // These three bytes are checked again after downloading them from the URL the image row
        // holds.
        byte[] image = {1, 2, 3};
        partner.send("text", "1", "文字", null, null);
        partner.send("image", "1", new FileContent(), image, "png");
        partner.send("audio", "1", voice, new byte[]{4}, "wav");
        partner.send("video", "1", voice, new byte[]{5}, "mp4");
        partner.send("apply", "1", "加个好友吧", null, null);
        partner.send("location", "1", new LocationContent("31.5", "120.3", "公园", "湖滨路", ""), null, null);
        partner.send("recFriend", "1", new RecFriendContent("3", "user3", ""), null, null);
        partner.send("link", "1", link, null, null);
        // The eight sends arrive in order, so row before plus i holds the i-th kind; blocks lists
        // each kind's view in the same order.
        StandIn.await(() -> rows(chat) == before + 8);

        int[] blocks = {R.id.tv_text, R.id.iv_img, R.id.layout_voice, R.id.layout_video, R.id.tv_apply,
                R.id.layout_location, R.id.layout_friend_card, R.id.layout_link};
        for (int i = 0; i < blocks.length; i++) {
            // The link row, at index 7, is the only one expected with view type 30; the other
            // seven kinds use 31.
            assertEquals(i == 7 ? 30 : 31, msg(chat, before + i).getViewType());
            assertEquals(View.VISIBLE, row(chat, before + i).findViewById(blocks[i]).getVisibility());
        }
        assertEquals(ChatContent.ContentType.APPLY, msg(chat, before + 4).getChatContent().getContentType());
        String imageUrl = ((ImageChatContent) msg(chat, before + 1).getChatContent()).getImage();
        try (InputStream in = new URL(imageUrl).openStream()) {
            // Reading the first three bytes back from the image URL shows the bytes the partner
            // attached were stored and served unchanged.
            assertArrayEquals(image, new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read()});
        }

        row(chat, before + 7).findViewById(R.id.layout_link).performClick();
        // A link row opens the page screen, passing the link itself as EXTRA_URL.
        assertEquals(link.getLink(), shadowOf(chat).getNextStartedActivity().getStringExtra(LoadActivity.EXTRA_URL));

        // an image that came without its file opens the large view all the same
        partner.send("image", "1", new FileContent(), null, null);
        StandIn.await(() -> rows(chat) == before + 9);
        row(chat, before + 8).findViewById(R.id.iv_img).performClick();
        // Building the large-image screen from the intent that was started must not throw, though
        // the image has no file.
        Robolectric.buildActivity(ViewLargeImageActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
    }

    @Test
    public void friendshipBarsFollowTheServerAndTheApplications() {
        KumanChatActivity friends = open("1", "3").get();
        // Users 1 and 3 are friends on the server, so the screen's mIsFriend becomes true and the
        // add-friend bar stays hidden.
        StandIn.await(() -> (boolean) field(friends, "mIsFriend"));
        assertEquals(View.GONE, friends.findViewById(R.id.layout_add_friend).getVisibility());

        KumanChatActivity chat = open("2", "1").get();
        View addBar = chat.findViewById(R.id.layout_add_friend);
        // User 2 is not a friend of 1, so the add-friend bar appears once the server replies.
        StandIn.await(() -> addBar.getVisibility() == View.VISIBLE);
        addBar.performClick();
        // The bar opens a page whose URL is built from the relay's address and the partner's id.
        assertEquals("http://127.0.0.1:8808/u/im/f_test-1.html",
                shadowOf(chat).getNextStartedActivity().getStringExtra(LoadActivity.EXTRA_URL));

        partner("1").send("apply", "2", "我是小城", null, null);
        // An incoming application shows the accept bar at once.
        StandIn.await(() -> chat.mApplyFriendLayout.getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.tv_agree).performClick();
        // Agreeing hides the accept bar and shows the success toast; the add-friend bar then goes
        // away too.
        StandIn.await(() -> chat.mApplyFriendLayout.getVisibility() == View.GONE);
        assertEquals(chat.getString(R.string.add_friend_success), ShadowToast.getTextOfLatestToast());
        StandIn.await(() -> addBar.getVisibility() == View.GONE);

        // history: an application from the partner shows the accept bar while under five minutes old
        List<KumanMessage> sent = new CopyOnWriteArrayList<>();
        partner("2", sent).send("apply", "4", "我是阿梅", null, null);
        // Waiting for the partner's echo makes sure the application is in the history before user
        // 4 opens the chat.
        StandIn.await(() -> !sent.isEmpty());
        // Opening the chat after the application was sent still shows the accept bar, which comes
        // from the history alone.
        assertEquals(View.VISIBLE, open("4", "2").get().mApplyFriendLayout.getVisibility());
        KumanChatActivity old = open("3", "4").get();
        assertEquals(ChatContent.ContentType.APPLY, msg(old, rows(old) - 1).getChatContent().getContentType());
        // This history also ends in an application, yet the test expects no accept bar for it.
        assertEquals(View.GONE, old.mApplyFriendLayout.getVisibility());
    }
}
