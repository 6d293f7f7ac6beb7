package com.meldefen.giftcard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.kakao.APIErrorResult;
import com.kakao.Session;
import com.kakao.SignupResponseCallback;
import com.kakao.UnlinkResponseCallback;
import com.kakao.UserManagement;
import com.meldefen.giftcard.manager.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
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
            server = new GiftServer(GiftServer.SEED).start(0);
            System.setProperty("giftcard.host", "127.0.0.1");
            System.setProperty("giftcard.port", String.valueOf(server.port()));
        }
        DataManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        return server;
    }

    /**
     * Puts the Kakao stand-in in a known state through the calls the app makes: unlinks any user
     * and closes the session, then opens it and signs up a user with the nickname when asked.
     */
    static void kakao(boolean open, String signedUpNickname) {
        Session session = Session.getCurrentSession();
        if (session.isClosed()) {
            session.open();
        }
        UserManagement.requestUnlink(new UnlinkResponseCallback() {
            protected void onSuccess(long userId) {
            }

            protected void onSessionClosedFailure(APIErrorResult errorResult) {
            }

            protected void onFailure(APIErrorResult errorResult) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        if (!session.isClosed()) {
            session.close();
        }
        if (open) {
            session.open();
        }
        if (signedUpNickname != null) {
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("brx_nickname", signedUpNickname);
            UserManagement.requestSignup(new SignupResponseCallback() {
                protected void onSuccess(long userId) {
                }

                protected void onSessionClosedFailure(APIErrorResult errorResult) {
                }

                protected void onFailure(APIErrorResult errorResult) {
                }
            }, properties);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A returning user of the seed as the app keeps it, signed in with Kakao, and the next
     * MainActivity counted as a new start of the app.
     */
    static void signedIn(String userId, String nickname) throws Exception {
        kakao(true, nickname);
        DataManager.getInstance().setUserID(userId);
        DataManager.getInstance().setNickname(nickname);
        newProcess();
    }

    /** MainActivity's init runs once a process; this lets the next start count as a new one. */
    static void newProcess() throws Exception {
        Field statusInit = MainActivity.class.getDeclaredField("statusInit");
        statusInit.setAccessible(true);
        statusInit.setBoolean(null, false);
    }

    /** Whether MainActivity's init has run in this process. */
    static boolean initDone() throws Exception {
        Field statusInit = MainActivity.class.getDeclaredField("statusInit");
        statusInit.setAccessible(true);
        return statusInit.getBoolean(null);
    }

    /** Waits until MainActivity's init has run. */
    static void waitForInit() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return initDone();
            }
        });
    }

    /** Starts MainActivity from the launcher and waits until its init has run. */
    static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForInit();
        return main;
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

    /** Taps a button of the latest alert dialog; the dialog hands the tap on through the looper. */
    static void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The receiver's broadcast reached, the app's service handles the intent it was started with. */
    static void runStartedService() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GCMIntentService.class, service).create().get().onHandleIntent(service);
    }

    /** Starts the activity an intent names, as Android would. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private TestSupport() {
    }
}
