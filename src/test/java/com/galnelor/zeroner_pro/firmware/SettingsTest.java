/*
 * Tests of the settings screen opened from the profile tab. The unit and temperature rows update
 * `UserConfig` and their own label. The unit change also posts a finish event and an ad event on
 * the default EventBus, which the `Heard` subscriber records in order. Other rows open their
 * screens, checked by the intent's class name. When the screen opens, it compares the app's
 * versionCode 1 with the backend's `app_version.properties` file in the firmware folder and shows
 * a dialog if an update is due. The collector check toasts one of three states, depending on
 * listener access and whether `NotificationMonitor` is listed as running.
 */
package com.galnelor.zeroner_pro.firmware;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.AboutUsActivity;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.device.NewHardwareUpdateActivity1;
import com.galnelor.zeroner_pro.activity.my.ResetPassword_Activity;
import com.galnelor.zeroner_pro.me.MeSteps;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.AdEvent;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;
import com.galnelor.zeroner_pro.receiver.NotificationMonitor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.galnelor.zeroner_pro.TestSupport.tap;
import static com.galnelor.zeroner_pro.me.MeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen of the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theUnitsSwitchAndTheRowsOpenTheirScreens() throws Exception {
        FirmwareSteps.account();
        MainActivity main = MeSteps.logIn();
        Activity settings = FirmwareSteps.settings(main);
        Heard heard = new Heard();
        // Registered before the first tap, so the events it posts are recorded.
        EventBus.getDefault().register(heard);

        // The first tap switches to English units, 2. The second tap, below, returns to 1.
        tap(settings.findViewById(R.id.unit_measurement));
        assertEquals(2, UserConfig.getInstance().getProfileUnit());
        assertEquals(settings.getString(R.string.unit_english), message(settings, R.id.unit_measurement));
        // One tap posts exactly these two events, the finish event with action 15 first.
        assertEquals(Arrays.asList("finish 15", "ad 1"), heard.events);
        tap(settings.findViewById(R.id.unit_measurement));
        assertEquals(1, UserConfig.getInstance().getProfileUnit());
        tap(settings.findViewById(R.id.temperature_switch));
        assertTrue(UserConfig.getInstance().isFahrenheit());
        assertEquals(settings.getString(R.string.i6_fahrenheit), message(settings, R.id.temperature_switch));

        // The rows and the screens they open are parallel arrays, matched by index.
        int[] rows = {R.id.change_password_pro, R.id.dfu_helper, R.id.about_app};
        Class<?>[] screens = {ResetPassword_Activity.class, NewHardwareUpdateActivity1.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent next = MeSteps.opens(settings, settings.findViewById(rows[i]));
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen is started and must not close itself while starting.
            assertFalse(TestSupport.open(next).isFinishing());
        }
    }

    @Test
    public void theVersionCheckRemindsOnlyWhenAnUpdateIsDue() throws Exception {
        FirmwareSteps.account();
        MainActivity main = MeSteps.logIn();
        // This file sits in the fresh folder `account` set up, so each round overwrites it.
        File versions = new File(System.getProperty("backend.firmware.dir"), "app_version.properties");
        String[] cases = {"latest=1\n", "latest=2\n", "latest=2\nrequired=2\n"};   // this app is versionCode 1
        // A reminder is due when `latest` is above 1, with or without `required`.
        boolean[] reminds = {false, true, true};
        for (int i = 0; i < cases.length; i++) {
            Files.write(versions.toPath(), cases[i].getBytes());
            // Clears dialogs from earlier rounds, so the check sees only this round's dialog.
            ShadowDialog.reset();
            Activity settings = FirmwareSteps.settings(main);
            if (reminds[i]) {
                TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                // The version row checks again by hand.
                ShadowDialog.reset();
                // The version row runs the check again, which is why the dialogs are reset just
                // before.
                TestSupport.tap(settings.findViewById(R.id.app_version));
                TestSupport.settled();
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            } else {
                assertNull(cases[i], ShadowDialog.getLatestDialog());
            }
        }
    }

    @Test
    public void theCollectorCheckToastsItsState() throws Exception {
        FirmwareSteps.account();
        MainActivity main = MeSteps.logIn();
        Activity settings = FirmwareSteps.settings(main);
        // With no listener access yet, the check toasts the permission message.
        tap(settings.findViewById(R.id.check_service));
        assertEquals(settings.getString(R.string.notification_permission), ShadowToast.getTextOfLatestToast());

        Settings.Secure.putString(settings.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(settings, NotificationMonitor.class).flattenToString());
        tap(settings.findViewById(R.id.check_service));
        // Access granted, but `ActivityManager` lists no running monitor, so the not-running toast
        // is shown.
        assertEquals(settings.getString(R.string.message_service_not_run), ShadowToast.getTextOfLatestToast());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(settings, NotificationMonitor.class);
        // The shadow now reports the monitor as running, which gives the running toast.
        shadowOf((ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        tap(settings.findViewById(R.id.check_service));
        assertEquals(settings.getString(R.string.message_service_run), ShadowToast.getTextOfLatestToast());
    }

    private static String message(Activity settings, int row) {
        // Each row holds its own `selectinfo_message` view, so the lookup starts from the row.
        return text(settings.findViewById(row), R.id.selectinfo_message);
    }

    /** Hears what the settings tell the home screen. */
    public static class Heard {
        /**
         * Events in the order they arrive, as "finish <action>" or "ad <type>".
         */
        final List<String> events = new ArrayList<String>();

        @Subscribe
        public void onEvent(EventbusFinish event) {
            events.add("finish " + event.getAction());
        }

        @Subscribe
        public void onEvent(AdEvent event) {
            events.add("ad " + event.type);
        }
    }
}
