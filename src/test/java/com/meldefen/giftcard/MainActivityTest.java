/*
 * Covers MainActivity's start-up and its main controls. These are the login redirect, the network
 * check, the version check against the server's init data, GCM registration, the review popup and
 * interstitial, the Kakao Story promotion and the init error. The tests also cover tab switching,
 * Back handling and the settings button. Most tests sign a user in through TestSupport, start the
 * activity and inspect started intents, alerts and toasts. A few tests temporarily change shared
 * server or system state and restore it in finally.
 */
package com.meldefen.giftcard;

import static com.meldefen.giftcard.TestSupport.alertMessage;
import static com.meldefen.giftcard.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meldefen.giftcard.manager.DataManager;
import com.meldefen.giftcard.manager.NetworkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import giftserver.GiftServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests change its init array and user records, and read them, to steer and check the
     * activity.
     */
    private GiftServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void startWithoutSessionGoesToLoginKeepingDeviceIdAndShortcut() throws Exception {
        // With no session, the start goes to LoginActivity but still creates a non-empty device
        // id.
        TestSupport.kakao(false, null);
        TestSupport.newProcess();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        String deviceId = DataManager.getInstance().getDeviceId();
        assertFalse(deviceId.isEmpty());

        // A second simulated process must reuse the stored device id. Over both starts, exactly
        // one shortcut-install broadcast is sent, so the shortcut is not added again.
        TestSupport.newProcess();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(second).getComponent().getClassName());
        assertEquals(deviceId, DataManager.getInstance().getDeviceId());
        int shortcuts = 0;
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                shortcuts++;
            }
        }
        assertEquals(1, shortcuts);
    }

    @Test
    public void startWithoutNetworkShowsAlertAndAsksNothing() throws Exception {
        TestSupport.kakao(false, null);
        TestSupport.newProcess();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isNetworkConnected reports false. Idling the main looper lets
        // the posted alert appear.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog first = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(main.getString(R.string.msg_app_error_network_not_connected), shadowOf(first).getMessage().toString());
        // a closed Kakao session would have led to LoginActivity, and init would have run
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(TestSupport.initDone());
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        // init[0] is the latest version the server reports. With "9.9.9" the update alert shows
        // init[2], and its positive button opens init[3] and finishes the activity. finally
        // restores the value even when an assertion fails.
        String latest = server.init[0];
        server.init[0] = "9.9.9";
        try {
            MainActivity main = TestSupport.startMain();
            assertEquals(server.init[2], alertMessage());
            TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Intent market = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals(server.init[3], market.getData().toString());
            assertTrue(main.isFinishing());
        } finally {
            server.init[0] = latest;
        }
    }

    @Test
    public void versionPartsCompareAsNumbers() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        Context app = RuntimeEnvironment.getApplication();
        // The installed version is "1.0.10" and the server's is "1.0.9". Compared part by part as
        // numbers, 10 beats 9, so no update alert shows. A plain string comparison would rank
        // "1.0.10" below "1.0.9".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.10";
        String latest = server.init[0];
        server.init[0] = "1.0.9";
        try {
            TestSupport.startMain();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.init[0] = latest;
        }
    }

    @Test
    public void sameVersionRegistersGcmWithServer() throws Exception {
        TestSupport.signedIn("1005", "행운이");
        TestSupport.startMain();
        // Runs the service the start launched, so the GCM id is obtained and then sent to the
        // server with the device id.
        TestSupport.runStartedService();

        String gcmId = DataManager.getInstance().getGcmId();
        assertFalse(gcmId.isEmpty());
        assertEquals(gcmId, server.user("1005").gcmId);
        assertEquals(DataManager.getInstance().getDeviceId(), server.user("1005").deviceId);
    }

    @Test
    public void reviewPopupFromSecondStartThenInterstitialOnceReviewed() throws Exception {
        TestSupport.signedIn("1003", "코인부자");
        // The first start shows no review popup. After a new process, the second start opens
        // ReviewActivity. User 1002's start shows the TNK interstitial toast instead.
        MainActivity first = TestSupport.startMain();
        assertNull(shadowOf(first).getNextStartedActivity());

        TestSupport.newProcess();
        MainActivity second = TestSupport.startMain();
        assertEquals(ReviewActivity.class.getName(), nextStarted(second).getComponent().getClassName());

        TestSupport.signedIn("1002", "알뜰왕");
        TestSupport.startMain();
        assertEquals("TNK interstitial ad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kakaoStoryChoiceAtSignupPostsPromotionOnce() throws Exception {
        TestSupport.signedIn("1004", "새싹");
        // A KasPosting of 1 makes the start post the promotion, show its toast and reset the flag
        // to 0, so the post is made only once.
        DataManager.getInstance().setKasPosting(1);
        TestSupport.startMain();
        assertEquals("홍보글이 카카오스토리에 포스팅 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataManager.getInstance().getKasPosting());
    }

    @Test
    public void serverErrorAtInitShowsAlert() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        // Clearing nm_instance makes the next use build a new NetworkManager. With giftcard.port
        // at 1, init fails and the network error alert shows. finally restores the port and clears
        // the instance again, so later tests rebuild it against the real server.
        Field instance = NetworkManager.class.getDeclaredField("nm_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("giftcard.port", "1");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(main.getString(R.string.msg_app_error_network), alertMessage());
        } finally {
            System.setProperty("giftcard.port", String.valueOf(server.port()));
            instance.set(null, null);
        }
    }

    @Test
    public void tabsSwitchPagesAndArtBackReturnsHomeThenAsksToExit() throws Exception {
        // Tab buttons switch the pager page and swap the selected and unselected artwork. Back
        // from another page returns to home. Back on home opens the recommended-apps dialog, where
        // cancel keeps the activity and the positive button finishes it.
        TestSupport.signedIn("1007", "다람쥐");
        final MainActivity main = TestSupport.startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.containerFragment);

        main.findViewById(R.id.btnTabbarRanking).performClick();
        assertEquals(MainActivity.FRAGMENT_RANKING, pager.getCurrentItem());
        assertEquals(R.drawable.main_subtab4_selected, art(main, R.id.btnTabbarRanking));
        assertEquals(R.drawable.main_subtab1, art(main, R.id.btnTabbarHome));

        // Home refreshes the points when it is selected again
        server.user("1007").point = 777;
        main.findViewById(R.id.btnTabbarHome).performClick();
        assertEquals(R.drawable.main_subtab1_selected, art(main, R.id.btnTabbarHome));
        assertEquals(R.drawable.main_subtab4, art(main, R.id.btnTabbarRanking));
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) main.findViewById(R.id.textCurrentPoint)).getText().toString().equals("777");
            }
        });

        main.findViewById(R.id.btnTabbarStore).performClick();
        back(main);
        assertEquals(MainActivity.FRAGMENT_HOME, pager.getCurrentItem());
        back(main);
        AlertDialog moreApps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("오늘의 추천앱", shadowOf(moreApps).getTitle().toString());
        assertEquals("취소", moreApps.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        back(main);
        moreApps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("종료", moreApps.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingButtonOpensHelp() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.btnSetting).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Returns the resource id the view's background was created from.
     */
    private static int art(MainActivity main, int buttonId) {
        return shadowOf(main.findViewById(buttonId).getBackground()).getCreatedFromResId();
    }

    /**
     * Only the key-down event is sent.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
