/*
 * Exercises sign-up as reached from the login screen: a successful sign-up, and the messages a
 * refused one shows. signUpScreen taps the login screen's sign-up button and opens the intent that
 * starts. signUp fills email, phone and password and taps the button. A success is checked in
 * three places: the backend's store, UserConfig and the local TB_UserProfile table.
 */
package com.galnelor.zeroner_pro.accounts;

import android.app.Activity;

import com.galnelor.backend.BackendServer;
import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.ProfileActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.accounts.AccountSteps.EMAIL;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PASSWORD;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PHONE;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.tip;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() throws Exception {
        AccountSteps.freshInstall();
    }

    @Test
    public void signUpKeepsTheAccountAndOpensProfileSetup() throws Exception {
        Activity signUp = signUpScreen();
        signUp(signUp, EMAIL, PHONE, PASSWORD);
        // A new account has no profile yet, so the next screen is profile setup and the sign-up
        // screen closes itself.
        assertEquals(ProfileActivity.class.getName(), TestSupport.nextScreen(signUp).getComponent().getClassName());
        assertTrue(signUp.isFinishing());
        // The backend must have kept the password and the phone exactly as typed.
        Store.Account a = BackendServer.store().byEmail(EMAIL);
        assertEquals(PASSWORD, a.password);
        assertEquals(PHONE, a.phone);
        assertEquals(a.uid, UserConfig.getInstance().getNewUID());
        assertEquals(EMAIL, UserConfig.getInstance().getUserName());
        assertEquals(PASSWORD, UserConfig.getInstance().getPassword());
        // A profile row for the new uid already exists locally right after sign-up.
        assertTrue(DataSupport.isExist(TB_UserProfile.class, "uid=?", "" + a.uid));
    }

    @Test
    public void signUpChecksTheFieldsAndRefusesAnExistingEmail() throws Exception {
        // This makes EMAIL already taken, which the last case needs.
        AccountSteps.account(false, false);
        final Activity signUp = signUpScreen();
        // The cases run through the email checks, then the phone, then password length. "12345"
        // has 5 characters, too few, and the 19-digit password goes past the 18 limit that the
        // message's name gives.
        String[][] cases = {
                {"", PHONE, PASSWORD, signUp.getString(R.string.empty_username)},
                {"\u5b89@example.com", PHONE, PASSWORD, signUp.getString(R.string.email_no_chinese)},
                {"bob", PHONE, PASSWORD, signUp.getString(R.string.email_error)},
                {"bob@example.com", "", PASSWORD, signUp.getString(R.string.empty_phone)},
                {"bob@example.com", "5559876", "12345", signUp.getString(R.string.email_password_length)},
                {"bob@example.com", "5559876", "1234567890123456789", signUp.getString(R.string.email_password_length_18_limit)},
                {EMAIL, "5559876", PASSWORD, signUp.getString(R.string.activity_user_exist)},
        };
        // Every case refills all three fields on the same screen, so no value is carried over from
        // the case before.
        for (final String[] c : cases) {
            signUp(signUp, c[0], c[1], c[2]);
            TestSupport.waitFor(() -> tip(signUp).equals(c[3]));
        }
        assertNull(BackendServer.store().byEmail("bob@example.com"));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    /**
     * The sign-up screen is opened from the intent the login screen starts, the way a user reaches
     * it.
     */
    private static Activity signUpScreen() throws Exception {
        Activity login = AccountSteps.loginScreen();
        click(login.findViewById(R.id.to_sign_up_btn));
        return TestSupport.open(shadowOf(login).getNextStartedActivity());
    }

    private static void signUp(Activity signUp, String email, String phone, String password) {
        type(signUp, R.id.email_edt, email);
        type(signUp, R.id.phone_edt, phone);
        type(signUp, R.id.pwd_edt, password);
        click(signUp.findViewById(R.id.sign_up_btn));
    }
}
