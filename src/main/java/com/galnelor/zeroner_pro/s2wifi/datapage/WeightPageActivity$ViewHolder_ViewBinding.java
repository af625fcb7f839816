package com.galnelor.zeroner_pro.s2wifi.datapage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.s2wifi.view.NumberProgressBar;

/**
 * Wires the views of WeightPageActivity.ViewHolder (a rated row of the weight page) into its
 * fields. ButterKnife finds a binder by the target's class name plus "_ViewBinding"; for this
 * nested class that name is "...WeightPageActivity$ViewHolder_ViewBinding", hence the '$' in this
 * class's own name.
 */
public class WeightPageActivity$ViewHolder_ViewBinding implements Unbinder {
  private WeightPageActivity.ViewHolder target;

  @UiThread
  public WeightPageActivity$ViewHolder_ViewBinding(WeightPageActivity.ViewHolder target, View source) {
    this.target = target;

    target.weightDetailText = Utils.findRequiredViewAsType(source, R.id.weight_detail_text, "field 'weightDetailText'", TextView.class);
    target.weightDetailUnitText = Utils.findRequiredViewAsType(source, R.id.weight_detail_unit_text, "field 'weightDetailUnitText'", TextView.class);
    target.weightNumberPro = Utils.findRequiredViewAsType(source, R.id.weight_number_pro, "field 'weightNumberPro'", NumberProgressBar.class);
    target.weightDetailImg = Utils.findRequiredViewAsType(source, R.id.weight_detail_img, "field 'weightDetailImg'", ImageView.class);
    target.scaleValueInfo = Utils.findRequiredViewAsType(source, R.id.scale_value_info, "field 'scaleValueInfo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightPageActivity.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weightDetailText = null;
    target.weightDetailUnitText = null;
    target.weightNumberPro = null;
    target.weightDetailImg = null;
    target.scaleValueInfo = null;
  }
}
