/*
 * Connects BleSearchAndConnectActivity to its layout: views are looked up by id and assigned to
 * the activity's fields, and three buttons get click listeners that call methods on the activity.
 * unbind reverses this, clearing the fields and listeners so the binding no longer keeps the
 * activity or its views reachable. Each binding instance can be unbound only once.
 */
package com.galnelor.zeroner_pro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;

public class BleSearchAndConnectActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses it to detect a repeated call.
   */
  private BleSearchAndConnectActivity target;

  /**
   * The three clickable views are kept here so unbind can detach their listeners even after the
   * activity's fields are cleared.
   */
  private View mAgainBtnView;
  private View mConnectAgainBtnView;
  private View mSearchAgainWhenSearchingView;

  @UiThread
  public BleSearchAndConnectActivity_ViewBinding(BleSearchAndConnectActivity target) {
    // Uses the window's decor view as the root, so every id must exist somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleSearchAndConnectActivity_ViewBinding(final BleSearchAndConnectActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field when the id is missing or the view
    // has another type, so layout changes must keep these ids and classes.
    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingIv'", ImageView.class);
    target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'mLoadingTv'", TextView.class);
    target.mLoadingRl = Utils.findRequiredViewAsType(source, R.id.loading_rl, "field 'mLoadingRl'", RelativeLayout.class);
    target.mCompleteIv = Utils.findRequiredViewAsType(source, R.id.complete_iv, "field 'mCompleteIv'", ImageView.class);
    target.mSearchResultLv = Utils.findRequiredViewAsType(source, R.id.search_result_lv, "field 'mSearchResultLv'", ListView.class);
    target.mSearchCompleteLl = Utils.findRequiredViewAsType(source, R.id.search_complete_ll, "field 'mSearchCompleteLl'", RelativeLayout.class);
    target.mNoSearchIv = Utils.findRequiredViewAsType(source, R.id.no_search_iv, "field 'mNoSearchIv'", ImageView.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'mResultTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    target.mTopRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'mTopRl'", RelativeLayout.class);
    target.mNoSearchRl = Utils.findRequiredViewAsType(source, R.id.no_search_rl, "field 'mNoSearchRl'", RelativeLayout.class);
    // The same view serves as both the field and the click target; DebouncingOnClickListener drops
    // clicks that follow another too closely, so a double tap runs searchAgain only once.
    view = Utils.findRequiredView(source, R.id.again_btn, "field 'mAgainBtn' and method 'searchAgain'");
    target.mAgainBtn = Utils.castView(view, R.id.again_btn, "field 'mAgainBtn'", TextView.class);
    mAgainBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.searchAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_again_btn, "field 'mConnectAgainBtn' and method 'connectAgain'");
    target.mConnectAgainBtn = Utils.castView(view, R.id.connect_again_btn, "field 'mConnectAgainBtn'", TextView.class);
    mConnectAgainBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.connectAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_again_when_searching, "field 'mSearchAgainWhenSearching' and method 'onClick'");
    target.mSearchAgainWhenSearching = Utils.castView(view, R.id.search_again_when_searching, "field 'mSearchAgainWhenSearching'", TextView.class);
    mSearchAgainWhenSearchingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.mDevListLl = Utils.findRequiredViewAsType(source, R.id.dev_list_ll, "field 'mDevListLl'", LinearLayout.class);
    target.lvDeviceType = Utils.findRequiredViewAsType(source, R.id.lv_device_type_register, "field 'lvDeviceType'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleSearchAndConnectActivity target = this.target;
    // A second call throws instead of silently doing nothing; target is cleared first so a later
    // call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object itself is
    // still held.
    target.mLoadingIv = null;
    target.mLoadingTv = null;
    target.mLoadingRl = null;
    target.mCompleteIv = null;
    target.mSearchResultLv = null;
    target.mSearchCompleteLl = null;
    target.mNoSearchIv = null;
    target.mResultTv = null;
    target.mTipTv = null;
    target.mTopRl = null;
    target.mNoSearchRl = null;
    target.mAgainBtn = null;
    target.mConnectAgainBtn = null;
    target.mSearchAgainWhenSearching = null;
    target.mDevListLl = null;
    target.lvDeviceType = null;

    // Removing the listeners matters because each anonymous listener holds the activity, and the
    // views could otherwise keep it reachable.
    mAgainBtnView.setOnClickListener(null);
    mAgainBtnView = null;
    mConnectAgainBtnView.setOnClickListener(null);
    mConnectAgainBtnView = null;
    mSearchAgainWhenSearchingView.setOnClickListener(null);
    mSearchAgainWhenSearchingView = null;
  }
}
