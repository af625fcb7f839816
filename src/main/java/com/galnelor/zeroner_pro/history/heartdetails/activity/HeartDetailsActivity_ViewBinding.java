/*
 * Connects a HeartDetailsActivity to its layout. The constructor looks up each view by id, casts
 * it to the type of the matching activity field and stores it there. Five of those views also get
 * a debounced click listener that forwards to target.onClick, and the view2131… fields keep those
 * five views so unbind can detach their listeners later. unbind clears the activity's fields and
 * the listeners, and it can run only once per binding: a second call throws.
 */
package com.galnelor.zeroner_pro.history.heartdetails.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.history.view.Heart51Layout;
import com.galnelor.zeroner_pro.history.view.HeartChat;
import com.galnelor.zeroner_pro.history.view.HeartTotal51Chat;
import com.galnelor.zeroner_pro.history.view.HistoryCalendar;
import com.galnelor.zeroner_pro.history.view.SportPopupWindow;
import com.galnelor.zeroner_pro.view.MyTextView;

public class HeartDetailsActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields this binding fills. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private HeartDetailsActivity target;
    /**
     * Holds the calendar_left view so unbind can remove the click listener set on it. The next
     * four fields do the same for calendar_right, details_back, details_history and month_layout.
     */
    private View view2131296401;
    private View view2131296402;
    private View view2131296510;
    private View view2131296511;
    private View view2131297059;

    @UiThread
    public HeartDetailsActivity_ViewBinding(HeartDetailsActivity target) {
        // Searches the whole window through its decor view, so the activity's content view must
        // already be set or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HeartDetailsActivity_ViewBinding(final HeartDetailsActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails instead of returning null when the id is absent or the view
        // has another type. The quoted text names the field in that error.
        target.detailsMonth = Utils.findRequiredViewAsType(source, R.id.details_month, "field 'detailsMonth'", TextView.class);
        target.heartChat = Utils.findRequiredViewAsType(source, R.id.heart_chat, "field 'heartChat'", HeartChat.class);
        target.detailsMiddenTxt1 = Utils.findRequiredViewAsType(source, R.id.details_midden_txt1, "field 'detailsMiddenTxt1'", MyTextView.class);
        target.detailsMiddenTxt2 = Utils.findRequiredViewAsType(source, R.id.details_midden_txt2, "field 'detailsMiddenTxt2'", MyTextView.class);
        target.detailsMiddenTxt3 = Utils.findRequiredViewAsType(source, R.id.details_midden_txt3, "field 'detailsMiddenTxt3'", MyTextView.class);
        target.sportChatLayout = Utils.findRequiredViewAsType(source, R.id.sport_chat_layout, "field 'sportChatLayout'", LinearLayout.class);
        // A clickable view is first fetched as a plain View so that one instance can be cast into
        // the field and also kept in view2131296401 for unbind.
        View view = Utils.findRequiredView(source, R.id.calendar_left, "field 'calendarLeft' and method 'onClick'");
        target.calendarLeft = Utils.castView(view, R.id.calendar_left, "field 'calendarLeft'", ImageView.class);
        this.view2131296401 = view;
        // DebouncingOnClickListener ignores clicks that follow each other too quickly and hands
        // the rest to doClick. All five handlers call the same target.onClick, which must tell the
        // views apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.calendarTitle = Utils.findRequiredViewAsType(source, R.id.calendar_title, "field 'calendarTitle'", TextView.class);
        // Reuses the local view variable for the next clickable view; the previous one is already
        // saved in its own field.
        view = Utils.findRequiredView(source, R.id.calendar_right, "field 'calendarRight' and method 'onClick'");
        target.calendarRight = Utils.castView(view, R.id.calendar_right, "field 'calendarRight'", ImageView.class);
        this.view2131296402 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", HistoryCalendar.class);
        target.sportPopup = Utils.findRequiredViewAsType(source, R.id.sport_popup, "field 'sportPopup'", SportPopupWindow.class);
        target.sportLayoutView = Utils.findRequiredViewAsType(source, R.id.sport_layout_view, "field 'sportLayoutView'", LinearLayout.class);
        // details_back and details_history follow the same pattern: fetch, cast to LinearLayout,
        // keep for unbind, then attach the forwarding listener.
        view = Utils.findRequiredView(source, R.id.details_back, "field 'detailsBack' and method 'onClick'");
        target.detailsBack = Utils.castView(view, R.id.details_back, "field 'detailsBack'", LinearLayout.class);
        this.view2131296510 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.details_history, "field 'detailsHistory' and method 'onClick'");
        target.detailsHistory = Utils.castView(view, R.id.details_history, "field 'detailsHistory'", LinearLayout.class);
        this.view2131296511 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.sportToolBar = Utils.findRequiredViewAsType(source, R.id.sport_tool_bar, "field 'sportToolBar'", Toolbar.class);
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.sportAppBar = Utils.findRequiredViewAsType(source, R.id.sport_app_bar, "field 'sportAppBar'", AppBarLayout.class);
        target.heart51chat = Utils.findRequiredViewAsType(source, R.id.heart_51chat, "field 'heart51chat'", HeartTotal51Chat.class);
        target.heartCoordinator = Utils.findRequiredViewAsType(source, R.id.heart_coordinator, "field 'heartCoordinator'", CoordinatorLayout.class);
        target.detailsTitle = Utils.findRequiredViewAsType(source, R.id.details_title, "field 'detailsTitle'", TextView.class);
        target.heart51layout = Utils.findRequiredViewAsType(source, R.id.heart_51layout, "field 'heart51layout'", Heart51Layout.class);
        // month_layout is the fifth and last view that gets a click handler, so it matches the
        // last of the five view fields.
        view = Utils.findRequiredView(source, R.id.month_layout, "field 'monthLayout' and method 'onClick'");
        target.monthLayout = Utils.castView(view, R.id.month_layout, "field 'monthLayout'", LinearLayout.class);
        this.view2131297059 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.monthImg = Utils.findRequiredViewAsType(source, R.id.month_img, "field 'monthImg'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Copies the target into a local first, so the activity's fields can still be cleared
        // after this.target has been reset.
        HeartDetailsActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the other steps marks the binding as used even if a later step
        // throws.
        this.target = null;
        // Drops the activity's references to every bound view, one line per field set in the
        // constructor.
        target.detailsMonth = null;
        target.heartChat = null;
        target.detailsMiddenTxt1 = null;
        target.detailsMiddenTxt2 = null;
        target.detailsMiddenTxt3 = null;
        target.sportChatLayout = null;
        target.calendarLeft = null;
        target.calendarTitle = null;
        target.calendarRight = null;
        target.calendarView = null;
        target.sportPopup = null;
        target.sportLayoutView = null;
        target.detailsBack = null;
        target.detailsHistory = null;
        target.sportToolBar = null;
        target.collapsingToolbar = null;
        target.sportAppBar = null;
        target.heart51chat = null;
        target.heartCoordinator = null;
        target.detailsTitle = null;
        target.heart51layout = null;
        target.monthLayout = null;
        target.monthImg = null;
        // Listeners are removed before the view references are dropped, so a click that arrives
        // after unbind no longer reaches onClick.
        this.view2131296401.setOnClickListener(null);
        this.view2131296401 = null;
        this.view2131296402.setOnClickListener(null);
        this.view2131296402 = null;
        this.view2131296510.setOnClickListener(null);
        this.view2131296510 = null;
        this.view2131296511.setOnClickListener(null);
        this.view2131296511 = null;
        this.view2131297059.setOnClickListener(null);
        this.view2131297059 = null;
    }
}
