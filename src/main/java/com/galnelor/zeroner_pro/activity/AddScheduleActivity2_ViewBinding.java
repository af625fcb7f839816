/*
 * Ties the views in AddScheduleActivity2's layout to its fields and sends their clicks to its
 * handlers, through ButterKnife's Unbinder interface. The constructor finds each required view
 * under a root view, casts it to its expected type and stores it on the activity. It also gives
 * five clickable views a debouncing listener that calls onClick or setShake. Those five views are
 * kept in this object's own fields so that unbind can detach their listeners. unbind may run only
 * once; it clears the activity's view fields and the listeners.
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
import com.galnelor.zeroner_pro.widgets.YMDPicerView;

public class AddScheduleActivity2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private AddScheduleActivity2 target;

  /**
   * Kept here rather than read back from the activity, because unbind nulls the activity's fields
   * before it removes these listeners.
   */
  private View ymdView;
  private View timeView;
  private View deleteScheduleBtnView;
  private View settingShakeModeView;
  private View settingShakeNumView;

  @UiThread
  public AddScheduleActivity2_ViewBinding(AddScheduleActivity2 target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddScheduleActivity2_ViewBinding(final AddScheduleActivity2 target, View source) {
    this.target = target;

    // The quoted string only names the field in the error raised when the id is missing or the
    // view has another type.
    target.mImag = Utils.findRequiredViewAsType(source, R.id.imag, "field 'mImag'", ImageView.class
    );
    target.mTitleEdit = Utils.findRequiredViewAsType(source, R.id.title_edit, "field 'mTitleEdit'"
            , EditText.class);
    // Reused for each clickable view: found once, cast into the activity field, remembered here,
    // then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ymd, "field 'mYmd' and method 'onClick'");
    target.mYmd = Utils.castView(view, R.id.ymd, "field 'mYmd'", SelectinfoView.class);
    ymdView = view;
    // The debouncing listener suppresses repeated taps in quick succession before calling the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The shared onClick gets the clicked view, so it must tell ymd, time and the delete
        // button apart itself.
        target.onClick(clickedView);
      }
    });
    target.mYmdPicker = Utils.findRequiredViewAsType(source, R.id.ymd_picker, "field " +
            "'mYmdPicker'", YMDPicerView.class);
    view = Utils.findRequiredView(source, R.id.time, "field 'mTime' and method 'onClick'");
    target.mTime = Utils.castView(view, R.id.time, "field 'mTime'", SelectinfoView.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTimePointPicker = Utils.findRequiredViewAsType(source, R.id.time_point_picker, "field" +
            " 'mTimePointPicker'", TimePointView.class);
    view = Utils.findRequiredView(source, R.id.delete_schedule_btn, "field " +
            "'mDeleteScheduleBtn' and method 'onClick'");
    target.mDeleteScheduleBtn = Utils.castView(view, R.id.delete_schedule_btn, "field " +
            "'mDeleteScheduleBtn'", TextView.class);
    deleteScheduleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_shake_mode, "field " +
            "'mSettingShakeMode' and method 'setShake'");
    target.mSettingShakeMode = Utils.castView(view, R.id.setting_shake_mode, "field " +
            "'mSettingShakeMode'", SelectinfoView.class);
    settingShakeModeView = view;
    // Both shake views call setShake instead of onClick, again passing the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setShake(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_shake_num, "field " +
            "'mSettingShakeNum' and method 'setShake'");
    target.mSettingShakeNum = Utils.castView(view, R.id.setting_shake_num, "field " +
            "'mSettingShakeNum'", SelectinfoView.class);
    settingShakeNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setShake(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddScheduleActivity2 target = this.target;
    // A second call fails here, before it could call setOnClickListener on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImag = null;
    target.mTitleEdit = null;
    target.mYmd = null;
    target.mYmdPicker = null;
    target.mTime = null;
    target.mTimePointPicker = null;
    target.mDeleteScheduleBtn = null;
    target.mSettingShakeMode = null;
    target.mSettingShakeNum = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // anonymous listener classes.
    ymdView.setOnClickListener(null);
    ymdView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    deleteScheduleBtnView.setOnClickListener(null);
    deleteScheduleBtnView = null;
    settingShakeModeView.setOnClickListener(null);
    settingShakeModeView = null;
    settingShakeNumView.setOnClickListener(null);
    settingShakeNumView = null;
  }
}
