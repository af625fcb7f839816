/*
 * Goes from the onboarding goals to the band search screen, then checks the scan, the list of
 * found bands, pairing and the move to the main screen. Scanning at first sets SDK type 2. After
 * pairing, the type follows the band's name, and a band whose name starts with XXX gets it from a
 * dialog instead. Other tests cover Bluetooth off, a scan that finds nothing, a band that never
 * answers and skipping. A last test calls getSDKTypeByDeviceName directly, with the built-in name
 * prefixes and with a category list saved in preferences.
 */
package com.galnelor.zeroner_pro.band;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.BleSearchAndConnectActivity;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.fragment.DeviceListFragment;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;
import com.zeroner.blemidautumn.bluetooth.BleFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first pairing after the onboarding goals, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class FirstPairingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BandSteps.signedIn();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dropReceivers();
    }

    @Test
    public void aFoundBandIsPairedAfterTheGoalsAndMainOpens() throws Exception {
        BandStandIn.addBand("Band 12", "AA:BB:CC:DD:EE:01");
        BandStandIn.addBand("Other", "AA:BB:CC:DD:EE:02");
        // Of three bands in reach, only Band 12 is listed: one named Other and one with no name
        // are left out.
        BandStandIn.addBand(null, "AA:BB:CC:DD:EE:03");
        BleSearchAndConnectActivity search = BandSteps.searchScreen();

        BandSteps.searchBands(search, 4);
        assertEquals(2, BleFactory.readSdkType(app));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_complete_ll).getVisibility());
        ListView found = (ListView) search.findViewById(R.id.search_result_lv);
        assertEquals(1, found.getAdapter().getCount());
        BandSteps.row(found, 0).performClick();
        TestSupport.idle(1000);

        // After pairing, the SDK type becomes 1, the type that getSDKTypeByDeviceName gives a name
        // starting with band.
        assertEquals(1, BleFactory.readSdkType(app));
        assertEquals("Band 12", UserConfig.getInstance().getDerviceName());
        assertEquals("AA:BB:CC:DD:EE:01", UserConfig.getInstance().getDerviceAddress());
        assertTrue(BluetoothUtil.isConnected());
        // The main screen is started and the search screen finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void aBandNamedXXXIsListedLastAndAsksForItsCategory() throws Exception {
        BandStandIn.addBand("XXX-1", "AA:BB:CC:DD:EE:09");
        BandStandIn.addBand("Watch 3", "AA:BB:CC:DD:EE:05");
        BleSearchAndConnectActivity search = BandSteps.searchScreen();
        BandSteps.searchBands(search, 4);

        ListView found = (ListView) search.findViewById(R.id.search_result_lv);
        assertEquals(2, found.getAdapter().getCount());
        View last = BandSteps.row(found, 1);
        assertEquals("XXX-1", BandSteps.text(last.findViewById(R.id.device_tv)));
        last.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 2 in the category dialog gives SDK type 3.
        shadowOf(ask).clickOnItem(2);
        TestSupport.idle(1000);

        assertEquals(3, BleFactory.readSdkType(app));
        assertEquals("AA:BB:CC:DD:EE:09", UserConfig.getInstance().getDerviceAddress());
        assertTrue(BluetoothUtil.isConnected());
    }

    @Test
    public void bluetoothOffAsksForItNothingFoundIn10sOffersSkipAndASilentBandFailsAfter20s() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BleSearchAndConnectActivity search = BandSteps.searchScreen();
        // With Bluetooth off, the search screen asks the system to turn it on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(search).getNextStartedActivityForResult().intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        BandSteps.searchBands(search, 9);
        // The no-results panel is still hidden after 9 seconds of scanning and shows by 11
        // seconds.
        assertEquals(View.GONE, search.findViewById(R.id.no_search_rl).getVisibility());
        TestSupport.idle(2000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_search_rl).getVisibility());

        BandStandIn.addBand("Band 12", "AA:BB:CC:DD:EE:01");
        search.findViewById(R.id.again_btn).performClick();
        TestSupport.idle(4000);
        // The band is found in the 4-second scan, then taken out of reach before it is tapped, so
        // the connect never gets an answer.
        BandStandIn.removeBand("AA:BB:CC:DD:EE:01");
        BandSteps.row(search.findViewById(R.id.search_result_lv), 0).performClick();
        TestSupport.idle(19000);
        assertEquals(View.GONE, search.findViewById(R.id.connect_again_btn).getVisibility());
        TestSupport.idle(2000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.connect_again_btn).getVisibility());
        // After about 20 seconds the retry button shows and the loading text reads the failure.
        assertEquals(search.getString(R.string.connect_failed), BandSteps.text(search.findViewById(R.id.loading_tv)));
        assertFalse(BluetoothUtil.isConnected());

        BandSteps.tapText(search.getWindow().getDecorView(), search.getString(R.string.guide_btn_skip));
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void bandNamesTakeTheTypeOfTheCategoryTheyStartWithIgnoringCase() {
        // Name prefixes are matched ignoring case: band gives 1, watch 2, zg 3. A name with no
        // known prefix, or a null name, gives -1.
        assertEquals(1, DeviceListFragment.getSDKTypeByDeviceName(2, "band 12"));
        assertEquals(2, DeviceListFragment.getSDKTypeByDeviceName(2, "WATCH3"));
        assertEquals(3, DeviceListFragment.getSDKTypeByDeviceName(2, "ZG-07"));
        assertEquals(-1, DeviceListFragment.getSDKTypeByDeviceName(2, "My Band"));
        assertEquals(-1, DeviceListFragment.getSDKTypeByDeviceName(2, null));

        // A category list saved in preferences makes My a known prefix with SDK type 2. Band 12
        // then gives -1, so the saved list replaces the built-in prefixes instead of adding to
        // them.
        PrefUtil.save(app, "APP_SDK_UPDATE_Content", "{\"data\":[{\"categoryname\":\"My\",\"sdktype\":2}]}");
        assertEquals(2, DeviceListFragment.getSDKTypeByDeviceName(2, "My Band"));
        assertEquals(-1, DeviceListFragment.getSDKTypeByDeviceName(2, "Band 12"));
    }
}
