// Stand-in for Google Play services' GoogleApiAvailability (Play services is a host program no
// machine here has): answers whether "Play services" can be used. It answers SUCCESS unless a test
// or a run sets another code with setAvailability; codes 1 to 3 count as resolvable by the user,
// whose dialog only says so.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int sAvailability = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** The code isGooglePlayServicesAvailable answers from now on (ConnectionResult.SUCCESS by default). */
    public static void setAvailability(int code) {
        sAvailability = code;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return sAvailability;
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode >= ConnectionResult.SERVICE_MISSING && errorCode <= ConnectionResult.SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
