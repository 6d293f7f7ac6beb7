/*
 * Stand-in for the TNK ad SDK (an ad service, not rebuilt here). The offerwall and the
 * interstitial show a toast naming them (the wall with the user name); the more-apps dialog shows
 * the given title and buttons and reports close type 0 for the cancel button and 2 for the exit
 * button.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class TnkSession {
    public static final int CLOSE_SIMPLE = 0;
    public static final int CLOSE_EXIT = 2;

    private static String userName = "";

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static void showAdList(Activity activity) {
        Toast.makeText(activity, "TNK offerwall: " + userName, Toast.LENGTH_SHORT).show();
    }

    public static void prepareInterstitialAd(Activity activity, String logicName) {
    }

    public static void showInterstitialAd(Activity activity) {
        Toast.makeText(activity, "TNK interstitial ad", Toast.LENGTH_SHORT).show();
    }

    public static void showMoreAppsWithButtons(Activity activity, String title, String closeText, String exitText,
                                               final TnkAdListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setNegativeButton(closeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClose(CLOSE_SIMPLE);
                    }
                })
                .setPositiveButton(exitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClose(CLOSE_EXIT);
                    }
                })
                .show();
        listener.onShow();
    }
}
