/*
 * Connects FindPwdPhoneActivity to its layout. It finds the three input fields, the OK button and
 * the error tip under a root view and stores them in the activity's fields. Debounced clicks on
 * the button are sent to the activity's onClick. The button view is kept so unbind can detach the
 * listener, and unbind clears every field and fails if the bindings have already been cleared.
 */
package com.galnelor.zeroner_pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.widgets.MyEditTex;
import com.galnelor.zeroner_pro.widgets.TipTextView;

public class FindPwdPhoneActivity_ViewBinding implements Unbinder {
    private FindPwdPhoneActivity target;

    /**
     * Keeps the OK button view so unbind can remove its click listener.
     */
    private View view2131297097;

    @UiThread
    public FindPwdPhoneActivity_ViewBinding(FindPwdPhoneActivity target) {
        // With no root given, the search starts from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FindPwdPhoneActivity_ViewBinding(final FindPwdPhoneActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup finds a view by its id and casts it to the field's type; the
        // description string is used in the error raised if the view is missing or has the wrong
        // type.
        target.mEmailEdt = Utils.findRequiredViewAsType(source, R.id.email_edt, "field 'mEmailEdt'", MyEditTex.class);
        target.mPhoneEdt = Utils.findRequiredViewAsType(source, R.id.phone_edt, "field 'mPhoneEdt'", MyEditTex.class);
        target.mNewPwdEdt = Utils.findRequiredViewAsType(source, R.id.new_pwd_edt, "field 'mNewPwdEdt'", MyEditTex.class);
        view = Utils.findRequiredView(source, R.id.ok_btn, "field 'mOkBtn' and method 'onClick'");
        target.mOkBtn = Utils.castView(view, R.id.ok_btn, "field 'mOkBtn'", TextView.class);
        view2131297097 = view;
        // The debouncing listener ignores a click that arrives while an earlier click is still
        // being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onClick();
            }
        });
        // The error tip is bound after the click listener, but all fields are set before the
        // constructor returns, so no click can be handled before then.
        target.mErrorTipTv = Utils.findRequiredViewAsType(source, R.id.error_tip_tv, "field 'mErrorTipTv'", TipTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindPwdPhoneActivity target = this.target;
        // Clearing target first makes a second call fail here instead of touching fields that are
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmailEdt = null;
        target.mPhoneEdt = null;
        target.mNewPwdEdt = null;
        target.mOkBtn = null;
        target.mErrorTipTv = null;

        // Removing the listener drops its reference to the activity.
        view2131297097.setOnClickListener(null);
        view2131297097 = null;
    }
}
