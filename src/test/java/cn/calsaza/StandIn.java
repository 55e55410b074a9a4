package cn.calsaza;

import android.os.Looper;

import cn.calsaza.standin.SiteServer;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in site server on the app's configured port (started once per JVM),
 * and a wait that runs the main looper until an asynchronous answer has arrived.
 */
public final class StandIn {
    private static SiteServer server;

    private StandIn() {
    }

    /**
     * Synchronized so callers on several threads start only one server.
     */
    public static synchronized void server() {
        if (server == null) {
            // Port 8808 must match the app's configured site address, as in StartTest's SITE.
            server = SiteServer.start(8808);
        }
    }

    /** Stops the server (for a failed load); server() starts it again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idles the main looper between checks so callbacks posted by the answer run.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Fails after 10 seconds; an interrupt returns without the assertion.
        assertTrue("timed out", done.getAsBoolean());
    }
}
