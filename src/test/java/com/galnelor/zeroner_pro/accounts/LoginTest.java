/*
 * Drives the login screen under Robolectric against the test backend and checks where a login
 * leads and what it leaves on the phone. Each test starts from freshInstall and creates the
 * backend account it needs with AccountSteps.account. It then fills the email and password fields
 * and taps login, either through logIn or step by step. Results are read from the next started
 * screen's intent, from the UserConfig singleton and the LitePal TB_UserProfile table, or from the
 * tip text when the login is refused.
 */
package com.galnelor.zeroner_pro.accounts;

import android.content.Intent;

import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.Login_activity2;
import com.galnelor.zeroner_pro.activity.ProfileActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.accounts.AccountSteps.EMAIL;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PASSWORD;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.account;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.logIn;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.loginScreen;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.tip;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before every test, so each one begins with no stored user and with the login screen as
     * a first install shows it.
     */
    @Before
    public void setUp() throws Exception {
        AccountSteps.freshInstall();
    }

    @Test
    public void logInLoadsProfileAndGoalThenOpensMain() throws Exception {
        // With both flags true, the account has the height, weight and step goal that the asserts
        // below expect to come down at login: 170, 60 and 8000.
        Store.Account a = account(true, true);
        Intent next = logIn(loginScreen(), EMAIL, PASSWORD);
        assertTrue(next.getComponent().getClassName().endsWith(".activity.MainActivity"));
        assertEquals(a.uid, UserConfig.getInstance().getNewUID());
        // The row is looked up by the account's uid, so it must be the one this login wrote.
        TB_UserProfile row = DataSupport.where("uid=?", "" + a.uid).findFirst(TB_UserProfile.class);
        assertEquals(170f, row.getHeight(), 0);
        assertEquals(60f, row.getWeight(), 0);
        // The goal is kept twice: as an int in the table row and as the string "8000" in
        // UserConfig.
        assertEquals(8000, row.getTarget_step());
        assertEquals("8000", UserConfig.getInstance().getTaget_step());
    }

    @Test
    public void logInWithoutProfileOpensProfileSetup() throws Exception {
        // With both flags false, the account has no profile, so login leads to ProfileActivity
        // instead of the main screen.
        account(false, false);
        Intent next = logIn(loginScreen(), EMAIL, PASSWORD);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedUserInfoIsAskedForOnceMoreThenLoginGoesOn() throws Exception {
        account(true, true);
        Login_activity2 login = loginScreen();
        type(login, R.id.email_edt, EMAIL);
        type(login, R.id.pwd_edt, PASSWORD);
        // The server address is saved so the finally block can put it back, which stops the
        // unreachable address from outliving this test even when its assert fails.
        String server = APIFactory.getBaseUrl();
        login.findViewById(R.id.login_btn).performClick();   // the login reaches the server,
        APIFactory.setBaseUrl("http://127.0.0.1:1/");         // then the network is gone
        try {
            // The login must still end on the main screen, although the base URL now points to a
            // port where nothing answers.
            Intent next = TestSupport.nextScreen(login);
            assertTrue(next.getComponent().getClassName().endsWith(".activity.MainActivity"));
        } finally {
            APIFactory.setBaseUrl(server);
        }
    }

    @Test
    public void logInChecksTheFieldsAndRefusesAWrongPassword() throws Exception {
        account(false, false);
        final Login_activity2 login = loginScreen();
        // Each case holds an email, a password and the tip expected. They run from empty and
        // malformed fields to a wrong password and an unknown email.
        String[][] cases = {
                {"", PASSWORD, login.getString(R.string.empty_username)},
                {"ann", PASSWORD, login.getString(R.string.email_error)},
                {EMAIL, "", login.getString(R.string.empty_password)},
                {EMAIL, "wrong12", login.getString(R.string.message_login_error)},
                {"bob@example.com", PASSWORD, login.getString(R.string.no_user_error)},
        };
        // The same screen serves every case, so both fields are typed anew each time and the
        // previous case's tip is replaced.
        for (final String[] c : cases) {
            type(login, R.id.email_edt, c[0]);
            type(login, R.id.pwd_edt, c[1]);
            click(login.findViewById(R.id.login_btn));
            // The tip is polled rather than read right after the click, since refusals such as the
            // wrong password come back from the server.
            TestSupport.waitFor(() -> tip(login).equals(c[2]));
        }
        // None of the five attempts may have started another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
