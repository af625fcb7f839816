/*
 * Tests of the feedback screen reached from the profile tab. The shake switch toggles
 * `UserConfig.isShakeBug` and sets the Instabug invocation event to SHAKE or NONE, and the report
 * row calls Instabug's `invoke`. The log row uploads log files found in the external-storage
 * folder `Zeroner/zeroner_3`, whose names begin with the date. The backend records each upload in
 * the account's `logs` list as a type code and a date. Tests count from the list's size before the
 * tap and compare sorted "type date" strings, so upload order does not matter.
 */
package com.galnelor.zeroner_pro.firmware;

import android.app.Activity;
import android.os.Environment;

import com.galnelor.backend.FirmwareHandlers;
import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.me.MeSteps;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.galnelor.zeroner_pro.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feedback screen of the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void shakeAndReportGoToInstabugAndTheLogRowUploadsTodaysLogs() throws Exception {
        Store.Account a = FirmwareSteps.account();
        Activity feedback = feedbackScreen();
        String today = day(0);
        // Names are the date followed directly by the log name, in the form `day` returns.
        log(today + "notify.txt");
        log(today + "write.txt");

        tap(feedback.findViewById(R.id.check_switch_view));
        assertTrue(UserConfig.getInstance().isShakeBug());
        assertEquals(InstabugInvocationEvent.SHAKE, Instabug.getInvocationEvent());
        tap(feedback.findViewById(R.id.check_switch_view));
        assertFalse(UserConfig.getInstance().isShakeBug());
        assertEquals(InstabugInvocationEvent.NONE, Instabug.getInvocationEvent());
        tap(feedback.findViewById(R.id.feed_instabug));
        List<String> calls = Instabug.getCalls();
        // The report row's last Instabug call is `invoke()`.
        assertEquals("invoke()", calls.get(calls.size() - 1));

        // Uploads are counted from here, so logs recorded earlier are not compared.
        int before = FirmwareHandlers.of(a.uid).logs.size();
        int toasts = ShadowToast.shownToastCount();
        tap(feedback.findViewById(R.id.feed_blue_log));
        // Two files give three uploads: 2006, 2206 and 2306, all for today.
        TestSupport.waitFor(() -> FirmwareHandlers.of(a.uid).logs.size() == before + 3);
        assertEquals(Arrays.asList("2006 " + today, "2206 " + today, "2306 " + today), sent(a, before));
        TestSupport.waitFor(() -> feedback.getString(R.string.upload_successed).equals(ShadowToast.getTextOfLatestToast()));
        // Waits for all work to finish before counting, so any extra toast would already be shown.
        TestSupport.settled();
        assertEquals("one toast for the three uploads", toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void onlyTodaysLogsAreSentAndAMissingOneIsToasted() throws Exception {
        Store.Account a = FirmwareSteps.account();
        Activity feedback = feedbackScreen();
        log(day(-1) + "notify.txt");
        log(day(0) + "write.txt");

        int before = FirmwareHandlers.of(a.uid).logs.size();
        feedback.findViewById(R.id.feed_blue_log).performClick();   // checked before today's uploads answer with their toast
        // Yesterday's notify file does not count, so today's notify log is missing and is toasted
        // at once.
        assertEquals(feedback.getString(R.string.file_not_find), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> FirmwareHandlers.of(a.uid).logs.size() == before + 2);
        TestSupport.settled();   // a wrong third upload would have been answered
        // Without a notify file for today, 2206 is the upload left out, while 2006 and 2306 are
        // still sent.
        assertEquals(Arrays.asList("2006 " + day(0), "2306 " + day(0)), sent(a, before));
    }

    /** Logs in and opens the feedback screen from the profile tab. */
    private static Activity feedbackScreen() throws Exception {
        MainActivity main = MeSteps.logIn();
        return TestSupport.open(MeSteps.opens(main, MeSteps.profileTab(main).findViewById(R.id.profile_feedback_view)));
    }

    /** "type day" of the logs the backend got since the first `from`, sorted. */
    private static List<String> sent(Store.Account a, int from) {
        // Sorts in natural order, so the result does not depend on which upload finished first.
        List<String> sent = new ArrayList<String>();
        List<FirmwareHandlers.AppLog> logs = FirmwareHandlers.of(a.uid).logs;
        for (FirmwareHandlers.AppLog log : logs.subList(from, logs.size())) {
            sent.add(log.type + " " + log.date);
        }
        sent.sort(null);
        return sent;
    }

    private static String day(int offset) {
        // Shifts the current time by whole days of 86,400,000 ms, so an offset of -1 gives
        // yesterday, formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private static void log(String name) throws Exception {
        // `mkdirs` lets the first log create the folder. Files are written with the name as their
        // content.
        File logs = new File(Environment.getExternalStorageDirectory(), "Zeroner/zeroner_3");
        logs.mkdirs();
        Files.write(new File(logs, name).toPath(), ("log of " + name).getBytes());
    }
}
