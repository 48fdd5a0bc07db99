/*
 * Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult), which no
 * registry this build reaches serves. Only the members the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    /** Play services are present and usable. */
    public static final int SUCCESS = 0;
}
