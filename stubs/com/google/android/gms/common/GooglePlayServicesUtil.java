// Stand-in for GooglePlayServicesUtil (com.google.android.gms.common): the device's Play services are stood in by stubs/, so they are always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Tells the user that the services failed with errorCode; returns whether a dialog was shown. */
    public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Google Play services are unavailable (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}
