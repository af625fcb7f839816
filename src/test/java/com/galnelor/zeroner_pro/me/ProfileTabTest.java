/*
 * Checks what the profile tab shows after login, including when its local data is missing. The
 * first test puts an avatar and a changed step goal on the server and expects the tab to bring
 * both in, then follows the first-visit guide. The second deletes the local profile row and
 * expects the tab to fetch it and store it again.
 */
package com.galnelor.zeroner_pro.me;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.my.MyGoalSettingActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import static com.galnelor.zeroner_pro.me.MeSteps.text;
import static org.junit.Assert.assertEquals;

/** The profile tab shows the user, her avatar and goals, and the guide on the first visit. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    @Test
    public void theTabShowsTheUserHerAvatarTheServersGoalsAndTheGuideOnce() throws Exception {
        Store.Account a = MeSteps.account();
        // Uploaded before login, so the app learns of the avatar only from the server.
        String avatar = MeSteps.avatarOnServer(a);
        MainActivity main = MeSteps.logIn();
        // Changed after login, so 12000 can reach the tab only through the download the tab
        // starts.
        a.goal.target_step = 12000;   // changed on another phone since this one logged in
        final View tab = MeSteps.profileTab(main);

        assertEquals(MeSteps.NAME, text(tab, R.id.profile_name));
        TestSupport.waitFor(() -> "12000".equals(text(tab, R.id.steps_goal)));
        // The weight goal shown is the account's target weight, 60.
        assertEquals("60.0", text(tab, R.id.weight_goal));
        assertEquals(12000, DataSupport.where("uid=?", "" + a.uid).findFirst(TB_UserProfile.class).getTarget_step());
        final ImageView photo = (ImageView) tab.findViewById(R.id.person_photo_my);
        // The stored photo URL must match the server's, and Glide's load into the tab must be
        // complete.
        TestSupport.waitFor(() -> avatar.equals(UserConfig.getInstance().getPhotoURL()) && MeSteps.loaded(photo));

        View guide = tab.findViewById(R.id.guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(MyGoalSettingActivity.class.getName(), MeSteps.opens(main, guide).getComponent().getClassName());
        assertEquals(View.GONE, guide.getVisibility());
        // A fresh main screen checks that hiding the guide outlasts the activity.
        View again = MeSteps.profileTab((MainActivity) TestSupport.open(new Intent(main, MainActivity.class)));
        assertEquals(View.GONE, again.findViewById(R.id.guide_layout).getVisibility());
    }

    @Test
    public void withoutALocalProfileTheTabFetchesItFromTheServer() throws Exception {
        Store.Account a = MeSteps.account();
        MainActivity main = MeSteps.logIn();
        // Deleted after login, so nothing local remains for the tab to show.
        DataSupport.deleteAll(TB_UserProfile.class, "uid=?", "" + a.uid);
        MeSteps.profileTab(main);
        TestSupport.waitFor(() -> DataSupport.where("uid=?", "" + a.uid).findFirst(TB_UserProfile.class) != null);
        TB_UserProfile row = DataSupport.where("uid=?", "" + a.uid).findFirst(TB_UserProfile.class);
        assertEquals(MeSteps.NAME, row.getNickname());
        assertEquals(170f, row.getHeight(), 0);
        // A new main screen shows the name from the refetched row.
        View tab = MeSteps.profileTab((MainActivity) TestSupport.open(new Intent(main, MainActivity.class)));
        assertEquals(MeSteps.NAME, text(tab, R.id.profile_name));
    }
}
