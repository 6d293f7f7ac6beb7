/*
 * Exercises LoginActivity's two agreement checks, the Kakao login that follows, and the
 * privacy-terms link. Each test builds the activity against the test server and the Kakao stub set
 * up in setUp.
 */
package com.meldefen.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() throws Exception {
        // Starts the test server and sets the Kakao stub with kakao(false, null) before each test.
        TestSupport.server();
        TestSupport.kakao(false, null);
    }

    @Test
    public void agreementsGateLoginThenSessionLeadsToSignup() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View gate = login.findViewById(R.id.btnAgreementCheck);
        // With neither box checked, the gate answers with the first agreement's error.
        gate.performClick();
        assertEquals(login.getString(R.string.login_msg_err_agreement1), TestSupport.alertMessage());

        // Checking the first box leaves the gate visible, and its error moves on to the second
        // agreement.
        login.findViewById(R.id.btnSignupCheck1).performClick();
        assertEquals(View.VISIBLE, gate.getVisibility());
        gate.performClick();
        assertEquals(login.getString(R.string.login_msg_err_agreement2), TestSupport.alertMessage());

        // Once both boxes are checked the gate is GONE, so the Kakao login button can be reached.
        // Its click starts SignupActivity and finishes the login screen.
        login.findViewById(R.id.btnSignupCheck2).performClick();
        assertEquals(View.GONE, gate.getVisibility());
        login.findViewById(R.id.com_kakao_login).performClick();
        assertEquals(SignupActivity.class.getName(), TestSupport.nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void privacyLabelShowsServerTerms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The privacy label opens NoticeLongActivity. Launching that intent shows the label's
        // title and the terms text it loads from the server.
        login.findViewById(R.id.textSignupAgreement1).performClick();

        Intent next = TestSupport.nextStarted(login);
        assertEquals(NoticeLongActivity.class.getName(), next.getComponent().getClassName());
        NoticeLongActivity notice = TestSupport.launch(NoticeLongActivity.class, next);
        assertEquals(login.getString(R.string.login_agreement_private),
                ((TextView) notice.findViewById(R.id.textNoticeTitle)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.textNoticeContent)).getText().toString()
                .startsWith("개인정보 취급방침: 기프트카드는"));
    }
}
