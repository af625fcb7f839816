/*
 * Shows the settings screen for a WiFi body scale as a fragment hosted by MainActivity. It shows
 * the scale address, toggles automatic weighing, picks the weight unit, opens the user list,
 * unassigned data, WiFi configuration and help screens, and asks before unbinding the scale.
 * onCreateView inflates the layout, binds views with ButterKnife, registers for EventBus and calls
 * initView, which fills the fields later click handlers read, such as mac and the unit items. A
 * title tap opens a device list whose choices switch MainActivity tabs, and EventBus events
 * carrying action codes show toasts or switch tabs.
 */
package com.galnelor.zeroner_pro.s2wifi.datapage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.TitleBar;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.HttpRetrofitUtil;
import com.galnelor.zeroner_pro.network.wifis1.ScaleCleanWifi;
import com.galnelor.zeroner_pro.s2wifi.QuestionActivity;
import com.galnelor.zeroner_pro.s2wifi.S2WifiUtils;
import com.galnelor.zeroner_pro.s2wifi.WifiConfigurationActivity;
import com.galnelor.zeroner_pro.s2wifi.view.S2WifiAlertBelongTo;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.ToastUtil;
import com.galnelor.zeroner_pro.view.SelectImageInfoView;
import com.galnelor.zeroner_pro.widgets.ShSwitchView;
import com.library.KLog;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WiFi体脂秤设置页面
 */

public class WifiScaleSettingActivity extends Fragment implements S2WifiAlertBelongTo.CallBack {


    @BindView(R.id.set_frg_title_bar_weight)
    TitleBar setFrgTitleBar;
    @BindView(R.id.scale_name_my)
    TextView scaleNameMy;
    @BindView(R.id.scale_mac_my)
    TextView scaleMacMy;
    @BindView(R.id.select_the_user_data)
    SelectImageInfoView selectTheUserData;
    @BindView(R.id.place_on_file_data)
    SelectImageInfoView placeOnFileData;
    @BindView(R.id.config_wifi_data)
    SelectImageInfoView configWifiData;
    @BindView(R.id.unit_switch_wifi)
    SelectImageInfoView unitSwitchWifi;
    @BindView(R.id.wifi_scale_unbind)
    TextView wifiScaleUnbind;
    @BindView(R.id.help_wifi_s2)
    SelectImageInfoView helpWifiS2;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    /**
     * Found by id in initView; autoCheck is then looked up inside this row.
     */
    RelativeLayout autoWeight;//自动测量
    ShSwitchView autoCheck;
    OptionsPickerView pvCustomOptions;
    /**
     * Picker entries in index order, kilograms then pounds. The chosen index is what gets stored
     * as the local unit setting.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Current device drop-down, kept so a choice in the list can dismiss it.
     */
    private CustomPopWindow mCustomPopWindow;
    private View mLayout;
    private Context context;
    /**
     * Scale address derived in initView from the current user's id. It is sent with unit changes
     * and with the unbind request.
     */
    String mac;
    /**
     * Host activity, cast in onCreateView; any host other than MainActivity makes that cast throw
     * ClassCastException.
     */
    MainActivity mActivity;
    S2WifiAlertBelongTo alert;
    private static boolean is_title_clicked;
    private static int click_title_times;
    private static int max_click_times = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.activity_wifi_scale_setting, null);
        context = getActivity();
        mActivity = (MainActivity) getActivity();
        // Must come after inflation and before initView, which uses the bound title bar and text
        // views.
        ButterKnife.bind(this, mLayout);
        // Checked first because EventBus throws when the same subscriber registers twice, which
        // could happen if the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(mLayout);
        return mLayout;
    }


    private void initView(View view) {
        setFrgTitleBar.setTitle(R.string.scale_wifi_setting_1);
        setFrgTitleBar.setImmersive(true);
        setFrgTitleBar.setTitleColor(Color.WHITE);
        setFrgTitleBar.setCenterTitleRightLayout(R.drawable.title_select);

        autoWeight =  view.findViewById(R.id.s1_auto_weight);
        autoCheck =  autoWeight.findViewById(R.id.check_switch_view);
        items.add(getString(R.string.weight_unit_format_kg_1));
        items.add(getString(R.string.weight_unit_format_pound_1));
        mac = S2WifiUtils.wifiScaleMac(UserConfig.getInstance().getNewUID());
        scaleMacMy.setText(String.format(getString(R.string.scale_wifi_setting_2),mac));

        // The switch starts from the saved setting, and every change is written back and saved at
        // once.
        autoCheck.setOn(V3_userConfig.getInstance().isAutoWeight());
        autoCheck.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn){
                    V3_userConfig.getInstance().setAutoWeight(true);
                }else {
                    V3_userConfig.getInstance().setAutoWeight(false);
                }
                V3_userConfig.getInstance().save(context);
            }
        });

        setFrgTitleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title arrow icon while the list is open; the list's listener restores
                // the original icon after any choice.
                setFrgTitleBar.setCenterTitleRightLayout(R.mipmap.scale_up_2x);
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_device_list, null);
                //处理popWindow 显示内容
                handleLogic(contentView);
                //创建并显示popWindow
                int xPos = setFrgTitleBar.getWidth() / 2 - 250;
                int[] location = new int[2];
                mLayout.getLocationOnScreen(location);

                // The list is 500 px wide, and xPos shifts it so its center lines up under the
                // title bar's center. With a 1080 px bar, xPos = 540 - 250 = 290, so the list
                // spans 290 to 790 and sits 20 px below the bar.
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                        .setView(contentView)
                        .size(500, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .create()
                        .showAsDropDown(setFrgTitleBar, xPos, 20);
            }
        });
    }

    /**
     * Wires up the device list. Which rows appear depends on the device family and bind state. All
     * rows share one listener that closes the list and acts on the tapped row's id.
     */
    private void handleLogic(View contentView) {
        final ImageView braceletCheck =contentView.findViewById(R.id.check_img_b);
        final ImageView watchCheck = contentView.findViewById(R.id.check_img_w);
        final ImageView scaleCheck = contentView.findViewById(R.id.check_img_s);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
                // The bracelet, watch and scale rows mark their check image, set
                // ZeronerApplication.showScreen to 1, 2 and 3, and all open tab 2. The add row
                // opens tab 6 without touching showScreen.
                switch (v.getId()) {
                    case R.id.bracelet_item_layout:
                        braceletCheck.setVisibility(View.VISIBLE);
                        ZeronerApplication.showScreen = 1;
                        mActivity.setTabSelection(2);
                        break;
                    case R.id.watch_item_layout:
                        watchCheck.setVisibility(View.VISIBLE);
                        ZeronerApplication.showScreen = 2;
                        mActivity.setTabSelection(2);
                        break;
                    case R.id.scale_item_layout:
                        scaleCheck.setVisibility(View.VISIBLE);
                        ZeronerApplication.showScreen = 3;
                        mActivity.setTabSelection(2);
                        break;
                    case R.id.add_item_layout:
                       mActivity.setTabSelection(6);
                        break;
                    default:
                        break;
                }
                // Restores the title icon that the title click swapped.
                setFrgTitleBar.setCenterTitleRightLayout(R.drawable.title_select);
            }
        };
        View braceletLayout =contentView.findViewById(R.id.bracelet_item_layout);
        View watchLayout = contentView.findViewById(R.id.watch_item_layout);
        // For devices the SDK reports as Iown or ZG, only the bracelet row can appear and the
        // watch row is hidden; otherwise only the watch row can appear. In both cases that row is
        // hidden when BluetoothUtil.isUnbind() returns true.
        if (SuperBleSDK.isIown(context) || SuperBleSDK.isZG(context)) {
            braceletLayout.setOnClickListener(listener);
            if (BluetoothUtil.isUnbind()) {
                braceletLayout.setVisibility(View.GONE);
            }else {
                braceletLayout.setVisibility(View.VISIBLE);
            }
            watchLayout.setVisibility(View.GONE);
        } else {
            watchLayout.setOnClickListener(listener);
            if (BluetoothUtil.isUnbind()) {
                watchLayout.setVisibility(View.GONE);
            }else {
                watchLayout.setVisibility(View.VISIBLE);
            }
                braceletLayout.setVisibility(View.GONE);
        }

        View scaleLayout =contentView.findViewById(R.id.scale_item_layout);
        scaleLayout.setOnClickListener(listener);
        // The scale row shows only when a WiFi scale address is configured for the current user.
        if (S2WifiUtils.s2WifiConfigMacIsOK(UserConfig.getInstance().getNewUID())) {
            scaleLayout.setVisibility(View.VISIBLE);
        }else {
            scaleLayout.setVisibility(View.GONE);
        }

        // The add row is always wired and its visibility is left unchanged.
        contentView.findViewById(R.id.add_item_layout).setOnClickListener(listener);
    }

    /**
     * Each navigation row starts its activity. The unit row builds and shows a picker, and the
     * unbind row opens a confirmation dialog.
     */
    @OnClick({R.id.select_the_user_data, R.id.place_on_file_data, R.id.config_wifi_data, R.id.unit_switch_wifi, R.id.wifi_scale_unbind,R.id.help_wifi_s2,R.id.config_wifi_s2})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.select_the_user_data:
                intent = new Intent(context,WifiUserListActivity.class);
                startActivity(intent);
                break;
            case R.id.place_on_file_data:
                intent = new Intent(context,WeightDataNotBelongToActivity.class);
                startActivity(intent);
                break;
            case R.id.config_wifi_data:
                intent = new Intent(context,WifiConfigurationActivity.class);
                startActivity(intent);
                break;
            case R.id.unit_switch_wifi:
                //选择单位
                pvCustomOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The picker index becomes the server unit code: index 0 (kilograms) sends
                        // 2, index 1 (pounds) sends 1, index 2 would send 3, and any other index
                        // sends 0. The raw index, not the code, is saved locally and preselects
                        // the picker next time.
                        KLog.i("option1" + options1);

                        HttpRetrofitUtil httpRetrofitUtil = new HttpRetrofitUtil();
                        int unit = 0 ;
                        if (options1 ==0){
                            unit = 2;
                        }else if (options1==1){
                            unit =1;
                        }else if (options1 ==2){
                            unit =3;
                        }
                        httpRetrofitUtil.setScaleUnit(unit,mac);
                        UserConfig.getInstance().setWifi_scale_unit(options1);
                        UserConfig.getInstance().save();
                    }
                }).setLayoutRes(R.layout.item_health_step_dialog, new CustomListener() {
                    // A custom layout replaces the picker's buttons. Cancel only dismisses, while
                    // OK calls returnData, which fires the select listener above, and then
                    // dismisses.
                    @Override
                    public void customLayout(View v) {
                        TextView tv_title = v.findViewById(R.id.tv_title);
                        tv_title.setText(getString(R.string.scale_wifi_setting_5));

                        v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                        v.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                        .setTextColorOut(0xFF666666)
                        .setDividerColor(0xFF444444)
                        .setBgColor(0xFF252A2D)
                        .setLineSpacingMultiplier(2.0f)
                        .setTextColorCenter(getResources().getColor(R.color.app_base_color_50)) //设置选中项文字颜色
                        .setContentTextSize(20)
                        .setItemsVisible(5)
                        .setSelectOptions(UserConfig.getInstance().getWifi_scale_unit())
                        .setOutSideCancelable(false)
                        .showLeftLine(true)
                        .build();
                // Options are set after build, from the items filled in initView.
                pvCustomOptions.setPicker(items);
                pvCustomOptions.show();
                break;
            case R.id.wifi_scale_unbind:
                    // The dialog reports back through this fragment's CallBack methods: ok() sends
                    // the unbind request and onError does nothing.
                    alert = new S2WifiAlertBelongTo(context);
                    alert.setCallBack(this);
                    alert.show();
                    alert.setOkText(getString(R.string.common_cormfir_no));
                    alert.setCancelText(getString(R.string.common_cormfir_yes));
                    alert.msgContentText(getString(R.string.scale_wifi_data_belong_to_unbind));
                break;
            case R.id.help_wifi_s2:
                intent = new Intent(context,QuestionActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Actions 6 and 7 show the weight_bind_clear_wifi and weight_bind_clear_wifi_fail toasts, and
     * action 1 switches MainActivity to tab 2. Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventbusFinish finish) {
        if (finish.getAction() == 6) {
            ToastUtil.showToast(getString(R.string.weight_bind_clear_wifi));
        }else if (finish.getAction() == 7) {
            ToastUtil.showToast(getString(R.string.weight_bind_clear_wifi_fail));
        } else if (finish.getAction() == 1) {
            mActivity.setTabSelection(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. Events arriving after the view is destroyed
        // but before this call still reach onEventMainThread.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Bound to the auto-weighing row but does nothing; changes come through the switch listener
     * set in initView.
     */
    @OnClick({R.id.s1_auto_weight})
    public void onClick() {
    }


    @Override
    public void onError() {

    }


    /**
     * Sends the unbind request with the current user's id and the scale address set in initView.
     */
    @Override
    public void ok() {
        HttpRetrofitUtil httpRetrofitUtil = new HttpRetrofitUtil();
        ScaleCleanWifi cleanWifi = new ScaleCleanWifi();
        cleanWifi.setUid(UserConfig.getInstance().getNewUID());
        cleanWifi.setScaleid(mac);
        httpRetrofitUtil.unBindScale(cleanWifi);
    }

}
