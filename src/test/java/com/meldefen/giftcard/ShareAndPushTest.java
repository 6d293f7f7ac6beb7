package com.meldefen.giftcard;

import static com.meldefen.giftcard.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.meldefen.giftcard.manager.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import giftserver.GiftServer;

/** Recommending the app, push messages and the popups they open. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPushTest {
    private GiftServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** A GCM message as GCM sends it to the app's receiver. */
    private static void push(String data) {
        // The broadcast is limited to the app's package, so only its own GCM receiver gets it;
        // runStartedService then handles the service intent that the receiver started.
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("data", data));
        TestSupport.runStartedService();
    }

    /**
     * Opens the popup main just started, taps one button, checks that the popup closes and hands
     * its result code and intent back to main. Returns what main starts in response, or null when
     * the choice starts nothing.
     */
    private static Intent choose(MainActivity main, Class<? extends Activity> popupType, int buttonId) throws Exception {
        Intent request = nextStarted(main);
        Activity popup = TestSupport.launch(popupType, request);
        popup.findViewById(buttonId).performClick();
        assertTrue(popup.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // Idling runs anything main posted while handling the result before its next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void recommendSharesToKakaoTalkOrPostsToKakaoStory() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        MainActivity main = TestSupport.startMain();

        main.findViewById(R.id.btnInviteFriend).performClick();
        // The plain confirm button closes the popup without sharing anything.
        assertNull(choose(main, RecommendActivity.class, R.id.btnRecomConfirm));

        main.findViewById(R.id.btnInviteFriend).performClick();
        Intent share = choose(main, RecommendActivity.class, R.id.btnPointKakaotalk);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the recommend message, a blank line, then the recommender tag with
        // the signed-in nickname.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                main.getString(R.string.recom_app_msg) + "\n\n[추천인 : 알뜰왕]"));

        // Clearing the log makes the KakaoStory entries count from this post only, so the indexes
        // below refer to this upload and post.
        ShadowLog.clear();
        main.findViewById(R.id.btnInviteFriend).performClick();
        assertNull(choose(main, RecommendActivity.class, R.id.btnPointKakaostory));
        assertEquals("홍보글이 카카오스토리에 포스팅 되었습니다.", ShadowToast.getTextOfLatestToast());
        String upload = ShadowLog.getLogsForTag("KakaoStory").get(1).msg;
        // The upload line has the form "upload: [path]", and cutting off the prefix and the
        // closing bracket leaves the path of the image copy.
        String copy = upload.substring("upload: [".length(), upload.length() - 1);
        assertTrue(copy.startsWith(new File(main.getCacheDir(), "story").getAbsolutePath()));
        // The copy lies under the cache's story folder and has been deleted by the time posting is
        // done.
        assertFalse(new File(copy).exists());
        String post = ShadowLog.getLogsForTag("KakaoStory").get(2).msg;
        // The post holds the message, the tag and the recommender on separate lines, then the exec
        // parameters and the copy as its only image.
        assertTrue(post.contains(main.getString(R.string.recom_app_msg) + "\n" + main.getString(R.string.recom_app_tag)
                + "\n[추천인 : 알뜰왕] | exec=place=1111 | images=[" + copy + "]"));
    }

    @Test
    public void pushUnregistrationAndMessages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives user 1006 matching gcm ids in the app and on the server, so unregistering has
        // something to clear.
        DataManager.getInstance().setUserID("1006");
        DataManager.getInstance().setDeviceId("device-1006");
        DataManager.getInstance().setGcmId("gcm-1006");
        server.user("1006").gcmId = "gcm-1006";
        GCMRegistrar.unregister(app);
        TestSupport.runStartedService();
        // After unregistration the server's gcm id and the app's gcm and device ids are all empty
        // strings.
        assertEquals("", server.user("1006").gcmId);
        assertEquals("", DataManager.getInstance().getGcmId());
        assertEquals("", DataManager.getInstance().getDeviceId());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Messages have the form "title#text". Two pushes leave one notification because both are
        // posted under id 30101, so the second replaces the first.
        push("공지#첫 소식");
        push("공지#내용");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getNotification(30101);
        assertEquals("공지", shadowOf(notification).getContentTitle().toString());
        assertEquals("내용", shadowOf(notification).getContentText().toString());
        // The notification's pending intent opens MainActivity with the title and the message as
        // extras, the same extras the popup tests below pass in by hand.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("공지", open.getStringExtra("NotificationTitle"));
        assertEquals("내용", open.getStringExtra("NotificationMessage"));

        // A message without '#' becomes the title and is still posted under the same id.
        push("점검 안내");
        assertEquals("점검 안내", shadowOf(shadowOf(nm).getNotification(30101)).getContentTitle().toString());
    }

    @Test
    public void pushedNoticeShowsOnceAndClosesOnButtonOrBack() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        // A MainActivity started with these extras opens the notice popup.
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("NotificationTitle", "공지").putExtra("NotificationMessage", "점검 안내");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, pushed).setup();
        MainActivity main = controller.get();
        NoticeActivity notice = TestSupport.launch(NoticeActivity.class, nextStarted(main));
        assertEquals("공지", ((TextView) notice.findViewById(R.id.textNoticeTitle)).getText().toString());
        assertEquals("점검 안내", ((TextView) notice.findViewById(R.id.textNoticeContent)).getText().toString());
        notice.findViewById(R.id.btnNoticeConfirm).performClick();
        assertTrue(notice.isFinishing());
        // Confirm closes the popup with a fade-out exit transition.
        assertEquals(R.anim.fade_out, shadowOf(notice).getPendingTransitionExitAnimationResourceId());

        // Pausing and resuming main must not show the same notice again.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());

        // NoticeLongActivity also closes on Back, and it does so even without extras.
        NoticeLongActivity notice2 = TestSupport.launch(NoticeLongActivity.class, new Intent());
        notice2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(notice2.isFinishing());
    }

    @Test
    public void pushedPointsOpenPointPopupWhoseButtonsShare() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        // With this title main opens PointActivity rather than NoticeActivity, and the popup shows
        // 150 for "150코인 지급".
        Intent pushed = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("NotificationTitle", "[포인트적립] 친구 추천").putExtra("NotificationMessage", "150코인 지급");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, pushed).setup().get();
        Intent request = nextStarted(main);
        PointActivity point = TestSupport.launch(PointActivity.class, request);
        assertEquals("150", ((TextView) point.findViewById(R.id.textPointReceived)).getText().toString());
        point.findViewById(R.id.btnPointKakaotalk).performClick();
        // The KakaoTalk button's result makes main start a share intent, just as the recommend
        // popup's button does.
        shadowOf(main).receiveResult(request, shadowOf(point).getResultCode(), shadowOf(point).getResultIntent());
        assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());
    }
}
