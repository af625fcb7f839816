package com.galnelor.zeroner_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.backend.BackendServer;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.task.v3_task.BackgroundThreadManager_upOrdown;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backend replacement on this machine, the band stand-in, and waiting for the app's threads. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the backend replacement, empty, on the port the build points the app's settings at
     * (api.base.url), or on the settings' default.
     */
    public static void backend() throws Exception {
        // The calls an earlier test left in flight are cancelled and their callbacks run now, on
        // that test's objects: no answer of it reaches this test.
        Dispatcher earlier = calls();
        do {
            earlier.cancelAll();
            while (earlier.runningCallsCount() + earlier.queuedCallsCount() > 0) {
                Thread.sleep(10);
            }
            shadowOf(getMainLooper()).idle();
        } while (earlier.runningCallsCount() + earlier.queuedCallsCount() > 0);
        String url = System.getProperty("api.base.url", "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/");
        BackendServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
        BackendServer.store().clear();
        BandStandIn.reset();
        APIFactory.setBaseUrl(url); // a new client: no connection of an earlier test is reused
        // Requests an earlier test left in flight would block the same requests of this one.
        for (Class<?> util : new Class<?>[]{RetrofitUserUtil.class, RetrofitSportUtil.class}) {
            ((Map<?, ?>) staticField(util, "call_map")).clear();
        }
        // So do tasks an earlier test left on the upload queue (some wait 20 s): a new queue.
        setStaticField(BackgroundThreadManager_upOrdown.class, "instance", null);
    }

    /** The app's process-wide settings, event bus and click debounce as a new start of the app has them. */
    public static void freshProcess() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserConfig.setInstance(null);
        V3_userConfig.getInstance(app).clear(app);
        setStaticField(EventBus.class, "defaultInstance", null);
        setStaticField(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
    }

    /**
     * Runs the main looper until the condition holds: the backend's answers arrive on it (an
     * answer held up by an earlier connection can take the app's 10 s read timeout).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Waits for the next screen the activity starts, and returns its intent. */
    public static Intent nextScreen(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** A tap, then 100 ms of the app's clock. */
    public static void tap(View view) {
        assertTrue(view.performClick());
        idle(100);
    }

    /** Taps a view and returns the screen it opens. */
    public static Activity opens(Activity from, View view) throws Exception {
        tap(view);
        return open(nextScreen(from));
    }

    /** The band hands the app one packet, as its SDK does. */
    public static void band(int dataType, String json) {
        BandStandIn.sendData(RuntimeEnvironment.getApplication(), dataType, json);
        idle(100);
    }

    /** Starts the screen an intent names, as the system would. */
    public static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** What another phone of the user (or the server's own work) put on the server. */
    public static void post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(BackendServer.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"retCode\":0"));
        }
    }

    /** A download from the server, as any phone of the user would make it. */
    public static JsonObject get(String path) throws Exception {
        Request request = new Request.Builder().url(BackendServer.baseUrl() + path).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Runs the app until no call of the app to the backend is in flight and the answers have been
     * handled on the main looper (a screen's downloads, and what their answers start in turn).
     */
    public static void settled() throws Exception {
        Dispatcher calls = calls();
        until("the answers in flight", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(getMainLooper()).isIdle());
    }

    /** The queue of the app's calls to the backend (of APIFactory's client). */
    private static Dispatcher calls() throws Exception {
        Object service = field(APIFactory.getInstance(), "service");
        Object handler = Proxy.getInvocationHandler(service);
        for (Field f : handler.getClass().getDeclaredFields()) {
            if (f.getType() == Retrofit.class) {
                f.setAccessible(true);
                return ((OkHttpClient) ((Retrofit) f.get(handler)).callFactory()).dispatcher();
            }
        }
        throw new AssertionError("no Retrofit behind APIFactory");
    }

    /** Runs the app's clock (50 ms a step) and its threads until the condition holds. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            idle(50);
            Thread.sleep(10);
        }
    }

    /** Runs the app's clock ms forward, and what falls due on the main looper. */
    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The first view of that type under view. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a day of the month a calendar shows (1st row: weekday names, then the weeks). */
    public static void tapDay(View calendar, int year, int month, int day) {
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
    }

    /** The view under root showing text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screens keep their band receivers in the process-wide local broadcast manager; the next test starts a clean one. */
    public static void dropReceivers() throws Exception {
        setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** A static field of a class, private ones too. */
    public static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** A field of an object, private ones too. */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Sets a static field of a class, private ones too. */
    public static void setStaticField(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
