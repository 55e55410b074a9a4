/*
 * Robolectric base for the chat screen tests. Each test starts the relay with StandIn.server, then
 * opens chat screens and connects partner clients through the helpers below. The helpers record
 * every screen and client they create, and closeAll tears them down after the test. The static
 * helpers read a screen's state: the row count from its adapter, a laid-out row view, and the
 * adapter's message list and private fields, read by reflection.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calsaza.StandIn;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Chat screen tests' base: opens KumanChatActivity the way the app does, connects partners (other
 * users on the stand-in relay, through the app's own KumanIMClient) and closes all after each test.
 */
public abstract class ChatScreens {
    /**
     * Every screen that open() builds is kept here, so closeAll can destroy the ones still alive
     * after the test.
     */
    private final List<ActivityController<KumanChatActivity>> screens = new ArrayList<>();
    /**
     * Every client that partner() connects is kept here, so each one is disconnected after the
     * test.
     */
    private final List<KumanIMClient> partners = new ArrayList<>();

    @Before
    public void startServer() {
        StandIn.server();
    }

    @After
    public void closeAll() {
        for (ActivityController<KumanChatActivity> screen : screens) {
            // A test may destroy a screen itself, as the push-status test does, so only the
            // screens still alive are driven down to destroyed.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        for (KumanIMClient partner : partners) {
            // Partners are disconnected only after all screens are gone; null is passed as the
            // listener argument.
            partner.disconnect(null);
        }
    }

    /**
     * Turns an AtomicReference into a callback. Success stores the value, and a StandIn.await can
     * wait on that. Failure raises AssertionError with the error's message, so a refused request
     * fails the test instead of leaving the reference null.
     */
    static <T> HNCallback<T, HNError> into(AtomicReference<T> result) {
        return new HNCallback<T, HNError>() {
            @Override
            public void onSuccess(T t) {
                result.set(t);
            }

            @Override
            public void onFail(HNError error) {
                throw new AssertionError(error.msg());
            }
        };
    }

    /** The chat of sendId with targetId, open once its first history page is in. */
    ActivityController<KumanChatActivity> open(String sendId, String targetId) {
        // A plain launcher activity lets KumanChatActivity.open build its intent the way the app
        // does. The started intent is then taken from the launcher's shadow, so the chat gets
        // exactly those extras.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        KumanChatActivity.open(launcher, new KMUserInfo(sendId, "", ""), new KMUserInfo(targetId, "", ""));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // setup() runs create, start and resume. The screen is recorded before the wait, so it is
        // torn down even if the wait fails.
        ActivityController<KumanChatActivity> screen = Robolectric.buildActivity(KumanChatActivity.class, intent).setup();
        screens.add(screen);
        // The cast unboxes the private mIsPullMsg field, so the screen must set it to a boolean. A
        // chat whose token is refused must set it too, and the unknown-user check relies on that.
        StandIn.await(() -> (boolean) field(screen.get(), "mIsPullMsg"));
        return screen;
    }

    /** Connects userId to the relay; what it receives lands in received. */
    KumanIMClient partner(String userId, List<KumanMessage> received) {
        AtomicReference<HNTokenResp> token = new AtomicReference<>();
        // The user id must parse as an int, or NumberFormatException is thrown. The token response
        // supplies the server, token and access key id that the client is built from.
        new HNChatClientFactory().requestKumanToken(Integer.parseInt(userId), into(token));
        StandIn.await(() -> token.get() != null);
        // A one-element array lets the anonymous listener set a flag that the await lambda below
        // can read.
        boolean[] open = {false};
        KumanIMClient client = new KumanIMClient(token.get().getServer(), token.get().getToken(),
                token.get().getAccessKeyId(), received::add);
        client.connect(new KumanIMClient.OnConnectListener() {
            @Override
            public void onConnected() {
                open[0] = true;
            }

            @Override
            public void onDisconnect() {
            }
        });
        // The client is recorded before the wait, so a connection that never opens is still
        // disconnected in closeAll.
        partners.add(client);
        StandIn.await(() -> open[0]);
        return client;
    }

    KumanIMClient partner(String userId) {
        return partner(userId, new CopyOnWriteArrayList<>());
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class itself. A field declared in a
            // superclass is therefore not found, and the lookup ends in AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int rows(KumanChatActivity chat) {
        return chat.mChatAdapter.getItemCount();
    }

    /** The row at position, laid out (the list is made tall enough to bind every row). */
    static View row(Activity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.recycler_chat);
        // The list is measured and laid out in an exact 720 by 60000 pixel box so that it binds
        // every row. For a position left unbound, findViewHolderForAdapterPosition returns null,
        // and reading itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 60000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static HNChatMsg msg(KumanChatActivity chat, int position) {
        @SuppressWarnings("unchecked")
        List<HNChatMsg> list = (List<HNChatMsg>) field(chat.mChatAdapter, "mChatList");
        return list.get(position);
    }
}
