/*
 * Tests what a start of the app does with UserConfig's daily fields and with the dated log files
 * under Zeroner/zeroner_3 on external storage. Each test stores a day marker, the step counters
 * and three upload flags, then writes log files through HomeSteps.logFile. It starts the app,
 * waits for the flags it expects, and settles the worker threads. Last, it reads back what the
 * in-process backend kept for the account through FirmwareHandlers, as sorted "type date" strings.
 */
package com.galnelor.zeroner_pro.home;

import com.galnelor.backend.BackendServer;
import com.galnelor.backend.FirmwareHandlers;
import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.galnelor.zeroner_pro.home.HomeSteps.day;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first start of a new day resets the day and uploads the newest logs. */
@RunWith(RobolectricTestRunner.class)
public class DailyRolloverTest {

    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void aNewDayResetsTheCountersAndUploadsTheNewestOfEachLogOnce() throws Exception {
        // loggedIn resets the process, the backend and the log folder, and returns the account
        // whose uid keys the backend's logs.
        final Store.Account a = HomeSteps.loggedIn();
        UserConfig uc = UserConfig.getInstance();
        // The marker is set to now minus 86400000 ms, so this start is the first of a new day.
        uc.setDailyTime(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L)));
        uc.setDailyStep("5000");
        uc.setDailycalory("200");
        uc.setDailydistance("3500");
        uc.setHaveUpLogToday(true);
        uc.setHaveUpNotifyLog(true);
        uc.setHaveUpWriteLog(true);
        uc.save();
        // Only today's notify log exists. Of the two write logs, only the newer one, from
        // yesterday, is expected to be uploaded.
        File notify = HomeSteps.logFile("Zeroner/zeroner_3", day(0) + "notify.txt");
        HomeSteps.logFile("Zeroner/zeroner_3", day(-2) + "write.txt");
        HomeSteps.logFile("Zeroner/zeroner_3", day(-1) + "write.txt");

        HomeSteps.start();
        TestSupport.waitFor(() -> UserConfig.getInstance().isHaveUpLogToday() && UserConfig.getInstance().isHaveUpNotifyLog()
                && UserConfig.getInstance().isHaveUpWriteLog());
        // settle lets the uploads started with the flags reach the backend before it is read.
        HomeSteps.settle();
        // Each type appears once. The write log from two days back is not among them.
        assertEquals(Arrays.asList("2006 " + day(0), "2206 " + day(0), "2306 " + day(-1)), sent(a));   // the bleup log is the app's own
        // The counters come back as the string "0", not as empty strings.
        assertEquals(Arrays.asList("0", "0", "0"), Arrays.asList(uc.getDailyStep(), uc.getDailycalory(), uc.getDailydistance()));
        FirmwareHandlers.AppLog kept = log(a, 2206);
        // The store is read while holding its monitor, since the backend handling the upload runs
        // in the same process.
        synchronized (BackendServer.store()) {
            assertArrayEquals(Files.readAllBytes(notify.toPath()), BackendServer.store().file(kept.file));
        }
    }

    /** The same day keeps the counters and retries only the log not yet uploaded: its newest of the last ten days. */
    @Test
    public void theSameDayRetriesOnlyAMissingUploadAndDropsLogsOlderThanTenDays() throws Exception {
        Store.Account a = HomeSteps.loggedIn();
        UserConfig uc = UserConfig.getInstance();
        // The marker is today, so no rollover happens and the counters must stay.
        uc.setDailyTime(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        uc.setDailyStep("5000");
        uc.setHaveUpLogToday(true);
        // Only the notify flag is false, so only that upload is retried. Today's write log is not
        // sent because its flag is already true.
        uc.setHaveUpNotifyLog(false);
        uc.setHaveUpWriteLog(true);
        uc.save();
        HomeSteps.logFile("Zeroner/zeroner_3", day(-3) + "notify.txt");
        HomeSteps.logFile("Zeroner/zeroner_3", day(-1) + "notify.txt");
        File old = HomeSteps.logFile("Zeroner/zeroner_3", day(-12) + "notify.txt");
        File undated = HomeSteps.logFile("Zeroner/zeroner_3", "notify.txt");
        // This is the file written above for three days back. It is rebuilt from old's folder only
        // to check that it still exists.
        File threeDays = new File(old.getParentFile(), day(-3) + "notify.txt");
        HomeSteps.logFile("Zeroner/zeroner_3", day(0) + "write.txt");

        HomeSteps.start();
        TestSupport.waitFor(() -> UserConfig.getInstance().isHaveUpNotifyLog());
        HomeSteps.settle();
        // The newest notify log inside ten days is yesterday's. The twelve-day-old and undated
        // ones are never sent.
        assertEquals(Arrays.asList("2206 " + day(-1)), sent(a));
        assertEquals("5000", uc.getDailyStep());
        assertFalse(old.exists());
        assertFalse(undated.exists());
        // Logs older than ten days, and names without a date, are deleted, while a three-day-old
        // log stays.
        assertTrue(threeDays.exists());
    }

    /** "type day" of the logs the backend kept, sorted. */
    private static List<String> sent(Store.Account a) {
        List<String> sent = new ArrayList<String>();
        // The loop reads a copy of the backend's list rather than the list itself.
        for (FirmwareHandlers.AppLog log : new ArrayList<FirmwareHandlers.AppLog>(FirmwareHandlers.of(a.uid).logs)) {
            sent.add(log.type + " " + log.date);
        }
        // Sorting in natural order makes the check independent of the order the uploads arrived
        // in.
        sent.sort(null);
        return sent;
    }

    private static FirmwareHandlers.AppLog log(Store.Account a, int type) {
        // Returns the first stored log of the given type, or fails the test if there is none.
        for (FirmwareHandlers.AppLog log : FirmwareHandlers.of(a.uid).logs) {
            if (log.type == type) {
                return log;
            }
        }
        throw new AssertionError("no log of type " + type);
    }
}
