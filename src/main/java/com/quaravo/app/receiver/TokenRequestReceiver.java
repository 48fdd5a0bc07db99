package com.quaravo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaravo.app.AppConstants;
import com.quaravo.app.utils.Util;

public class TokenRequestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String token = Util.getTokenFromPreferences(context);
        Intent sendIntentToken = new Intent();
        sendIntentToken.putExtra("token", token);
        sendIntentToken.setAction("com.quaravo.sdk.ACTION_RECEIVE_TOKEN");
        // Only the companion SDK app receives the token.
        sendIntentToken.setPackage(AppConstants.PACKAGE_SDK_STRING);
        context.sendBroadcast(sendIntentToken);
    }
}
