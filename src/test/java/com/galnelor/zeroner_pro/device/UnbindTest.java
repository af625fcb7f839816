/*
 * Tests of the unbind button on the device tab, starting from a connected, bound band. In the
 * normal case the band receives one `CMD_UNBIND`, the link is dropped and the stored band is
 * forgotten. When the command never leaves the queue, the app still keeps the link for 4 seconds
 * and lets it go at 5 seconds. `assertUnbound` reloads `UserConfig` and checks the cleared
 * address, name and battery level, an SDK type of 0, and the device list shown in place of the
 * band's page.
 */
package com.galnelor.zeroner_pro.device;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;
import com.zeroner.blemidautumn.bluetooth.BleFactory;
import com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.device.DeviceSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Unbinding the band from the device tab. */
@RunWith(RobolectricTestRunner.class)
public class UnbindTest {

    @Test
    public void theBandIsToldAndForgottenAndTheTabTurnsToTheDeviceList() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(1, 16, 17);
        // Clears the commands written during setup, so exactly one unbind is counted.
        BandStandIn.clearWrittenCommands();

        tap(main.findViewById(R.id.unbind_bottom_btn));

        assertEquals(1, DeviceSteps.written(SendBluetoothCmdImpl.CMD_UNBIND).size());
        assertFalse(BluetoothUtil.isConnected());
        assertUnbound(main);
    }

    @Test
    public void aBandThatKeepsTheLinkIsLetGoAfter5Seconds() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(1, 16, 17);

        main.findViewById(R.id.unbind_bottom_btn).performClick();
        BackgroundThreadManager.getInstance().clearQueue();   // the unbind command never reaches the band
        // After 4 of the 5 seconds, the link and the unbind button are still there.
        TestSupport.idle(4000);
        assertTrue(BluetoothUtil.isConnected());
        assertTrue(main.findViewById(R.id.unbind_bottom_btn).isShown());

        // The fifth second passes and the band is released, even though it never heard the unbind.
        TestSupport.idle(1000);
        assertFalse(BluetoothUtil.isConnected());
        assertUnbound(main);
    }

    private static void assertUnbound(MainActivity main) {
        // Reloads from storage, so the checks see what was saved rather than the in-memory config.
        UserConfig.setInstance(null);
        assertEquals("", UserConfig.getInstance().getDerviceAddress());
        assertEquals("", UserConfig.getInstance().getDerviceName());
        assertNull(UserConfig.getInstance().getPower());
        assertEquals(0, BleFactory.readSdkType(main));
        assertTrue(main.findViewById(R.id.device_list_rv).isShown());
    }
}
