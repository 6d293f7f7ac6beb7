/*
 * Stand-in for the Kakao SDK's profile request callback (a sign-in service, not rebuilt here).
 */
package com.kakao;

public abstract class MeResponseCallback {
    protected abstract void onSuccess(UserProfile userProfile);

    protected abstract void onNotSignedUp();

    protected abstract void onSessionClosedFailure(APIErrorResult errorResult);

    protected abstract void onFailure(APIErrorResult errorResult);
}
