/*
 * Tests that, with the "isOpenFit" preference on and a band connected, the main screen connects a
 * Google Fit client. The band's 0x29 day totals are then turned into two HistoryApi updates, one
 * for steps and one for calories. Each update spans local midnight to about now. Updates recorded
 * during the start are cleared first, so only those caused by the totals are counted.
 */
package com.galnelor.zeroner_pro.home;

import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataUpdateRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With Google Fit on, today's steps and calories go to the Fit history. */
@RunWith(RobolectricTestRunner.class)
public class FitPushTest {

    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void theBandsDayTotalsGoToFitFromMidnightOn() throws Exception {
        HomeSteps.loggedIn();
        // The preference is saved before the start, so the main screen reads it when it builds its
        // Fit client.
        PrefUtil.save(RuntimeEnvironment.getApplication(), "isOpenFit", true);
        HomeSteps.bandConnected();
        final MainActivity main = HomeSteps.start();
        TestSupport.idle(2000);
        TestSupport.waitFor(() -> main.getmClient() != null && main.getmClient().isConnected());
        HomeSteps.settle();
        // Updates from the start's own sync are dropped here, after settling, so the count below
        // sees only the new totals.
        Fitness.HistoryApi.clearUpdates();

        HomeSteps.bandTotals(4321, 150);
        // Exactly two updates are expected: one step-count delta and one calories aggregate.
        TestSupport.waitFor(() -> Fitness.HistoryApi.getUpdates().size() == 2);
        // Local midnight of today, which is the start time every update must carry.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int steps = -1;
        float calories = -1;
        for (DataUpdateRequest update : Fitness.HistoryApi.getUpdates()) {
            assertEquals(midnight.getTimeInMillis(), update.getStartTime(TimeUnit.MILLISECONDS));
            // The end time must fall within the last 60 s, meaning the span runs up to now.
            assertTrue(System.currentTimeMillis() - update.getEndTime(TimeUnit.MILLISECONDS) < 60000);
            List<DataPoint> points = update.getDataSet().getDataPoints();
            // Updates are matched by data type. Steps are read as an int and calories as a float,
            // each from the first data point.
            if (update.getDataSet().getDataType() == DataType.TYPE_STEP_COUNT_DELTA) {
                steps = points.get(0).getValue(Field.FIELD_STEPS).asInt();
            } else if (update.getDataSet().getDataType() == DataType.AGGREGATE_CALORIES_EXPENDED) {
                calories = points.get(0).getValue(Field.FIELD_CALORIES).asFloat();
            }
        }
        assertEquals(4321, steps);
        // Calories are floats, so they are compared with a 0.01 tolerance.
        assertEquals(150f, calories, 0.01f);
    }
}
