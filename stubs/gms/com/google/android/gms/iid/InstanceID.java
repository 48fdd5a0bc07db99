/*
 * Stand-in for Google Play services (com.google.android.gms.iid.InstanceID), which no registry
 * this build reaches serves. The messaging token is a random UUID made once per install and kept
 * in the app's own preferences; nothing is asked of any server.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.stand_in";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /**
     * The install's token; the sender and the scope do not change it.
     */
    public String getToken(String authorizedEntity, String scope) {
        // Arguments ignored; Play services issues per-sender tokens from its servers.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
