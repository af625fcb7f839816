package com.galnelor.zeroner_pro.widgets;

import android.content.Context;

/**
 * A toast that reuses one shown message: a new makeText replaces the text of the toast on screen
 * instead of queueing behind it, and cancel() on any instance removes it.
 */
public class Toast {

    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

    private static android.widget.Toast sToast;

    private Toast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (sToast == null) {
            sToast = android.widget.Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            sToast.setText(text);
            sToast.setDuration(duration);
        }
        return new Toast();
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void show() {
        if (sToast != null) {
            sToast.show();
        }
    }

    public void cancel() {
        if (sToast != null) {
            sToast.cancel();
            // a cancelled toast is not shown again: the next makeText builds a new one
            sToast = null;
        }
    }
}
