package com.galnelor.zeroner_pro.band;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.accounts.AccountSteps;
import com.galnelor.zeroner_pro.activity.BleSearchAndConnectActivity;
import com.galnelor.zeroner_pro.activity.GoalSettingActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.robolectric.RuntimeEnvironment;

import static com.galnelor.zeroner_pro.TestSupport.idle;
import static com.galnelor.zeroner_pro.TestSupport.withText;
import static org.robolectric.Shadows.shadowOf;

/** What the band tests share: a signed-in user with Bluetooth on, the search the goals open, taps. */
final class BandSteps {

    static final long UID = 100007;

    private BandSteps() {
    }

    /** A fresh install with a signed-in user (170 cm, 60 kg) and Bluetooth on. */
    static void signedIn() throws Exception {
        AccountSteps.freshInstall();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        UserConfig.getInstance().setNewUID(UID);
        UserConfig.getInstance().save();
        TB_UserProfile profile = new TB_UserProfile();
        profile.setUid(UID);
        profile.setHeight(170);
        profile.setWeight(60);
        profile.setIs_kg(1);
        profile.save();
    }

    /** The user presses next on the goals: the band search screen the app opens. */
    static BleSearchAndConnectActivity searchScreen() throws Exception {
        Activity goals = TestSupport.open(new Intent(RuntimeEnvironment.getApplication(), GoalSettingActivity.class));
        goals.findViewById(R.id.next_btn).performClick();
        return (BleSearchAndConnectActivity) TestSupport.open(TestSupport.nextScreen(goals));
    }

    /** Taps the band / watch class and lets the scan run for the seconds given. */
    static void searchBands(Activity search, int seconds) {
        row(search.findViewById(R.id.lv_device_type_register), 0).performClick();
        idle(seconds * 1000L);
    }

    /** Pairs the band from the search screen after the goals (it answers at once); returns that screen. */
    static BleSearchAndConnectActivity pair(String name, String address) throws Exception {
        BandStandIn.addBand(name, address);
        BleSearchAndConnectActivity search = searchScreen();
        searchBands(search, 4);
        row(search.findViewById(R.id.search_result_lv), 0).performClick();
        idle(1000);
        return search;
    }

    /** Row i of a list, laid out as on a phone screen. */
    static View row(View list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((ViewGroup) list).getChildAt(i);
    }

    /** The text a view shows. */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps the view showing this text (a title bar action has no id). */
    static void tapText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }
}
