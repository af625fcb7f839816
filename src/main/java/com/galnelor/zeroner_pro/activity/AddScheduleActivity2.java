/*
 * Edits one dated schedule held in int fields: id, year, month, day, hour, minute, vibration mode
 * and count. The pickers write these fields and save reads them. onCreate always starts from the
 * static ScheduleUtil values, and only the date can be overridden by extras. Every picker change
 * calls showValues to redraw all rows. The vibration rows reuse AddClockActivity's showShake and
 * chooseNumber. Save checks the date with ScheduleUtil.isBeforeToday before it packs anything.
 */
package com.galnelor.zeroner_pro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.util.ScheduleUtil;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.TimePointView;
import com.galnelor.zeroner_pro.widgets.Toast;
import com.galnelor.zeroner_pro.widgets.YMDPicerView;

import java.util.Calendar;

/**
 * Adds or edits a schedule (extra add_or_edit: ScheduleActivity2.TO_ADD or TO_EDIT). The schedule
 * comes packed in ScheduleUtil; a new one has the date of the extras year, month (1 to 12) and day,
 * no time yet (-1: the time of now is offered). Save refuses a
 * day before today, else packs the schedule into ScheduleUtil and returns RESULT_OK; delete returns
 * RESULT_SCH_DELETE.
 */
public class AddScheduleActivity2 extends BaseActivity2 {

    /**
     * Differs from AddClockActivity's 10 and from Activity.RESULT_OK and RESULT_CANCELED, so a
     * caller can tell a delete from a save or a back press.
     */
    public static final int RESULT_SCH_DELETE = 11;

    ImageView mImag;
    EditText mTitleEdit;
    SelectinfoView mYmd;
    YMDPicerView mYmdPicker;
    SelectinfoView mTime;
    TimePointView mTimePointPicker;
    TextView mDeleteScheduleBtn;
    SelectinfoView mSettingShakeMode;
    SelectinfoView mSettingShakeNum;

    private int id, year, month, day, hour, minute, shakeMode, shakeNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule2);
        setLeftBackTo();
        boolean isEdit = getIntent().getIntExtra(ScheduleActivity2.KEY_ADD_OR_EDIT, ScheduleActivity2.TO_ADD)
                == ScheduleActivity2.TO_EDIT;
        // Read from ScheduleUtil on the add path as well, so the caller must set dataID before
        // starting this screen either way.
        id = ScheduleUtil.dataID;
        // Each extra overrides one part of the date; a missing extra falls back to the packed
        // value, so an edit started without extras keeps ScheduleUtil's date.
        year = getIntent().getIntExtra(ScheduleActivity2.KEY_SCH_YEAR, ScheduleUtil.dataYear);
        month = getIntent().getIntExtra(ScheduleActivity2.KEY_SCH_MONTH, ScheduleUtil.dataMonth);
        day = getIntent().getIntExtra(ScheduleActivity2.KEY_SCH_DAY, ScheduleUtil.dataDay);
        hour = ScheduleUtil.dataHour;
        minute = ScheduleUtil.dataMinute;
        // A negative part means no time yet, and both parts are then taken from now. An hour of -1
        // with a minute of 20 still becomes the current hour and minute, e.g. 14:30.
        if (hour < 0 || minute < 0) {
            Calendar now = Calendar.getInstance();
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
        }
        // Taken from ScheduleUtil even for a new schedule, unlike AddClockActivity, which seeds a
        // new alarm from the UserConfig defaults.
        shakeMode = ScheduleUtil.shakeMode;
        shakeNum = ScheduleUtil.shakeNum;
        mTitleEdit.setText(ScheduleUtil.dataItem);
        // The delete button is shown only on edit, so the add path cannot return
        // RESULT_SCH_DELETE.
        if (isEdit) {
            mDeleteScheduleBtn.setVisibility(View.VISIBLE);
        }
        setTitleText(isEdit ? R.string.alarms_schedule_tab : R.string.add_schedule);
        setRightText(getString(R.string.alarms_save), new ActionOnclickListener() {
            @Override
            public void onclick() {
                save();
            }
        });
        // Both pickers are set before their listeners are attached, so these initial values cannot
        // reach the listeners.
        mYmdPicker.setDate(year, month, day);
        mYmdPicker.setOnDateChangedListener(new YMDPicerView.OnDateChangedListener() {
            @Override
            public void onDateChanged(int y, int m, int d) {
                year = y;
                month = m;
                day = d;
                showValues();
            }
        });
        mTimePointPicker.setTime(hour, minute);
        mTimePointPicker.setOnTimeChangedListener(new TimePointView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int h, int m) {
                hour = h;
                minute = m;
                showValues();
            }
        });
        showValues();
    }

    private void showValues() {
        // The date parts are not padded: March 5 shows its month and day as 3 and 5.
        mYmd.setMessageText(getString(R.string.time, String.valueOf(year), String.valueOf(month), String.valueOf(day)));
        mTime.setMessageText(getString(R.string.time_hh_mm, String.format("%02d", hour), String.format("%02d", minute)));
        AddClockActivity.showShake(this, mSettingShakeMode, mSettingShakeNum, shakeMode, shakeNum);
    }

    /** Date and time rows show or hide their wheels; the delete button returns RESULT_SCH_DELETE. */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ymd:
                toggle(mYmdPicker);
                break;
            case R.id.time:
                toggle(mTimePointPicker);
                break;
            // Only reports the delete; ScheduleUtil is left untouched here.
            case R.id.delete_schedule_btn:
                setResult(RESULT_SCH_DELETE);
                finish();
                break;
            default:
                break;
        }
    }

    private void toggle(View picker) {
        picker.setVisibility(picker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Same dialogs and limits as the alarm screen; other ids do nothing.
     */
    public void setShake(View v) {
        if (v.getId() == R.id.setting_shake_mode) {
            AddClockActivity.chooseNumber(this, R.string.alarms_shake_mode, R.string.alarms_shake_mode_n,
                    AddClockActivity.SHAKE_MODES, shakeMode, new AddClockActivity.OnNumberChosen() {
                        @Override
                        public void onChosen(int value) {
                            shakeMode = value;
                            showValues();
                        }
                    });
        } else if (v.getId() == R.id.setting_shake_num) {
            AddClockActivity.chooseNumber(this, R.string.alarms_shake_num, R.string.alarms_shake_num_n,
                    AddClockActivity.SHAKE_NUMS, shakeNum, new AddClockActivity.OnNumberChosen() {
                        @Override
                        public void onChosen(int value) {
                            shakeNum = value;
                            showValues();
                        }
                    });
        }
    }

    private void save() {
        // Only the date is checked, since hour and minute are not passed, so today with an hour
        // already past is still saved.
        if (ScheduleUtil.isBeforeToday(year, month, day, Calendar.getInstance())) {
            Toast.makeText(this, R.string.schedule_msg_schedule_before_today, 0).show();
            // Returning keeps the screen open with every value, so the user can pick another date
            // and save again.
            return;
        }
        // Nothing is packed unless the date check passes.
        ScheduleUtil.packScheduleData(id, year, month, day, hour, minute, mTitleEdit.getText().toString(), "",
                shakeMode, shakeNum);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
