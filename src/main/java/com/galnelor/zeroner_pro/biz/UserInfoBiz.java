package com.galnelor.zeroner_pro.biz;

import android.text.TextUtils;

import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import org.litepal.crud.DataSupport;

/**
 * Reads the signed-in user's profile row (TB_UserProfile of UserConfig's current uid). Each call
 * reads the row afresh, so it always sees the latest save. With no row the values are empty or 0.
 */
public class UserInfoBiz {

    private TB_UserProfile getProfile() {
        return DataSupport.where("uid=?", String.valueOf(UserConfig.getInstance().getNewUID()))
                .findFirst(TB_UserProfile.class);
    }

    /** True when a profile row exists for this uid. */
    public boolean haveThisUser(long uid) {
        return DataSupport.isExist(TB_UserProfile.class, "uid=?", String.valueOf(uid));
    }

    /**
     * The profile pages are done: the row has a birthday, a gender (1 male, 2 female), a height
     * and a weight. A row made at sign-up or login holds only the uid (and nickname).
     */
    public boolean hasCompleteSelfInfo() {
        TB_UserProfile profile = getProfile();
        return profile != null && !TextUtils.isEmpty(profile.getBirthday()) && profile.getGender() > 0
                && profile.getHeight() > 0 && profile.getWeight() > 0;
    }

    /**
     * A step goal is set in the row, by the goal screen or by the goal downloaded at login. The
     * weight goal may stay 0: that means "no weight goal" and the screens handle it.
     */
    public boolean hasCompleteGoal() {
        TB_UserProfile profile = getProfile();
        return profile != null && profile.getTarget_step() > 0;
    }

    /** The birthday as "year-month-day", or null. */
    public String getBirthdayStr() {
        TB_UserProfile profile = getProfile();
        return profile == null ? null : profile.getBirthday();
    }

    /** In cm. */
    public float getHeight() {
        TB_UserProfile profile = getProfile();
        return profile == null ? 0 : profile.getHeight();
    }

    /** In kg. */
    public float getWeight() {
        TB_UserProfile profile = getProfile();
        return profile == null ? 0 : profile.getWeight();
    }

    /** 1 male, 2 female, 0 not set. */
    public int getGender() {
        TB_UserProfile profile = getProfile();
        return profile == null ? 0 : profile.getGender();
    }

    public int getTargetStep() {
        TB_UserProfile profile = getProfile();
        return profile == null ? 0 : profile.getTarget_step();
    }
}
