/*
 * Stand-in for the GCM client library (a push service, not rebuilt here). It keeps the
 * registration id in its own preferences and, as GCM would, answers register and unregister with a
 * REGISTRATION broadcast to the app's GCM receiver.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = "gcm-" + UUID.randomUUID();
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
        deliver(context, new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK).putExtra(EXTRA_REGISTRATION_ID, regId));
    }

    public static void unregister(Context context) {
        deliver(context, new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK).putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
    }

    /**
     * Called once GCM has confirmed the unregistration; gives the id that was kept.
     */
    static String clearRegistrationId(Context context) {
        String regId = getRegistrationId(context);
        preferences(context).edit().remove(PROPERTY_REG_ID).commit();
        return regId;
    }

    private static void deliver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
