package com.meldefen.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
        TestSupport.server();
    }

    @Test
    public void privacyLabelShowsServerTerms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
