/*
 * Wires AddOrEditUserActivity's view fields to its layout and routes four clickable views to the
 * activity's click handlers, then undoes both in unbind. The one-argument constructor searches the
 * activity's whole decor view. Each lookup must find its id or construction fails, and each view
 * found is cast to the field's type and stored. The binding keeps its own references to the
 * clickable views, so unbind can detach their listeners after the activity's fields are nulled.
 * unbind may run only once per binding.
 */
package com.galnelor.zeroner_pro.s2wifi.datapage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.view.SelectinfoView;

public class AddOrEditUserActivity_ViewBinding implements Unbinder {
  private AddOrEditUserActivity target;

  /**
   * Held only so unbind can remove the click listeners; the activity's typed fields are cleared
   * separately.
   */
  private View wifiScaleUserHeightView;
  private View wifiScaleUserBirthdayView;
  private View deleteWeightUserView;
  private View userRemarkView;

  @UiThread
  public AddOrEditUserActivity_ViewBinding(AddOrEditUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddOrEditUserActivity_ViewBinding(final AddOrEditUserActivity target, View source) {
    this.target = target;

    target.scaleIcon = Utils.findRequiredViewAsType(source, R.id.scale_icon, "field 'scaleIcon'", ImageView.class);
    target.genderGirlWifi = Utils.findRequiredViewAsType(source, R.id.gender_girl_wifi, "field 'genderGirlWifi'", CheckBox.class);
    target.genderGirlBoy = Utils.findRequiredViewAsType(source, R.id.gender_girl_boy, "field 'genderGirlBoy'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.wifi_scale_user_height, "field 'wifiScaleUserHeight' and method 'onClick'");
    target.wifiScaleUserHeight = Utils.castView(view, R.id.wifi_scale_user_height, "field 'wifiScaleUserHeight'", SelectinfoView.class);
    wifiScaleUserHeightView = view;
    // The debouncing listener drops taps that come in quick succession. It passes the tapped view
    // on, so the activity can tell which control fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_scale_user_birthday, "field 'wifiScaleUserBirthday' and method 'onClick'");
    target.wifiScaleUserBirthday = Utils.castView(view, R.id.wifi_scale_user_birthday, "field 'wifiScaleUserBirthday'", SelectinfoView.class);
    wifiScaleUserBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_weight_user, "field 'deleteWeightUser' and method 'onClick'");
    target.deleteWeightUser = Utils.castView(view, R.id.delete_weight_user, "field 'deleteWeightUser'", TextView.class);
    deleteWeightUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The delete control calls the activity's no-argument onClick, unlike the other three,
        // which pass the clicked view.
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_remark, "field 'userRemark' and method 'onClick'");
    // The remark field is an EditText that also takes a click handler, so tapping it reaches the
    // same onClick as the height and birthday selectors.
    target.userRemark = Utils.castView(view, R.id.user_remark, "field 'userRemark'", EditText.class);
    userRemarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddOrEditUserActivity target = this.target;
    // target doubles as the bound flag. It is nulled first, so a second unbind throws instead of
    // touching the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scaleIcon = null;
    target.genderGirlWifi = null;
    target.genderGirlBoy = null;
    target.wifiScaleUserHeight = null;
    target.wifiScaleUserBirthday = null;
    target.deleteWeightUser = null;
    target.userRemark = null;

    // Listeners are removed so the views stop holding the anonymous handlers, each of which
    // references the activity.
    wifiScaleUserHeightView.setOnClickListener(null);
    wifiScaleUserHeightView = null;
    wifiScaleUserBirthdayView.setOnClickListener(null);
    wifiScaleUserBirthdayView = null;
    deleteWeightUserView.setOnClickListener(null);
    deleteWeightUserView = null;
    userRemarkView.setOnClickListener(null);
    userRemarkView = null;
  }
}
