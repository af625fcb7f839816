/*
 * Checks each row of the profile tab against the screen it should start. The rows and screens
 * arrays are paired by index, so both must keep the same length and order. Each row is tapped, the
 * class of the started screen is compared, and that screen is opened to see that it stays up. A
 * second list of rows must start nothing.
 */
package com.galnelor.zeroner_pro.me;

import android.content.Intent;
import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.FeedbackActivity;
import com.galnelor.zeroner_pro.activity.HelpWebActivity;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.PersonCenter_activity;
import com.galnelor.zeroner_pro.activity.my.MyGoalSettingActivity;
import com.galnelor.zeroner_pro.activity.my.SettingActivity;
import com.galnelor.zeroner_pro.activity.my.StravaConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Each row of the profile tab opens its screen, and the rows without one open none. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRowsTest {

    @Test
    public void theRowsOpenTheirScreens() throws Exception {
        MeSteps.account();
        MainActivity main = MeSteps.logIn();
        View tab = MeSteps.profileTab(main);
        int[] rows = {R.id.image_to_user_center, R.id.profile_name, R.id.person_photo_my, R.id.profile_setting_view,
                R.id.strava_connect, R.id.profile_feedback_view, R.id.profile_faq_view, R.id.to_goal_setting_1,
                R.id.to_goal_setting_2};
        Class<?>[] screens = {PersonCenter_activity.class, PersonCenter_activity.class, PersonCenter_activity.class,
                SettingActivity.class, StravaConnectActivity.class, FeedbackActivity.class, HelpWebActivity.class,
                MyGoalSettingActivity.class, MyGoalSettingActivity.class};
        // opens() consumes the started intent, so each turn sees only the screen its own row
        // started.
        for (int i = 0; i < rows.length; i++) {
            Intent next = MeSteps.opens(main, tab.findViewById(rows[i]));
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Opening the screen shows that it can be built from the row's intent and does not
            // finish at once.
            assertFalse(TestSupport.open(next).isFinishing());
        }
        for (int row : new int[]{R.id.profile_follow_view, R.id.profile_products_view, R.id.profile_forum_view,
                R.id.profile_guide_view, R.id.profile_top_layout}) {
            // The main looper is idled so anything the click posts has run; startedScreen skips
            // permission requests and is null when no screen started.
            tab.findViewById(row).performClick();
            shadowOf(getMainLooper()).idle();
            assertNull(MeSteps.startedScreen(main));
        }
    }
}
