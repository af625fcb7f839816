package com.galnelor.zeroner_pro.alarms;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner_pro.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.ScheduleActivity2;
import com.galnelor.zeroner_pro.biz.V3_scheduleData_biz.V3_scheduleData_biz;
import com.galnelor.zeroner_pro.device.DeviceSteps;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenuLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Map;

import static com.galnelor.zeroner_pro.device.DeviceSteps.tap;
import static org.robolectric.Shadows.shadowOf;

/** What the alarm and schedule tests share: the schedule screen, its list, its add screens, the dialogs. */
final class AlarmSteps {

    private AlarmSteps() {
    }

    /** The schedule screen, opened from the device tab's tile. */
    static ScheduleActivity2 schedules(MainActivity main) throws Exception {
        return screen(main).get();
    }

    /** The schedule screen opened from the device tab's tile, with its lifecycle. */
    static ActivityController<ScheduleActivity2> screen(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.schedule_rl));
        ActivityController<ScheduleActivity2> screen =
                Robolectric.buildActivity(ScheduleActivity2.class, TestSupport.nextScreen(main)).setup();
        TestSupport.idle(1000);
        return screen;
    }

    /** An alarm set earlier (every day, vibration 1 and 1), as the phone keeps it. */
    static void alarm(int slot, int hour, int minute, String text) {
        TB_Alarmstatue alarm = new TB_Alarmstatue();
        alarm.setAc_Idx(slot);
        alarm.setAc_Conf(0x7F);
        alarm.setAc_Hour(hour);
        alarm.setAc_Minute(minute);
        alarm.setAc_String(text);
        alarm.setOpenState(1);
        alarm.setZg_mode(1);
        alarm.setZg_number(1);
        alarm.save();
    }

    /** A schedule set earlier (vibration 1 and 1), as the phone keeps it. */
    static void schedule(Calendar day, int hour, String text) {
        TB_schedulestatue schedule = new TB_schedulestatue();
        schedule.setUID(String.valueOf(UserConfig.getInstance().getNewUID()));
        schedule.setYear(day.get(Calendar.YEAR));
        schedule.setMonth(day.get(Calendar.MONTH) + 1);
        schedule.setDay(day.get(Calendar.DAY_OF_MONTH));
        schedule.setHour(hour);
        schedule.setMinute(0);
        schedule.setText(text);
        schedule.setRemind("");
        schedule.setZg_mode(1);
        schedule.setZg_number(1);
        schedule.save();
    }

    /** Taps the add button: the screen the list asks for (null when it opens none). */
    static ShadowActivity.IntentForResult add(Activity list) {
        drain(list);
        tap(list.findViewById(R.id.add_btn));
        return shadowOf(list).getNextStartedActivityForResult();
    }

    /** Forgets the screens started before (the app's record of started screens is shared). */
    private static void drain(Activity screen) {
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            shadowOf(screen).getNextStartedActivity();
        }
    }

    /** The edit screen of the list's row, as a tap on the row opens it. */
    static ShadowActivity.IntentForResult edit(Activity list, int position) {
        drain(list);
        ListView rows = rows(list);
        int at = position + rows.getHeaderViewsCount();
        rows.performItemClick(row(list, position), at, rows.getItemIdAtPosition(at));
        TestSupport.idle(1000);
        return shadowOf(list).getNextStartedActivityForResult();
    }

    /** The child screen ends: its result goes back to the screen that asked for it. */
    static void answer(Activity parent, ShadowActivity.IntentForResult asked, Activity child) {
        shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestSupport.idle(1000);
    }

    static ListView rows(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.listView_swipeMenu);
        return list != null ? list : (ListView) screen.findViewById(R.id.schedule_infos_list);
    }

    /** The row of the list's item at position (the calendar header not counted), laid out as on a phone. */
    static View row(Activity screen, int position) {
        ListView list = rows(screen);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The items of the list, the header not counted. */
    static int count(Activity screen) {
        return rows(screen).getCount() - rows(screen).getHeaderViewsCount();
    }

    /** Swipes the row leftwards and taps the delete it uncovers. */
    static void swipeAway(Activity screen, int position) {
        ListView list = rows(screen);
        View row = row(screen, position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {1000, 980, 600, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + 50 * i, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        TestSupport.idle(1000);
        tap(((SwipeMenuLayout) row(screen, position)).getMenuItemView(0));
        TestSupport.idle(1000);
    }

    /** Taps these items of the dialog's list, then its OK when it has one. */
    static void choose(int... items) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int item : items) {
            list.performItemClick(list.getChildAt(item - list.getFirstVisiblePosition()), item, list.getItemIdAtPosition(item));
        }
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null && ok.isShown()) {
            tap(ok);
        }
        TestSupport.idle(1000);
    }

    /** The user turns a wheel to the value and lets go. */
    static void turn(NumberPicker wheel, int value) throws Exception {
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    /** How many of the schedule screens' band receivers are registered. */
    static int bandReceivers() throws Exception {
        Field f = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        f.setAccessible(true);
        int n = 0;
        for (Object receiver : ((Map<?, ?>) f.get(LocalBroadcastManager.getInstance(DeviceSteps.app()))).keySet()) {
            n += receiver instanceof V3_scheduleData_biz.ScheduleDataReceiver ? 1 : 0;
        }
        return n;
    }
}
