/*
 * Wires the views of a DeviceSettingActivity layout to that activity's fields and click handler,
 * and later undoes the wiring. The constructor looks up each view by id inside a source view and
 * checks it against the field's type. It then stores the view on the target. Seven of the views
 * (vibration, language, time format, date format, unit, temperature and background colour) also
 * get a debouncing click listener that forwards to target.onClick. unbind may run once after
 * construction: it nulls the target's fields and detaches those seven listeners.
 */
package com.galnelor.zeroner_pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.SwitchItme;
import com.galnelor.zeroner_pro.widgets.TimeIntervalView;
import com.galnelor.zeroner_pro.widgets.flowlayout.TagFlowLayout;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind tells that the
   * bindings were already cleared.
   */
  private DeviceSettingActivity target;

  /**
   * Each of these seven fields holds a clickable view only so that unbind can remove the listener
   * it was given.
   */
  private View vibrationView;
  private View settingsI6hrLanguageView;
  private View timeFormatView;
  private View dateFormatView;
  private View unitOfMeasurementView;
  private View temperatureSwitchView;
  private View backgroundColorView;

  @UiThread
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity window; the content view must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not under source. The description string names the
    // field and the method so that the error says which binding failed; castView then checks that
    // the view is a SelectinfoView.
    view = Utils.findRequiredView(source, R.id.vibration, "field 'mVibration' and method 'onClick'");
    target.mVibration = Utils.castView(view, R.id.vibration, "field 'mVibration'", SelectinfoView.class);
    vibrationView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being dispatched, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same target.onClick, and the clicked view p0 is the only
        // thing that tells the sources apart.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_i6hr_language, "field 'mSettingsI6hrLanguage' and method 'onClick'");
    target.mSettingsI6hrLanguage = Utils.castView(view, R.id.settings_i6hr_language, "field 'mSettingsI6hrLanguage'", SelectinfoView.class);
    settingsI6hrLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_format, "field 'mTimeFormat' and method 'onClick'");
    target.mTimeFormat = Utils.castView(view, R.id.time_format, "field 'mTimeFormat'", SelectinfoView.class);
    timeFormatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_format, "field 'mDateFormat' and method 'onClick'");
    target.mDateFormat = Utils.castView(view, R.id.date_format, "field 'mDateFormat'", SelectinfoView.class);
    dateFormatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unit_of_measurement, "field 'mUnitOfMeasurement' and method 'onClick'");
    target.mUnitOfMeasurement = Utils.castView(view, R.id.unit_of_measurement, "field 'mUnitOfMeasurement'", SelectinfoView.class);
    unitOfMeasurementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.temperature_switch, "field 'mTemperatureSwitch' and method 'onClick'");
    target.mTemperatureSwitch = Utils.castView(view, R.id.temperature_switch, "field 'mTemperatureSwitch'", SelectinfoView.class);
    temperatureSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and type-checked in one call, and no reference is kept
    // because there is no listener to remove later.
    target.mAutoSleep = Utils.findRequiredViewAsType(source, R.id.auto_sleep, "field 'mAutoSleep'", SwitchItme.class);
    target.mGestures = Utils.findRequiredViewAsType(source, R.id.gestures, "field 'mGestures'", SwitchItme.class);
    view = Utils.findRequiredView(source, R.id.background_color, "field 'mBackgroundColor' and method 'onClick'");
    target.mBackgroundColor = Utils.castView(view, R.id.background_color, "field 'mBackgroundColor'", SelectinfoView.class);
    backgroundColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Although mBackLight is a SelectinfoView like the clickable rows above, it gets no listener
    // here.
    target.mBackLight = Utils.findRequiredViewAsType(source, R.id.back_light, "field 'mBackLight'", SelectinfoView.class);
    target.mBreathLight = Utils.findRequiredViewAsType(source, R.id.breath_light, "field 'mBreathLight'", SwitchItme.class);
    target.mFirmwearUpgrade = Utils.findRequiredViewAsType(source, R.id.firmwear_upgrade, "field 'mFirmwearUpgrade'", SelectinfoView.class);
    target.mTotalScrl = Utils.findRequiredViewAsType(source, R.id.total_scrl, "field 'mTotalScrl'", ScrollView.class);
    target.mTimeIntervalPicker = Utils.findRequiredViewAsType(source, R.id.time_interval_picker, "field 'mTimeIntervalPicker'", TimeIntervalView.class);
    target.mAutoHr = Utils.findRequiredViewAsType(source, R.id.auto_hr, "field 'mAutoHr'", SwitchItme.class);
    target.mTimePeriod = Utils.findRequiredViewAsType(source, R.id.time_period, "field 'mTimePeriod'", SelectinfoView.class);
    target.mTimeIntervalPickerForGs = Utils.findRequiredViewAsType(source, R.id.time_interval_picker_for_gs, "field 'mTimeIntervalPickerForGs'", TimeIntervalView.class);
    target.mHeartRateGuide = Utils.findRequiredViewAsType(source, R.id.heart_rate_guide, "field 'mHeartRateGuide'", SwitchItme.class);
    target.mSetRemindZone = Utils.findRequiredViewAsType(source, R.id.set_remind_zone, "field 'mSetRemindZone'", SelectinfoView.class);
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'mTagLayout'", TagFlowLayout.class);
    target.mHeartGuideTip = Utils.findRequiredViewAsType(source, R.id.heart_guide_tip, "field 'mHeartGuideTip'", TextView.class);
    target.mHeartRateIntervalPicker = Utils.findRequiredViewAsType(source, R.id.heart_rate_interval_picker, "field 'mHeartRateIntervalPicker'", TimeIntervalView.class);
    target.mSmartTrack = Utils.findRequiredViewAsType(source, R.id.smart_track, "field 'mSmartTrack'", SwitchItme.class);
    target.wearingManner = Utils.findRequiredViewAsType(source, R.id.wearing_manner, "field 'wearingManner'", SelectinfoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // Makes unbind one-shot: a second call, or a call after the target was cleared, throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field stops the activity from holding views after unbinding; it covers
    // all 24 fields assigned in the constructor.
    target.mVibration = null;
    target.mSettingsI6hrLanguage = null;
    target.mTimeFormat = null;
    target.mDateFormat = null;
    target.mUnitOfMeasurement = null;
    target.mTemperatureSwitch = null;
    target.mAutoSleep = null;
    target.mGestures = null;
    target.mBackgroundColor = null;
    target.mBackLight = null;
    target.mBreathLight = null;
    target.mFirmwearUpgrade = null;
    target.mTotalScrl = null;
    target.mTimeIntervalPicker = null;
    target.mAutoHr = null;
    target.mTimePeriod = null;
    target.mTimeIntervalPickerForGs = null;
    target.mHeartRateGuide = null;
    target.mSetRemindZone = null;
    target.mTagLayout = null;
    target.mHeartGuideTip = null;
    target.mHeartRateIntervalPicker = null;
    target.mSmartTrack = null;
    target.wearingManner = null;

    // Each anonymous listener captured target, so detaching it breaks the path from the view back
    // to the activity.
    vibrationView.setOnClickListener(null);
    vibrationView = null;
    settingsI6hrLanguageView.setOnClickListener(null);
    settingsI6hrLanguageView = null;
    timeFormatView.setOnClickListener(null);
    timeFormatView = null;
    dateFormatView.setOnClickListener(null);
    dateFormatView = null;
    unitOfMeasurementView.setOnClickListener(null);
    unitOfMeasurementView = null;
    temperatureSwitchView.setOnClickListener(null);
    temperatureSwitchView = null;
    backgroundColorView.setOnClickListener(null);
    backgroundColorView = null;
  }
}
