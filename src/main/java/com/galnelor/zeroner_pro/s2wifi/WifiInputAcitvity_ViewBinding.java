/*
 * Binds WifiInputAcitvity's views with ButterKnife. The constructor looks up the name field,
 * password field, config button and error message in the source view and assigns them to the
 * activity's fields. It also routes config-button clicks to the activity's onClick through a
 * debouncing listener. unbind undoes this once: it nulls those fields, removes the listener and
 * throws if called again.
 */
package com.galnelor.zeroner_pro.s2wifi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.view.ClearableEditText;

public class WifiInputAcitvity_ViewBinding implements Unbinder {
  private WifiInputAcitvity target;

  /**
   * Holds the config button so unbind can remove its click listener.
   */
  private View view2131296369;

  @UiThread
  public WifiInputAcitvity_ViewBinding(WifiInputAcitvity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiInputAcitvity_ViewBinding(final WifiInputAcitvity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception that includes this description if the id is
    // absent or the view has another type.
    target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", ClearableEditText.class);
    target.cetPwd = Utils.findRequiredViewAsType(source, R.id.cet_pwd, "field 'cetPwd'", ClearableEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_config, "field 'btConfig' and method 'onClick'");
    target.btConfig = Utils.castView(view, R.id.bt_config, "field 'btConfig'", Button.class);
    view2131296369 = view;
    // DebouncingOnClickListener drops clicks that arrive again before the first one has been
    // handled, so onClick is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiInputAcitvity target = this.target;
    // target is nulled next, so a second unbind call throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWifiName = null;
    target.cetPwd = null;
    target.btConfig = null;
    target.errorMessage = null;

    view2131296369.setOnClickListener(null);
    view2131296369 = null;
  }
}
