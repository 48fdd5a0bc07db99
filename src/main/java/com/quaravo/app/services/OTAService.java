package com.quaravo.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.quaravo.app.interfaces.IOTAserviceCallback;
import com.quaravo.app.models.OTAServiceModel;
import com.quaravo.app.models.Product;
import com.quaravo.app.net.Downloader;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.utils.Util;

import java.util.List;

public class OTAService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        InitCallUrl();
        return START_STICKY;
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
                    stopSelf();
                }

                @Override
                public void onCompleteOTAserviceCallbackKO(OTAServiceModel models) {
                    stopSelf();
                }
            });
        } else {
            stopSelf();
        }
    }

}
