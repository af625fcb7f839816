/*
 * Shows the wristband's settings screen. Each row reads its value from the UserConfig singleton,
 * and each change is saved back to UserConfig and then pushed to the band. The push goes through
 * ZGBaseUtils when ZGBaseUtils.isZG() is true, and otherwise through Util.wristDataToDevice or a
 * command queued on BackgroundThreadManager. Rows appear only for feature types listed in the
 * device settings stored by DeviceSettingsBiz; with none stored, the content is hidden, a loading
 * dialog is shown and the band is asked for its state until an EventDeviceState event arrives.
 * Heart-rate guide zones come from the user's age, and a Bluetooth disconnect closes the screen.
 */
package com.galnelor.zeroner_pro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnelor.zeroner_pro.LanguageSwitchActivity;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_DeviceSettings;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.biz.UserInfoBiz;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.FMdeviceInfo;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventDeviceState;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.DeviceSettingsDownCode;
import com.galnelor.zeroner_pro.receiver.BluetoothCallbackReceiver;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.SwitchItme;
import com.galnelor.zeroner_pro.widgets.TimeIntervalView;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.galnelor.zeroner_pro.widgets.flowlayout.FlowLayout;
import com.galnelor.zeroner_pro.widgets.flowlayout.TagAdapter;
import com.galnelor.zeroner_pro.widgets.flowlayout.TagFlowLayout;
import com.galnelor.zeroner_pro.widgets.flowlayout.TagView;
import com.galnelor.zeroner_pro.zg.ZGBaseUtils;
import com.library.KLog;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class DeviceSettingActivity extends BaseActivity2 {

    /**
     * Arguments for controlUI: 0 builds the rows from the stored device settings, and 1 hides the
     * content and asks the band for its device state.
     */
    private static int STATE_HAS_GET19 = 0;
    private static int STATE_HAS_NOT_GET19 = 1;

    //心率指导区间选择器的起始值

    private static int HEART_GUIDE_LEFT_START=40;
    private static int HEART_GUIDE_LEFT_END=190;

    /**
     * The end picker's positions start at 50, ten above the start picker's 40, so equal indices on
     * both pickers give a gap of exactly 10, the smallest gap the heart-rate checks accept.
     */
    private static int HEART_GUIDE_RIGHT_START=50;
    private static int HEART_GUIDE_RIGHT_END=200;

    /**
     * Main-looper handler shared by every instance, used here only to post the scroll that brings
     * a just-opened picker into view after the click has been handled.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    // View controlls
    @BindView(R.id.breath_light)
    SwitchItme mBreathLight;
    @BindView(R.id.gestures)
    SwitchItme mGestures;
    @BindView(R.id.auto_sleep)
    SwitchItme mAutoSleep;
    @BindView(R.id.auto_hr)
    SwitchItme mAutoHr;
    /**
     * Never reassigned in this class, so every call to wristDataToDevice passes false.
     */
    private boolean isFormat = false;
    @BindView(R.id.time_format)
    SelectinfoView mTimeFormat;
    @BindView(R.id.date_format)
    SelectinfoView mDateFormat;
    @BindView(R.id.unit_of_measurement)
    SelectinfoView mUnitOfMeasurement;
    @BindView(R.id.temperature_switch)
    SelectinfoView mTemperatureSwitch;
    @BindView(R.id.back_light)
    SelectinfoView mBackLight;
    @BindView(R.id.background_color)
    SelectinfoView mBackgroundColor;
    @BindView(R.id.vibration)
    SelectinfoView mVibration;
    @BindView(R.id.firmwear_upgrade)
    SelectinfoView mFirmwearUpgrade;

    @BindView(R.id.set_remind_zone)
    SelectinfoView mSetRemindZone;

    @BindView(R.id.settings_i6hr_language)         // 语言选择单独处理
    SelectinfoView mSettingsI6hrLanguage;
    // Prepared Object
    private FMdeviceInfo fMdeviceInfo;
    private LoadingDialog mLoadingDialog;
    @BindView(R.id.total_scrl)
    ScrollView mTotalScrl;
    @BindView(R.id.time_interval_picker)
    TimeIntervalView mTimeIntervalPicker;
    /**
     * Device model, taken from UserConfig in controlUI or from the parsed device info in
     * onEventMainThread; it is passed to the language screen and to every settings sync.
     */
    private String mModel;
    /**
     * Request code for the language screen; onActivityResult acts only on results carrying it.
     */
    private int LANGUAGE_SWITCH_REQUEST = 27;
    //智能佩戴
    @BindView(R.id.wearing_manner)
    SelectinfoView wearingManner;

    //手势亮屏时间区间
    @BindView(R.id.time_interval_picker_for_gs)
    TimeIntervalView mTimeIntervalPickerForGs;
    @BindView(R.id.time_period)
    SelectinfoView mTimePeriod;

    /**
     * Hour labels for the pickers: mTimeArr gives start labels and the backlight end label, and
     * mTimeArr2 gives the gesture period end label; both are indexed directly by saved positions.
     */
    private String[] mTimeArr;
    private String []mTimeArr2;

    @BindView(R.id.heart_rate_guide)
    SwitchItme mHeartRateGuide;
    @BindView(R.id.heart_rate_interval_picker)
    TimeIntervalView mHeartRateIntervalPicker;
    //智能追踪
    @BindView(R.id.smart_track)
    SwitchItme mSmartTrack;
    @BindView(R.id.heart_guide_tip)
    TextView mHeartGuideTip;

    @BindView(R.id.tag_layout)
    TagFlowLayout mTagLayout;

    /**
     * Supplies the birthday that getRemindInterval turns into an age; isWhatRemindType reads the
     * birthday from the stored TB_UserProfile instead.
     */
    UserInfoBiz userInfoBiz=new UserInfoBiz();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        ButterKnife.bind(this);
        // Paired with the unregister calls in onDestroy, so the event subscriber and the
        // disconnect receiver live exactly as long as the activity.
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(bleConnectRecevier, ZeronerApplication.getIntentFilter());
        // Parsed before initView because controlUI leads to setFirmwearUpgrade, which reads
        // fMdeviceInfo; when the JSON is empty the field stays null and the version label is
        // skipped.
        if (!TextUtils.isEmpty(UserConfig.getInstance().getDevicesInfo()))
            fMdeviceInfo = jsonToFMdeviceInfo(UserConfig.getInstance().getDevicesInfo());
        else
            KLog.e(TAG, "deviceInfo为空");
        // Loaded before initView, since setGestures calls setTimePeroid, which indexes both
        // arrays.
        mTimeArr = getResources().getStringArray(R.array.time);
        mTimeArr2=getResources().getStringArray(R.array.time_1_24);
        initView();
        initEvent();
    }

    /**
     * view init
     */
    private void initView() {

        // Created before controlUI runs because the STATE_HAS_NOT_GET19 branch calls show on it
        // directly.
        mLoadingDialog = new LoadingDialog(this);
        setLeftBackTo();
        setTitleText(getString(R.string.band_set));
        // Starts from the stored device settings; setDeviceStateVisvible falls back to
        // STATE_HAS_NOT_GET19 when none are stored.
        controlUI(STATE_HAS_GET19);
        // mTimePeriod hides its right-hand image and uses this 16 dp, converted to pixels, as the
        // right margin of its message.
        int distance_msg_icon = Util.dip2px(this, 16/*左右图标间距*/);

        //距离消息右侧的边距调整
        mTimePeriod.setRightImagVisible(false);
        mTimePeriod.setTitleMsgRightMargin(distance_msg_icon);


        // Each guide type in the string array becomes one tag, and a tag's position is the type
        // number saved in UserConfig, which setTagLayout uses to find the child to check.
        mTagLayout.setAdapter(new TagAdapter<String>(getArray(R.array.heart_rate_guide_types)) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {

                TextView tv = (TextView) View.inflate(DeviceSettingActivity.this, R.layout.tag_tv_layout, null);
                tv.setText(o);

                return tv;

            }
        });

    }


    private void initEvent() {


        // Flips between right and left wrist, saves, redraws the label from the saved value and
        // then syncs the band.
        wearingManner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //佩戴方式切换
                UserConfig.getInstance().setWearingManner_right(!UserConfig.getInstance().isWearingManner_right());
                UserConfig.getInstance().save();
                setWearingManner();
                wristDataToDevice(isFormat);//同步手环

            }
        });

        mSmartTrack.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {

                // Saves the flag, redraws the switch from the saved value and syncs the band.
                UserConfig.getInstance().setSmartTrackOpen(isOn);
                UserConfig.getInstance().save();
                setSmartTrackSwitch();
                wristDataToDevice(isFormat);//同步手环

            }
        });


        //心率指导的开关
        mHeartRateGuide.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {

                // The picker and tags are hidden only when switching off; switching on leaves
                // their visibility unchanged until the zone row is tapped. writeHeartRiminder then
                // sends the new on or off state.
                UserConfig.getInstance().setHeartGuide(isOn);
                UserConfig.getInstance().save();

                if (!isOn){
                    mTagLayout.setVisibility(View.GONE);
                    mHeartRateIntervalPicker.setVisibility(View.GONE);
                }

                setHeartRateGuide();
                writeHeartRiminder();
            }
        });


        mSetRemindZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps do nothing while the guide is off; setHeartRemindZone also hides the row
                // and makes it unclickable in that state.
                if (UserConfig.getInstance().isHeartGuide()) {

                    int startIndex = mHeartRateIntervalPicker.getStartTimeCurrPosition();
                    int endIndex = mHeartRateIntervalPicker.getEndTimeCurrentPosition();

                    // Indices become values by adding each picker's base: start index 80 gives 40
                    // + 80 = 120 and end index 80 gives 50 + 80 = 130, a gap of 10 that passes. A
                    // start above the end or a gap under 10 shows a toast and changes nothing.
                    int start=HEART_GUIDE_LEFT_START+startIndex;
                    int end=HEART_GUIDE_RIGHT_START+endIndex;

                    if (start > end) {
                        Toast.makeText(DeviceSettingActivity.this, getString(R.string.invalid_interval), Toast.LENGTH_SHORT).show();
                    } else if ((end - start) < 10) {
                        Toast.makeText(DeviceSettingActivity.this, getString(R.string.invalid_data_heart_guide), Toast.LENGTH_SHORT).show();

                    } else {

                        // The same row toggles the picker: when the picker is open, the tap
                        // confirms and saves; when it is closed, the tap opens it.
                        if (mHeartRateIntervalPicker.getVisibility() == View.VISIBLE) {

                            mHeartRateIntervalPicker.setVisibility(View.GONE);
                            mTagLayout.setVisibility(View.GONE);

                            // The bounds are saved first so isWhatRemindType can compare them; the
                            // type it returns is -1 for an interval that matches no age-based
                            // zone.
                            UserConfig.getInstance().setHeart_guide_start(HEART_GUIDE_LEFT_START + startIndex);
                            UserConfig.getInstance().setHeart_guide_end(HEART_GUIDE_RIGHT_START + endIndex);
                            UserConfig.getInstance().save();

                            //判断是什么心率区间,并且把该类型存入到userConfig中
                            Log.e("HeartGuide", "当前心率报警类型为:" + isWhatRemindType(UserConfig.getInstance().getHeart_guide_start(), UserConfig.getInstance().getHeart_guide_end()));
                            UserConfig.getInstance().setHeart_guide_type(isWhatRemindType(UserConfig.getInstance().getHeart_guide_start(), UserConfig.getInstance().getHeart_guide_end()));
                            UserConfig.getInstance().save();

                            writeHeartRiminder();

                        } else {
                            mHeartRateIntervalPicker.setVisibility(View.VISIBLE);
                            mTagLayout.setVisibility(View.VISIBLE);

                            mHeartRateIntervalPicker.setStartCurrPosition(startIndex);
                            mHeartRateIntervalPicker.setEndCurrPosition(endIndex);

                            // Deferred with a zero delay so the scroll runs after this click
                            // handler returns, then moves the page down by the picker's height to
                            // bring the newly shown picker into view.
                            mHeartRateIntervalPicker.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTotalScrl.smoothScrollBy(0, mHeartRateIntervalPicker.getHeight());
                                }
                            }, 0);

                        }

                        // Runs after either branch and redraws the label, tags and picker
                        // positions from UserConfig; for any type other than -1,
                        // setHeartRemindZone recomputes and saves the age-based bounds, which for
                        // a matching type equal the values just stored.
                        setHeartRateGuide();

                    }
                }
            }
        });


        // Choosing a tag saves its position as the guide type and replaces the bounds with that
        // type's age-based zone; each selected position overwrites the last in turn, so with
        // several selected the last one iterated wins, and age 0 gives bounds 0 and 0.
        mTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                for (Integer integer : selectPosSet) {
                    Log.e(TAG, "被选中tag--" + getArray(R.array.heart_rate_guide_types)[integer]);
                    UserConfig.getInstance().setHeart_guide_type(integer);
                    int []interval=getRemindInterval();
                    UserConfig.getInstance().setHeart_guide_start(interval[0]);
                    UserConfig.getInstance().setHeart_guide_end(interval[1]);

                    Log.e(TAG, "选tag时的心率区间--" + interval[0]+"/"+interval[1]);

                    UserConfig.getInstance().save();

                }
                // Redraws and sends the resulting interval to the band once, after the loop.
                setHeartRateGuide();
                writeHeartRiminder();
            }
        });


        // Only the end of a scroll is handled; positions passed while scrolling change nothing.
        mHeartRateIntervalPicker.setOnScrollChangeListener(new TimeIntervalView.OnScrollChangeListener() {
            @Override
            public void onScroll(int startIndex, int endIndex) {

            }


            @Override
            public void onEnd(int startIndex, int endIndex) {

                int start = HEART_GUIDE_LEFT_START + startIndex;
                int end = HEART_GUIDE_RIGHT_START + endIndex;

                // 无效区间直接忽略
                if (start <= end && (end - start) >= 10) {

                    // An interval that matches an age-based zone keeps that zone's type and is
                    // saved and sent. Any other interval saves only type -1, leaving the saved
                    // bounds and the band as they were, and setTagLayout then unchecks every tag.
                    UserConfig.getInstance().setHeart_guide_type(isWhatRemindType(start, end));
                    UserConfig.getInstance().save();

                    if (UserConfig.getInstance().getHeart_guide_type() != -1) {
                        //说明在区间内
                        UserConfig.getInstance().setHeart_guide_start(start);
                        UserConfig.getInstance().setHeart_guide_end(end);
                        UserConfig.getInstance().save();

                        writeHeartRiminder();
                    }
                    setTagLayout();
                    // With type -1, setHeartRemindZone shows the saved bounds, not the scrolled
                    // ones.
                    setHeartRemindZone();


                }

            }
        });

        mVibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceSettingActivity.this, VibrationSettingActivity.class);
                startActivity(intent);
            }
        });

        mSettingsI6hrLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language screen receives the model and the current language type, and its
                // result comes back through onActivityResult under LANGUAGE_SWITCH_REQUEST.
                Intent intent = new Intent(DeviceSettingActivity.this, LanguageSwitchActivity.class);
                intent.putExtra("model", mModel);
                intent.putExtra("type", Utils.getLanguageType(mModel));
                startActivityForResult(intent, LANGUAGE_SWITCH_REQUEST);
            }
        });

        mAutoSleep.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {
                UserConfig.getInstance().setAutoSleep(isOn);
                UserConfig.getInstance().save();
                wristDataToDevice(isFormat);
            }
        });

        mAutoHr.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {
                UserConfig.getInstance().setAutoHr(isOn);
                UserConfig.getInstance().save();
                // ZG bands get the change directly, with flag 1 or 0 and the same fixed arguments
                // 0 and 23 in both cases; other bands get the full settings sync.
                if (ZGBaseUtils.isZG()) {
                    if (isOn) {
                        ZGBaseUtils.setAutoHeart(ZeronerApplication.getContext(), 1, 0, 23);
                    } else {
                        ZGBaseUtils.setAutoHeart(ZeronerApplication.getContext(), 0, 0, 23);
                    }
                } else {
                    wristDataToDevice(isFormat);
                }

            }
        });

        mGestures.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {

                // The time-period row is made visible only when the stored settings include type
                // 10, the same type that shows it in setDeviceStateVisvible. Switching off makes
                // the row unclickable and closes its picker, and setTimePeroid then switches its
                // text to the off colour.
                if (isOn) {
                    mTimePeriod.setClickable(true);
                    if(DeviceSettingsBiz.getInstance().supportSomeSetting(10))
                    mTimePeriod.setVisibility(View.VISIBLE);
                } else {

                    mTimePeriod.setClickable(false);
                    mTimeIntervalPickerForGs.setVisibility(View.GONE);
                }
                UserConfig.getInstance().setGesture(isOn);
                UserConfig.getInstance().save();
                setTimePeroid();
                // ZG bands receive the gesture flag together with the saved start and end
                // positions.
                if (ZGBaseUtils.isZG()) {

                    if (isOn) {
                        //使能
                        ZGBaseUtils.setGesture(ZeronerApplication.getContext(), 1, UserConfig.getInstance().getGs_bl_startTime(), UserConfig.getInstance().getGs_bl_endTime());

                    } else {
                        //禁用
                        ZGBaseUtils.setGesture(ZeronerApplication.getContext(), 0, UserConfig.getInstance().getGs_bl_startTime(), UserConfig.getInstance().getGs_bl_endTime());

                    }

                } else {

                    wristDataToDevice(isFormat);

                }


            }
        });
        mTimePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Indices are read before the visibility check, so reopening the picker sets it to
                // the positions it already had.
                int startIndex = mTimeIntervalPickerForGs.getStartTimeCurrPosition();
                int endIndex = mTimeIntervalPickerForGs.getEndTimeCurrentPosition();
                if (mTimeIntervalPickerForGs.getVisibility() == View.VISIBLE) {
                    // For this picker the start must not exceed the end; equal positions are
                    // accepted, unlike the heart-rate picker's minimum gap of 10.
                    if (startIndex > endIndex) {
                        Toast.makeText(DeviceSettingActivity.this, getString(R.string.invalid_interval), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mTimeIntervalPickerForGs.setVisibility(View.GONE);
                    //保存手势亮屏的时间区间
                    UserConfig.getInstance().setGs_bl_startTime(startIndex);
                    UserConfig.getInstance().setGs_bl_endTime(endIndex);
                    UserConfig.getInstance().save();
                    // ZG bands receive the enabled flag with the new positions and skip the
                    // settings sync; setTimePeroid runs before the early return so the label still
                    // refreshes.
                    if (ZGBaseUtils.isZG()) {

                        ZGBaseUtils.setGesture(ZeronerApplication.getContext(), 1, startIndex, endIndex);
                        setTimePeroid();
                        return;
                    }

                    wristDataToDevice(isFormat);

                } else {

                    mTimeIntervalPickerForGs.setVisibility(View.VISIBLE);
                    mTimeIntervalPickerForGs.setStartCurrPosition(startIndex);
                    mTimeIntervalPickerForGs.setEndCurrPosition(endIndex);


                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTotalScrl.smoothScrollBy(0, mTimeIntervalPickerForGs.getHeight());
                        }
                    }, 0);
                }
                setTimePeroid();
            }
        });


        mBreathLight.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {
                UserConfig.getInstance().setLight(isOn);
                UserConfig.getInstance().save();
                wristDataToDevice(isFormat);
            }
        });


        mTimeFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ZG bands take 0 for 24-hour display and 1 for 12-hour display.
                UserConfig.getInstance().setIs24Hours(!UserConfig.getInstance().isIs24Hours());
                UserConfig.getInstance().save();
                setTimeFormat();

                if (ZGBaseUtils.isZG()) {

                    if (UserConfig.getInstance().isIs24Hours()) {
                        ZGBaseUtils.setTimeDisplay(ZeronerApplication.getContext(), 0);
                    } else {
                        ZGBaseUtils.setTimeDisplay(ZeronerApplication.getContext(), 1);
                    }
                } else {
                    wristDataToDevice(isFormat);
                }

            }
        });

        mDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between formats 0 and 1; any other stored value becomes 0.
                if (UserConfig.getInstance().getDateFormat() == 0) {
                    UserConfig.getInstance().setDateFormat(1);
                } else {
                    UserConfig.getInstance().setDateFormat(0);
                }
                UserConfig.getInstance().save();
                setDateFormat();
                wristDataToDevice(isFormat);
            }
        });
        mUnitOfMeasurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserConfig.getInstance().setEnglishUnit(!UserConfig.getInstance().isEnglishUnit());
                UserConfig.getInstance().save();
                setUnitOfMeasurement();
                if (ZGBaseUtils.isZG()) {

                    // ZG bands take 1 for English units and 0 otherwise.
                    ZGBaseUtils.setUnit(ZeronerApplication.getContext(), UserConfig.getInstance().isEnglishUnit() ? 1 : 0);
                } else {
                    wristDataToDevice(isFormat);
                }

            }
        });
        mTemperatureSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For ZG bands, centigrade is sent as 0 and Fahrenheit as 1; other bands receive
                // the unit through Util.setWeatherToWristband rather than the settings sync.
                UserConfig.getInstance().setCentigrade(!UserConfig.getInstance().getCentigrade());
                UserConfig.getInstance().save();
                setI6Temperture();
                if (ZGBaseUtils.isZG()) {
                    ZGBaseUtils.setTemperatureUnit(ZeronerApplication.getContext(), UserConfig.getInstance().getCentigrade() ? 0 : 1);

                } else {
                    Util.setWeatherToWristband(DeviceSettingActivity.this , true);
                }

            }
        });

        mBackgroundColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserConfig.getInstance().setIsInverseColor(!UserConfig.getInstance().isInverseColor());
                UserConfig.getInstance().save();
                setBackgroundColor();
                wristDataToDevice(isFormat);
            }
        });

        mFirmwearUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UI.startHardwareActivity(DeviceSettingActivity.this);
            }
        });


        mBackLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //背光设置需要更新:"backLightTime","backLightStartTime","backLightEndTime"
                if (mTimeIntervalPicker.getVisibility() == View.VISIBLE) {
                    // Closing the picker confirms it: the two indices and a "start - end" label
                    // built from mTimeArr are saved together, so setBackLight can restore both the
                    // picker positions and the row text.
                    mTimeIntervalPicker.setVisibility(View.GONE);
                    int startIndex = mTimeIntervalPicker.getStartTimeCurrPosition();
                    int endIndex = mTimeIntervalPicker.getEndTimeCurrentPosition();
                    String startStr = mTimeArr[startIndex];
                    String endStr = mTimeArr[endIndex];
                    UserConfig.getInstance().setBackLightStartTime(startIndex);
                    UserConfig.getInstance().setBackLightEndTime(endIndex);
                    UserConfig.getInstance().setBackLightTime(startStr + " - " + endStr);
                    UserConfig.getInstance().save();
                    //设置完了就发给手环
                    wristDataToDevice(isFormat);

                } else {
                    mTimeIntervalPicker.setVisibility(View.VISIBLE);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTotalScrl.smoothScrollBy(0, mTimeIntervalPicker.getHeight());
                        }
                    });
                }
                // Runs on both open and close, resetting the picker to the saved positions and the
                // row text to the saved label.
                setBackLight();


            }
        });


    }



    /**
     * Sends the heart-rate guide from the saved UserConfig values, so callers save before calling.
     * ZG bands get mode 2 when the guide is on and 0 when it is off, with the upper bound passed
     * before the lower. Other bands get setHeartRateWarming with the flag, upper and lower bounds
     * and the fixed values 30 and 2, queued on BackgroundThreadManager.
     */
    private void writeHeartRiminder() {

        if (ZGBaseUtils.isZG()) {

            if (UserConfig.getInstance().isHeartGuide()) {
                ZGBaseUtils.setHeartAlarm(this, 2, UserConfig.getInstance().getHeart_guide_end(), UserConfig.getInstance().getHeart_guide_start());
            } else {
                ZGBaseUtils.setHeartAlarm(this, 0, UserConfig.getInstance().getHeart_guide_end(), UserConfig.getInstance().getHeart_guide_start());
            }

        } else {
            BackgroundThreadManager.getInstance().addWriteData(this, SuperBleSDK.getSDKSendBluetoothCmdImpl(this).setHeartRateWarming(UserConfig.getInstance().isHeartGuide(), UserConfig.getInstance().getHeart_guide_end(), UserConfig.getInstance().getHeart_guide_start(), 30, 2));
        }

    }

    /**
     * release model
     */
    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window; the unregister
        // calls mirror the registrations in onCreate.
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleConnectRecevier);
        super.onDestroy();
    }

    /**
     * event handler
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDeviceState event) {
        // Handled on the main thread: closes the loading dialog that controlUI opens, shows the
        // content again and re-reads the model and firmware version from the device info JSON in
        // UserConfig. The rows are not rebuilt here.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mTotalScrl.setVisibility(View.VISIBLE);
        KLog.d(TAG, "收到设备状态的事件");
        fMdeviceInfo = jsonToFMdeviceInfo(UserConfig.getInstance().getDevicesInfo());
        mModel = fMdeviceInfo.getModel();
        mFirmwearUpgrade.setMessageText(fMdeviceInfo.getSwversion());
    }

    /**
     * extract device information
     *
     * @param jsonString device info
     * @return
     */
    private FMdeviceInfo jsonToFMdeviceInfo(String jsonString) {
        // Plain Gson mapping of the JSON onto FMdeviceInfo, with no field checks.
        Gson gson = new Gson();
        FMdeviceInfo fMdeviceInfo = gson.fromJson(jsonString, FMdeviceInfo.class);
        return fMdeviceInfo;

    }

    /**
     * 设置item可见
     *
     * @param model
     */
    private void setDeviceStateVisvible(String model) {
        // Rows are made visible only for feature types found in the stored settings; this method
        // hides none, so rows absent from the list keep the visibility they already had.
        TB_DeviceSettings tb_deviceSettings = DeviceSettingsBiz.getInstance().queryDevSettings();
        if (tb_deviceSettings == null) {
            Log.e(TAG, "tb_deviceSettings==null!!!!");
            controlUI(STATE_HAS_NOT_GET19);
        } else {
            Gson gson = new Gson();
            // The stored setting text is a JSON array of SettingBean; a null or empty result
            // counts as no settings and triggers a new device-state request.
            List<DeviceSettingsDownCode.DataBean.SettingBean> dev_settings = gson.fromJson(tb_deviceSettings.getSetting(),
                    new TypeToken<List<DeviceSettingsDownCode.DataBean.SettingBean>>() {
                    }.getType());

            if (dev_settings == null || dev_settings.size() == 0) {
                controlUI(STATE_HAS_NOT_GET19);
                return;
            }



            for (DeviceSettingsDownCode.DataBean.SettingBean set : dev_settings) {

                Log.e(TAG, "发现设备支持类型--" + set.getType());


                // Types without a case here are ignored.
                switch (set.getType()) {
                    case 0:   //呼吸灯开关
                        mBreathLight.setVisibility(View.VISIBLE);
                        break;
                    case 1://手势开关
                        mGestures.setVisibility(View.VISIBLE);
                        break;
                    case 2://测量单位
                        mUnitOfMeasurement.setVisibility(View.VISIBLE);
                        break;
                    case 3://时间格式
                        mTimeFormat.setVisibility(View.VISIBLE);
                        break;
                    case 4://自动睡眠
                        mAutoSleep.setVisibility(View.VISIBLE);
                        break;
                    case 5://背光（亮屏）
                        mBackLight.setVisibility(View.VISIBLE);
                        break;
                    case 6://背景颜色
                        mBackgroundColor.setVisibility(View.VISIBLE);
                        break;
                    case 7://语言
                        mSettingsI6hrLanguage.setVisibility(View.VISIBLE);
                        break;
                    case 9://日期格式
                        mDateFormat.setVisibility(View.VISIBLE);
                        break;
                    case 10://手势亮屏时间段
                        mTimePeriod.setVisibility(View.VISIBLE);
                        break;
                    case 11://自动心率
                        mAutoHr.setVisibility(View.VISIBLE);
                        break;
                    case 12://震动
                        mVibration.setVisibility(View.VISIBLE);
                        break;
                    case 13:
                        /*心率指导==心率区间提醒*/
                        mHeartRateGuide.setVisibility(View.VISIBLE);
                        mSetRemindZone.setVisibility(View.VISIBLE);
                        mHeartGuideTip.setVisibility(View.VISIBLE);
                        break;
                    case 14:
                        /*摄氏度华氏度切换*/
                        mTemperatureSwitch.setVisibility(View.VISIBLE);
                        break;
                    case 20://固件升级
                        mFirmwearUpgrade.setVisibility(View.VISIBLE);
                        break;
                    // Type 22 hides the content and requests the device state in the middle of the
                    // loop; the remaining entries are still processed.
                    case 22:
                        //暂时不对UI单独处理,所以直接刷新手环的功能
                        controlUI(STATE_HAS_NOT_GET19);
                        break;
                    case 24:  //智能追踪
                        mSmartTrack.setVisibility(View.VISIBLE);
                        break;
                    case 27:   //智能佩戴
                        wearingManner.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;

                }


            }

            // Filled in after the loop because most of these setters skip rows that are not
            // visible.
            setItemRightMsg();

        }
    }

    /**
     * Sets the auto-sleep row's top margin to 30 dp converted to pixels.
     */
    private void setGestureMarginTop() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAutoSleep.getLayoutParams();
        params.topMargin = Utils.dip2px(this, 30);
        mAutoSleep.setLayoutParams(params);
    }

    /**
     * Each setter redraws one row from UserConfig; the heart-rate guide and smart-tracking
     * switches are set even when their rows are hidden.
     */
    private void setItemRightMsg() {

        setI6Message();
        setI6Temperture();
        setBackgroundColor();
        setBreathLight();
        setAutoSleep();
        setGestures();
        setFirmwearUpgrade();
        setTimeFormat();
        setUnitOfMeasurement();
        setDateFormat();
        setBackLight();
        setAutoHr();
        setHeartRateGuide();
        setSmartTrackSwitch();
        setWearingManner();

    }

    /**
     * 设置项设置完成之后需要发送给设备
     */
    private void wristDataToDevice(boolean isFormat) {
        // Passes the current model and the isFormat flag through to Util.wristDataToDevice.
        Util.wristDataToDevice(this, mModel, isFormat);
    }

    /**
     * 设置该界面显示内容
     *
     * @param state
     */
    public void controlUI(int state) {
        // The content is hidden and the dialog shown before the device-state command is queued, so
        // the rows stay hidden until onEventMainThread shows them again.
        if (state == STATE_HAS_NOT_GET19) {
            mTotalScrl.setVisibility(View.GONE);
            mLoadingDialog.show();
            byte[] datas = SuperBleSDK.getSDKSendBluetoothCmdImpl(DeviceSettingActivity.this).getDeviceStateDate();
            BackgroundThreadManager.getInstance().addWriteData(this, datas);
        } else if (state == STATE_HAS_GET19) {
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
            mTotalScrl.setVisibility(View.VISIBLE);
            // Without a stored model the rows are left as they are.
            if (!TextUtils.isEmpty(UserConfig.getInstance().getDeviceModel())) {
                mModel = UserConfig.getInstance().getDeviceModel();
                KLog.e(TAG, "model==" + mModel);
                setDeviceStateVisvible(mModel);
            } else
                KLog.e(TAG, "model空了，注意！！");
        }
    }

    /**
     * 设置当前语言的显示
     */
    private void setI6Message() {

        // The label is set only when the language row is visible. Type 0 and any unlisted type
        // show English, 1 shows Chinese, 255 shows the language_simple string, and 2 to 11 each
        // map to one language string.
        if (mSettingsI6hrLanguage.getVisibility() == View.VISIBLE) {

            int languageType = Utils.getLanguageType(mModel);

            if (languageType == 0) {
                //默认
                mSettingsI6hrLanguage.setMessageText(getString(R.string.language_english));
            } else if (languageType == 1) {
                //中文
                mSettingsI6hrLanguage.setMessageText(getString(R.string.language_chinese));
            } else if (languageType == 255) {
                mSettingsI6hrLanguage.setMessageText(getString(R.string.language_simple));
            } else {
                if (languageType == 2) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_italian));
                } else if (languageType == 3) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_japan));
                } else if (languageType == 4) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_french));
                } else if (languageType == 5) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_german));
                } else if (languageType == 6) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_portuguese));
                } else if (languageType == 7) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_spanish));
                } else if (languageType == 8) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_russian));
                } else if (languageType == 9) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_korean));
                } else if (languageType == 10) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_arabic));
                } else if (languageType == 11) {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_vietnamese));
                } else {
                    mSettingsI6hrLanguage.setMessageText(getString(R.string.language_english));
                }
            }

        }

    }

    /**
     * 设置摄氏度
     */
    private void setI6Temperture() {
        if (mTemperatureSwitch.getVisibility() == View.VISIBLE) {

            //true是摄氏度
            boolean temperatureUtil = UserConfig.getInstance().getCentigrade();
            if (temperatureUtil) {
                mTemperatureSwitch.setMessageText(getString(R.string.i6_centigrade));
            } else {
                mTemperatureSwitch.setMessageText(getString(R.string.i6_fahrenheit));
            }
        }
    }

    /**
     * 设置背景颜色
     */
    private void setBackgroundColor() {
        if (mBackgroundColor.getVisibility() == View.VISIBLE) {
            // isInverseColor false is shown as black and true as white.
            if (!UserConfig.getInstance().isInverseColor()) {
                mBackgroundColor.setMessageText(getString(R.string.black));
            } else {
                mBackgroundColor.setMessageText(getString(R.string.white));
            }
        }
    }

    /**
     * 设置呼吸灯
     */
    private void setBreathLight() {
        if (mBreathLight.getVisibility() == View.VISIBLE) {
            mBreathLight.setOn(UserConfig.getInstance().isLight());
        }
    }

    /**
     * 设置自动睡眠
     */
    private void setAutoSleep() {
        if (mAutoSleep.getVisibility() == View.VISIBLE) {
            mAutoSleep.setOn(UserConfig.getInstance().isAutoSleep());
        }
    }

    /**
     * The period row is shown only when gestures are on and type 10 is supported, and its picker
     * gets the saved positions. setTimePeroid runs even when the gesture row is hidden, so the
     * period label and the saved positions are normalised either way.
     */
    private void setGestures() {
        if (mGestures.getVisibility() == View.VISIBLE) {
            mGestures.setOn(UserConfig.getInstance().isGesture());


            if (UserConfig.getInstance().isGesture()) {
                if(DeviceSettingsBiz.getInstance().supportSomeSetting(10))
                    mTimePeriod.setVisibility(View.VISIBLE);
                mTimeIntervalPickerForGs.setStartCurrPosition(UserConfig.getInstance().getGs_bl_startTime());
                mTimeIntervalPickerForGs.setEndCurrPosition(UserConfig.getInstance().getGs_bl_endTime());
            } else {
                mTimePeriod.setVisibility(View.GONE);
                mTimeIntervalPickerForGs.setVisibility(View.GONE);
            }
        }

        setTimePeroid();

    }

    /**
     * 设置时间的显示格式
     */
    private void setTimeFormat() {
        if (mTimeFormat.getVisibility() == View.VISIBLE) {
            if (UserConfig.getInstance().isIs24Hours()) {
                // time_format_24h is a format string filled with "24" or "12".
                mTimeFormat.setMessageText(String.format(getResources().getString(R.string.time_format_24h), "24"));
            } else
                mTimeFormat.setMessageText(String.format(getResources().getString(R.string.time_format_24h), "12"));
        }
    }

    /**
     * 升级固件设置显示版本信息
     */
    private void setFirmwearUpgrade() {
        // Shows the firmware version whenever device info was parsed, whether or not the row is
        // visible.
        if (fMdeviceInfo != null) {
            mFirmwearUpgrade.setMessageText(fMdeviceInfo.getSwversion());
        }
    }

    private void setUnitOfMeasurement() {
        if (mUnitOfMeasurement.getVisibility() == View.VISIBLE) {
            if (UserConfig.getInstance().isEnglishUnit()) {
                mUnitOfMeasurement.setMessageText(getResources().getString(R.string.unit_english));
            } else
                mUnitOfMeasurement.setMessageText(getResources().getString(R.string.unit_not_english));
        }
    }

    public void setDateFormat() {
        if (mDateFormat.getVisibility() == View.VISIBLE) {
            // Values other than 0 and 1 leave the label untouched.
            if (UserConfig.getInstance().getDateFormat() == 0) {
                mDateFormat.setMessageText(getString(R.string.date_format_month));
            } else if (UserConfig.getInstance().getDateFormat() == 1) {
                mDateFormat.setMessageText(getString(R.string.date_format_day));
            }
        }
    }

    public void setBackLight() {
        if (mBackLight.getVisibility() == View.VISIBLE) {
            setTimeIntervalPicker();
            mBackLight.setMessageText(UserConfig.getInstance().getBackLightTime());
        }
    }

    //智能佩戴的内容
    public void setWearingManner() {
        if (wearingManner.getVisibility() == View.VISIBLE) {
            wearingManner.setMessageText(UserConfig.getInstance().isWearingManner_right() ? getString(R.string.right) : getString(R.string.left));
        }
    }



    /**
     * Restores the backlight picker from the saved indices, the same indices whose labels make up
     * the saved backlight text.
     */
    public void setTimeIntervalPicker() {
        //设置背光的startTime  和endTime
        mTimeIntervalPicker.setStartCurrPosition(UserConfig.getInstance().getBackLightStartTime());
        mTimeIntervalPicker.setEndCurrPosition(UserConfig.getInstance().getBackLightEndTime());
    }

    public void setAutoHr() {
        if (mAutoHr.getVisibility() == View.VISIBLE) {
            mAutoHr.setOn(UserConfig.getInstance().isAutoHr());
        }
    }


    /*设置心率指导相关显示内容*/
    public void setHeartRateGuide() {

        // The switch is synced even when the guide row is hidden; the zone, tags and picker are
        // refreshed only when it is visible.
        setHeartGuideSwitch();
        if (mHeartRateGuide.getVisibility() == View.VISIBLE) {


            setHeartRemindZone();
            setTagLayout();
            setHeartGuidePicker();

        }
    }

    public void setHeartGuideSwitch() {
        mHeartRateGuide.setOn(UserConfig.getInstance().isHeartGuide());
    }

    /**
     * Converts saved values back to picker positions by subtracting each picker's base: saved 120
     * and 130 give start position 80 and end position 80.
     */
    public void setHeartGuidePicker() {
        //设置心率区间的start和end  注意UserConfig需要减去最低
        mHeartRateIntervalPicker.setStartCurrPosition(UserConfig.getInstance().getHeart_guide_start() - HEART_GUIDE_LEFT_START);
        mHeartRateIntervalPicker.setEndCurrPosition(UserConfig.getInstance().getHeart_guide_end() - HEART_GUIDE_RIGHT_START);

    }

    public void setSmartTrackSwitch() {
        mSmartTrack.setOn(UserConfig.getInstance().isSmartTrackOpen());
    }


    /*设置心率区间*/
    public void setHeartRemindZone() {


        // Bounds of 0 and 0 mean none are saved yet, so the age-based zone for the current type is
        // computed and saved; with age 0 or type -1 that is again 0 and 0. Otherwise type -1 shows
        // the saved custom bounds, and any zone type is recomputed from the age and overwrites
        // them.
        if (UserConfig.getInstance().getHeart_guide_start() == 0 && UserConfig.getInstance().getHeart_guide_end() == 0) {
            //说明心率数据还没更新,这时候直接通过用户的资料,年龄,来进行区间的划分

            int[] interval = getRemindInterval();
            mSetRemindZone.setMessageText(interval[0] + "" + " - " + interval[1]);

            UserConfig.getInstance().setHeart_guide_start(interval[0]);
            UserConfig.getInstance().setHeart_guide_end(interval[1]);
            UserConfig.getInstance().save();

        } else {

            if (UserConfig.getInstance().getHeart_guide_type() == -1) {
                //userConfig中的数据已经被改变了,手动设置界面的区间
                mSetRemindZone.setMessageText(UserConfig.getInstance().getHeart_guide_start() + " - " + UserConfig.getInstance().getHeart_guide_end());
            } else {


                int[] interval = getRemindInterval();
                mSetRemindZone.setMessageText(interval[0] + "" + " - " + interval[1]);

                UserConfig.getInstance().setHeart_guide_start(interval[0]);
                UserConfig.getInstance().setHeart_guide_end(interval[1]);
                UserConfig.getInstance().save();


            }
        }
        KLog.e(TAG, "心率提醒区间:" + UserConfig.getInstance().getHeart_guide_start() + "/" + UserConfig.getInstance().getHeart_guide_end());
        // Only while the guide is on is the row shown, clickable and drawn in the active colour;
        // when it is off, the row is hidden and made unclickable.
        if (UserConfig.getInstance().isHeartGuide()) {
            mSetRemindZone.setMsgColor(Color.parseColor("#0476E6"));
            mSetRemindZone.setClickable(true);
            mSetRemindZone.setVisibility(View.VISIBLE);

        } else {
            mSetRemindZone.setMsgColor(Color.parseColor("#B4B4B4"));
            mSetRemindZone.setClickable(false);
            mSetRemindZone.setVisibility(View.GONE);

        }

    }


    public void setTagLayout() {

        // Type -1, a custom interval, unchecks every tag; a zone type checks the child whose
        // position equals the type, matching the order of the adapter built in initView.
        if (UserConfig.getInstance().getHeart_guide_type() == -1) {

            mTagLayout.controlAllTagCheckState(false);
        } else {

            mTagLayout.post(new Runnable() {
                @Override
                public void run() {
                    //等标签布局完成后再选中对应的标签
                    ((TagView) mTagLayout.getChildAt(UserConfig.getInstance().getHeart_guide_type()))
                            .setChecked(true);
                }
            });

        }


    }

    public void setTimePeroid() {

        // A negative start, or a start or end of 24, resets both positions to 0 and saves them
        // before the array lookups below.
        if ((UserConfig.getInstance().getGs_bl_startTime()) < 0 || (UserConfig.getInstance().getGs_bl_startTime() == 24) || (UserConfig.getInstance().getGs_bl_endTime()) == 24) {

            UserConfig.getInstance().setGs_bl_startTime(0);
            UserConfig.getInstance().setGs_bl_endTime(0);
            UserConfig.getInstance().save();
        }


        // The start label comes from mTimeArr and the end label from mTimeArr2, both indexed by
        // the saved positions.
        mTimePeriod.setMessageText(mTimeArr[UserConfig.getInstance().getGs_bl_startTime()] + " - " + mTimeArr2[UserConfig.getInstance().getGs_bl_endTime()]);
        KLog.e(TAG, (UserConfig.getInstance().getGs_bl_startTime()) + "/" + (UserConfig.getInstance().getGs_bl_endTime()));

        // The colour depends only on whether gestures are on.
        if (UserConfig.getInstance().isGesture()) {
            mTimePeriod.setMsgColor(Color.parseColor("#0476E6"));

        } else {
            mTimePeriod.setMsgColor(Color.parseColor("#B4B4B4"));
        }
    }

    /**
     * Builds a zone from 220 minus age: type 0 spans 50 to 60 percent, and types 1, 2 and 3 start
     * one above the previous zone's top and end at 70, 80 and 90 percent. For age 30 the base is
     * 190, so type 0 gives 95 to 114 and type 1 gives 115 to 133. Age 0, type -1 or any other type
     * returns 0 and 0.
     */
    private int[] getRemindInterval() {

        int age = NewUtil.getBirthdayAge(userInfoBiz.getBirthdayStr());
        int[] interval;
        int type = UserConfig.getInstance().getHeart_guide_type();

        if (age == 0 || type == -1) {
            Log.e("HeartGuide", "age=" + age + " remind_type" + type);
            interval = new int[]{0, 0};
            return interval;

        }


        switch (type) {
            //燃脂
            case 0:
                // Math.round on a double returns a long, hence the casts to int.
                interval = new int[]{(int) (Math.round((220 - age) * 0.5)), (int) (Math.round((220 - age) * 0.6))};
                break;
            //有氧
            case 1:
                interval = new int[]{(int) (Math.round((220 - age) * 0.6)) + 1, (int) (Math.round((220 - age) * 0.7))};
                break;
            //无氧
            case 2:
                interval = new int[]{(int) (Math.round((220 - age) * 0.7)) + 1, (int) (Math.round((220 - age) * 0.8))};
                break;
            //极限
            case 3:
                interval = new int[]{(int) (Math.round((220 - age) * 0.8)) + 1, (int) (Math.round((220 - age) * 0.9))};
                break;
            default:
                interval = new int[]{0, 0};
                break;
        }

        return interval;

    }

    /**
     * 根据当前的心率区间,判断属于哪个类型的心率提醒
     */
    private int isWhatRemindType(int start, int end) {


        // Returns -1 when no profile exists for the current uid, when the age is 0, or when the
        // bounds match none of the four zones.
        int remind_type = -1;   //暂定为-1

        TB_UserProfile user;
        // LitePal query by the current uid; only the first matching profile is used.
        List<TB_UserProfile> users = DataSupport.where("uid=?", UserConfig.getInstance().getNewUID() + "").find(TB_UserProfile.class);

        if (users!=null&&users.size()!=0){

            user = users.get(0);

        }else {
            Log.e(TAG, "users为空 或 users大小为0");
            return remind_type;
        }



        int age = NewUtil.getBirthdayAge(user.getBirthday());
        Log.e(TAG, "age:" + age);

        // Beyond the age check, the bounds are compared against the same formulas as
        // getRemindInterval, so a type is found only when both bounds match exactly: for age 30,
        // 134 and 152 give type 2, while 134 and 151 give -1.
        if (age == 0) {
            return remind_type;
        }


        //根据start和end与按年龄算出的区间进行比对,得出下标
        if (Math.round((220 - age) * 0.5) == start && Math.round((220 - age) * 0.6) == end) {

            remind_type = 0;

        } else if (Math.round((220 - age) * 0.6) + 1 == start && Math.round((220 - age) * 0.7) == end) {

            remind_type = 1;

        } else if (Math.round((220 - age) * 0.7) + 1 == start && Math.round((220 - age) * 0.8) == end) {

            remind_type = 2;

        } else if (Math.round((220 - age) * 0.8) + 1 == start && Math.round((220 - age) * 0.9) == end) {

            remind_type = 3;

        }

        return remind_type;
    }

    /**
     * 蓝牙连接广播
     */
    private BroadcastReceiver bleConnectRecevier = new BluetoothCallbackReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

        }


        @Override
        public void connectStatue(boolean isConnect) {
            super.connectStatue(isConnect);
            if (!isConnect) // 监听蓝牙的断开,界面退出
                finish();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for this request that carries data; a missing extra gives type
        // -1, which is still saved.
        if (requestCode == LANGUAGE_SWITCH_REQUEST && resultCode == RESULT_OK && data != null) {
            int type = data.getIntExtra("language_type", -1);
            UserConfig.getInstance().setChooseLanguage(true);
            UserConfig.getInstance().setLanguageType(type);
            UserConfig.getInstance().save();
            setI6Message();
            // For ZG bands type 3 is sent as 2, and every other value is sent unchanged.
            if (ZGBaseUtils.isZG()) {
                //改成ZG的语言
                if (type == 3) {
                    type = 2;
                }
                ZGBaseUtils.setLanguage(this, type);

            } else {
                wristDataToDevice(isFormat);
            }

        }
    }

    @OnClick({R.id.firmwear_upgrade, R.id.date_format, R.id.background_color, R.id.back_light,
            R.id.unit_of_measurement, R.id.time_format, R.id.vibration
    })
    public void onClick(View view) {
        // The switch has no cases, so nothing happens here for the bound ids; initEvent, which
        // runs after ButterKnife.bind, sets new click listeners on these same views.
        switch (view.getId()) {
        }
    }
}
