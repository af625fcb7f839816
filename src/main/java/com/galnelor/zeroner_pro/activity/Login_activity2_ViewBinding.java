/*
 * Connects Login_activity2 to its layout. The constructor finds each required view by id, casts it
 * and stores it in the activity's annotated fields. It also sets click listeners that call
 * onClick, openLog or toPrivacy. Views with listeners are kept in their own fields so unbind can
 * remove those listeners later. unbind clears the activity's fields and the listeners and may run
 * only once.
 */
package com.galnelor.zeroner_pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.widgets.TipTextView;

public class Login_activity2_ViewBinding implements Unbinder {
  private Login_activity2 target;

  private View view2131296610;

  private View view2131297009;

  private View view2131297486;

  private View view2131297627;

  private View view2131297157;

  @UiThread
  public Login_activity2_ViewBinding(Login_activity2 target) {
    // Searches for views inside the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Login_activity2_ViewBinding(final Login_activity2 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with a message naming the field if the id is missing or the
    // view has another type.
    target.mErrorTipTv = Utils.findRequiredViewAsType(source, R.id.error_tip_tv, "field 'mErrorTipTv'", TipTextView.class);
    target.mEmailEdt = Utils.findRequiredViewAsType(source, R.id.email_edt, "field 'mEmailEdt'", EditText.class);
    target.mEmailRl = Utils.findRequiredViewAsType(source, R.id.email_rl, "field 'mEmailRl'", RelativeLayout.class);
    target.mPwdEdt = Utils.findRequiredViewAsType(source, R.id.pwd_edt, "field 'mPwdEdt'", EditText.class);
    target.mPwdRl = Utils.findRequiredViewAsType(source, R.id.pwd_rl, "field 'mPwdRl'", RelativeLayout.class);
    // Clickable views are looked up as plain Views first, so one lookup serves both the cast field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.forget_pwd_tv, "field 'mForgetPwdTv' and method 'onClick'");
    target.mForgetPwdTv = Utils.castView(view, R.id.forget_pwd_tv, "field 'mForgetPwdTv'", TextView.class);
    view2131296610 = view;
    // DebouncingOnClickListener drops clicks that come before the last one has been handled.
    // Forget-password, login and sign-up all share the activity's onClick, which switches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", TextView.class);
    view2131297009 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNoAccountTv = Utils.findRequiredViewAsType(source, R.id.no_account_tv, "field 'mNoAccountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.to_sign_up_btn, "field 'mToSignUpBtn' and method 'onClick'");
    target.mToSignUpBtn = Utils.castView(view, R.id.to_sign_up_btn, "field 'mToSignUpBtn'", TextView.class);
    view2131297486 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoginMain = Utils.findRequiredViewAsType(source, R.id.login_main, "field 'mLoginMain'", RelativeLayout.class);
    target.mAddrUnderline = Utils.findRequiredView(source, R.id.addr_underline, "field 'mAddrUnderline'");
    target.mPwdUnderline = Utils.findRequiredView(source, R.id.pwd_underline, "field 'mPwdUnderline'");
    view = Utils.findRequiredView(source, R.id.welcome, "field 'mWelcome' and method 'openLog'");
    target.mWelcome = Utils.castView(view, R.id.welcome, "field 'mWelcome'", TextView.class);
    view2131297627 = view;
    // Title taps go to openLog, which counts them toward enabling debug mode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLog();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_btn, "field 'mPrivacyBtn' and method 'toPrivacy'");
    target.mPrivacyBtn = Utils.castView(view, R.id.privacy_btn, "field 'mPrivacyBtn'", TextView.class);
    view2131297157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPrivacy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Login_activity2 target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorTipTv = null;
    target.mEmailEdt = null;
    target.mEmailRl = null;
    target.mPwdEdt = null;
    target.mPwdRl = null;
    target.mForgetPwdTv = null;
    target.mLoginBtn = null;
    target.mNoAccountTv = null;
    target.mToSignUpBtn = null;
    target.mLoginMain = null;
    target.mAddrUnderline = null;
    target.mPwdUnderline = null;
    target.mWelcome = null;
    target.mPrivacyBtn = null;

    // Removing each listener stops the views from calling into an activity whose view fields are
    // now null.
    view2131296610.setOnClickListener(null);
    view2131296610 = null;
    view2131297009.setOnClickListener(null);
    view2131297009 = null;
    view2131297486.setOnClickListener(null);
    view2131297486 = null;
    view2131297627.setOnClickListener(null);
    view2131297627 = null;
    view2131297157.setOnClickListener(null);
    view2131297157 = null;
  }
}
