// Stand-in for the app's backend (loopback only): its state - accounts with their profile, goals and
// country, and uploaded files - in memory, optionally written to a JSON data file after each request.
package com.galnelor.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Callers hold the store's lock (the server does so around each request). */
public class Store {

    public static class Account {
        public long uid;
        public String email;
        public String phone;
        public String password;
        public String portrait_url;
        public Profile profile;     // null until user/update: user/info answers 10404
        public Goal goal;           // null until user/goal/update: user/goal answers 10404
        public Device device;       // what userservice/user/account/update last sent
    }

    public static class Profile {
        public String nickname;
        public int gender;
        public String birthday;
        public float height;
        public float weight;
        public int physical;
        public int working_type;
    }

    public static class Goal {
        public int target_step;
        public float target_weight;
    }

    public static class Device {
        public int app;
        public int app_version;
        public String model;
        public String brand;
        public String sdk_version;
        public String country;
    }

    /** A band model's feature table (setting types), update platform and firmware file suffix. */
    public static class DeviceModel {
        public int[] setting;
        public int device_platform;
        public String suffix;
    }

    /** What is kept (and written to the data file). Later areas add their maps here. */
    static class State {
        long nextUid = 100001;
        Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
        /** e-mail -> the temporary passwords user/temporarypwd "mailed" to it, newest last. */
        Map<String, List<String>> mails = new LinkedHashMap<String, List<String>>();
        /** stored file name -> its bytes in Base64 */
        Map<String, String> files = new LinkedHashMap<String, String>();
        /** band model -> its feature table, platform and suffix (device/downloadSetting) */
        Map<String, DeviceModel> deviceSettings = new LinkedHashMap<String, DeviceModel>();
        /** uid -> the sleep, heart and fatigue records it uploaded (HealthHandlers) */
        Map<Long, HealthHandlers.Health> health = new LinkedHashMap<Long, HealthHandlers.Health>();
        /** uid -> its band's firmware download and its uploaded app logs (FirmwareHandlers) */
        Map<Long, FirmwareHandlers.Firmware> firmware = new LinkedHashMap<Long, FirmwareHandlers.Firmware>();
        /** uid -> the sport sessions, step totals and raw day files it uploaded (SportHandlers) */
        Map<Long, SportHandlers.Sport> sport = new LinkedHashMap<Long, SportHandlers.Sport>();
        /** the WiFi scales, their readings, weight records and family members (ScaleHandlers) */
        ScaleHandlers.ScaleState scale = new ScaleHandlers.ScaleState();
    }

    private State state = new State();
    private File dataFile;

    synchronized void open(File file) throws IOException {
        dataFile = file;
        if (file != null && file.isFile()) {
            State s = BackendServer.gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class);
            if (s != null) state = s;
        }
    }

    synchronized void save() throws IOException {
        if (dataFile != null) {
            Files.write(dataFile.toPath(), BackendServer.gson().toJson(state).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Forgets everything (for tests). */
    public synchronized void clear() {
        state = new State();
    }

    public synchronized Account byUid(long uid) {
        return state.accounts.get(uid);
    }

    public synchronized Account byEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (Account a : state.accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    public synchronized Account byPhone(String phone) {
        if (phone == null || phone.trim().isEmpty()) return null;
        for (Account a : state.accounts.values()) {
            if (a.phone != null && a.phone.equals(phone.trim())) return a;
        }
        return null;
    }

    public synchronized Account create(String email, String phone, String password) {
        Account a = new Account();
        a.uid = state.nextUid++;
        a.email = email.trim();
        a.phone = phone == null ? null : phone.trim();
        a.password = password;
        state.accounts.put(a.uid, a);
        return a;
    }

    synchronized void mail(String email, String text) {
        String key = email.trim().toLowerCase();
        List<String> box = state.mails.get(key);
        if (box == null) state.mails.put(key, box = new ArrayList<String>());
        box.add(text);
    }

    /** The last temporary password sent to this e-mail, or null. */
    public synchronized String lastMail(String email) {
        List<String> box = state.mails.get(email.trim().toLowerCase());
        return box == null || box.isEmpty() ? null : box.get(box.size() - 1);
    }

    synchronized void putFile(String name, byte[] bytes) {
        state.files.put(name, Base64.getEncoder().encodeToString(bytes));
    }

    public synchronized byte[] file(String name) {
        String b = state.files.get(name);
        return b == null ? null : Base64.getDecoder().decode(b);
    }

    synchronized int fileCount() {
        return state.files.size();
    }

    /** Sets the feature table (setting types) of a band model, with the default platform and suffix. */
    public synchronized void putDeviceSettings(String model, int... types) {
        putDeviceSettings(model, DeviceHandlers.DEFAULT_PLATFORM, DeviceHandlers.DEFAULT_SUFFIX, types);
    }

    /** Sets what device/downloadSetting gives for a band model: its update platform, file suffix and setting types. */
    public synchronized void putDeviceSettings(String model, int platform, String suffix, int... types) {
        DeviceModel m = new DeviceModel();
        m.setting = types;
        m.device_platform = platform;
        m.suffix = suffix;
        state.deviceSettings.put(model, m);
    }

    /** What is kept for the model, or null when nothing was set. */
    synchronized DeviceModel deviceSettings(String model) {
        return state.deviceSettings.get(model);
    }

    /** The sleep, heart and fatigue records of uid (made empty on first use). */
    synchronized HealthHandlers.Health health(long uid) {
        HealthHandlers.Health h = state.health.get(uid);
        if (h == null) state.health.put(uid, h = new HealthHandlers.Health());
        return h;
    }

    /** The sport sessions, step totals and raw day files of uid (made empty on first use). */
    synchronized SportHandlers.Sport sport(long uid) {
        SportHandlers.Sport s = state.sport.get(uid);
        if (s == null) state.sport.put(uid, s = new SportHandlers.Sport());
        return s;
    }

    /** The firmware download and app logs of uid (made empty on first use). */
    synchronized FirmwareHandlers.Firmware firmware(long uid) {
        FirmwareHandlers.Firmware f = state.firmware.get(uid);
        if (f == null) state.firmware.put(uid, f = new FirmwareHandlers.Firmware());
        return f;
    }

    /** The scales, their readings, the weight records and the family members. */
    synchronized ScaleHandlers.ScaleState scale() {
        if (state.scale == null) state.scale = new ScaleHandlers.ScaleState();
        return state.scale;
    }

    /** A new uid, from the same counter as the accounts' (family members get one too). */
    synchronized long newUid() {
        return state.nextUid++;
    }

    /** The data file, or null when the state is kept in memory only. */
    synchronized File dataFile() {
        return dataFile;
    }
}
