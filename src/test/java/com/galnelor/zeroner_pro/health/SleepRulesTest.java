/*
 * Tests the sleep rules by driving data through the app's own paths and then reading the LitePal
 * tables or the screen. The paths are the server download task, the band's 0x28 segment packets,
 * the home sleep card's detail and the app's start. Every test starts from HealthSteps.signedIn
 * and ends by dropping the receivers its screens registered. SleepSteps builds the band segments
 * and the server night, so each test only picks the days and minutes.
 */
package com.galnelor.zeroner_pro.health;

import android.app.Activity;

import com.galnelor.zeroner_pro.AppStartTest;
import com.galnelor.zeroner_pro.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.homedata.view.HomeSleepLayout;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.task.DownF1SleepTask;
import com.galnelor.zeroner_pro.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the sleep screens rest on (nights across a month end, the band's segments, the detail's shares, the history's pruning). */
@RunWith(RobolectricTestRunner.class)
public class SleepRulesTest {

    @Before
    public void setUp() throws Exception {
        HealthSteps.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dropReceivers();
    }

    @Test
    public void aServerNightAcrossAMonthEndIsFiledUnderTheDaysItSpans() throws Exception {
        // at() with days -1 puts the night's start at 23:00 on the day before May 1, so the night
        // begins in April and ends in May.
        SleepSteps.serverNight(new DateUtil(2024, 5, 1));

        new DownF1SleepTask(false, "20240501").task();
        // The download may finish on another thread, so the test polls for the stored row count
        // before it queries by day.
        TestSupport.until("the night stored", () -> DataSupport.findAll(TB_v3_sleep_data.class).size() == 5);

        assertEquals(5, Utils.getSleepList(new DateUtil(2024, 5, 1)).size());
        // Day 31 of the same month must come back empty, because the night spans only the last
        // evening of April and the morning of May 1.
        assertEquals(0, Utils.getSleepList(new DateUtil(2024, 5, 31)).size());
    }

    @Test
    public void aBandSegmentIsStoredOnceButTheSameDayOfAnotherMonthIsKept() {
        // The current year is used, so the two days differ only in their month: January 5 and
        // February 5.
        int year = new DateUtil().getYear();

        SleepSteps.segment(1, new DateUtil(year, 1, 5), 60, 180, 3, false);
        SleepSteps.segment(2, new DateUtil(year, 2, 5), 60, 180, 3, false);
        // The third segment repeats January 5 with the same 60..180 minutes, and it is marked
        // last. Only two rows may remain: the repeat is dropped, and February 5 is kept as a day
        // of its own.
        SleepSteps.segment(3, new DateUtil(year, 1, 5), 60, 180, 3, true);

        assertEquals(2, DataSupport.findAll(TB_v3_sleep_data.class).size());
    }

    @Test
    public void theDetailRoundsEachSleepStagesShare() throws Exception {
        DateUtil today = new DateUtil();
        SleepSteps.segment(1, today, 60, 210, 3, false);    // deep 150 of 320 minutes: 46.875%
        SleepSteps.segment(2, today, 210, 380, 4, true);    // light 170 of 320 minutes: 53.125%

        Activity detail = HealthSteps.card(HealthSteps.home(), HomeSleepLayout.class);

        // Both shares round to the nearest whole percent: 46.875 becomes 47 and 53.125 becomes 53.
        // Awake is 0% because no type-other segment was sent.
        assertEquals("47%|53%|0%", SleepSteps.percents(detail));
    }

    @Test
    public void startingTheAppDropsSleepHistoryOlderThanThreeMonthsAlsoAcrossANewYear() throws Exception {
        DateUtil now = new DateUtil();
        // Thirteen nights are stored, each on the first of a month going back 0 to 12 months.
        // addMonth crosses into the previous year once back reaches the current month number.
        for (int back = 0; back <= 12; back++) {
            DateUtil month = new DateUtil(now.getYear(), now.getMonth(), 1);
            month.addMonth(-back);
            TB_SLEEP_DOWNLOAD_DATA night = new TB_SLEEP_DOWNLOAD_DATA();
            night.setUid(HealthSteps.UID);
            night.setYear(month.getYear());
            night.setMonth(month.getMonth());
            night.setDate(month.getSyyyyMMddDate());
            night.save();
        }

        AppStartTest.start();

        List<Integer> kept = new ArrayList<>();
        for (TB_SLEEP_DOWNLOAD_DATA night : DataSupport.findAll(TB_SLEEP_DOWNLOAD_DATA.class)) {
            // The distance in months is counted as year*12+month, so it stays right across a year
            // end: (Y*12+3) minus ((Y-1)*12+12) gives 3.
            kept.add(now.getYear() * 12 + now.getMonth() - night.getYear() * 12 - night.getMonth());
        }
        // Months 4 to 12 back are gone, and offsets 0 to 3 remain in the order they were saved.
        assertEquals(Arrays.asList(0, 1, 2, 3), kept);
    }
}
