// Stand-in for the WiFi scale (a device): one scale with a MAC, the Wi-Fi networks in its reach, and the
// readings it sends. Setup (the phone handing it a Wi-Fi name and password) succeeds when the network is
// in reach (any name, while none was set) and the password matches; the scale then tells the backend the
// network it joined. weigh(...) posts a raw reading (MAC, weight, impedance, unit, time) to the backend
// replacement's scale/upload, as the scale does after each weighing. Calls block: run them off the main
// thread on a phone. Server: setServer(url), else the system property api.base.url, else 127.0.0.1:18080.
package com.galnelor.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScaleStandIn {

    /** configureWifi results. */
    public static final int WIFI_OK = 0;
    public static final int WIFI_NOT_FOUND = 1;
    public static final int WIFI_WRONG_PASSWORD = 2;

    /** Reading units, as the scale sends them. */
    public static final int UNIT_LB = 1;
    public static final int UNIT_KG = 2;
    public static final int UNIT_JIN = 3;

    public static final String DEFAULT_MAC = "A1B2C3D4E5F6";

    private static String server;
    private static String mac = DEFAULT_MAC;
    private static final Map<String, String> networks = new LinkedHashMap<String, String>();
    private static String joined;

    /** The backend's base url, e.g. "http://127.0.0.1:18080/"; null goes back to the default. */
    public static synchronized void setServer(String url) {
        server = url;
    }

    static synchronized String server() {
        String s = server != null ? server : System.getProperty("api.base.url", "http://127.0.0.1:18080/");
        return s.endsWith("/") ? s : s + "/";
    }

    /** The scale's MAC (12 upper-case hex digits), what its QR code holds. */
    public static synchronized String getMac() {
        return mac;
    }

    public static synchronized void setMac(String newMac) {
        mac = newMac;
    }

    /** Puts a Wi-Fi network in the scale's reach. */
    public static synchronized void addNetwork(String ssid, String password) {
        networks.put(ssid, password == null ? "" : password);
    }

    /** Back to the first state: default MAC, no networks, no Wi-Fi joined, default server. */
    public static synchronized void reset() {
        mac = DEFAULT_MAC;
        networks.clear();
        joined = null;
        server = null;
    }

    /** The Wi-Fi the scale joined, or null. */
    public static synchronized String joinedNetwork() {
        return joined;
    }

    /**
     * The setup: the scale joins ssid with password. WIFI_NOT_FOUND for an empty name or one out of
     * reach, WIFI_WRONG_PASSWORD for a wrong password, else WIFI_OK (the backend is told, when it can be
     * reached).
     */
    public static int configureWifi(String ssid, String password) {
        synchronized (ScaleStandIn.class) {
            if (ssid == null || ssid.trim().isEmpty() || (!networks.isEmpty() && !networks.containsKey(ssid))) {
                return WIFI_NOT_FOUND;
            }
            if (networks.containsKey(ssid) && !networks.get(ssid).equals(password == null ? "" : password)) {
                return WIFI_WRONG_PASSWORD;
            }
            joined = ssid;
        }
        try {
            post("scale/wifi", "{\"mac\":" + quote(getMac()) + ",\"ssid\":" + quote(ssid) + "}");
        } catch (IOException e) {
            // the scale keeps the network; the backend learns it later
        }
        return WIFI_OK;
    }

    /** A weighing now, in kg, by this scale: see upload. */
    public static int weigh(float weightKg, int impedance) throws IOException {
        return upload(getMac(), weightKg, impedance, UNIT_KG, new Date());
    }

    /**
     * Posts one raw reading (weight in unit: UNIT_LB, UNIT_KG, UNIT_JIN) and returns the weightid the
     * backend gave it. IOException when the backend can't be reached or refuses the reading.
     */
    public static int upload(String mac, float weight, int impedance, int unit, Date time) throws IOException {
        String weightime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
        String reply = post("scale/upload", "{\"macaddr\":" + quote(mac) + ",\"weight\":" + weight
                + ",\"impedance\":" + impedance + ",\"unit\":" + unit + ",\"weightime\":" + quote(weightime) + "}");
        Matcher code = Pattern.compile("\"retCode\"\\s*:\\s*(-?\\d+)").matcher(reply);
        Matcher id = Pattern.compile("\"weightid\"\\s*:\\s*(\\d+)").matcher(reply);
        if (!code.find() || !"0".equals(code.group(1)) || !id.find()) {
            throw new IOException("reading refused: " + reply);
        }
        return Integer.parseInt(id.group(1));
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
