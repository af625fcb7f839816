/*
 * Binds the views of a sport details screen into fields of a SportDetailsActivity and sends clicks
 * on five of them to the activity's onClick. The constructor looks up each view by resource id
 * under a source view and casts it to the field's type. For the clickable views it also installs
 * click listeners and keeps those views in its own fields. unbind undoes this by clearing the
 * activity's fields and detaching those listeners, and it may run only once per binding.
 */
package com.galnelor.zeroner_pro.history.sportdetails.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.history.view.HistoryCalendar;
import com.galnelor.zeroner_pro.history.view.SportBarChat;
import com.galnelor.zeroner_pro.history.view.SportPopupWindow;
import com.galnelor.zeroner_pro.view.MyTextView;

public class SportDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets this to null, which is how a second
   * unbind call is detected and rejected.
   */
  private SportDetailsActivity target;

  /**
   * Keeps a clickable view so unbind can remove its listener later; the four fields below do the
   * same for the other clickable views.
   */
  private View view2131296510;

  private View view2131296511;

  private View view2131296401;

  private View view2131296402;

  private View view2131297059;

  @UiThread
  public SportDetailsActivity_ViewBinding(SportDetailsActivity target) {
    // Uses the window's decor view as the lookup root so the whole activity layout is searched;
    // the content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SportDetailsActivity_ViewBinding(final SportDetailsActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, because those need the raw View for the listener as well as
    // the cast field.
    View view;
    // Each required lookup throws if the id is missing under source or the view has another type;
    // the quoted text names the field in that error message.
    target.sportBarChat = Utils.findRequiredViewAsType(source, R.id.sport_bar_chat, "field 'sportBarChat'", SportBarChat.class);
    target.sportToolBar = Utils.findRequiredViewAsType(source, R.id.sport_tool_bar, "field 'sportToolBar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.sportAppBar = Utils.findRequiredViewAsType(source, R.id.sport_app_bar, "field 'sportAppBar'", AppBarLayout.class);
    target.sportRecycler = Utils.findRequiredViewAsType(source, R.id.sport_recycler, "field 'sportRecycler'", RecyclerView.class);
    target.sportCoordinator = Utils.findRequiredViewAsType(source, R.id.sport_coordinator, "field 'sportCoordinator'", CoordinatorLayout.class);
    target.sportDetailsMonth = Utils.findRequiredViewAsType(source, R.id.sport_details_month, "field 'sportDetailsMonth'", TextView.class);
    target.sportStepTxt = Utils.findRequiredViewAsType(source, R.id.sport_step_txt, "field 'sportStepTxt'", MyTextView.class);
    target.sportDistanceTxt = Utils.findRequiredViewAsType(source, R.id.sport_distance_txt, "field 'sportDistanceTxt'", MyTextView.class);
    target.sportCaloriesTxt = Utils.findRequiredViewAsType(source, R.id.sport_calories_txt, "field 'sportCaloriesTxt'", MyTextView.class);
    // Clickable views are found untyped first and then cast, so the same object can be stored,
    // cast into the field and given a listener.
    view = Utils.findRequiredView(source, R.id.details_back, "field 'detailsBack' and method 'onClick'");
    target.detailsBack = Utils.castView(view, R.id.details_back, "field 'detailsBack'", LinearLayout.class);
    view2131296510 = view;
    // The debouncing listener ignores further clicks until the main thread has run again, so a
    // fast double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same onClick with the clicked view, so onClick has to tell
        // the sources apart by that view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_history, "field 'detailsHistory' and method 'onClick'");
    target.detailsHistory = Utils.castView(view, R.id.details_history, "field 'detailsHistory'", LinearLayout.class);
    view2131296511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sportChatLayout = Utils.findRequiredViewAsType(source, R.id.sport_chat_layout, "field 'sportChatLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.calendar_left, "field 'calendarLeft' and method 'onClick'");
    target.calendarLeft = Utils.castView(view, R.id.calendar_left, "field 'calendarLeft'", ImageView.class);
    view2131296401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.calendarTitle = Utils.findRequiredViewAsType(source, R.id.calendar_title, "field 'calendarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.calendar_right, "field 'calendarRight' and method 'onClick'");
    target.calendarRight = Utils.castView(view, R.id.calendar_right, "field 'calendarRight'", ImageView.class);
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", HistoryCalendar.class);
    target.sportPopup = Utils.findRequiredViewAsType(source, R.id.sport_popup, "field 'sportPopup'", SportPopupWindow.class);
    target.sportLayoutView = Utils.findRequiredViewAsType(source, R.id.sport_layout_view, "field 'sportLayoutView'", LinearLayout.class);
    target.detailsTitle = Utils.findRequiredViewAsType(source, R.id.details_title, "field 'detailsTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.month_layout, "field 'monthLayout' and method 'onClick'");
    target.monthLayout = Utils.castView(view, R.id.month_layout, "field 'monthLayout'", LinearLayout.class);
    view2131297059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.monthImg = Utils.findRequiredViewAsType(source, R.id.month_img, "field 'monthImg'", ImageView.class);
    target.sportDistanceUnit = Utils.findRequiredViewAsType(source, R.id.sport_distance_unit, "field 'sportDistanceUnit'", TextView.class);
  }

  /**
   * Subclasses that override this must call it, since it is what releases the views and listeners
   * set in the constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    SportDetailsActivity target = this.target;
    // A second call finds target already null and throws instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, so the activity stops holding these views after
    // unbinding.
    target.sportBarChat = null;
    target.sportToolBar = null;
    target.collapsingToolbar = null;
    target.sportAppBar = null;
    target.sportRecycler = null;
    target.sportCoordinator = null;
    target.sportDetailsMonth = null;
    target.sportStepTxt = null;
    target.sportDistanceTxt = null;
    target.sportCaloriesTxt = null;
    target.detailsBack = null;
    target.detailsHistory = null;
    target.sportChatLayout = null;
    target.calendarLeft = null;
    target.calendarTitle = null;
    target.calendarRight = null;
    target.calendarView = null;
    target.sportPopup = null;
    target.sportLayoutView = null;
    target.detailsTitle = null;
    target.monthLayout = null;
    target.monthImg = null;
    target.sportDistanceUnit = null;

    // Removing the listeners drops the anonymous listeners, which capture the activity, so the
    // views no longer keep it reachable; the stored view is then released as well.
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
    view2131296511.setOnClickListener(null);
    view2131296511 = null;
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131297059.setOnClickListener(null);
    view2131297059 = null;
  }
}
