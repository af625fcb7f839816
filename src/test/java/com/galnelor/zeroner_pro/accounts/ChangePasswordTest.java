/*
 * Changes the password on ResetPassword_Activity after a real login to a fresh account that has a
 * profile and a goal. change() clears the message strip, types the old and new password and
 * clicks; message() reads that strip, or "" while there is none. A valid change must finish the
 * screen and update both the backend account and UserConfig. Bad input must leave the screen open
 * and change neither value.
 */
package com.galnelor.zeroner_pro.accounts;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.my.ResetPassword_Activity;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galnelor.zeroner_pro.accounts.AccountSteps.EMAIL;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PASSWORD;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Change the password (the screen Settings opens), after logging in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private Store.Account account;
    private Activity reset;

    @Before
    public void setUp() throws Exception {
        AccountSteps.freshInstall();
        account = AccountSteps.account(true, true);
        AccountSteps.logIn(AccountSteps.loginScreen(), EMAIL, PASSWORD);
        // The screen is opened from a plain intent, so the test does not go through Settings.
        reset = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), ResetPassword_Activity.class));
    }

    @Test
    public void theNewPasswordIsSentAndKept() throws Exception {
        change(PASSWORD, "newpass1");
        // Finishing is the sign of success; waitFor idles the looper so the backend's answer can
        // be handled.
        TestSupport.waitFor(() -> reset.isFinishing());
        assertEquals("newpass1", account.password);
        assertEquals("newpass1", UserConfig.getInstance().getPassword());
    }

    @Test
    public void emptyFieldsAShortOneOrAWrongOldPasswordAreRefused() throws Exception {
        // From here on, the backend's password differs from the one stored on the phone, which is
        // still PASSWORD.
        account.password = "changed9";   // changed on another phone since this one logged in
        // Each row holds an old password, a new one and the expected message. Each row is checked
        // right after the click, with no wait for the backend; "12345" is the too-short case.
        String[][] cases = {
                {"", "newpass1", reset.getString(R.string.person_oldpassword_null)},
                {PASSWORD, "", reset.getString(R.string.person_newpassword_null)},
                {PASSWORD, "12345", reset.getString(R.string.email_password_length)},
                {"changed9", "newpass1", reset.getString(R.string.person_oldpassword_error)},
        };
        for (String[] c : cases) {
            change(c[0], c[1]);
            assertEquals(c[2], message());
        }
        // This pair passes the checks of the rows above, so it has to wait for the backend's
        // refusal.
        change(PASSWORD, "newpass1");   // the phone's old password: the server refuses it
        TestSupport.waitFor(() -> message().equals(reset.getString(R.string.person_oldpassword_error)));
        // After the refusal, the screen stays open and both stored passwords keep their values.
        assertFalse(reset.isFinishing());
        assertEquals("changed9", account.password);
        assertEquals(PASSWORD, UserConfig.getInstance().getPassword());
    }

    private void change(String oldPassword, String newPassword) {
        TextView strip = (TextView) reset.findViewById(android.R.id.message);
        // The strip can be absent before any message has been shown, hence the null check.
        if (strip != null) {
            strip.setText("");
        }
        type(reset, R.id.old_password, oldPassword);
        type(reset, R.id.new_password, newPassword);
        click(reset.findViewById(R.id.reset_password));
    }

    private String message() {
        TextView strip = (TextView) reset.findViewById(android.R.id.message);
        return strip == null ? "" : strip.getText().toString();
    }
}
