/*
 * Shows the settings screen and handles its rows. When opened, it shows the app version name, the
 * distance unit and the temperature unit from UserConfig, and quietly checks the server for a
 * newer app version. Unit rows flip a UserConfig value, update their label and save. The distance
 * unit also posts EventBus events. The other rows open the update, password and about screens,
 * re-run the version check, or report the collector service state in a toast.
 */
package com.galnelor.zeroner_pro.activity.my;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.AboutUsActivity;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.activity.device.NewHardwareUpdateActivity1;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.AdEvent;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;
import com.galnelor.zeroner_pro.network.appVersion.AppMsgData;
import com.galnelor.zeroner_pro.network.appVersion.AppVersion;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.util.ToastUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.Toast;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity2 {


    @BindView(R.id.unit_measurement)
        SelectinfoView unitMeasurement;
    @BindView(R.id.temperature_switch)
    SelectinfoView temperatureSwitch;
    @BindView(R.id.change_password_pro)SelectinfoView changePasswordPro;


    @BindView(R.id.app_version)
        SelectinfoView appVersion;
    @BindView(R.id.dfu_helper)
    SelectinfoView dfuHelper;
    @BindView(R.id.check_service)
    SelectinfoView checkService;
    @BindView(R.id.about_app)
    SelectinfoView aboutApp;
    /**
     * Set in onCreate before initView and initData, which both use it for labels, dialogs and
     * intents.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setLeftBackTo();
        setTitleText(getString(R.string.setting_title));
        mContext=this;
        initView();
        initData(1);
    }
    /**
     * Sends the installed version code to the server and handles the reply on Retrofit's callback.
     * flag 1 is the automatic check from onCreate and 2 is the one the user starts. Only the
     * non-zero retCode branch looks at flag.
     */
    private void initData(final int flag) {
        int versionCode = Util.getClientVersionCode(this);
        Call<AppVersion> call = APIFactory.getInstance().checkAppVersion(6, 2, versionCode);//请求网络获取版本信息
        call.enqueue(new Callback<AppVersion>() {
            @Override
            public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {
                try {
                    // A missing response or body ends the check with no message.
                    if (null == response || null == response.body())
                        return;

                    AppVersion app = response.body();
                    int retCode = app.getRetCode();
                    if (retCode == 0) {
                        AppMsgData msg = app.getData();
                        // A dialog is shown only for status 1 or 2. Any other status with retCode
                        // 0 shows nothing.
                        if (msg.getStatus() == 1 || msg.getStatus() == 2) {
                            AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.dialog))
                                    .setTitle(getString(R.string.kindly_reminder))
                                    .setMessage(getString(R.string.kindly_reminder_msg))
                                    .setPositiveButton(getString(R.string.common_cormfir), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), null)
                                    .create();
                            dialog.show();
                        }
                    } else {
                        // With flag 1 (screen opening), a non-zero retCode stays silent. With flag
                        // 2 (user tapped the version row), it shows the already-latest-version
                        // toast.
                        if (flag != 1) {
                            ToastUtil.showToast(getString(R.string.kindly_reminder_last_version));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, even for a check the user started.
            @Override
            public void onFailure(Call<AppVersion> call, Throwable t) {
            }
        });
    }

    /**
     * Labels follow the stored values: profile unit 2 shows the English-unit text and any other
     * value shows the other text. isFahrenheit picks Fahrenheit or Celsius.
     */
    private void initView() {
        appVersion.setMessageText(Util.getClientVersionName(mContext));
        if (UserConfig.getInstance().getProfileUnit() == 2) {
            unitMeasurement.setMessageText(getString(R.string.unit_english));
        } else {
            unitMeasurement.setMessageText(getString(R.string.unit_not_english));
        }
        if (UserConfig.getInstance().isFahrenheit()) {
            temperatureSwitch.setMessageText(getString(R.string.i6_fahrenheit));
        } else {
            temperatureSwitch.setMessageText(getString(R.string.i6_centigrade));
        }

    }
    @OnClick({R.id.change_password_pro, R.id.app_version, R.id.about_app, R.id.dfu_helper, R.id.unit_measurement, R.id.temperature_switch, R.id.check_service})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unit_measurement:
                setUnitOfMeasurement();
                break;
            case R.id.temperature_switch:
                setUnitTemperature();
                break;
            case R.id.dfu_helper:
                startActivity(new Intent(mContext, NewHardwareUpdateActivity1.class));
                break;
            case R.id.check_service:
                // A result of 2 gives the running message and 4 gives the notification-permission
                // message. Every other value is reported as not running.
                int type = Util.ensureCollectorRunning();
                if (type == 2) {
                    Toast.makeText(this, getString(R.string.message_service_run), 0).show();
                } else if (type == 4) {
                    Toast.makeText(this, getString(R.string.notification_permission), 0).show();
                } else {
                    Toast.makeText(this, getString(R.string.message_service_not_run), 0).show();
                }
                break;
            case R.id.change_password_pro:
                startActivity(new Intent(mContext,ResetPassword_Activity.class));
                break;
            case R.id.app_version:
                initData(2);
                break;
            case R.id.about_app:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
        }
    }

    /**
     * Switches between 2 and 1. A stored value of 2 becomes 1, and anything else, such as 0,
     * becomes 2.
     */
    private void setUnitOfMeasurement() {
        if (UserConfig.getInstance().getProfileUnit() == 2) {
            UserConfig.getInstance().setProfileUnit(1);
            unitMeasurement.setMessageText(getString(R.string.unit_not_english));
        } else {
            UserConfig.getInstance().setProfileUnit(2);
            unitMeasurement.setMessageText(getString(R.string.unit_english));
        }
        UserConfig.getInstance().save();
        // Posted only after save, so anything that receives these events and reads UserConfig
        // already sees the new unit.
        EventBus.getDefault().post(new EventbusFinish(15));
        EventBus.getDefault().post(new AdEvent(1));
    }

    /**
     * Saves the flipped Fahrenheit flag but, unlike the distance unit, posts no EventBus event.
     */
    private void setUnitTemperature() {
        if (UserConfig.getInstance().isFahrenheit()) {
            UserConfig.getInstance().setFahrenheit(false);//false为摄氏度
            temperatureSwitch.setMessageText(getString(R.string.i6_centigrade));
        } else {
            UserConfig.getInstance().setFahrenheit(true);//true为华氏度
            temperatureSwitch.setMessageText(getString(R.string.i6_fahrenheit));
        }
        UserConfig.getInstance().save();
    }
}
