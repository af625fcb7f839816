/*
 * Drives the personal-info editor reached from the profile tab, both ways out of it. Each test
 * logs in through MeSteps, opens the tab, taps a row that starts the editor, and then
 * editEverything changes the name, gender, height, weight, birthday and photo through the editor's
 * own dialogs. A save is checked against the backend's account, the stored photo URL and the tab.
 * A cancel is checked against the local profile row, the backend and the tab, which must all still
 * hold Ann's values.
 */
package com.galnelor.zeroner_pro.me;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.galnelor.zeroner_pro.TestSupport.tap;
import static com.galnelor.zeroner_pro.me.MeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the personal info from the profile tab; cancel keeps it all as it was. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    @Test
    public void editedInfoAndPhotoAreSentAndTheTabShowsThem() throws Exception {
        // a is the backend's live account, so its fields show what the app sent.
        final Store.Account a = MeSteps.account();
        MainActivity main = MeSteps.logIn();
        final View tab = MeSteps.profileTab(main);
        final Activity edit = TestSupport.open(MeSteps.opens(main, tab.findViewById(R.id.profile_name)));

        editEverything(edit);
        tap(edit.findViewById(R.id.ok_btn_person));

        // The screen finishes only some time after the tap, so the test polls before reading what
        // reached the server.
        TestSupport.waitFor(() -> edit.isFinishing());
        assertEquals("Bob", a.profile.nickname);
        assertEquals(1, a.profile.gender);
        assertEquals(180f, a.profile.height, 0);
        assertEquals(70f, a.profile.weight, 0);
        assertEquals("1985-6-20", a.profile.birthday);
        // A portrait URL exists only once the picked photo has been uploaded.
        assertNotNull(a.portrait_url);
        assertEquals(a.portrait_url, UserConfig.getInstance().getPhotoURL());
        assertEquals("Bob", text(tab, R.id.profile_name));
        final ImageView photo = (ImageView) tab.findViewById(R.id.person_photo_my);
        // Glide loads the new photo asynchronously; loaded() turns true once its request for this
        // view is complete.
        TestSupport.waitFor(() -> MeSteps.loaded(photo));
    }

    @Test
    public void cancelLeavesEverythingAsItWas() throws Exception {
        final Store.Account a = MeSteps.account();
        MainActivity main = MeSteps.logIn();
        View tab = MeSteps.profileTab(main);
        final Activity edit = TestSupport.open(MeSteps.opens(main, tab.findViewById(R.id.person_photo_my)));

        editEverything(edit);
        tap(edit.findViewById(R.id.cancel_btn_person));

        assertTrue(edit.isFinishing());
        // Settling first makes the checks below mean something: a request sent on cancel would
        // already have changed the server's account or the local row.
        TestSupport.settled();   // what a send would have started has been answered
        TB_UserProfile row = DataSupport.where("uid=?", "" + a.uid).findFirst(TB_UserProfile.class);
        assertEquals(MeSteps.NAME, row.getNickname());
        assertEquals(2, row.getGender());
        assertEquals(170f, row.getHeight(), 0);
        assertEquals(60f, row.getWeight(), 0);
        assertEquals("1990-4-16", row.getBirthday());
        assertEquals(MeSteps.NAME, a.profile.nickname);
        // No photo was uploaded, so the account still has no portrait.
        assertNull(a.portrait_url);
        assertEquals(MeSteps.NAME, text(tab, R.id.profile_name));
    }

    /** Name Bob, male, 180 cm, 70 kg, born 1985-6-20 and a new photo. */
    private static void editEverything(Activity edit) throws Exception {
        ((EditText) edit.findViewById(R.id.name_et)).setText("Bob");
        tap(edit.findViewById(R.id.settings_gender));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The height picker's index is the value minus its first entry, 91: index 89 is 180 cm.
        pick(edit, R.id.settings_height, 180 - 91);
        // The weight picker's index is twice the kilograms minus 64: index 76 selects 70 kg.
        pick(edit, R.id.settings_weight, 70 * 2 - 64);
        tap(edit.findViewById(R.id.settings_birthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 5 is June, saved as "1985-6-20".
        date.updateDate(1985, 5, 20);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        // The photo is a real file in the app's cache, so the editor can read it back through a
        // file URI.
        File image = new File(edit.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(image);
        out.write(MeSteps.png());
        out.close();
        tap(edit.findViewById(R.id.photo_head));
        Intent pick;
        do {   // the main screen's permission request, a second after it opened, is the system's, not a screen
            pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(pick.getAction()));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the picker request the way a gallery would, with a result that carries the
        // file's URI.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Taps a row and picks the value at index in its number dialog. */
    private static void pick(Activity edit, int row, int index) {
        tap(edit.findViewById(row));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The number picker sits somewhere in the dialog's view tree; TestSupport.find locates it
        // by class.
        TestSupport.find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(index);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
