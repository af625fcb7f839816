// Stand-in for the app's backend (loopback only): the weather service, POST weatherservice/weather with a form
// (uid, lat, lon, city, key, timestamp, appversion, country). There is no weather to be had here, so the
// weather of each city is what the run gives: set(city, celsius, condition) from a test, or a properties
// file (the system property "backend.weather.file", else weather.properties beside the data file) with lines
// CITY=CELSIUS,CONDITION, read at each request. key must be the MD5 (hex) of timestamp.
package com.galnelor.backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WeatherHandlers {

    /** rc.c answers, as the app reads them. */
    public static final int OK = 0;
    public static final int BAD_REQUEST = 1;
    public static final int NO_WEATHER = 10;

    private static final Map<String, Object[]> WEATHER = new LinkedHashMap<String, Object[]>();
    private static final List<Map<String, String>> REQUESTS = new ArrayList<Map<String, String>>();

    static void register() {
        BackendServer.route("POST", "weatherservice/weather", WeatherHandlers::weather);
    }

    /** The weather the service reports for city from now on. */
    public static void set(String city, double celsius, String condition) {
        synchronized (WEATHER) {
            WEATHER.put(city, new Object[]{celsius, condition});
        }
    }

    /** Forgets the weather set and the requests kept. */
    public static void reset() {
        synchronized (WEATHER) {
            WEATHER.clear();
            REQUESTS.clear();
        }
    }

    /** The forms of the requests so far, oldest first. */
    public static List<Map<String, String>> requests() {
        synchronized (WEATHER) {
            return new ArrayList<Map<String, String>>(REQUESTS);
        }
    }

    /**
     * {"rc":{"c":0},"condition":{"temperature":CELSIUS,"condition":CONDITION}}; rc.c 10 for a city without
     * weather, 1 for a missing city or timestamp or a key that does not match.
     */
    static Object weather(Exchange ex) throws IOException {
        Map<String, String> form = form(new String(ex.body(), StandardCharsets.UTF_8));
        Object[] w;
        synchronized (WEATHER) {
            REQUESTS.add(form);
            w = WEATHER.get(form.get("city"));
        }
        String city = form.get("city");
        String time = form.get("timestamp");
        if (w == null && city != null) w = fromFile(city);
        Map<String, Object> rc = new LinkedHashMap<String, Object>();
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("rc", rc);
        if (city == null || time == null || !md5(time).equals(form.get("key"))) {
            rc.put("c", BAD_REQUEST);
        } else if (w == null) {
            rc.put("c", NO_WEATHER);
        } else {
            rc.put("c", OK);
            Map<String, Object> condition = new LinkedHashMap<String, Object>();
            condition.put("temperature", w[0]);
            condition.put("condition", w[1]);
            r.put("condition", condition);
        }
        return r;
    }

    private static Object[] fromFile(String city) throws IOException {
        String name = System.getProperty("backend.weather.file");
        File file;
        if (name != null && !name.isEmpty()) {
            file = new File(name);
        } else {
            File data = BackendServer.store().dataFile();
            File parent = data == null ? null : data.getAbsoluteFile().getParentFile();
            file = new File(parent == null ? new File(".") : parent, "weather.properties");
        }
        if (!file.isFile()) return null;
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        String v = p.getProperty(city);
        if (v == null || v.indexOf(',') < 0) return null;
        try {
            return new Object[]{Double.parseDouble(v.substring(0, v.indexOf(',')).trim()), v.substring(v.indexOf(',') + 1).trim()};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
