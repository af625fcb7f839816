/*
 * Checks the fatigue card against a local backend. One stored, not-yet-sent day for today and
 * fourteen earlier days posted to the server must all appear in the card's list, newest first, and
 * the stored day must then reach the server. Setup signs in with feature type 28 in the band's
 * feature table, and each test's receivers are dropped afterwards.
 */
package com.galnelor.zeroner_pro.health;

import android.app.Activity;
import android.widget.ListView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_fatigue_history;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.homedata.view.HomeFatigueLayout;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.health.HealthSteps.BAND;
import static com.galnelor.zeroner_pro.health.HealthSteps.UID;
import static org.junit.Assert.assertEquals;

/** The fatigue card's history, paged from the server, and the days not sent yet. */
@RunWith(RobolectricTestRunner.class)
public class FatigueTest {

    @Before
    public void setUp() throws Exception {
        HealthSteps.signedIn(28);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dropReceivers();
    }

    @Test
    public void theFatigueCardPagesTheServersDaysAfterTheStoredOneAndSendsIt() throws Exception {
        DateUtil today = new DateUtil();
        TB_fatigue_history unsent = new TB_fatigue_history();
        unsent.setUid(UID);
        unsent.setData_from(BAND);
        unsent.setDate(today.getSyyyyMMddDate());
        unsent.setTime(Util.dateStr2Stamp(today.getSyyyyMMddDate()));
        unsent.setDetail(readings(40, 20));
        // upload 0 marks this row as unsent; later the test waits until no row with upload=0 is
        // left.
        unsent.setUpload(0);
        unsent.save();
        StringBuilder days = new StringBuilder();
        DateUtil day = new DateUtil();
        // Day i lies i days back with max 50+i and min 30+i, so yesterday reads 51|31 and the 14th
        // day back reads 64|44.
        for (int i = 1; i <= 14; i++) {
            day.addDay(-1);
            days.append(i > 1 ? "," : "").append("{\"recordDate\":").append(day.getSyyyyMMddDate()).append(",\"data_from\":\"")
                    .append(BAND).append("\",\"fatigues\":").append(readings(50 + i, 30 + i)).append("}");
        }
        TestSupport.post("sport/fatigue/upload", "{\"uid\":" + UID + ",\"dailyData\":[" + days + "]}");

        Activity fatigue = HealthSteps.card(HealthSteps.home(), HomeFatigueLayout.class);
        ListView list = (ListView) fatigue.findViewById(R.id.fatigue_list);
        // Each poll selects the last row, so a list that fetches more at its end keeps paging
        // until today's row plus the 14 posted days make 15.
        TestSupport.until("every day", () -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() == 15;
        });

        int[] ids = {R.id.fatigue_item_date, R.id.fatigue_item_max, R.id.fatigue_item_min};
        // Row 0 is the locally stored day, labelled month/day with no year.
        assertEquals(today.getMonth() + "/" + today.getDay() + "|40|20", HealthSteps.row(list, 0, ids));
        assertEquals(label(-1) + "|51|31", HealthSteps.row(list, 1, ids));
        assertEquals(label(-14) + "|64|44", HealthSteps.row(list, 14, ids));
        TestSupport.until("today's day sent", () -> DataSupport.where("upload=?", "0").find(TB_fatigue_history.class).isEmpty());
        // With pageSize=1 and today as benchmarkDate, the server's first day is the one just sent.
        JsonObject sent = TestSupport.get("sport/fatigue/list?uid=" + UID + "&pageSize=1&benchmarkDate=" + today.getSyyyyMMddDate())
                .getAsJsonObject("data").getAsJsonArray("dailyData").get(0).getAsJsonObject();
        assertEquals(today.getSyyyyMMddDate(), sent.get("recordDate").getAsString());
    }

    /** A day's readings: max at 10:00, min at 11:40. */
    private static String readings(int max, int min) {
        return "[{\"measuretime\":600,\"value\":" + max + "},{\"measuretime\":700,\"value\":" + min + "}]";
    }

    private static String label(int days) {
        // Offsets count from today, so -1 is yesterday.
        DateUtil day = new DateUtil();
        day.addDay(days);
        return day.getMonth() + "/" + day.getDay();
    }
}
