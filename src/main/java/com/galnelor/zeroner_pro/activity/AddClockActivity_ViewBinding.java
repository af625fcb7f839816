/*
 * Connects AddClockActivity to its layout through Butter Knife. It finds each view by ID, stores
 * it in the activity's fields and attaches debounced click listeners that call onClick(View),
 * onClick() or setShake(View) on the activity. The five clickable views are also kept here so
 * unbind can detach their listeners. A binding can be unbound only once: it clears the activity's
 * fields and listeners, and a second call throws.
 */
package com.galnelor.zeroner_pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.TimePointView;

/**
 * One instance per bind; it holds the activity until unbind drops the reference.
 */
public class AddClockActivity_ViewBinding implements Unbinder {
  private AddClockActivity target;

  /**
   * Keeps the clickable views so unbind can remove their listeners even after the activity's
   * fields are nulled.
   */
  private View startTimeView;
  private View repeatView;
  private View deleteClockBtnView;
  private View settingShakeModeView;
  private View settingShakeNumView;

  @UiThread
  public AddClockActivity_ViewBinding(AddClockActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddClockActivity_ViewBinding(final AddClockActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the quoted field when the ID is missing from the layout or the
    // view has the wrong type.
    target.mImag = Utils.findRequiredViewAsType(source, R.id.imag, "field 'mImag'", ImageView.class);
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'", EditText.class);
    // Looked up as a plain View first so the same reference can be stored and given a listener
    // after the typed cast.
    view = Utils.findRequiredView(source, R.id.start_time, "field 'mStartTime' and method 'onClick'");
    target.mStartTime = Utils.castView(view, R.id.start_time, "field 'mStartTime'", SelectinfoView.class);
    startTimeView = view;
    // The debouncing listener suppresses clicks that arrive before the previous one has been
    // dispatched, which keeps a double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTimePointPicker = Utils.findRequiredViewAsType(source, R.id.time_point_picker, "field 'mTimePointPicker'", TimePointView.class);
    view = Utils.findRequiredView(source, R.id.repeat, "field 'mRepeat' and method 'onClick'");
    target.mRepeat = Utils.castView(view, R.id.repeat, "field 'mRepeat'", SelectinfoView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_clock_btn, "field 'mDeleteClockBtn' and method 'onClick'");
    target.mDeleteClockBtn = Utils.castView(view, R.id.delete_clock_btn, "field 'mDeleteClockBtn'", TextView.class);
    deleteClockBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The delete button calls the activity's no-argument onClick, unlike the start time and
        // repeat rows, which pass the clicked view.
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_shake_mode, "field 'mSettingShakeMode' and method 'setShake'");
    target.mSettingShakeMode = Utils.castView(view, R.id.setting_shake_mode, "field 'mSettingShakeMode'", SelectinfoView.class);
    settingShakeModeView = view;
    // Both shake rows share setShake, which receives the clicked view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShake(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_shake_num, "field 'mSettingShakeNum' and method 'setShake'");
    target.mSettingShakeNum = Utils.castView(view, R.id.setting_shake_num, "field 'mSettingShakeNum'", SelectinfoView.class);
    settingShakeNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShake(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddClockActivity target = this.target;
    // Nulling target right away makes any second unbind hit this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImag = null;
    target.mTitleEdit = null;
    target.mStartTime = null;
    target.mTimePointPicker = null;
    target.mRepeat = null;
    target.mDeleteClockBtn = null;
    target.mSettingShakeMode = null;
    target.mSettingShakeNum = null;

    // Listeners are removed so the anonymous listeners, which capture the activity, no longer keep
    // it reachable from these views.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    deleteClockBtnView.setOnClickListener(null);
    deleteClockBtnView = null;
    settingShakeModeView.setOnClickListener(null);
    settingShakeModeView = null;
    settingShakeNumView.setOnClickListener(null);
    settingShakeNumView = null;
  }
}
