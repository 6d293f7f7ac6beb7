/*
 * Stand-in for the Kakao SDK's exception type (a sign-in service, not rebuilt here).
 */
package com.kakao.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
