package com.quaravo.app.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.quaravo.app.interfaces.ISubmitCallBack;
import com.quaravo.app.models.Submit;
import com.quaravo.app.net.NetUtil;

public class DownloadReceiver extends BroadcastReceiver {

    private String TAG = "DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {


        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = c.getInt(columnReason);

            String strFilename = (c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME)));
            if (!TextUtils.isEmpty(strFilename) && strFilename.contains(".apk")) {
                strFilename = strFilename.substring(0, strFilename.lastIndexOf(".apk"));
                strFilename = strFilename.substring(strFilename.lastIndexOf("/") + 1);

                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:

                        NetUtil.initSubmitDownloaded(context, new ISubmitCallBack() {
                            @Override
                            public void onCompleteInstalledOK(Submit submit) {

                            }

                            @Override
                            public void onCompleteInstalledKO(Submit submit) {

                            }

                            @Override
                            public void onCompleteUnInstalledOK(Submit submit) {

                            }

                            @Override
                            public void onCompleteUnInstalledKO(Submit submit) {

                            }

                            @Override
                            public void onCompleteDownloadeOK(Submit submit) {

                            }

                            @Override
                            public void onCompleteDownloadeKO(Submit submit) {

                            }
                        }, strFilename);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        break;
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_FAILED:
                        break;
                }
            }
        }
        c.close();


    }
}
