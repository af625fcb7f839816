/*
 * Starts the app the way the launcher does, inside Robolectric, and returns whichever screen the
 * splash routes to; start() is also how other tests reach the login screen. The splash is given
 * three seconds of the main looper's clock, and the intent it started is then built as a real
 * activity. One test checks that a new process lands on Login_activity2 and prints the visible
 * texts of that screen. The other saves a step and weight goal in UserConfig for a backend
 * account, starts the app, waits until isUpGoal() is true, and then reads both values back from
 * the backend's account.
 */
package com.galnelor.zeroner_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.backend.BackendServer;
import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.activity.Login_activity2;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and follows the screens it routes to. Run alone, it prints
 * the screen reached and its texts: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher activity, lets its splash run, and starts the screen it routes to. */
    public static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // With flags 0, the package manager resolves the MAIN/LAUNCHER activity of this package
        // only; a manifest without one gives null and fails the assert below.
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        assertNotNull("no launcher activity", info);
        // Makes the intent explicit, so the splash receives the same launch intent the system
        // would hand it.
        launch.setClassName(context, info.activityInfo.name);
        // setup() drives the activity through create, start and resume before the looper is
        // advanced.
        Activity splash = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // The main looper's clock is moved three seconds ahead so the splash's delayed work runs;
        // a splash that waits longer would leave next null.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Taking the next started intent also removes it from the shadow, so a second call returns
        // a later start or null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash routed nowhere", next);
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs what the new screen posted while it was being set up, so its views are filled
        // before the screen is returned.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    @Test
    public void newUserReachesLogin() throws Exception {
        Activity screen = start();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        // The check comes after the printing, so the screen and its texts still show when the
        // assert fails.
        assertEquals(Login_activity2.class, screen.getClass());
    }

    /** A goal set before it could be uploaded is sent at the next start. */
    @Test
    public void aPendingGoalIsUploadedAtStart() throws Exception {
        // Gives an empty backend and drops calls and upload tasks left over from earlier tests, so
        // the goal can only come from this start.
        TestSupport.backend();
        final Store.Account account = BackendServer.store().create("goal@example.com", null, "secret1");
        UserConfig config = UserConfig.getInstance();
        // The uid ties the local settings to the backend account that the goal is expected to
        // reach.
        config.setNewUID(account.uid);
        config.setTaget_step("8000");
        config.setTargetWeight2(61.5f);
        // The goal is saved before start(), so it can only be sent by what the app does when it
        // starts.
        config.save();
        start();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserConfig.getInstance().isUpGoal();
            }
        });
        // The step goal was stored as the string "8000" and has to arrive on the server as the
        // number 8000.
        assertEquals(8000, account.goal.target_step);
        assertEquals(61.5f, account.goal.target_weight, 0.01f);
    }

    private static void printTexts(View view) {
        // An invisible view is skipped together with its whole subtree, so only texts a user could
        // see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; any other TextView prints its text indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
