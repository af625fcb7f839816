package com.galnelor.zeroner_pro.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.galnelor.backend.BackendServer;
import com.galnelor.backend.Store;
import com.galnelor.backend.WeatherHandlers;
import com.galnelor.zeroner_pro.AppStartTest;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.homedata.fragment.HomeDataFragment;
import com.galnelor.zeroner_pro.moldel.SyncData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.google.android.gms.fitness.Fitness;
import com.zeroner.blemidautumn.bean.WristBand;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.galnelor.zeroner_pro.TestSupport.idle;
import static com.galnelor.zeroner_pro.TestSupport.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the home tests share: a user as login leaves them, the main screen the app starts, a band, taps. */
final class HomeSteps {

    static final String MAC = "AA:BB:CC:DD:EE:06";

    private HomeSteps() {
    }

    /**
     * A fresh install where the user has logged in (account on the backend, profile with an 8000
     * step goal, the flags login sets); returns the account.
     */
    static Store.Account loggedIn() throws Exception {
        TestSupport.backend();
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.freshProcess();
        TestSupport.setStaticField(SyncData.class, "instance", null);
        ((List<?>) TestSupport.staticField(Class.forName("coms.mediatek.ctrl.epo.EpoDownloadController"), "listeners")).clear();
        Fitness.HistoryApi.clearUpdates();
        WeatherHandlers.reset();
        delete(new File(Environment.getExternalStorageDirectory(), "Zeroner"));

        Store.Account a = BackendServer.store().create("home@example.com", null, "secret1");
        TB_UserProfile profile = new TB_UserProfile();
        profile.setUid(a.uid);
        profile.setBirthday("1990-4-16");
        profile.setGender(1);
        profile.setHeight(170);
        profile.setWeight(60);
        profile.setTarget_step(8000);
        profile.save();
        UserConfig uc = UserConfig.getInstance();
        uc.setNewUID(a.uid);
        uc.setUserName("home@example.com");
        uc.setTaget_step("8000");
        uc.setFirst(true);
        uc.setApp_version(Util.getClientVersionName(app));
        uc.save();
        V3_userConfig.getInstance(app).setLoginSuccess(true);
        V3_userConfig.getInstance(app).save(app);
        return a;
    }

    /** Starts the app from its launcher icon; the logged-in user reaches the main screen. */
    static MainActivity start() throws Exception {
        return (MainActivity) AppStartTest.start();
    }

    /** Opens the main screen by the intent UI.startMain builds (enter 1: just logged in), as a controller. */
    static ActivityController<MainActivity> launch(int enter) {
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        UI.startMain(from, enter);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        idle(0);
        return main;
    }

    /** The user drags the home screen down from near its top and lets go. */
    static void pull(View refresh) {
        float x = refresh.getWidth() / 2f;
        float slop = ViewConfiguration.get(refresh.getContext()).getScaledTouchSlop() + 1;
        long t = SystemClock.uptimeMillis();
        touch(refresh, t, t, MotionEvent.ACTION_DOWN, x, 50);
        touch(refresh, t, t + 100, MotionEvent.ACTION_MOVE, x, 50 + slop);
        touch(refresh, t, t + 300, MotionEvent.ACTION_MOVE, x, 50 + slop + 700);
        touch(refresh, t, t + 400, MotionEvent.ACTION_UP, x, 50 + slop + 700);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View view, long down, long at, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** The band sends one packet, as its SDK hands it on. */
    static void band(int dataType, String json) {
        BandStandIn.sendData(RuntimeEnvironment.getApplication(), dataType, json);
        idle(1000);
    }

    /** The band's day totals of today (0x29, the last packet). */
    static void bandTotals(int steps, int calories) {
        Calendar c = Calendar.getInstance();
        band(0x29, "{\"year\":" + c.get(Calendar.YEAR) + ",\"month\":" + (c.get(Calendar.MONTH) + 1) + ",\"day\":"
                + c.get(Calendar.DAY_OF_MONTH) + ",\"step\":" + steps + ",\"distance\":900,\"calorie\":" + calories + ",\"last\":true}");
    }

    /** Lets the app's worker threads and network calls finish what they started. */
    static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        TestSupport.settled();
    }

    /** The receivers of a test's screens stay in the process-wide manager; the next test starts clean. */
    static void tearDown() throws Exception {
        TestSupport.dropReceivers();
    }

    /** The band is in range and connected, as pairing leaves it. */
    static void bandConnected() {
        BandStandIn.addBand("Band 6", MAC);
        UserConfig.getInstance().setDerviceName("Band 6");
        UserConfig.getInstance().setDerviceAddress(MAC);
        UserConfig.getInstance().save();
        BluetoothUtil.setWristBand(new WristBand("Band 6", MAC));
        BluetoothUtil.connect();
        idle(1000);
        assertTrue(BluetoothUtil.isConnected());
    }

    static HomeDataFragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDataFragment) {
                return (HomeDataFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a custom view draws (laid out 1080 px wide). */
    static List<String> drawn(View view) {
        final List<String> texts = new ArrayList<String>();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 800);
        view.draw(new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** A log file the app keeps in dir (under external storage). */
    static File logFile(String dir, String name) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File f = new File(folder, name);
        java.nio.file.Files.write(f.toPath(), ("log " + name).getBytes());
        return f;
    }

    /** "yyyy-MM-dd" of the day offset days from today. */
    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    static Intent lastStarted(Activity from) {
        Intent last = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
