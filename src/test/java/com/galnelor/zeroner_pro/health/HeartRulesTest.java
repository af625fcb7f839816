/*
 * Exercises HeartBiz directly on rows saved into the local tables for one fixed day, 9 March 2024.
 * It checks which samples of an hour count toward the day's rates, that a second row for the same
 * hour is skipped, and how zone minutes from the day's sessions add up. Sign-in with feature type
 * 21 runs before each test.
 */
package com.galnelor.zeroner_pro.health;

import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.history.heartdetails.HeartBiz;
import com.galnelor.zeroner_pro.history.heartdetails.data.HeartDayData;
import com.galnelor.zeroner_pro.moldel.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static com.galnelor.zeroner_pro.health.HealthSteps.BAND;
import static com.galnelor.zeroner_pro.health.HealthSteps.UID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules the heart screens rest on (which samples count, rows of one hour, zone times). */
@RunWith(RobolectricTestRunner.class)
public class HeartRulesTest {

    private static final int Y = 2024, M = 3, D = 9;
    private static final DateUtil DAY = new DateUtil(Y, M, D);
    private final HeartBiz biz = new HeartBiz();

    @Before
    public void setUp() throws Exception {
        HealthSteps.signedIn(21);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dropReceivers();
    }

    @Test
    public void samplesOf30OrLessAboveTheMaximumOr200AndMoreDoNotCount() {
        hour(1, 0, "[30,31,150,191,0,0,0,0,0,0,200,199]");

        // The last argument is the maximum rate: 191 and 199 count under 210 but not under 190,
        // while 30 and 200 count under neither.
        HeartDayData young = biz.getDayHeart(UID, Y, M, D, 210);
        HeartDayData adult = biz.getDayHeart(UID, Y, M, D, 190);

        // The day's array has six slots an hour, so hour 1 begins at index 6, and its first two
        // slots hold 191 and 199.
        assertEquals("191|199", young.getHeart()[6] + "|" + young.getHeart()[7]);
        assertEquals("150|0", adult.getHeart()[6] + "|" + adult.getHeart()[7]);
        assertArrayEquals(new int[]{90, 150, 150}, adult.getAveHeart());
    }

    @Test
    public void aSecondRowOfAnHourIsSkippedAndLaterHoursStillCount() throws Exception {
        hour(1, 0, "[70]");
        hour(1, 30, "[80]");
        hour(3, 0, "[90]");

        // The day is read on a daemon thread with a five-second limit, so a read that never ends
        // fails the test by timeout and the thread does not keep the JVM alive.
        ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        Future<HeartDayData> day = thread.submit(() -> biz.getDayHeart(UID, Y, M, D, 190));
        HeartDayData data = day.get(5, TimeUnit.SECONDS);

        // Slot 6 keeps the 1:00 row's 70 rather than the 1:30 row's 80. Index 12 (hour 2) has no
        // row and reads 0, and index 18 (hour 3) still gets 90.
        assertEquals("70|0|90", data.getHeart()[6] + "|" + data.getHeart()[12] + "|" + data.getHeart()[18]);
    }

    @Test
    public void zoneTimesAddUpOverTheDaysSessionsOfEitherForm() {
        session(540, "{\"r1Time\":1,\"r2Time\":2,\"r3Time\":3,\"r4Time\":4,\"r5Time\":5}");
        session(600, "{\"r1Time\":100,\"r2Time\":1,\"r3Time\":2,\"r4Time\":3,\"r5Time\":4,\"r6Time\":5,\"r6Hr\":180}");

        // The second session uses the six-zone form: its r2Time to r6Time add to zones 1 to 5 and
        // its r1Time of 100 is not counted. So zone 1 is 1+1=2 and zone 5 is 5+5=10.
        assertArrayEquals(new int[]{2, 4, 6, 8, 10}, biz.get51Times(UID, Y, M, D));
    }

    /** An hour row of the band's rates, stored as the band's 0x53 data leaves it. */
    private static void hour(int hour, int minute, String rates) {
        TB_v3_heartRate_data_hours row = new TB_v3_heartRate_data_hours();
        row.setUid(UID);
        row.setData_from(BAND);
        row.setYear(Y);
        row.setMonth(M);
        row.setDay(D);
        row.setHours(hour);
        // The row's time is the day's minute hour*60+minute, for example 90 for 1:30.
        row.setRecord_date(SleepSteps.at(DAY, 0, hour * 60 + minute));
        row.setDetail_data(rates);
        row.save();
    }

    /** A heart session with its zone minutes, stored as the band's 0x51 data leaves it. */
    private static void session(int minute, String detail) {
        TB_heartrate_data row = new TB_heartrate_data();
        row.setUid(UID);
        row.setData_from(BAND);
        row.setYear(Y);
        row.setMonth(M);
        row.setDay(D);
        // Minute 540 is 09:00 and minute 600 is 10:00 of the fixed day.
        row.setStart_time((int) SleepSteps.at(DAY, 0, minute));
        row.setDetail_data(detail);
        row.save();
    }
}
