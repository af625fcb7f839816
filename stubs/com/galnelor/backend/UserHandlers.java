// Stand-in for the app's backend (loopback only): accounts, passwords, profile, goals and the phone/country
// record, with the JSON fields of the app's send and reply models and the codes its screens test.
package com.galnelor.backend;

import com.galnelor.backend.Store.Account;

import java.security.SecureRandom;
import java.util.Map;

import static com.galnelor.backend.BackendServer.NO_DATA;
import static com.galnelor.backend.BackendServer.NO_USER;
import static com.galnelor.backend.BackendServer.OK;
import static com.galnelor.backend.BackendServer.PARAMETER_ERROR;
import static com.galnelor.backend.BackendServer.USER_EXISTS;
import static com.galnelor.backend.BackendServer.WRONG_PASSWORD;
import static com.galnelor.backend.BackendServer.ret;
import static com.galnelor.backend.BackendServer.route;

class UserHandlers {

    // request bodies, as the app's send models write them
    static class LoginBody { String account; String password; int type; }
    static class RegisterBody { String email; String password; String phone; int type; }
    static class OldPasswordBody { long uid; String old_password; String new_password; }
    static class PhonePasswordBody { String email; String phone; String password; }
    static class InfoBody extends Store.Profile { long uid; String portrait_url; }
    static class GoalBody extends Store.Goal { long uid; }
    static class CountryBody extends Store.Device { long uid; }

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        route("POST", "user/login", ex -> login(ex.json(LoginBody.class)));
        route("POST", "user/register", ex -> register(ex.json(RegisterBody.class)));
        route("GET", "user/exist/email", ex -> existEmail(ex.query("email")));
        route("GET", "user/temporarypwd", ex -> temporaryPassword(ex.query("email")));
        route("POST", "user/getbackpwd", ex -> getBackPassword(ex.json(PhonePasswordBody.class)));
        route("POST", "user/changepwd", ex -> changePassword(ex.json(OldPasswordBody.class)));
        route("GET", "user/info", ex -> info(ex.queryLong("uid", -1)));
        route("POST", "user/update", ex -> update(ex.json(InfoBody.class)));
        route("POST", "userservice/user/account/update", ex -> country(ex.json(CountryBody.class)));
        route("GET", "user/goal", ex -> goal(ex.queryLong("uid", -1)));
        route("POST", "user/goal/update", ex -> goalUpdate(ex.json(GoalBody.class)));
    }

    private static Store store() {
        return BackendServer.store();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** {account, password, type} -> {retCode, uid}. The account is an e-mail or a phone number. */
    static Map<String, Object> login(LoginBody b) {
        if (empty(b.account) || empty(b.password)) return ret(PARAMETER_ERROR);
        Account a = store().byEmail(b.account);
        if (a == null) a = store().byPhone(b.account);
        if (a == null) return ret(NO_USER);
        if (!a.password.equals(b.password)) return ret(WRONG_PASSWORD);
        Map<String, Object> r = ret(OK);
        r.put("uid", a.uid);
        return r;
    }

    /** {email, password, phone, type} -> {retCode, uid}; an e-mail or phone already used -> 50004. */
    static Map<String, Object> register(RegisterBody b) {
        if (empty(b.email) || empty(b.password)) return ret(PARAMETER_ERROR);
        if (store().byEmail(b.email) != null || store().byPhone(b.phone) != null) return ret(USER_EXISTS);
        Account a = store().create(b.email, b.phone, b.password);
        Map<String, Object> r = ret(OK);
        r.put("uid", a.uid);
        return r;
    }

    /** ?email -> {retCode}: 0 when an account uses it, 50012 when none. */
    static Map<String, Object> existEmail(String email) {
        if (empty(email)) return ret(PARAMETER_ERROR);
        return ret(store().byEmail(email) != null ? OK : NO_USER);
    }

    /**
     * ?email -> {retCode, password}: a new random password replaces the account's and is "mailed" to it
     * (kept in Store.lastMail). The app reads only retCode; "password" is extra and ignored by it.
     */
    static Map<String, Object> temporaryPassword(String email) {
        if (empty(email)) return ret(PARAMETER_ERROR);
        Account a = store().byEmail(email);
        if (a == null) return ret(NO_USER);
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder p = new StringBuilder();
        for (int i = 0; i < 8; i++) p.append(chars.charAt(RANDOM.nextInt(chars.length())));
        a.password = p.toString();
        store().mail(a.email, a.password);
        Map<String, Object> r = ret(OK);
        r.put("password", a.password);
        return r;
    }

    /** {email, phone, password} -> {retCode}: sets the password when e-mail and phone belong together. */
    static Map<String, Object> getBackPassword(PhonePasswordBody b) {
        if (empty(b.email) || empty(b.password)) return ret(PARAMETER_ERROR);
        Account a = store().byEmail(b.email);
        if (a == null) return ret(NO_USER);
        if (a.phone == null || b.phone == null || !a.phone.equals(b.phone.trim())) return ret(WRONG_PASSWORD);
        a.password = b.password;
        return ret(OK);
    }

    /** {uid, old_password, new_password} -> {retCode}; a wrong old password -> 50003. */
    static Map<String, Object> changePassword(OldPasswordBody b) {
        Account a = store().byUid(b.uid);
        if (a == null) return ret(NO_USER);
        if (!a.password.equals(b.old_password)) return ret(WRONG_PASSWORD);
        if (empty(b.new_password)) return ret(PARAMETER_ERROR);
        a.password = b.new_password;
        return ret(OK);
    }

    /** ?uid -> {retCode, uid, nickname, gender, birthday, height (cm), weight (kg), portrait_url}. */
    static Map<String, Object> info(long uid) {
        Account a = store().byUid(uid);
        if (a == null) return ret(NO_USER);
        if (a.profile == null) return ret(NO_DATA);
        Map<String, Object> r = ret(OK);
        r.put("uid", a.uid);
        r.put("nickname", a.profile.nickname);
        r.put("gender", a.profile.gender);
        r.put("birthday", a.profile.birthday);
        r.put("height", a.profile.height);
        r.put("weight", a.profile.weight);
        r.put("portrait_url", a.portrait_url);
        return r;
    }

    /** UserInfoUpdateSend -> {retCode}. An empty portrait_url keeps the stored one. */
    static Map<String, Object> update(InfoBody b) {
        Account a = store().byUid(b.uid);
        if (a == null) return ret(NO_USER);
        Store.Profile p = new Store.Profile();
        p.nickname = b.nickname;
        p.gender = b.gender;
        p.birthday = b.birthday;
        p.height = b.height;
        p.weight = b.weight;
        p.physical = b.physical;
        p.working_type = b.working_type;
        a.profile = p;
        if (!empty(b.portrait_url)) a.portrait_url = b.portrait_url;
        return ret(OK);
    }

    /** CountrySend {uid, app, app_version, model, brand, sdk_version, country} -> {retCode}. */
    static Map<String, Object> country(CountryBody b) {
        Account a = store().byUid(b.uid);
        if (a == null) return ret(NO_USER);
        Store.Device d = new Store.Device();
        d.app = b.app;
        d.app_version = b.app_version;
        d.model = b.model;
        d.brand = b.brand;
        d.sdk_version = b.sdk_version;
        d.country = b.country;
        a.device = d;
        return ret(OK);
    }

    /** ?uid -> {retCode, target_step, target_weight (kg)}; 10404 before any goal upload. */
    static Map<String, Object> goal(long uid) {
        Account a = store().byUid(uid);
        if (a == null) return ret(NO_USER);
        if (a.goal == null) return ret(NO_DATA);
        Map<String, Object> r = ret(OK);
        r.put("target_step", a.goal.target_step);
        r.put("target_weight", a.goal.target_weight);
        return r;
    }

    /** GoalSend {uid, target_step, target_weight} -> {retCode}. */
    static Map<String, Object> goalUpdate(GoalBody b) {
        Account a = store().byUid(b.uid);
        if (a == null) return ret(NO_USER);
        Store.Goal g = new Store.Goal();
        g.target_step = b.target_step;
        g.target_weight = b.target_weight;
        a.goal = g;
        return ret(OK);
    }
}
