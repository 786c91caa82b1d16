// Stand-in for Google Play services' GooglePlayServicesUtil: Google Play services are not installed on this host.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }

    /** The same check as isGooglePlayServicesAvailable. */
    public static int a(Context context) {
        return isGooglePlayServicesAvailable(context);
    }

    /** No Play services dialog can be offered here. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
