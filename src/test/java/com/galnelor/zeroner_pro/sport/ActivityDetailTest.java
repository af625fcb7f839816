/*
 * Sets up one day of sport data and checks the day-detail screen built from it. Two tests post
 * sessions and a walking total to the backend, open the detail screen from home and pick that day.
 * They then compare its rows, totals and the 24-hour calorie chart with what the merge and split
 * rules give. A third test records a band session and a step packet locally and checks that
 * opening the card sends both. The last test pages the month calendar between its two limits.
 */
package com.galnelor.zeroner_pro.sport;

import android.app.Activity;
import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.history.view.SportBarChat;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.galnelor.zeroner_pro.sport.SportSteps.UID;
import static com.galnelor.zeroner_pro.sport.SportSteps.session;
import static com.galnelor.zeroner_pro.sport.SportSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The activity card's day detail and the upload it makes on opening. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {

    @Before
    public void setUp() throws Exception {
        SportSteps.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        SportSteps.tearDown();
    }

    @Test
    public void theCardShowsAPickedDayFromTheServer() throws Exception {
        DateUtil day = SportSteps.yesterday();
        // Two type-7 sessions, 10:40-11:10 and 11:15-11:55, lie 300 s apart, so they merge into
        // one Running row: 30+40 min, 2500+3500 steps, 3000+4000 m and 30+40 kcal.
        TestSupport.post("sport/sports/upload?uid=" + UID, "[" + session(day, 640, 670, 7, 30, 3000, 2500, 30) + ","
                + session(day, 675, 715, 7, 40, 4000, 3500, 40) + "," + session(day, 840, 870, 1, 30, 1000, 1200, 10) + "]");
        TestSupport.post("sport/walking/upload?uid=" + UID, "[" + SportSteps.walk(day, 9000, 9000, 120) + "]");

        final Activity detail = SportSteps.detail(SportSteps.home());
        SportSteps.pickDay(detail, day);
        TestSupport.until("the day's rows", () -> !SportSteps.rows(detail).isEmpty());

        // The Other row is what the walking total leaves after the sessions: 9000-2500-3500-1200 =
        // 1800 steps, 9000-3000-4000-1000 m = 1.00 km, and 120-30-40-10 = 40 kcal.
        assertEquals(Arrays.asList("Walking|14:00-14:30|30 min · 1200 steps · 1.00 km · 10.0 kcal",
                "Running|10:40-11:55|70 min · 6000 steps · 7.00 km · 70.0 kcal",
                "Other||0 min · 1800 steps · 1.00 km · 40.0 kcal"), SportSteps.rows(detail));
        assertEquals("9000|9.00|km|120", text(detail, R.id.sport_step_txt) + "|" + text(detail, R.id.sport_distance_txt) + "|"
                + text(detail, R.id.sport_distance_unit) + "|" + text(detail, R.id.sport_calories_txt));
        // The merged run spans 75 minutes, 20 of them in hour 10 and 55 in hour 11, so its 70 kcal
        // split as 70*20/75 and 70*55/75; the walk puts all 10 kcal in hour 14.
        float[] hours = new float[24];
        hours[10] = 20 * 70 / 75f;
        hours[11] = 55 * 70 / 75f;
        hours[14] = 10;
        assertArrayEquals(hours, chart(detail), 0.01f);
    }

    @Test
    public void theBandsSessionsAndStepsAreSentWhenTheCardOpens() throws Exception {
        Activity home = SportSteps.home();
        DateUtil today = new DateUtil();
        SportSteps.bandSession(today, 0, 1, 7, 120, 150, 9);
        TestSupport.band(0x29, "{\"year\":" + today.getYear() + ",\"month\":" + today.getMonth() + ",\"day\":" + today.getDay()
                + ",\"step\":4321,\"distance\":3000,\"calorie\":150,\"last\":true}");
        // The band's session and step packet are kept locally as unsent rows, one in each table,
        // until the card opens.
        assertEquals(1, SportSteps.unsent(TB_v3_sport_data.class));
        assertEquals(1, SportSteps.unsent(TB_v3_walk.class));

        SportSteps.detail(home);
        TestSupport.until("both sent", () -> SportSteps.unsent(TB_v3_sport_data.class) + SportSteps.unsent(TB_v3_walk.class) == 0);

        // The backend query starts at today's date, so it only sees what the card's opening
        // uploaded.
        String query = "?uid=" + UID + "&ds=1&st=" + today.getSyyyyMMddDate();
        JsonArray sessions = TestSupport.get("sport/sports/download" + query).getAsJsonArray("content");
        assertEquals(1, sessions.size());
        assertEquals(SportSteps.at(today, 0), sessions.get(0).getAsJsonObject().get("start_time").getAsLong());
        assertEquals(120, sessions.get(0).getAsJsonObject().get("steps").getAsInt());
        assertEquals(4321, TestSupport.get("sport/walking/download" + query).getAsJsonArray("content").get(0).getAsJsonObject().get("step").getAsInt());
    }

    /**
     * Sessions of one type under 600 s apart merge, walking (up to 5 active minutes each) under
     * 3600 s; each group's calories go to its hours by minutes, and a group past midnight puts
     * the rest of its calories in the last hour.
     */
    @Test
    public void sessionsMergeAndSplitTheirCaloriesOverTheHours() throws Exception {
        DateUtil day = SportSteps.yesterday();
        // 08:40-08:50 and 09:00-09:10 lie exactly 600 s apart and stay separate; walks at 15:00
        // and 16:00 are 3300 s apart and merge; the 20-minute walk at 13:00 stands alone.
        TestSupport.post("sport/sports/upload?uid=" + UID, "[" + session(day, 1300, 1480, 7, 180, 100, 100, 180) + ","
                + session(day, 960, 965, 1, 5, 0, 50, 6) + "," + session(day, 900, 905, 1, 5, 0, 50, 7) + ","
                + session(day, 780, 800, 1, 20, 0, 200, 4) + "," + session(day, 540, 550, 7, 10, 0, 100, 10) + ","
                + session(day, 520, 530, 7, 10, 0, 100, 20) + "]");

        final Activity detail = SportSteps.detail(SportSteps.home());
        SportSteps.pickDay(detail, day);
        TestSupport.until("the day's rows", () -> !SportSteps.rows(detail).isEmpty());

        StringBuilder times = new StringBuilder();
        for (View row : SportSteps.rowViews(detail)) {
            times.append(text(row, R.id.sport_item_time)).append(' ');
        }
        // Rows come newest first, and the run from 21:40 over 180 minutes ends past midnight at
        // 00:40.
        assertEquals("21:40-00:40 15:00-16:05 13:00-13:20 09:00-09:10 08:40-08:50 ", times.toString());
        // The late run's 180 kcal over 180 minutes gives 20 to hour 21 and 60 to hour 22; hour 23
        // takes its own 60 plus the 40 past midnight. The merged walk's 13 kcal over 65 minutes
        // gives 12 to hour 15 and 1 to hour 16.
        float[] hours = new float[24];
        hours[8] = 20;
        hours[9] = 10;
        hours[13] = 4;
        hours[15] = 12;
        hours[16] = 1;
        hours[21] = 20;
        hours[22] = 60;
        hours[23] = 100;
        assertArrayEquals(hours, chart(detail), 0.01f);
    }

    @Test
    public void theCalendarPagesBackTo2012AndNotPastThisMonth() throws Exception {
        Activity detail = SportSteps.detail(SportSteps.home());
        TestSupport.tap(detail.findViewById(R.id.month_layout));
        TestSupport.idle(500);
        View left = detail.findViewById(R.id.calendar_left);
        View right = detail.findViewById(R.id.calendar_right);
        String thisMonth = text(detail, R.id.calendar_title);
        // On the current month the forward arrow is hidden, and tapping it leaves the title
        // unchanged.
        assertEquals(View.INVISIBLE, right.getVisibility());
        TestSupport.tap(right);
        assertEquals(thisMonth, text(detail, R.id.calendar_title));

        DateUtil now = new DateUtil();
        // The loop steps back one month per click until January 2012, e.g. from March 2014 it
        // clicks (2014-2012)*12+3-1 = 26 times.
        for (int i = (now.getYear() - 2012) * 12 + now.getMonth() - 1; i > 0; i--) {
            left.performClick();
            TestSupport.idle(0);
        }
        assertEquals("Jan 2012", text(detail, R.id.calendar_title));
        assertEquals(View.VISIBLE, right.getVisibility());
        // At January 2012 a further back tap keeps the title, while forward still works.
        TestSupport.tap(left);
        assertEquals("Jan 2012", text(detail, R.id.calendar_title));
        TestSupport.tap(right);
        assertEquals("Feb 2012", text(detail, R.id.calendar_title));
    }

    /**
     * The bar chart's data holds one calorie value per hour of the day.
     */
    private static float[] chart(Activity detail) {
        return ((SportBarChat) detail.findViewById(R.id.sport_bar_chat)).getChatData();
    }
}
