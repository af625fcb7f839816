/*
 * Shows heart history as a two-page ViewPager, with page 0 from Heart53Fragment and page 1 from
 * Heart51Fragment, under two tab labels. Tapping a tab switches the pager's page. The page
 * listener then stores the page in currIndex, swaps background drawables between heartLayoutBg and
 * animationView, and slides animationView 100 dp toward the chosen side. When the slide ends,
 * MyAnimationListener reads currIndex to give each tab its final drawable. The bound views must be
 * in place before initView reads heartViewpager.
 */
package com.galnelor.zeroner_pro.history.heartdetails.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.history.heartdetails.fragment.Heart51Fragment;
import com.galnelor.zeroner_pro.history.heartdetails.fragment.Heart53Fragment;
import com.galnelor.zeroner_pro.util.Utils;

import java.util.List;

public class HeartHistoryActivity extends BaseActivity2 {
    /**
     * Created the first time page 0 is selected and reused afterwards. It slides animationView
     * from 100 dp right back to its starting position.
     */
    Animation animationLeft;
    /**
     * Created the first time page 1 is selected and reused afterwards. It slides animationView
     * from its starting position 100 dp to the right.
     */
    Animation animationRight;
    @BindView(R.id.animation_view)
    View animationView;
    @BindView(R.id.heart_layout_bg)
    RelativeLayout heartLayoutBg;
    @BindView(R.id.heart_tab1)
    TextView heartTab1;
    @BindView(R.id.heart_tab2)
    TextView heartTab2;
    @BindView(R.id.heart_viewpager)
    ViewPager heartViewpager;
    private List<View> viewList;
    private int offset = 0;
    /**
     * The last selected page. It is written in onPageSelected and read only when a slide finishes,
     * to choose the tab drawables.
     */
    private int currIndex = 0;

    @Override // com.galnelor.zeroner_pro.activity.BaseActivity2, android.support.v7.app.AppCompatActivity, android.support.v4.app.FragmentActivity, android.support.v4.app.SupportActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because initView uses heartViewpager from it.
        setContentView(R.layout.heart_history_main);
        setTitleText(R.string.history_title);
        setLeftBackTo();
        setTitleBackground(R.color.z_E0584A);
        initView();
    }

    private void initView() {
        // Pages come from fragments through the support fragment manager, and each page change
        // goes through the listener below.
        this.heartViewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        this.heartViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                // Stored before the animation starts, because MyAnimationListener reads it only at
                // onAnimationEnd, 200 ms later.
                HeartHistoryActivity.this.currIndex = position;
                // Any position other than 1 takes the branch further down. With getCount returning
                // 2, that other position can only be 0.
                if (position == 1) {
                    HeartHistoryActivity.this.heartLayoutBg.setBackgroundResource(R.drawable.heart_tab_all_bg1);
                    HeartHistoryActivity.this.animationView.setBackgroundResource(R.drawable.heart_tab_all_bg2);
                    // Both tabs get the same plain color while the slide runs; their final
                    // drawables are set when it ends.
                    HeartHistoryActivity.this.heartTab1.setBackgroundColor(16777215);
                    HeartHistoryActivity.this.heartTab2.setBackgroundColor(16777215);
                    if (HeartHistoryActivity.this.animationRight == null) {
                        // dip2px turns 100 dp into pixels for this screen. The TranslateAnimation
                        // moves only along x, from 0 to that pixel value.
                        HeartHistoryActivity.this.animationRight = new TranslateAnimation(0.0f, Utils.dip2px(HeartHistoryActivity.this, 100.0f), 0.0f, 0.0f);
                        HeartHistoryActivity.this.animationRight.setDuration(200L);
                        HeartHistoryActivity.this.animationRight.setAnimationListener(new MyAnimationListener());
                    }
                    HeartHistoryActivity.this.animationView.startAnimation(HeartHistoryActivity.this.animationRight);
                    // Returning here keeps the page-0 branch below from running as well.
                    return;
                }
                HeartHistoryActivity.this.heartLayoutBg.setBackgroundResource(R.drawable.heart_tab_all_bg2);
                HeartHistoryActivity.this.animationView.setBackgroundResource(R.drawable.heart_tab_all_bg1);
                HeartHistoryActivity.this.heartTab1.setBackgroundColor(16777215);
                HeartHistoryActivity.this.heartTab2.setBackgroundColor(16777215);
                if (HeartHistoryActivity.this.animationLeft == null) {
                    // The mirror of animationRight: x goes from 100 dp back to 0 over the same 200
                    // ms.
                    HeartHistoryActivity.this.animationLeft = new TranslateAnimation(Utils.dip2px(HeartHistoryActivity.this, 100.0f), 0.0f, 0.0f, 0.0f);
                    HeartHistoryActivity.this.animationLeft.setDuration(200L);
                    HeartHistoryActivity.this.animationLeft.setAnimationListener(new MyAnimationListener());
                }
                HeartHistoryActivity.this.animationView.startAnimation(HeartHistoryActivity.this.animationLeft);
            }

            @Override // android.support.v4.view.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class MyAnimationListener implements Animation.AnimationListener {
        @Override // android.view.animation.Animation.AnimationListener
        public void onAnimationRepeat(Animation animation) {
        }

        @Override // android.view.animation.Animation.AnimationListener
        public void onAnimationStart(Animation animation) {
        }

        @Override // android.view.animation.Animation.AnimationListener
        public void onAnimationEnd(Animation animation) {
            // After a slide the moving view gets a plain color, and the tab drawables take over
            // the selected look.
            HeartHistoryActivity.this.animationView.setBackgroundColor(16777215);
            // Example: tapping tab2 selects page 1 and sets currIndex to 1, so at the end tab1
            // gets heart_tab_bg and tab2 gets heart_tab_bg2_down.
            if (HeartHistoryActivity.this.currIndex == 0) {
                HeartHistoryActivity.this.heartTab1.setBackgroundResource(R.drawable.heart_tab_bg_down);
                HeartHistoryActivity.this.heartTab2.setBackgroundResource(R.drawable.heart_tab_bg2);
                return;
            }
            HeartHistoryActivity.this.heartTab1.setBackgroundResource(R.drawable.heart_tab_bg);
            HeartHistoryActivity.this.heartTab2.setBackgroundResource(R.drawable.heart_tab_bg2_down);
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        @Override // android.support.v4.view.PagerAdapter
        public int getCount() {
            // The page count is fixed at two, matching the two tabs and the two cases in onClick.
            return 2;
        }

        @Override // android.support.v4.app.FragmentPagerAdapter
        public Fragment getItem(int position) {
            Fragment ft;
            if (position == 0) {
                ft = new Heart53Fragment();
            } else {
                ft = new Heart51Fragment();
            }
            return ft;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    @OnClick({R.id.heart_tab1, R.id.heart_tab2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.heart_tab1 /* 2131296740 */:
                this.heartViewpager.setCurrentItem(0);
                return;
            case R.id.heart_tab2 /* 2131296741 */:
                this.heartViewpager.setCurrentItem(1);
                return;
            // Ids other than the two tabs are ignored.
            default:
                return;
        }
    }
}
