/*
 * Stand-in for the IgaWorks AdPopcorn offerwall (an ad service, not rebuilt here): opening it shows
 * a toast naming the wall and the user id.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.widget.Toast;

import com.igaworks.IgawCommon;

public class IgawAdpopcorn {
    public static void openOfferWall(Context context) {
        Toast.makeText(context, "AdPopcorn offerwall: " + IgawCommon.getUserId(), Toast.LENGTH_SHORT).show();
    }
}
