/*
 * Checks where sport goals come from. Plan rows in TB_v3_goal_sport_group give a goal per weekday
 * and sport type, and a band session is stored in TB_v3_sport_data with that day's goal. The
 * second test logs in an account without a goal and expects the goal setting screen next.
 */
package com.galnelor.zeroner_pro.sport;

import android.content.Intent;

import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.accounts.AccountSteps;
import com.galnelor.zeroner_pro.activity.GoalSettingActivity;
import com.galnelor.zeroner_pro.moldel.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.galnelor.zeroner_pro.sport.SportSteps.UID;
import static org.junit.Assert.assertEquals;

/**
 * The goals sport rests on. The step goal a login downloads (RetrofitSportUtil
 * code 36) is checked by accounts.LoginTest; here a user without one, and the weekday goal a
 * band session is stored with.
 */
@RunWith(RobolectricTestRunner.class)
public class SportGoalTest {

    @After
    public void tearDown() throws Exception {
        SportSteps.tearDown();
    }

    @Test
    public void aSessionIsStoredWithItsWeekdaysGoalSummedOverItsType() throws Exception {
        SportSteps.signedIn();
        SportSteps.home();
        // Two type-7 plans whose days are 100·(d+1) and 1000·(d+1), with Sunday as d = 0.
        int[][] weeks = {{100, 200, 300, 400, 500, 600, 700}, {1000, 2000, 3000, 4000, 5000, 6000, 7000}};
        for (int[] week : weeks) {
            plan(7, week);
        }
        // A plan of another type, 136, which must stay out of type 7's sum.
        plan(136, new int[]{5, 5, 5, 5, 5, 5, 5});
        DateUtil today = new DateUtil();

        // A type-7 session in minutes 0–1 of today and a type-1 session in minutes 1–2. Each is
        // stored with its goal.
        SportSteps.bandSession(today, 0, 1, 7, 120, 150, 9);
        SportSteps.bandSession(today, 1, 2, 1, 120, 150, 9);

        // 0 for Sunday through 6 for Saturday, the same order plan() stores the days in.
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Both type-7 rows are summed. On a Wednesday, weekday 3: 400 + 4000 = 1100 × 4 = 4400,
        // with type 136's 5 not added.
        assertEquals(1100 * (weekday + 1), goal(7));
        // Type 1 has no plan row, yet its session is stored with 10000.
        assertEquals(10000, goal(1));
    }

    @Test
    public void aUserWithoutAGoalIsAskedForOneAtLogin() throws Exception {
        AccountSteps.freshInstall();
        AccountSteps.account(true, false);
        Intent next = AccountSteps.logIn(AccountSteps.loginScreen(), AccountSteps.EMAIL, AccountSteps.PASSWORD);
        // The intent that login starts next names GoalSettingActivity.
        assertEquals(GoalSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A weekly sport plan row as the app keeps it: the goal of each day, Sunday first. */
    private static void plan(int type, int[] week) {
        TB_v3_goal_sport_group row = new TB_v3_goal_sport_group();
        row.setUid(UID);
        row.setSport_type(type);
        row.setSun_goal_cal(week[0]);
        row.setMon_goal_cal(week[1]);
        row.setTue_goal_cal(week[2]);
        row.setWed_goal_cal(week[3]);
        row.setThurs_goal_cal(week[4]);
        row.setFri_goal_cal(week[5]);
        row.setSat_goal_cal(week[6]);
        row.save();
    }

    private static int goal(int type) {
        // First stored session of that type for the user. The ids are passed as strings because
        // the query arguments are strings.
        return DataSupport.where("uid=? and sport_type=?", "" + UID, "" + type).findFirst(TB_v3_sport_data.class).getGoal();
    }
}
