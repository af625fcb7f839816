/*
 * Checks that saving a step goal from the profile tab reaches the band. setStepGoal opens the goal
 * screen, moves the step seek bar and saves. last scans the band's command log for the newest
 * command of an id. A default band gets the full user profile, built here with the same SDK call
 * for comparison. A band of the ZG SDK type gets only a step target and no profile.
 */
package com.galnelor.zeroner_pro.me;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;
import com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.galnelor.zeroner_pro.TestSupport.tap;
import static com.galnelor.zeroner_pro.me.MeSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Goals set from the profile tab reach the band. */
@RunWith(RobolectricTestRunner.class)
public class BandGoalsTest {

    @Test
    public void newGoalsSendTheUserProfileToTheBand() throws Exception {
        MeSteps.account();
        MainActivity main = MeSteps.logIn();
        MeSteps.bindBand("I6HR");
        View tab = MeSteps.profileTab(main);
        // Clears the log so last() sees only commands written by saving the goal.
        BandStandIn.clearWrittenCommands();

        setStepGoal(main, tab);

        assertEquals("13000", text(tab, R.id.steps_goal));
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // Builds the expected bytes through the same SDK call, with 170, 60, false, the age and
        // 13000.
        byte[] expected = SuperBleSDK.getSDKSendBluetoothCmdImpl(main).setUserProfile(170, 60, false, age, 13000);
        // Polls until a user-profile command shows up in the log.
        TestSupport.waitFor(() -> last(SendBluetoothCmdImpl.CMD_SET_USER_PROFILE) != null);
        assertArrayEquals(expected, last(SendBluetoothCmdImpl.CMD_SET_USER_PROFILE));
    }

    @Test
    public void aZgBandGetsOnlyTheStepGoal() throws Exception {
        MeSteps.account();
        MainActivity main = MeSteps.logIn();
        // The SDK type is switched to ZG before the band is bound.
        SuperBleSDK.createInstance(main).setSDKType(main, SuperBleSDK.SDK_TYPE_ZG);
        MeSteps.bindBand("ZG01");
        View tab = MeSteps.profileTab(main);
        BandStandIn.clearWrittenCommands();

        setStepGoal(main, tab);

        TestSupport.waitFor(() -> last(SendBluetoothCmdImpl.CMD_SET_STEPS_TARGET) != null);
        byte[] steps = last(SendBluetoothCmdImpl.CMD_SET_STEPS_TARGET);
        // The goal sits in the last two bytes, high byte first: 13000 is 0x32C8, so 0x32 then
        // 0xC8; the & 0xff stops 0xC8, negative as a Java byte, from extending its sign.
        assertEquals(13000, ((steps[steps.length - 2] & 0xff) << 8) | (steps[steps.length - 1] & 0xff));
        assertNull(last(SendBluetoothCmdImpl.CMD_SET_USER_PROFILE));
    }

    /** Opens the goal screen from the tab, sets 13000 steps and saves. */
    private static void setStepGoal(MainActivity main, View tab) throws Exception {
        // Taps the goal-setting entry of the tab and opens the activity its intent names.
        Activity goals = TestSupport.open(MeSteps.opens(main, tab.findViewById(R.id.to_goal_setting_1)));
        ((SeekBar) goals.findViewById(R.id.step_seek_bar)).setProgress(20);
        // Finds the save control by its text rather than by id, then taps it.
        tap(TestSupport.withText(goals.getWindow().getDecorView(), goals.getString(R.string.iwown_save)));
    }

    /** The last command of that id written to the band, or null. */
    private static byte[] last(int id) {
        // Every match overwrites the last, so the newest command of the id wins; no match or an
        // empty log gives null.
        byte[] found = null;
        for (byte[] c : BandStandIn.getWrittenCommands()) {
            if (SendBluetoothCmdImpl.commandId(c) == id) {
                found = c;
            }
        }
        return found;
    }
}
