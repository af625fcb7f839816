/*
 * Tests the Google Fit switch on the profile tab. With Play services present, one tap turns the
 * isOpenFit preference on and connects the activity's client. A second tap turns it off and makes
 * one more disable call. With Play services missing, opening the tab clears the saved preference,
 * and a tap shows a dialog without creating a client.
 */
package com.galnelor.zeroner_pro.me;

import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.util.PrefUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.Fitness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galnelor.zeroner_pro.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Google Fit switch of the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {

    /**
     * JUnit runs this after every test, so a test that removes Play services cannot leave them
     * off.
     */
    @After
    public void playServicesBack() {
        GoogleApiAvailability.setAvailability(ConnectionResult.SUCCESS);   // process-wide: the tests after this one have them
    }

    @Test
    public void theSwitchConnectsFitAndThenDisablesIt() throws Exception {
        MeSteps.account();
        final MainActivity main = MeSteps.logIn();
        View fit = MeSteps.profileTab(main).findViewById(R.id.check_switch_view);

        // The first tap turns Fit on; the client then connects asynchronously, hence the wait.
        tap(fit);
        assertTrue(PrefUtil.getBoolean(main, "isOpenFit"));
        TestSupport.waitFor(() -> main.getmClient() != null && main.getmClient().isConnected());

        // The disable count is taken just before the second tap, so only the growth from that tap
        // is checked.
        int disabled = Fitness.ConfigApi.getDisableCount();
        tap(fit);
        assertFalse(PrefUtil.getBoolean(main, "isOpenFit"));
        assertEquals(disabled + 1, Fitness.ConfigApi.getDisableCount());
    }

    @Test
    public void withoutPlayServicesTheSwitchIsForcedOff() throws Exception {
        MeSteps.account();
        MainActivity main = MeSteps.logIn();
        PrefUtil.save(main, "isOpenFit", true);   // turned on while Play services were there
        // Play services go missing before the tab is opened, so opening it is what clears the
        // saved true.
        GoogleApiAvailability.setAvailability(ConnectionResult.SERVICE_MISSING);
        View fit = MeSteps.profileTab(main).findViewById(R.id.check_switch_view);
        assertFalse(PrefUtil.getBoolean(main, "isOpenFit"));

        // A tap now only shows a dialog; the preference stays off and no client is created.
        tap(fit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PrefUtil.getBoolean(main, "isOpenFit"));
        assertNull(main.getmClient());
    }
}
