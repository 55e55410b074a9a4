/*
 * Checks that NetworkReceiver.start posts a connect or a disconnect EventBus event that matches
 * the current connectivity. The test object subscribes to both event types and appends them to one
 * list in arrival order, so the last element tells which event the latest start produced. It
 * registers before the first start and unregisters in finally, so a failing assertion does not
 * leave it on the default bus for later tests.
 */
package cn.calsaza.uikit.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.calsaza.nativeui.common.event.EventOnConnectNetWork;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onConnect(EventOnConnectNetWork event) {
        events.add(event);
    }

    @Subscribe
    public void onDisconnect(EventOnDisconnectNetwork event) {
        events.add(event);
    }

    @Test
    public void startPostsConnectedThenDisconnected() {
        Context context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        try {
            NetworkReceiver.start(context);
            // Runs the tasks queued on the main looper, so an event posted there is in the list
            // before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(events.get(events.size() - 1) instanceof EventOnConnectNetWork);

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Both the active network info and the network list are cleared, so the receiver sees
            // no connection whichever connectivity API it queries.
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(cm).clearAllNetworks();
            NetworkReceiver.start(context);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(events.get(events.size() - 1) instanceof EventOnDisconnectNetwork);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
