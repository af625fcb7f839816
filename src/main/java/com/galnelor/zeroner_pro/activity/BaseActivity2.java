package com.galnelor.zeroner_pro.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.UserConfig;

/**
 * Base of the screens with a title bar: a support activity (the fragments cast getActivity() to
 * their screens) whose layout is a TitleBar above a content area. setContentView puts the
 * screen's layout into that area and binds ButterKnife, since some subclasses never call bind.
 * The back key follows the title bar's back button: it calls back() while that button is shown
 * and is ignored otherwise.
 */
public class BaseActivity2 extends AppCompatActivity {

    public static final String TAG = "BaseActivity2";

    /** Click on the title bar's right text or image. */
    public interface ActionOnclickListener {
        void onclick();
    }

    protected View rootView;
    protected TitleBar titleBar;
    protected FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.base_activity2_layout, null);
        titleBar = (TitleBar) rootView.findViewById(R.id.base_title_bar);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.base_content_layout);
        super.setContentView(rootView);
    }

    @Override
    public void setContentView(int layoutResID) {
        contentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
    }

    /** The whole screen: title bar and content. */
    public View getRootView() {
        return rootView;
    }

    public String[] getArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance();
    }

    public void setTitleText(int resId) {
        titleBar.setTitle(resId);
    }

    public void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    /** Shows the back button; it calls back(). */
    public void setLeftBackTo() {
        titleBar.setLeftImageResource(R.drawable.title_bar_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    public void setLeftVisible(boolean visible) {
        titleBar.setLeftVisible(visible);
    }

    /** What the back button and the back key do; finishes by default. */
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (titleBar.isLeftVisible()) {
            back();
        }
    }

    public void setRightText(String text, final ActionOnclickListener listener) {
        titleBar.setRightText(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick();
            }
        });
    }

    public void setRightImag(int resId, final ActionOnclickListener listener) {
        titleBar.setRightImage(resId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclick();
            }
        });
    }

    public void setRightVisible(boolean visible) {
        titleBar.setRightVisible(visible);
    }

    /** Colour resource behind the title bar. */
    public void setTitleBackground(int colorRes) {
        titleBar.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setTitleBarBackgroundColor(int colorRes) {
        setTitleBackground(colorRes);
    }

    /** Small image right of the title (e.g. a drop-down mark). */
    public void setTitleBarRightDrawable(int resId) {
        titleBar.setCenterTitleRightLayout(resId);
    }

    public void setCenterLayoutClickListener(View.OnClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }
}
