/*
 * Drives the heart card and its history from the home screen, against a local backend and band
 * messages fed through TestSupport.band. Server data posted for today must show on the card. Band
 * data for yesterday must be uploaded when the screen opens. Stored days must be listed in the
 * history's rates and zones tabs. Each test signs in with feature type 21 in the band's feature
 * table.
 */
package com.galnelor.zeroner_pro.health;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.history.heartdetails.fragment.Heart51Fragment;
import com.galnelor.zeroner_pro.history.heartdetails.fragment.Heart53Fragment;
import com.galnelor.zeroner_pro.homedata.view.HomeHeartLayout;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.health.HealthSteps.UID;
import static com.galnelor.zeroner_pro.health.HealthSteps.text;
import static org.junit.Assert.assertEquals;

/** The heart card's day detail, its uploads, and the heart history. */
@RunWith(RobolectricTestRunner.class)
public class HeartTest {

    private final DateUtil today = new DateUtil();

    @Before
    public void setUp() throws Exception {
        HealthSteps.signedIn(21);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dropReceivers();
    }

    @Test
    public void theHeartCardShowsTodaysRatesAndZonesFromTheServerAndStopsAtThisMonth() throws Exception {
        // Midnight starts today. The hours row carries a 1440-minute day whose first 60 minutes
        // rise from 60 to 119, with the rest 0.
        long midnight = SleepSteps.at(today, 0, 0);
        TestSupport.post("sport/heartrateHours/upload?uid=" + UID, "[{\"data_from\":\"" + HealthSteps.BAND + "\",\"record_date\":"
                + midnight + ",\"detail\":" + rates(60, 1440) + "}]");
        // One 30-minute session (1800 s) from midnight, carrying the five ZONES minutes 3 to 7.
        TestSupport.post("sport/heartrate/upload?uid=" + UID, "[{\"data_from\":\"" + HealthSteps.BAND + "\",\"start_time\":" + midnight
                + ",\"end_time\":" + (midnight + 1800) + ",\"detail\":" + ZONES + "}]");

        Activity heart = HealthSteps.card(HealthSteps.home(), HomeHeartLayout.class);
        // The wait keys on the average text reaching 89, the value that the posted rates produce
        // on the card.
        TestSupport.until("the day's rates", () -> "89".equals(text(heart, R.id.details_midden_txt1)));

        assertEquals("69|119", text(heart, R.id.details_midden_txt2) + "|" + text(heart, R.id.details_midden_txt3));
        // The five zone cells show the posted r1Time to r5Time, in order.
        assertEquals("3|4|5|6|7", text(heart, R.id.heart_area1) + "|" + text(heart, R.id.heart_area2) + "|" + text(heart, R.id.heart_area3)
                + "|" + text(heart, R.id.heart_area4) + "|" + text(heart, R.id.heart_area5));
        assertEquals("172-190 bpm", text(heart, R.id.heart_area5_txt));
        // month_layout opens the calendar. A right tap while on this month leaves the title
        // unchanged, so the calendar does not move past today's month.
        TestSupport.tap(heart.findViewById(R.id.month_layout));
        String thisMonth = text(heart, R.id.calendar_title);
        TestSupport.tap(heart.findViewById(R.id.calendar_right));
        assertEquals(thisMonth, text(heart, R.id.calendar_title));
    }

    @Test
    public void theBandsHoursAndZonesAreUploadedWhenTheHeartScreenOpens() throws Exception {
        DateUtil yesterday = yesterday();
        // Yesterday's hour 8 holds three rates, 70 to 72, sent as a 0x53 message.
        bandHour(yesterday, 8, "[70,71,72]");
        bandZones(yesterday);

        heart();
        // Both tables mark unsent rows with _uploaded 0, so the wait ends once every row of both
        // tables has been sent.
        TestSupport.until("both sent", () -> DataSupport.where("_uploaded=?", "0").find(TB_v3_heartRate_data_hours.class).isEmpty()
                && DataSupport.where("_uploaded=?", "0").find(TB_heartrate_data.class).isEmpty());

        String st = "?uid=" + UID + "&ds=1&st=" + yesterday.getSyyyyMMddDate();
        JsonArray day = TestSupport.get("sport/heartrateHours/download" + st).getAsJsonArray("content")
                .get(0).getAsJsonObject().getAsJsonArray("detail");
        // The server keeps a full day of minutes. Hour 8 starts at index 8*60=480, so 480 and 482
        // hold 70 and 72, while 479 (07:59) and 483 stay 0.
        assertEquals(1440, day.size());
        assertEquals("0|70|72|0", day.get(479) + "|" + day.get(480) + "|" + day.get(482) + "|" + day.get(483));
        JsonObject zones = TestSupport.get("sport/heartrate/download" + st).getAsJsonArray("content")
                .get(0).getAsJsonObject().getAsJsonObject("detail");
        // r3Time 5 is the ZONES value sent with the 0x51 message.
        assertEquals(5, zones.get("r3Time").getAsInt());
    }

    @Test
    public void theHistoryListsTheStoredDaysNewestFirstWithRatesAndZones() throws Exception {
        DateUtil yesterday = yesterday();
        DateUtil before = yesterday();
        before.addDay(-1);
        // Two days ago gets one rate of 50 and no session, while yesterday gets the 60..119 hour
        // and a session, so only yesterday appears in the zones tab.
        bandHour(before, 8, "[50]");
        bandHour(yesterday, 8, rates(60, 60));
        bandZones(yesterday);

        Activity heart = heart();
        // The history opens on the rates tab; heart_tab2 switches to the zones tab before its list
        // is read.
        FragmentActivity history = (FragmentActivity) TestSupport.opens(heart, heart.findViewById(R.id.details_history));
        ListView rates = list(history, Heart53Fragment.class);
        TestSupport.tap(history.findViewById(R.id.heart_tab2));
        ListView zones = list(history, Heart51Fragment.class);

        assertEquals(2, rates.getCount());
        int[] ids = {R.id.heart_item_date, R.id.heart_item_avg, R.id.heart_item_min, R.id.heart_item_max};
        // Rows are newest first. Yesterday's rates give the same 89|69|119 as the card, and a lone
        // 50 is its own average, minimum and maximum.
        assertEquals(label(yesterday) + "|89|69|119", HealthSteps.row(rates, 0, ids));
        assertEquals(label(before) + "|50|50|50", HealthSteps.row(rates, 1, ids));
        assertEquals(1, zones.getCount());
        // The total is the sum of the ZONES minutes, 3+4+5+6+7=25.
        assertEquals(label(yesterday) + "|25 min in the zones", HealthSteps.row(zones, 0, R.id.heart_item_date, R.id.heart_item_total));
    }

    static final String ZONES = "{\"r1Time\":3,\"r2Time\":4,\"r3Time\":5,\"r4Time\":6,\"r5Time\":7}";

    /** n per-minute rates: 60 to 119 over the first minutes (first of them), 0 after. */
    static String rates(int first, int n) {
        StringBuilder rates = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            // Minute i gets 60+i while i is below first and 0 after that, so rates(60, 60) is 60
            // through 119.
            rates.append(i > 0 ? "," : "").append(i < first ? 60 + i : 0);
        }
        return rates.append("]").toString();
    }

    /** The band's hour of rates (0x53). */
    static void bandHour(DateUtil day, int hour, String rates) {
        TestSupport.band(0x53, "{\"year\":" + day.getYear() + ",\"month\":" + day.getMonth() + ",\"day\":" + day.getDay()
                + ",\"hour\":" + hour + ",\"nowAdd53\":1,\"last\":false,\"rates\":" + rates + "}");
    }

    /** The band's heart session of 09:00-09:30 with 25 minutes in the five zones (0x51). */
    static void bandZones(DateUtil day) {
        TestSupport.band(0x51, "{\"year\":" + day.getYear() + ",\"month\":" + day.getMonth() + ",\"day\":" + day.getDay()
                + ",\"start_time\":540,\"end_time\":570,\"nowAdd51\":1,\"last\":false," + ZONES.substring(1));
    }

    /** The heart card's detail, once it has fetched its month (so no answer of it reaches the next test). */
    private Activity heart() throws Exception {
        Activity heart = HealthSteps.card(HealthSteps.home(), HomeHeartLayout.class);
        TestSupport.until("the month's heart data", () -> DataUtil.isDownload(UID, "heart51", today.getYear(), today.getMonth()));
        return heart;
    }

    private static DateUtil yesterday() {
        DateUtil day = new DateUtil();
        day.addDay(-1);
        return day;
    }

    private static String label(DateUtil day) {
        return day.getYear() + "/" + day.getMonth() + "/" + day.getDay();
    }

    private static ListView list(FragmentActivity history, Class<? extends Fragment> tab) {
        // Finds the tab by fragment class in the support fragment manager and reads its list; if
        // no such fragment is attached, an AssertionError names the tab.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.heart_history_list);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }
}
