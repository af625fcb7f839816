/*
 * Binds WifiUserListActivity's list and add-user fields to views found by id under a source view,
 * and sends taps on the add-user view to the activity's no-argument onClick. unbind clears these
 * bindings and may run only once.
 */
package com.galnelor.zeroner_pro.s2wifi.datapage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;

public class WifiUserListActivity_ViewBinding implements Unbinder {
  private WifiUserListActivity target;

  private View view2131296297;

  @UiThread
  public WifiUserListActivity_ViewBinding(WifiUserListActivity target) {
    // Uses the window decor view as the root searched for ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiUserListActivity_ViewBinding(final WifiUserListActivity target, View source) {
    this.target = target;

    View view;
    target.wifiScaleUserList = Utils.findRequiredViewAsType(source, R.id.wifi_scale_user_list, "field 'wifiScaleUserList'", RecyclerView.class);
    // Found untyped first so the same view serves both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.add_user_wifi_scale, "field 'addUserWifiScale' and method 'onClick'");
    target.addUserWifiScale = Utils.castView(view, R.id.add_user_wifi_scale, "field 'addUserWifiScale'", TextView.class);
    view2131296297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on, since the activity's handler takes no arguments.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiUserListActivity target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiScaleUserList = null;
    target.addUserWifiScale = null;

    // Detaching the listener stops the view from reaching the activity after unbinding.
    view2131296297.setOnClickListener(null);
    view2131296297 = null;
  }
}
