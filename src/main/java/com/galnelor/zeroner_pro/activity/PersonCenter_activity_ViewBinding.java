/*
 * Connects the person-center screen's views to a PersonCenter_activity. The two-argument
 * constructor finds each required view by id under the source view and casts it into the
 * activity's field. It then gives each clickable view a debounced listener that forwards the click
 * to the matching activity method, and keeps that view in a private field. unbind reverses this
 * once: it nulls the activity's fields, detaches every stored listener, and throws if it is called
 * again.
 */
package com.galnelor.zeroner_pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.view.SelectinfoView;

public class PersonCenter_activity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here is how a repeated unbind is detected.
   */
  private PersonCenter_activity target;

  /**
   * This and the following view fields hold each clickable view only so unbind can remove its
   * listener; the binding constructor is their only writer.
   */
  private View view2131297296;

  private View view2131297297;

  private View view2131297298;

  private View view2131297300;

  private View view2131297128;

  private View view2131297098;

  private View view2131296414;

  @UiThread
  public PersonCenter_activity_ViewBinding(PersonCenter_activity target) {
    // Searches the whole window's decor view, so the activity's content must already be set, or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonCenter_activity_ViewBinding(final PersonCenter_activity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and its error names the field and method from
    // this description; castView then checks that the view is a SelectinfoView.
    view = Utils.findRequiredView(source, R.id.settings_birthday, "field 'settingBirthday' and method 'setBirthday'");
    target.settingBirthday = Utils.castView(view, R.id.settings_birthday, "field 'settingBirthday'", SelectinfoView.class);
    view2131297296 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap runs setBirthday once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBirthday(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_gender, "field 'settingGender' and method 'setGender'");
    target.settingGender = Utils.castView(view, R.id.settings_gender, "field 'settingGender'", SelectinfoView.class);
    view2131297297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setGender(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_height, "field 'settingHeight' and method 'setHeight'");
    target.settingHeight = Utils.castView(view, R.id.settings_height, "field 'settingHeight'", SelectinfoView.class);
    view2131297298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setHeight(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_weight, "field 'settingWeight' and method 'setWeight'");
    target.settingWeight = Utils.castView(view, R.id.settings_weight, "field 'settingWeight'", SelectinfoView.class);
    view2131297300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWeight(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_head, "field 'photoView' and method 'setPersonCenter'");
    target.photoView = Utils.castView(view, R.id.photo_head, "field 'photoView'", SelectinfoView.class);
    view2131297128 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPersonCenter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn_person, "field 'sendMessage' and method 'sendPerson'");
    target.sendMessage = Utils.castView(view, R.id.ok_btn_person, "field 'sendMessage'", Button.class);
    view2131297098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendPerson(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn_person, "field 'cancelMessage', method 'cancel', and method 'calcelPerson'");
    target.cancelMessage = Utils.castView(view, R.id.cancel_btn_person, "field 'cancelMessage'", Button.class);
    view2131296414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // One tap on the cancel button runs two activity methods, cancel first and then
        // calcelPerson.
        target.cancel(p0);
        target.calcelPerson(p0);
      }
    });
    // nickName only gets a field and no listener, so no view is stored for it and unbind just
    // nulls the field.
    target.nickName = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nickName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonCenter_activity target = this.target;
    // target is read and cleared before anything else, so a second unbind call finds null and
    // throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingBirthday = null;
    target.settingGender = null;
    target.settingHeight = null;
    target.settingWeight = null;
    target.photoView = null;
    target.sendMessage = null;
    target.cancelMessage = null;
    target.nickName = null;

    // Each anonymous listener captures the activity, so removing them stops the views from keeping
    // the activity reachable after unbinding.
    view2131297296.setOnClickListener(null);
    view2131297296 = null;
    view2131297297.setOnClickListener(null);
    view2131297297 = null;
    view2131297298.setOnClickListener(null);
    view2131297298 = null;
    view2131297300.setOnClickListener(null);
    view2131297300 = null;
    view2131297128.setOnClickListener(null);
    view2131297128 = null;
    view2131297098.setOnClickListener(null);
    view2131297098 = null;
    view2131296414.setOnClickListener(null);
    view2131296414 = null;
  }
}
