/*
 * Connects WeightFragment's view fields and OK click to a layout, and can undo the connection. The
 * constructor looks up the two wheels and the button and routes button clicks to onClick through a
 * debouncing listener; unbind clears those fields and the listener.
 */
package com.galnelor.zeroner_pro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.view.WheelViewPro;

public class WeightFragment_ViewBinding implements Unbinder {
  private WeightFragment target;

  private View okBtnView;

  @UiThread
  public WeightFragment_ViewBinding(final WeightFragment target, View source) {
    this.target = target;

    // Required lookups throw if the view is missing or of the wrong type.
    target.mNumberWheel = Utils.findRequiredViewAsType(source, R.id.number_wheel, "field 'mNumberWheel'", WheelViewPro.class);
    target.mUnitWheel = Utils.findRequiredViewAsType(source, R.id.unit_wheel, "field 'mUnitWheel'", WheelViewPro.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'mOkBtn' and method 'onClick'");
    target.mOkBtn = Utils.castView(view, R.id.ok_btn, "field 'mOkBtn'", TextView.class);
    okBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so onClick is not fired twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberWheel = null;
    target.mUnitWheel = null;
    target.mOkBtn = null;

    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
