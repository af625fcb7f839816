/*
 * Checks the band's alarms through the device tab's schedule screen, comparing the list, the
 * phone's TB_Alarmstatue table and the last alarm command written to the band. Each test gets a
 * connected band from DeviceSteps.onDeviceTab, may seed alarms with AlarmSteps.alarm, and opens
 * the list with AlarmSteps.schedules. New alarms go through the add screen, whose result is handed
 * back with AlarmSteps.answer. assertAlarm compares the command from index 4 on: slot, on state,
 * repeat value, hour, minute, shake mode, shake count, then the text.
 */
package com.galnelor.zeroner_pro.alarms;

import android.app.Activity;
import android.widget.EditText;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.ScheduleActivity2;
import com.galnelor.zeroner_pro.device.DeviceSteps;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.widgets.TimePointView;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.galnelor.zeroner_pro.device.DeviceSteps.last;
import static com.galnelor.zeroner_pro.device.DeviceSteps.tap;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_ALARM;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The band's alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    @Test
    public void anAlarmIsAddedSwitchedOffAndSwipedAwayOnThePhoneAndOnTheBand() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 15, 16);
        ScheduleActivity2 list = AlarmSteps.schedules(main);
        ShadowActivity.IntentForResult asked = AlarmSteps.add(list);
        // The empty list offers slot 0 to the add screen.
        assertEquals(0, asked.intent.getIntExtra("clock_id", -1));
        Activity clock = TestSupport.open(asked.intent);
        ((EditText) clock.findViewById(R.id.title_edit)).setText("Wake");
        tap(clock.findViewById(R.id.start_time));
        TimePointView time = (TimePointView) clock.findViewById(R.id.time_point_picker);
        // The picker's first wheel sets the hour and its second the minute, giving the 6 and 45 in
        // the command.
        AlarmSteps.turn((android.widget.NumberPicker) time.getChildAt(0), 6);
        AlarmSteps.turn((android.widget.NumberPicker) time.getChildAt(1), 45);
        tap(clock.findViewById(R.id.repeat));
        AlarmSteps.choose(1, 3, 4, 5, 6);   // Monday and Wednesday stay
        tap(clock.findViewById(R.id.setting_shake_num));
        // Items count from zero, so item 7 is the eighth entry and shows up as the 8 in the
        // command.
        AlarmSteps.choose(7);               // 8 times
        DeviceSteps.tapText(clock, clock.getString(R.string.alarms_save));
        AlarmSteps.answer(list, asked, clock);

        // No shake mode is chosen here, so the command carries whatever mode UserConfig holds.
        int mode = UserConfig.getInstance().getClockShakeMode();
        assertAlarm(new byte[]{0, 1, (byte) 0x85, 6, 45, (byte) mode, 8, 'W', 'a', 'k', 'e'});
        assertEquals(1, AlarmSteps.count(list));
        TB_Alarmstatue stored = DataSupport.findFirst(TB_Alarmstatue.class);
        // The repeat value from the dialog is stored unchanged, the same 0x85 the command carries.
        assertEquals(0x85, stored.getAc_Conf());
        assertEquals("Wake", stored.getAc_String());

        // Switching the row off rewrites the same alarm with its second byte set to 0, and stores
        // OpenState 0.
        DeviceSteps.flip(AlarmSteps.row(list, 0).findViewById(R.id.swtich_item));
        assertAlarm(new byte[]{0, 0, (byte) 0x85, 6, 45, (byte) mode, 8, 'W', 'a', 'k', 'e'});
        assertEquals(0, DataSupport.findFirst(TB_Alarmstatue.class).getOpenState());

        // Deleting sends slot 0 with every other value zero and no text, and it empties both the
        // table and the list.
        AlarmSteps.swipeAway(list, 0);
        assertAlarm(new byte[]{0, 0, 0, 0, 0, 0, 0});
        assertEquals(0, DataSupport.findAll(TB_Alarmstatue.class).size());
        assertEquals(0, AlarmSteps.count(list));
    }

    @Test
    public void anAlarmTakesTheLowestFreeSlotAndNeedsTheBand() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 15, 16);
        // Six stored alarms fill slots 0 to 5 and leave none free, so add opens nothing and shows
        // the alarms-full toast.
        for (int i = 0; i < 6; i++) {
            AlarmSteps.alarm(i, 7, i, "");
        }
        ScheduleActivity2 list = AlarmSteps.schedules(main);
        assertNull(AlarmSteps.add(list));
        assertEquals(list.getString(R.string.schedule_msg_alarm_out), ShadowToast.getTextOfLatestToast());

        AlarmSteps.swipeAway(list, 2);
        // After the third row is swiped away, add offers slot 2, the lowest free one.
        assertEquals(2, AlarmSteps.add(list).intent.getIntExtra("clock_id", -1));

        BandStandIn.dropLink();
        TestSupport.idle(1000);
        // The toast record is cleared so that the toast read next is the one the refused add
        // shows.
        ShadowToast.reset();
        assertNull(AlarmSteps.add(list));
        assertEquals(list.getString(R.string.schedule_msg_no_connect), ShadowToast.getTextOfLatestToast());
        BluetoothUtil.connect();
        TestSupport.idle(1000);
        // The add screen offered before the link dropped was never saved, so five alarms remain
        // after reconnecting.
        assertEquals(5, AlarmSteps.count(list));
    }

    @Test
    public void aZgBandHoldsFourAlarmsAndFourSchedules() throws Exception {
        // This band is set up with 3 as the first argument, and the limits and toast texts it
        // meets are the ZG ones.
        MainActivity main = DeviceSteps.onDeviceTab(3, 15, 16);
        for (int i = 0; i < 4; i++) {
            AlarmSteps.alarm(i, 7, i, "");
            AlarmSteps.schedule(SchedulesTest.day(i + 1), 9, "s" + i);
        }
        ScheduleActivity2 list = AlarmSteps.schedules(main);

        assertNull(AlarmSteps.add(list));
        assertEquals(list.getString(R.string.zg_schedule_msg_alarm_out), ShadowToast.getTextOfLatestToast());
        // On the schedule tab, the same add button is refused with a message that puts the count 4
        // between two strings.
        tap(list.findViewById(R.id.schedule));
        assertNull(AlarmSteps.add(list));
        assertEquals(list.getString(R.string.schedule_msg_effect_max1) + "4" + list.getString(R.string.schedule_msg_effect_max2),
                ShadowToast.getTextOfLatestToast());
    }

    private static void assertAlarm(byte[] args) {
        // Only the last alarm command matters, and its first four bytes are left out of the
        // comparison.
        byte[] command = last(CMD_SET_ALARM);
        assertArrayEquals(args, Arrays.copyOfRange(command, 4, command.length));
    }
}
