package com.meldefen.giftcard;

import static com.meldefen.giftcard.TestSupport.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.meldefen.giftcard.manager.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import giftserver.GiftServer;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    private GiftServer server;
    private SignupActivity signup;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Opens the Kakao session with no user signed up, so every test starts from a new account.
        TestSupport.kakao(true, null);
        signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Lets work posted during setup run before any test taps a button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String confirm(String nickname, String recommend) throws Exception {
        // Dismissing the previous alert makes alertMessage wait for the alert this tap raises
        // instead of returning the old one.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        ((EditText) signup.findViewById(R.id.editTextNickname)).setText(nickname);
        ((EditText) signup.findViewById(R.id.editTextRecommend)).setText(recommend);
        signup.findViewById(R.id.btnSignupConfirm).performClick();
        return alertMessage();
    }

    @Test
    public void localChecksOfNicknameAndRecommender() throws Exception {
        // A two-letter nickname and a two-letter recommender are refused. Three letters pass both
        // length checks, and then a recommender equal to the nickname is refused.
        assertEquals(signup.getString(R.string.login_msg_err_nickname_length), confirm("ab", ""));
        assertEquals(signup.getString(R.string.login_msg_err_recommend_length), confirm("abc", "xy"));
        assertEquals(signup.getString(R.string.login_msg_err_nickname_recommend_same), confirm("abc", "abc"));
    }

    @Test
    public void serverRefusesNicknameInUseAndUnknownRecommender() throws Exception {
        // 알뜰왕 is a seed user's nickname, and 없는사람 is not the nickname of any seed user.
        assertEquals(signup.getString(R.string.login_msg_err_duplicate_nickname), confirm("알뜰왕", ""));
        assertEquals(signup.getString(R.string.login_msg_err_no_recommend), confirm("처음이에요", "없는사람"));
    }

    @Test
    public void signupRegistersUserAndOpensMain() throws Exception {
        // A time-based suffix keeps the nickname unused even when the server, shared for the whole
        // JVM, already holds users from earlier tests.
        String nickname = "신입" + (System.nanoTime() % 100000);
        signup.findViewById(R.id.btnSignupCheck3).performClick();
        ((EditText) signup.findViewById(R.id.editTextNickname)).setText(nickname);
        ((EditText) signup.findViewById(R.id.editTextRecommend)).setText("코인부자");
        signup.findViewById(R.id.btnSignupConfirm).performClick();

        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(signup).getComponent().getClassName());
        // The new user is looked up by the Kakao user id that the activity kept.
        GiftServer.User user = server.user(String.valueOf(signup.kakao_userId));
        assertEquals(nickname, user.nickname);
        assertEquals("코인부자", user.recommend);
        assertEquals(1, DataManager.getInstance().getKasPosting());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        // Back only raises the exit question, and the screen stays open until it is answered.
        signup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(signup.getString(R.string.exit_app), alertMessage());
        assertFalse(signup.isFinishing());
    }
}
