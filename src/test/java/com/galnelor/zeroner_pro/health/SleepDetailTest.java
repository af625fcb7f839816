/*
 * Drives the sleep card's detail from the home screen against a local backend. A band night for
 * today must show as shares and durations and be uploaded. A server night from last month must be
 * reachable through the calendar. A band whose model type is 1 must take its night from the
 * server. Each test signs in with an empty feature table.
 */
package com.galnelor.zeroner_pro.health;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.homedata.view.HomeSleepLayout;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galnelor.zeroner_pro.health.HealthSteps.UID;
import static com.galnelor.zeroner_pro.health.HealthSteps.text;
import static com.galnelor.zeroner_pro.health.HealthSteps.texts;
import static com.galnelor.zeroner_pro.health.SleepSteps.percents;
import static org.junit.Assert.assertEquals;

/** The sleep card's day detail, its upload, and the server-computed night. */
@RunWith(RobolectricTestRunner.class)
public class SleepDetailTest {

    @Before
    public void setUp() throws Exception {
        HealthSteps.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dropReceivers();
    }

    @Test
    public void theSleepCardShowsLastNightFromTheBand() throws Exception {
        SleepSteps.bandNight(new DateUtil());

        Activity detail = HealthSteps.card(HealthSteps.home(), HomeSleepLayout.class);

        // The band night runs 23:00 to 07:00: deep 2 h, light 4 h and awake 2 h of 8 h give 25%,
        // 50% and 25%. The detail's Total is deep plus light, 6 h.
        assertEquals("25%|50%|25%", percents(detail));
        assertEquals("Total|6|h|0|min|Deep sleep|2|h|0|min|Light sleep|4|h|0|min|Awake|2|h|0|min|",
                texts(detail.findViewById(R.id.detail_ry)));
    }

    @Test
    public void aPastDayComesFromTheServerAndTheCalendarStopsAtThisMonth() throws Exception {
        DateUtil lastMonth = new DateUtil();
        lastMonth.addMonth(-1);
        lastMonth.setDay(2);
        SleepSteps.serverNight(lastMonth);
        Activity detail = HealthSteps.card(HealthSteps.home(), HomeSleepLayout.class);
        // While this month's download runs, its loading dialog covers the calendar.
        TestSupport.until("this month's download", () -> {
            // Polls every shown dialog; only a LoadingDialog that is still showing holds the wait.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        // Today has no night, so all three shares are 0%.
        assertEquals("0%|0%|0%", percents(detail));
        View right = detail.findViewById(R.id.calendar_right);

        TestSupport.tap(detail.findViewById(R.id.month_layout));
        // On this month the right arrow is hidden; one step back with calendar_left shows it
        // again.
        assertEquals(View.INVISIBLE, right.getVisibility());
        TestSupport.tap(detail.findViewById(R.id.calendar_left));
        assertEquals(View.VISIBLE, right.getVisibility());
        // Day 2 is picked because the server night was posted for day 2 of last month.
        TestSupport.tapDay(detail.findViewById(R.id.calendar_view), lastMonth.getYear(), lastMonth.getMonth(), 2);
        TestSupport.idle(500);
        // The shares come from last month's download, so the wait polls until they read
        // 25%|75%|0%.
        TestSupport.until("the month's nights", () -> "25%|75%|0%".equals(percents(detail)));

        TestSupport.tap(detail.findViewById(R.id.month_layout));
        // Reopening the calendar and tapping right returns to this month, where the arrow hides
        // again, and a further tap leaves the title unchanged.
        TestSupport.tap(right);
        assertEquals(View.INVISIBLE, right.getVisibility());
        String thisMonth = text(detail, R.id.calendar_title);
        TestSupport.tap(right);
        assertEquals(thisMonth, text(detail, R.id.calendar_title));
    }

    @Test
    public void theBandsNightIsUploadedAndMarkedSent() throws Exception {
        DateUtil today = new DateUtil();
        SleepSteps.bandNight(today);

        HealthSteps.card(HealthSteps.home(), HomeSleepLayout.class);
        // The night counts as sent once no row keeps _uploaded 0.
        TestSupport.until("the night sent", () -> DataSupport.where("_uploaded=?", "0").count(TB_v3_sleep_data.class) == 0);

        JsonArray nights = TestSupport.get("sport/sleep/download?uid=" + UID + "&ds=1&st=" + today.getSyyyyMMddDate()).getAsJsonArray("content");
        assertEquals(1, nights.size());
        JsonObject night = nights.get(0).getAsJsonObject();
        assertEquals(HealthSteps.BAND, night.get("data_from").getAsString());
        // The server keeps the band's 23:00 start on the day before and its 07:00 end on today,
        // with 120 deep and 240 light minutes.
        assertEquals(SleepSteps.at(today, -1, 23 * 60), night.get("start_time").getAsLong());
        assertEquals(SleepSteps.at(today, 0, 7 * 60), night.get("end_time").getAsLong());
        assertEquals(120, night.get("deep_time").getAsInt());
        assertEquals(240, night.get("light_time").getAsInt());
    }

    @Test
    public void aBandWhoseSleepTheServerWorksOutGetsTheNightFromTheServer() throws Exception {
        DateUtil today = new DateUtil();
        SleepSteps.serverNight(today);
        // As the device report of such a band (a P1) leaves it.
        UserConfig.getInstance().setModelType(1);
        UserConfig.getInstance().save();

        Activity detail = HealthSteps.card(HealthSteps.home(), HomeSleepLayout.class);
        // The server's night is stored as five rows, which is what ends this wait.
        TestSupport.until("the server's night", () -> DataSupport.findAll(TB_v3_sleep_data.class).size() == 5);

        List<Integer> types = new ArrayList<>();
        // Ordering by id keeps the rows in the order they were saved, which the expected type
        // sequence relies on.
        for (TB_v3_sleep_data row : DataSupport.where("uid=? and data_from=?", "" + UID, HealthSteps.BAND).order("id").find(TB_v3_sleep_data.class)) {
            types.add(row.getSleep_type());
        }
        assertEquals(Arrays.asList(1, 4, 3, 4, 2), types);
        TestSupport.until("the night shown", () -> "25%|75%|0%".equals(percents(detail)));
    }
}
