/*
 * Stand-in for the Kakao SDK's user management (a sign-in service, not rebuilt here). It keeps the
 * one signed-up user of this process, an id and the properties given, and answers for it while the
 * session is open. As the real requests go over the network, each answer comes later on the main
 * thread.
 */
package com.kakao;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class UserManagement {
    private static UserProfile signedUpUser = null;
    private static long nextUserId = System.currentTimeMillis();

    public static void requestMe(final MeResponseCallback callback) {
        later(new Runnable() {
            @Override
            public void run() {
                answerMe(callback);
            }
        });
    }

    private static void answerMe(MeResponseCallback callback) {
        if (Session.getCurrentSession().isClosed()) {
            callback.onSessionClosedFailure(new APIErrorResult("session is closed"));
        } else if (signedUpUser == null) {
            callback.onNotSignedUp();
        } else {
            callback.onSuccess(signedUpUser);
        }
    }

    public static void requestSignup(final SignupResponseCallback callback, final Map<String, String> properties) {
        later(new Runnable() {
            @Override
            public void run() {
                answerSignup(callback, properties);
            }
        });
    }

    private static void answerSignup(SignupResponseCallback callback, Map<String, String> properties) {
        if (Session.getCurrentSession().isClosed()) {
            callback.onSessionClosedFailure(new APIErrorResult("session is closed"));
        } else if (signedUpUser != null) {
            callback.onFailure(new APIErrorResult("already signed up"));
        } else {
            signedUpUser = new UserProfile(nextUserId++, properties);
            callback.onSuccess(signedUpUser.getId());
        }
    }

    /**
     * Drops the signed-up user and closes the session.
     */
    public static void requestUnlink(final UnlinkResponseCallback callback) {
        later(new Runnable() {
            @Override
            public void run() {
                answerUnlink(callback);
            }
        });
    }

    private static void answerUnlink(UnlinkResponseCallback callback) {
        if (Session.getCurrentSession().isClosed()) {
            callback.onSessionClosedFailure(new APIErrorResult("session is closed"));
        } else if (signedUpUser == null) {
            callback.onFailure(new APIErrorResult("not signed up"));
        } else {
            long userId = signedUpUser.getId();
            signedUpUser = null;
            Session.getCurrentSession().close();
            callback.onSuccess(userId);
        }
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
