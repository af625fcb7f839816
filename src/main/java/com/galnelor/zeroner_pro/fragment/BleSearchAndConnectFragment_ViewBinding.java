/*
 * Connects a BleSearchAndConnectFragment to the views of an already inflated layout. The
 * constructor looks up each required view in source, casts it to the field's type and stores it in
 * the fragment. It gives three of those views a click listener that forwards to the fragment's
 * onClick. The binder keeps its own references to those three views so that unbind can detach
 * their listeners; unbind may be called only once, and afterwards the fragment's view fields are
 * null.
 */
package com.galnelor.zeroner_pro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.TitleBar;

public class BleSearchAndConnectFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private BleSearchAndConnectFragment target;

  /**
   * Clickable views held only so unbind can remove the listeners set in the constructor.
   */
  private View view2131296461;

  private View view2131297254;

  private View view2131296301;

  @UiThread
  public BleSearchAndConnectFragment_ViewBinding(final BleSearchAndConnectFragment target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: the same View is cast and
    // stored, then remembered and given its listener.
    View view;
    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingIv'", ImageView.class);
    target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'mLoadingTv'", TextView.class);
    // The description string names the field and method that need this view and is what the lookup
    // reports if the id is not found in source.
    view = Utils.findRequiredView(source, R.id.connect_again_btn, "field 'mConnectAgainBtn' and method 'onClick'");
    target.mConnectAgainBtn = Utils.castView(view, R.id.connect_again_btn, "field 'mConnectAgainBtn'", TextView.class);
    view2131296461 = view;
    // All three listeners call the same target.onClick, so the fragment must tell the buttons
    // apart by the view it is passed; the debouncing base class filters rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoadingRl = Utils.findRequiredViewAsType(source, R.id.loading_rl, "field 'mLoadingRl'", RelativeLayout.class);
    target.mCompleteIv = Utils.findRequiredViewAsType(source, R.id.complete_iv, "field 'mCompleteIv'", ImageView.class);
    target.mIvRl = Utils.findRequiredViewAsType(source, R.id.iv_rl, "field 'mIvRl'", RelativeLayout.class);
    target.mSearchResultLv = Utils.findRequiredViewAsType(source, R.id.search_result_lv, "field 'mSearchResultLv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.search_again_when_searching, "field 'mSearchAgainWhenSearching' and method 'onClick'");
    target.mSearchAgainWhenSearching = Utils.castView(view, R.id.search_again_when_searching, "field 'mSearchAgainWhenSearching'", TextView.class);
    view2131297254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchCompleteLl = Utils.findRequiredViewAsType(source, R.id.search_complete_ll, "field 'mSearchCompleteLl'", RelativeLayout.class);
    target.mNoSearchIv = Utils.findRequiredViewAsType(source, R.id.no_search_iv, "field 'mNoSearchIv'", ImageView.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'mResultTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    target.mTopRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'mTopRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.again_btn, "field 'mAgainBtn' and method 'onClick'");
    target.mAgainBtn = Utils.castView(view, R.id.again_btn, "field 'mAgainBtn'", TextView.class);
    view2131296301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNoSearchRl = Utils.findRequiredViewAsType(source, R.id.no_search_rl, "field 'mNoSearchRl'", RelativeLayout.class);
    target.mBleFrgTitleBar = Utils.findRequiredViewAsType(source, R.id.ble_frg_title_bar, "field 'mBleFrgTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleSearchAndConnectFragment target = this.target;
    // The target is cleared before anything else, so a second unbind finds null and throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a layout that is being torn down
    // while the fragment object itself may live on.
    target.mLoadingIv = null;
    target.mLoadingTv = null;
    target.mConnectAgainBtn = null;
    target.mLoadingRl = null;
    target.mCompleteIv = null;
    target.mIvRl = null;
    target.mSearchResultLv = null;
    target.mSearchAgainWhenSearching = null;
    target.mSearchCompleteLl = null;
    target.mNoSearchIv = null;
    target.mResultTv = null;
    target.mTipTv = null;
    target.mTopRl = null;
    target.mAgainBtn = null;
    target.mNoSearchRl = null;
    target.mBleFrgTitleBar = null;

    // The listeners capture target, so removing them also stops these views from keeping the
    // fragment reachable.
    view2131296461.setOnClickListener(null);
    view2131296461 = null;
    view2131297254.setOnClickListener(null);
    view2131297254 = null;
    view2131296301.setOnClickListener(null);
    view2131296301 = null;
  }
}
