/*
 * Shows and submits the profile summary that ProfileActivity's fields hold: gender, height, weight
 * and birthday. onResume stores the host activity, and refreshShowInfo and both click handlers
 * read from it, so they need onResume to have run first. Tapping a row posts an
 * EventProfileChanged naming the field to edit. Every EventProfileChanged that reaches this
 * fragment's subscriber redraws the summary. The next button turns the gender and month text into
 * numbers, saves the profile to the local table and UserConfig, posts it through RetrofitUserUtil
 * with one retry on failure, then opens GoalSettingActivity and finishes the host.
 */
package com.galnelor.zeroner_pro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.activity.GoalSettingActivity;
import com.galnelor.zeroner_pro.activity.ProfileActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventProfileChanged;
import com.galnelor.zeroner_pro.moldel.retrofit_send.UserInfoUpdateSend;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.widgets.WithUnitText;

import java.math.BigDecimal;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileCompleteFragment extends Fragment {
    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG= getClass().getSimpleName();
    private View mLayout;
    private Unbinder mUnbinder;
    @BindView(R.id.gender_tv)
    WithUnitText mGenderTv;
    @BindView(R.id.gender)
    RelativeLayout mGender;
    @BindView(R.id.ft_unit_tv)
    WithUnitText mFtUnitTv;
    @BindView(R.id.inch_unit_tv)
    WithUnitText mInchUnitTv;
    @BindView(R.id.height)
    RelativeLayout mHeight;
    @BindView(R.id.weight_tv)
    WithUnitText mWeightTv;
    @BindView(R.id.weight)
    RelativeLayout mWeight;
    @BindView(R.id.birthday_tv)
    WithUnitText mBirthdayTv;
    @BindView(R.id.birthday)
    RelativeLayout mBirthday;
    @BindView(R.id.com_rl)
    RelativeLayout mComRl;
    @BindView(R.id.next_btn)
    TextView mNextBtn;

    /**
     * Set in onResume and null before it; the cast there requires the host to be a
     * ProfileActivity.
     */
    private ProfileActivity activity;

    /**
     * Stays -1 unless a gender entry matches in the next-button handler; birth_day stays empty if
     * no month matches.
     */
    int genderNum=-1;
    String birth_day="";
    float weight=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept across view re-creation. It is bound on every creation,
        // because onDestroyView unbinds it.
        if (mLayout == null){
            // Inflated with no parent, so it is not attached here; onDestroyView detaches it from
            // whatever parent it later gets.
            mLayout = inflater.inflate(R.layout.profile_complete_layout,null);
        }
        mUnbinder = ButterKnife.bind(this,mLayout);
        // Registered on every view creation and unregistered in onDestroyView, which keeps
        // registration balanced while the layout is reused.
        EventBus.getDefault().register(this);
        initView();
        // A new network helper is made per view creation, and each one gets the same retry
        // listener.
        userUtil=new RetrofitUserUtil(getActivity(),false);
        userUtil.setWorkEndListener(workEndListenter);
        return mLayout;
    }

    private void initView() {
        mNextBtn.setSelected(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"onResume...");
        activity=(ProfileActivity) getActivity();
    }
    private void refreshShowInfo(){
        mGenderTv.setNumTv(activity.gender);
        // Day, a space, then month and year joined with no separator: day "5", month "Mar" and
        // year "1990" show as "5 Mar1990".
        mBirthdayTv.setNumTv(activity.day+" "+activity.month+activity.year);
        // weight_type 0 shows lbs, any other value kg; height_type 0 splits height into ft and inch,
        // any other value shows cm and hides the inch field. weight_type also indexes
        // weight_units_items, so that array needs an entry for every value used.
        mWeightTv.setNumTv(activity.weight_type==0 ? activity.lbs : activity.kg);
        if(activity.height_type==0) {//英制
            mInchUnitTv.setVisibility(View.VISIBLE);
            mFtUnitTv.setNumTv(activity.ft);
            mFtUnitTv.setUnitTv(activity.getString(R.string.ft));
            mInchUnitTv.setNumTv(activity.inch);
            mInchUnitTv.setUnitTv(activity.getString(R.string.dialog_height_in));
        }else{
            mInchUnitTv.setVisibility(View.GONE);
            mFtUnitTv.setNumTv(activity.cm);
            mFtUnitTv.setUnitTv(activity.getString(R.string.cm));
        }
        // The unit label comes from the weight_units_items array at index weight_type.
        mWeightTv.setUnitTv(getResources().getStringArray(R.array.weight_units_items)[activity.weight_type]);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG,"onHiddenChanged...");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG,"setUserVisibleHint...");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        // Removes the kept layout from its container so the next onCreateView can return it again;
        // the cast assumes it still has a parent.
        if (mLayout != null) {
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            parent.removeView(mLayout);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode makes the view updates in refreshShowInfo run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProfileChanged event) {
        Log.e(TAG,"收到填写信息改变事件");
        refreshShowInfo();
    }


    private RetrofitUserUtil userUtil;
    /**
     * Counts failed uploads in the current attempt cycle.
     */
    private int retryCount=0;
    private RetrofitUserUtil.onWorkEndListener workEndListenter=new RetrofitUserUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int result) {
            // Result 0 sets the two UserConfig flags and persists them with save().
            if(result==0){//正常退出
                UserConfig.getInstance().setSpalish(false);
                UserConfig.getInstance().setUpUserInfoSuccess(true);
                UserConfig.getInstance().save();
            }else{
                // First failure takes retryCount to 1 and uploads once more; a second failure
                // takes it to 2, resets it to 0 and stops, so a later failure can retry again.
                retryCount++;
                if(retryCount>1){
                    retryCount=0;
                }else{//再重试
                    uploadInfo();//重试一次
                }
            }
        }
    };

    @OnClick(R.id.next_btn)
    public void onClick() {
        String[] month_items = getResources().getStringArray(R.array.months_items);
        String[] gender_selects = getResources().getStringArray(R.array.gender_select_items);
        // Matching is by exact text: a match at index 0 gives 2, any other matched index gives 1,
        // and no match leaves genderNum unchanged.
        for (int i=0;i<gender_selects.length;i++) {
            if(gender_selects[i].equals(activity.gender)){
                if(i==0){
                    genderNum=2;
                }else{
                    genderNum=1;
                }
                break;
            }
        }
        // The month number is its index plus one, without padding: the second entry with year
        // "1990" and day "5" gives "1990-2-5".
        for (int i = 0; i < month_items.length; i++) {
            if(month_items[i].equals(activity.month)){
                birth_day=activity.year+"-"+(i+1)+"-"+activity.day;
                break;
            }
        }
        // Parsing kg through BigDecimal throws NumberFormatException if the text is not numeric.
        weight= new BigDecimal(activity.kg).floatValue();
        // Saves locally before posting, so the upload reuses the genderNum, birth_day and weight
        // just computed.
        saveInfo();
        uploadInfo();
        Intent intent = new Intent(getActivity(),GoalSettingActivity.class);
        // is_kg is true only when weight_type is 1.
        intent.putExtra("is_kg",activity.weight_type==1);
        startActivity(intent);
        getActivity().finish();
    }

    private void uploadInfo() {
        UserInfoUpdateSend infoSend=new UserInfoUpdateSend();
        infoSend.setUid(UserConfig.getInstance().getNewUID());
        infoSend.setNickname(UserConfig.getInstance().getEmail());
        infoSend.setGender(genderNum);
        infoSend.setBirthday(birth_day);
        infoSend.setPortrait_url("");
        // cm must be a whole number: "170" parses, while "170.5" throws NumberFormatException.
        infoSend.setHeight(Integer.parseInt(activity.cm));
        infoSend.setWeight(weight);
        infoSend.setPhysical(-1);
        infoSend.setWorking_type(-1);
        HashMap<String,Object> map=new HashMap<>();
        // The request object goes into the map under the key "body", which is passed to
        // postNetWork.
        map.put("body",infoSend);
        userUtil.postNetWork(5,map);
    }
    private void saveInfo() {
        TB_UserProfile up=new TB_UserProfile();
        up.setUid(UserConfig.getInstance().getNewUID());
        up.setBirthday(birth_day);
        up.setWeight(Float.parseFloat(activity.kg));
        // lbs must be an integer string, or parsing throws before anything is saved.
        up.setWeight_lbs(Integer.parseInt(activity.lbs));
        up.setHeight(Float.parseFloat(activity.cm));
        up.setGender(genderNum);
        up.setNickname(UserConfig.getInstance().getEmail());
        up.setIs_kg(activity.weight_type);
        // The where clause matches the same uid written into the row above.
        up.saveOrUpdate("uid=?",String.valueOf(UserConfig.getInstance().getNewUID()));
        //存储体重和身高
        UserConfig.getInstance().setWeight(new BigDecimal(activity.kg).floatValue());
        UserConfig.getInstance().setHeight(Integer.parseInt(activity.cm));
        UserConfig.getInstance().save();
    }

    @OnClick({R.id.gender, R.id.height, R.id.weight, R.id.birthday})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gender:
                // This event also reaches this fragment's own subscriber, so the summary is
                // redrawn as well.
                EventBus.getDefault().post(new EventProfileChanged(EventProfileChanged.TO_GENDER_FRAGMENT));
                break;
            case R.id.height:
                EventBus.getDefault().post(new EventProfileChanged(EventProfileChanged.TO_HEIGHT_FRAGMENT));
                break;
            case R.id.weight:
                EventBus.getDefault().post(new EventProfileChanged(EventProfileChanged.TO_WEIGHT_FRAGMENT));

                break;
            case R.id.birthday:
                EventBus.getDefault().post(new EventProfileChanged(EventProfileChanged.TO_BIRTHDAY_FRAGMENT));
                break;
        }
    }
}
