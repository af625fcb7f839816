/*
 * Tests the weather in the home header. The location helper grants location and sets a GPS fix,
 * while fix only sets the fix. The tests cover a fetch that shows the weather, a saved value under
 * 30 minutes old that is shown without a fetch, and no repeat of an answered request within 120
 * seconds. They also check that no request goes out without permission and that an error shows
 * when no provider is on. WeatherHandlers records each request, and the tests assert on those
 * records.
 */
package com.galnelor.zeroner_pro.home;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.galnelor.backend.WeatherHandlers;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static com.galnelor.zeroner_pro.home.HomeSteps.text;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_WEATHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather in the home header. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @After
    public void tearDown() throws Exception {
        HomeSteps.tearDown();
    }

    @Test
    public void anOldValueIsFetchedForTheLastFixShownAndSentToTheBand() throws Exception {
        // The uid is kept to check that the weather request carries it.
        long uid = HomeSteps.loggedIn().uid;
        HomeSteps.bandConnected();
        // Clears the band's command log so the weather write below comes from this start.
        BandStandIn.clearWrittenCommands();
        WeatherHandlers.set("Germany", 21.6, "晴");
        location(52.5, 13.4);

        MainActivity main = HomeSteps.start();
        final View home = HomeSteps.home(main).getView();
        // 21.6 from the service shows as "21°C", cut down rather than rounded up to 22.
        TestSupport.waitFor(() -> "21°C".equals(text(home, R.id.home_weather_txt)));
        assertEquals("Germany", text(home, R.id.weather_city));
        assertEquals(main.getDrawable(R.mipmap.weather_sun).getConstantState(),
                ((ImageView) home.findViewById(R.id.weather_img)).getDrawable().getConstantState());
        Map<String, String> sent = WeatherHandlers.requests().get(0);
        // The first request carries the fix's latitude and longitude, the city and the account
        // uid, joined here with commas for one comparison.
        assertEquals("52.5,13.4,Germany," + uid, sent.get("lat") + "," + sent.get("lon") + "," + sent.get("city") + "," + sent.get("uid"));
        // After it is shown, the weather is also written to the band as CMD_SET_WEATHER.
        TestSupport.waitFor(() -> BandStandIn.getWrittenCommandIds().contains(CMD_SET_WEATHER));
    }

    @Test
    public void aValueUnder30MinIsShownAsItIsAndAnAnsweredRequestIsNotRepeatedWithin120s() throws Exception {
        HomeSteps.loggedIn();
        location(40.7, -74.0);                           // the service has no weather there
        UserConfig uc = UserConfig.getInstance();
        uc.setTemperature("18");
        uc.setCondition("阴");
        uc.setLocality("Berlin");
        // The weather time is in seconds; ten minutes old is under the 30-minute limit, so no
        // fetch is made.
        uc.setWeatherTime(System.currentTimeMillis() / 1000 - 10 * 60);
        // With Fahrenheit on, the stored 18°C shows as 64°F (18 × 9 / 5 + 32 = 64.4, cut to 64).
        uc.setFahrenheit(true);
        uc.save();

        ActivityController<MainActivity> main = HomeSteps.launch(0);
        final View home = HomeSteps.home(main.get()).getView();
        HomeSteps.settle();
        assertEquals("64°F", text(home, R.id.home_weather_txt));
        assertEquals("Berlin", text(home, R.id.weather_city));
        assertTrue(WeatherHandlers.requests().isEmpty());

        uc.setWeatherTime(System.currentTimeMillis() / 1000 - 31 * 60);   // half an hour on, the user comes back
        // A resume with the saved value now 31 minutes old fetches again; the service has nothing
        // for this fix, so the header shows support_weather.
        main.pause().resume();
        TestSupport.waitFor(() -> main.get().getString(R.string.support_weather).equals(text(home, R.id.home_weather_txt)));
        main.pause().resume();                                           // and again, a minute later
        HomeSteps.settle();
        // Two resumes, one request: the second resume comes within 120 seconds of an answered
        // request and does not ask again.
        assertEquals(1, WeatherHandlers.requests().size());
    }

    @Test
    public void withoutLocationPermissionNothingIsAskedAndWithoutAProviderTheHeaderSaysSo() throws Exception {
        HomeSteps.loggedIn();
        WeatherHandlers.set("Germany", 21.6, "晴");
        // fix sets a location without granting permission, so the first start reads no location
        // and sends nothing.
        fix(52.5, 13.4);
        ActivityController<MainActivity> main = HomeSteps.launch(0);
        final View home = HomeSteps.home(main.get()).getView();
        HomeSteps.settle();
        assertEquals("", text(home, R.id.weather_city));
        assertTrue(WeatherHandlers.requests().isEmpty());

        Application app = RuntimeEnvironment.getApplication();
        // Now the permissions are granted, but both GPS and network providers are switched off
        // before the resume.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main.pause().resume();
        TestSupport.waitFor(() -> main.get().getString(R.string.location_error).equals(text(home, R.id.weather_city)));
        // Even with the error shown, no request has reached the weather service.
        assertTrue(WeatherHandlers.requests().isEmpty());
    }

    /** Location allowed, and the phone's last GPS fix. */
    static void location(double lat, double lng) {
        // Grants both location permissions, then sets the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        fix(lat, lng);
    }

    /** The phone's last GPS fix. */
    static void fix(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only switches the GPS provider on and grants nothing, which the no-permission test
        // relies on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }
}
