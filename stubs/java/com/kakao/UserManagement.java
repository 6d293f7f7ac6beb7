/*
 * Stand-in for the Kakao SDK's user management (a sign-in service, not rebuilt here). It keeps the
 * one signed-up user of this process, an id and the properties given, and answers for it while the
 * session is open.
 */
package com.kakao;

import java.util.Map;

public class UserManagement {
    private static UserProfile signedUpUser = null;
    private static long nextUserId = System.currentTimeMillis();

    public static void requestMe(MeResponseCallback callback) {
        if (Session.getCurrentSession().isClosed()) {
            callback.onSessionClosedFailure(new APIErrorResult("session is closed"));
        } else if (signedUpUser == null) {
            callback.onNotSignedUp();
        } else {
            callback.onSuccess(signedUpUser);
        }
    }

    public static void requestSignup(SignupResponseCallback callback, Map<String, String> properties) {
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
    public static void requestUnlink(UnlinkResponseCallback callback) {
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
}
