package com.galnelor.zeroner_pro.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.galnelor.backend.BackendServer;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.VibrationSettingActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.TimeIntervalView;
import com.galnelor.zeroner_pro.widgets.dialog.GuideDialog;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static com.galnelor.zeroner_pro.device.DeviceSteps.flip;
import static com.galnelor.zeroner_pro.device.DeviceSteps.last;
import static com.galnelor.zeroner_pro.device.DeviceSteps.tap;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_GET_DEVICE_STATE;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_DEVICE_SETTINGS;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_HEART_RATE_WARNING;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_SHAKE_MODE;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_WEATHER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The band's settings, its vibrations and its language. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {

    /** A band whose table has every setting row but firmware (20). */
    private static final int[] TABLE = {0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 16, 24, 27};

    /**
     * Opens the settings screen from the main screen's settings icon; the main screen must already
     * be on the device tab.
     */
    private static Activity settings(MainActivity main) throws Exception {
        return DeviceSteps.opens(main, main.findViewById(R.id.to_set_iv));
    }

    @Test
    public void eachRowOfTheTableIsSavedAndSentToTheBand() throws Exception {
        // TABLE has no 20, so the firmware row must stay hidden (checked below).
        MainActivity main = DeviceSteps.onDeviceTab(0, TABLE);
        // A stored 20 degrees gives the temperature step a known value to convert: 20 Celsius is
        // 68 Fahrenheit.
        UserConfig.getInstance().setTemperature("20");
        UserConfig.getInstance().save();
        Activity settings = settings(main);
        assertFalse(settings.findViewById(R.id.firmwear_upgrade).isShown());

        // each row and the byte of the settings command (0x6C) that carries it
        int[] rows = {R.id.breath_light, R.id.gestures, R.id.unit_of_measurement, R.id.time_format, R.id.auto_sleep,
                R.id.background_color, R.id.date_format, R.id.auto_hr, R.id.smart_track, R.id.wearing_manner};
        // Parallel to rows: bytes[i] is the index in the settings command of the flag that rows[i]
        // toggles, so both arrays must keep the same order and length.
        int[] bytes = {4, 5, 6, 7, 8, 11, 14, 17, 18, 19};
        // The command written when the screen opened is the baseline; each later command must
        // differ from the one before it in exactly one byte.
        byte[] before = last(CMD_SET_DEVICE_SETTINGS);
        assertNotNull(before);
        for (int i = 0; i < rows.length; i++) {
            // Dropping the in-memory config forces a reload from storage, so a toggle that was not
            // saved would revert an earlier byte and break the next row's comparison.
            UserConfig.setInstance(null);   // what was saved, as the app finds it on its next start
            View row = settings.findViewById(rows[i]);
            // Plain select rows react to a tap; switch rows need their inner switch flipped.
            if (row instanceof SelectinfoView) {
                tap(row);
            } else {
                flip(row);
            }
            byte[] expected = before.clone();
            // 1 - b turns 0 into 1 and 1 into 0, so the flag must be 0 or 1 before the toggle.
            expected[bytes[i]] = (byte) (1 - before[bytes[i]]);
            before = last(CMD_SET_DEVICE_SETTINGS);
            // The resource entry name labels the failure with the row that sent the wrong bytes.
            assertArrayEquals(settings.getResources().getResourceEntryName(rows[i]), expected, before);
        }

        tap(settings.findViewById(R.id.temperature_switch));
        assertEquals(settings.getString(R.string.i6_fahrenheit), text(settings, R.id.temperature_switch));
        // 20 C becomes 68 F in byte 4, and byte 5 changes to 1 with the Fahrenheit pick.
        assertEquals(68, last(CMD_SET_WEATHER)[4]);
        assertEquals(1, last(CMD_SET_WEATHER)[5]);
    }

    @Test
    public void rangesAndHeartZonesAreCheckedBeforeTheyAreSent() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, TABLE);
        Activity settings = settings(main);
        TimeIntervalView gestureRange = (TimeIntervalView) settings.findViewById(R.id.time_interval_picker_for_gs);
        // Gestures must be on first, because tap asserts that the row it taps is shown.
        if (!UserConfig.getInstance().isGesture()) {
            flip(settings.findViewById(R.id.gestures));
        }
        // The first tap opens the range picker; the second tap on the same row confirms the range.
        tap(settings.findViewById(R.id.time_period));
        // A range that ends before it starts (10 to 9) is refused with a toast; 10 to 10 is
        // accepted and sent in bytes 15 and 16.
        gestureRange.setStartCurrPosition(10);
        gestureRange.setEndCurrPosition(9);
        tap(settings.findViewById(R.id.time_period));
        assertEquals(settings.getString(R.string.invalid_interval), ShadowToast.getTextOfLatestToast());
        gestureRange.setEndCurrPosition(10);
        tap(settings.findViewById(R.id.time_period));
        assertEquals(10, last(CMD_SET_DEVICE_SETTINGS)[15]);
        assertEquals(10, last(CMD_SET_DEVICE_SETTINGS)[16]);
        TimeIntervalView backLight = (TimeIntervalView) settings.findViewById(R.id.time_interval_picker);
        tap(settings.findViewById(R.id.back_light));
        // Unlike the gesture range, a back-light range of 22 to 6 is sent as it stands, and the
        // row shows the two hour labels.
        backLight.setStartCurrPosition(22);
        backLight.setEndCurrPosition(6);
        tap(settings.findViewById(R.id.back_light));
        assertArrayEquals(new byte[]{22, 6}, Arrays.copyOfRange(last(CMD_SET_DEVICE_SETTINGS), 9, 11));
        String[] hours = settings.getResources().getStringArray(R.array.time);
        assertEquals(hours[22] + " - " + hours[6], text(settings, R.id.back_light));

        flip(settings.findViewById(R.id.heart_rate_guide));
        TimeIntervalView zone = (TimeIntervalView) settings.findViewById(R.id.heart_rate_interval_picker);
        tap(settings.findViewById(R.id.set_remind_zone));
        assertTrue(zone.isShown());
        // Start positions map to pos + 40 bpm and end positions to pos + 50 bpm: 100 and 50 give
        // 140 to 100, and 60 and 55 give 100 to 105.
        int[][] zones = {{100, 50}, {60, 55}};   // 140 - 100 bpm, 100 - 105 bpm
        int[] tips = {R.string.invalid_interval, R.string.invalid_data_heart_guide};
        for (int i = 0; i < zones.length; i++) {
            // Resetting the toasts makes each assertion see only the toast from its own pick.
            ShadowToast.reset();
            zone.setStartCurrPosition(zones[i][0]);
            zone.setEndCurrPosition(zones[i][1]);
            tap(settings.findViewById(R.id.set_remind_zone));
            assertEquals(settings.getString(tips[i]), ShadowToast.getTextOfLatestToast());
        }
        // The clear ensures the heart-rate command checked below is the one this pick sent.
        BandStandIn.clearWrittenCommands();
        zone.setStartCurrPosition(60);
        zone.setEndCurrPosition(60);
        tap(settings.findViewById(R.id.set_remind_zone));
        // 60 and 60 map to 100 to 110 bpm, sent as flag 1, then high 110, then low 100.
        assertArrayEquals(new byte[]{1, 110, 100}, Arrays.copyOfRange(last(CMD_SET_HEART_RATE_WARNING), 4, 7));
        assertEquals("100 - 110", text(settings, R.id.set_remind_zone));

        // an age-based zone: cardio is 60 to 70 % of 220 - age
        tap(settings.findViewById(R.id.set_remind_zone));
        // Child 1 of the tag layout is the age-based zone named in the comment above.
        tap(((android.view.ViewGroup) settings.findViewById(R.id.tag_layout)).getChildAt(1));
        Calendar now = Calendar.getInstance();
        // Age uses the birthday 1990-4-16 set by DeviceSteps; Calendar.MONTH counts from 0, so
        // month * 100 + day below 316 means before 16 April and takes a year off.
        int age = now.get(Calendar.YEAR) - 1990 - (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < 316 ? 1 : 0);
        // At age 34, 220 - 34 = 186: 186 * 0.6 = 111.6 rounds to 112, plus 1 gives low 113, and
        // 186 * 0.7 = 130.2 gives high 130.
        int low = (int) Math.round((220 - age) * 0.6) + 1;
        int high = (int) Math.round((220 - age) * 0.7);
        assertArrayEquals(new byte[]{1, (byte) high, (byte) low}, Arrays.copyOfRange(last(CMD_SET_HEART_RATE_WARNING), 4, 7));
        UserConfig.setInstance(null);
        assertEquals(low, UserConfig.getInstance().getHeart_guide_start());
        assertEquals(high, UserConfig.getInstance().getHeart_guide_end());
    }

    @Test
    public void withoutATableTheScreenAsksTheBandAndWaitsForItsState() throws Exception {
        // Only signed in and linked: the device tab has not been opened, so no table has been
        // downloaded yet.
        MainActivity main = DeviceSteps.signedInWithBand(0, TABLE);
        Activity settings;
        // With the backend stopped, the table download fails; the finally block restarts it even
        // when a step here fails.
        BackendServer.stop();
        try {
            DeviceSteps.bandAnswers(55);
            tap(main.findViewById(R.id.buttom_device));
            TestSupport.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.message_network_error)));
            Dialog guide = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The loop keeps the last GuideDialog that is still showing and ignores dialogs
                // that have been closed.
                guide = dialog instanceof GuideDialog && dialog.isShowing() ? dialog : guide;
            }
            // Clearing here means the state request checked after the block must have been written
            // by the settings screen as it opened.
            BandStandIn.clearWrittenCommands();
            settings = DeviceSteps.opens(main, guide.findViewById(R.id.guide_to_set_dev_btn));
        } finally {
            DeviceSteps.backendBack();
        }

        assertNotNull(last(CMD_GET_DEVICE_STATE));
        // The settings list stays hidden until the band answers with its state packet.
        assertFalse(settings.findViewById(R.id.total_scrl).isShown());
        DeviceSteps.send(0x19, "{\"unit\":1}");
        assertTrue(settings.findViewById(R.id.total_scrl).isShown());
    }

    @Test
    public void aVibrationPickIsSavedAndSent() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, TABLE);
        Activity settings = settings(main);
        Activity vibration = DeviceSteps.opens(settings, settings.findViewById(R.id.vibration));
        assertEquals(VibrationSettingActivity.class, vibration.getClass());
        assertFalse(vibration.findViewById(R.id.sedentary_ll).isShown());
        assertTrue(vibration.findViewById(R.id.clock_ll).isShown());

        tap(vibration.findViewById(R.id.setting_phone_shake_mode));
        // List items count from 0, so item 2 stores vibration mode 3; for the SMS count, item 4
        // stores 5.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestSupport.idle(1000);
        tap(vibration.findViewById(R.id.setting_sms_shake_num));
        AlertDialog counts = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(counts).clickOnItem(4);
        TestSupport.idle(1000);

        UserConfig.setInstance(null);
        assertEquals(3, UserConfig.getInstance().getPhoneShakeMode());
        assertEquals(5, UserConfig.getInstance().getSmsShakeNum());
        // Bytes 4 to 6 hold the phone mode, the SMS mode that was already stored, and the SMS
        // count.
        assertArrayEquals(new byte[]{3, (byte) UserConfig.getInstance().getSmsShakeMode(), 5},
                Arrays.copyOfRange(last(CMD_SET_SHAKE_MODE), 4, 7));
        assertEquals(vibration.getString(R.string.vibration_mode_n, 3), text(vibration, R.id.setting_phone_shake_mode));
    }

    @Test
    public void theLanguagePickedGoesBackToTheSettingsAndToTheBand() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, TABLE);
        Activity settings = settings(main);
        tap(settings.findViewById(R.id.settings_i6hr_language));
        // The language screen is started for a result and receives the band's model and type 0 as
        // extras.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(DeviceSteps.MODEL, asked.intent.getStringExtra("model"));
        assertEquals(0, asked.intent.getIntExtra("type", -1));
        Activity languages = TestSupport.open(asked.intent);
        ListView list = (ListView) languages.findViewById(R.id.language_list);
        // No language has been picked yet, so the list checks item 0.
        assertTrue(list.isItemChecked(0));

        shadowOf(list).performItemClick(4);
        assertTrue(languages.isFinishing());
        // Robolectric does not pass a finished screen's result back on its own, so the test hands
        // it to the settings screen.
        shadowOf(settings).receiveResult(asked.intent, shadowOf(languages).getResultCode(), shadowOf(languages).getResultIntent());
        TestSupport.idle(1000);

        assertEquals(settings.getString(R.string.language_french), text(settings, R.id.settings_i6hr_language));
        // Item 4, French, is sent as language 4 in byte 12 of the settings command and saved as
        // language type 4.
        assertEquals(4, last(CMD_SET_DEVICE_SETTINGS)[12]);
        UserConfig.setInstance(null);
        assertEquals(4, UserConfig.getInstance().getLanguageType());
    }

    /**
     * Reads the message text inside a select row, where the row shows its current value.
     */
    private static String text(Activity screen, int row) {
        return DeviceSteps.text(screen.findViewById(row).findViewById(R.id.selectinfo_message));
    }
}
