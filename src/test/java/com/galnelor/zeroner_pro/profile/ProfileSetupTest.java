/*
 * Drives a freshly installed app from login with an account that has no profile through the
 * five-page profile setup, then checks where the entered values end up. They land in the local
 * TB_UserProfile row, in UserConfig and, once the asynchronous upload finishes, on the server
 * account. AccountSteps supplies the account, the login and the gestures. TestSupport opens the
 * screen that was started and waits on conditions that change in the background.
 */
package com.galnelor.zeroner_pro.profile;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.accounts.AccountSteps;
import com.galnelor.zeroner_pro.activity.GoalSettingActivity;
import com.galnelor.zeroner_pro.activity.ProfileActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.accounts.AccountSteps.EMAIL;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PASSWORD;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guided profile setup a new account is sent to. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSetupTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the login below starts from a new install and does not see
        // state left by an earlier test.
        AccountSteps.freshInstall();
    }

    @Test
    public void theFivePagesSaveAndUploadTheProfileThenOpenGoals() throws Exception {
        // Its uid is the key for the local profile row, and its profile field is read after the
        // upload reaches the server. The two flags are passed as they stand.
        Store.Account account = AccountSteps.account(false, false);
        // The screen reached by logging in is opened and cast. If login leads anywhere but the
        // profile setup, the cast fails.
        ProfileActivity profile = (ProfileActivity) TestSupport.open(
                AccountSteps.logIn(AccountSteps.loginScreen(), EMAIL, PASSWORD));
        ViewPager pager = (ViewPager) profile.findViewById(R.id.fragments_container);

        // The gender wheel is turned one step, and the saved gender of 1 comes from this. Every
        // other page is confirmed unchanged, so 180 cm, 68 kg and 1990-4-16 are the values those
        // pages start with.
        AccountSteps.drag(page(profile, 0).findViewById(R.id.gender_wheelview), 1);
        // Pages 0 to 3 each have an OK button. Checking the pager's index before each click shows
        // that each confirmation moves it exactly one page.
        for (int i = 0; i < 4; i++) {
            assertEquals(i, pager.getCurrentItem());
            click(page(profile, i).findViewById(R.id.ok_btn));
        }
        assertEquals(4, pager.getCurrentItem());
        // The last page uses a next button instead of OK. That tap saves the profile and leaves
        // for goal setting.
        click(page(profile, 4).findViewById(R.id.next_btn));

        Intent next = TestSupport.nextScreen(profile);
        assertEquals(GoalSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(profile.isFinishing());
        // The row is looked up by the account's uid as a string. The pound value is stored next to
        // the kilograms: 68 kg is about 149.9 lb, kept as 150.
        TB_UserProfile row = DataSupport.where("uid=?", "" + account.uid).findFirst(TB_UserProfile.class);
        assertEquals(1, row.getGender());
        assertEquals(180f, row.getHeight(), 0);
        assertEquals(68f, row.getWeight(), 0);
        assertEquals(150, row.getWeight_lbs());
        assertEquals("1990-4-16", row.getBirthday());
        assertEquals(180f, UserConfig.getInstance().getHeight(), 0);
        // The upload to the server finishes after the screen has moved on, so the test waits for
        // the server's copy before comparing it. The last wait waits for UserConfig's
        // upload-success flag to be set.
        TestSupport.waitFor(() -> account.profile != null);
        assertEquals(1, account.profile.gender);
        assertEquals(180f, account.profile.height, 0);
        assertEquals(68f, account.profile.weight, 0);
        assertEquals("1990-4-16", account.profile.birthday);
        TestSupport.waitFor(() -> UserConfig.getInstance().isUpUserInfoSuccess());
    }

    /**
     * Widgets are reached through the fragment the activity keeps for each page index, not through
     * the pager's child views.
     */
    static View page(ProfileActivity profile, int index) {
        return profile.getFragment(index).getView();
    }
}
