/*
 * Binds FeedbackActivity's four views by id and checks each against its field type. It routes
 * feed_instabug clicks to showInstabug and feed_blue_log clicks to upTodayBleLog through
 * debouncing listeners. unbind nulls the fields and detaches both listeners, and a second call
 * throws IllegalStateException.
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
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.ShSwitchView;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View feedInstabugView;
  private View feedBlueLogView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searches the whole activity window, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Throws when feed_instabug is missing; the message names both the field and the click method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.feed_instabug, "field 'feedInstabug' and method 'showInstabug'");
    target.feedInstabug = Utils.castView(view, R.id.feed_instabug, "field 'feedInstabug'", SelectinfoView.class);
    feedInstabugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInstabug(p0);
      }
    });
    // These two views have no click handler, so they are only found and type-checked.
    target.checkText = Utils.findRequiredViewAsType(source, R.id.check_text, "field 'checkText'", TextView.class);
    target.checkSwitchView = Utils.findRequiredViewAsType(source, R.id.check_switch_view, "field 'checkSwitchView'", ShSwitchView.class);
    view = Utils.findRequiredView(source, R.id.feed_blue_log, "field 'feedBlueLog' and method 'upTodayBleLog'");
    target.feedBlueLog = Utils.castView(view, R.id.feed_blue_log, "field 'feedBlueLog'", SelectinfoView.class);
    feedBlueLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upTodayBleLog(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedInstabug = null;
    target.checkText = null;
    target.checkSwitchView = null;
    target.feedBlueLog = null;

    // Removing the listeners drops the captured target reference held by each view.
    feedInstabugView.setOnClickListener(null);
    feedInstabugView = null;
    feedBlueLogView.setOnClickListener(null);
    feedBlueLogView = null;
  }
}
