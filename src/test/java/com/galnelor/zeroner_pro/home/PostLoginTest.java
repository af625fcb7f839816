/*
 * Checks the work MainActivity does on its first start after login. It sets a weather answer and a
 * GPS fix, launches through HomeSteps.launch(1) and reads the permission request the activity
 * made. It confirms that no weather request goes out before the grant. It then grants the
 * permissions and feeds the result back, waiting until the account has a device with its country
 * and the header shows the temperature.
 */
package com.galnelor.zeroner_pro.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.galnelor.backend.Store;
import com.galnelor.backend.WeatherHandlers;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static com.galnelor.zeroner_pro.home.HomeSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Right after login the main screen asks for permissions, uploads the country and gets the weather. */
@RunWith(RobolectricTestRunner.class)
public class PostLoginTest {

    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void grantingThePermissionsUploadsTheCountryAndFetchesTheWeather() throws Exception {
        // Final so the waitFor lambda below can read the account's device.
        final Store.Account a = HomeSteps.loggedIn();
        WeatherHandlers.set("United States", 25, "晴");
        WeatherTest.fix(40.7, -74.0);
        MainActivity main = HomeSteps.launch(1).get();
        final View home = HomeSteps.home(main).getView();
        TestSupport.idle(1000);

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request is matched by code 1, and the set must hold both location permissions; other
        // permissions may come with them.
        assertEquals(1, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)));
        // With the permissions still ungranted, settling leaves the weather service untouched.
        HomeSteps.settle();
        assertTrue(WeatherHandlers.requests().isEmpty());

        // Granting in the shadow application alone triggers no callback, so the test calls
        // onRequestPermissionsResult itself with one PERMISSION_GRANTED per requested permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Polls until the account has a device and the header shows 25°C, the 25 set for the
        // weather service above.
        TestSupport.waitFor(() -> a.device != null && "25°C".equals(text(home, R.id.home_weather_txt)));
        // The uploaded country is the code "US", not the "United States" name the weather service
        // answered with.
        assertEquals("US", a.device.country);
    }
}
