/*
 * Checks the GPS run screen against one stored run. setUp saves a ten-minute, 1500 m run record
 * and six location fixes, linked to it by its start time. Each test opens GpsRunActivity on that
 * start time and reads the map track, the summary row and the chart tab. The fixes step due north
 * along one meridian, so their spacing is exact metres and the per-minute paces can be worked out
 * by hand. A test that needs more fixes adds them before opening the screen.
 */
package com.galnelor.zeroner_pro.sport;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.gps.activity.GpsRunActivity;
import com.galnelor.zeroner_pro.gps.data.TB_location;
import com.galnelor.zeroner_pro.gps.data.TB_location_history;
import com.galnelor.zeroner_pro.history.view.DlineView.DLineChartView;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.widgets.WithUnitText;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.sport.SportSteps.UID;
import static com.galnelor.zeroner_pro.sport.SportSteps.text;
import static org.junit.Assert.assertEquals;

/**
 * A run the phone tracked by GPS. Nothing in the app opens its screen, so it is
 * opened by the intent GpsRunActivity.newIntent builds.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsRunTest {

    /**
     * Unix seconds of yesterday at 08:00. The run record and every fix use it as their time_id,
     * which is how the fixes belong to the run.
     */
    private long start;
    /**
     * Latitude of the last fix in degrees. JUnit makes a fresh instance per test, so every test
     * starts again from 52.
     */
    private double lat = 52;

    @Before
    public void setUp() throws Exception {
        SportSteps.signedIn();
        start = SportSteps.at(SportSteps.yesterday(), 8 * 60);
        TB_location_history run = new TB_location_history();
        run.setUid(UID);
        run.setTime_id(start);
        run.setEnd_time(start + 600);
        run.setTime(600);
        run.setDistance(1500);
        run.setCalorie(90);
        run.save();
        // Fixes every 30 s: 96 m in the first minute, 200 m in the second, then 75 m in half a minute.
        int[] metres = {0, 48, 48, 100, 100, 75};
        // Fix i lands at 30·i seconds, so the six fixes span 0 to 150 s.
        for (int i = 0; i < metres.length; i++) {
            fix(30 * i, metres[i]);
        }
    }

    /** A fix seconds after the start, metres north of the last one. */
    private void fix(int seconds, int metres) {
        float[] out = new float[1];
        // Finds the metres covered by 0.01 degree of latitude here. Dividing by it turns the
        // metres wanted into degrees north.
        Location.distanceBetween(52, 4.9, 52.01, 4.9, out);
        lat += metres * 0.01 / out[0];
        TB_location fix = new TB_location();
        fix.setUid(UID);
        // time_id ties the fix to the run, while time is the fix's own moment.
        fix.setTime_id(start);
        fix.setTime(start + seconds);
        fix.setLat(lat);
        fix.setLon(4.9);
        fix.save();
    }

    @After
    public void tearDown() throws Exception {
        SportSteps.tearDown();
    }

    @Test
    public void aRunShowsItsTrackSummaryAndPerMinutePace() throws Exception {
        // The last argument is 0 here and 1 in the ride test, which shows no step figures.
        Activity run = TestSupport.open(GpsRunActivity.newIntent(SportSteps.app(), start, 0));

        final GoogleMap map = ((MapView) run.findViewById(R.id.map_view)).getMap();
        // The map fills in later, so the test waits for the single polyline before counting its
        // points.
        TestSupport.until("the track", () -> map.getPolylines().size() == 1);
        // One point per saved fix.
        assertEquals(6, map.getPolylines().get(0).getPoints().size());
        // 1500 m in 600 s is 400 s per km, shown as 6'40'', and 9.0 km/h. 1685 steps over ten
        // minutes give 168 per minute, and 1500 m / 1685 steps ≈ 0.89 m gives the 89 stride.
        assertEquals("1.5|00:10:00|90.0|6'40''|9.0|--|1685|89|168", summary(run));

        TestSupport.tap(run.findViewById(R.id.run_tab_chart));
        DLineChartView pace = (DLineChartView) run.findViewById(R.id.dlcv_pace);
        // Three points, one per started minute of fixes: 96, 200 and 75 m.
        assertEquals(3, pace.getDatas().size());
        // The fastest minute, 200 m, is 12 km/h, the chart's top value.
        assertEquals(12, pace.getMaxRealYValue());
        // The same 200 m minute as pace: 1000 / 200 = 5 minutes per km.
        assertEquals("5'0''", text(run, R.id.tv_fastest_value));
        assertEquals("184", text(run, R.id.tv_rate_avg_value));
    }

    /** Four minutes without a fix: their 675 m are paced and stepped per minute. */
    @Test
    public void aGapBetweenFixesIsPacedPerMinute() throws Exception {
        // A seventh fix 240 s after the last one (150 s → 390 s), 600 m further north.
        fix(390, 600);
        Activity run = TestSupport.open(GpsRunActivity.newIntent(SportSteps.app(), start, 0));

        TestSupport.tap(run.findViewById(R.id.run_tab_chart));
        // The fastest pace stays 5'0'', so none of the gap's minutes beats 200 m.
        assertEquals("5'0''|249", text(run, R.id.tv_fastest_value) + "|" + text(run, R.id.tv_max_value));
    }

    /** Miles: the distance in mi and the pace per mile from the metres; cycling: no steps. */
    @Test
    public void aRideInMilesHasPacePerMileAndNoSteps() throws Exception {
        // Unit 2 switches the profile to miles, as the mi unit asserted below shows.
        UserConfig.getInstance().setProfileUnit(2);
        UserConfig.getInstance().save();
        Activity run = TestSupport.open(GpsRunActivity.newIntent(SportSteps.app(), start, 1));

        // 1500 m is 0.932 mi, shown as 0.9. 600 s / 0.932 mi ≈ 644 s gives 10'43'' per mile, and
        // 0.932 mi × 6 ≈ 5.6 mph. Steps, stride and rate show -- for the ride.
        assertEquals("0.9|00:10:00|90.0|10'43''|5.6|--|--|--|--", summary(run));
        assertEquals("mi", ((TextView) ((WithUnitText) run.findViewById(R.id.distance_tv)).getChildAt(1)).getText().toString());
        assertEquals(View.GONE, run.findViewById(R.id.dlcv_rate).getVisibility());
        TestSupport.tap(run.findViewById(R.id.run_tab_chart));
        // The 200 m minute per mile: 1609.344 / 200 ≈ 8.05 min, shown as 8'3''.
        assertEquals("8'3''", text(run, R.id.tv_fastest_value));
    }

    private static String summary(Activity run) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.distance_tv, R.id.time, R.id.cal_tv, R.id.pace_tv, R.id.speed_tv, R.id.heart_rate_tv,
                R.id.total_steps_tv, R.id.stride_tv, R.id.rate_tv}) {
            View v = run.findViewById(id);
            // WithUnitText fields are read by their number alone, so the unit text stays out of
            // the summary.
            s.append(s.length() > 0 ? "|" : "").append(v instanceof WithUnitText ? ((WithUnitText) v).getNumText() : text(run, id));
        }
        return s.toString();
    }
}
