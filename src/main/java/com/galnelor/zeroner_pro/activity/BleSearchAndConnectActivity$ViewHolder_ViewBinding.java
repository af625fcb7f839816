package com.galnelor.zeroner_pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;

/**
 * Wires the views of BleSearchAndConnectActivity.ViewHolder (a row of the device type list) into
 * its fields. ButterKnife finds a binder by the target's class name plus "_ViewBinding"; for this
 * nested class that name is "...BleSearchAndConnectActivity$ViewHolder_ViewBinding", hence the '$'
 * in this class's own name.
 */
public class BleSearchAndConnectActivity$ViewHolder_ViewBinding implements Unbinder {
  private BleSearchAndConnectActivity.ViewHolder target;

  @UiThread
  public BleSearchAndConnectActivity$ViewHolder_ViewBinding(BleSearchAndConnectActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.image2DeviceList = Utils.findRequiredViewAsType(source, R.id.image_2_device_list, "field 'image2DeviceList'", ImageView.class);
    target.text2DeviceList = Utils.findRequiredViewAsType(source, R.id.text_2_device_list, "field 'text2DeviceList'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleSearchAndConnectActivity.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image2DeviceList = null;
    target.text2DeviceList = null;
  }
}
