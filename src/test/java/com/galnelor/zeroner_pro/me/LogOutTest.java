/*
 * Tests logging out from the profile tab with a bound band and Google Fit on. It checks that the
 * exit button starts the login activity and finishes the main one. It also checks that the band
 * link, binding, login state, password and Fit flag are cleared, and that the next app start lands
 * on login.
 */
package com.galnelor.zeroner_pro.me;

import android.content.Intent;
import android.view.View;

import com.galnelor.zeroner_pro.AppStartTest;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.Login_activity2;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging out from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Test
    public void logOutDropsTheBandAndTheAccountAndTheNextStartGoesToLogin() throws Exception {
        MeSteps.account();
        MainActivity main = MeSteps.logIn();
        MeSteps.bindBand("I6HR");
        View tab = MeSteps.profileTab(main);
        TestSupport.tap(tab.findViewById(R.id.check_switch_view));   // Google Fit on

        // opens taps the exit button and returns the intent it started.
        Intent next = MeSteps.opens(main, tab.findViewById(R.id.my_exit_btn));

        assertEquals(Login_activity2.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The band is disconnected, the SDK holds no wristband and the unbind flag is set.
        assertFalse(BluetoothUtil.isConnected());
        assertNull(SuperBleSDK.createInstance(null).getWristBand());
        assertTrue(BluetoothUtil.isUnbind());
        assertFalse(V3_userConfig.getInstance(main).isLoginSuccess());
        // The password counts as cleared when it is either null or empty.
        assertTrue(UserConfig.getInstance().getPassword() == null || UserConfig.getInstance().getPassword().isEmpty());
        assertFalse(PrefUtil.getBoolean(main, "isOpenFit"));
        // A fresh app start now goes to the login activity.
        assertEquals(Login_activity2.class, AppStartTest.start().getClass());
    }
}
