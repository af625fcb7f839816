/*
 * Shows a short toast with the application context. When called off the main thread it first posts
 * the work to the main thread.
 */
package com.galnelor.zeroner_pro.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galnelor.zeroner_pro.common.ZeronerApplication;

/**
 * Short toasts from any thread.
 */
public class ToastUtil {

    /**
     * Tied to the main looper, so runnables posted here run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        // On the main thread the toast is shown directly, with no post and so no delay.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ZeronerApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ZeronerApplication.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
