package com.galnelor.zeroner_pro.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.backend.BackendServer;
import com.galnelor.zeroner_pro.SQLiteTable.TB_DeviceSettings;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.galnelor.zeroner_pro.TestSupport.find;
import static com.galnelor.zeroner_pro.TestSupport.idle;
import static org.junit.Assert.assertTrue;

/** What the health tests share: a signed-in user with a paired band, the home cards, the server, taps. */
final class HealthSteps {

    static final long UID = 300009;
    static final String BAND = "I6HR-5";
    static final String MODEL = "I6HR";
    static final int AGE = 30;

    private HealthSteps() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh install as login and pairing leave it: the user (30 years old) signed in, the band
     * BAND of MODEL paired, and MODEL's feature table listing the given setting types.
     */
    static void signedIn(int... features) throws Exception {
        TestSupport.backend();
        UserConfig.setInstance(null);
        V3_userConfig.getInstance(app()).clear(app());
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        UserConfig user = UserConfig.getInstance();
        user.setNewUID(UID);
        user.setFirst(true);
        user.setSleepDevice(BAND);
        user.setDeviceModel(MODEL);
        user.save();
        V3_userConfig.getInstance(app()).setLoginSuccess(true);
        V3_userConfig.getInstance(app()).save(app());
        TB_UserProfile profile = new TB_UserProfile();
        profile.setUid(UID);
        profile.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - AGE) + "-1-1");
        profile.setHeight(170);
        profile.setWeight(60);
        profile.setIs_kg(1);
        profile.save();
        StringBuilder types = new StringBuilder("[");
        for (int f : features) {
            types.append(types.length() > 1 ? "," : "").append("{\"type\":").append(f).append("}");
        }
        TB_DeviceSettings settings = new TB_DeviceSettings();
        settings.setModel(MODEL);
        settings.setSetting(types + "]");
        settings.save();
        // The app already ran today's full upload (MainActivity's first start of a day).
        DataUtil.isNextDay(app());
    }

    /** The main screen as UI.startMain opens it after login. */
    static Activity home() throws Exception {
        Intent main = new Intent().putExtra("enter", 1).setClassName(app(), app().getPackageName() + ".activity.MainActivity");
        Activity home = TestSupport.open(main);
        idle(1000);
        return home;
    }

    /** Taps the home card of that type and returns the screen it opens. */
    static Activity card(Activity home, Class<? extends View> type) throws Exception {
        View card = find(home.getWindow().getDecorView(), type);
        assertTrue(type.getSimpleName() + " hidden", card != null && card.isShown());
        return opens(home, card);
    }

    /** Taps a view and returns the screen it opens. */
    static Activity opens(Activity from, View view) throws Exception {
        tap(view);
        return TestSupport.open(TestSupport.nextScreen(from));
    }

    static void tap(View view) {
        assertTrue(view.performClick());
        idle(100);
    }

    /** Taps a day of the month a calendar shows (1st row: weekday names, then the weeks). */
    static void tapDay(View calendar, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int index = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        float cell = (calendar.getWidth() - calendar.getPaddingLeft() - calendar.getPaddingRight()) / 7f;
        float row = 40 * calendar.getResources().getDisplayMetrics().density;
        float x = calendar.getPaddingLeft() + cell * (index % 7 + 0.5f);
        float y = calendar.getPaddingTop() + row * (index / 7 + 1.5f);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
            calendar.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle(500);
    }

    /** The band hands the app one packet, as its SDK does. */
    static void band(int dataType, String json) {
        BandStandIn.sendData(app(), dataType, json);
        idle(100);
    }

    /** What another phone of the user (or the server's own work) put on the server. */
    static void post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(BackendServer.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"retCode\":0"));
        }
    }

    /** A download from the server, as any phone of the user would make it. */
    static JsonObject get(String path) throws Exception {
        Request request = new Request.Builder().url(BackendServer.baseUrl() + path).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The texts shown under root, in order, each followed by "|". */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of views ids of row i of a list, as its adapter makes the row for the screen, joined by "|". */
    static String row(ListView list, int i, int... ids) {
        View row = list.getAdapter().getView(i, null, list);
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return out.toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
