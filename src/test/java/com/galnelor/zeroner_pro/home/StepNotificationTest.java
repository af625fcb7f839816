/*
 * Checks that the day totals the band reports are posted as an ongoing notification whose tap
 * target is LoadingActivity.
 */
package com.galnelor.zeroner_pro.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galnelor.zeroner_pro.activity.LoadingActivity;
import com.galnelor.zeroner_pro.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The band's day totals show as an ongoing notification. */
@RunWith(RobolectricTestRunner.class)
public class StepNotificationTest {

    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void theBandsDayTotalsPostAnOngoingNotificationThatOpensTheApp() throws Exception {
        HomeSteps.loggedIn();
        HomeSteps.bandConnected();
        MainActivity main = HomeSteps.start();

        // Feeds in 1234 steps and 56 kcal as the band's day totals.
        HomeSteps.bandTotals(1234, 56);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads back the notification posted under id 273; null fails the next assert.
        Notification n = shadowOf(nm).getNotification(273);
        assertNotNull(n);
        assertEquals("1234 steps", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The calorie count is shown with one decimal, so 56 becomes "56.0 kcal".
        assertEquals("56.0 kcal", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The content intent names LoadingActivity, not MainActivity.
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
