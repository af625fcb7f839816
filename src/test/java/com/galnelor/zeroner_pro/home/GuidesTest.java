/*
 * Tests the two dialogs a new user meets on the home screen, each dismissed by a tap on its root
 * view. The test checks that tapping the first opens the second, that UserConfig records guide
 * type 2, and that a later start shows no dialog at all.
 */
package com.galnelor.zeroner_pro.home;

import android.app.Dialog;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.homedata.view.HomeGuide2Dialog;
import com.galnelor.zeroner_pro.homedata.view.HomeGuideDialog;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galnelor.zeroner_pro.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The two home guides a new user sees once. */
@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void aNewUserIsGuidedOnceThroughBothHomeGuides() throws Exception {
        HomeSteps.loggedIn();
        HomeSteps.start();
        // loggedIn sets the first-start flag, so the start opens the first guide right away.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof HomeGuideDialog && first.isShowing());

        tap(first.findViewById(R.id.home_guide_root));
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof HomeGuide2Dialog && second.isShowing());
        tap(second.findViewById(R.id.home_guide2_root));
        assertFalse(second.isShowing());
        // Guide type 2 is what marks both guides as seen.
        assertEquals(2, UserConfig.getInstance().getGuideType());

        // The count of shown dialogs before the second start is kept, so any new dialog would
        // raise it.
        int shown = ShadowDialog.getShownDialogs().size();
        HomeSteps.start();                                // the next start shows no guide
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
