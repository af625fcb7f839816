/*
 * Checks the sport history screen reached from the activity detail: a gallery with one bar per
 * day, filled from the server a month at a time. The first test uploads a session for the 2nd of
 * last month and expects bars from the 1st of last month to today, with today selected. Selecting
 * a day shows its totals, and selecting the first bar loads the month before. The second test
 * points the client at an unreachable address, expects the error dialog, restores the server and
 * taps retry.
 */
package com.galnelor.zeroner_pro.sport;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Gallery;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.widgets.dialog.ErrorDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galnelor.zeroner_pro.sport.SportSteps.UID;
import static com.galnelor.zeroner_pro.sport.SportSteps.text;
import static org.junit.Assert.assertEquals;

/** The sport history behind the activity detail. */
@RunWith(RobolectricTestRunner.class)
public class SportHistoryTest {

    @Before
    public void setUp() throws Exception {
        SportSteps.signedIn();
        // A selection is reported once, from the gallery's layout, as on a phone (not also at once).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests get Robolectric's default selection again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        SportSteps.tearDown();
    }

    @Test
    public void aBarPerDayFromTheFirstOfLastMonthThenTheMonthBefore() throws Exception {
        DateUtil second = firstOfLastMonth();
        second.addDay(1);
        // 10:00 to 10:45 on the 2nd of last month, type 7: 45 active minutes, 3000 m, 4321 steps
        // and 150 kcal.
        TestSupport.post("sport/sports/upload?uid=" + UID, "[" + SportSteps.session(second, 600, 645, 7, 45, 3000, 4321, 150) + "]");
        final int lastMonth = days(firstOfLastMonth());
        final int today = new DateUtil().getDay();

        Activity history = history(SportSteps.detail(SportSteps.home()));
        final Gallery gallery = (Gallery) history.findViewById(R.id.gallery);
        TestSupport.until("the bars", () -> gallery.getAdapter().getCount() > 0);
        // One bar for each day of last month plus this month's days up to today, e.g. 30 + 5 = 35.
        assertEquals(lastMonth + today, gallery.getAdapter().getCount());

        DateUtil first = firstOfLastMonth();
        assertEquals(first.getMonth() + "/1", label(gallery, 0));
        assertEquals(new DateUtil().getMonth() + "/" + today, label(gallery, lastMonth + today - 1));
        // The newest bar, today, starts selected.
        assertEquals(lastMonth + today - 1, gallery.getSelectedItemPosition());
        // Position 1 is the 2nd of last month. The idle lets the gallery's layout report the
        // selection.
        gallery.setSelection(1);
        TestSupport.idle(100);
        // 3000 m shows as 3.00, and the 45 active minutes as 0 h 45 min.
        assertEquals("150 kcal|4321|3.00|0|45", text(history, R.id.history_title_cal) + "|" + text(history, R.id.sport_history_step)
                + "|" + text(history, R.id.sport_history_distance) + "|" + text(history, R.id.sport_history_hour) + "|"
                + text(history, R.id.sport_history_min));

        // One day before the 1st is the last day of the month before, so its day number is that
        // month's length.
        first.addDay(-1);
        final int before = first.getDay();
        // Selecting the first bar loads the month before, placed ahead of the existing bars.
        gallery.setSelection(0);
        TestSupport.until("the month before", () -> gallery.getAdapter().getCount() > lastMonth + today);
        assertEquals(before + lastMonth + today, gallery.getAdapter().getCount());
        assertEquals(first.getMonth() + "/1", label(gallery, 0));
        // The selection stays on the 1st of last month, which now sits after the month before's
        // bars.
        assertEquals(before, gallery.getSelectedItemPosition());
    }

    @Test
    public void aFailedDownloadOffersARetry() throws Exception {
        Activity detail = SportSteps.detail(SportSteps.home());
        // Kept so the finally block can restore the address even if the wait fails, letting later
        // requests reach the test server.
        String server = APIFactory.getBaseUrl();
        // Port 1 on the loopback address, where the download cannot connect.
        APIFactory.setBaseUrl("http://127.0.0.1:1/");
        final Activity history;
        try {
            history = history(detail);
            TestSupport.until("the error", () -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            APIFactory.setBaseUrl(server);
        }
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("The data could not be downloaded (error 90003).", text(error.getWindow().getDecorView(), R.id.error_dialog_msg));

        // The retry runs after the real address is back, so this download reaches the server.
        TestSupport.tap(error.findViewById(R.id.error_dialog_retry));
        final int bars = days(firstOfLastMonth()) + new DateUtil().getDay();
        final Gallery gallery = (Gallery) history.findViewById(R.id.gallery);
        TestSupport.until("the bars", () -> gallery.getAdapter().getCount() > 0);
        assertEquals(bars, gallery.getAdapter().getCount());
        assertEquals(firstOfLastMonth().getMonth() + "/1", label(gallery, 0));
    }

    /** Taps the detail's history button; the window then gets focus, as the system gives it. */
    private static Activity history(Activity detail) throws Exception {
        Activity history = TestSupport.opens(detail, detail.findViewById(R.id.details_history));
        // Robolectric does not deliver window focus on its own, so it is given here.
        history.onWindowFocusChanged(true);
        TestSupport.idle(200);
        return history;
    }

    private static String label(Gallery gallery, int position) {
        // Builds a fresh item view from the adapter, with no view to reuse, so any position's
        // label can be read whether it is on screen or not.
        return text(gallery.getAdapter().getView(position, null, gallery), R.id.gallery_item_txt);
    }

    private static DateUtil firstOfLastMonth() {
        DateUtil d = new DateUtil();
        // Day 1 is set before stepping back a month, so the result is the 1st of last month
        // whatever today's day.
        d = new DateUtil(d.getYear(), d.getMonth(), 1);
        d.addMonth(-1);
        return d;
    }

    private static int days(DateUtil inMonth) {
        // The 1st of the next month minus one day is this month's last day, whose number is the
        // month's length, e.g. 30 for a 30-day month.
        DateUtil last = new DateUtil(inMonth.getYear(), inMonth.getMonth(), 1);
        last.addMonth(1);
        last.addDay(-1);
        return last.getDay();
    }
}
