// Stand-in for the Strava upload helper (Strava is a sign-in service that can't be reached from here):
// keeps the link as the app's UserConfig strava_code/strava_token, and records each band session handed
// to it for upload instead of sending it (getUploads), telling the callback the outcome.
package com.sweetzpot.stravazpot;

import com.galnelor.zeroner_pro.SQLiteTable.TB_62_data;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import java.util.ArrayList;
import java.util.List;

public class StravaUtil {

    /** Callback result: the session was uploaded. */
    public static final int RESULT_UPLOADED = 0;
    /** Callback result: a linked account whose token is gone; the user has to sign in again. */
    public static final int RESULT_REAUTHORIZE = 6;

    public interface MyStravaCallback {
        void onResult(int result);
    }

    /** One recorded upload: the sport type, start and end (ms) and the track records. */
    public static class Upload {
        public final int sportType;
        public final long startTime;
        public final long endTime;
        public final List<TB_62_data> track;

        Upload(int sportType, long startTime, long endTime, List<TB_62_data> track) {
            this.sportType = sportType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.track = new ArrayList<>(track);
        }
    }

    private static final StravaUtil INSTANCE = new StravaUtil();
    private final List<Upload> uploads = new ArrayList<>();
    private MyStravaCallback callback;

    public static StravaUtil getInstance() {
        return INSTANCE;
    }

    public void setStravaCallback(MyStravaCallback callback) {
        this.callback = callback;
    }

    /** Whether a Strava account is linked (a token is kept). */
    public boolean isAuthorized() {
        return !isEmpty(UserConfig.getInstance().getStrava_token());
    }

    /** Links the account the sign-in page returned code for: keeps the code and a token for it, returns the token. */
    public String authorize(String code) {
        String token = "standin-" + code;
        UserConfig.getInstance().setStrava_code(code);
        UserConfig.getInstance().setStrava_token(token);
        UserConfig.getInstance().save();
        return token;
    }

    /** Unlinks the account. */
    public void deauthorize() {
        UserConfig.getInstance().setStrava_code("");
        UserConfig.getInstance().setStrava_token("");
        UserConfig.getInstance().save();
    }

    /**
     * Uploads a session once (a session with the same start is not sent again). Nothing happens when no
     * account was ever linked; a code kept without its token asks for a new sign-in (6).
     */
    public synchronized void startStrava(int sportType, long startTime, long endTime, List<TB_62_data> track) {
        if (!isAuthorized()) {
            if (!isEmpty(UserConfig.getInstance().getStrava_code()) && callback != null) {
                callback.onResult(RESULT_REAUTHORIZE);
            }
            return;
        }
        for (Upload u : uploads) {
            if (u.startTime == startTime) return;
        }
        uploads.add(new Upload(sportType, startTime, endTime, track));
        if (callback != null) callback.onResult(RESULT_UPLOADED);
    }

    /** The sessions uploaded so far in this process. */
    public synchronized List<Upload> getUploads() {
        return new ArrayList<>(uploads);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
