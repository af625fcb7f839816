/*
 * Covers two paths from the main screen's device tab. In the first, a user who skipped pairing
 * picks a device class, scans for five seconds and links the first band found. In the second, a
 * paired band drops its link and goes out of reach: the reconnect shows its retry button only
 * after about 20 seconds, and links once the band is back. BandStandIn plays the bands in reach,
 * and an EventBus subscriber counts the EventDevice posts the linking raises.
 */
package com.galnelor.zeroner_pro.band;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.BleSearchAndConnectActivity;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.homedata.data.EventDevice;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;
import com.zeroner.blemidautumn.bluetooth.BleFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching and reconnecting from MainActivity's device tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabSearchTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DeviceEvents events = new DeviceEvents();

    @Before
    public void setUp() throws Exception {
        BandSteps.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dropReceivers();
    }

    @Test
    public void aUserWhoSkippedPairingSearchesFromTheDeviceTabAndTheBandLinks() throws Exception {
        BleSearchAndConnectActivity search = BandSteps.searchScreen();
        BandSteps.tapText(search.getWindow().getDecorView(), search.getString(R.string.guide_btn_skip));
        // The main screen is opened from the intent that skipping started on the search screen.
        MainActivity main = (MainActivity) TestSupport.open(shadowOf(search).getNextStartedActivity());
        EventBus.getDefault().register(events);
        BandStandIn.addBand("XXX-9", "AA:BB:CC:DD:EE:09");
        // Two bands are in reach; the one named with XXX is listed second.
        BandStandIn.addBand("Watch 3", "AA:BB:CC:DD:EE:05");

        main.findViewById(R.id.buttom_device).performClick();
        TestSupport.idle(1000);
        BandSteps.row(main.findViewById(R.id.device_list_rv), 0).performClick();
        // Tapping the first device class sets SDK type 2 before the scan starts.
        assertEquals(2, BleFactory.readSdkType(app));
        TestSupport.idle(5000);
        RecyclerView found = (RecyclerView) main.findViewById(R.id.search_result_lv);
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_complete_ll).getVisibility());
        // Both bands are listed once the five-second scan completes.
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals("XXX-9", BandSteps.text(BandSteps.row(found, 1).findViewById(R.id.device_tv)));
        // Row 0 is Watch 3, which links at once with SDK type 2 and model type 1.
        BandSteps.row(found, 0).performClick();
        TestSupport.idle(1000);

        assertTrue(BluetoothUtil.isConnected());
        assertEquals("AA:BB:CC:DD:EE:05", UserConfig.getInstance().getDerviceAddress());
        assertEquals(2, BleFactory.readSdkType(app));
        assertEquals(1, UserConfig.getInstance().getModelType());
        assertTrue(events.devices > 0);
    }

    @Test
    public void aBoundBandOutOfReachIsWaitedFor20sThenLinksOnRetry() throws Exception {
        BleSearchAndConnectActivity search = BandSteps.pair("Band 1", "AA:BB:CC:DD:EE:11");
        MainActivity main = (MainActivity) TestSupport.open(shadowOf(search).getNextStartedActivity());
        EventBus.getDefault().register(events);
        // The band leaves reach and its link drops, so the reconnect below cannot find it.
        BandStandIn.removeBand("AA:BB:CC:DD:EE:11");
        BandStandIn.dropLink();
        TestSupport.idle(1000);

        main.findViewById(R.id.buttom_device).performClick();
        TestSupport.idle(1000);
        main.findViewById(R.id.reconnect_btn).performClick();
        // At 19 seconds the retry button is still hidden; by 21 seconds it shows, so the wait
        // lasts about 20 seconds.
        TestSupport.idle(19000);
        assertEquals(View.GONE, main.findViewById(R.id.connect_again_btn).getVisibility());
        TestSupport.idle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.connect_again_btn).getVisibility());
        assertFalse(BluetoothUtil.isConnected());

        BandStandIn.addBand("Band 1", "AA:BB:CC:DD:EE:11");
        // With the band back in reach, the retry links within a second.
        main.findViewById(R.id.connect_again_btn).performClick();
        TestSupport.idle(1000);
        assertTrue(BluetoothUtil.isConnected());
        assertTrue(events.devices > 0);
    }

    /** Counts the EventDevice posts. */
    public static class DeviceEvents {
        /**
         * Counts the EventDevice posts received.
         */
        int devices;

        @Subscribe
        public void on(EventDevice event) {
            devices++;
        }
    }
}
