/*
 * Stand-in for the NAS offerwall SDK (an ad service, not rebuilt here): opening the wall shows a
 * toast naming it and the user id.
 */
package com.nextapps.naswall;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class NASWall {
    public static void init(Activity activity, boolean testMode) {
    }

    public static void open(Context context, String userData) {
        Toast.makeText(context, "NAS offerwall: " + userData, Toast.LENGTH_SHORT).show();
    }
}
