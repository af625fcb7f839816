package com.galnelor.zeroner_pro.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnelor.backend.BackendServer;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.manager.ScheduleWriteQueueManager;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;
import com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.galnelor.zeroner_pro.TestSupport.idle;
import static com.galnelor.zeroner_pro.TestSupport.waitFor;
import static com.galnelor.zeroner_pro.TestSupport.withText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the device-tab and alarm tests share: a signed-in user (as login leaves it) whose band,
 * bound as pairing leaves it, links through the band stand-in; the device tab; the user's taps.
 */
public final class DeviceSteps {

    public static final String NAME = "Band 7";
    public static final String MAC = "AA:BB:CC:DD:EE:77";
    public static final String MODEL = "I7PLUS";

    private DeviceSteps() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh install with a signed-in user (born 1990-4-16, an account on the backend) whose band
     * is bound (sdkType 0: the band's own protocol, 3: a ZG band); the backend keeps the feature
     * table of the band's model. Returns the main screen the login opens, the band linked.
     */
    public static MainActivity signedInWithBand(int sdkType, int... features) throws Exception {
        freshInstall();
        BackendServer.store().putDeviceSettings(MODEL, features);
        long uid = BackendServer.store().create("ann@example.com", null, "secret1").uid;
        UserConfig c = UserConfig.getInstance();
        c.setNewUID(uid);
        c.setUserName("ann@example.com");
        c.setDerviceName(NAME);
        c.setDerviceAddress(MAC);
        c.setSleepDevice(NAME);
        c.save();
        V3_userConfig.getInstance(app()).setLoginSuccess(true);
        V3_userConfig.getInstance(app()).save(app());
        TB_UserProfile profile = new TB_UserProfile();
        profile.setUid(uid);
        profile.setBirthday("1990-4-16");
        profile.setGender(1);
        profile.setHeight(170);
        profile.setWeight(60);
        profile.setIs_kg(1);
        profile.save();
        SuperBleSDK.createInstance(app()).setSDKType(app(), sdkType);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        UI.startMain(login, 1);
        MainActivity main = (MainActivity) TestSupport.open(next(login));
        BandStandIn.addBand(NAME, MAC);
        BluetoothUtil.connect();
        idle(1000);
        return main;
    }

    /** The band answers the app: its model and firmware, its battery level. */
    public static void bandAnswers(int power) {
        bandInfo();
        send(0x01, "{\"power\":" + power + "}");
    }

    /** The band answers the app with its model and firmware. */
    public static void bandInfo() {
        send(0x00, "{\"model\":\"" + MODEL + "\",\"swversion\":\"1.2.3\"}");
    }

    /** One packet of band data, as the SDK hands it to the app. */
    public static void send(int dataType, String json) {
        BandStandIn.sendData(app(), dataType, json);
        idle(1000);
    }

    /** Taps the device tab; returns once the band's feature table is on the phone. */
    public static void deviceTab(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.buttom_device));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DeviceSettingsBiz.getInstance().query_exist();
            }
        });
        TestSupport.settled();
        idle(1000);
    }

    /** Whether the activity started a screen for the action (the screens it started are used up). */
    public static boolean started(Activity from, String action) {
        boolean found = false;
        for (Intent next = next(from); next != null; next = next(from)) {
            found |= action.equals(next.getAction());
        }
        return found;
    }

    /** The main screen with the band linked and its device tab open, its feature table loaded. */
    public static MainActivity onDeviceTab(int sdkType, int... features) throws Exception {
        MainActivity main = signedInWithBand(sdkType, features);
        bandAnswers(55);
        deviceTab(main);
        return main;
    }

    /** A tap, then the main looper runs what it posted (ButterKnife re-enables clicks there). */
    public static void tap(View view) {
        assertTrue(view.isShown());
        boolean was = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
        boolean handled = view.performClick();
        assertTrue(handled || view instanceof CompoundButton && ((CompoundButton) view).isChecked() != was);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Flips a switch row. */
    public static void flip(View switchRow) {
        tap(switchRow.findViewById(R.id.switch_itme_switch));
    }

    /** Taps a view and opens the screen it starts, as the system would. */
    public static Activity opens(Activity from, View view) throws Exception {
        started(from, "");   // screens started before (a permission request) are not this one
        tap(view);
        return TestSupport.open(TestSupport.nextScreen(from));
    }

    /** Taps the view of the screen that shows the text (a title bar action has no id). */
    public static void tapText(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        tap(view);
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The commands written to the band with that id, oldest first. */
    public static List<byte[]> written(int id) {
        List<byte[]> found = new ArrayList<byte[]>();
        for (byte[] data : BandStandIn.getWrittenCommands()) {
            if (SendBluetoothCmdImpl.commandId(data) == id) {
                found.add(data);
            }
        }
        return found;
    }

    /** The last command written with that id (null if none). */
    public static byte[] last(int id) {
        List<byte[]> found = written(id);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The backend comes back (on the port the app's settings point at), keeping what it held. */
    static void backendBack() throws Exception {
        String url = System.getProperty("api.base.url", "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/");
        BackendServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
    }

    /**
     * The backend, empty; the band stand-in, no band in range; the app's process-wide state
     * (settings objects, event bus, local receivers of earlier screens, click debounce, schedule
     * writer, backend client with no calls of earlier screens in flight) as a new install has it,
     * without notification access.
     */
    static void freshInstall() throws Exception {
        TestSupport.backend();
        APIFactory.setBaseUrl(APIFactory.getBaseUrl());
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners", "");
        TestSupport.freshProcess();
        ScheduleWriteQueueManager.getInstance().clearBusyWrite();
        ZeronerApplication.showScreen = 0;
        Object keep = TestSupport.staticField(ZeronerApplication.class, "dataReceiver");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app());
        Field f = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        f.setAccessible(true);
        for (Object receiver : new ArrayList<Object>(((Map<?, ?>) f.get(lbm)).keySet())) {
            if (receiver != keep) {
                lbm.unregisterReceiver((BroadcastReceiver) receiver);
            }
        }
    }

    /** The next screen the activity started, or null. */
    public static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
