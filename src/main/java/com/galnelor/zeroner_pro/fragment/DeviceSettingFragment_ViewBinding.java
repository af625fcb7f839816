/*
 * Binds the views of a device settings screen from an inflated layout into fields of a
 * DeviceSettingFragment, wires click handlers on ten of them, and later releases everything. The
 * constructor looks up each view by resource id under source and casts it to the field's type, and
 * ButterKnife's Utils throws if an id is missing or the type does not match. Clickable views send
 * their clicks to either target.onClick or target.toSet, and this object keeps its own reference
 * to each clickable view. The order of calls is the constructor first and then unbind exactly
 * once.
 */
package com.galnelor.zeroner_pro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.TitleBar;

public class DeviceSettingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this object fills; unbind sets it to null, and that null marks the
   * bindings as already cleared.
   */
  private DeviceSettingFragment target;

  /**
   * Each of these fields holds the untyped view behind a clickable item, so unbind can still
   * remove its listener after the fragment's typed fields are nulled.
   */
  private View toSetIvView;
  private View unbindBtnView;
  private View reconnectBtnView;
  private View addSprotRlView;
  private View cameraRlView;
  private View scheduleRlView;
  private View sedentaryRlView;
  private View msgPushRlView;
  private View unbindBottomBtnView;
  private View contactsRlView;

  /**
   * Must run on the UI thread, with source as the root view that holds every id looked up below;
   * any missing required view makes this constructor throw before binding finishes.
   */
  @UiThread
  public DeviceSettingFragment_ViewBinding(final DeviceSettingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType finds and casts in one step, and the quoted description names the
    // field in the exception message if the lookup or cast fails.
    target.mSetFrgTitleBar = Utils.findRequiredViewAsType(source, R.id.set_frg_title_bar, "field 'mSetFrgTitleBar'", TitleBar.class);
    target.mBracelIv = Utils.findRequiredViewAsType(source, R.id.bracel_iv, "field 'mBracelIv'", ImageView.class);
    target.mBandNameTv = Utils.findRequiredViewAsType(source, R.id.band_name_tv, "field 'mBandNameTv'", TextView.class);
    target.mDotIv = Utils.findRequiredViewAsType(source, R.id.dot_iv, "field 'mDotIv'", ImageView.class);
    target.mConnectStateTv = Utils.findRequiredViewAsType(source, R.id.connect_state_tv, "field 'mConnectStateTv'", TextView.class);
    target.mBatteryIv = Utils.findRequiredViewAsType(source, R.id.battery_iv, "field 'mBatteryIv'", ImageView.class);
    target.mBatteryPercent = Utils.findRequiredViewAsType(source, R.id.battery_percent, "field 'mBatteryPercent'", TextView.class);
    // For clickable views, the lookup and the cast are split so the plain View can be stored in a
    // field here, and the description names both the field and the handler method.
    View view = Utils.findRequiredView(source, R.id.to_set_iv, "field 'mToSetIv' and method 'onClick'");
    target.mToSetIv = Utils.castView(view, R.id.to_set_iv, "field 'mToSetIv'", ImageView.class);
    toSetIvView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before it re-enables itself
    // on the main thread, so a fast double tap gives only one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so the fragment can tell apart the four views that
        // share onClick (to_set_iv, unbind_btn, reconnect_btn, unbind_bottom_btn), most likely by
        // id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unbind_btn, "field 'mUnbindBtn' and method 'onClick'");
    target.mUnbindBtn = Utils.castView(view, R.id.unbind_btn, "field 'mUnbindBtn'", TextView.class);
    unbindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCenterContentRl = Utils.findRequiredViewAsType(source, R.id.center_content_rl, "field 'mCenterContentRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.reconnect_btn, "field 'mReconnectBtn' and method 'onClick'");
    target.mReconnectBtn = Utils.castView(view, R.id.reconnect_btn, "field 'mReconnectBtn'", TextView.class);
    reconnectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Rows like this one go to toSet instead of onClick, and it is shared by six rows:
    // add_sprot_rl, camera_rl, schedule_rl, sedentary_rl, msg_push_rl and contacts_rl.
    view = Utils.findRequiredView(source, R.id.add_sprot_rl, "field 'mAddSprotRl' and method 'toSet'");
    target.mAddSprotRl = Utils.castView(view, R.id.add_sprot_rl, "field 'mAddSprotRl'", RelativeLayout.class);
    addSprotRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_rl, "field 'mCameraRl' and method 'toSet'");
    target.mCameraRl = Utils.castView(view, R.id.camera_rl, "field 'mCameraRl'", RelativeLayout.class);
    cameraRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_rl, "field 'mScheduleRl' and method 'toSet'");
    target.mScheduleRl = Utils.castView(view, R.id.schedule_rl, "field 'mScheduleRl'", RelativeLayout.class);
    scheduleRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sedentary_rl, "field 'mSedentaryRl' and method 'toSet'");
    target.mSedentaryRl = Utils.castView(view, R.id.sedentary_rl, "field 'mSedentaryRl'", RelativeLayout.class);
    sedentaryRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSet(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_push_rl, "field 'mMsgPushRl' and method 'toSet'");
    target.mMsgPushRl = Utils.castView(view, R.id.msg_push_rl, "field 'mMsgPushRl'", RelativeLayout.class);
    msgPushRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSet(p0);
      }
    });
    // These views get no listener, so only the fragment field is set and no extra View reference
    // is kept here.
    target.mSetLableRl = Utils.findRequiredViewAsType(source, R.id.set_lable_rl, "field 'mSetLableRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.unbind_bottom_btn, "field 'mUnbindBottomBtn' and method 'onClick'");
    target.mUnbindBottomBtn = Utils.castView(view, R.id.unbind_bottom_btn, "field 'mUnbindBottomBtn'", TextView.class);
    unbindBottomBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUnderHeadRl = Utils.findRequiredViewAsType(source, R.id.under_head_rl, "field 'mUnderHeadRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.contacts_rl, "field 'mContactsRl' and method 'toSet'");
    target.mContactsRl = Utils.castView(view, R.id.contacts_rl, "field 'mContactsRl'", RelativeLayout.class);
    contactsRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSet(p0);
      }
    });
    // The last views bound (grid, dividers, scroll view) are display only, so unbind clears them
    // with the other fields but has no listener to remove.
    target.mGridLayout = Utils.findRequiredViewAsType(source, R.id.grid_layout, "field 'mGridLayout'", GridLayout.class);
    target.mFirstDevideTv = Utils.findRequiredViewAsType(source, R.id.first_devide_tv, "field 'mFirstDevideTv'", TextView.class);
    target.mSecondDevideTv = Utils.findRequiredViewAsType(source, R.id.second_devide_tv, "field 'mSecondDevideTv'", TextView.class);
    target.mDivideLineRl = Utils.findRequiredViewAsType(source, R.id.divide_line_rl, "field 'mDivideLineRl'", RelativeLayout.class);
    target.mTotalScrl = Utils.findRequiredViewAsType(source, R.id.total_scrl, "field 'mTotalScrl'", ScrollView.class);
  }

  /**
   * Call this only after the constructor and only once, usually when the fragment's view is
   * destroyed; callers that override it must call through to this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local because the field is cleared right away, but the fragment is
    // still needed below.
    DeviceSettingFragment target = this.target;
    // A second call finds target already null and throws instead of running the listener removal
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field keeps the fragment from holding on to a view hierarchy that is
    // being torn down.
    target.mSetFrgTitleBar = null;
    target.mBracelIv = null;
    target.mBandNameTv = null;
    target.mDotIv = null;
    target.mConnectStateTv = null;
    target.mBatteryIv = null;
    target.mBatteryPercent = null;
    target.mToSetIv = null;
    target.mUnbindBtn = null;
    target.mCenterContentRl = null;
    target.mReconnectBtn = null;
    target.mAddSprotRl = null;
    target.mCameraRl = null;
    target.mScheduleRl = null;
    target.mSedentaryRl = null;
    target.mMsgPushRl = null;
    target.mSetLableRl = null;
    target.mUnbindBottomBtn = null;
    target.mUnderHeadRl = null;
    target.mContactsRl = null;
    target.mGridLayout = null;
    target.mFirstDevideTv = null;
    target.mSecondDevideTv = null;
    target.mDivideLineRl = null;
    target.mTotalScrl = null;

    // Each listener captured the final target parameter, so removing it stops the views from
    // holding a reference back to the fragment. The stored View fields are then cleared too.
    toSetIvView.setOnClickListener(null);
    toSetIvView = null;
    unbindBtnView.setOnClickListener(null);
    unbindBtnView = null;
    reconnectBtnView.setOnClickListener(null);
    reconnectBtnView = null;
    addSprotRlView.setOnClickListener(null);
    addSprotRlView = null;
    cameraRlView.setOnClickListener(null);
    cameraRlView = null;
    scheduleRlView.setOnClickListener(null);
    scheduleRlView = null;
    sedentaryRlView.setOnClickListener(null);
    sedentaryRlView = null;
    msgPushRlView.setOnClickListener(null);
    msgPushRlView = null;
    unbindBottomBtnView.setOnClickListener(null);
    unbindBottomBtnView = null;
    contactsRlView.setOnClickListener(null);
    contactsRlView = null;
  }
}
