/*
 * Drives the schedule screen with three schedules on two days, then opens the list of every
 * schedule from the title bar and swipes its first row away. The checks span four places that must
 * agree afterwards: the list of every schedule, the TB_schedulestatue table, the schedule commands
 * written to the band and the day list opened earlier. Clearing BandStandIn's written commands
 * just before the swipe keeps the band checks down to what the deletion itself caused.
 */
package com.galnelor.zeroner_pro.alarms;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.ScheduleActivity2;
import com.galnelor.zeroner_pro.device.DeviceSteps;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_SCHEDULE;
import static org.junit.Assert.assertEquals;

/** Every schedule in one list, as the schedule screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleInfosTest {

    @Test
    public void aScheduleDeletedThereLeavesTheBandAndTheScheduleScreen() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 15, 16);
        Calendar tomorrow = SchedulesTest.day(1);
        Calendar later = SchedulesTest.day(2);
        // The schedules are added out of order (the later day first, then 10 before 9 tomorrow),
        // so the row checks below also test sorting: Dentist at 9 tomorrow comes first and Gym on
        // the later day comes last.
        AlarmSteps.schedule(later, 8, "Gym");
        AlarmSteps.schedule(tomorrow, 10, "Lunch");
        AlarmSteps.schedule(tomorrow, 9, "Dentist");
        ScheduleActivity2 list = AlarmSteps.schedules(main);
        DeviceSteps.tap(list.findViewById(R.id.schedule));
        SchedulesTest.select(list, tomorrow);
        // The day list shows only tomorrow's two schedules, because Gym falls on the day after.
        assertEquals(2, AlarmSteps.count(list));

        ViewGroup bar = (ViewGroup) list.findViewById(R.id.base_title_bar);
        // The action that opens the full list has no id, so it is reached as the title bar's last
        // child.
        Activity infos = DeviceSteps.opens(list, bar.getChildAt(bar.getChildCount() - 1));
        assertEquals(3, AlarmSteps.count(infos));
        assertEquals("Dentist", last(AlarmSteps.row(infos, 0)));
        assertEquals("Gym", last(AlarmSteps.row(infos, 2)));

        BandStandIn.clearWrittenCommands();
        AlarmSteps.swipeAway(infos, 0);

        assertEquals(2, AlarmSteps.count(infos));
        assertEquals(2, DataSupport.findAll(TB_schedulestatue.class).size());
        // All four band slots are written again after the delete. Byte 12 is the first text byte,
        // 4 skipped bytes plus the 8-byte head that SchedulesTest.assertSlots decodes, so 'L'
        // shows Lunch moved into slot 0.
        assertEquals(4, DeviceSteps.written(CMD_SET_SCHEDULE).size());
        assertEquals('L', DeviceSteps.written(CMD_SET_SCHEDULE).get(0)[12]);   // Lunch now leads
        // The day list opened before the swipe also drops the deleted row, leaving only Lunch for
        // tomorrow.
        assertEquals(1, AlarmSteps.count(list));
        assertEquals("Lunch", ((TextView) AlarmSteps.row(list, 0).findViewById(R.id.title)).getText().toString());
    }

    /** The last line of a row's title (date, then text). */
    private static String last(android.view.View row) {
        String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
        // lastIndexOf gives -1 when the title has no newline, so adding 1 starts at 0 and the
        // whole title is returned.
        return title.substring(title.lastIndexOf('\n') + 1);
    }
}
