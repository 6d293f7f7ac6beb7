/*
 * Stand-in for the Kakao SDK's sign-up template activity (a sign-in service, not rebuilt here): it
 * asks for the profile and hands the answer to the subclass.
 */
package com.kakao.template.loginbase;

import android.app.Activity;
import android.os.Bundle;

import com.kakao.APIErrorResult;
import com.kakao.MeResponseCallback;
import com.kakao.UserManagement;
import com.kakao.UserProfile;

public abstract class SampleSignupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            protected void onSuccess(UserProfile userProfile) {
                redirectMainActivity();
            }

            @Override
            protected void onNotSignedUp() {
                showSignup();
            }

            @Override
            protected void onSessionClosedFailure(APIErrorResult errorResult) {
                redirectLoginActivity();
            }

            @Override
            protected void onFailure(APIErrorResult errorResult) {
                redirectLoginActivity();
            }
        });
    }

    protected abstract void redirectLoginActivity();

    protected abstract void redirectMainActivity();

    protected abstract void showSignup();
}
