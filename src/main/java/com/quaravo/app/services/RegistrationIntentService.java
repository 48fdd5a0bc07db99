package com.quaravo.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.quaravo.app.QuickstartPreferences;

/**
 * Started by HomeActivity when Play services are available. Gets the messaging token and keeps it
 * in the default preferences, from where NetUtil.getLogin sends it with appLogin as
 * registration_id; then tells HomeActivity by a local broadcast.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /** The messaging sender id: none is in the code, a placeholder like the app's other credentials. */
    private static final String SENDER_ID = "GCM_SENDER_ID";

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * IntentService runs this on its own worker thread, one intent at a time, so the blocking
     * getToken call can run here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Nothing is caught here: if getToken throws, no preference is written and no broadcast is
        // sent.
        InstanceID instanceID = InstanceID.getInstance(this);
        // "GCM" is the messaging scope of the token.
        String token = instanceID.getToken(SENDER_ID, "GCM");

        // The token reaches the server with the next appLogin.
        sharedPreferences.edit()
                .putString(QuickstartPreferences.TOKEN, token)
                .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true)
                .apply();

        // apply updates the in-memory preferences at once, so a receiver reading them after this
        // broadcast already sees the token.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
