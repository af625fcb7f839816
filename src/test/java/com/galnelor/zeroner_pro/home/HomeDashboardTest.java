/*
 * Tests the home cards. Each test writes rows for the logged-in uid straight into the local tables
 * (device settings, walk, sleep, per-minute and hourly heart data), starts the app, and reads the
 * cards. Drawn custom views are read through HomeSteps.drawn and text views by id, polling with
 * waitFor while the cards load. Taps on cards are checked against the last activity the main
 * screen started.
 */
package com.galnelor.zeroner_pro.home;

import android.view.View;
import android.view.ViewGroup;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_61_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_DeviceSettings;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.SleepDetailActivity;
import com.galnelor.zeroner_pro.history.heartdetails.activity.HeartDetailsActivity;
import com.galnelor.zeroner_pro.history.sportdetails.activity.SportDetailsActivity;
import com.galnelor.zeroner_pro.homedata.view.HomeActivityLayout;
import com.galnelor.zeroner_pro.homedata.view.HomeHeartLayout;
import com.galnelor.zeroner_pro.homedata.view.HomeSleepLayout;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventBusMyMsg;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.galnelor.zeroner_pro.home.HomeSteps.drawn;
import static com.galnelor.zeroner_pro.TestSupport.tap;
import static com.galnelor.zeroner_pro.home.HomeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home dashboard's cards, from the local tables, and their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    /**
     * JUnit makes a new instance for each test, so today's date is read once per test and shared
     * by every row helper.
     */
    private final Calendar today = Calendar.getInstance();
    private final int year = today.get(Calendar.YEAR);
    /**
     * Calendar months start at 0, while the tables store them from 1.
     */
    private final int month = today.get(Calendar.MONTH) + 1;
    private final int day = today.get(Calendar.DAY_OF_MONTH);

    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void theCardsShowTodaysStoredDataAndATapOpensTheCardsDetail() throws Exception {
        long uid = HomeSteps.loggedIn().uid;
        bandModel("I7HR", "[{\"type\":21},{\"type\":28}]");
        walk(uid, 4321, 150);
        // Three hours deep plus three hours light make the 6 hours the sleep card must show.
        sleep(uid, 60, 240, 3);              // 01:00-04:00 deep
        sleep(uid, 240, 420, 4);             // 04:00-07:00 light
        // One minute row at 07:05 with bpm_hr 35, which the fatigue card must show with its time.
        TB_61_data minute = new TB_61_data();
        minute.setUid(uid);
        minute.setYear(year);
        minute.setMonth(month);
        minute.setDay(day);
        minute.setHour(7);
        minute.setMin(5);
        minute.setTime(System.currentTimeMillis());
        minute.setBpm_hr(35);
        minute.save();

        MainActivity main = HomeSteps.start();
        final View home = HomeSteps.home(main).getView();
        final View steps = home.findViewById(R.id.home_stepview);
        TestSupport.waitFor(() -> drawn(steps).contains("4321"));
        // The goal of 8000 comes from the profile loggedIn stored.
        assertTrue(drawn(steps).contains("/8000"));
        TestSupport.waitFor(() -> "6".equals(text(home, R.id.home_sleep_hour)));
        assertEquals(View.GONE, home.findViewById(R.id.home_sleep_null).getVisibility());

        // the band's heart hours come in: the heart and fatigue cards reload
        HomeSteps.band(0x53, "{\"year\":" + year + ",\"month\":" + month + ",\"day\":" + day
                + ",\"hour\":9,\"nowAdd53\":1,\"last\":false,\"rates\":[70,72,74]}");
        // A closing packet marked last with no rates ends the series, and after it the cards
        // reload.
        HomeSteps.band(0x53, "{\"year\":2255,\"month\":256,\"day\":256,\"nowAdd53\":2,\"last\":true,\"rates\":[]}");
        TestSupport.waitFor(() -> "74".equals(text(home, R.id.home_heart_num)));
        // The heart card takes the last rate of the newest hour: 74 of hour 9.
        assertEquals("09:00", text(home, R.id.home_heart_time));
        assertEquals("35", text(home, R.id.home_fatigue_num));
        assertEquals("07:05", text(home, R.id.home_fatigue_time));

        tap(card(home, HomeActivityLayout.class));
        // lastStarted drains every intent started so far, so each check sees only the screen its
        // own tap opened.
        assertEquals(SportDetailsActivity.class.getName(), HomeSteps.lastStarted(main).getComponent().getClassName());
        tap(card(home, HomeHeartLayout.class));
        assertEquals(HeartDetailsActivity.class.getName(), HomeSteps.lastStarted(main).getComponent().getClassName());
        tap(card(home, HomeSleepLayout.class));
        assertEquals(SleepDetailActivity.class.getName(), HomeSteps.lastStarted(main).getComponent().getClassName());
    }

    @Test
    public void anEmptyStepGoalFallsBackTo10000() throws Exception {
        HomeSteps.loggedIn();
        // An empty goal string is stored, so the card must fall back rather than draw an empty
        // goal.
        UserConfig.getInstance().setTaget_step("");
        UserConfig.getInstance().save();
        MainActivity main = HomeSteps.start();
        final View steps = HomeSteps.home(main).getView().findViewById(R.id.home_stepview);
        TestSupport.waitFor(() -> drawn(steps).contains("/10000"));

        EventBus.getDefault().post(new EventBusMyMsg("7000", ""));   // the goal screen saves 7000 steps
        TestSupport.idle(0);
        assertTrue(drawn(steps).contains("/7000"));
        EventBus.getDefault().post(new EventBusMyMsg("", ""));       // a goal change without steps: the stored goal, here none
        TestSupport.idle(0);
        assertTrue(drawn(steps).contains("/10000"));
    }

    /** Two stored rows of one early hour (a band that sent the hour again) still let the day's later hours show. */
    @Test
    public void twoRowsOfAnEarlyHourDoNotStopTheHeartCard() throws Exception {
        long uid = HomeSteps.loggedIn().uid;
        bandModel("I7HR", "[{\"type\":21}]");
        // Hour 0 is stored twice, and hour 9 must still be found and shown as 80.
        heartHour(uid, 0, "[60,61,62]");
        heartHour(uid, 0, "[60,61,62]");
        heartHour(uid, 9, "[80]");
        MainActivity main = HomeSteps.start();
        final View home = HomeSteps.home(main).getView();
        TestSupport.waitFor(() -> "80".equals(text(home, R.id.home_heart_num)));
        assertEquals("09:00", text(home, R.id.home_heart_time));
    }

    /**
     * Stores the model's settings row and makes it the user's device model.
     */
    private void bandModel(String model, String settings) {
        TB_DeviceSettings table = new TB_DeviceSettings();
        table.setModel(model);
        table.setSetting(settings);
        table.save();
        UserConfig.getInstance().setDeviceModel(model);
        UserConfig.getInstance().save();
    }

    /**
     * The walk is stamped 08:00 today and tagged with UserConfig's sleep device, as are the sleep
     * and heart rows.
     */
    private void walk(long uid, int steps, int calories) {
        TB_v3_walk walk = new TB_v3_walk();
        walk.setUid(uid);
        walk.setData_from(UserConfig.getInstance().getSleepDevice());
        walk.setRecord_date(new DateUtil(year, month, day, 8, 0, 0).getUnixTimestamp());
        walk.setStep(steps);
        walk.setCalorie(calories);
        walk.save();
    }

    /**
     * Start and end are minutes of the day, with 60 meaning 01:00.
     */
    private void sleep(long uid, int start, int end, int type) {
        TB_v3_sleep_data row = new TB_v3_sleep_data();
        row.setUid(uid);
        row.setData_from(UserConfig.getInstance().getSleepDevice());
        row.setYear(year);
        row.setMonth(month);
        row.setDay(day);
        row.setStart_time(start);
        row.setEnd_time(end);
        row.setSleep_type(type);
        row.save();
    }

    /**
     * The hour's rates are stored as a JSON array string in detail_data.
     */
    private void heartHour(long uid, int hour, String rates) {
        TB_v3_heartRate_data_hours row = new TB_v3_heartRate_data_hours();
        row.setUid(uid);
        row.setData_from(UserConfig.getInstance().getSleepDevice());
        row.setYear(year);
        row.setMonth(month);
        row.setDay(day);
        row.setHours(hour);
        row.setDetail_data(rates);
        row.save();
    }

    /**
     * Returns the first direct child of home_add_layout that is of the given type, or fails the
     * test if no card matches.
     */
    private static View card(View home, Class<?> type) {
        ViewGroup cards = (ViewGroup) home.findViewById(R.id.home_add_layout);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (type.isInstance(cards.getChildAt(i))) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
