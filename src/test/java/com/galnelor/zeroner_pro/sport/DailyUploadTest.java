/*
 * Feeds the band's packets into local tables while the home screen is open, then starts the app as
 * on the next day. It checks that the start sends every table to the backend. Packets for sleep,
 * heart rate blocks, hourly heart rates, a session and the day's steps each leave unsent rows. A
 * stored last-day marker set to yesterday makes the next start count as the first of a new day.
 * The test then waits for every unsent count to reach zero and reads each kind back from the
 * backend.
 */
package com.galnelor.zeroner_pro.sport;

import android.content.Context;

import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.moldel.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.TestSupport.band;
import static com.galnelor.zeroner_pro.sport.SportSteps.UID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The full upload the main screen runs on the first start of a day. */
@RunWith(RobolectricTestRunner.class)
public class DailyUploadTest {

    /**
     * The five tables the daily upload drains; the test checks each before and after the start.
     */
    private static final Class<?>[] TABLES = {TB_v3_sleep_data.class, TB_heartrate_data.class, TB_v3_heartRate_data_hours.class,
            TB_v3_sport_data.class, TB_v3_walk.class};

    @Before
    public void setUp() throws Exception {
        SportSteps.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        SportSteps.tearDown();
    }

    @Test
    public void aNewDaysFirstStartSendsWhatTheBandGave() throws Exception {
        SportSteps.home();
        DateUtil today = new DateUtil();
        DateUtil yesterday = SportSteps.yesterday();
        String date = "\"year\":" + today.getYear() + ",\"month\":" + today.getMonth() + ",\"day\":" + today.getDay();
        // The band's night (23:00 to 07:00), a heart rate block, an hour of heart rates, a session and the day's steps.
        band(0x28, "{\"type\":1,\"index\":1,\"last\":false,\"data\":{\"year\":" + yesterday.getYear() + ",\"month\":" + yesterday.getMonth()
                + ",\"day\":" + yesterday.getDay() + ",\"start_time\":1380,\"end_time\":60,\"activity\":120,\"sleep_type\":4}}");
        // The night is sent in three indexed blocks, and only the third has last set to true.
        band(0x28, "{\"type\":1,\"index\":2,\"last\":false,\"data\":{" + date + ",\"start_time\":60,\"end_time\":180,\"activity\":120,\"sleep_type\":3}}");
        band(0x28, "{\"type\":1,\"index\":3,\"last\":true,\"data\":{" + date + ",\"start_time\":300,\"end_time\":420,\"activity\":120,\"sleep_type\":4}}");
        band(0x51, "{" + date + ",\"start_time\":0,\"end_time\":30,\"r1Time\":5,\"nowAdd51\":1,\"last\":false}");
        band(0x53, "{" + date + ",\"hour\":0,\"nowAdd53\":1,\"last\":false,\"rates\":[60,61,62]}");
        SportSteps.bandSession(today, 0, 1, 7, 120, 150, 9);
        band(0x29, "{" + date + ",\"step\":4321,\"distance\":3000,\"calorie\":150,\"last\":true}");
        // Each table must hold something unsent, or the drained count below would prove nothing.
        for (Class<?> table : TABLES) {
            assertTrue(table.getSimpleName(), SportSteps.unsent(table) > 0);
        }

        // The next day the app is started again.
        SportSteps.app().getSharedPreferences("data_util", Context.MODE_PRIVATE).edit()
                .putString("last_day_" + UID, yesterday.getSyyyyMMddDate()).commit();
        // The preference write just above marks yesterday as the user's last day, so this start
        // runs the full upload.
        SportSteps.start();
        // The upload runs in the background, so the test polls until the unsent counts of all five
        // tables add up to zero.
        TestSupport.until("everything sent", () -> {
            int unsent = 0;
            for (Class<?> table : TABLES) {
                unsent += SportSteps.unsent(table);
            }
            return unsent == 0;
        });

        // The downloads start from yesterday, which covers a night that began there. Each kind
        // comes back as one entry, and the walking entry holds the band's 4321 steps.
        String query = "?uid=" + UID + "&ds=2&st=" + yesterday.getSyyyyMMddDate();
        assertEquals(1, TestSupport.get("sport/sleep/download" + query).getAsJsonArray("content").size());
        assertEquals(1, TestSupport.get("sport/heartrate/download" + query).getAsJsonArray("content").size());
        assertEquals(1, TestSupport.get("sport/heartrateHours/download" + query).getAsJsonArray("content").size());
        assertEquals(1, TestSupport.get("sport/sports/download" + query).getAsJsonArray("content").size());
        assertEquals(4321, TestSupport.get("sport/walking/download" + query).getAsJsonArray("content").get(0).getAsJsonObject().get("step").getAsInt());
    }
}
