package com.galnelor.zeroner_pro;

import android.app.Activity;
import android.content.Intent;

import com.galnelor.backend.BackendServer;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.task.v3_task.BackgroundThreadManager_upOrdown;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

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
        String url = System.getProperty("api.base.url", "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/");
        BackendServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
        BackendServer.store().clear();
        BandStandIn.reset();
        APIFactory.setBaseUrl(url); // a new client: no connection of an earlier test is reused
        // Requests an earlier test left in flight would block the same requests of this one.
        for (Class<?> util : new Class<?>[]{RetrofitUserUtil.class, RetrofitSportUtil.class}) {
            Field calls = util.getDeclaredField("call_map");
            calls.setAccessible(true);
            ((Map<?, ?>) calls.get(null)).clear();
        }
        // So do tasks an earlier test left on the upload queue (some wait 20 s): a new queue.
        Field queue = BackgroundThreadManager_upOrdown.class.getDeclaredField("instance");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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

    /** Starts the screen an intent names, as the system would. */
    public static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }
}
