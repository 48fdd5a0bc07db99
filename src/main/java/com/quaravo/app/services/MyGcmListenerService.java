package com.quaravo.app.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.quaravo.app.activities.HomeActivity;
import com.quaravo.app.interfaces.IOTAserviceCallback;
import com.quaravo.app.models.OTAServiceModel;
import com.quaravo.app.models.Product;
import com.quaravo.app.net.Downloader;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.utils.Util;

import java.util.List;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from   SenderID of the sender.
     * @param bundle Data bundle containing message data as key/value pairs.
     *               For Set of keys use bundle.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        String message = bundle.getString("message");

        InitCallUrl();
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("GCM Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void InitCallUrl() {
        String tokenString = Util.getTokenFromPreferences(getApplicationContext());
        if (!TextUtils.isEmpty(tokenString)) {
            NetUtil.initProdServiceOrders(getApplicationContext(), new IOTAserviceCallback() {

                @Override
                public void onCompleteOTAserviceCallbackOK(OTAServiceModel models) {
                    int apkSize;
                    String token = Util.getTokenFromPreferences(getApplicationContext());
                    List<Product> listProducts = models.getProducts();
                    for (Product product : listProducts) {
                        if (product.getDownload().equalsIgnoreCase("1")) {

                            String apkUrl = product.getDownloadUrl()

                                    + "?token=" + token
                                    + "&uid=" + Util.getUIDfromDevice(getApplicationContext())
                                    + Util.getLocale();
                            if (!TextUtils.isEmpty(product.getSizeBytes())) {
                                apkSize = Integer.parseInt(product.getSizeBytes());
                                if (Util.isFreeSpace(apkSize)) {
                                    Downloader.download(getApplicationContext(), apkUrl, product.getTitle(), product.getPackageName(), false);
                                }

                            } else {

                                Downloader.download(getApplicationContext(), apkUrl, product.getTitle(), product.getPackageName(), false);

                            }


                        }
                    }
                }

                @Override
                public void onCompleteOTAserviceCallbackKO(OTAServiceModel models) {

                }
            });
        }
    }


}
