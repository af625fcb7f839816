/*
 * Checks the goal screen that a first login leads to when the account has no goals yet. One test
 * walks through it from start to end: back is refused, a step goal is chosen, and the goals land
 * in UserConfig, the local profile row and the server before the band search opens. The other
 * tests build the screen directly from a saved profile row through goalScreen and read the ends of
 * the seek bars.
 */
package com.galnelor.zeroner_pro.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.accounts.AccountSteps;
import com.galnelor.zeroner_pro.activity.GoalSettingActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.widgets.WithUnitText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galnelor.zeroner_pro.accounts.AccountSteps.EMAIL;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PASSWORD;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The onboarding goals, and the ranges they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GoalSettingTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh install, so no earlier user or profile leaks in.
        AccountSteps.freshInstall();
    }

    @Test
    public void goalsAreSavedAndUploadedThenTheBandSearchOpens() throws Exception {
        Store.Account account = AccountSteps.account(true, false);
        Intent next = AccountSteps.logIn(AccountSteps.loginScreen(), EMAIL, PASSWORD);
        // With this account the login leads to the goal screen.
        assertEquals(GoalSettingActivity.class.getName(), next.getComponent().getClassName());
        Activity goals = TestSupport.open(next);

        // A full back press, down then up, must not close the screen.
        goals.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        goals.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(goals.isFinishing());

        ((SeekBar) goals.findViewById(R.id.step_seek_bar)).setProgress(10);
        // The step bar moves 500 steps a notch from 3000: progress 10 gives 3000 + 10 * 500 =
        // 8000.
        assertEquals("8000", text(goals, R.id.steps_tv));
        click(goals.findViewById(R.id.next_btn));

        assertTrue(TestSupport.nextScreen(goals).getComponent().getClassName().endsWith(".activity.BleSearchAndConnectActivity"));
        assertTrue(goals.isFinishing());
        assertEquals("8000", UserConfig.getInstance().getTaget_step());
        // The weight goal was left alone and stays at 60 kg.
        assertEquals(60f, UserConfig.getInstance().getTargetWeight2(), 0);
        TB_UserProfile row = DataSupport.where("uid=?", "" + account.uid).findFirst(TB_UserProfile.class);
        assertEquals(8000, row.getTarget_step());
        assertEquals(60f, row.getTarget_weight(), 0);
        // The upload is asynchronous; the test waits for UserConfig's isUpGoal flag before reading
        // the server's account.
        TestSupport.waitFor(() -> UserConfig.getInstance().isUpGoal());
        assertEquals(8000, account.goal.target_step);
        assertEquals(60f, account.goal.target_weight, 0);
    }

    @Test
    public void stepsRunFrom3000To20000AndWeightSpansTheBmiBandOrTheWeightOutsideIt() throws Exception {
        Activity goals = goalScreen(170, 60, 0, true);
        SeekBar steps = (SeekBar) goals.findViewById(R.id.step_seek_bar);
        steps.setProgress(0);
        assertEquals("3000", text(goals, R.id.steps_tv));
        steps.setProgress(steps.getMax());
        // 20000 at the bar's maximum, which at 500 a notch is progress 34.
        assertEquals("20000", text(goals, R.id.steps_tv));
        SeekBar weight = (SeekBar) goals.findViewById(R.id.weight_seek_bar);
        weight.setProgress(0);
        assertEquals("53.5", text(goals, R.id.weights_tv));
        weight.setProgress(weight.getMax());
        assertEquals("72.0", text(goals, R.id.weights_tv));

        // At 80 kg, above the 72.0 upper end found for 170 cm, the top of the bar becomes the
        // user's own weight while the bottom stays 53.5.
        goals = goalScreen(170, 80, 0, true);
        weight = (SeekBar) goals.findViewById(R.id.weight_seek_bar);
        weight.setProgress(0);
        assertEquals("53.5", text(goals, R.id.weights_tv));
        weight.setProgress(weight.getMax());
        assertEquals("80.0", text(goals, R.id.weights_tv));
    }

    @Test
    public void aWeightOf0BecomesSixtyKgOr120Lb() throws Exception {
        assertEquals("60.0", text(goalScreen(170, 0, 0, true), R.id.weights_tv));
        // With is_kg 0 the default is shown in pounds.
        assertEquals("120", text(goalScreen(170, 0, 0, false), R.id.weights_tv));
    }

    /** The goal screen for a user whose saved profile has this height (cm) and weight (kg, lb). */
    private static Activity goalScreen(float height, float kg, int lbs, boolean isKg) throws Exception {
        // The current UID is set to one lone profile row, so the screen reads exactly the height,
        // weight and unit given here.
        long uid = 100001;
        UserConfig.getInstance().setNewUID(uid);
        UserConfig.getInstance().save();
        // Earlier rows are removed so the screen's lookup can find no other.
        DataSupport.deleteAll(TB_UserProfile.class);
        TB_UserProfile row = new TB_UserProfile();
        row.setUid(uid);
        row.setHeight(height);
        row.setWeight(kg);
        row.setWeight_lbs(lbs);
        row.setIs_kg(isKg ? 1 : 0);
        row.save();
        // The screen is started directly, without going through login.
        return TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), GoalSettingActivity.class));
    }

    /**
     * Reads the number part of a WithUnitText; MyGoalSettingTest shares this helper.
     */
    static String text(Activity screen, int id) {
        return ((WithUnitText) screen.findViewById(id)).getNumText();
    }
}
