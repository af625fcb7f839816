package com.galnelor.zeroner_pro.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.zeroner_pro.SQLiteTable.TB_DeviceSettings;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.DataUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static com.galnelor.zeroner_pro.TestSupport.band;
import static com.galnelor.zeroner_pro.TestSupport.find;
import static com.galnelor.zeroner_pro.TestSupport.idle;
import static com.galnelor.zeroner_pro.TestSupport.opens;
import static com.galnelor.zeroner_pro.TestSupport.tap;
import static org.junit.Assert.assertTrue;

/** What the health tests share: a signed-in user with a paired band, the home cards, the server, taps. */
final class HealthSteps {

    static final long UID = 300009;
    static final String BAND = "I6HR-5";
    static final String MODEL = "I6HR";
    static final int AGE = 30;

    private HealthSteps() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh install as login and pairing leave it: the user (30 years old) signed in, the band
     * BAND of MODEL paired, and MODEL's feature table listing the given setting types.
     */
    static void signedIn(int... features) throws Exception {
        TestSupport.backend();
        TestSupport.freshProcess();
        UserConfig user = UserConfig.getInstance();
        user.setNewUID(UID);
        user.setFirst(true);
        user.setSleepDevice(BAND);
        user.setDeviceModel(MODEL);
        user.save();
        V3_userConfig.getInstance(app()).setLoginSuccess(true);
        V3_userConfig.getInstance(app()).save(app());
        TB_UserProfile profile = new TB_UserProfile();
        profile.setUid(UID);
        profile.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - AGE) + "-1-1");
        profile.setHeight(170);
        profile.setWeight(60);
        profile.setIs_kg(1);
        profile.save();
        StringBuilder types = new StringBuilder("[");
        for (int f : features) {
            types.append(types.length() > 1 ? "," : "").append("{\"type\":").append(f).append("}");
        }
        TB_DeviceSettings settings = new TB_DeviceSettings();
        settings.setModel(MODEL);
        settings.setSetting(types + "]");
        settings.save();
        // The app already ran today's full upload (MainActivity's first start of a day).
        DataUtil.isNextDay(app());
    }

    /** The main screen as UI.startMain opens it after login. */
    static Activity home() throws Exception {
        Intent main = new Intent().putExtra("enter", 1).setClassName(app(), app().getPackageName() + ".activity.MainActivity");
        Activity home = TestSupport.open(main);
        idle(1000);
        return home;
    }

    /** Taps the home card of that type and returns the screen it opens. */
    static Activity card(Activity home, Class<? extends View> type) throws Exception {
        View card = find(home.getWindow().getDecorView(), type);
        assertTrue(type.getSimpleName() + " hidden", card != null && card.isShown());
        return opens(home, card);
    }

    /** The texts shown under root, in order, each followed by "|". */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of views ids of row i of a list, as its adapter makes the row for the screen, joined by "|". */
    static String row(ListView list, int i, int... ids) {
        View row = list.getAdapter().getView(i, null, list);
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return out.toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
