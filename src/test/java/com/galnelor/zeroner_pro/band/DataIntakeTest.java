/*
 * Signs in, pairs a band in setUp, then plays band packets through BandStandIn.sendData, each a
 * data type plus JSON, and idles a second after each so the app's handlers run. The checks look at
 * the commands the app writes back, the values kept in UserConfig and V3_userConfig, and the row
 * counts per table for this user's uid. Small builders make sport, sleep, heart-rate hour and
 * day-total packets dated in January of a chosen year. The current year is used so that packets
 * pass the app's year filter, and one test sends the year before to see them dropped.
 */
package com.galnelor.zeroner_pro.band;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import com.galnelor.backend.BackendServer;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_total_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.BleSearchAndConnectActivity;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.homedata.data.EventDevice;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_GET_BATTERY;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_GET_BLE;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_GET_DEVICE_STATE;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_GET_FIRMWARE;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_GET_TOTAL_DATA;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_TIME;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_USER_PROFILE;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_WRISTBAND_BLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app sends a band that links, and where the band's data goes. */
@RunWith(RobolectricTestRunner.class)
public class DataIntakeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The current year, so that built packets are dated within the year the app accepts.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * The uid as a string, since the where() queries take string arguments.
     */
    private final String uid = "" + BandSteps.UID;
    private BleSearchAndConnectActivity search;

    @Before
    public void setUp() throws Exception {
        BandSteps.signedIn();
        // Kept so that the device-info test can open the main screen that follows this search
        // screen.
        search = BandSteps.pair("Band 1", "AA:BB:CC:DD:EE:11");
    }

    @After
    public void tearDown() throws Exception {
        // Drops receivers registered during the test so they do not carry over into the next one.
        TestSupport.dropReceivers();
    }

    @Test
    public void aLinkedBandIsSetUpAndSyncedAndItsSessionsAndDayTotalsAreStored() {
        List<Integer> sent = BandStandIn.getWrittenCommandIds();
        // On linking, the first four commands go out in exactly this order, and a BLE query
        // follows somewhere after.
        assertEquals(Arrays.asList(CMD_GET_BATTERY, CMD_GET_FIRMWARE, CMD_SET_TIME, CMD_SET_USER_PROFILE), sent.subList(0, 4));
        assertTrue(sent.contains(CMD_GET_BLE));
        BandStandIn.clearWrittenCommands();
        // The info list announces type 40, which is 0x28, the data type of sport and sleep
        // packets, so the app asks for day totals and for 0x28 data.
        send(0x08, "{\"infoList\":[{\"type\":40,\"start_index\":1,\"end_index\":2,\"max_range\":100}]}");
        assertTrue(BandStandIn.getWrittenCommandIds().containsAll(Arrays.asList(CMD_GET_TOTAL_DATA, 0x28)));

        send(0x01, "{\"power\":77}");
        send(0x28, sport(year, 900));
        send(0x29, total(year, 1, 1200, false));
        // The second total has last set to true, and it is filed under today, not under its
        // January day.
        send(0x29, total(year, 2, 300, true));

        assertEquals("77", UserConfig.getInstance().getPower());
        assertEquals(1, count(TB_v3_sport_data.class));
        assertEquals(1200, walkSteps(year, 1, 1));
        // Day totals are keyed by year*10000 + 101, the yyyy0101 of January 1, plus the uid. The
        // 900 steps of the single session become that day's total.
        assertEquals(900, DataSupport.where("uid=? and time_stamp=?", uid, "" + (year * 10000 + 101 + BandSteps.UID))
                .findFirst(TB_v3_sport_total_data.class).getTotal_steps());
        Calendar today = Calendar.getInstance();
        assertEquals(300, walkSteps(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
        // The final total also becomes the daily step count, as the string "300".
        assertEquals("300", UserConfig.getInstance().getDailyStep());
    }

    @Test
    public void sleepAndHeartRatesReachTheirTablesButTransferEndsDoNot() {
        send(0x28, sleep());
        send(0x51, "{\"year\":" + year + ",\"month\":1,\"day\":1,\"start_time\":600,\"end_time\":630,\"r1Time\":5,\"nowAdd51\":1,\"last\":false}");
        // A 0x51 packet with out-of-range date fields and last set to true closes the transfer and
        // is not stored. The same holds for the empty 0x53 hour that follows.
        send(0x51, "{\"year\":2255,\"month\":256,\"day\":256,\"nowAdd51\":2,\"last\":true}");
        send(0x53, hour("[60,61,62]", false));
        send(0x53, hour("[]", true));

        assertEquals(1, count(TB_v3_sleep_data.class));
        assertEquals(1, count(TB_heartrate_data.class));
        assertEquals(1, count(TB_v3_heartRate_data_hours.class));
    }

    @Test
    public void packetsOfAnotherYearAreDropped() {
        // A year before the current one is filtered out, for sessions and for day totals alike.
        send(0x28, sport(year - 1, 900));
        send(0x29, total(year - 1, 1, 1200, false));

        assertEquals(0, count(TB_v3_sport_data.class));
        assertEquals(0, count(TB_v3_walk.class));
    }

    @Test
    public void repeatedPacketsAreStoredOnceAndAResentHourIsUpdatedInPlace() {
        send(0x28, sport(year, 900));
        send(0x28, sport(year, 900));
        send(0x28, sleep());
        send(0x28, sleep());
        send(0x53, hour("[60,61,62]", false));
        // The same hour sent again with other rates overwrites the stored row's detail_data
        // instead of adding a row.
        send(0x53, hour("[70,71,72]", false));

        assertEquals(1, count(TB_v3_sport_data.class));
        assertEquals(1, count(TB_v3_sleep_data.class));
        assertEquals(1, count(TB_v3_heartRate_data_hours.class));
        assertEquals("[70,71,72]", DataSupport.where("uid=?", uid).findFirst(TB_v3_heartRate_data_hours.class).getDetail_data());
    }

    @Test
    public void deviceInfoBleParamsSettingsAndSportTypesReachTheApp() throws Exception {
        // The backend holds settings for the model the band reports below.
        BackendServer.store().putDeviceSettings("P1 Band", 22);
        // Opens the main screen this search screen leads to, and switches to its device tab so
        // that device events have a screen to reach.
        MainActivity main = (MainActivity) TestSupport.open(TestSupport.nextScreen(search));
        main.findViewById(R.id.buttom_device).performClick();
        TestSupport.idle(1000);
        DeviceEvents events = new DeviceEvents();
        EventBus.getDefault().register(events);
        BandStandIn.clearWrittenCommands();

        send(0x00, "{\"model\":\"P1 Band\",\"swversion\":\"1.0.1\"}");
        // The 0x00 device-info packet triggers storing the device settings; waiting for them keeps
        // the later checks from racing that work.
        TestSupport.waitFor(() -> DeviceSettingsBiz.getInstance().query_exist());
        send(0x13, "{\"newProtocol\":true}");
        // unit 1 reads as English units and is24Hour 1 reads as not 24-hour, as asserted below.
        // The backlight hours 2 and 5 come back formatted as "02:00 - 05:00".
        send(0x19, "{\"unit\":1,\"is24Hour\":1,\"backLightSt\":2,\"backLightEt\":5}");
        // The sport types are kept as the raw JSON string.
        send(0x1A, "{\"types\":[1,7]}");

        assertEquals("P1 Band", UserConfig.getInstance().getDeviceModel());
        assertEquals(1, UserConfig.getInstance().getModelType());
        send(0x29, total(year, 1, 1200, true));   // the end of a sync keeps the P1 model type
        assertEquals(1, UserConfig.getInstance().getModelType());
        // Exactly one EventDevice post reaches the subscriber registered above.
        assertEquals(1, events.devices);
        assertEquals("1.0.1", V3_userConfig.getInstance().getLastFwVersion());
        assertTrue(V3_userConfig.getInstance().isNewProtocol());
        assertTrue(BandStandIn.getWrittenCommandIds().containsAll(Arrays.asList(CMD_GET_DEVICE_STATE, CMD_SET_WRISTBAND_BLE)));
        assertTrue(UserConfig.getInstance().isEnglishUnit());
        assertFalse(UserConfig.getInstance().isIs24Hours());
        assertEquals("02:00 - 05:00", UserConfig.getInstance().getBackLightTime());
        assertEquals("{\"types\":[1,7]}", UserConfig.getInstance().getTypes());
    }

    @Test
    public void bandKeysRingThePhoneAndTakeASelfie() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer starts silent, so the key packets must switch it back to normal for the phone
        // to ring.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Robolectric has no ringtone: the phone's is given a minute of sound, and the app's
        // player takes it again as the app did when it started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The player is prepared again so that it picks up the media info given above.
        ZeronerApplication.mPlayer.reset();
        ZeronerApplication.mPlayer.setDataSource(app, Settings.System.DEFAULT_RINGTONE_URI);
        ZeronerApplication.mPlayer.prepare();

        send(0x40, "{\"keyCode\":2}");
        send(0x40, "{\"keyCode\":1}");

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(ZeronerApplication.mPlayer.isPlaying());
        List<String> actions = new ArrayList<>();
        // Gathers the actions of every broadcast the app sent, to find the selfie one.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        assertTrue(actions.contains("com.kunekt.healthy.ACTION_SELFIE_DATA"));
    }

    /** The band sends one packet, as the SDK hands it on, and the app takes it. */
    private void send(int dataType, String json) {
        BandStandIn.sendData(app, dataType, json);
        // A second of idle time lets the app's handlers and database writes finish before the next
        // packet.
        TestSupport.idle(1000);
    }

    private String sport(int y, int steps) {
        // A type 2 session with index 1 on January 1 of y, from 10 to 40 with the given steps.
        return "{\"type\":2,\"index\":1,\"last\":false,\"data\":{\"year\":" + y + ",\"month\":1,\"day\":1,\"sport_type\":1,"
                + "\"start_time\":10,\"end_time\":40,\"steps\":" + steps + ",\"distance\":600,\"calorie\":40,\"activity\":30}}";
    }

    private String sleep() {
        // A type 1 session with index 2 on January 1 of the current year, from 60 to 120.
        return "{\"type\":1,\"index\":2,\"last\":false,\"data\":{\"year\":" + year + ",\"month\":1,\"day\":1,"
                + "\"start_time\":60,\"end_time\":120,\"activity\":60,\"sleep_type\":3}}";
    }

    private String hour(String rates, boolean last) {
        // Heart rates for hour 10 of January 1. With last set and an empty rates array it marks
        // the end of the transfer.
        return "{\"year\":" + year + ",\"month\":1,\"day\":1,\"hour\":10,\"nowAdd53\":1,\"last\":" + last + ",\"rates\":" + rates + "}";
    }

    private String total(int y, int day, int steps, boolean last) {
        // A day total for the given day of January.
        return "{\"year\":" + y + ",\"month\":1,\"day\":" + day + ",\"step\":" + steps + ",\"distance\":800,\"calorie\":50,\"last\":" + last + "}";
    }

    private int count(Class<?> table) {
        // Counts only this user's rows in the given table.
        return DataSupport.where("uid=?", uid).count(table);
    }

    /** The steps of the walk row filed for that day (at 08:00, as the screens look it up). */
    private int walkSteps(int y, int month, int day) {
        Calendar at = Calendar.getInstance();
        // clear() zeroes the milliseconds and the other fields, so the seconds key matches the
        // stored record_date exactly.
        at.clear();
        at.set(y, month - 1, day, 8, 0, 0);
        return DataSupport.where("uid=? and record_date=?", uid, "" + at.getTimeInMillis() / 1000)
                .findFirst(TB_v3_walk.class).getStep();
    }

    /** Counts the EventDevice posts. */
    public static class DeviceEvents {
        /**
         * Counts the posts received; the class and its method are public so EventBus can call
         * them.
         */
        int devices;

        @Subscribe
        public void on(EventDevice event) {
            devices++;
        }
    }
}
