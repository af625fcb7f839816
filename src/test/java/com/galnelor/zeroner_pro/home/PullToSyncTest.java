/*
 * Tests pulling the home screen down. With a band linked, a pull writes the battery and
 * stored-data-info commands. Band reports fed back through HomeSteps.band then drive the sync
 * progress text, the success text and the step card, and the sync layout hides a second later.
 * Without a band, a pull shows a toast and leaves the refresh control enabled.
 */
package com.galnelor.zeroner_pro.home;

import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static com.galnelor.zeroner_pro.home.HomeSteps.drawn;
import static com.galnelor.zeroner_pro.home.HomeSteps.text;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_GET_BATTERY;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_GET_STORED_DATA_INFO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pulling the home screen down syncs the band. */
@RunWith(RobolectricTestRunner.class)
public class PullToSyncTest {

    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void aPullSyncsTheBandShowingItsProgressAndTheDataLandsOnTheCards() throws Exception {
        HomeSteps.loggedIn();
        HomeSteps.bandConnected();
        MainActivity main = HomeSteps.start();
        TestSupport.idle(25000);                              // the sync the link started has ended
        UserConfig.getInstance().setModelType(1);        // as the band's 0x00 report left it
        final View home = HomeSteps.home(main).getView();
        // Clears the band's command log so the first two entries after the pull are the ones the
        // pull wrote.
        BandStandIn.clearWrittenCommands();

        HomeSteps.pull(home.findViewById(R.id.home_refresh));
        TestSupport.idle(3000);
        // Only the first two commands are checked, in order; whatever follows them is not.
        assertEquals(Arrays.asList(CMD_GET_BATTERY, CMD_GET_STORED_DATA_INFO), BandStandIn.getWrittenCommandIds().subList(0, 2));

        Calendar c = Calendar.getInstance();
        // The records are dated today; MONTH is zero-based in Calendar, hence the +1 (March gives
        // "month":3).
        String date = "\"year\":" + c.get(Calendar.YEAR) + ",\"month\":" + (c.get(Calendar.MONTH) + 1) + ",\"day\":" + c.get(Calendar.DAY_OF_MONTH);
        // The 0x08 report announces one stored-data entry of type 40 spanning indexes 0 to 2.
        HomeSteps.band(0x08, "{\"infoList\":[{\"type\":40,\"start_index\":0,\"end_index\":2,\"max_range\":100}]}");
        HomeSteps.band(0x28, "{\"type\":2,\"index\":1,\"last\":false,\"data\":{" + date + ",\"sport_type\":1,"
                + "\"start_time\":480,\"end_time\":510,\"steps\":3000,\"distance\":2000,\"calorie\":100,\"activity\":30}}");
        // After record 1 of 2 with last false, the layout shows 50 percent and "(1/2 days)".
        assertEquals(View.VISIBLE, home.findViewById(R.id.synchronous_layout).getVisibility());
        assertEquals(main.getString(R.string.sync_progress, 50) + "(1/2 days)", text(home, R.id.synchronous_txt));

        HomeSteps.band(0x28, "{\"type\":2,\"index\":2,\"last\":true,\"data\":{" + date + ",\"sport_type\":1,"
                + "\"start_time\":600,\"end_time\":630,\"steps\":1321,\"distance\":900,\"calorie\":50,\"activity\":30}}");
        // The totals match the two records: 3000 + 1321 = 4321 steps and 100 + 50 = 150 kcal.
        HomeSteps.bandTotals(4321, 150);
        assertEquals(main.getString(R.string.sync_success), text(home, R.id.synchronous_txt));
        final View steps = home.findViewById(R.id.home_stepview);
        // Polls the text the step view has drawn until it includes the new total.
        TestSupport.waitFor(() -> drawn(steps).contains("4321"));
        // One more second passes before the sync layout is checked as hidden again.
        TestSupport.idle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.synchronous_layout).getVisibility());
    }

    @Test
    public void aPullWithoutABandSaysSoAndLeavesThePullUsable() throws Exception {
        HomeSteps.loggedIn();
        MainActivity main = HomeSteps.start();
        View refresh = HomeSteps.home(main).getView().findViewById(R.id.home_refresh);

        HomeSteps.pull(refresh);
        assertEquals(main.getString(R.string.no_device_client), ShadowToast.getTextOfLatestToast());
        assertTrue(refresh.isEnabled());
    }
}
