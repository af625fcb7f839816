package com.galnelor.zeroner_pro.util;

import android.os.Environment;

/**
 * External storage.
 */
public class SdCardUtil {

    /** The external storage root, e.g. "/storage/emulated/0". */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
