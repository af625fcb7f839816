/*
 * Checks the dialogs the schedule screen shows over a band other than ZG, after the band was
 * changed or a write was cut off, and the full rewrite of alarms and schedules that follows. Tests
 * end each screen fully through its ActivityController, so a later open meets a fresh screen.
 * Before reopening, they clear the band's written commands and the dialog record, so counts and
 * dialog() see only what the new screen does. DeviceSteps.written lists the commands of one kind.
 */
package com.galnelor.zeroner_pro.alarms;

import android.app.Dialog;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.ScheduleActivity2;
import com.galnelor.zeroner_pro.device.DeviceSteps;
import com.galnelor.zeroner_pro.manager.ScheduleManager;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.widgets.dialog.ScheduleAlarmDlg;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.galnelor.zeroner_pro.device.DeviceSteps.tap;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_ALARM;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_SCHEDULE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device-change and resync dialogs of a band other than ZG. */
@RunWith(RobolectricTestRunner.class)
public class ResyncTest {

    /**
     * Address of the second band, paired in the first test.
     */
    private static final String MAC2 = "AA:BB:CC:DD:EE:78";

    @Test
    public void anotherBandGetsTheAlarmsAndSchedulesWhenTheScreenOpens() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 15, 16);
        ActivityController<ScheduleActivity2> first = AlarmSteps.screen(main);
        // Adding through ScheduleManager stores the alarm the way the screen would, without going
        // through the add screen.
        ScheduleManager.getInstance().addAlarm(0, (byte) 0x7F, 7, 0, "Up", "", 1, 1);   // as the screen adds it
        TestSupport.idle(1000);
        first.pause().stop().destroy();

        // the user pairs another band of the same model
        BluetoothUtil.disconnect();
        BandStandIn.addBand("Band 8", MAC2);
        // The new band's name and address are saved in UserConfig, so the app now takes MAC2 as
        // its band.
        UserConfig.getInstance().setDerviceName("Band 8");
        UserConfig.getInstance().setDerviceAddress(MAC2);
        UserConfig.getInstance().save();
        BluetoothUtil.connect();
        DeviceSteps.bandAnswers(60);
        BandStandIn.clearWrittenCommands();
        ShadowDialog.reset();

        ScheduleActivity2 list = AlarmSteps.schedules(main);
        ScheduleAlarmDlg dialog = dialog();
        assertEquals(list.getString(R.string.schedule_msg_change_device), message(dialog));
        // The change-device dialog was shown and is already closed.
        assertFalse(dialog.isShowing());
        // Six alarm and four schedule commands are written although only one alarm exists.
        assertEquals(6, DeviceSteps.written(CMD_SET_ALARM).size());
        assertEquals(4, DeviceSteps.written(CMD_SET_SCHEDULE).size());
        // The first alarm command carries the alarm's text: index 11 is 4 + 7, the text's first
        // byte after the seven alarm values.
        assertEquals('U', DeviceSteps.written(CMD_SET_ALARM).get(0)[11]);
        // Once the rewrite is done, the change of band no longer counts as pending.
        assertFalse(ScheduleManager.getInstance().isChangeDevice());
    }

    @Test
    public void aWriteCutOffByTheBandIsOfferedAgainUntilItGoesThrough() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 15, 16);
        AlarmSteps.alarm(0, 7, 0, "Up");
        ActivityController<ScheduleActivity2> first = AlarmSteps.screen(main);
        ScheduleActivity2 list = first.get();

        // The switch and the dropped link come together, so the write for the change is cut off.
        AlarmSteps.row(list, 0).findViewById(R.id.switch_itme_switch).performClick();   // switched off ...
        BandStandIn.dropLink();                                                           // ... as the band goes
        TestSupport.idle(1000);
        ScheduleAlarmDlg dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(list.getString(R.string.schedule_msg_bluetooth_break), message(dialog));
        // Going back to the main tab finishes the schedule screen.
        tap(dialog.findViewById(R.id.schedule_update_btn_backtomian));
        assertTrue(list.isFinishing());
        first.pause().stop().destroy();

        BluetoothUtil.connect();
        DeviceSteps.bandAnswers(55);
        ShadowDialog.reset();
        list = AlarmSteps.schedules(main);
        dialog = dialog();
        assertTrue(dialog.isShowing());
        // On the next open, the screen remembers the cut-off write and asks whether to update.
        assertEquals(list.getString(R.string.schedule_msg_last_data_except), message(dialog));
        // Commands are cleared here so the counts below hold only what the update writes.
        BandStandIn.clearWrittenCommands();
        tap(dialog.findViewById(R.id.schedule_update_btn_update));
        TestSupport.idle(1000);

        assertFalse(dialog.isShowing());
        assertEquals(6, DeviceSteps.written(CMD_SET_ALARM).size());
        // Index 5 is 4 + 1, the on byte in the layout AlarmsTest compares.
        assertEquals(0, DeviceSteps.written(CMD_SET_ALARM).get(0)[5]);   // the alarm as it was left: off
        // After the update, the last data is marked as needing no further update.
        assertTrue(ScheduleManager.getInstance().isNoNeedUpdateLastScheduleData());
    }

    @Test
    public void theScreensBandReceiverIsNotLeftBehind() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 15, 16);
        ActivityController<ScheduleActivity2> screen = AlarmSteps.screen(main);
        // Opening the screen registers exactly one schedule receiver.
        assertEquals(1, AlarmSteps.bandReceivers());
        // Two cycles of losing and regaining the band must not register more receivers.
        for (int i = 0; i < 2; i++) {
            BandStandIn.dropLink();
            TestSupport.idle(1000);
            BluetoothUtil.connect();
            TestSupport.idle(1000);
        }
        assertEquals(1, AlarmSteps.bandReceivers());
        screen.pause().stop().destroy();
        // Destroying the screen unregisters its receiver.
        assertEquals(0, AlarmSteps.bandReceivers());
    }

    /** The last schedule dialog the screen opened. */
    private static ScheduleAlarmDlg dialog() {
        // Every shown dialog is scanned, so the last ScheduleAlarmDlg wins over earlier ones, and
        // finding none fails the test.
        ScheduleAlarmDlg found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d instanceof ScheduleAlarmDlg ? (ScheduleAlarmDlg) d : found;
        }
        assertTrue(found != null);
        return found;
    }

    private static String message(Dialog dialog) {
        // The text is trimmed so the comparison ignores surrounding whitespace.
        return ((TextView) dialog.findViewById(R.id.schedule_update_msg)).getText().toString().trim();
    }
}
