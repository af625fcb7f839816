package com.galnelor.zeroner_pro.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests with a callback. The activity must hand its
 * onRequestPermissionsResult on to onRequestPermissionsResult here.
 */
public class XPermissionUtils {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private static int mRequestCode = -1;
    private static OnPermissionListener mListener;

    /** Calls onPermissionGranted at once when all are granted, else asks for the missing ones. */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (lacksPermissions(activity, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        mRequestCode = requestCode;
        mListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    /** Answers the pending request with this code: granted only if every permission was. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mListener == null) {
            return;
        }
        OnPermissionListener listener = mListener;
        mListener = null;
        mRequestCode = -1;
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /** True when the permission is not granted. */
    public static boolean lacksPermissions(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
