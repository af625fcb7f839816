/*
 * Binds BirthDayFragment's views. The constructor looks up the three wheels and the OK button in
 * the given layout, failing if any of them is missing or of the wrong type, and routes button
 * clicks through a debouncing listener to onClick. unbind clears those fields and the listener,
 * and calling it a second time throws IllegalStateException.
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

public class BirthDayFragment_ViewBinding implements Unbinder {
  private BirthDayFragment target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  private View view2131297097;

  @UiThread
  public BirthDayFragment_ViewBinding(final BirthDayFragment target, View source) {
    this.target = target;

    View view;
    target.mYearWheel = Utils.findRequiredViewAsType(source, R.id.year_wheel, "field 'mYearWheel'", WheelViewPro.class);
    target.mMonthWheel = Utils.findRequiredViewAsType(source, R.id.month_wheel, "field 'mMonthWheel'", WheelViewPro.class);
    target.mDayWheel = Utils.findRequiredViewAsType(source, R.id.day_wheel, "field 'mDayWheel'", WheelViewPro.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'mOkBtn' and method 'onClick'");
    target.mOkBtn = Utils.castView(view, R.id.ok_btn, "field 'mOkBtn'", TextView.class);
    view2131297097 = view;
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
    BirthDayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the check above.
    this.target = null;

    target.mYearWheel = null;
    target.mMonthWheel = null;
    target.mDayWheel = null;
    target.mOkBtn = null;

    view2131297097.setOnClickListener(null);
    view2131297097 = null;
  }
}
