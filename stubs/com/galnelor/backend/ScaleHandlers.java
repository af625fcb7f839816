// Stand-in for the app's backend (loopback only): the WiFi scale. Scales are known by MAC and bound to at
// most one uid; the scale (its stand-in, ScaleStandIn) posts raw readings under its MAC, which the bound
// uid fetches (weight/rawdata), gives to itself or a family member (weight/archive) or discards
// (weight/obsolete); the scale's unit and Wi-Fi; the weight records per uid (sport/weight/upload and
// download, read by both of the app's models); and the family members without an account per uid.
package com.galnelor.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

class ScaleHandlers {

    /** The scale is bound to no uid, or to another than the one asking. */
    static final int NOT_BOUND = 70001;
    /** The reading is unknown, or was already archived or discarded. */
    static final int READING_GONE = 70002;
    /** cloudevice/bind: the scale is bound to another uid. */
    static final int BOUND_TO_OTHER = 70003;

    static final String MAC = "^[A-F0-9]{12}$";

    /** Everything about scales (kept in the store and its data file). */
    static class ScaleState {
        Map<String, Scale> scales = new LinkedHashMap<String, Scale>();
        List<Reading> readings = new ArrayList<Reading>();
        int nextWeightId = 1;
        /** uid -> its weight records */
        Map<Long, List<Record>> records = new LinkedHashMap<Long, List<Record>>();
        /** owner uid -> the family members without account it added */
        Map<Long, List<Member>> family = new LinkedHashMap<Long, List<Member>>();
    }

    static class Scale {
        String mac;
        long uid;       // 0: not bound
        int unit;       // as cloudevice/setunit last set it
        String ssid;    // the Wi-Fi the scale joined; null after cleanwifi
    }

    /** A raw reading as the scale sends it; weightime "yyyy-MM-dd HH:mm:ss", unit 1 lb, 3 jin, else kg. */
    static class Reading {
        int weightid;
        String macaddr;
        float weight;
        int impedance;
        int unit;
        String weightime;
        long archivedTo;    // the uid it was given to
        boolean obsolete;
    }

    /** A weight record as the app uploads it (T_Weight / WeightData): record_date unix seconds, kg. */
    static class Record {
        long uid;
        String data_from;
        long record_date;
        float weight;
        float bmi;
        float bodyfat;
        float water;
        float bone_weight;
        float muscule;
        int visceral_fat;
        float calorie;
        float impedance;
    }

    /** A family member (FamilyNoAccount); relation is the name the owner gave it. */
    static class Member {
        long familyUid;
        int gender;
        float height;
        String birthday;
        String relation;
    }

    static void register() {
        route("POST", "scale/upload", ex -> upload(ex.json(Reading.class)));
        route("POST", "scale/wifi", ex -> wifi(ex.json(Scale.class)));
        route("GET", "weight/rawdata", ex -> rawData(ex.queryLong("uid", -1), ex.queryLong("weightDate", 0), ex.query("scaleid")));
        route("POST", "weight/archive", ex -> archive(ex.json(ArchiveReq.class)));
        route("POST", "weight/obsolete", ex -> obsolete(ex.json(ObsoleteReq.class)));
        route("POST", "cloudevice/setunit", ex -> setUnit((int) ex.queryLong("unit", -1), ex.query("scaleid")));
        route("POST", "cloudevice/bind/weightscale", ex -> bind(ex.json(ScaleReq.class)));
        route("POST", "cloudevice/unbind/weightscale", ex -> unbind(ex.json(ScaleReq.class)));
        route("POST", "cloudevice/cleanwifi", ex -> cleanWifi(ex.queryLong("uid", -1), ex.query("scaleid")));
        route("POST", "sport/weight/upload", ex -> recordUpload(ex.queryLong("uid", -1), ex.json(Record[].class)));
        route("GET", "sport/weight/download", ex -> recordDownload(ex.queryLong("uid", -1), ex.queryLong("ds", -1), ex.query("st")));
        route("GET", "user/family/noAccount/list", ex -> familyList(ex.queryLong("uid", -1)));
        route("POST", "user/family/noAccount/add", ex -> familyAdd(ex.json(MemberReq.class)));
        route("POST", "user/family/noAccount/edit", ex -> familyEdit(ex.json(MemberReq.class)));
        route("POST", "user/family/noAccount/delete", ex -> familyDelete(ex.json(MemberReq.class)));
    }

    static class ArchiveReq {
        long uid;
        int weightid;
    }

    static class ObsoleteReq {
        long uid;
        int[] weightid;
    }

    static class ScaleReq {
        long uid;
        String scaleid;
    }

    static class MemberReq {
        long uid;
        long familyUid;
        int gender;
        float height;
        String birthday;
        String relation;
    }

    private static ScaleState state() {
        return BackendServer.store().scale();
    }

    private static Scale scale(String mac, boolean create) {
        Scale s = mac == null ? null : state().scales.get(mac);
        if (s == null && create && mac != null && mac.matches(MAC)) {
            s = new Scale();
            s.mac = mac;
            state().scales.put(mac, s);
        }
        return s;
    }

    /** The owner of the scales uid may use: uid itself, or the owner who added uid as a family member. */
    private static long owner(long uid) {
        for (Map.Entry<Long, List<Member>> e : state().family.entrySet()) {
            for (Member m : e.getValue()) {
                if (m.familyUid == uid) return e.getKey();
            }
        }
        return uid;
    }

    private static Reading reading(int weightid) {
        for (Reading r : state().readings) {
            if (r.weightid == weightid) return r;
        }
        return null;
    }

    // ------------------------------------------------------------------ the scale itself

    /** {macaddr, weight, impedance, unit, weightime} from the scale -> {retCode, weightid}. */
    static Map<String, Object> upload(Reading r) {
        if (r.macaddr == null || !r.macaddr.matches(MAC) || r.weight <= 0 || time(r.weightime) < 0) return ret(PARAMETER_ERROR);
        scale(r.macaddr, true);
        r.weightid = state().nextWeightId++;
        r.archivedTo = 0;
        r.obsolete = false;
        state().readings.add(r);
        Map<String, Object> m = ret(OK);
        m.put("weightid", r.weightid);
        return m;
    }

    /** {mac, ssid} from the scale once it joined a Wi-Fi -> {retCode}. */
    static Map<String, Object> wifi(Scale s) {
        Scale known = scale(s.mac, true);
        if (known == null) return ret(PARAMETER_ERROR);
        known.ssid = s.ssid;
        return ret(OK);
    }

    /** Milliseconds of "yyyy-MM-dd HH:mm:ss" in this server's zone, -1 when it does not parse. */
    static long time(String weightime) {
        if (weightime == null) return -1;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setLenient(false);
            return f.parse(weightime.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ readings

    /**
     * ?uid&weightDate&scaleid -> {retCode, data: the readings of that scale neither archived nor discarded,
     * weighed at weightDate (ms, or unix seconds) or later, oldest first}; 70001 when the scale is not uid's.
     */
    static Map<String, Object> rawData(long uid, long weightDate, String scaleid) {
        if (uid <= 0 || scaleid == null) return ret(PARAMETER_ERROR);
        Scale s = scale(scaleid, false);
        if (s == null || s.uid != owner(uid)) return ret(NOT_BOUND);
        long from = weightDate < 100000000000L ? weightDate * 1000 : weightDate;
        List<Reading> list = new ArrayList<Reading>();
        for (Reading r : state().readings) {
            if (r.macaddr.equals(scaleid) && r.archivedTo == 0 && !r.obsolete && time(r.weightime) >= from) list.add(r);
        }
        Collections.sort(list, new Comparator<Reading>() {
            @Override
            public int compare(Reading a, Reading b) {
                return Long.compare(time(a.weightime), time(b.weightime));
            }
        });
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Reading r : list) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("macaddr", r.macaddr);
            m.put("impedance", r.impedance);
            m.put("unit", r.unit);
            m.put("weightid", r.weightid);
            m.put("weightime", r.weightime);
            m.put("weight", r.weight);
            data.add(m);
        }
        Map<String, Object> m = ret(OK);
        m.put("data", data);
        return m;
    }

    /**
     * {uid, weightid} -> {retCode}: gives the reading to uid (the scale's owner or one of its family
     * members). 70002 when the reading is unknown, archived or discarded; 70001 when its scale is not
     * bound to uid's owner.
     */
    static Map<String, Object> archive(ArchiveReq req) {
        Reading r = reading(req.weightid);
        if (req.uid <= 0) return ret(PARAMETER_ERROR);
        if (r == null || r.archivedTo != 0 || r.obsolete) return ret(READING_GONE);
        Scale s = scale(r.macaddr, false);
        if (s == null || s.uid == 0 || s.uid != owner(req.uid)) return ret(NOT_BOUND);
        r.archivedTo = req.uid;
        return ret(OK);
    }

    /** {uid, weightid[]} -> {retCode}: discards those unarchived readings of scales bound to uid. */
    static Map<String, Object> obsolete(ObsoleteReq req) {
        if (req.uid <= 0 || req.weightid == null) return ret(PARAMETER_ERROR);
        for (int id : req.weightid) {
            Reading r = reading(id);
            Scale s = r == null ? null : scale(r.macaddr, false);
            if (s != null && s.uid == owner(req.uid) && r.archivedTo == 0) r.obsolete = true;
        }
        return ret(OK);
    }

    // ------------------------------------------------------------------ the scale's settings

    /** ?unit&scaleid -> {retCode}: the unit the scale shows (1 lb, 2 kg, 3 jin); 70001 when unbound. */
    static Map<String, Object> setUnit(int unit, String scaleid) {
        Scale s = scale(scaleid, false);
        if (unit < 0) return ret(PARAMETER_ERROR);
        if (s == null || s.uid == 0) return ret(NOT_BOUND);
        s.unit = unit;
        return ret(OK);
    }

    /** {uid, scaleid} -> {retCode}: binds the scale to uid (a scale bound before to uid is let go). */
    static Map<String, Object> bind(ScaleReq req) {
        if (req.uid <= 0 || req.scaleid == null || !req.scaleid.matches(MAC)) return ret(PARAMETER_ERROR);
        Scale s = scale(req.scaleid, true);
        if (s.uid != 0 && s.uid != req.uid) return ret(BOUND_TO_OTHER);
        for (Scale other : state().scales.values()) {
            if (other.uid == req.uid) other.uid = 0;
        }
        s.uid = req.uid;
        return ret(OK);
    }

    /** {uid, scaleid} -> {retCode}: lets the scale go; 70001 when it is not bound to uid. */
    static Map<String, Object> unbind(ScaleReq req) {
        Scale s = scale(req.scaleid, false);
        if (s == null || req.uid <= 0 || s.uid != req.uid) return ret(NOT_BOUND);
        s.uid = 0;
        return ret(OK);
    }

    /** ?uid&scaleid -> {retCode}: the scale forgets its Wi-Fi; 70001 when it is not bound to uid. */
    static Map<String, Object> cleanWifi(long uid, String scaleid) {
        Scale s = scale(scaleid, false);
        if (s == null || uid <= 0 || s.uid != uid) return ret(NOT_BOUND);
        s.ssid = null;
        return ret(OK);
    }

    // ------------------------------------------------------------------ weight records

    private static List<Record> records(long uid) {
        List<Record> list = state().records.get(uid);
        if (list == null) state().records.put(uid, list = new ArrayList<Record>());
        return list;
    }

    /** ?uid, [records] -> {retCode}. A record replaces the one of the same source and time. */
    static Map<String, Object> recordUpload(long uid, Record[] sent) {
        if (uid <= 0) return ret(PARAMETER_ERROR);
        List<Record> stored = records(uid);
        for (Record r : sent) {
            if (r == null || r.record_date <= 0) continue;
            r.uid = uid;
            for (Iterator<Record> it = stored.iterator(); it.hasNext(); ) {
                Record old = it.next();
                if (old.record_date == r.record_date && (old.data_from == null ? r.data_from == null : old.data_from.equals(r.data_from))) it.remove();
            }
            stored.add(r);
        }
        return ret(OK);
    }

    /** ?uid&ds&st(yyyyMMdd) -> {retCode, content: uid's records of those days, oldest first}. */
    static Map<String, Object> recordDownload(long uid, long ds, String st) {
        long[] range = HealthHandlers.range(st, ds);
        if (uid <= 0 || range == null) return ret(PARAMETER_ERROR);
        List<Record> out = new ArrayList<Record>();
        for (Record r : records(uid)) {
            if (r.record_date >= range[0] && r.record_date < range[1]) out.add(r);
        }
        Collections.sort(out, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return Long.compare(a.record_date, b.record_date);
            }
        });
        Map<String, Object> m = ret(OK);
        m.put("content", out);
        return m;
    }

    // ------------------------------------------------------------------ family members without account

    private static List<Member> family(long uid) {
        List<Member> list = state().family.get(uid);
        if (list == null) state().family.put(uid, list = new ArrayList<Member>());
        return list;
    }

    private static Member member(long uid, long familyUid) {
        for (Member m : family(uid)) {
            if (m.familyUid == familyUid) return m;
        }
        return null;
    }

    /** ?uid -> {retCode, data: its family members, in the order added}. */
    static Map<String, Object> familyList(long uid) {
        if (uid <= 0) return ret(PARAMETER_ERROR);
        Map<String, Object> m = ret(OK);
        m.put("data", new ArrayList<Member>(family(uid)));
        return m;
    }

    /** {uid, gender, height, birthday, relation} -> {retCode, familyUid}: a new member with a uid of its own. */
    static Map<String, Object> familyAdd(MemberReq req) {
        if (req.uid <= 0 || req.relation == null || req.relation.trim().isEmpty()) return ret(PARAMETER_ERROR);
        Member m = new Member();
        m.familyUid = BackendServer.store().newUid();
        copy(req, m);
        family(req.uid).add(m);
        Map<String, Object> r = ret(OK);
        r.put("familyUid", m.familyUid);
        return r;
    }

    /** {uid, familyUid, gender, height, birthday, relation} -> {retCode}; 10404 when uid has no such member. */
    static Map<String, Object> familyEdit(MemberReq req) {
        if (req.uid <= 0 || req.relation == null || req.relation.trim().isEmpty()) return ret(PARAMETER_ERROR);
        Member m = member(req.uid, req.familyUid);
        if (m == null) return ret(NO_DATA);
        copy(req, m);
        return ret(OK);
    }

    /** {uid, familyUid} -> {retCode}; 10404 when uid has no such member. */
    static Map<String, Object> familyDelete(MemberReq req) {
        Member m = req.uid <= 0 ? null : member(req.uid, req.familyUid);
        if (m == null) return ret(NO_DATA);
        family(req.uid).remove(m);
        return ret(OK);
    }

    private static void copy(MemberReq req, Member m) {
        m.gender = req.gender;
        m.height = req.height;
        m.birthday = req.birthday;
        m.relation = req.relation.trim();
    }
}
