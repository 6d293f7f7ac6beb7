/*
 * Stand-in for the Kakao SDK's session callback (a sign-in service, not rebuilt here).
 */
package com.kakao;

import com.kakao.exception.KakaoException;

public interface SessionCallback {
    void onSessionOpened();

    void onSessionClosed(KakaoException exception);

    void onSessionOpening();
}
