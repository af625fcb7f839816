/*
 * Edits a vibration mode and count for six reminder types, with two rows per type. mRows maps a
 * type constant and a row index to a view. From it, onClick finds which type and which half was
 * tapped, and pick offers the choices. save then writes the pair to UserConfig, refreshes both
 * rows and queues a setShakeMode command. values and save both branch on ZGBaseUtils.isZG to pick
 * one of two parallel field sets. Stored values are 1-based while dialog indices are 0-based, and
 * each method converts at the boundary.
 */
package com.galnelor.zeroner_pro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.zg.ZGBaseUtils;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

/**
 * The band's vibration for each reminder: a mode (pattern) and a count for phone calls, alarms,
 * schedules, SMS, sedentary reminders and the heart guide. A pick is saved in UserConfig (the zg_
 * values for a ZG band) and sent to the band. The alarm and schedule groups show when the band has
 * alarms or schedules (types 15, 16), sedentary with type 19, the heart guide with type 13.
 */
public class VibrationSettingActivity extends BaseActivity2 {

    /** Reminder types, as the band's vibration command numbers them. */
    private static final int PHONE = 0, CLOCK = 1, SCHEDULE = 2, SMS = 3, SEDENTARY = 4, HEART_GUIDE = 5;
    /**
     * Modes offered run from 1 to 12.
     */
    static final int MAX_MODE = 12;
    /**
     * Counts offered run from 1 to 10.
     */
    private static final int MAX_NUM = 10;

    // bound by VibrationSettingActivity_ViewBinding
    SelectinfoView settingPhoneShakeMode;
    SelectinfoView settingPhoneShakeNum;
    SelectinfoView settingClockShakeMode;
    SelectinfoView settingClockShakeNum;
    SelectinfoView settingScheduleShakeMode;
    SelectinfoView settingScheduleShakeNum;
    SelectinfoView settingSmsShakeMode;
    SelectinfoView settingSmsShakeNum;
    SelectinfoView settingSedentaryShakeMode;
    SelectinfoView settingSedentaryShakeNum;
    SelectinfoView mHeartGuideShakeMode;
    SelectinfoView mHeartGuideShakeNum;
    LinearLayout mCallLl;
    LinearLayout mClockLl;
    LinearLayout mScheduleLl;
    LinearLayout mSedentaryLl;
    LinearLayout mMsgPushLl;
    LinearLayout mHeartGuideLl;

    /** [type][0 mode row, 1 count row] */
    private SelectinfoView[][] mRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vibration_setting);
        setLeftBackTo();
        setTitleText(R.string.vibration_setting);
        // Row order follows the type constants 0 to 5, because a type is used directly as the
        // outer index.
        mRows = new SelectinfoView[][]{{settingPhoneShakeMode, settingPhoneShakeNum},
                {settingClockShakeMode, settingClockShakeNum}, {settingScheduleShakeMode, settingScheduleShakeNum},
                {settingSmsShakeMode, settingSmsShakeNum}, {settingSedentaryShakeMode, settingSedentaryShakeNum},
                {mHeartGuideShakeMode, mHeartGuideShakeNum}};
        DeviceSettingsBiz biz = DeviceSettingsBiz.getInstance();
        // One flag drives both the alarm and schedule groups, so support for either feature number
        // shows both groups.
        boolean alarms = biz.supportSomeSetting(15) || biz.supportSomeSetting(16);
        mClockLl.setVisibility(alarms ? View.VISIBLE : View.GONE);
        mScheduleLl.setVisibility(alarms ? View.VISIBLE : View.GONE);
        mSedentaryLl.setVisibility(biz.supportSomeSetting(19) ? View.VISIBLE : View.GONE);
        mHeartGuideLl.setVisibility(biz.supportSomeSetting(13) ? View.VISIBLE : View.GONE);
        // Rows in hidden groups are filled too; the groups' visibility only changes what is
        // displayed.
        for (int type = PHONE; type <= HEART_GUIDE; type++) {
            showValues(type);
        }
    }

    /**
     * Scans all twelve rows for the clicked view. Row 0 means the mode and row 1 the count; a view
     * that matches no row does nothing.
     */
    public void onClick(View view) {
        for (int type = PHONE; type <= HEART_GUIDE; type++) {
            for (int row = 0; row < 2; row++) {
                if (mRows[type][row] == view) {
                    pick(type, row == 0);
                    return;
                }
            }
        }
    }

    private void pick(final int type, final boolean mode) {
        // For the count this builds ten items, labelled 1 to 10 through vibration_num_n.
        int max = mode ? MAX_MODE : MAX_NUM;
        String[] items = new String[max];
        for (int i = 0; i < max; i++) {
            // Labels are 1-based: item i shows i + 1.
            items[i] = getString(mode ? R.string.vibration_mode_n : R.string.vibration_num_n, i + 1);
        }
        // Read once when the dialog opens. The pick merges its new value with the other half of
        // this snapshot.
        final int[] values = values(type);
        new AlertDialog.Builder(this)
                .setTitle(mode ? R.string.vibration_mode : R.string.vibration_num)
                .setSingleChoiceItems(items, (mode ? values[0] : values[1]) - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is 0-based, so choosing the fourth mode stores 4 while the count
                        // keeps its snapshot value.
                        save(type, mode ? which + 1 : values[0], mode ? values[1] : which + 1);
                    }
                }).show();
    }

    /**
     * Writes both rows of one type from the pair currently stored.
     */
    private void showValues(int type) {
        int[] values = values(type);
        mRows[type][0].setMessageText(getString(R.string.vibration_mode_n, values[0]));
        mRows[type][1].setMessageText(getString(R.string.vibration_num_n, values[1]));
    }

    /** {mode, count} of a reminder type. */
    private int[] values(int type) {
        UserConfig c = UserConfig.getInstance();
        // Selects one of two parallel field sets; save makes the same choice, so reads and writes
        // use the same set.
        if (ZGBaseUtils.isZG()) {
            switch (type) {
                case PHONE: return new int[]{c.getZg_phoneShakeMode(), c.getZg_phoneShakeNum()};
                case CLOCK: return new int[]{c.getZg_clockShakeMode(), c.getZg_clockShakeNum()};
                case SCHEDULE: return new int[]{c.getZg_scheduleShakeMode(), c.getZg_scheduleShakeNum()};
                case SMS: return new int[]{c.getZg_smsShakeMode(), c.getZg_smsShakeNum()};
                case SEDENTARY: return new int[]{c.getZg_sedentaryShakeMode(), c.getZg_sedentaryShakeNum()};
                // default covers HEART_GUIDE and any other number, so an out-of-range type reads
                // the heart-guide pair.
                default: return new int[]{c.getZg_heartGuideShakeMode(), c.getZg_heartGuideShakeNum()};
            }
        }
        switch (type) {
            case PHONE: return new int[]{c.getPhoneShakeMode(), c.getPhoneShakeNum()};
            case CLOCK: return new int[]{c.getClockShakeMode(), c.getClockShakeNum()};
            case SCHEDULE: return new int[]{c.getScheduleShakeMode(), c.getScheduleShakeNum()};
            case SMS: return new int[]{c.getSmsShakeMode(), c.getSmsShakeNum()};
            case SEDENTARY: return new int[]{c.getSedentaryShakeMode(), c.getSedentaryShakeNum()};
            default: return new int[]{c.getHeartGuideShakeMode(), c.getHeartGuideShakeNum()};
        }
    }

    /** Saves a type's mode and count and sends them to the band. */
    private void save(int type, int mode, int num) {
        UserConfig c = UserConfig.getInstance();
        boolean zg = ZGBaseUtils.isZG();
        // Each case mirrors values: the same type maps to the same fields within the chosen set.
        switch (type) {
            case PHONE:
                if (zg) { c.setZg_phoneShakeMode(mode); c.setZg_phoneShakeNum(num); }
                else { c.setPhoneShakeMode(mode); c.setPhoneShakeNum(num); }
                break;
            case CLOCK:
                if (zg) { c.setZg_clockShakeMode(mode); c.setZg_clockShakeNum(num); }
                else { c.setClockShakeMode(mode); c.setClockShakeNum(num); }
                break;
            case SCHEDULE:
                if (zg) { c.setZg_scheduleShakeMode(mode); c.setZg_scheduleShakeNum(num); }
                else { c.setScheduleShakeMode(mode); c.setScheduleShakeNum(num); }
                break;
            case SMS:
                if (zg) { c.setZg_smsShakeMode(mode); c.setZg_smsShakeNum(num); }
                else { c.setSmsShakeMode(mode); c.setSmsShakeNum(num); }
                break;
            case SEDENTARY:
                if (zg) { c.setZg_sedentaryShakeMode(mode); c.setZg_sedentaryShakeNum(num); }
                else { c.setSedentaryShakeMode(mode); c.setSedentaryShakeNum(num); }
                break;
            default:
                if (zg) { c.setZg_heartGuideShakeMode(mode); c.setZg_heartGuideShakeNum(num); }
                else { c.setHeartGuideShakeMode(mode); c.setHeartGuideShakeNum(num); }
                break;
        }
        // Stored and shown before the command is queued.
        c.save();
        showValues(type);
        // The command receives the same type, mode and count that were just stored.
        BackgroundThreadManager.getInstance().addWriteData(this,
                SuperBleSDK.getSDKSendBluetoothCmdImpl(this).setShakeMode(type, mode, num));
    }
}
