// Stand-in for the AppMsg library (in-layout message strips), which is not served: a working
// replacement with only the members this app calls. The strip is the given layout; its text goes
// into the TextView with id android.R.id.message, and it is shown at the top of the parent
// ViewGroup for the style's duration.
package com.devspark.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AppMsg {

    public static final Style STYLE_ALERT = new Style(5000, Color.parseColor("#FFE53935"));

    /** How long a message stays and the colour behind it. */
    public static class Style {
        private final int duration;
        private final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    private final Activity mActivity;
    private final View mView;
    private final Style mStyle;
    private ViewGroup mParent;

    private final Runnable mRemove = new Runnable() {
        @Override
        public void run() {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
    };

    private AppMsg(Activity activity, View view, Style style) {
        mActivity = activity;
        mView = view;
        mStyle = style;
    }

    public static AppMsg makeText(Activity context, CharSequence text, Style style, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setBackgroundColor(style.background);
        AppMsg msg = new AppMsg(context, view, style);
        msg.setText(text);
        return msg;
    }

    public void setText(CharSequence text) {
        ((TextView) mView.findViewById(android.R.id.message)).setText(text);
    }

    /** Accepted for callers; each AppMsg shows its own strip at once, so there is no queue to order. */
    public void setPriority(int priority) {
    }

    /** The ViewGroup (by id in the activity) that shows the message at its top. */
    public void setParent(int parentId) {
        mParent = (ViewGroup) mActivity.findViewById(parentId);
    }

    public void show() {
        mView.removeCallbacks(mRemove);
        if (mView.getParent() == null) {
            ViewGroup parent = mParent != null ? mParent
                    : (ViewGroup) mActivity.findViewById(android.R.id.content);
            parent.addView(mView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mView.postDelayed(mRemove, mStyle.duration);
    }
}
