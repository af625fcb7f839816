/*
 * Binds HeartHistoryActivity's five view fields to its layout and sends clicks on both tab labels
 * to the activity's onClick through debounced listeners. It keeps those two tab views so unbind
 * can detach their listeners. unbind can run only once: it nulls the fields and listeners, and a
 * second call throws IllegalStateException.
 */
package com.galnelor.zeroner_pro.history.heartdetails.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;

public class HeartHistoryActivity_ViewBinding implements Unbinder {

    private HeartHistoryActivity target;
    private View view2131296740;
    private View view2131296741;

    @UiThread
    public HeartHistoryActivity_ViewBinding(HeartHistoryActivity target) {
        // Looks up ids in the window's decor view, so the activity's content view has to be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HeartHistoryActivity_ViewBinding(final HeartHistoryActivity target, View source) {
        this.target = target;
        target.heartViewpager = Utils.findRequiredViewAsType(source, R.id.heart_viewpager, "field 'heartViewpager'", ViewPager.class);
        // heart_tab1 is fetched as a plain View, kept in view2131296740 for unbind, and cast to
        // TextView for the field.
        View view = Utils.findRequiredView(source, R.id.heart_tab1, "field 'heartTab1' and method 'onClick'");
        target.heartTab1 = Utils.castView(view, R.id.heart_tab1, "field 'heartTab1'", TextView.class);
        this.view2131296740 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.heart_tab2, "field 'heartTab2' and method 'onClick'");
        target.heartTab2 = Utils.castView(view, R.id.heart_tab2, "field 'heartTab2'", TextView.class);
        this.view2131296741 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // animationView is declared as View, so findRequiredView alone is enough and no cast is
        // needed.
        target.animationView = Utils.findRequiredView(source, R.id.animation_view, "field 'animationView'");
        target.heartLayoutBg = Utils.findRequiredViewAsType(source, R.id.heart_layout_bg, "field 'heartLayoutBg'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        HeartHistoryActivity target = this.target;
        // A null target means unbind already ran, and the binding refuses to clear twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.heartViewpager = null;
        target.heartTab1 = null;
        target.heartTab2 = null;
        target.animationView = null;
        target.heartLayoutBg = null;
        // The tab listeners are removed before the view references are dropped, so later taps no
        // longer reach the activity.
        this.view2131296740.setOnClickListener(null);
        this.view2131296740 = null;
        this.view2131296741.setOnClickListener(null);
        this.view2131296741 = null;
    }
}
