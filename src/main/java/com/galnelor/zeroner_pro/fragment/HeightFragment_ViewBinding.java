/*
 * Connects a HeightFragment to its layout. The constructor finds the two wheels and the OK button
 * by id in source, stores them in the fragment's fields, and sends clicks on the button to the
 * fragment's onClick through a debouncing listener. unbind reverses this by nulling those fields
 * and removing the listener; a second call throws IllegalStateException.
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

public class HeightFragment_ViewBinding implements Unbinder {
  private HeightFragment target;

  /**
   * This is kept so that unbind can remove the click listener.
   */
  private View okBtnView;

  @UiThread
  public HeightFragment_ViewBinding(final HeightFragment target, View source) {
    this.target = target;

    View view;
    target.mNumberWheel = Utils.findRequiredViewAsType(source, R.id.number_wheel, "field 'mNumberWheel'", WheelViewPro.class);
    target.mUnitWheel = Utils.findRequiredViewAsType(source, R.id.unit_wheel, "field 'mUnitWheel'", WheelViewPro.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'mOkBtn' and method 'onClick'");
    target.mOkBtn = Utils.castView(view, R.id.ok_btn, "field 'mOkBtn'", TextView.class);
    okBtnView = view;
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
    HeightFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // target is cleared first so that a repeat unbind reaches the exception above.
      this.target = null;

    target.mNumberWheel = null;
    target.mUnitWheel = null;
    target.mOkBtn = null;

    okBtnView.setOnClickListener(null);
    okBtnView = null;
  }
}
