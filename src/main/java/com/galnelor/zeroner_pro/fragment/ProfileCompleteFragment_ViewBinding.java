/*
 * Connects ProfileCompleteFragment to its layout. The constructor looks up each view by id, stores
 * it in the fragment's fields and attaches debouncing click listeners. The four rows call
 * onClick(View) and the next button calls onClick(). unbind clears those fields and listeners, and
 * a second call throws.
 */
package com.galnelor.zeroner_pro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.widgets.WithUnitText;

public class ProfileCompleteFragment_ViewBinding implements Unbinder {
  private ProfileCompleteFragment target;

  /**
   * These fields keep the clickable views so unbind can detach their listeners.
   */
  private View view2131296621;

  private View view2131296750;

  private View view2131297602;

  private View view2131296340;

  private View view2131297077;

  @UiThread
  public ProfileCompleteFragment_ViewBinding(final ProfileCompleteFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.mGenderTv = Utils.findRequiredViewAsType(source, R.id.gender_tv, "field 'mGenderTv'", WithUnitText.class);
    view = Utils.findRequiredView(source, R.id.gender, "field 'mGender' and method 'onClick'");
    target.mGender = Utils.castView(view, R.id.gender, "field 'mGender'", RelativeLayout.class);
    view2131296621 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed along so onClick(View) can pick the row by its id.
        target.onClick(p0);
      }
    });
    target.mFtUnitTv = Utils.findRequiredViewAsType(source, R.id.ft_unit_tv, "field 'mFtUnitTv'", WithUnitText.class);
    target.mInchUnitTv = Utils.findRequiredViewAsType(source, R.id.inch_unit_tv, "field 'mInchUnitTv'", WithUnitText.class);
    view = Utils.findRequiredView(source, R.id.height, "field 'mHeight' and method 'onClick'");
    target.mHeight = Utils.castView(view, R.id.height, "field 'mHeight'", RelativeLayout.class);
    view2131296750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWeightTv = Utils.findRequiredViewAsType(source, R.id.weight_tv, "field 'mWeightTv'", WithUnitText.class);
    view = Utils.findRequiredView(source, R.id.weight, "field 'mWeight' and method 'onClick'");
    target.mWeight = Utils.castView(view, R.id.weight, "field 'mWeight'", RelativeLayout.class);
    view2131297602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBirthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'mBirthdayTv'", WithUnitText.class);
    view = Utils.findRequiredView(source, R.id.birthday, "field 'mBirthday' and method 'onClick'");
    target.mBirthday = Utils.castView(view, R.id.birthday, "field 'mBirthday'", RelativeLayout.class);
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mComRl = Utils.findRequiredViewAsType(source, R.id.com_rl, "field 'mComRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", TextView.class);
    view2131297077 = view;
    // The next button goes to the no-argument onClick(), which submits the profile instead of
    // switching on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileCompleteFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of touching fields already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGenderTv = null;
    target.mGender = null;
    target.mFtUnitTv = null;
    target.mInchUnitTv = null;
    target.mHeight = null;
    target.mWeightTv = null;
    target.mWeight = null;
    target.mBirthdayTv = null;
    target.mBirthday = null;
    target.mComRl = null;
    target.mNextBtn = null;

    // Removing the listeners drops their references to the fragment, since each listener holds the
    // final target captured by the constructor.
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
    view2131296750.setOnClickListener(null);
    view2131296750 = null;
    view2131297602.setOnClickListener(null);
    view2131297602 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
    view2131297077.setOnClickListener(null);
    view2131297077 = null;
  }
}
