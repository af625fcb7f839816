/*
 * Binds the views of a VibrationSettingActivity layout into that activity's fields and sends
 * clicks on twelve SelectinfoView rows to its single onClick method through ButterKnife debouncing
 * listeners. The constructor looks up each view under a root view, casts it to the field's type
 * and assigns it on the target. For the clickable rows it also keeps its own reference to the
 * view. Six LinearLayout containers are bound without listeners. unbind undoes all of this once:
 * it clears the target's eighteen fields, detaches every listener it attached and drops its
 * references, and a second call throws.
 */
package com.galnelor.zeroner_pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.view.SelectinfoView;

public class VibrationSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is set in the constructor and nulled by unbind, so null here means
   * the bindings were already cleared.
   */
  private VibrationSettingActivity target;

  /**
   * This field and the eleven below each hold one clickable row found in the constructor. They are
   * kept only so unbind can remove the listener set on that row and release the view.
   */
  private View view2131297286;

  private View view2131297287;

  private View view2131297284;

  private View view2131297285;

  private View view2131297288;

  private View view2131297289;

  private View view2131297294;

  private View view2131297295;

  private View view2131297290;

  private View view2131297291;

  private View view2131296721;

  private View view2131296722;

  @UiThread
  public VibrationSettingActivity_ViewBinding(VibrationSettingActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VibrationSettingActivity_ViewBinding(final VibrationSettingActivity target, View source) {
    this.target = target;

    View view;
    // The phone rows come first. Each SelectinfoView row below repeats the same find, cast, store
    // and listen steps, differing only in id and field.
    view = Utils.findRequiredView(source, R.id.setting_phone_shake_mode, "field 'settingPhoneShakeMode' and method 'onClick'");
    target.settingPhoneShakeMode = Utils.castView(view, R.id.setting_phone_shake_mode, "field 'settingPhoneShakeMode'", SelectinfoView.class);
    view2131297286 = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // it after the previous one, so a quick double tap on any of these rows reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All twelve rows call the same target.onClick, so the activity tells them apart by the id
        // of the clicked view p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_phone_shake_num, "field 'settingPhoneShakeNum' and method 'onClick'");
    target.settingPhoneShakeNum = Utils.castView(view, R.id.setting_phone_shake_num, "field 'settingPhoneShakeNum'", SelectinfoView.class);
    view2131297287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_clock_shake_mode, "field 'settingClockShakeMode' and method 'onClick'");
    target.settingClockShakeMode = Utils.castView(view, R.id.setting_clock_shake_mode, "field 'settingClockShakeMode'", SelectinfoView.class);
    view2131297284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_clock_shake_num, "field 'settingClockShakeNum' and method 'onClick'");
    target.settingClockShakeNum = Utils.castView(view, R.id.setting_clock_shake_num, "field 'settingClockShakeNum'", SelectinfoView.class);
    view2131297285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_schedule_shake_mode, "field 'settingScheduleShakeMode' and method 'onClick'");
    target.settingScheduleShakeMode = Utils.castView(view, R.id.setting_schedule_shake_mode, "field 'settingScheduleShakeMode'", SelectinfoView.class);
    view2131297288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_schedule_shake_num, "field 'settingScheduleShakeNum' and method 'onClick'");
    target.settingScheduleShakeNum = Utils.castView(view, R.id.setting_schedule_shake_num, "field 'settingScheduleShakeNum'", SelectinfoView.class);
    view2131297289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sms_shake_mode, "field 'settingSmsShakeMode' and method 'onClick'");
    target.settingSmsShakeMode = Utils.castView(view, R.id.setting_sms_shake_mode, "field 'settingSmsShakeMode'", SelectinfoView.class);
    view2131297294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sms_shake_num, "field 'settingSmsShakeNum' and method 'onClick'");
    target.settingSmsShakeNum = Utils.castView(view, R.id.setting_sms_shake_num, "field 'settingSmsShakeNum'", SelectinfoView.class);
    view2131297295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sedentary_shake_mode, "field 'settingSedentaryShakeMode' and method 'onClick'");
    target.settingSedentaryShakeMode = Utils.castView(view, R.id.setting_sedentary_shake_mode, "field 'settingSedentaryShakeMode'", SelectinfoView.class);
    view2131297290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_sedentary_shake_num, "field 'settingSedentaryShakeNum' and method 'onClick'");
    target.settingSedentaryShakeNum = Utils.castView(view, R.id.setting_sedentary_shake_num, "field 'settingSedentaryShakeNum'", SelectinfoView.class);
    view2131297291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Container layouts are only assigned. They get no listener, so no reference is kept for
    // unbind.
    target.mCallLl = Utils.findRequiredViewAsType(source, R.id.call_ll, "field 'mCallLl'", LinearLayout.class);
    target.mClockLl = Utils.findRequiredViewAsType(source, R.id.clock_ll, "field 'mClockLl'", LinearLayout.class);
    target.mScheduleLl = Utils.findRequiredViewAsType(source, R.id.schedule_ll, "field 'mScheduleLl'", LinearLayout.class);
    target.mSedentaryLl = Utils.findRequiredViewAsType(source, R.id.sedentary_ll, "field 'mSedentaryLl'", LinearLayout.class);
    target.mMsgPushLl = Utils.findRequiredViewAsType(source, R.id.msg_push_ll, "field 'mMsgPushLl'", LinearLayout.class);
    // The heart guide rows come after the containers but are wired like the rows above, each with
    // its own stored reference.
    view = Utils.findRequiredView(source, R.id.heart_guide_shake_mode, "field 'mHeartGuideShakeMode' and method 'onClick'");
    target.mHeartGuideShakeMode = Utils.castView(view, R.id.heart_guide_shake_mode, "field 'mHeartGuideShakeMode'", SelectinfoView.class);
    view2131296721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.heart_guide_shake_num, "field 'mHeartGuideShakeNum' and method 'onClick'");
    target.mHeartGuideShakeNum = Utils.castView(view, R.id.heart_guide_shake_num, "field 'mHeartGuideShakeNum'", SelectinfoView.class);
    view2131296722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHeartGuideLl = Utils.findRequiredViewAsType(source, R.id.heart_guide_ll, "field 'mHeartGuideLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VibrationSettingActivity target = this.target;
    // Guards against a second unbind, which would otherwise find the view references already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so a later call fails at the guard above.
    this.target = null;

    // Nulls every field the constructor assigned, so the activity no longer refers to the bound
    // views after unbind.
    target.settingPhoneShakeMode = null;
    target.settingPhoneShakeNum = null;
    target.settingClockShakeMode = null;
    target.settingClockShakeNum = null;
    target.settingScheduleShakeMode = null;
    target.settingScheduleShakeNum = null;
    target.settingSmsShakeMode = null;
    target.settingSmsShakeNum = null;
    target.settingSedentaryShakeMode = null;
    target.settingSedentaryShakeNum = null;
    target.mCallLl = null;
    target.mClockLl = null;
    target.mScheduleLl = null;
    target.mSedentaryLl = null;
    target.mMsgPushLl = null;
    target.mHeartGuideShakeMode = null;
    target.mHeartGuideShakeNum = null;
    target.mHeartGuideLl = null;

    // Removing each listener matters because every anonymous listener captures target, and a view
    // left holding one would keep the activity reachable.
    view2131297286.setOnClickListener(null);
    view2131297286 = null;
    view2131297287.setOnClickListener(null);
    view2131297287 = null;
    view2131297284.setOnClickListener(null);
    view2131297284 = null;
    view2131297285.setOnClickListener(null);
    view2131297285 = null;
    view2131297288.setOnClickListener(null);
    view2131297288 = null;
    view2131297289.setOnClickListener(null);
    view2131297289 = null;
    view2131297294.setOnClickListener(null);
    view2131297294 = null;
    view2131297295.setOnClickListener(null);
    view2131297295 = null;
    view2131297290.setOnClickListener(null);
    view2131297290 = null;
    view2131297291.setOnClickListener(null);
    view2131297291 = null;
    view2131296721.setOnClickListener(null);
    view2131296721 = null;
    view2131296722.setOnClickListener(null);
    view2131296722 = null;
  }
}
