/*
 * Compound view for the home activity card: it inflates the activity layout into itself, sizes the
 * step view from the screen width and forwards step and calorie values and goals to that view. It
 * keeps the last step count, calorie count and both goals, so either refreshStep or refreshGoal
 * can recompute the goal-reached icons. The calorie goal is fetched from NewUtil while it is still
 * 0, and refreshGoal fetches it again when isLose is true.
 */
package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.Util;

public class HomeActivityLayout extends LinearLayout {

    /**
     * Last values shown, compared with the goals in refreshImg; they reset to 0 when the input is
     * empty or cannot be parsed.
     */
    private int mCal = 0;
    private int mStep = 0;
    private int goalStep;
    private int goalCaloires;
    private StepView stepView;
    private ImageView stepImg, calorieImg;
    private int mHeight;

    public HomeActivityLayout(Context context) {
        super(context);
        initView();
    }


    public HomeActivityLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_card_activity, this);
        stepView = (StepView) findViewById(R.id.home_stepview);
        stepImg = (ImageView) findViewById(R.id.reach_step);
        calorieImg = (ImageView) findViewById(R.id.reach_calorie);
        // LayoutParams here resolves to LinearLayout.LayoutParams, so the cast requires the step
        // view's parent to be a LinearLayout.
        LayoutParams  params = (LayoutParams) stepView.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        // Height is one third of the screen width plus 80dp converted by Util.dip2px, e.g. a 1080
        // px wide screen gives 360 px plus that offset.
        params.height = w_screen * 2 / 6 + Util.dip2px(getContext(),80.0F);
        params. width = dm.widthPixels;
        stepView.setLayoutParams(params);
    }

    public void refreshStep(String step, String calorie, int goalStep) {
        this.goalStep = goalStep;
        // A goal of 0 means the calorie goal has not been loaded yet, so the first refresh fetches
        // it.
        if (goalCaloires == 0) {
            goalCaloires = NewUtil.getGoalCalorie();
        }
        if (TextUtils.isEmpty(step)) {
            mStep = 0;
            mCal = 0;
            stepView.reshView(0, 0, this.goalStep, goalCaloires);
        } else {
            // Any parse failure, including a null calorie string alongside a non-empty step, falls
            // back to zeros in the catch.
            try {
                mStep = Integer.parseInt(step);
                mCal = Integer.parseInt(calorie);

                stepView.reshView(mStep, mCal, this.goalStep, goalCaloires);
            } catch (Exception e) {
                e.printStackTrace();
                mStep = 0;
                mCal = 0;
                stepView.reshView(0, 0, this.goalStep, goalCaloires);
            }

        }
        refreshImg();
    }

    public void refreshGoal(int goalStep, boolean isLose) {
        this.goalStep = goalStep;
        // isLose forces the calorie goal to be fetched again; otherwise it is fetched only while
        // still 0.
        if (isLose) {
            goalCaloires = NewUtil.getGoalCalorie();
        } else {
            if (goalCaloires == 0) {
                goalCaloires = NewUtil.getGoalCalorie();
            }
        }
        stepView.reshGoal(goalStep, goalCaloires);
        refreshImg();
    }

    private void refreshImg() {
        // The comparison is inclusive: 10000 steps against a 10000 goal shows the "on" icon.
        if (mStep >= goalStep) {
            stepImg.setImageResource(R.mipmap.goal_steps_on);
        } else {
            stepImg.setImageResource(R.mipmap.goal_steps_off);
        }
        if (mCal >= goalCaloires) {
            calorieImg.setImageResource(R.mipmap.goal_cal_on);
        } else {
            calorieImg.setImageResource(R.mipmap.goal_cal_off);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        Log.d("testmyHe","2222: "+getMeasuredHeight());
    }
}
