/*
 * Checks the schedule screen against the band's four schedule slots, the TB_schedulestatue table
 * and the day list. One test adds, edits and deletes a schedule. The add or edit screen is opened
 * from the intent the list asked to start, and its result is handed back with AlarmSteps.answer
 * before anything is checked. A second test covers the refusals: a day before today, both from the
 * calendar and from the form's date picker, a full day and a full band. The helpers build days
 * relative to now, tap the calendar and decode the slot bytes written last.
 */
package com.galnelor.zeroner_pro.alarms;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.ScheduleActivity2;
import com.galnelor.zeroner_pro.device.DeviceSteps;
import com.galnelor.zeroner_pro.widgets.Calendar.View.ZCalenderView;
import com.galnelor.zeroner_pro.widgets.TimePointView;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.galnelor.zeroner_pro.device.DeviceSteps.tap;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_SCHEDULE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The schedules on the band. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

    @Test
    public void aScheduleIsAddedEditedAndDeletedOnThePhoneAndOnTheBand() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 15, 16);
        ScheduleActivity2 list = AlarmSteps.schedules(main);
        tap(list.findViewById(R.id.schedule));
        // Two days ahead, so the day can never fall before today, whatever time the test runs.
        Calendar day = day(2);
        select(list, day);
        ShadowActivity.IntentForResult asked = AlarmSteps.add(list);
        Activity add = TestSupport.open(asked.intent);
        ((EditText) add.findViewById(R.id.title_edit)).setText("Dentist");
        tap(add.findViewById(R.id.time));
        TimePointView time = (TimePointView) add.findViewById(R.id.time_point_picker);
        // Hour 9 and minute 5 are the 9:05 that assertSlots expects in slot 0.
        AlarmSteps.turn((NumberPicker) time.getChildAt(0), 9);
        AlarmSteps.turn((NumberPicker) time.getChildAt(1), 5);
        // Cleared just before the save, so assertSlots sees only the commands this save wrote.
        BandStandIn.clearWrittenCommands();
        DeviceSteps.tapText(add, add.getString(R.string.alarms_save));
        // The list gets the form's result as if the form had returned it, and only then does it
        // rewrite the band and the table.
        AlarmSteps.answer(list, asked, add);

        assertSlots(day, "Dentist");
        assertEquals(1, AlarmSteps.count(list));
        assertEquals("Dentist", DataSupport.findFirst(TB_schedulestatue.class).getText());

        // Editing row 0 opens the same form, already filled with the saved title.
        asked = AlarmSteps.edit(list, 0);
        Activity edit = TestSupport.open(asked.intent);
        EditText title = (EditText) edit.findViewById(R.id.title_edit);
        assertEquals("Dentist", title.getText().toString());
        title.setText("Dentist again");
        BandStandIn.clearWrittenCommands();
        DeviceSteps.tapText(edit, edit.getString(R.string.alarms_save));
        AlarmSteps.answer(list, asked, edit);
        assertSlots(day, "Dentist again");
        // The edit replaces the stored row rather than adding a second one.
        assertEquals(1, DataSupport.findAll(TB_schedulestatue.class).size());

        asked = AlarmSteps.edit(list, 0);
        edit = TestSupport.open(asked.intent);
        BandStandIn.clearWrittenCommands();
        tap(edit.findViewById(R.id.delete_schedule_btn));
        AlarmSteps.answer(list, asked, edit);
        assertSlots(null, null);
        assertEquals(0, DataSupport.findAll(TB_schedulestatue.class).size());
        assertEquals(0, AlarmSteps.count(list));
    }

    @Test
    public void aDayBeforeTodayAndDaysOrBandsFullAreRefused() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 15, 16);
        ScheduleActivity2 list = AlarmSteps.schedules(main);
        tap(list.findViewById(R.id.schedule));

        select(list, day(-1));
        // A past day is refused before any form opens, so add returns null and only a toast shows.
        assertNull(AlarmSteps.add(list));
        assertEquals(list.getString(R.string.schedule_msg_schedule_before_today), ShadowToast.getTextOfLatestToast());

        Calendar today = day(0);
        select(list, today);
        Activity add = TestSupport.open(AlarmSteps.add(list).intent);
        ViewGroup date = (ViewGroup) add.findViewById(R.id.ymd_picker);
        // Moves the form's date before today: one day back on the day picker (child 2), or on the
        // 1st the month picker (child 1) turned to today's zero-based Calendar.MONTH value.
        if (today.get(Calendar.DAY_OF_MONTH) > 1) {
            AlarmSteps.turn((NumberPicker) date.getChildAt(2), today.get(Calendar.DAY_OF_MONTH) - 1);
        } else {
            AlarmSteps.turn((NumberPicker) date.getChildAt(1), today.get(Calendar.MONTH));
        }
        // Reset so the toast checked next can only come from this save.
        ShadowToast.reset();
        DeviceSteps.tapText(add, add.getString(R.string.alarms_save));
        assertEquals(add.getString(R.string.schedule_msg_schedule_before_today), ShadowToast.getTextOfLatestToast());
        // The refused form stays open for the user to fix the date.
        assertFalse(add.isFinishing());

        // Two schedules fill tomorrow, so adding on tomorrow is refused with the per-day limit 2
        // in the message.
        schedules(day(1), 2);
        select(list, day(1));
        assertNull(AlarmSteps.add(list));
        assertEquals(list.getString(R.string.schedule_msg_perday_max1) + "2" + list.getString(R.string.schedule) + "!",
                ShadowToast.getTextOfLatestToast());
        // Two more on the day after bring the total to 4, so even an empty later day is refused
        // with the overall limit.
        schedules(day(2), 2);
        select(list, day(3));
        assertNull(AlarmSteps.add(list));
        assertEquals(list.getString(R.string.schedule_msg_effect_max1) + "4" + list.getString(R.string.schedule_msg_effect_max2),
                ShadowToast.getTextOfLatestToast());
    }

    /** Schedules set on the day before, n of them. */
    private static void schedules(Calendar day, int n) {
        for (int i = 0; i < n; i++) {
            // Hours count up from 8 with titles s0, s1, and so on, so that no two schedules share
            // a time or a title.
            AlarmSteps.schedule(day, 8 + i, "s" + i);
        }
    }

    /** Today moved by days. */
    static Calendar day(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over months and years and keeps the current time of day, so day(1) on
        // the last day of a month lands on the 1st of the next.
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** Taps the day in the screen's calendar. */
    static void select(Activity list, Calendar day) {
        ((ZCalenderView) list.findViewById(R.id.calendar_view))
                .select(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Lets the calendar's handling of the tap finish before the caller goes on.
        TestSupport.idle(1000);
    }

    /**
     * The band's four schedule slots as last written: the schedule of the day at 9:05 (vibration
     * 1 and 1) in slot 0, the others cleared; all cleared when day is null.
     */
    private static void assertSlots(Calendar day, String text) {
        List<byte[]> slots = DeviceSteps.written(CMD_SET_SCHEDULE);
        assertEquals(4, slots.size());
        for (int i = 0; i < 4; i++) {
            // The first four bytes of each command are skipped, and the rest is compared whole.
            byte[] args = Arrays.copyOfRange(slots.get(i), 4, slots.get(i).length);
            // A cleared slot is its index followed by seven zero bytes.
            byte[] expected = new byte[]{(byte) i, 0, 0, 0, 0, 0, 0, 0};
            if (i == 0 && day != null) {
                // The head holds a zero byte, the year minus 2000, the month made one-based
                // (Calendar's 0 becomes 1), the day, then 9, 5 and 1, 1.
                byte[] head = {0, (byte) (day.get(Calendar.YEAR) - 2000), (byte) (day.get(Calendar.MONTH) + 1),
                        (byte) day.get(Calendar.DAY_OF_MONTH), 9, 5, 1, 1};
                expected = Arrays.copyOf(head, head.length + text.length());
                // The title's bytes follow the 8-byte head directly, with nothing after them.
                System.arraycopy(text.getBytes(), 0, expected, head.length, text.length());
            }
            assertArrayEquals(expected, args);
        }
    }
}
