/*
 * Stand-in for the Kakao SDK's parameter exception (a sign-in and sharing service, not rebuilt
 * here).
 */
package com.kakao;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
