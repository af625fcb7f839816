/*
 * Shows the signed-in user's profile page: name, avatar, step and weight goals, a Google Fit
 * switch, menu entries and a first-run guide overlay. onCreateView loads the local TB_UserProfile
 * row for the current UID and fills the views. onStart may then fetch goals from the server, which
 * update UserConfig, the views and the database. EventBus handlers refresh the page when other
 * screens change goals, body data or the photo, and they also push the new profile to a connected
 * band. UserConfig and V3_userConfig are the shared state that every path reads and writes, and
 * logout clears them.
 */
package com.galnelor.zeroner_pro.profile;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.Fitness;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.activity.FeedbackActivity;
import com.galnelor.zeroner_pro.activity.HelpWebActivity;
import com.galnelor.zeroner_pro.activity.Login_activity2;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.PersonCenter_activity;
import com.galnelor.zeroner_pro.activity.my.MyGoalSettingActivity;
import com.galnelor.zeroner_pro.activity.my.SettingActivity;
import com.galnelor.zeroner_pro.activity.my.StravaConnectActivity;
import com.galnelor.zeroner_pro.biz.UserInfoBiz;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.DailySport;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventBusMyMsg;
import com.galnelor.zeroner_pro.moldel.eventbus.EventUserPhoto;
import com.galnelor.zeroner_pro.moldel.eventbus.EventWeightAndHeightAndAge;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.network.goal.GoalResp;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.ImageDisplayUtil;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.util.WindowsUtil;
import com.galnelor.zeroner_pro.view.MyTextView;
import com.galnelor.zeroner_pro.view.NewSelectinfoView;
import com.galnelor.zeroner_pro.view.RoundImageView;
import com.galnelor.zeroner_pro.widgets.ShSwitchView;
import com.library.KLog;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the listener for RetrofitUserUtil, whose network completion arrives in
 * onNetWorkEnd.
 */
public class ProfileFragment extends Fragment implements RetrofitUserUtil.onWorkEndListener {
    @BindView(R.id.profile_name)
    TextView profileName;
    @BindView(R.id.person_photo_my)
    RoundImageView personPhoto;
    @BindView(R.id.profile_follow_view)
    NewSelectinfoView profileFollowView;
    @BindView(R.id.profile_products_view)
    NewSelectinfoView profileProductsView;
    @BindView(R.id.profile_faq_view)
    NewSelectinfoView profileFaqView;
    @BindView(R.id.profile_feedback_view)
    NewSelectinfoView profileFeedbackView;
    @BindView(R.id.profile_setting_view)
    NewSelectinfoView profileSettingView;
    @BindView(R.id.my_exit_btn)
    Button myExitBtn;
    @BindView(R.id.profile_forum_view)
    NewSelectinfoView profileForumView;
    @BindView(R.id.profile_guide_view)
    NewSelectinfoView profileGuideView;
    @BindView(R.id.profile_top_layout)
    LinearLayout profileTopLayout;
    @BindView(R.id.weight_goal)
    MyTextView weightGoal;
    @BindView(R.id.steps_goal)
    MyTextView stepsGoal;
    @BindView(R.id.image_to_user_center)
    ImageView imageToUserCenter;
    @BindView(R.id.check_switch_view)
    ShSwitchView checkSwitchView;
    @BindView(R.id.check_text)
    TextView checkText;
    @BindView(R.id.strava_connect)
    NewSelectinfoView stravaMenu;
    @BindView(R.id.guide_layout)
    LinearLayout guideLayout;
    @BindView(R.id.to_goal_setting_1)
    LinearLayout toGoalSetting1;
    @BindView(R.id.to_goal_setting_2)
    LinearLayout toGoalSetting2;
    @BindView(R.id.unit_weight_text)
    TextView unitWeightText;
    private Context mContext;
    private RetrofitUserUtil userInfoUtil;
    private View myView;
    /**
     * Rows matching the current UID; onCreateView keeps the first one in profile, which stays null
     * when no local row exists.
     */
    List<TB_UserProfile> profiles ;
    TB_UserProfile profile;
    /**
     * One fixed decimal place for kg goals, so 72 is shown as "72.0".
     */
    private DecimalFormat decimalFormat;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is used as the Context for network helpers, image loading and
        // starting activities.
        mContext = getActivity();
        decimalFormat = new DecimalFormat("0.0");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding has to happen before the EventBus registration and the view setup below, because
        // those touch the @BindView fields.
        ButterKnife.bind(this, myView);
        // Registered per view, so EventBus handlers can write to the bound views while they exist;
        // onDestroyView unregisters.
        EventBus.getDefault().register(this);
        profileTopLayout.setPadding(0, WindowsUtil.getStatusBarHeight(), 0, 0);
        // The profile is read before updataUserInformation and initView, because initView falls
        // back to profile.getWeight() when no target weight is stored.
        profiles = DataSupport.where("uid=?",String.valueOf(UserConfig.getInstance().getNewUID())).find(TB_UserProfile.class);
        if(profiles.size()>0){
            profile = profiles.get(0);
        }
        updataUserInformation();
        initView();
        return myView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so initView may already have set a zero target to the profile
        // weight. The second branch catches that case: a target equal to the profile weight is
        // still treated as unset and re-fetched from the server.
        if(UserConfig.getInstance().getTargetWeight2() == 0){
            getGoal();
        }else if(profile != null && UserConfig.getInstance().getTargetWeight2() == profile.getWeight()){
            getGoal();
        }
        // A profile unit of 2 means pounds, so the kg target is converted; any other value shows
        // kg with one decimal.
        if (UserConfig.getInstance().getProfileUnit() == 2) {//lbs
            weightGoal.setText(""+Utils.kgToLbs(UserConfig.getInstance().getTargetWeight2()));
            unitWeightText.setText(getString(R.string.unit_lbs));
        } else {//kg
            weightGoal.setText(decimalFormat.format(UserConfig.getInstance().getTargetWeight2()));
            unitWeightText.setText(getString(R.string.unit_kg));
        }
    }

    /**
     * Asynchronous: the views keep their current values until the response arrives, and a failed
     * call changes nothing.
     */
    private void getGoal(){
        Call<GoalResp> call = APIFactory.getInstance().getGoal(UserConfig.getInstance().getNewUID());
        call.enqueue(new Callback<GoalResp>() {
            @Override
            public void onResponse(Call<GoalResp> call, Response<GoalResp> response) {
                try{
                    GoalResp resp = response.body();
                    // Only a return code of 0 is applied. Any exception in this block, for example
                    // from a response without a body, is printed and ignored, leaving the earlier
                    // state.
                    if(resp.getRetCode() == 0){
                        UserConfig.getInstance().setTargetWeight2(resp.getTarget_weight());
                        UserConfig.getInstance().setTaget_step(String.valueOf(resp.getTarget_step()));
                        // Saved before the views and the database are updated, so UserConfig holds
                        // the server goal even if a later step throws.
                        UserConfig.getInstance().save();
                        stepsGoal.setText(String.valueOf(resp.getTarget_step()));
                        if (UserConfig.getInstance().getProfileUnit() == 2) {//lbs
                            weightGoal.setText(""+Utils.kgToLbs(resp.getTarget_weight()));
                            unitWeightText.setText(getString(R.string.unit_lbs));
                        } else {//kg
                            weightGoal.setText(decimalFormat.format(resp.getTarget_weight()));
                            unitWeightText.setText(getString(R.string.unit_kg));
                        }
                        // Mirrors the goals into every TB_UserProfile row for this UID, stored as
                        // strings such as "10000", so that later local reads agree with the
                        // server.
                        ContentValues values = new ContentValues();
                        values.put("target_weight", ""+resp.getTarget_weight());
                        values.put("target_step", ""+resp.getTarget_step());
                        DataSupport.updateAll(TB_UserProfile.class,values,"uid=?",""+UserConfig.getInstance().getNewUID());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GoalResp> call, Throwable t) {

            }
        });
    }


    private void initView() {
        // A missing or empty step goal is replaced by the default "10000" and saved, so later
        // reads of getTaget_step() find a value.
        if (UserConfig.getInstance().getTaget_step() == null || UserConfig.getInstance().getTaget_step().equalsIgnoreCase("")) {
            UserConfig.getInstance().setTaget_step("10000");
            UserConfig.getInstance().save();
            stepsGoal.setText("10000");
        } else {
            stepsGoal.setText(UserConfig.getInstance().getTaget_step());
        }

        // Zero means no weight target is set. The profile weight is then taken as the target and
        // saved, for example 68 becomes "68.0"; without a profile, "0" is shown and nothing is
        // saved.
        if (UserConfig.getInstance().getTargetWeight2() == 0) {
            if(profile!=null){
                UserConfig.getInstance().setTargetWeight2(profile.getWeight());
                UserConfig.getInstance().save();
                weightGoal.setText(decimalFormat.format(profile.getWeight()));

            }else{
                weightGoal.setText("0");
            }
        } else {
            if (UserConfig.getInstance().getProfileUnit()==2){//lbs
                weightGoal.setText(""+Utils.kgToLbs(UserConfig.getInstance().getTargetWeight2()));
                unitWeightText.setText(getString(R.string.unit_lbs));
            }else{//kg
                weightGoal.setText(decimalFormat.format(UserConfig.getInstance().getTargetWeight2()));
                unitWeightText.setText(getString(R.string.unit_kg));
            }

        }


        // The Fit switch reflects the saved "isOpenFit" preference only when Play services are
        // available. Otherwise the preference is forced to false and the switch is set off with
        // its change flag cleared.
        if(isGooglePlay(false)){
            checkSwitchView.setOn(PrefUtil.getBoolean(getActivity(), "isOpenFit"));
        }else{
            PrefUtil.save(getActivity(), "isOpenFit",false);
            checkSwitchView.setOn(false);
            checkSwitchView.setOnchange(false);
        }

        checkSwitchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if(isOn){
                    // Availability is checked again with isShow true, so the user sees the
                    // resolution dialog when the error can be fixed. The preference is saved and
                    // MainActivity refreshes Fit only when the check passes.
                    if(isGooglePlay(true)){
                        checkSwitchView.setOnchange(true);
                        checkSwitchView.setOn(true);
                        PrefUtil.save(getActivity(), "isOpenFit", true);
                        MainActivity.instance.reshGoogleFit(true);
                    }
                }else{
                    // Turning the switch off saves false first. Fit is disabled only through a
                    // client that exists and is connected; otherwise only the preference changes.
                    PrefUtil.save(getActivity(), "isOpenFit", false);

                    if(MainActivity.instance.getmClient() != null && MainActivity.instance.getmClient().isConnected()) {
                        Fitness.ConfigApi.disableFit(MainActivity.instance.getmClient());
                    }

                }
            }
        });

       // The guide overlay is shown until the guide flag is set, which happens in the no-argument
       // onClick when the overlay is tapped.
       if(V3_userConfig.getInstance().isGuideFlag()){
           guideLayout.setVisibility(View.GONE);

       }else{
           try{
               // The overlay is sized to the full display in pixels so it covers the whole page. A
               // failure here is printed, and the overlay is still made visible with its previous
               // layout.
               DisplayMetrics outMetrics = new DisplayMetrics();
               getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
               int width = outMetrics.widthPixels;
               int height = outMetrics.heightPixels;

               RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
               guideLayout.setLayoutParams(p);
           }catch (Exception e){
               e.printStackTrace();
           }
           guideLayout.setVisibility(View.VISIBLE);

       }



    }


    /**
     * Returns true only when Play services report SUCCESS. When isShow is true, a user-resolvable
     * error also opens the library's error dialog with request code 2404.
     */
    public boolean isGooglePlay(boolean isShow){
        boolean availflag = true;
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());

        if(resultCode == ConnectionResult.SUCCESS){
            KLog.d("googlefit","google fit is true");
        }else{
            KLog.d("googlefit","google fit is false" + resultCode);
            if(isShow){
                if (googleApiAvailability.isUserResolvableError(resultCode)) {
                    googleApiAvailability.getErrorDialog(getActivity(),resultCode, 2404).show();
                }
            }
            availflag = false;
        }
        return availflag;
    }


    /**
     * Receives the goals saved on another screen. The step and weight strings are shown as given
     * in the event; only the unit label follows the profile unit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMyMsg eventBusMyMsg) {

        stepsGoal.setText(eventBusMyMsg.getSteps());

        if (UserConfig.getInstance().getProfileUnit() == 2) {
            weightGoal.setText(eventBusMyMsg.getWeight());
            unitWeightText.setText(getString(R.string.unit_lbs));
        } else {
            weightGoal.setText(eventBusMyMsg.getWeight());
            unitWeightText.setText(getString(R.string.unit_kg));
        }

        // Age is the current calendar year minus the year part of the stored birthday, so a birth
        // year 30 below the current year gives 30. An empty birthday uses the fixed fallback
        // string, and a non-numeric year leaves age at 0.
        UserInfoBiz userInfoBiz = new UserInfoBiz();
        int age = 0;
        try{
            String strings = "";
            if(!TextUtils.isEmpty(userInfoBiz.getBirthdayStr())){
                String[] str = userInfoBiz.getBirthdayStr().split("-");
                strings = str[0];
            }else{
                String birthdayStr = "1995-01-01";
                String[] str = birthdayStr.split("-");
                strings = str[0];
            }

            int year = Calendar.getInstance().get(Calendar.YEAR);
            age = year - Integer.parseInt(strings);
        }catch (Exception e){
            e.printStackTrace();
        }


        // The command depends on the band family. iOWN and MTK devices get a full profile, with
        // height and weight truncated to int (72.9 kg is sent as 72) and gender 1 sent as true; it
        // is queued for a background write. ZG devices get only the step target. Any other device
        // gets nothing.
        if (SuperBleSDK.isIown(getActivity()) || SuperBleSDK.isMtk(getActivity())){
            byte[] userBytes = SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).setUserProfile((int) userInfoBiz.getHeight(), (int) userInfoBiz.getWeight(),userInfoBiz.getGender() == 1,age,userInfoBiz.getTargetStep());
            BackgroundThreadManager.getInstance().addWriteData(ZeronerApplication.getInstance(), userBytes);
        }else if(SuperBleSDK.isZG(getActivity())){
            SuperBleSDK.getSDKSendBluetoothCmdImpl(InnerAPI.context).setStepsTarget(InnerAPI.context, userInfoBiz.getTargetStep());
        }
    }

    /**
     * Loads the helper lazily, then shows the local nickname. It asks the server through
     * getUserInfo only when no local row exists for the UID.
     */
    private void updataUserInformation() {
        if (userInfoUtil == null) {
            userInfoUtil = new RetrofitUserUtil(mContext, this);
        }

         profiles = DataSupport.where("uid=?", String.valueOf((UserConfig.getInstance().getNewUID()))).find(TB_UserProfile.class);
        if(profiles.size()==0){
            getUserInfo();
        }else{
            // This local variable hides the field, so the field profile keeps the row loaded in
            // onCreateView.
            TB_UserProfile profile  = profiles.get(0);
            if(profiles!=null){
                profileName.setText(profile.getNickname());
            }
        }

        // Passes the avatar's last-modified time together with the URL, so ImageDisplayUtil can
        // tell a replaced photo apart from the same URL.
        ImageDisplayUtil.showCirCleView(mContext, personPhoto,
                UserConfig.getInstance().getPhotoURL(),V3_userConfig.getInstance(mContext).getAvatarLastModifiTime());
    }


    /**
     * The request body is just the UID, sent under message type 6. The result comes back through
     * the onWorkEndListener callback.
     */
    private void getUserInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("body", UserConfig.getInstance().getNewUID());
        userInfoUtil.postNetWork(6, map);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each id listed here is routed to this method. The switch compares the clicked view's id with
     * R.id constants, and an id without a case does nothing.
     */
    @OnClick({2131297170, 2131297121, 2131297167, 2131297067, 2131297480, 2131297481, 2131297162, 2131297163,
            2131297169, 2131296814, 2131297168, 2131297165, 2131297164, 2131297166, 2131297393})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_to_user_center:
            case R.id.profile_name:
            case R.id.person_photo_my:
                startActivity(new Intent(mContext, PersonCenter_activity.class));
                break;
            case R.id.my_exit_btn://退出
                // Logout. The band is disconnected and unbound first, the login flag is cleared,
                // and a broadcast goes out to the sport screen before the user data is reset.
                if (BluetoothUtil.isConnected()) {
                    BluetoothUtil.disconnect();
                }
                BluetoothUtil.unbindDevice();
                V3_userConfig.getInstance(mContext).setLoginSuccess(false);
                V3_userConfig.getInstance(mContext).save(mContext);
                mContext.sendBroadcast(new Intent("com.kunket.ACTION_UNREGISTER_SPORTFRAGMENT"));
                UserConfig.getInstance().setUserName("");
                UserConfig.getInstance().setBitmap("");
                UserConfig.getInstance().setPassword("");
                UserConfig.getInstance().setDailyStep("0");
                UserConfig.getInstance().setDailydistance("0.0");
                UserConfig.getInstance().setDailycalory("0.0");
                UserConfig.getInstance().setDerviceAddress(null);
                UserConfig.getInstance().setPhotoURL("");
                UserConfig.getInstance().setDerviceName(null);
                UserConfig.getInstance().setQqOpenId(null);
                UserConfig.getInstance().setSportPurpose(-1);
                UserConfig.getInstance().setFirstWeight(true);
                // These resets happen before clear(). Whatever clear() keeps or drops, the values
                // set after it are what the following save() writes.
                UserConfig.getInstance().setTargerWeight(50);
                V3_userConfig.getInstance(mContext).setWxLoingOrBind(5);
                UserConfig.getInstance().clear();
                V3_userConfig.getInstance(mContext).clear(mContext);
                DailySport sport  = new DailySport();
                ZeronerApplication.exitFlag = true;
                // An empty DailySport is stored after clear(), so the saved config holds a valid
                // zeroed daily record instead of the old totals.
                UserConfig.getInstance().setDailySport(sport.toJson());

                UserConfig.getInstance().save();
                V3_userConfig.getInstance(mContext).setFmInfoCanClear("");
                V3_userConfig.getInstance(mContext).save(mContext);
                // Removing the Fit preference means the next session starts with the switch off
                // until the user turns it on again.
                PrefUtil.remove(mContext,"isOpenFit");
                startActivity(new Intent(mContext, Login_activity2.class));
                // Finishing the host activity after opening the login screen keeps the signed-out
                // profile out of the back stack.
                getActivity().finish();
                break;

            case R.id.profile_faq_view://FAQ
                try {
                    startActivity(new Intent(mContext, HelpWebActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.profile_setting_view:

                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.strava_connect:
                startActivity(new Intent(mContext,StravaConnectActivity.class));
                break;
            case R.id.profile_feedback_view:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.to_goal_setting_1:
            case R.id.to_goal_setting_2:
                //goalsetting
                startActivity(new Intent(mContext, MyGoalSettingActivity.class));
                break;

        }
    }

    @Override
    public void onNetWorkEnd(int messType) {

    }

    /**
     * 监听到更新用户体重身高年龄
     *
     * @param eventWeightAndHeightAndAge
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventWeightAndHeightAndAge eventWeightAndHeightAndAge) {
        // Changes to weight, height or age can come with a changed local profile row, so the name
        // and avatar are reloaded from the database.
        updataUserInformation();
    }

    /**
     * 监听到更新头像
     *
     * @param eventUserPhoto
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUserPhoto eventUserPhoto) {
        // Same call as in updataUserInformation; it picks up the new photo URL and modification
        // time from the configs.
        ImageDisplayUtil.showCirCleView(mContext, personPhoto,
                UserConfig.getInstance().getPhotoURL(),V3_userConfig.getInstance(mContext).getAvatarLastModifiTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Tapping the overlay saves the guide flag before hiding it, so the overlay stays hidden on
     * later visits, and then opens goal setting.
     */
    @OnClick(R.id.guide_layout)
    public void onClick() {
        V3_userConfig.getInstance().setGuideFlag(true);
        V3_userConfig.getInstance().save(mContext);
        guideLayout.setVisibility(View.GONE);
        startActivity(new Intent(mContext, MyGoalSettingActivity.class));
    }


    /**
     * Opens the given URL with the system's VIEW action; if no app can handle it, startActivity
     * throws.
     */
    private void goClient(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }
}
