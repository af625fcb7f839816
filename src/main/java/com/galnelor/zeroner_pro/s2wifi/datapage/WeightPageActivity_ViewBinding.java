/*
 * Connects a WeightPageActivity's view fields to views found by id under a source view, and sends
 * clicks on two of those views to the activity's onClick(View). The one-argument constructor uses
 * the window's decor view as that source. unbind later nulls every field it set, detaches both
 * click listeners, and may run only once.
 */
package com.galnelor.zeroner_pro.s2wifi.datapage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.s2wifi.view.WeightLineLayout;

public class WeightPageActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private WeightPageActivity target;

  /**
   * Kept so unbind can remove the click listener attached here; the next field serves the same
   * purpose for the delete view.
   */
  private View view2131297085;

  private View view2131296501;

  @UiThread
  public WeightPageActivity_ViewBinding(WeightPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeightPageActivity_ViewBinding(final WeightPageActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, naming the
    // field in the message. A layout without one of these ids therefore fails at bind time rather
    // than later with a null field.
    target.weightListView = Utils.findRequiredViewAsType(source, R.id.weight_list_view, "field 'weightListView'", RecyclerView.class);
    target.lineChartView = Utils.findRequiredViewAsType(source, R.id.line_chart_view, "field 'lineChartView'", WeightLineLayout.class);
    target.scaleWifiWeight = Utils.findRequiredViewAsType(source, R.id.scale_wifi_weight, "field 'scaleWifiWeight'", TextView.class);
    target.scaleWifiTime = Utils.findRequiredViewAsType(source, R.id.scale_wifi_time, "field 'scaleWifiTime'", TextView.class);
    // Found as a plain View first because the same view serves both as a typed field and as the
    // click source.
    view = Utils.findRequiredView(source, R.id.not_belong_to_data, "field 'notBelongToData' and method 'onClick'");
    target.notBelongToData = Utils.castView(view, R.id.not_belong_to_data, "field 'notBelongToData'", TextView.class);
    view2131297085 = view;
    // The debouncing listener drops rapid repeat taps. Both clickable views share the activity's
    // onClick, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_weight_data, "field 'deleteWeightData' and method 'onClick'");
    target.deleteWeightData = Utils.castView(view, R.id.delete_weight_data, "field 'deleteWeightData'", ImageView.class);
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.notBelongToLayout = Utils.findRequiredViewAsType(source, R.id.not_belong_to_layout, "field 'notBelongToLayout'", RelativeLayout.class);
    target.noDataWeight = Utils.findRequiredViewAsType(source, R.id.no_data_weight, "field 'noDataWeight'", ImageView.class);
    target.scaleWifiUnit = Utils.findRequiredViewAsType(source, R.id.scale_wifi_unit, "field 'scaleWifiUnit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightPageActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weightListView = null;
    target.lineChartView = null;
    target.scaleWifiWeight = null;
    target.scaleWifiTime = null;
    target.notBelongToData = null;
    target.deleteWeightData = null;
    target.notBelongToLayout = null;
    target.noDataWeight = null;
    target.scaleWifiUnit = null;

    // Removing the listeners means these views no longer reach the activity through the anonymous
    // listener classes.
    view2131297085.setOnClickListener(null);
    view2131297085 = null;
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
  }
}
