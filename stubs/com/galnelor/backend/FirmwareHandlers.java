// Stand-in for the app's backend (loopback only): band firmware updates, the app version check and the
// app's log uploads. Firmware versions and files, and the newest app version, come from a data folder:
// the system property "backend.firmware.dir", else the folder "firmware" beside the data file, else
// "firmware" in the working directory. In it, <device_model>/<version>[.ext] (device_model: the number
// fwupdate sends, e.g. firmware/5/1.0.3.0.hex) and app_version.properties (latest=, required= versionCodes).
package com.galnelor.backend;

import com.galnelor.backend.Store.Account;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static com.galnelor.backend.BackendServer.NO_DATA;
import static com.galnelor.backend.BackendServer.NO_USER;
import static com.galnelor.backend.BackendServer.OK;
import static com.galnelor.backend.BackendServer.PARAMETER_ERROR;
import static com.galnelor.backend.BackendServer.ret;
import static com.galnelor.backend.BackendServer.route;

public class FirmwareHandlers {

    /** fwupdate's answer when no newer firmware exists for the band. */
    public static final int NO_NEWER_FIRMWARE = 60001;
    /** Where firmware files are served: GET FIRMWARE/<device_model>/<file>. */
    static final String FIRMWARE = "deviceservice/device/firmware/";

    /** What is kept per user: the firmware download its band was last updated from, and its uploaded logs. */
    public static class Firmware {
        public String mac;
        public String url;
        public String model;
        public List<AppLog> logs = new ArrayList<AppLog>();
    }

    /** One upload_applog: its type (2006 BLE log, 2206 notify, 2306 write), day and stored file name. */
    public static class AppLog {
        public int type;
        public String date;
        public String file;
    }

    // request bodies, as the app's send models write them
    static class FwUpdateBody { int app; int app_platform; int app_version; String platform; int device_model; int device_type; String fw_version; }
    static class UpgradeBody { long uid; String mac; String url; String model; }

    static void register() {
        route("POST", "deviceservice/device/fwupdate", ex -> fwupdate(ex, ex.json(FwUpdateBody.class)));
        route("GET", FIRMWARE + "*", FirmwareHandlers::serveFirmware);
        route("POST", "deviceservice/device/uploadUpgrade", ex -> uploadUpgrade(ex.json(UpgradeBody.class)));
        route("GET", "deviceservice/upgrade/download", ex -> upgradeDownload(ex.queryLong("uid", -1)));
        route("GET", "deviceservice/device/checkAppVersion", ex -> checkAppVersion(ex.queryLong("app_version", -1)));
        route("POST", "upload_applog", FirmwareHandlers::uploadAppLog);
    }

    /** The data folder (see the head of this file). */
    public static File folder() {
        String dir = System.getProperty("backend.firmware.dir");
        if (dir != null && !dir.isEmpty()) return new File(dir);
        File data = BackendServer.store().dataFile();
        File parent = data == null ? null : data.getAbsoluteFile().getParentFile();
        return parent == null ? new File("firmware") : new File(parent, "firmware");
    }

    /** The records of uid (for tests; made empty on first use). */
    public static Firmware of(long uid) {
        synchronized (BackendServer.store()) {
            return BackendServer.store().firmware(uid);
        }
    }

    /**
     * Compares dotted versions part by part as numbers (the digits of each part; none = 0), a missing
     * part counting as 0: negative, 0 or positive as a is older, the same or newer than b.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? number(pa[i]) : 0;
            long y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    /** A file's version: its name without an extension that is not a number ("1.0.3.0.hex" -> "1.0.3.0"). */
    static String versionOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 && !fileName.substring(dot + 1).matches("[0-9]+") ? fileName.substring(0, dot) : fileName;
    }

    /**
     * {device_model, fw_version, ...} -> {retCode 0, firmware {fw_version, download_link}} for the newest
     * file of the model when it is newer than fw_version, else 60001.
     */
    static Object fwupdate(Exchange ex, FwUpdateBody body) {
        File[] files = new File(folder(), String.valueOf(body.device_model)).listFiles();
        File newest = null;
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (newest == null || compareVersions(versionOf(f.getName()), versionOf(newest.getName())) > 0)) {
                    newest = f;
                }
            }
        }
        if (newest == null || compareVersions(versionOf(newest.getName()), body.fw_version) <= 0) {
            return ret(NO_NEWER_FIRMWARE);
        }
        Map<String, Object> firmware = new java.util.LinkedHashMap<String, Object>();
        firmware.put("fw_version", versionOf(newest.getName()));
        firmware.put("download_link", ex.selfUrl() + FIRMWARE + body.device_model + "/" + newest.getName());
        Map<String, Object> r = ret(OK);
        r.put("firmware", firmware);
        return r;
    }

    /** GET FIRMWARE/<device_model>/<file> -> the file's bytes, 404 when there is none. */
    static Object serveFirmware(Exchange ex) throws IOException {
        File root = folder().getCanonicalFile();
        File f = new File(root, ex.path().substring(FIRMWARE.length())).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(root.getPath() + File.separator)) {
            ex.sendJson(404, ret(404));
            return null;
        }
        ex.send(200, "application/octet-stream", Files.readAllBytes(f.toPath()));
        return null;
    }

    /** {uid, mac, url, model} -> keeps the user's firmware download (what upgrade/download gives back). */
    static Object uploadUpgrade(UpgradeBody body) {
        if (BackendServer.store().byUid(body.uid) == null) return ret(NO_USER);
        if (body.url == null || body.url.isEmpty() || body.mac == null || body.mac.isEmpty()) return ret(PARAMETER_ERROR);
        Firmware f = BackendServer.store().firmware(body.uid);
        f.mac = body.mac;
        f.url = body.url;
        f.model = body.model;
        return ret(OK);
    }

    /** ?uid -> {retCode 0, uid, mac, url, model} of the kept firmware download, 10404 when none is kept. */
    static Object upgradeDownload(long uid) {
        if (BackendServer.store().byUid(uid) == null) return ret(NO_USER);
        Firmware f = BackendServer.store().firmware(uid);
        if (f.url == null) return ret(NO_DATA);
        Map<String, Object> r = ret(OK);
        r.put("uid", uid);
        r.put("mac", f.mac);
        r.put("url", f.url);
        r.put("model", f.model);
        return r;
    }

    /**
     * ?app&app_platform&app_version -> {retCode 0, data {status}}: 2 when app_version is below the required
     * one, 1 when below the latest, else 0 (also without app_version.properties).
     */
    static Object checkAppVersion(long appVersion) throws IOException {
        if (appVersion < 0) return ret(PARAMETER_ERROR);
        Properties p = new Properties();
        File file = new File(folder(), "app_version.properties");
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        long latest = Long.parseLong(p.getProperty("latest", "0").trim());
        long required = Long.parseLong(p.getProperty("required", "0").trim());
        Map<String, Object> data = new java.util.LinkedHashMap<String, Object>();
        data.put("status", appVersion < required ? 2 : appVersion < latest ? 1 : 0);
        Map<String, Object> r = ret(OK);
        r.put("data", data);
        return r;
    }

    /**
     * ?uid&type&date, multipart part "file" -> keeps the log as files/applog-UID-TYPE-DATE-N.txt and
     * records it for the user: {retCode 0, url}.
     */
    static Object uploadAppLog(Exchange ex) throws IOException {
        Account a = BackendServer.store().byUid(ex.queryLong("uid", -1));
        if (a == null) return ret(NO_USER);
        byte[] bytes = ex.part("file");
        if (bytes == null) bytes = ex.part(null);
        String date = ex.query("date");
        if (bytes == null || date == null) return ret(PARAMETER_ERROR);
        AppLog log = new AppLog();
        log.type = (int) ex.queryLong("type", -1);
        log.date = date;
        log.file = "applog-" + a.uid + "-" + log.type + "-" + date + "-" + (BackendServer.store().fileCount() + 1) + ".txt";
        BackendServer.store().putFile(log.file, bytes);
        BackendServer.store().firmware(a.uid).logs.add(log);
        Map<String, Object> r = ret(OK);
        r.put("url", ex.selfUrl() + FileHandlers.FILES + log.file);
        return r;
    }
}
