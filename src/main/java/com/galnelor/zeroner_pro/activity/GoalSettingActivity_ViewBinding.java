/*
 * Binds the activity's views by id into its fields and routes clicks on the next button to its
 * onClick, and unbind undoes all of it. The one-argument constructor searches the window's decor
 * view, so it must run after setContentView. Each lookup is required: a missing view or one of the
 * wrong type fails at bind time with the field named in the message.
 */
package com.galnelor.zeroner_pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.widgets.WithUnitText;

public class GoalSettingActivity_ViewBinding implements Unbinder {
  private GoalSettingActivity target;

  private View nextBtnView;

  @UiThread
  public GoalSettingActivity_ViewBinding(GoalSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoalSettingActivity_ViewBinding(final GoalSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mStepsTv = Utils.findRequiredViewAsType(source, R.id.steps_tv, "field 'mStepsTv'", WithUnitText.class);
    target.mStepSeekBar = Utils.findRequiredViewAsType(source, R.id.step_seek_bar, "field 'mStepSeekBar'", SeekBar.class);
    target.mWeightsTv = Utils.findRequiredViewAsType(source, R.id.weights_tv, "field 'mWeightsTv'", WithUnitText.class);
    target.mWeightSeekBar = Utils.findRequiredViewAsType(source, R.id.weight_seek_bar, "field 'mWeightSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", TextView.class);
    // Kept so unbind can detach the click listener later.
    nextBtnView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mSportSuggestTv = Utils.findRequiredViewAsType(source, R.id.sport_suggest_tv, "field 'mSportSuggestTv'", TextView.class);
    target.mWeightSuggestTv = Utils.findRequiredViewAsType(source, R.id.weight_suggest_tv, "field 'mWeightSuggestTv'", TextView.class);
    target.mTrangle = Utils.findRequiredViewAsType(source, R.id.trangle, "field 'mTrangle'", ImageView.class);
    target.mWeightSuggestTv2 = Utils.findRequiredViewAsType(source, R.id.weight_suggest_tv2, "field 'mWeightSuggestTv2'", TextView.class);
    target.mSuggest2Rl = Utils.findRequiredViewAsType(source, R.id.suggest2_rl, "field 'mSuggest2Rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoalSettingActivity target = this.target;
    // A second unbind throws, because target is cleared to null here on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStepsTv = null;
    target.mStepSeekBar = null;
    target.mWeightsTv = null;
    target.mWeightSeekBar = null;
    target.mNextBtn = null;
    target.mSportSuggestTv = null;
    target.mWeightSuggestTv = null;
    target.mTrangle = null;
    target.mWeightSuggestTv2 = null;
    target.mSuggest2Rl = null;

    // Removing the listener drops the button's reference back to the activity through the
    // anonymous listener.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
