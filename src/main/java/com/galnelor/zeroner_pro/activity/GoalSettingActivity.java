/*
 * Lets the user choose a daily step target and a target weight with two seek bars, then saves and
 * uploads both. onCreate reads the user's unit, weight and height from the profile table. initView
 * builds the weight range from a healthy BMI band for that height and sets each bar's starting
 * position. initEvent then adds the progress listeners and, once layout is done, places the
 * suggestion labels over the thumbs. Pressing next writes the targets to UserConfig and the
 * profile row, posts them through RetrofitSportUtil with one retry, calls UI.startSearchBle and
 * finishes; the back key is swallowed so back does not leave this screen.
 */
package com.galnelor.zeroner_pro.activity;

import android.content.ContentValues;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.GoalSend;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.util.WindowsUtil;
import com.galnelor.zeroner_pro.widgets.WithUnitText;
import com.library.KLog;

import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class GoalSettingActivity extends BaseActivity2 {

    /**
     * Step target range: each seek step is 500 steps, so 3000 to 20000 gives 34 steps.
     */
    private static int MIN_STEPS=3000;
    private static int MAX_STEPS=20000;
    /**
     * Weight range in the current unit (kg or lbs); both start at 0 and initView reassigns them
     * before the weight listener is attached.
     */
    private static float MAX_WEIGHT=0 ;
    private static float MIN_WEIGHT=0 ;

    /**
     * True when the profile's is_kg flag is 1; it chooses 0.5 kg or 1 lb per seek step and how the
     * chosen weight is converted on save.
     */
    boolean isKg=true;
    Paint mPaint=new Paint();

    private int suggest_tv_padding=0;
    private int suggest_tv_text_width=0;
    private int suggest_tv_total_width=0;
    boolean isfirst=true;

    private int mStepSeekBarMax;
    private int mStepSeekBarInitProgress;
    private int wightSeekBarMax;
    private int weightInitProgress;
    private int mSportSuggestTvWith;
    private int mWeightSuggestTvWith;

    private RetrofitSportUtil userUtil;
    private float mWeight;
    private float mHeight;
    private String mUid;

    @BindView(R.id.steps_tv)
    WithUnitText mStepsTv;

    @BindView(R.id.step_seek_bar)
    SeekBar mStepSeekBar;

    @BindView(R.id.weights_tv)
    WithUnitText mWeightsTv;

    @BindView(R.id.weight_seek_bar)
    SeekBar mWeightSeekBar;

    @BindView(R.id.next_btn)
    TextView mNextBtn;

    @BindView(R.id.sport_suggest_tv)
    TextView mSportSuggestTv;

    @BindView(R.id.weight_suggest_tv)
    TextView mWeightSuggestTv;

    @BindView(R.id.trangle)
    ImageView mTrangle;

    @BindView(R.id.weight_suggest_tv2)
    TextView mWeightSuggestTv2;

    @BindView(R.id.suggest2_rl)
    RelativeLayout mSuggest2Rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_setting);
        ButterKnife.bind(this);
        // workEndListenter is a field initializer, so it already exists here and receives every
        // upload result.
        userUtil =new RetrofitSportUtil(this,workEndListenter,false);
        mUid= String.valueOf(UserConfig.getInstance().getNewUID());
        // Each query expects a profile row for mUid, and get(0) throws if there is none.
        isKg=DataSupport.where("uid=?",mUid).find(TB_UserProfile.class).get(0).getIs_kg()==1;
        mWeight=DataSupport.where("uid=?",mUid).find(TB_UserProfile.class).get(0).getWeight();
        mHeight=DataSupport.where("uid=?",mUid).find(TB_UserProfile.class).get(0).getHeight();
        // A stored weight of 0 falls back to 60 before the range is built from it.
        if(mWeight==0){mWeight=60;}
        KLog.e(TAG,"数据库取出重量："+mWeight+"/单位是否为KG--"+isKg);
        mPaint.setTextSize(mWeightSuggestTv.getTextSize());
        suggest_tv_padding=mWeightSuggestTv.getPaddingRight();
        initView();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain clears isfirst; later focus changes leave it false.
        if(hasFocus&&isfirst){
            isfirst=false;
        }
    }

    /**
     * Measures with unspecified specs so the view reports its natural content size whatever the
     * parent allows, returning {width, height}.
     */
    private int[] getViewWidthAndHeight(View view ){
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int height =view.getMeasuredHeight();
        int width =view.getMeasuredWidth();
        return new int[]{width,height};
    }

    private void initEvent() {
        // Listeners are attached after initView has set the starting progress, so those
        // setProgress calls do not overwrite the labels initView wrote.
        mStepSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i maps to 3000 + 500*i, so the starting progress 14 shows 10000.
                mStepsTv.setNumTv(""+(MIN_STEPS+(i*500)));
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Kg moves 0.5 per step from MIN_WEIGHT (progress 13 from 53.5 gives 60); lbs
                // moves 1 per step and is shown as a whole number.
                if (isKg){
                    mWeightsTv.setNumTv(Utils.doubleToString(1 , MIN_WEIGHT + i * 0.5));
                }else {
                    mWeightsTv.setNumTv(""+(int)(MIN_WEIGHT+i));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ViewTreeObserver vto=mSportSuggestTv.getViewTreeObserver();
        // Runs after layout, when the label width and the thumb bounds are real, and removes
        // itself so later layouts do not move the label again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSportSuggestTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                 int mHeight= mSportSuggestTv.getHeight();
                 mSportSuggestTvWith= mSportSuggestTv.getWidth();
                Rect r1=mStepSeekBar.getThumb().getBounds();
                Log.e(TAG, r1.left+"/"+r1.width()+"/"+r1.centerX() );
                int screenWidth= WindowsUtil.getScreenWidth(GoalSettingActivity.this)- Util.dip2px(GoalSettingActivity.this, 40);
                // Centers the label over the thumb: thumb center minus half the label width,
                // shifted a further 8dp left.
                int suggestTvTranslation1=r1.centerX()-mSportSuggestTvWith/2-Util.dip2px(GoalSettingActivity.this, 8);
                mSportSuggestTv.setTranslationX(suggestTvTranslation1);
            }
        });

        ViewTreeObserver vto2=mWeightSuggestTv.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWeightSuggestTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int mHeight= mWeightSuggestTv.getHeight();
                mWeightSuggestTvWith=mWeightSuggestTv.getWidth();
                // Usable width is the screen minus 40dp; the label overflows if its left edge
                // falls under 20dp or its right edge passes 20dp plus that width.
                int screenWidth= WindowsUtil.getScreenWidth(GoalSettingActivity.this)- Util.dip2px(GoalSettingActivity.this, 40);
                Rect r1=mWeightSeekBar.getThumb().getBounds();
                Log.e(TAG,r1.left+"/"+r1.width()+"/"+r1.centerX() );
                boolean isTipTextLeft=false;
                boolean isTipTextRight=false;
                if((r1.centerX()-mWeightSuggestTvWith/2)<Util.dip2px(GoalSettingActivity.this,20)){
                    isTipTextLeft=true;
                    KLog.e(TAG,"mWeightSuggestTv超出左边界");
                }
                if((r1.centerX()+mWeightSuggestTvWith/2)>Util.dip2px(GoalSettingActivity.this,20)+screenWidth){
                    isTipTextRight=true;
                    KLog.e(TAG,"mWeightSuggestTv超出右边界");
                }
                // An overflowing label is replaced by the second layout, and only its triangle is
                // moved under the thumb, so the text stays on screen.
                if(isTipTextLeft||isTipTextRight){
                    mWeightSuggestTv.setVisibility(View.GONE);
                    mSuggest2Rl.setVisibility(View.VISIBLE);
                    if(isTipTextLeft){
                        mTrangle.setTranslationX(r1.centerX()-mTrangle.getWidth()/2-Util.dip2px(GoalSettingActivity.this, 10));
                        KLog.e(TAG,mTrangle.getWidth());
                    }else{
                        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mSuggest2Rl.getLayoutParams();
                        // For a right overflow the layout is pinned to the parent's right edge,
                        // and the triangle offset is the label width minus the distance from the
                        // thumb center to the usable right edge, minus 10dp.
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mSuggest2Rl.setLayoutParams(params);
                        mTrangle.setTranslationX(mWeightSuggestTvWith-(screenWidth-r1.right+r1.width()/2)-Util.dip2px(GoalSettingActivity.this, 10));
                    }
                }else {
                    mWeightSuggestTv.setVisibility(View.VISIBLE);
                    int suggestTvTranslation2=  r1.centerX()-mWeightSuggestTvWith/2-Util.dip2px(GoalSettingActivity.this, 8);
                    mWeightSuggestTv.setTranslationX(suggestTvTranslation2);
                }
            }
        });
    }

    private void initView() {
        mNextBtn.setSelected(true);
        setTitleText(getString(R.string.goal_activiey_title));
        //步数初始化
        mStepsTv.setNumTv("10000");
        // 34 steps; starting progress 14 puts the thumb at 10000, matching the text set above.
        mStepSeekBarMax=(MAX_STEPS-MIN_STEPS)/500;
        mStepSeekBar.setMax(mStepSeekBarMax);
        mStepSeekBarInitProgress=(10000-MIN_STEPS)/500;
        mStepSeekBar.setProgress(mStepSeekBarInitProgress);
        mStepsTv.setUnitTv(getResources().getString(R.string.unit_steps));

        //体重初始化
        mWeightsTv.setNumTv("50");
        if(isKg) {
            MAX_WEIGHT = getMaxAndMinWeight()[1];
            MIN_WEIGHT = getMaxAndMinWeight()[0];
            // Two seek steps per kg: height 170 and weight 60 give a range of 53.5 to 72, so a max
            // of 37 and a starting progress of 13.
            wightSeekBarMax = (int) ((MAX_WEIGHT - MIN_WEIGHT) * 2);
            // The cast truncates, so a weight between half steps starts on the step below it.
            weightInitProgress = (int) ((mWeight - MIN_WEIGHT) / 0.5);
            mWeightsTv.setNumTv("" + mWeight);
            mWeightsTv.setUnitTv(getResources().getString(R.string.unit_kg));
            mWeightSuggestTv.setText(String.format(getResources().getString(R.string.current_kg), mWeight+""));
            mWeightSuggestTv2.setText(String.format(getResources().getString(R.string.current_kg), mWeight+""));
        }else{
            // The profile is read again for the pound weight; a stored 0 becomes 120.
            List<TB_UserProfile> tb_userProfiles= DataSupport.where("uid=?",UserConfig.getInstance().getNewUID()+"").find(TB_UserProfile.class);
            // range is computed from the kg weight before mWeight switches to lbs
            float[] kgRange=getMaxAndMinWeight();
            mWeight=tb_userProfiles.get(0).getWeight_lbs();
            if(mWeight==0){mWeight=120;}
            MAX_WEIGHT=getMaxAndMinWeightLBS(kgRange)[1];
            MIN_WEIGHT=getMaxAndMinWeightLBS(kgRange)[0];
            // One seek step per pound; both ends come from converting the kg range, so they are
            // whole numbers.
            wightSeekBarMax=(int)(MAX_WEIGHT-MIN_WEIGHT);
            weightInitProgress=(int)(mWeight-MIN_WEIGHT);
            mWeightsTv.setNumTv(""+(int)mWeight);
            mWeightsTv.setUnitTv(getString(R.string.unit_lbs));
            mWeightSuggestTv.setText(String.format(getResources().getString(R.string.current_lbs), ""+(int) mWeight));
            mWeightSuggestTv2.setText(String.format(getResources().getString(R.string.current_lbs), ""+ (int)mWeight));
        }
        // Max is set before progress; otherwise the progress would be clamped to the bar's
        // previous max.
        mWeightSeekBar.setMax(wightSeekBarMax);
        KLog.e(TAG,"weight_min/max"+MIN_WEIGHT+"/"+MAX_WEIGHT);
        mWeightSeekBar.setProgress(weightInitProgress);
    }

    /**
     * 身体质量指数bmi ,公式:weight / (height*height)
     * 正常范围：18.5~24.9，当前体重超出范围时以当前体重作为边界
     * @return 存放最小、最大体重(kg)的数组
     */
    private float[] getMaxAndMinWeight(){
        // Missing values fall back to 60 kg and 170 cm, and these defaults are written back into
        // the fields.
        if(mWeight==0){
            mWeight=60;
        }
        if(mHeight==0){
            mHeight=170;
        }
        // Square of the height in metres: 170 cm gives 2.89, so the band runs from about 53.5 to
        // 72 kg.
        double height_pow= Math.pow((float)mHeight/100, (double)2);
        float minf=Utils.doubleToFloat(1, height_pow*18.5);
        float maxf=Utils.doubleToFloat(1, height_pow*24.9);
                 // A weight strictly above the bottom and at or below the top uses both BMI bounds
                 // rounded up to half kilos; otherwise the current weight replaces the bound it
                 // crosses, so it lies inside the range.
                 if(mWeight>height_pow*18.5&&(mWeight<height_pow*24.9||mWeight==height_pow*24.9)){
                    return new float[]{getHalfFloat(minf),getHalfFloat(maxf)};
                }
                else if((mWeight<height_pow*18.5||mWeight==height_pow*18.5)){
                    return new float[]{mWeight,getHalfFloat(maxf)};
                }
                else if(mWeight>height_pow*24.9){
                    return new float[]{getHalfFloat(minf),mWeight};
                }
        return null;
    }
    /**
     * 将kg的最小、最大体重转换为lbs
     */
    public int[] getMaxAndMinWeightLBS(float[] weightArr) {
        // Converts each end separately with Utils.kgToLbs; index 0 stays the minimum and index 1
        // the maximum.
        int[] nums={Utils.kgToLbs(weightArr[0]),Utils.kgToLbs(weightArr[1])};
        return nums;
    }
    // rounds up to the next half unit
    private float getHalfFloat (float num){
        // Uses the fraction (num*10)%10: above 0 and up to 5 goes to .5 (53.4 gives 53.5), above 5
        // goes to the next whole number (71.6 gives 72), and a whole number is returned unchanged.
        if(((num*10)%10)>0&&((num*10)%10)<=5){
            num=Utils.doubleToFloat(1,(((int)(num*10)/10)*10+5)/10.0);
        }else if(((num*10)%10)>5){
            num=Utils.doubleToFloat(1,(((int)(num*10)/10)+1)*10/10*1.0);
        }
        return num;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.next_btn)
    public void onClick() {
        // userProfile only carries the chosen values; the table is changed by updateAll below, not
        // by saving this object.
        TB_UserProfile userProfile=new TB_UserProfile();
        userProfile.setUid(UserConfig.getInstance().getNewUID());
        UserConfig.getInstance().setSportPurpose(1);
        UserConfig.getInstance().setTaget_step(mStepsTv.getNumText());
        userProfile.setTarget_step(Integer.parseInt(mStepsTv.getNumText()));

        // The target weight is saved in kg in both branches: pounds are converted back and rounded
        // up to a half kilo with getHalfFloat.
        if(isKg){
            UserConfig.getInstance().setTargetWeight2(Float.parseFloat(mWeightsTv.getNumText()));
            userProfile.setTarget_weight(Float.parseFloat(mWeightsTv.getNumText()));
        }else {
            int lbs=Integer.parseInt(mWeightsTv.getNumText());
            UserConfig.getInstance().setTargetWeight2(getHalfFloat(Utils.lbsToKg(lbs)));
            userProfile.setTarget_weight(getHalfFloat(Utils.lbsToKg(lbs)));
        }
        UserConfig.getInstance().setFirstWeight(false);
        UserConfig.getInstance().save();
        ContentValues values=new ContentValues();
        values.put("target_weight",""+userProfile.getTarget_weight());
        values.put("target_step",""+userProfile.getTarget_step());
        // Updates only the two target columns of the existing row for this uid and leaves the
        // other profile fields as they are.
        DataSupport.updateAll(TB_UserProfile.class,values,"uid=?",""+UserConfig.getInstance().getNewUID());
        // uploadGoal reads the targets back from UserConfig, so it must run after they are set
        // above.
        uploadGoal();
        UI.startSearchBle(this);
        finish();
    }

    private void uploadGoal() {
        GoalSend infoSend= new GoalSend();
        infoSend.setUid(UserConfig.getInstance().getNewUID());
        infoSend.setTarget_step(Integer.parseInt(UserConfig.getInstance().getTaget_step()));
        infoSend.setTarget_weight(UserConfig.getInstance().getTargetWeight2());
        HashMap<String ,Object>map=new HashMap<String, Object>();
        map.put("body", infoSend);
        // Posts the goal with the number 35 and the payload under "body"; the outcome arrives at
        // workEndListenter.
        userUtil.postNetWork(35,map);
    }

    /**
     * Counts failed uploads for the single retry in workEndListenter.
     */
    private int retryCount=0;
    private RetrofitSportUtil.onWorkEndListener workEndListenter=new RetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd( int result) {
            // Result 0 marks the goal as uploaded. Any other result retries once: the first
            // failure sets retryCount to 1 and calls uploadGoal again, and a second failure resets
            // it to 0 and stops.
            if(result==0){
                UserConfig.getInstance().setUpGoal(true);
                UserConfig.getInstance().save();
            }
            else{
                retryCount++;
                if(retryCount>1){
                    retryCount=0;
                    return;
                }
                uploadGoal();
            }


        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallowing the back key-down means back never closes this screen; every other event,
        // including the back key-up, goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;//do nothing when back
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
