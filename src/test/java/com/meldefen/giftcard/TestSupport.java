package com.meldefen.giftcard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.meldefen.giftcard.manager.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import giftserver.GiftServer;

/**
 * Shared test set-up: one server stand-in for the JVM, reached through the app's own setting, and
 * helpers to wait for the app's AsyncTasks and to follow the activities it starts.
 */
final class TestSupport {
    private static GiftServer server;

    /** Starts the server stand-in once and points NetworkManager at it; call before the app runs. */
    static GiftServer server() throws Exception {
        if (server == null) {
            server = new GiftServer("stubs/server/seed.txt").start(0);
            System.setProperty("giftcard.host", "127.0.0.1");
            System.setProperty("giftcard.port", String.valueOf(server.port()));
        }
        DataManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another one and gives that intent. */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Waits for an alert dialog to show and gives its message. */
    static String alertMessage() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Starts the activity an intent names, as Android would. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private TestSupport() {
    }
}
