/*
 * Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil), which
 * no registry this build reaches serves. Only the members the app calls (HomeActivity).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    /**
     * The stand-in's services are always there.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No error is ever reported by the stand-in, so none is recoverable.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        // Code ignored; Play services says true for some codes.
        return false;
    }

    /**
     * Only reached after a recoverable error, which the stand-in never reports: a plain dialog.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new Dialog(activity);
    }
}
