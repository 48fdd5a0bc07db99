/*
 * Stand-in for Google Play services (com.google.android.gms.gcm.GcmListenerService), which no
 * registry this build reaches serves. A plain started Service: each start delivers one message,
 * taken from the starting intent's extras (sender in the extra "from", the data = the extras).
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /**
     * Called for each message that reaches the service.
     *
     * @param from sender of the message
     * @param data the message's key/value pairs
     */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start is a message; the library checks action.
        onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
