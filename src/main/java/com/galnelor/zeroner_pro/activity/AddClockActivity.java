/*
 * Edits one alarm held in plain fields: slot, repeat byte, hour, minute, on state, vibration mode
 * and count. onCreate fills them from the static ScheduleUtil values or, for a new alarm, from the
 * extras, the clock and the vibration defaults that SuperBleSDK.isZG selects. Each control changes
 * one field and then calls showValues, which redraws every row from the fields. Save passes the
 * fields and the title box text to ScheduleUtil.packAlarmData. The static helpers showShake and
 * chooseNumber are shared with AddScheduleActivity2.
 */
package com.galnelor.zeroner_pro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.ScheduleUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.TimePointView;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.util.Calendar;

/**
 * Adds or edits an alarm (extra add_or_edit: ScheduleActivity2.TO_ADD or TO_EDIT). A new alarm
 * takes its slot (clock_id) and repeat days (repeat, a byte) from the extras, the time of now and
 * the clock's vibration setting; an edited one takes everything from ScheduleUtil. Save packs the
 * alarm into ScheduleUtil and returns RESULT_OK; delete returns RESULT_CLOCK_DELETE.
 */
public class AddClockActivity extends BaseActivity2 {

    /**
     * Differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
     * delete from a save or a back press. AddScheduleActivity2 uses 11 for the same purpose.
     */
    public static final int RESULT_CLOCK_DELETE = 10;
    /** Vibration modes 1 to SHAKE_MODES and counts 1 to SHAKE_NUMS. */
    static final int SHAKE_MODES = VibrationSettingActivity.MAX_MODE, SHAKE_NUMS = 10;

    ImageView mImag;
    EditText mTitleEdit;
    SelectinfoView mStartTime;
    TimePointView mTimePointPicker;
    SelectinfoView mRepeat;
    TextView mDeleteClockBtn;
    SelectinfoView mSettingShakeMode;
    SelectinfoView mSettingShakeNum;

    /**
     * The alarm's working copy; the pickers write here and save reads only these, apart from the
     * title box.
     */
    private int clockId;
    /**
     * Bits 0-6 are days and bit 7 is carried through untouched. An add without the extra gets
     * (byte) -1, which is 0xFF with all eight bits set.
     */
    private byte repeat;
    private int hour, minute;
    /**
     * True for a new alarm and only replaced on edit by ScheduleUtil.dataIsOpen; this screen has
     * no control that changes it.
     */
    private boolean isOpen = true;
    private int shakeMode, shakeNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_clock);
        setLeftBackTo();
        // A missing extra falls back to TO_ADD, so a plain start opens the add path.
        boolean isEdit = getIntent().getIntExtra(ScheduleActivity2.KEY_ADD_OR_EDIT, ScheduleActivity2.TO_ADD)
                == ScheduleActivity2.TO_EDIT;
        if (isEdit) {
            // The edit path reads only static ScheduleUtil fields, so they must already hold the
            // alarm being edited before this activity starts.
            clockId = ScheduleUtil.dataID;
            repeat = ScheduleUtil.dataByteWeek;
            hour = ScheduleUtil.dataHour;
            minute = ScheduleUtil.dataMinute;
            isOpen = ScheduleUtil.dataIsOpen;
            shakeMode = ScheduleUtil.shakeMode;
            shakeNum = ScheduleUtil.shakeNum;
            mTitleEdit.setText(ScheduleUtil.dataItem);
            mDeleteClockBtn.setVisibility(View.VISIBLE);
            setTitleText(R.string.alarms_clock);
        } else {
            clockId = getIntent().getIntExtra(ScheduleActivity2.KEY_CLOCK_ID, 0);
            // A missing extra gives (byte) -1.
            repeat = getIntent().getByteExtra(ScheduleActivity2.KEY_REPEAT, (byte) -1);
            Calendar now = Calendar.getInstance();
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
            UserConfig uc = UserConfig.getInstance();
            // Selects which pair of UserConfig defaults seeds a new alarm's vibration mode and
            // count.
            boolean zg = SuperBleSDK.isZG(this);
            shakeMode = zg ? uc.getZg_clockShakeMode() : uc.getClockShakeMode();
            shakeNum = zg ? uc.getZg_clockShakeNum() : uc.getClockShakeNum();
            setTitleText(R.string.add_clock);
        }
        setRightText(getString(R.string.alarms_save), new ActionOnclickListener() {
            @Override
            public void onclick() {
                save();
            }
        });
        // The wheel is set before its listener is attached, so this initial setTime cannot reach
        // the listener.
        mTimePointPicker.setTime(hour, minute);
        mTimePointPicker.setOnTimeChangedListener(new TimePointView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int h, int m) {
                hour = h;
                minute = m;
                showValues();
            }
        });
        // Draws the rows once so they show the starting values even if no control is touched.
        showValues();
    }

    private void showValues() {
        // %02d pads to two digits: hour 7 and minute 5 show as 07 and 05.
        mStartTime.setMessageText(getString(R.string.time_hh_mm, String.format("%02d", hour), String.format("%02d", minute)));
        mRepeat.setMessageText(Utils.getRepeatString(this, repeat));
        showShake(this, mSettingShakeMode, mSettingShakeNum, shakeMode, shakeNum);
    }

    /**
     * Static so AddScheduleActivity2 can draw its vibration rows the same way.
     */
    static void showShake(Context context, SelectinfoView modeView, SelectinfoView numView, int mode, int num) {
        modeView.setMessageText(context.getString(R.string.alarms_shake_mode_n, mode));
        numView.setMessageText(context.getString(R.string.alarms_shake_num_n, num));
    }

    /** Time row: shows or hides the time wheels. Repeat row: picks the days. */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time:
                mTimePointPicker.setVisibility(mTimePointPicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.repeat:
                chooseRepeat();
                break;
            default:
                break;
        }
    }

    /** The delete button. */
    public void onClick() {
        // Only reports the delete; nothing in ScheduleUtil is changed here, so removing the alarm
        // is left to whoever handles the result.
        setResult(RESULT_CLOCK_DELETE);
        finish();
    }

    /**
     * Ids other than the two vibration rows do nothing.
     */
    public void setShake(View v) {
        if (v.getId() == R.id.setting_shake_mode) {
            chooseNumber(this, R.string.alarms_shake_mode, R.string.alarms_shake_mode_n, SHAKE_MODES, shakeMode,
                    new OnNumberChosen() {
                        @Override
                        public void onChosen(int value) {
                            shakeMode = value;
                            showValues();
                        }
                    });
        } else if (v.getId() == R.id.setting_shake_num) {
            chooseNumber(this, R.string.alarms_shake_num, R.string.alarms_shake_num_n, SHAKE_NUMS, shakeNum,
                    new OnNumberChosen() {
                        @Override
                        public void onChosen(int value) {
                            shakeNum = value;
                            showValues();
                        }
                    });
        }
    }

    interface OnNumberChosen {
        void onChosen(int value);
    }

    /** A list of 1 to count, each shown with formatRes; the chosen number goes to the callback. */
    static void chooseNumber(Context context, int titleRes, int formatRes, int count, int selected,
                             final OnNumberChosen callback) {
        // Rows are 0-based but values are 1-based, so row i shows i + 1.
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = context.getString(formatRes, i + 1);
        }
        new AlertDialog.Builder(context).setTitle(titleRes)
                .setSingleChoiceItems(items, selected - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the row back to a value: tapping row 2 gives 3.
                        callback.onChosen(which + 1);
                        dialog.dismiss();
                    }
                }).show();
    }

    /** Days are bits 0 (Monday) to 6 (Sunday) of repeat; bit 7 is kept as it is. */
    private void chooseRepeat() {
        final boolean[] checked = new boolean[7];
        for (int i = 0; i < 7; i++) {
            // For example, repeat 0x85 (binary 1000 0101) checks Monday and Wednesday, while bit 7
            // stays outside the dialog.
            checked[i] = (repeat & (1 << i)) != 0;
        }
        new AlertDialog.Builder(this).setTitle(R.string.alarms_repeat)
                .setMultiChoiceItems(R.array.utils_week_short, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Changes only the local array, so cancelling or backing out of the dialog
                        // leaves repeat as it was.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilt from scratch so unchecked days clear their bits. Monday plus
                        // Sunday gives 1 | 64 = 65.
                        int days = 0;
                        for (int i = 0; i < 7; i++) {
                            days |= checked[i] ? 1 << i : 0;
                        }
                        // & 0x80 keeps only bit 7 of the sign-extended byte. With bit 7 set and
                        // days 65, repeat becomes 0xC1, which is -63 as a byte.
                        repeat = (byte) ((repeat & 0x80) | days);
                        showValues();
                    }
                }).show();
    }

    private void save() {
        // The title is read from the box only now; every other value comes from the fields kept up
        // to date by the pickers.
        ScheduleUtil.packAlarmData(clockId, repeat, hour, minute, mTitleEdit.getText().toString(), "", isOpen,
                shakeMode, shakeNum);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
