/*
 * Grants location permissions, enables GPS and simulates a fix at latitude 40.7, longitude -74.0,
 * then logs in. It waits until the backend account has a device record and checks that the
 * record's country is "US" and its app field is 10.
 */
package com.galnelor.zeroner_pro.accounts;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galnelor.zeroner_pro.accounts.AccountSteps.EMAIL;
import static com.galnelor.zeroner_pro.accounts.AccountSteps.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The country of the phone's last location is uploaded after logging in. */
@RunWith(RobolectricTestRunner.class)
public class CountryUploadTest {

    @Before
    public void setUp() throws Exception {
        AccountSteps.freshInstall();
    }

    @Test
    public void logInUploadsTheCountryOfTheLastLocation() throws Exception {
        Store.Account account = AccountSteps.account(true, true);
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted before login so the app is allowed to read the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location newYork = new Location(LocationManager.GPS_PROVIDER);
        newYork.setLatitude(40.7);
        newYork.setLongitude(-74.0);
        newYork.setTime(System.currentTimeMillis());
        // The simulated fix becomes the GPS provider's last known location, which is what the app
        // reads after login.
        shadowOf(locations).simulateLocation(newYork);

        AccountSteps.logIn(AccountSteps.loginScreen(), EMAIL, PASSWORD);
        // The device record stays null until the app's upload reaches the backend; waitFor gives
        // up after 30 s.
        TestSupport.waitFor(() -> account.device != null);
        assertEquals("US", account.device.country);
        assertEquals(10, account.device.app);
    }
}
