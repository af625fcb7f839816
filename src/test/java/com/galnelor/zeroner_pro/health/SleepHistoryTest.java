/*
 * Drives the sleep history gallery, opened from the detail's history button, against a local
 * backend. Today's band night must show with its times and totals, and a night whose sleep exceeds
 * its span must show no bar. Selecting the gallery's first day must load the month before exactly
 * once, even after the first download failed. detail() and history() hold each test until the
 * downloads they start have answered.
 */
package com.galnelor.zeroner_pro.health;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;

import com.galnelor.backend.BackendServer;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.homedata.view.HomeSleepLayout;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.galnelor.zeroner_pro.health.HealthSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assume.assumeTrue;

/** The sleep history (the detail's history button), a night per day of the month. */
@RunWith(RobolectricTestRunner.class)
public class SleepHistoryTest {

    private final DateUtil today = new DateUtil();

    @Before
    public void setUp() throws Exception {
        HealthSteps.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        // The third test points the API at an address it expects to fail; resetting here restores
        // the local backend even if that test stops midway.
        APIFactory.setBaseUrl(BackendServer.baseUrl());
        TestSupport.dropReceivers();
    }

    @Test
    public void theHistoryShowsEachDayOfTheMonthUpToTodayWithTodaysNight() throws Exception {
        SleepSteps.bandNight(today);

        Activity history = history(detail());

        // The selected item is the last one, today's.
        assertEquals(gallery(history).getCount() - 1, gallery(history).getSelectedItemPosition());
        // The history's total is the span from falling asleep to waking.
        assertEquals("Fell asleep|23:00|Woke up|7:00|Total|8|h|0|min|Deep sleep|2|h|0|min|Light sleep|4|h|0|min|Awake|2|h|0|min|",
                cells(history));
    }

    @Test
    public void aNightShorterThanItsSleepHasNoBarAndNoTimes() throws Exception {
        // This 06:00 to 07:00 night spans 60 minutes but carries 60 deep plus 60 light, 120
        // minutes of sleep.
        TestSupport.post("sport/sleep/upload?uid=" + HealthSteps.UID, "[{\"data_from\":\"" + HealthSteps.BAND + "\",\"start_time\":"
                + SleepSteps.at(today, 0, 360) + ",\"end_time\":" + SleepSteps.at(today, 0, 420)
                + ",\"deep_time\":60,\"light_time\":60,\"sleep_segment\":[{\"st\":360,\"et\":420,\"type\":4}]}]");

        Activity history = history(detail());

        assertNotEquals(View.VISIBLE, gallery(history).getSelectedView().findViewById(R.id.sleep_history_item_ll).getVisibility());
        assertEquals("Fell asleep|--|Woke up|--|Total|0|h|0|min|Deep sleep|0|h|0|min|Light sleep|0|h|0|min|Awake|0|h|0|min|",
                cells(history));
    }

    @Test
    public void reachingTheFirstDayLoadsTheMonthBeforeOnceEvenAfterAFailedDownload() throws Exception {
        // On the 1st the month's only day is the gallery's first item, which itself loads the month before.
        assumeTrue(today.getDay() > 1);
        DateUtil lastMonth = new DateUtil();
        lastMonth.addMonth(-1);
        lastMonth.setDay(2);
        SleepSteps.serverNight(lastMonth);
        SleepSteps.bandNight(today);
        Activity detail = detail();

        // The history's first download goes to this address and is expected to fail; the base URL
        // is restored once its dialog has closed.
        APIFactory.setBaseUrl("http://127.0.0.1:9/");
        Activity history = TestSupport.opens(detail, detail.findViewById(R.id.details_history));
        Gallery gallery = gallery(history);
        TestSupport.until("the download failed", () -> gallery.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        APIFactory.setBaseUrl(BackendServer.baseUrl());
        // Selecting the gallery's first item, the 1st of this month, loads the month before.
        gallery.setSelection(0);
        Calendar c = Calendar.getInstance();
        // DateUtil months start at 1 and Calendar's at 0, so getMonth() - 1 names last month. With
        // March as last month and today the 10th, expected is 31 + 10 = 41.
        c.set(lastMonth.getYear(), lastMonth.getMonth() - 1, 1);
        int expected = c.getActualMaximum(Calendar.DAY_OF_MONTH) + today.getDay();
        TestSupport.until("the month before", () -> gallery.getCount() == expected);
        // Idling after the count matches gives any second load time to show up before the count is
        // checked again.
        TestSupport.idle(1000);

        assertEquals(expected, gallery.getCount());
        assertEquals(new DateUtil(lastMonth.getYear(), lastMonth.getMonth(), 1).getSyyyyMMddDate(), item(gallery, 0).getDate());
        gallery.setSelection(1);
        TestSupport.idle(100);
        // Item 1 is last month's day 2, the server night: 23:00 to 7:00 with 2 h deep and 6 h
        // light.
        assertEquals("Fell asleep|23:00|Woke up|7:00|Total|8|h|0|min|Deep sleep|2|h|0|min|Light sleep|6|h|0|min|Awake|0|h|0|min|",
                cells(history));
        gallery.setSelection(2);
        TestSupport.idle(100);
        // Day 3 of last month has no night; the first 26 characters cover the two time cells.
        assertEquals("Fell asleep|--|Woke up|--|", cells(history).substring(0, 26));
    }

    /**
     * The sleep card's detail, once today's night is kept (uploaded or downloaded) and its downloads
     * have answered: while its month's is in flight, the history's own is not sent.
     */
    private Activity detail() throws Exception {
        Activity detail = HealthSteps.card(HealthSteps.home(), HomeSleepLayout.class);
        // The night counts as kept once TB_SLEEP_DOWNLOAD_DATA holds a row for today's date.
        TestSupport.until("tonight kept", () -> !DataSupport.where("date=?", today.getSyyyyMMddDate()).find(TB_SLEEP_DOWNLOAD_DATA.class).isEmpty());
        TestSupport.settled();
        return detail;
    }

    /** The detail's history, its month loaded (on the 1st, the month before too: today is then its first item). */
    private Activity history(Activity detail) throws Exception {
        Activity history = TestSupport.opens(detail, detail.findViewById(R.id.details_history));
        Calendar before = Calendar.getInstance();
        // Calendar months start at 0, so today.getMonth() - 2 is last month. In January, the
        // lenient Calendar rolls -1 back to December of the year before.
        before.set(today.getYear(), today.getMonth() - 2, 1);
        // On the 1st the gallery holds all of last month plus today, for example 28 + 1 = 29 after
        // a 28-day February. On other days it holds days 1 to today.
        int days = today.getDay() == 1 ? before.getActualMaximum(Calendar.DAY_OF_MONTH) + 1 : today.getDay();
        // Also waiting for the latest dialog to close keeps the month's download from still
        // running when the test goes on.
        TestSupport.until("the month", () -> gallery(history).getCount() == days && !ShadowDialog.getLatestDialog().isShowing());
        return history;
    }

    private static Gallery gallery(Activity history) {
        return (Gallery) history.findViewById(R.id.gallery);
    }

    private static String cells(Activity history) {
        return texts(history.findViewById(R.id.detail_ry));
    }

    private static TB_SLEEP_DOWNLOAD_DATA item(Gallery gallery, int i) {
        return (TB_SLEEP_DOWNLOAD_DATA) gallery.getAdapter().getItem(i);
    }
}
