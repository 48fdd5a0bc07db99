package com.quaravo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.quaravo.app.interfaces.ISubmitCallBack;
import com.quaravo.app.models.Submit;
import com.quaravo.app.net.NetUtil;
import com.quaravo.app.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;

public class ReferrerReceiver extends BroadcastReceiver {
    /**
     * *************************************************************
     * Variables
     * **************************************************************
     */

    private String TAG = "ReferrerReceiver";


    @Override
    public void onReceive(Context context, Intent intents) {
        PackageManager pm = context.getPackageManager();
        String mPkg = Util.getPackageFromIntent(intents);
        if (intents.getAction().equals("android.intent.action.PACKAGE_ADDED")) {

            String version = Util.getPackageVersionInstalled(context, mPkg);
            try {
                version = URLEncoder.encode(version, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            NetUtil.initSubmitAppInstallation(context, new ISubmitCallBack() {

                @Override
                public void onCompleteUnInstalledOK(Submit submit) {

                }

                @Override
                public void onCompleteUnInstalledKO(Submit submit) {

                }

                @Override
                public void onCompleteInstalledOK(Submit submit) {

                }

                @Override
                public void onCompleteInstalledKO(Submit submit) {

                }

                @Override
                public void onCompleteDownloadeOK(Submit submit) {

                }

                @Override
                public void onCompleteDownloadeKO(Submit submit) {

                }
            }, mPkg, version);
        } else if (intents.getAction().equals("android.intent.action.PACKAGE_REMOVED")
                && !intents.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // An update removes the old package first; that is no uninstallation, and the log
            // entry must stay for the installation that follows.
            NetUtil.initSubmitAppUninstallation(context, new ISubmitCallBack() {

                @Override
                public void onCompleteUnInstalledOK(Submit submit) {

                }

                @Override
                public void onCompleteUnInstalledKO(Submit submit) {

                }

                @Override
                public void onCompleteInstalledOK(Submit submit) {

                }

                @Override
                public void onCompleteInstalledKO(Submit submit) {

                }

                @Override
                public void onCompleteDownloadeOK(Submit submit) {

                }

                @Override
                public void onCompleteDownloadeKO(Submit submit) {

                }
            }, mPkg);
        } else if (intents.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {

        }

    }

    public static class InstallTimeComparator implements Comparator<ApplicationInfo> {
        private final PackageManager mPackageManager;

        public InstallTimeComparator(final PackageManager packageManager) {
            mPackageManager = packageManager;
        }

        @Override
        public int compare(final ApplicationInfo first, final ApplicationInfo second) {
            int ret = 0;
            try {
                long firstInstallTime, secondInstallTime;
                firstInstallTime = mPackageManager.getPackageInfo(first.packageName,
                        0).firstInstallTime;
                secondInstallTime = mPackageManager.getPackageInfo(second.packageName,
                        0).firstInstallTime;
                if (firstInstallTime < secondInstallTime) {
                    ret = -1;
                } else if (secondInstallTime < firstInstallTime) {
                    ret = 1;
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return ret;
        }
    }

}
