/*
 * Robolectric tests that switch an app on in the message-push screen of the device tab, then post
 * hand-built status-bar notifications into `NotificationMonitor` and check which of them reach the
 * band as `CMD_SEND_MESSAGE` writes. Each test clears the recorded writes after setup, so only
 * notification traffic is counted. Each test then idles the looper so queued sends can run. The QQ
 * case checks byte 4 of the write, which holds 2 there, and the text from byte 5 to the end. The
 * SMS case expects 1 in byte 4. The `note` helper builds every notification both tests post.
 */
package com.galnelor.zeroner_pro.device;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.receiver.NotificationMonitor;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Arrays;
import java.util.List;

import static com.galnelor.zeroner_pro.device.DeviceSteps.flip;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SEND_MESSAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Phone notifications to the band. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The settings action the push screen is expected to start when the app lacks
     * notification-listener access.
     */
    private static final String LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    @Test
    public void aNotificationOfAnAppSwitchedOnReachesTheBand() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 16);
        Activity push = DeviceSteps.opens(main, main.findViewById(R.id.msg_push_rl));
        flip(push.findViewById(R.id.msg_push_qq));
        // No listener is enabled in the secure settings yet, so switching QQ on also sends the
        // user to the listener-access settings.
        assertTrue(DeviceSteps.started(push, LISTENER_SETTINGS));
        // Dropping the singleton makes `getInstance` load the config again, so the check sees what
        // was persisted rather than the in-memory flag.
        UserConfig.setInstance(null);
        assertTrue(UserConfig.getInstance().isQqOpen());

        NotificationMonitor monitor = Robolectric.setupService(NotificationMonitor.class);
        // Forgets the commands written while the device tab and push screen were set up.
        BandStandIn.clearWrittenCommands();
        monitor.onNotificationPosted(note("com.tencent.mobileqq", "Tom", "hi there", false));
        monitor.onNotificationPosted(note("jp.naver.line.android", "Ann", "hello", false));   // LINE is off
        TestSupport.idle(1000);

        List<byte[]> sent = DeviceSteps.written(CMD_SEND_MESSAGE);
        assertEquals(1, sent.size());
        // Of the two posts, only the QQ one is written.
        assertEquals(2, sent.get(0)[4]);
        // The payload is title, ": " and text, so "Tom" and "hi there" become "Tom: hi there" in
        // UTF-8 from byte 5.
        assertEquals("Tom: hi there", new String(Arrays.copyOfRange(sent.get(0), 5, sent.get(0).length), "UTF-8"));
    }

    @Test
    public void repeatsOngoingOnesAndAnyWhileTheBandIsAwayAreLeftOut() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 16);
        // Registers the monitor as an enabled listener, so flipping LINE below finds access
        // already granted.
        Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(main, NotificationMonitor.class).flattenToString());
        Activity push = DeviceSteps.opens(main, main.findViewById(R.id.msg_push_rl));
        flip(push.findViewById(R.id.msg_push_line));
        assertFalse(DeviceSteps.started(push, LISTENER_SETTINGS));   // the app may read notifications already
        // The posts come from the package named here as the default SMS app, so they are handled
        // as SMS, not as LINE.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        NotificationMonitor monitor = Robolectric.setupService(NotificationMonitor.class);
        BandStandIn.clearWrittenCommands();

        monitor.onNotificationPosted(note("com.example.sms", "Bob", "call me", false));
        // An identical repeat of the first post is left out.
        monitor.onNotificationPosted(note("com.example.sms", "Bob", "call me", false));
        // An ongoing notification is left out.
        monitor.onNotificationPosted(note("com.example.sms", "Bob", "on the way", true));
        TestSupport.idle(1000);
        // Cuts the link, then idles so the disconnect settles before the next post.
        BandStandIn.dropLink();
        TestSupport.idle(1000);
        monitor.onNotificationPosted(note("com.example.sms", "Bob", "where are you", false));
        TestSupport.idle(1000);

        List<byte[]> sent = DeviceSteps.written(CMD_SEND_MESSAGE);
        // Four posts, but only the first "call me" is sent, with 1 in byte 4.
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0)[4]);
    }

    /**
     * Every note has id 1, a null tag, uid 0 and the current user, with the app as both package
     * and op package. Posts from one app therefore differ only in content, the ongoing flag and
     * the post time.
     */
    private static StatusBarNotification note(String app, String title, String text, boolean ongoing) {
        Notification n = new Notification.Builder(DeviceSteps.app()).setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.ic_dialog_info).setOngoing(ongoing).build();
        return new StatusBarNotification(app, app, 1, null, 0, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }
}
