/*
 * Stand-in for the Kakao SDK's logger (a sign-in service, not rebuilt here): writes to the Android
 * log under the tag "Kakao".
 */
package com.kakao.helper;

import android.util.Log;

public class Logger {
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void d(String message) {
        Log.d("Kakao", message);
    }
}
