/*
 * Lets the user pick a daily step goal and a target weight on two seek bars, then saves both
 * locally and to the server. onCreate reads the unit setting, where 2 selects pounds and any other
 * value kilograms, and converts the stored target weight for pounds before initView runs. initView
 * loads the profile rows, derives the weight range, sets bar ranges, initial positions and labels,
 * and wires the save action. initEvent then attaches the progress listeners and the layout
 * listeners that place the suggestion labels. The listeners attach after the initial setProgress
 * calls, so the first shown numbers come from initView.
 */
package com.galnelor.zeroner_pro.activity.my;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventBusMyMsg;
import com.galnelor.zeroner_pro.moldel.retrofit_send.GoalSend;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.widgets.WithUnitText;
import com.library.KLog;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class MyGoalSettingActivity extends BaseActivity2 {

    @BindView(R.id.step_seek_bar)
    SeekBar mStepSeekBar;
    @BindView(R.id.weight_seek_bar)
    SeekBar mWeightSeekBar;
    @BindView(R.id.steps_tv)
    WithUnitText mStepsTv;
    @BindView(R.id.weights_tv)
    WithUnitText mWeightsTv;
    @BindView(R.id.sport_suggest_tv)
    TextView mSportSuggestTv;
    @BindView(R.id.weight_suggest_tv)
    TextView mWeightSuggestTv;
    /**
     * Steps move in 500-step increments between these bounds, and the step bar's max is derived
     * from them in initView.
     */
    private static int MIN_STEPS = 3000;
    private static int MAX_STEPS = 20000;
    /**
     * These are static and reassigned in initView. After that they hold the range from
     * getMaxAndMinWeight, in pounds when unitType is 2, and the shared value lasts across
     * instances of this screen.
     */
    private static float MAX_WEIGHT = 200; //KG
    private static float MIN_WEIGHT = 30; //KG
    private int mStepSeekBarMax;
    private int mStepSeekBarInitProgress;
    /**
     * Profile rows for the current uid, loaded in initView. Only the first row is read, and the
     * list must be loaded before the weight layout listener runs.
     */
    List<TB_UserProfile> profiles;
    /**
     * 2 means pounds, and any other value is treated as kilograms throughout.
     */
    private int unitType;
    RetrofitSportUtil retrofit;

    private int weightInitProgress;
    private int wightSeekBarMax;
    /**
     * Target weight in pounds. It is filled only when unitType is 2 and is read by initView for
     * the bar position and label.
     */
    private float lbsWeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygoal_setting);
        ButterKnife.bind(this);
        retrofit = new RetrofitSportUtil();
        unitType = UserConfig.getInstance().getProfileUnit();
        // Computed before initView, which reads lbsWeight when setting the weight bar and label.
        if (unitType == 2) {
            lbsWeight = Utils.kgToLbs(UserConfig.getInstance().getTargetWeight2());
            KLog.i("lbsWeight" + lbsWeight);
        }
        // initView must run first because it loads profiles and sets the weight range that the
        // listeners in initEvent read.
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initEvent() {
        mStepSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step is 500 steps above MIN_STEPS, e.g. progress 10 shows 3000 +
                // 5000 = 8000.
                mStepsTv.setNumTv("" + (progress * 500 + MIN_STEPS));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mWeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In pounds each step is one pound. In kilograms each step is half a kilogram
                // shown to one decimal, e.g. MIN_WEIGHT 52.5 and progress 10 give 57.5.
                if (unitType == 2) {
                    mWeightsTv.setNumTv(String.valueOf(Math.round(MIN_WEIGHT + progress)));
                } else {
                    mWeightsTv.setNumTv(Utils.doubleToString(1, MIN_WEIGHT + progress * 0.5));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ViewTreeObserver vto = mSportSuggestTv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes this placement run once, after the bars have
                // real widths.
                mSportSuggestTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mSportSuggestTv.getHeight();
                // Centers the label at 10/23 of the step bar's width using integer division, e.g.
                // a 460 px bar puts the label's center at 200 px.
                int width = (int) (mStepSeekBar.getWidth() * 10 / 23);
                mSportSuggestTv.setTranslationX(width - mSportSuggestTv.getWidth() / 2);
            }
        });
        ViewTreeObserver vto2 = mWeightSuggestTv.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // v stays 0 when there is no profile, which gives a negative offset whenever
                // MIN_WEIGHT is above zero. This listener is not removed, so it repeats on each
                // layout pass.
                float v = 0;
                if (profiles.size() > 0) {
                    if (unitType == 2) {
                        float kg = profiles.get(0).getWeight();
                        v = Utils.kgToLbs(kg);
                    } else {
                        v = profiles.get(0).getWeight();
                    }
                }
                float width = mWeightSeekBar.getWidth();
                // The offset is pixels per weight unit times the distance from MIN_WEIGHT, e.g. a
                // 600 px bar over 50 to 80 gives 20 px per unit, so a weight of 65 sits 300 px in.
                float percent = width / (MAX_WEIGHT - MIN_WEIGHT);
                float tran = percent * (v - MIN_WEIGHT);
                float left = mWeightSeekBar.getLeft();
                // Near the left edge the label starts at the marker with the suggestion_1
                // background. Near the right edge it ends at the marker with suggestion_2.
                // Otherwise it is centered on the marker.
                if (left + tran <= mWeightSuggestTv.getWidth()) {
                    mWeightSuggestTv.setTranslationX(left + tran);
                    mWeightSuggestTv.setBackgroundResource(R.drawable.suggestion_1);
                } else if (left + tran >= width - mWeightSuggestTv.getWidth()) {
                    mWeightSuggestTv.setBackgroundResource(R.drawable.suggestion_2);
                    mWeightSuggestTv.setTranslationX(left + tran - mWeightSuggestTv.getWidth());
                } else {
                    mWeightSuggestTv.setTranslationX(left + tran - mWeightSuggestTv.getWidth() / 2);
                }

            }
        });
    }

    private void initView() {
        setTitleText(getString(R.string.goal_activiey_title));
        setLeftBackTo();
        // Save order: step goal in UserConfig, then weight in UserConfig, GoalSend and the
        // database, an EventBus message, UserConfig.save, the network post and finish.
        setRightText(getString(R.string.iwown_save), new ActionOnclickListener() {
            @Override
            public void onclick() {
                UserConfig.getInstance().setTaget_step(mStepsTv.getNumText());
                KLog.i("weight" + Float.parseFloat(mWeightsTv.getNumText()));
                HashMap<String, Object> params = new HashMap<>();
                GoalSend goal = new GoalSend();
                goal.setUid(UserConfig.getInstance().getNewUID());
                // Integer.parseInt throws NumberFormatException if the step text is not a whole
                // number.
                goal.setTarget_step(Integer.parseInt(mStepsTv.getNumText()));

                ContentValues values = new ContentValues();
                // In pounds the shown value is rounded and converted back to kilograms, so
                // kilograms are stored and sent in both branches.
                if (unitType == 2) {
                    float lbs = Float.parseFloat(mWeightsTv.getNumText());
                    float kg = Utils.lbsToKg(Math.round(lbs));
                    UserConfig.getInstance().setTargetWeight2(kg);
                    goal.setTarget_weight(kg);
                    values.put("target_weight", kg + "");
                } else {
                    // Kilogram mode stores the label text unchanged in the database and parses the
                    // same text for UserConfig and the request.
                    values.put("target_weight", mWeightsTv.getNumText());
                    UserConfig.getInstance().setTargetWeight2(Float.parseFloat(mWeightsTv.getNumText()));
                    goal.setTarget_weight(Float.parseFloat(mWeightsTv.getNumText()));
                }

                values.put("target_step", mStepsTv.getNumText());
                // Updates every TB_UserProfile row whose uid matches the current user.
                DataSupport.updateAll(TB_UserProfile.class, values, "uid=?", UserConfig.getInstance().getNewUID() + "");

                // The message carries the raw label texts, so its weight is in pounds when
                // unitType is 2.
                EventBus.getDefault().post(new EventBusMyMsg(mStepsTv.getNumText(), mWeightsTv.getNumText()));
                UserConfig.getInstance().setFirstWeight(false);
                UserConfig.getInstance().save();

                params.put("body", goal);
                // Sends the goal under the key body with request code 35 through
                // RetrofitSportUtil.
                retrofit.postNetWork(35, params);
                finish();
            }
        });
        // Loaded here, before getMaxAndMinWeight and the weight layout listener, both of which
        // read profiles.
        profiles = DataSupport.where("uid=?", String.valueOf(UserConfig.getInstance().getNewUID())).find(TB_UserProfile.class);
        //设置目标步数的初始值
        mStepsTv.setNumTv("" + UserConfig.getInstance().getTaget_step());
        // (20000 - 3000) / 500 gives a max of 34 progress steps.
        mStepSeekBarMax = (MAX_STEPS - MIN_STEPS) / 500;
        mStepSeekBar.setMax(mStepSeekBarMax);
        try {
            // A stored goal of 8000 gives (8000 - 3000) / 500 = 10. If the stored goal does not
            // parse, progress keeps its previous value, 0 on first use, while the label still
            // shows the stored text.
            mStepSeekBarInitProgress = (Integer.parseInt(UserConfig.getInstance().getTaget_step()) - MIN_STEPS) / 500;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mStepSeekBar.setProgress(mStepSeekBarInitProgress);
        //设置体重的最大和最小值
        if (unitType == 2) {
            // getMaxAndMinWeight only reads profiles, so calling it twice gives the same pair.
            // Index 1 is the max and 0 the min, converted to pounds here.
            float kg = getMaxAndMinWeight()[1];
            MAX_WEIGHT = Utils.kgToLbs(kg);
            float kg1 = getMaxAndMinWeight()[0];
            MIN_WEIGHT = Utils.kgToLbs(kg1);
        } else {
            MAX_WEIGHT = getMaxAndMinWeight()[1];
            MIN_WEIGHT = getMaxAndMinWeight()[0];
        }
        KLog.i("MIN_WEIGHT" + MIN_WEIGHT + "MAX_WEIGHT" + MAX_WEIGHT);
        KLog.i(TAG, "weight_min/max" + MIN_WEIGHT + "/" + MAX_WEIGHT);

        if (unitType == 2) {
            // Pound progress is the number of whole pounds above the minimum, truncated, and the
            // max is the range width at one pound per step.
            weightInitProgress = (int) (lbsWeight - MIN_WEIGHT);
            float v = (MAX_WEIGHT - MIN_WEIGHT) / 1;
            wightSeekBarMax = (int) v;
            mWeightSeekBar.setMax(wightSeekBarMax);
        } else {
            // The max of (MAX - MIN) * 2 matches the 0.5 kg step in the listener, e.g. a target of
            // 60 with a minimum of 52.5 gives progress 15.
            float v = (MAX_WEIGHT - MIN_WEIGHT) * 2;
            wightSeekBarMax = (int) v;
            mWeightSeekBar.setMax(wightSeekBarMax);
            weightInitProgress = (int) ((UserConfig.getInstance().getTargetWeight2() - MIN_WEIGHT) / 0.5);
        }
        // SeekBar clamps this to its range, so a target outside the derived range puts the thumb
        // at an end while the label below still shows the stored target.
        mWeightSeekBar.setProgress(weightInitProgress);

        //init
        if (unitType == 2) {
            // Labels are set directly because the progress listeners are attached only later, in
            // initEvent.
            mWeightsTv.setNumTv("" + Math.round(lbsWeight));
            mWeightsTv.setUnitTv(getResources().getString(R.string.unit_lbs));
        } else {
            mWeightsTv.setNumTv(UserConfig.getInstance().getTargetWeight2() + "");
            mWeightsTv.setUnitTv(getResources().getString(R.string.unit_kg));
        }
        mStepsTv.setUnitTv(getResources().getString(R.string.unit_steps));
        // In pounds the current-weight label shows the profile weight converted. With no profile
        // it shows 0 with the kilogram text, whatever the unit.
        if (profiles.size() > 0) {
            String weight = String.valueOf(profiles.get(0).getWeight());
            if (unitType == 2) {
                float kg = profiles.get(0).getWeight();
                int lbsW = Utils.kgToLbs(kg);
                KLog.i("lbs" + lbsW);
                mWeightSuggestTv.setText(String.format(getResources().getString(R.string.current_lbs), String.valueOf(lbsW)));
            } else {
                mWeightSuggestTv.setText(String.format(getResources().getString(R.string.current_kg), weight));
            }
        } else {
            String weight = "0";
            mWeightSuggestTv.setText(String.format(getResources().getString(R.string.current_kg), weight));
        }

    }

    /**
     * Weight range from the normal BMI range 18.5-24.9, widened to include the current weight
     * return float[] min max kg
     */
    private float[] getMaxAndMinWeight() {
        // With no profile, the default range of 30 to 200 kg is returned.
        float weight = 0;
        float height = 0;
        // Height is divided by 100 before squaring, e.g. 170 gives v = 2.89 and raw bounds 18.5 *
        // v = 53.465 and 24.9 * v = 71.961 before doubleToFloat.
        if (profiles.size() > 0) {
            TB_UserProfile userProfile = profiles.get(0);
            weight = userProfile.getWeight();
            height = userProfile.getHeight();
        } else {
            return new float[]{30, 200};
        }
        double heightM = height / 100.0f;
        double v = Math.pow(heightM, 2);

        float minf = Utils.doubleToFloat(1, 18.5 * v);
        float maxf = Utils.doubleToFloat(1, 24.9 * v);

        // A weight inside (18.5v, 24.9v] gets both bounds snapped up to a half. At or below the
        // lower bound the range starts at the raw weight. Above the upper bound it ends at the raw
        // weight.
        if (weight > 18.5 * v && (weight < 24.9 * v || weight == 24.9 * v)) {
            float halfmin = getHalfFloat(minf);
            float halfmax = getHalfFloat(maxf);

            return new float[]{halfmin, halfmax};
        } else if (weight < 18.5 * v || weight == 18.5 * v) {
            float halfmax = getHalfFloat(maxf);

            return new float[]{weight, halfmax};
        } else if (weight > 24.9 * v) {
            float halfmin = getHalfFloat(minf);

            return new float[]{halfmin, weight};
        }

        // Reached only when a comparison involves NaN, because the three branches above cover
        // every other weight.
        return null;
    }

    /**
     * 拿到半公斤的的float
     *
     * @param minf
     */
    private float getHalfFloat(float minf) {

        // The first decimal digit decides the snap: 53.2 or 53.5 becomes 53.5, 53.7 becomes 54.0,
        // and a whole number is returned as it is, so a non-negative input never comes back
        // smaller.
        if (((minf * 10) % 10) > 0 && ((minf * 10) % 10) <= 5) {
            minf = (((int) (minf * 10)) / 10 * 10 + 5) / 10.0f;
            minf = Utils.doubleToFloat(1, minf);
        } else if ((minf * 10) % 10 > 5) {
            // Integer division drops the fraction before 1 is added, so 53.7 becomes 54. The next
            // line leaves the value unchanged.
            minf = ((int) (minf * 10)) / 10 + 1;
            minf = minf * 10 / 10 * 1.0f;
            minf = Utils.doubleToFloat(1, minf);

        }
        return minf;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
