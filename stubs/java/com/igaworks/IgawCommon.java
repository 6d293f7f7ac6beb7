/*
 * Stand-in for the IgaWorks SDK (an ad service, not rebuilt here): sessions do nothing; the user id
 * is kept for the walls to show.
 */
package com.igaworks;

import android.app.Activity;

public class IgawCommon {
    private static String userId = "";

    public static void startApplication(Activity activity) {
    }

    public static void startSession(Activity activity) {
    }

    public static void endSession() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
