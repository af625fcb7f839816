/*
 * Edits the band's sedentary reminder through the shared UserConfig singleton. Each control writes
 * its value into UserConfig and calls send. send saves the config and queues a setSedentary
 * command carrying all five values, so every single change resends the full setting. Hour picks go
 * through pickHour, which refuses a range whose start is not before its end, and showHours copies
 * the stored hours into the two rows. The week row is built in code as seven checkboxes, each
 * owning one bit of the repeat-week mask.
 */
package com.galnelor.zeroner_pro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.SwitchItme;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

/**
 * The band's sedentary reminder: on or off, from which hour to which (start before end), on which
 * days (bits 0 to 6 of UserConfig's repeat week are Monday to Sunday), and whether it rests over
 * lunch. Each change is saved and sent to the band.
 */
public class SedentaryActivity extends BaseActivity2 {

    /**
     * Kept as fields so the shared click listener can tell the two rows apart and showHours can
     * update them.
     */
    private SelectinfoView mStart;
    private SelectinfoView mEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sedentary);
        setLeftBackTo();
        setTitleText(R.string.sedentary_title);
        final UserConfig c = UserConfig.getInstance();
        SwitchItme open = (SwitchItme) findViewById(R.id.sedentary_switch);
        open.setOn(c.isSendaryOpenorclose());
        open.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {
                c.setSendaryOpenorclose(isOn);
                send();
            }
        });
        SwitchItme lunch = (SwitchItme) findViewById(R.id.sedentary_lunch_break);
        lunch.setOn(c.isLunchBreakOpen());
        lunch.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(boolean isOn) {
                c.setLunchBreakOpen(isOn);
                send();
            }
        });
        mStart = (SelectinfoView) findViewById(R.id.sedentary_start);
        mEnd = (SelectinfoView) findViewById(R.id.sedentary_end);
        // One listener serves both rows: a click on mStart picks the start hour, and any other
        // view picks the end hour.
        View.OnClickListener hourListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickHour(v == mStart);
            }
        };
        mStart.setOnClickListener(hourListener);
        mEnd.setOnClickListener(hourListener);
        ViewGroup week = (ViewGroup) findViewById(R.id.sedentary_week);
        String[] days = getResources().getStringArray(R.array.utils_week_short);
        // Index i maps to bit 1 << i of the mask and to days[i], so utils_week_short must list at
        // least seven names in that bit order.
        for (int i = 0; i < 7; i++) {
            // Captured separately by each checkbox; for i = 2 the bit is 4.
            final int bit = 1 << i;
            CheckBox day = new CheckBox(this);
            day.setText(days[i]);
            // With a mask of 5 (binary 101), days 0 and 2 start checked.
            day.setChecked((c.getRepeatWeek() & bit) != 0);
            day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Sets or clears only this day's bit. Checking day 1 on a mask of 5 gives 7;
                    // unchecking day 0 then gives 6.
                    c.setRepeatWeek(isChecked ? c.getRepeatWeek() | bit : c.getRepeatWeek() & ~bit);
                    send();
                }
            });
            week.addView(day);
        }
        // Fills the hour rows once the views are found; the checkboxes already took their state
        // above.
        showHours();
    }

    /**
     * Shows the time array as a single-choice list with the stored hour preselected, so a list
     * index is an hour. start selects which of the two hours the pick replaces.
     */
    private void pickHour(final boolean start) {
        final UserConfig c = UserConfig.getInstance();
        new AlertDialog.Builder(this)
                .setTitle(start ? R.string.sedentary_start : R.string.sedentary_end)
                .setSingleChoiceItems(getResources().getStringArray(R.array.time), start ? c.getStartHour() : c.getEndHour(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissed before the check, so a rejected pick still closes the
                                // list and only the toast remains.
                                dialog.dismiss();
                                // The other end keeps its stored value, and the check runs on the
                                // new pair. Picking start 9 while the end is 8 is rejected; start
                                // 8 with end 9 passes.
                                int startHour = start ? which : c.getStartHour();
                                int endHour = start ? c.getEndHour() : which;
                                // Equal hours are refused too; in that case nothing is stored or
                                // sent.
                                if (startHour >= endHour) {
                                    Toast.makeText(SedentaryActivity.this, R.string.invalid_interval, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                c.setStartHour(startHour);
                                c.setEndHour(endHour);
                                showHours();
                                send();
                            }
                        }).show();
    }

    /**
     * Stored hours index the same array the picker shows, so each hour must lie within it.
     */
    private void showHours() {
        String[] hours = getResources().getStringArray(R.array.time);
        mStart.setMessageText(hours[UserConfig.getInstance().getStartHour()]);
        mEnd.setMessageText(hours[UserConfig.getInstance().getEndHour()]);
    }

    private void send() {
        UserConfig c = UserConfig.getInstance();
        // Saves first, then builds the command from the same UserConfig values and queues it for
        // the band.
        c.save();
        BackgroundThreadManager.getInstance().addWriteData(this, SuperBleSDK.getSDKSendBluetoothCmdImpl(this)
                .setSedentary(c.isSendaryOpenorclose(), c.getStartHour(), c.getEndHour(), c.getRepeatWeek(), c.isLunchBreakOpen()));
    }
}
