package com.galnelor.zeroner_pro.util;

import java.util.UUID;

/**
 * App-wide constants. The server defaults to this machine; the system property "api.base.url"
 * (the one APIFactory reads) moves it.
 */
public class Constants {

    /** The app's server, with a trailing slash. */
    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:18080/");

    /** Weather for a place: a form POST (uid, lat, lon, city, key, timestamp, appversion, country). */
    public static final String WEATHER_URL = BASE_URL + "weatherservice/weather";

    /**
     * The geocoding host: the given one unless the system property "geocode.host" names another
     * (such as this machine's backend replacement).
     */
    public static String geocodeHost(String host) {
        return System.getProperty("geocode.host", host);
    }

    /** The firmware upgrade record of a user: GET with uid. */
    public static final String UPGRADE_DOWNLOAD = BASE_URL + "deviceservice/upgrade/download";

    /** Preference key of the user's photo URL. */
    public static final String PHONTO_URL = "photo_url";

    /** The service a band in its update (DFU) bootloader advertises. */
    public static final UUID UPDATE_SERVICE_MAIN_ = UUID.fromString("00001530-1212-efde-1523-785feabcd123");

    public static class Debug {
        /** Logcat and debug log files on or off. */
        public static boolean DEBUG = false;
        /** Set with DEBUG by the start and login screens. */
        public static boolean flag = false;
    }
}
