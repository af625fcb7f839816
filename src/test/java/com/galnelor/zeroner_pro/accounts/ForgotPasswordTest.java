/*
 * Covers forgot password, both by email and by phone, for a backend account without a profile or a
 * goal. findPasswordScreen() types a name on the login screen, taps "forgot password", then picks
 * the email or the phone way, opening each started intent as a real screen. On success, the email
 * way mails a new password, shows SendNewPwdDialog and disables the button while it counts down.
 * On success, the phone way sets the typed password and finishes the screen. Empty or unknown
 * emails and a phone number that does not match are refused with a tip, and the password stays as
 * it was.
 */
package com.galnelor.zeroner_pro.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galnelor.backend.BackendServer;
import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.widgets.dialog.SendNewPwdDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galnelor.zeroner_pro.accounts.AccountSteps.EMAIL;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PASSWORD;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PHONE;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.tip;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password, by email and by phone. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        AccountSteps.freshInstall();
        // A bare account is enough here, because only its email, phone number and password take
        // part.
        account = AccountSteps.account(false, false);
    }

    @Test
    public void byEmailTheServerMailsANewPasswordAndTheButtonCountsDown() throws Exception {
        Activity byEmail = findPasswordScreen(EMAIL, R.id.find_pwd_email);
        // Nothing is typed on this screen; the email comes from what was typed on the login
        // screen.
        click(byEmail.findViewById(R.id.ok_btn));
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof SendNewPwdDialog && d.isShowing();
        });
        // The store keeps the last mail sent to each address; here that mail's text is the new
        // password.
        String mailed = BackendServer.store().lastMail(EMAIL);
        assertNotNull(mailed);
        assertEquals(mailed, account.password);
        TextView ok = (TextView) byEmail.findViewById(R.id.ok_btn);
        // Waits until the button's text is digits followed by "s", for example "60s", which shows
        // the countdown has started.
        TestSupport.waitFor(() -> ok.getText().toString().matches("\\d+s"));
        assertFalse(ok.isEnabled());
    }

    @Test
    public void byPhoneTheNewPasswordIsSet() throws Exception {
        Activity byPhone = findPasswordScreen(EMAIL, R.id.find_pwd_phone);
        type(byPhone, R.id.phone_edt, PHONE);
        type(byPhone, R.id.new_pwd_edt, "newpass1");
        click(byPhone.findViewById(R.id.ok_btn));
        TestSupport.waitFor(() -> byPhone.isFinishing());
        assertEquals("newpass1", account.password);
    }

    @Test
    public void emptyOrUnknownEmailAndAWrongPhoneAreRefused() throws Exception {
        // An empty name typed on the login screen reaches the email screen as an empty field.
        Activity byEmail = findPasswordScreen("", R.id.find_pwd_email);
        TextView ok = (TextView) byEmail.findViewById(R.id.ok_btn);
        click(ok);
        // The empty field is refused right after the click, with no wait for the backend.
        assertEquals(byEmail.getString(R.string.empty_username), tip(byEmail));
        type(byEmail, R.id.email_edt, "bob@example.com");
        click(ok);
        // An unknown address is refused only by the backend, so the check has to wait for its
        // answer.
        TestSupport.waitFor(() -> tip(byEmail).equals(byEmail.getString(R.string.activity_user_not_exist)));
        // After a refusal, the button stays usable for another try, unlike after a mail is sent.
        assertTrue(ok.isClickable());

        Activity byPhone = findPasswordScreen(EMAIL, R.id.find_pwd_phone);
        // This number is not the one the account holds, so the backend refuses the reset.
        type(byPhone, R.id.phone_edt, "5550000");
        type(byPhone, R.id.new_pwd_edt, "newpass1");
        click(byPhone.findViewById(R.id.ok_btn));
        TestSupport.waitFor(() -> tip(byPhone).equals(byPhone.getString(R.string.user_phone_error)));
        assertFalse(byPhone.isFinishing());
        // The refused reset leaves the backend's password as it was.
        assertEquals(PASSWORD, account.password);
    }

    /** Login screen with the email typed, "forgot password", then the email or phone way. */
    private static Activity findPasswordScreen(String typed, int way) throws Exception {
        Activity login = AccountSteps.loginScreen();
        type(login, R.id.email_edt, typed);
        click(login.findViewById(R.id.forget_pwd_tv));
        // The intent started by the "forgot password" tap is built as a real activity.
        Activity find = TestSupport.open(shadowOf(login).getNextStartedActivity());
        click(find.findViewById(way));
        // The chosen way's screen is opened from the intent that the tap on the find screen
        // started.
        return TestSupport.open(shadowOf(find).getNextStartedActivity());
    }
}
