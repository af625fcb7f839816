/*
 * Exercises the hidden debug switch: taps are counted on the login screen's welcome view, and five
 * of them within two seconds turn debug on. Four taps, then a wall-clock pause of 2.3 s and one
 * more tap, must leave debug off. Four further taps must turn it on, set the app and band flags in
 * V3_userConfig and show the open_debug toast.
 */
package com.galnelor.zeroner_pro.accounts;

import android.app.Activity;
import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hidden debug switch on the login screen's welcome text. */
@RunWith(RobolectricTestRunner.class)
public class DebugSwitchTest {

    @Before
    public void setUp() throws Exception {
        AccountSteps.freshInstall();
    }

    @After
    public void tearDown() {
        // These static flags outlive the test in the same process; resetting them keeps debug mode
        // out of later tests.
        Constants.Debug.DEBUG = false;
        Constants.Debug.flag = false;
        com.zeroner.blemidautumn.Constants.Debug.DEBUG = false;
    }

    @Test
    public void fiveTapsWithinTwoSecondsTurnDebugOn() throws Exception {
        Activity login = AccountSteps.loginScreen();
        View welcome = login.findViewById(R.id.welcome);
        tap(welcome, 4);
        // This is a real sleep, not the looper's clock; 2.3 s is past the two-second window, so
        // the first four taps fall out of it.
        Thread.sleep(2300);
        // This is the fifth tap in total, but only the first one of a new window.
        tap(welcome, 1);
        assertFalse(Constants.Debug.DEBUG);

        // Together with the tap after the pause, these make five taps within two seconds.
        tap(welcome, 4);
        assertTrue(Constants.Debug.DEBUG);
        assertTrue(Constants.Debug.flag);
        assertTrue(com.zeroner.blemidautumn.Constants.Debug.DEBUG);
        assertTrue(V3_userConfig.getInstance(login).isAppFlag());
        assertTrue(V3_userConfig.getInstance(login).isBleFlag());
        assertEquals(login.getString(R.string.open_debug), ShadowToast.getTextOfLatestToast());
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            // Each click idles the main looper before the next one, as happens between two taps of
            // a finger.
            click(view);
        }
    }
}
