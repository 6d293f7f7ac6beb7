/*
 * Stand-in for the IgaWorks promotion ads (an ad service, not rebuilt here): showing one shows a
 * toast naming the spot and the user id.
 */
package com.igaworks.promotion;

import android.app.Activity;
import android.widget.Toast;

import com.igaworks.IgawCommon;

public class IgawPromotion {
    public static void showAD(String spotKey, Activity activity) {
        Toast.makeText(activity, "IgaWorks promotion " + spotKey + ": " + IgawCommon.getUserId(), Toast.LENGTH_SHORT).show();
    }
}
