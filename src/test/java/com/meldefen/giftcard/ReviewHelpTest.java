package com.meldefen.giftcard;

import static com.meldefen.giftcard.TestSupport.alertMessage;
import static com.meldefen.giftcard.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import giftserver.GiftServer;

/** The review popup and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class ReviewHelpTest {
    private GiftServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void reviewConfirmOpensStoreAndRecordsReview() throws Exception {
        TestSupport.signedIn("1005", "행운이");
        MainActivity main = TestSupport.startMain();
        // Starting the popup for a result through main records the request intent, so the same
        // request can be replayed to both popup instances below.
        main.startActivityForResult(new Intent(main, ReviewActivity.class), MainActivity.REQ_REVIEW_ACTIVITY);
        Intent request = nextStarted(main);

        ReviewActivity back = TestSupport.launch(ReviewActivity.class, request);
        // The first instance checks that leaving with Back returns RESULT_CANCELED and that main
        // starts nothing for a cancel.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A fresh instance is built for the same request, because the first one has already
        // finished.
        ReviewActivity review = TestSupport.launch(ReviewActivity.class, request);
        review.findViewById(R.id.btnReviewConfirm).performClick();
        // Passing on the code that the confirm button set lets main react as on a real return,
        // which is to open the store URL.
        shadowOf(main).receiveResult(request, shadowOf(review).getResultCode(), null);
        assertEquals(main.getString(R.string.app_url), shadowOf(main).getNextStartedActivity().getDataString());
        // The review flag is written on the server asynchronously, so this polls until user 1005's
        // reviewEnable becomes 1 instead of asserting at once.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.user("1005").reviewEnable == 1;
            }
        });
    }

    @Test
    public void helpMailsAndShowsTerms() throws Exception {
        TestSupport.signedIn("1002", "알뜰왕");
        HelpActivity help = TestSupport.launch(HelpActivity.class, new Intent());
        // The Q&A button wraps an ACTION_SEND mail in a chooser, so the mail is read back from the
        // chooser's EXTRA_INTENT.
        help.findViewById(R.id.btnBGQnA).performClick();
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject is the app name in brackets followed by the signed-in nickname, with no
        // space between them.
        assertEquals("[" + help.getString(R.string.app_name) + "]알뜰왕", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        help.findViewById(R.id.btnBGAgreement).performClick();
        // Each terms button starts NoticeLongActivity, and launching it from the captured intent
        // shows which title and text that intent carries.
        NoticeLongActivity terms = TestSupport.launch(NoticeLongActivity.class, nextStarted(help));
        assertEquals(help.getString(R.string.login_agreement_service),
                ((TextView) terms.findViewById(R.id.textNoticeTitle)).getText().toString());
        assertTrue(((TextView) terms.findViewById(R.id.textNoticeContent)).getText().toString().startsWith("서비스 이용약관:"));
        help.findViewById(R.id.btnBGPrivate).performClick();
        terms = TestSupport.launch(NoticeLongActivity.class, nextStarted(help));
        assertTrue(((TextView) terms.findViewById(R.id.textNoticeContent)).getText().toString().startsWith("개인정보 취급방침:"));
    }

    @Test
    public void signoutAsksThenRemovesUserUnregistersAndClosesMain() throws Exception {
        TestSupport.signedIn("1008", "떠나요");
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.btnSetting).performClick();
        Intent request = nextStarted(main);
        HelpActivity help = TestSupport.launch(HelpActivity.class, request);

        help.findViewById(R.id.btnBGSignout).performClick();
        // Answering no must leave user 1008 on the server.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(server.user("1008"));

        // Clearing earlier started services leaves the unregistration intent as the next one to be
        // read.
        shadowOf(help.getApplication()).clearStartedServices();
        help.findViewById(R.id.btnBGSignout).performClick();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(help.getString(R.string.setting_signout_complete), alertMessage());
        assertNull(server.user("1008"));
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        // Idling lets the queued REGISTRATION broadcast reach the receiver, which starts the
        // service intent read below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent unregistration = shadowOf(help.getApplication()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", unregistration.getAction());
        assertNotNull(unregistration.getStringExtra("unregistered"));

        // Main finishes only after it receives the help screen's RESULT_OK for the setting
        // request.
        assertFalse(main.isFinishing());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }
}
