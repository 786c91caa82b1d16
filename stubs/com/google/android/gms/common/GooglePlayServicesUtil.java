// Stand-in for Google Play services' GooglePlayServicesUtil: answers that Google Play services are present and current,
// so the program starts its sign-ins (which the stand-in GameHelper answers not signed in).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** The same check as isGooglePlayServicesAvailable. */
    public static int a(Context context) {
        return isGooglePlayServicesAvailable(context);
    }

    /** The services are present, so no error dialog is offered. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
