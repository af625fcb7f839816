// Stand-in for the app's backend (loopback only): the band's sport sessions and daily step totals, kept
// per uid as uploaded and given back by date range, and the raw 61 (sport minutes) and 62 (GNSS track)
// day files, uploaded per uid, day and device and handed back as download urls (served under files/).
package com.galnelor.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.galnelor.backend.BackendServer.NO_DATA;
import static com.galnelor.backend.BackendServer.OK;
import static com.galnelor.backend.BackendServer.PARAMETER_ERROR;
import static com.galnelor.backend.BackendServer.ret;
import static com.galnelor.backend.BackendServer.route;

class SportHandlers {

    /** What one uid uploaded (kept in the store and its data file). */
    static class Sport {
        List<Session> sessions = new ArrayList<Session>();
        List<Walk> walks = new ArrayList<Walk>();
        /** "61|yyyyMMdd|source" or "62|..." -> the stored file's name */
        Map<String, String> rawFiles = new LinkedHashMap<String, String>();
    }

    /** A sport session as the app sends it (SportData): unix seconds, minutes, metres. */
    static class Session {
        long uid;
        String data_from;
        long start_time;
        long end_time;
        int type;
        int activity;
        float distance;
        int steps;
        int count;
        int calorie;
    }

    /** A day's step total as the app sends it (WalkData); record_date is a unix time in that day. */
    static class Walk {
        long uid;
        String data_from;
        long record_date;
        int step;
        float distance;
        float calorie;
    }

    static void register() {
        route("POST", "sport/sports/upload", ex -> sessionUpload(ex.queryLong("uid", -1), ex.json(Session[].class)));
        route("GET", "sport/sports/download", ex -> sessionDownload(ex.queryLong("uid", -1), ex.queryLong("ds", -1), ex.query("st")));
        route("POST", "sport/walking/upload", ex -> walkUpload(ex.queryLong("uid", -1), ex.json(Walk[].class)));
        route("GET", "sport/walking/download", ex -> walkDownload(ex.queryLong("uid", -1), ex.queryLong("ds", -1), ex.query("st")));
        route("POST", "sportrawupload", ex -> rawUpload(ex, "61"));
        route("POST", "sportrawupload_gnss", ex -> rawUpload(ex, "62"));
        route("GET", "data61_download_url", ex -> rawUrl(ex, "61"));
        route("GET", "gnss_download_url", ex -> rawUrl(ex, "62"));
    }

    private static Sport sport(long uid) {
        return BackendServer.store().sport(uid);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Map<String, Object> content(List<?> list) {
        Map<String, Object> r = ret(OK);
        r.put("content", list);
        return r;
    }

    /** ?uid, [SportData] -> {retCode}. A session replaces the one of the same source and start. */
    static Map<String, Object> sessionUpload(long uid, Session[] sessions) {
        if (uid <= 0) return ret(PARAMETER_ERROR);
        List<Session> stored = sport(uid).sessions;
        for (Session s : sessions) {
            if (s == null || s.start_time <= 0) continue;
            s.uid = uid;
            for (Iterator<Session> it = stored.iterator(); it.hasNext(); ) {
                Session old = it.next();
                if (same(old.data_from, s.data_from) && old.start_time == s.start_time) it.remove();
            }
            stored.add(s);
        }
        return ret(OK);
    }

    /** ?uid&ds&st -> {retCode, content: the sessions starting in those days, by start}; none is an empty list. */
    static Map<String, Object> sessionDownload(long uid, long ds, String st) {
        long[] range = HealthHandlers.range(st, ds);
        if (uid <= 0 || range == null) return ret(PARAMETER_ERROR);
        List<Session> out = new ArrayList<Session>();
        for (Session s : sport(uid).sessions) {
            if (s.start_time >= range[0] && s.start_time < range[1]) out.add(s);
        }
        Collections.sort(out, new Comparator<Session>() {
            @Override
            public int compare(Session a, Session b) {
                return Long.compare(a.start_time, b.start_time);
            }
        });
        return content(out);
    }

    /** ?uid, [WalkData] -> {retCode}. A day's total replaces the one of the same source and day. */
    static Map<String, Object> walkUpload(long uid, Walk[] walks) {
        if (uid <= 0) return ret(PARAMETER_ERROR);
        List<Walk> stored = sport(uid).walks;
        for (Walk w : walks) {
            if (w == null || w.record_date <= 0) continue;
            w.uid = uid;
            for (Iterator<Walk> it = stored.iterator(); it.hasNext(); ) {
                Walk old = it.next();
                if (same(old.data_from, w.data_from) && HealthHandlers.day(old.record_date) == HealthHandlers.day(w.record_date)) it.remove();
            }
            stored.add(w);
        }
        return ret(OK);
    }

    /** ?uid&ds&st -> {retCode, content: the day totals of those days, by day}; none is an empty list. */
    static Map<String, Object> walkDownload(long uid, long ds, String st) {
        long[] range = HealthHandlers.range(st, ds);
        if (uid <= 0 || range == null) return ret(PARAMETER_ERROR);
        List<Walk> out = new ArrayList<Walk>();
        for (Walk w : sport(uid).walks) {
            if (w.record_date >= range[0] && w.record_date < range[1]) out.add(w);
        }
        Collections.sort(out, new Comparator<Walk>() {
            @Override
            public int compare(Walk a, Walk b) {
                return Long.compare(a.record_date, b.record_date);
            }
        });
        return content(out);
    }

    private static String rawKey(String kind, String recordDate, String source) {
        return kind + "|" + recordDate.trim() + "|" + (source == null ? "" : source);
    }

    /**
     * ?uid&recordDate&source, multipart file (the part named "file", else the first) -> {retCode, url}:
     * the day's raw file of that device, replacing one sent before.
     */
    static Map<String, Object> rawUpload(Exchange ex, String kind) throws IOException {
        long uid = ex.queryLong("uid", -1);
        String recordDate = ex.query("recordDate");
        if (uid <= 0 || HealthHandlers.range(recordDate, 1) == null) return ret(PARAMETER_ERROR);
        byte[] bytes = ex.part("file");
        if (bytes == null) bytes = ex.part(null);
        if (bytes == null) return ret(PARAMETER_ERROR);
        String source = ex.query("source");
        String name = kind + "-" + uid + "-" + recordDate.trim() + "-" + (source == null ? "" : source).replaceAll("[^A-Za-z0-9_.-]", "_") + ".txt";
        BackendServer.store().putFile(name, bytes);
        sport(uid).rawFiles.put(rawKey(kind, recordDate, source), name);
        Map<String, Object> r = ret(OK);
        r.put("url", ex.selfUrl() + FileHandlers.FILES + name);
        return r;
    }

    /** ?uid&recordDate&source -> {retCode, url} of the day's raw file of that device; 10404 when none was sent. */
    static Map<String, Object> rawUrl(Exchange ex, String kind) {
        long uid = ex.queryLong("uid", -1);
        String recordDate = ex.query("recordDate");
        if (uid <= 0 || recordDate == null) return ret(PARAMETER_ERROR);
        String name = sport(uid).rawFiles.get(rawKey(kind, recordDate, ex.query("source")));
        if (name == null) return ret(NO_DATA);
        Map<String, Object> r = ret(OK);
        r.put("url", ex.selfUrl() + FileHandlers.FILES + name);
        return r;
    }
}
