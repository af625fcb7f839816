package com.galnelor.zeroner_pro.health;

import android.app.Activity;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.moldel.DateUtil;

/** Nights as the band sends them and as the server keeps them. */
final class SleepSteps {

    private SleepSteps() {
    }

    /**
     * The band sends the night ending on the morning of end: light 23:00-01:00 (filed under the
     * day before), deep 01:00-03:00, awake, light 05:00-07:00.
     */
    static void bandNight(DateUtil end) {
        DateUtil before = new DateUtil(end.getYear(), end.getMonth(), end.getDay());
        before.addDay(-1);
        segment(1, before, 1380, 60, 4, false);
        segment(2, end, 60, 180, 3, false);
        segment(3, end, 300, 420, 4, true);
    }

    /** One sleep segment (minutes of the day) of the band's 0x28 data. */
    static void segment(int index, DateUtil day, int start, int end, int type, boolean last) {
        int activity = end >= start ? end - start : end + 1440 - start;
        TestSupport.band(0x28, "{\"type\":1,\"index\":" + index + ",\"last\":" + last + ",\"data\":{\"year\":" + day.getYear()
                + ",\"month\":" + day.getMonth() + ",\"day\":" + day.getDay() + ",\"start_time\":" + start + ",\"end_time\":" + end
                + ",\"activity\":" + activity + ",\"sleep_type\":" + type + "}}");
    }

    /**
     * The server has the night ending at 07:00 on end (from the user's other phone, or worked out
     * from the band's data): light 23:00-01:00, deep 01:00-03:00, light 03:00-07:00.
     */
    static void serverNight(DateUtil end) throws Exception {
        TestSupport.post("sport/sleep/upload?uid=" + HealthSteps.UID, "[{\"data_from\":\"" + HealthSteps.BAND + "\",\"start_time\":"
                + at(end, -1, 1380) + ",\"end_time\":" + at(end, 0, 420) + ",\"deep_time\":120,\"light_time\":360,\"sleep_segment\":["
                + "{\"st\":1380,\"et\":60,\"type\":4},{\"st\":60,\"et\":180,\"type\":3},{\"st\":180,\"et\":420,\"type\":4}]}]");
    }

    /** Unix seconds of a minute of the day days after day. */
    static long at(DateUtil day, int days, int minute) {
        DateUtil d = new DateUtil(day.getYear(), day.getMonth(), day.getDay(), minute / 60, minute % 60, 0);
        d.addDay(days);
        return d.getUnixTimestamp();
    }

    /** The deep, light and awake shares the sleep detail shows. */
    static String percents(Activity detail) {
        return HealthSteps.text(detail, R.id.deep_sleep_percent) + "|" + HealthSteps.text(detail, R.id.light_sleep_percent) + "|"
                + HealthSteps.text(detail, R.id.awake_percent);
    }
}
