package com.galnelor.zeroner_pro.sport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.homedata.view.HomeActivityLayout;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.SyncData;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.network.retrofit.APIFactory;
import com.google.android.gms.common.GoogleApiAvailability;

import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.galnelor.zeroner_pro.TestSupport.band;
import static com.galnelor.zeroner_pro.TestSupport.find;
import static com.galnelor.zeroner_pro.TestSupport.idle;
import static com.galnelor.zeroner_pro.TestSupport.opens;
import static com.galnelor.zeroner_pro.TestSupport.tap;
import static com.galnelor.zeroner_pro.TestSupport.until;

/** What the sport tests share: a signed-in user with a band, the home card, the server, the band, taps. */
final class SportSteps {

    static final long UID = 400010;
    static final String BAND = "Band7";

    private SportSteps() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh install as login and pairing leave it: the user (170 cm, 60 kg, 30 years) signed in,
     * the band BAND paired (a band whose sessions open the map: model type 1), Play services there.
     */
    static void signedIn() throws Exception {
        TestSupport.backend();
        TestSupport.freshProcess();
        TestSupport.setStaticField(SyncData.class, "instance", null);
        for (String tag : new String[]{"uploadSleepData", "uploadHeartData", "uploadHeartHoursData", "uploadSportData", "uploadWalkData"}) {
            RetrofitSportUtil.cancle(tag);
        }
        GoogleApiAvailability.setAvailability(0);
        // A fresh connection pool: a connection an earlier test left broken would swallow the next request.
        APIFactory.setBaseUrl(APIFactory.getBaseUrl());
        UserConfig user = UserConfig.getInstance();
        user.setNewUID(UID);
        user.setFirst(true);
        user.setSleepDevice(BAND);
        user.setModelType(1);
        // Today's band logs are already sent (their upload at each start streams a file the app keeps writing).
        user.setHaveUpLogToday(true);
        user.setHaveUpNotifyLog(true);
        user.setHaveUpWriteLog(true);
        user.save();
        V3_userConfig.getInstance(app()).setLoginSuccess(true);
        V3_userConfig.getInstance(app()).save(app());
        TB_UserProfile profile = new TB_UserProfile();
        profile.setUid(UID);
        profile.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-1-1");
        profile.setHeight(170);
        profile.setWeight(60);
        profile.setIs_kg(1);
        profile.save();
    }

    /** The main screen as login opens it, on a day whose full upload already ran. */
    static Activity home() throws Exception {
        DataUtil.isNextDay(app());
        return start();
    }

    /** The main screen as login opens it (UI.startMain). */
    static Activity start() throws Exception {
        Activity home = TestSupport.open(new Intent().putExtra("enter", 1).setClassName(app(), app().getPackageName() + ".activity.MainActivity"));
        idle(1000);
        return home;
    }

    /** Taps the home screen's activity card: the day's activity detail, once it has today's month. */
    static Activity detail(Activity home) throws Exception {
        Activity detail = opens(home, find(home.getWindow().getDecorView(), HomeActivityLayout.class));
        final DateUtil now = new DateUtil();
        until("this month's download", () -> DataUtil.isDownload(UID, "sport", now.getYear(), now.getMonth()));
        idle(100);
        return detail;
    }

    /** Opens the detail's calendar, goes back a month if needed and taps day. */
    static void pickDay(Activity detail, DateUtil day) throws Exception {
        tap(detail.findViewById(R.id.month_layout));
        idle(500);
        if (day.getMonth() != new DateUtil().getMonth()) {
            tap(detail.findViewById(R.id.calendar_left));
        }
        TestSupport.tapDay(detail.findViewById(R.id.calendar_view), day.getYear(), day.getMonth(), day.getDay());
        idle(1000);
    }

    /** The rows the day's list shows (laid out as on a phone), each "type|time|values". */
    static List<String> rows(Activity detail) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(detail)) {
            rows.add(text(row, R.id.sport_item_type) + "|" + text(row, R.id.sport_item_time) + "|" + text(row, R.id.sport_item_values));
        }
        return rows;
    }

    static List<View> rowViews(Activity detail) {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.sport_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The band's 0x28 sport session of day, minutes of the day start to end. */
    static void bandSession(DateUtil day, int start, int end, int type, int steps, int metres, int calorie) {
        band(0x28, "{\"type\":2,\"index\":1,\"last\":false,\"data\":{\"year\":" + day.getYear() + ",\"month\":" + day.getMonth()
                + ",\"day\":" + day.getDay() + ",\"sport_type\":" + type + ",\"start_time\":" + start + ",\"end_time\":" + end
                + ",\"steps\":" + steps + ",\"distance\":" + metres + ",\"calorie\":" + calorie + ",\"activity\":" + (end - start) + "}}");
    }

    /** A session as the server keeps it (another phone of the user sent it): minutes of day, end may pass midnight. */
    static String session(DateUtil day, int start, int end, int type, int activity, int metres, int steps, int calorie) {
        return "{\"data_from\":\"" + BAND + "\",\"start_time\":" + at(day, start) + ",\"end_time\":" + at(day, end) + ",\"type\":" + type
                + ",\"activity\":" + activity + ",\"distance\":" + metres + ",\"steps\":" + steps + ",\"count\":0,\"calorie\":" + calorie + "}";
    }

    /** A day's step total as the server keeps it (filed at 08:00 of the day). */
    static String walk(DateUtil day, int steps, int metres, int calorie) {
        return "{\"data_from\":\"" + BAND + "\",\"record_date\":" + new DateUtil(day.getYear(), day.getMonth(), day.getDay(), 8, 0, 0).getUnixTimestamp() + ",\"step\":" + steps + ",\"distance\":" + metres
                + ",\"calorie\":" + calorie + "}";
    }

    /** Unix seconds of a minute of day (past 1440: the next day). */
    static long at(DateUtil day, int minute) {
        DateUtil d = new DateUtil(day.getYear(), day.getMonth(), day.getDay(), 0, 0, 0);
        return d.getUnixTimestamp() + minute * 60L;
    }

    static DateUtil yesterday() {
        DateUtil d = new DateUtil();
        d = new DateUtil(d.getYear(), d.getMonth(), d.getDay());
        d.addDay(-1);
        return d;
    }

    /** The current user's rows of a table not sent to the server yet. */
    static int unsent(Class<?> table) {
        return DataSupport.where("uid=? and _uploaded=?", "" + UID, "0").count(table);
    }

    /** The screens keep their band receivers in the process-wide local broadcast manager; the next test starts clean. */
    static void tearDown() throws Exception {
        TestSupport.dropReceivers();
        GoogleApiAvailability.setAvailability(0);
    }
}
