// Stand-in for the app's backend (loopback only): sleep nights, heart sessions (0x51), per-minute heart
// days (0x53) and fatigue days, kept per uid as uploaded and given back by date range; and the server-side
// night of a day (sportservice/calculation/sleeping), answered from the nights the uid uploaded.
// Unix times are turned into days in this server's time zone (the phone's, when both run on one machine).
package com.galnelor.backend;

import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.galnelor.backend.BackendServer.NO_DATA;
import static com.galnelor.backend.BackendServer.OK;
import static com.galnelor.backend.BackendServer.PARAMETER_ERROR;
import static com.galnelor.backend.BackendServer.ret;
import static com.galnelor.backend.BackendServer.route;

class HealthHandlers {

    /** What one uid uploaded (kept in the store and its data file). */
    static class Health {
        List<Night> sleep = new ArrayList<Night>();
        List<HeartSession> heart = new ArrayList<HeartSession>();
        List<HeartDay> heartHours = new ArrayList<HeartDay>();
        List<FatigueDay> fatigue = new ArrayList<FatigueDay>();
    }

    /** A night as SleepUpSend writes it: start/end in unix seconds, sleep minutes, segments in minutes of the day. */
    static class Night {
        long uid;
        String data_from;
        String action;
        float deep_time;
        long end_time;
        int feel_type;
        float light_time;
        List<Segment> sleep_segment;
        long start_time;
    }

    static class Segment {
        int st;
        int et;
        int type;
    }

    /** A heart session as HeartDownData1 writes it (the zone detail kept as sent). */
    static class HeartSession {
        long uid;
        String data_from;
        long start_time;
        long end_time;
        JsonElement detail;
    }

    /** A day of per-minute heart rates as HeartHoursData writes it (1440 values, 0 where none). */
    static class HeartDay {
        long uid;
        String data_from;
        long record_date;
        List<Integer> detail;
    }

    /** A day of fatigue readings as FatigueNet writes it (recordDate yyyyMMdd). */
    static class FatigueDay {
        int recordDate;
        String data_from;
        List<JsonElement> fatigues;
    }

    static class FatigueBody {
        long uid;
        List<FatigueDay> dailyData;
    }

    static void register() {
        route("POST", "sport/sleep/upload", ex -> sleepUpload(ex.queryLong("uid", -1), ex.json(Night[].class)));
        route("GET", "sport/sleep/download", ex -> sleepDownload(ex.queryLong("uid", -1), ex.queryLong("ds", -1), ex.query("st")));
        route("POST", "sport/heartrate/upload", ex -> heartUpload(ex.queryLong("uid", -1), ex.json(HeartSession[].class)));
        route("GET", "sport/heartrate/download", ex -> heartDownload(ex.queryLong("uid", -1), ex.queryLong("ds", -1), ex.query("st")));
        route("POST", "sport/heartrateHours/upload", ex -> heartHoursUpload(ex.queryLong("uid", -1), ex.json(HeartDay[].class)));
        route("GET", "sport/heartrateHours/download", ex -> heartHoursDownload(ex.queryLong("uid", -1), ex.queryLong("ds", -1), ex.query("st")));
        route("POST", "sport/fatigue/upload", ex -> fatigueUpload(ex.json(FatigueBody.class)));
        route("GET", "sport/fatigue/list", ex -> fatigueList(ex.queryLong("uid", -1), ex.queryLong("pageSize", -1), ex.query("benchmarkDate")));
        route("GET", "sportservice/calculation/sleeping", ex -> calculatedSleep(ex.queryLong("uid", -1), ex.query("recordDate"), ex.query("source")));
    }

    private static Health health(long uid) {
        return BackendServer.store().health(uid);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** yyyyMMdd of a unix time, as a number. */
    static int day(long unixSeconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(unixSeconds * 1000);
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** [start, end) in unix seconds of ds days from the day st (yyyyMMdd); null when either is bad. */
    static long[] range(String st, long ds) {
        if (st == null || ds <= 0) return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
            f.setLenient(false);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(st.trim()));
            long start = c.getTimeInMillis() / 1000;
            c.add(Calendar.DAY_OF_MONTH, (int) ds);
            return new long[]{start, c.getTimeInMillis() / 1000};
        } catch (ParseException e) {
            return null;
        }
    }

    private static Map<String, Object> content(List<?> list) {
        Map<String, Object> r = ret(OK);
        r.put("content", list);
        return r;
    }

    // ------------------------------------------------------------------ sleep

    /** ?uid, [SleepUpSend] -> {retCode}. A night replaces the one of the same source ending the same day. */
    static Map<String, Object> sleepUpload(long uid, Night[] nights) {
        if (uid <= 0) return ret(PARAMETER_ERROR);
        List<Night> stored = health(uid).sleep;
        for (Night n : nights) {
            if (n == null || n.end_time <= 0) continue;
            n.uid = uid;
            for (Iterator<Night> it = stored.iterator(); it.hasNext(); ) {
                Night old = it.next();
                if (same(old.data_from, n.data_from) && day(old.end_time) == day(n.end_time)) it.remove();
            }
            stored.add(n);
        }
        return ret(OK);
    }

    /** ?uid&ds&st -> {retCode, content: the nights ending in those days, by end}; none is an empty list. */
    static Map<String, Object> sleepDownload(long uid, long ds, String st) {
        long[] range = range(st, ds);
        if (uid <= 0 || range == null) return ret(PARAMETER_ERROR);
        List<Night> out = new ArrayList<Night>();
        for (Night n : health(uid).sleep) {
            if (n.end_time >= range[0] && n.end_time < range[1]) out.add(n);
        }
        Collections.sort(out, new Comparator<Night>() {
            @Override
            public int compare(Night a, Night b) {
                return Long.compare(a.end_time, b.end_time);
            }
        });
        return content(out);
    }

    /**
     * ?uid&recordDate&source -> the night of source ending on recordDate (yyyyMMdd) as the calculation
     * reply: {retCode, data: {s: 1, c: 1, d: its stage segments, each with a start (a) and end (o) as
     * y (years after 2000), m, d, h, i}}. The night markers (types 1, 2, 6) are left out. 10404 when
     * no such night was uploaded.
     */
    static Map<String, Object> calculatedSleep(long uid, String recordDate, String source) {
        if (uid <= 0 || range(recordDate, 1) == null) return ret(PARAMETER_ERROR);
        int wanted = Integer.parseInt(recordDate.trim());
        Night night = null;
        for (Night n : health(uid).sleep) {
            if (day(n.end_time) == wanted && (source == null || same(source, n.data_from))) night = n;
        }
        if (night == null || night.sleep_segment == null) return ret(NO_DATA);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(night.start_time * 1000);
        List<Map<String, Object>> d = new ArrayList<Map<String, Object>>();
        int last = -1;
        for (Segment s : night.sleep_segment) {
            if (s.type == 1 || s.type == 2 || s.type == 6) continue;
            if (last >= 0 && s.st < last) date.add(Calendar.DAY_OF_MONTH, 1);
            last = s.st;
            Map<String, Object> seg = new LinkedHashMap<String, Object>();
            seg.put("m", s.type);
            seg.put("a", time(date, s.st));
            Calendar end = (Calendar) date.clone();
            if (s.et < s.st) end.add(Calendar.DAY_OF_MONTH, 1);
            seg.put("o", time(end, s.et));
            d.add(seg);
        }
        if (d.isEmpty()) return ret(NO_DATA);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("s", 1);
        data.put("c", 1);
        data.put("d", d);
        Map<String, Object> r = ret(OK);
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> time(Calendar day, int minute) {
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("y", day.get(Calendar.YEAR) - 2000);
        t.put("m", day.get(Calendar.MONTH) + 1);
        t.put("d", day.get(Calendar.DAY_OF_MONTH));
        t.put("h", minute / 60);
        t.put("i", minute % 60);
        return t;
    }

    // ------------------------------------------------------------------ heart

    /** ?uid, [HeartDownData1] -> {retCode}. A session replaces the one of the same source and start. */
    static Map<String, Object> heartUpload(long uid, HeartSession[] sessions) {
        if (uid <= 0) return ret(PARAMETER_ERROR);
        List<HeartSession> stored = health(uid).heart;
        for (HeartSession s : sessions) {
            if (s == null || s.start_time <= 0) continue;
            s.uid = uid;
            for (Iterator<HeartSession> it = stored.iterator(); it.hasNext(); ) {
                HeartSession old = it.next();
                if (same(old.data_from, s.data_from) && old.start_time == s.start_time) it.remove();
            }
            stored.add(s);
        }
        return ret(OK);
    }

    /** ?uid&ds&st -> {retCode, content: the sessions starting in those days, by start}; none is an empty list. */
    static Map<String, Object> heartDownload(long uid, long ds, String st) {
        long[] range = range(st, ds);
        if (uid <= 0 || range == null) return ret(PARAMETER_ERROR);
        List<HeartSession> out = new ArrayList<HeartSession>();
        for (HeartSession s : health(uid).heart) {
            if (s.start_time >= range[0] && s.start_time < range[1]) out.add(s);
        }
        Collections.sort(out, new Comparator<HeartSession>() {
            @Override
            public int compare(HeartSession a, HeartSession b) {
                return Long.compare(a.start_time, b.start_time);
            }
        });
        return content(out);
    }

    /**
     * ?uid, [HeartHoursData] -> {retCode}. Days are kept per source and day (record_date becomes the
     * day's midnight); a day sent again is merged minute by minute, a reading (non-zero) replacing the
     * stored value.
     */
    static Map<String, Object> heartHoursUpload(long uid, HeartDay[] days) {
        if (uid <= 0) return ret(PARAMETER_ERROR);
        List<HeartDay> stored = health(uid).heartHours;
        for (HeartDay d : days) {
            if (d == null || d.record_date <= 0 || d.detail == null) continue;
            long[] r = range(String.valueOf(day(d.record_date)), 1);
            HeartDay kept = null;
            for (HeartDay old : stored) {
                if (same(old.data_from, d.data_from) && old.record_date == r[0]) kept = old;
            }
            if (kept == null) {
                kept = new HeartDay();
                kept.uid = uid;
                kept.data_from = d.data_from;
                kept.record_date = r[0];
                kept.detail = new ArrayList<Integer>(Collections.nCopies(1440, 0));
                stored.add(kept);
            }
            for (int i = 0; i < d.detail.size() && i < 1440; i++) {
                Integer v = d.detail.get(i);
                if (v != null && v != 0) kept.detail.set(i, v);
            }
        }
        return ret(OK);
    }

    /** ?uid&ds&st -> {retCode, content: the days in range, by day}; none is an empty list. */
    static Map<String, Object> heartHoursDownload(long uid, long ds, String st) {
        long[] range = range(st, ds);
        if (uid <= 0 || range == null) return ret(PARAMETER_ERROR);
        List<HeartDay> out = new ArrayList<HeartDay>();
        for (HeartDay d : health(uid).heartHours) {
            if (d.record_date >= range[0] && d.record_date < range[1]) out.add(d);
        }
        Collections.sort(out, new Comparator<HeartDay>() {
            @Override
            public int compare(HeartDay a, HeartDay b) {
                return Long.compare(a.record_date, b.record_date);
            }
        });
        return content(out);
    }

    // ------------------------------------------------------------------ fatigue

    /** FatigueSend {uid, dailyData} -> {retCode}. A day replaces the one of the same source and date. */
    static Map<String, Object> fatigueUpload(FatigueBody b) {
        if (b.uid <= 0 || b.dailyData == null) return ret(PARAMETER_ERROR);
        List<FatigueDay> stored = health(b.uid).fatigue;
        for (FatigueDay d : b.dailyData) {
            if (d == null || d.recordDate <= 0) continue;
            for (Iterator<FatigueDay> it = stored.iterator(); it.hasNext(); ) {
                FatigueDay old = it.next();
                if (same(old.data_from, d.data_from) && old.recordDate == d.recordDate) it.remove();
            }
            stored.add(d);
        }
        return ret(OK);
    }

    /**
     * ?uid&pageSize&benchmarkDate (yyyy-MM-dd) -> {retCode, data: {uid, dailyData}}: the pageSize
     * latest days on or before the benchmark date, newest first. 10404 when there is none.
     */
    static Map<String, Object> fatigueList(long uid, long pageSize, String benchmarkDate) {
        if (uid <= 0 || pageSize <= 0 || benchmarkDate == null) return ret(PARAMETER_ERROR);
        String digits = benchmarkDate.trim().replace("-", "");
        if (range(digits, 1) == null) return ret(PARAMETER_ERROR);
        int benchmark = Integer.parseInt(digits);
        List<FatigueDay> out = new ArrayList<FatigueDay>();
        for (FatigueDay d : health(uid).fatigue) {
            if (d.recordDate <= benchmark) out.add(d);
        }
        if (out.isEmpty()) return ret(NO_DATA);
        Collections.sort(out, new Comparator<FatigueDay>() {
            @Override
            public int compare(FatigueDay a, FatigueDay b) {
                return Integer.compare(b.recordDate, a.recordDate);
            }
        });
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("uid", uid);
        data.put("dailyData", out.subList(0, (int) Math.min(pageSize, out.size())));
        Map<String, Object> r = ret(OK);
        r.put("data", data);
        return r;
    }
}
