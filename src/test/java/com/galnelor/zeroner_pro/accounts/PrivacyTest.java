/*
 * Checks the privacy consent dialog that a fresh install shows over the login screen, and the two
 * ways the dialog and the screen lead to the privacy page. Started intents are read from the login
 * screen's shadow in order, so each getNextStartedActivity call takes the next one. The page's
 * intent is then opened to check the address its WebView loads.
 */
package com.galnelor.zeroner_pro.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.IwownPrivacyActivity;
import com.galnelor.zeroner_pro.widgets.dialog.DeleteContactsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galnelor.zeroner_pro.accounts.AccountSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy consent asked on the login screen and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Before
    public void setUp() throws Exception {
        AccountSteps.freshInstall();
    }

    @Test
    public void consentDialogAndPrivacyButtonOpenThePrivacyPage() throws Exception {
        Activity login = AccountSteps.loginScreen();
        // Right after the screen opens, the newest dialog is expected to be the consent one.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof DeleteContactsDialog);
        assertTrue(consent.isShowing());

        click(consent.findViewById(R.id.dialog_link_tv));
        assertEquals(IwownPrivacyActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The previous call already took the link's intent, so this call returns the one the
        // privacy button starts.
        click(login.findViewById(R.id.privacy_btn));
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(IwownPrivacyActivity.class.getName(), page.getComponent().getClassName());

        // Confirming closes the dialog but keeps the login screen open.
        click(consent.findViewById(R.id.dialog_confirm_btn));
        assertFalse(consent.isShowing());
        assertFalse(login.isFinishing());

        WebView web = (WebView) TestSupport.open(page).findViewById(R.id.iwown_privae_view);
        assertEquals("http://privacy.example/ppm.html", shadowOf(web).getLastLoadedUrl());
    }
}
