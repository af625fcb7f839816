/*
 * Checks the goal editor that is opened after login, for an account that already has goals. setUp
 * logs in, and each test then opens the screen directly from an intent. A save must store the step
 * goal in UserConfig and the local row, upload both goals, and post an EventBusMyMsg that Heard
 * catches on the default bus. A step goal that is not a number must not stop the screen from
 * opening.
 */
package com.galnelor.zeroner_pro.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.accounts.AccountSteps;
import com.galnelor.zeroner_pro.activity.my.MyGoalSettingActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventBusMyMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galnelor.zeroner_pro.TestSupport.withText;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.EMAIL;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PASSWORD;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static com.galnelor.zeroner_pro.profile.GoalSettingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing the goals later (the screen the profile tab opens), after logging in. */
@RunWith(RobolectricTestRunner.class)
public class MyGoalSettingTest {

    /**
     * The backend's account, read after a save to see what was uploaded.
     */
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        AccountSteps.freshInstall();
        account = AccountSteps.account(true, true);
        AccountSteps.logIn(AccountSteps.loginScreen(), EMAIL, PASSWORD);
    }

    @Test
    public void savedGoalsAreStoredUploadedAndAnnounced() throws Exception {
        // Registered before the screen opens, so the event posted on save is heard.
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        Activity edit = editScreen();
        ((SeekBar) edit.findViewById(R.id.step_seek_bar)).setProgress(20);
        // 3000 + 20 * 500 = 13000.
        assertEquals("13000", text(edit, R.id.steps_tv));
        // The save button is found by its text, not by an id.
        click(withText(edit.getWindow().getDecorView(), edit.getString(R.string.iwown_save)));

        assertTrue(edit.isFinishing());
        assertEquals("13000", heard.msg.getSteps());
        // The weight goal was not touched; the message carries the account's own goal, 58.0.
        assertEquals("58.0", heard.msg.getWeight());
        assertEquals("13000", UserConfig.getInstance().getTaget_step());
        TB_UserProfile row = DataSupport.where("uid=?", "" + account.uid).findFirst(TB_UserProfile.class);
        assertEquals(13000, row.getTarget_step());
        // The upload is asynchronous, so the test polls the server's account.
        TestSupport.waitFor(() -> account.goal.target_step == 13000);
        assertEquals(58f, account.goal.target_weight, 0);
    }

    @Test
    public void aStepGoalThatIsNotANumberIsCaught() throws Exception {
        UserConfig.getInstance().setTaget_step("abc");
        Activity edit = editScreen();
        // The unparsable "abc" leaves the bar at 0 instead of stopping the screen.
        assertEquals(0, ((SeekBar) edit.findViewById(R.id.step_seek_bar)).getProgress());
    }

    private static Activity editScreen() throws Exception {
        return TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MyGoalSettingActivity.class));
    }

    /** Hears the goal change the home screen and the band are told of. */
    public static class Heard {
        /**
         * The last message heard; null until one is posted.
         */
        EventBusMyMsg msg;

        @Subscribe
        public void onEvent(EventBusMyMsg msg) {
            this.msg = msg;
        }
    }
}
