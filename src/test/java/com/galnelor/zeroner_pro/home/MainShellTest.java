/*
 * Robolectric tests of the main screen, driven through HomeSteps helpers. One test walks the
 * bottom-bar tabs, checking which fragment fills fl_content and whether the bar group shows, then
 * presses Back twice. The other creates the activity from a saved Bundle that carries the conflict
 * flag and expects it to finish. Both tests share the back and assertShown helpers.
 */
package com.galnelor.zeroner_pro.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.fragment.DeviceListFragment;
import com.galnelor.zeroner_pro.fragment.DeviceSettingFragment;
import com.galnelor.zeroner_pro.homedata.fragment.HomeDataFragment;
import com.galnelor.zeroner_pro.profile.ProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.galnelor.zeroner_pro.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's bottom bar and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * JUnit runs this after every test, failed ones included, so each test here starts from what
     * HomeSteps.tearDown leaves.
     */
    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void theBottomBarSwapsTheTabsAndASecondBackWithin2sMovesTheAppBack() throws Exception {
        HomeSteps.loggedIn();
        MainActivity main = HomeSteps.start();
        // Runs one simulated second of queued work, so the first tab is in place before the checks
        // below.
        TestSupport.idle(1000);
        assertShown(main, HomeDataFragment.class);
        assertNull(shadowOf(main).getLastRequestedPermission());   // only a start right after login asks

        tap(main.findViewById(R.id.buttom_my));
        assertShown(main, ProfileFragment.class);
        tap(main.findViewById(R.id.buttom_device));                 // no band yet: the device list, without the bar
        assertShown(main, DeviceListFragment.class);
        assertEquals(View.GONE, main.findViewById(R.id.buttom_bar_group).getVisibility());
        HomeSteps.bandConnected();                                  // a band links meanwhile: its settings, with the bar
        assertShown(main, DeviceSettingFragment.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttom_bar_group).getVisibility());
        tap(main.findViewById(R.id.buttom_chat));
        assertShown(main, HomeDataFragment.class);

        // The first Back only shows the toast and keeps the task in front.
        back(main);
        assertEquals(main.getString(R.string.into_the_background), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
        // The second Back comes with no clock advance after the first, so it falls inside the
        // window and moves the task back.
        back(main);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // Moving back does not finish the activity; it stays alive behind the launcher.
        assertFalse(main.isFinishing());
    }

    /** A screen the system restores after the account was signed in elsewhere closes at once, and cleanly. */
    @Test
    public void aScreenRestoredAfterAConflictClosesWithoutUndoingWhatItNeverSetUp() throws Exception {
        HomeSteps.loggedIn();
        // The Bundle stands for the state the system hands to onCreate on restore, with the
        // conflict flag set.
        Bundle saved = new Bundle();
        saved.putBoolean("isConflict", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).create(saved);
        // The activity is already finishing right after create, before start or resume run.
        assertTrue(main.get().isFinishing());
        // Destroy runs the teardown path on an activity that only got through create; the test
        // fails if that throws.
        main.destroy();
    }

    /**
     * A down event followed by an up event, as a real key press delivers them; idle(0) then runs
     * only what is queued now, without moving the clock.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle(0);
    }

    /** The fragment showing in fl_content is the one of this class, and only it. */
    private static void assertShown(MainActivity main, Class<?> tab) {
        // Collects every fragment that is added, not hidden and sits in fl_content; a tab that is
        // hidden but still added is skipped.
        List<Class<?>> shown = new ArrayList<Class<?>>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.fl_content) {
                shown.add(f.getClass());
            }
        }
        // Comparing with a one-item list fails on an empty result, on a second visible fragment,
        // and on the wrong class.
        assertEquals(Collections.<Class<?>>singletonList(tab), shown);
    }
}
