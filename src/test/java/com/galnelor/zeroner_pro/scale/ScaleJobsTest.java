/*
 * Runs the WiFi scale's user-facing features end to end under Robolectric. It covers binding by QR
 * scan, the device tab's settings and unbind, the title's device switcher, the weight page's chart
 * and ratings, and the sorting of readings among users. It also covers family members, choosing
 * whose chart is shown, and joining a WiFi network. ScaleSteps seeds logins, bindings, weighings,
 * server records and family members, finds rows, dialogs and started intents, and reads
 * server-side state. TestSupport opens activities and waits with until. The scale and camera
 * classes feed in readings, QR frames and known networks. After every test, ScaleSteps.tearDown
 * runs whether the test passed or failed.
 */
package com.galnelor.zeroner_pro.scale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.galnelor.standin.CameraStandIn;
import com.galnelor.standin.ScaleStandIn;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_S2WifiConfig;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_Weight;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_WeightUser;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_rawWeightData;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.fragment.DeviceListFragment;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.network.family.FamilyNoAccount;
import com.galnelor.zeroner_pro.s2wifi.BindMacOKActivity;
import com.galnelor.zeroner_pro.s2wifi.QuestionActivity;
import com.galnelor.zeroner_pro.s2wifi.WifiConfigurationActivity;
import com.galnelor.zeroner_pro.s2wifi.WifiInputAcitvity;
import com.galnelor.zeroner_pro.s2wifi.datapage.AddOrEditUserActivity;
import com.galnelor.zeroner_pro.s2wifi.datapage.WeightDataNotBelongToActivity;
import com.galnelor.zeroner_pro.s2wifi.datapage.WeightPageActivity;
import com.galnelor.zeroner_pro.s2wifi.datapage.WifiScaleSettingActivity;
import com.galnelor.zeroner_pro.s2wifi.datapage.WifiUserListActivity;
import com.galnelor.zeroner_pro.s2wifi.view.WeightLineChartView;
import com.galnelor.zeroner_pro.s2wifi.view.WeightLineLayout;
import com.galnelor.zeroner_pro.zxing.activity.CaptureActivity;
import com.holtek.libHTBodyfat.HTPeopleGeneral;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import static com.galnelor.zeroner_pro.TestSupport.until;
import static com.galnelor.zeroner_pro.TestSupport.withText;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.MAC;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.NAME;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.app;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.dialog;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.opened;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.row;
import static com.galnelor.zeroner_pro.TestSupport.tap;
import static com.galnelor.zeroner_pro.scale.ScaleSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WiFi scale's jobs, run as a new user would from the main screen's device tab. */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {

    @After
    public void tearDown() throws Exception {
        // Undoes what the test set up through ScaleSteps, so a binding or stored readings do not
        // reach the next test.
        ScaleSteps.tearDown();
    }

    /** Device list, class 3, QR scan; a code that is no MAC toasts, the scale's code binds it. */
    @Test
    public void aNewUserBindsTheScaleByScanningItsCode() throws Exception {
        // The returned uid is the key for the local rows and the server records checked below.
        long uid = ScaleSteps.loggedIn();
        MainActivity main = ScaleSteps.main();
        View types = ScaleSteps.deviceTab(main).getView().findViewById(R.id.device_list_rv);
        // In the device-type list, row index 1 leads to the QR scanner; the started intent is then
        // opened as a real activity.
        tap(row(types, 1));
        Activity scan = TestSupport.open(opened(main, CaptureActivity.class));

        // A 200 by 200 frame carrying a lower-case, colon-separated MAC is rejected. The short
        // idle lets decoding and the toast happen, and the stored code stays 70001.
        CameraStandIn.offer(200, 200, ScaleSteps.qr("a1:b2:c3:d4:e5:f6"));
        TestSupport.idle(100);
        assertEquals(scan.getString(R.string.qrcode_scan_mac_error), ShadowToast.getTextOfLatestToast());
        assertEquals(70001, ScaleSteps.rawDataCode(uid));

        // The plain MAC is accepted: the scanner finishes, the bind-success screen opens showing
        // the MAC, and the stored code becomes 0.
        CameraStandIn.offer(200, 200, ScaleSteps.qr(MAC));
        Activity ok = TestSupport.open(opened(scan, BindMacOKActivity.class));
        assertTrue(scan.isFinishing());
        assertEquals(0, ScaleSteps.rawDataCode(uid));
        assertEquals(MAC, text(ok, R.id.bind_ok_mac));
        tap(ok.findViewById(R.id.bind_ok_done));
        // Done returns to the main screen, whose device tab now shows the scale's settings instead
        // of the list.
        assertTrue(ScaleSteps.shown(main) instanceof WifiScaleSettingActivity);
    }

    /** The scale tab's MAC, auto-measure switch, unit picker, rows and unbind. */
    @Test
    public void theScaleTabSetsTheScaleUpAndUnbindsIt() throws Exception {
        long uid = ScaleSteps.loggedIn();
        // The scale is bound before the main screen opens, so the device tab opens straight on the
        // scale's settings.
        ScaleSteps.scaleBound(uid);
        MainActivity main = ScaleSteps.main();
        View tab = ScaleSteps.deviceTab(main).getView();
        assertEquals("MAC: " + MAC, text(tab, R.id.scale_mac_my));

        // A single tap turns auto-measure on, and the setting is read back from V3_userConfig.
        tap(tab.findViewById(R.id.check_switch_view));
        assertTrue(V3_userConfig.getInstance().isAutoWeight());

        tap(tab.findViewById(R.id.unit_switch_wifi));
        // The unit dialog holds one NumberPicker, set to 1 and confirmed. The unit reaches the
        // scale asynchronously, so the test waits for it before checking the unit stored in
        // UserConfig.
        Dialog picker = dialog();
        TestSupport.find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        tap(picker.findViewById(R.id.bt_ok));
        until("the unit sent", () -> ScaleSteps.scaleUnit() == 1);
        assertEquals(1, UserConfig.getInstance().getWifi_scale_unit());

        // The rows and screens arrays are parallel. The tap on each row is checked, in order,
        // against the screen at the same index through the intent the main screen started.
        int[] rows = {R.id.select_the_user_data, R.id.place_on_file_data, R.id.config_wifi_data, R.id.help_wifi_s2};
        Class<?>[] screens = {WifiUserListActivity.class, WeightDataNotBelongToActivity.class,
                WifiConfigurationActivity.class, QuestionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(tab.findViewById(rows[i]));
            opened(main, screens[i]);
        }

        // Unbinding needs a confirmation. Afterwards the tab falls back to the device list, the
        // stored code is 70001 again and this uid's WiFi configuration rows are gone.
        tap(tab.findViewById(R.id.wifi_scale_unbind));
        tap(dialog().findViewById(R.id.alert_ok));
        until("the device list", () -> ScaleSteps.shown(main) instanceof DeviceListFragment);
        assertEquals(70001, ScaleSteps.rawDataCode(uid));
        assertEquals(0, DataSupport.where("uid=?", String.valueOf(uid)).count(TB_S2WifiConfig.class));
    }

    /** The title's device switcher shows the scale (no band is bound) and leads to adding one. */
    @Test
    public void theDeviceSwitcherOffersTheScaleAndAddingADevice() throws Exception {
        long uid = ScaleSteps.loggedIn();
        ScaleSteps.scaleBound(uid);
        MainActivity main = ScaleSteps.main();
        View tab = ScaleSteps.deviceTab(main).getView();
        // The switcher is opened by finding the setting label by its text and tapping its parent
        // view. The popup is then taken from the application's latest popup window.
        tap((View) withText(tab, main.getString(R.string.scale_wifi_setting_1)).getParent());
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View list = popup.getContentView();
        assertEquals(View.VISIBLE, list.findViewById(R.id.scale_item_layout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.bracelet_item_layout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.watch_item_layout).getVisibility());
        // Choosing to add a device closes the popup and shows the device list again.
        tap(list.findViewById(R.id.add_item_layout));
        assertFalse(popup.isShowing());
        assertTrue(ScaleSteps.shown(main) instanceof DeviceListFragment);
    }

    /**
     * The weighings charted, the newest picked; a tapped point's weight, time and rated rows,
     * and the earliest point fetches older records (by its time: the newest has the same weight,
     * the slip at WeightPageActivity:112); a row's explanation.
     */
    @Test
    public void theWeightPageChartsTheWeighingsAndRatesThePickedOne() throws Exception {
        long uid = ScaleSteps.loggedIn();
        ScaleSteps.scaleBound(uid);
        // There are two local weighings of the same 60 kg, three days and one day back, with 30 %
        // and 36.5 % body fat. A 61 kg server record is five days (5 × 86,400,000 ms) before the
        // first.
        long first = ScaleSteps.hoursAgo(72);
        long last = ScaleSteps.hoursAgo(24);
        ScaleSteps.weighing(uid, 60.0f, 30.0, first);
        ScaleSteps.weighing(uid, 60.0f, 36.5, last);
        ScaleSteps.record(uid, 61.0f, first - 5 * 86400000L);

        WeightPageActivity page = (WeightPageActivity) TestSupport.open(new Intent(app(), WeightPageActivity.class));
        // Idling 1.5 s and then settling lets the page load its rows and draw the chart before
        // anything is read.
        TestSupport.idle(1500);
        TestSupport.settled();
        View chart = page.findViewById(R.id.line_chart_view);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.no_data_weight).getVisibility());
        // The newest weighing is picked: its weight, its time and 36.5 % in rating row 1. There
        // are seven rating rows, and only the two seeded weighings are kept locally so far.
        assertEquals("60.0", text(page, R.id.scale_wifi_weight));
        assertEquals(new DateUtil(new Date(last)).getMMdd_HHmmDate(), text(page, R.id.scale_wifi_time));
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.weight_list_view);
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("36.5%", text(row(rows, 1), R.id.weight_detail_unit_text));
        assertEquals(2, DataSupport.where("uid=?", String.valueOf(uid)).count(TB_Weight.class));

        WeightLineChartView points = ((WeightLineLayout) chart).getChartView();
        // Touching the x of point 0, the earliest point, switches the readout to the first
        // weighing's time and 30.0 %. It also fetches older records, and the 61 kg server record
        // becomes the third local row.
        ScaleSteps.touch(points, points.pointX(0));
        assertEquals(new DateUtil(new Date(first)).getMMdd_HHmmDate(), text(page, R.id.scale_wifi_time));
        assertEquals("30.0%", text(row(rows, 1), R.id.weight_detail_unit_text));
        until("the records kept", () -> DataSupport.where("uid=?", String.valueOf(uid)).count(TB_Weight.class) == 3);

        // The info button in rating row 2 opens a dialog whose title is that row's explanation.
        tap(row(rows, 2).findViewById(R.id.scale_value_info));
        assertEquals(page.getString(R.string.scale_message_to_user_3), text(dialog().getWindow().getDecorView(), R.id.tv_title1));
    }

    /** No weighings show the no-data image and "--"; the server's are fetched when none are kept. */
    @Test
    public void aWeightPageWithoutWeighingsShowsNoDataAndFetchesTheServers() throws Exception {
        long uid = ScaleSteps.loggedIn();
        ScaleSteps.scaleBound(uid);
        // The same intent is opened twice: first with no data anywhere, then after a server record
        // is added.
        Intent intent = new Intent(app(), WeightPageActivity.class);
        Activity empty = TestSupport.open(intent);
        // With no data the weight reads "--", the no-data image shows and the chart is hidden.
        until("no weight", () -> "--".equals(text(empty, R.id.scale_wifi_weight)));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data_weight).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.line_chart_view).getVisibility());

        // Only a server record exists, two days old. The second page finds nothing kept locally,
        // fetches it and shows 58.0.
        ScaleSteps.record(uid, 58.0f, ScaleSteps.hoursAgo(48));
        Activity page = TestSupport.open(intent);
        until("the weight", () -> "58.0".equals(text(page, R.id.scale_wifi_weight)));
        assertEquals(View.GONE, page.findViewById(R.id.no_data_weight).getVisibility());
    }

    /**
     * With auto-measure on, the reading near Ann's last weight is archived to her with her body
     * values, saved and uploaded; the other waits in the banner's list and is discarded there.
     */
    @Test
    public void aReadingGoesToWhoseWeightItMatchesAndTheRestWaitsToBeAssigned() throws Exception {
        long uid = ScaleSteps.loggedIn();
        ScaleSteps.scaleBound(uid);
        // The member is added under this account with 1, 120 and a birthday. Each person gets one
        // weighing two days back: 70.5 kg for the owner and 30 kg for the member.
        long kid = ScaleSteps.familyMember(uid, "Kid", 1, 120, "2016-05-01");
        ScaleSteps.weighing(uid, 70.5f, 30, ScaleSteps.hoursAgo(48));
        ScaleSteps.weighing(kid, 30.0f, 18, ScaleSteps.hoursAgo(48));
        MainActivity main = ScaleSteps.main();
        // Auto-measure is switched on before the readings arrive, so they are sorted as they come
        // in.
        tap(ScaleSteps.deviceTab(main).getView().findViewById(R.id.check_switch_view));
        ScaleStandIn.weigh(70.0f, 500);
        ScaleStandIn.weigh(50.0f, 520);

        Activity page = TestSupport.open(new Intent(app(), WeightPageActivity.class));
        // The banner text is formatted with "1" for the single unassigned reading. The wait also
        // needs the owner's second local row, so the archiving has happened.
        String banner = page.getString(R.string.scale_wifi_data_belong_to_5, "1");
        until("the banner", () -> banner.equals(text(page, R.id.not_belong_to_data))
                && DataSupport.where("uid=?", String.valueOf(uid)).count(TB_Weight.class) == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.not_belong_to_layout).getVisibility());
        // The owner's newest row is the archived reading, with the weight from the scale and the
        // scale's MAC as its address.
        TB_Weight mine = DataSupport.where("uid=?", String.valueOf(uid)).order("timestamp desc").findFirst(TB_Weight.class);
        assertEquals(70.0f, mine.getWeight(), 0.001f);
        assertEquals(MAC, mine.getAddress());
        // The body fat is recomputed with the library from 70 kg, 170 cm, sex 0, an age of this
        // year minus 1990 plus one, and 500. The stored value must match it.
        HTPeopleGeneral ann = new HTPeopleGeneral(70.0, 170, 0, Calendar.getInstance().get(Calendar.YEAR) - 1990 + 1, 500);
        ann.getBodyfatParameters();
        assertEquals(ann.htBodyfatPercentage, mine.getHtBodyfatPercentage(), 0.001);
        // The server receives exactly one record for the owner, and the member still has only the
        // seeded weighing.
        until("the record sent", () -> ScaleSteps.records(uid).getContent().size() == 1);
        assertEquals(70.0f, ScaleSteps.records(uid).getContent().get(0).getWeight(), 0.001f);
        assertEquals(1, DataSupport.where("uid=?", String.valueOf(kid)).count(TB_Weight.class));

        // The raw-reading count is taken before the list opens. The wait below needs it to grow,
        // which shows that the list's fetch stored the reading.
        int kept = DataSupport.findAll(TB_rawWeightData.class).size();
        tap(page.findViewById(R.id.not_belong_to_data));
        Activity rest = TestSupport.open(opened(page, WeightDataNotBelongToActivity.class));
        RecyclerView list = (RecyclerView) rest.findViewById(R.id.not_belong_list);
        // the list's own fetch and the weight page's fetch after the archive are answered; the list's stored the reading again
        TestSupport.settled();
        until("the unclaimed record", () -> DataSupport.findAll(TB_rawWeightData.class).size() > kept && list.getAdapter().getItemCount() == 1);
        // The one unassigned reading is the 50.0 kg one.
        assertEquals("50.0 kg", text(row(list, 0), R.id.reading_weight));
        // Discarding it empties the list, leaves nothing unassigned on the server and removes
        // every raw reading kept locally.
        tap(row(list, 0).findViewById(R.id.reading_discard));
        until("the record claimed", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, ScaleSteps.unassigned(uid));
        assertEquals(0, DataSupport.findAll(TB_rawWeightData.class).size());
    }

    /** Family members are added, edited and deleted on the server and here. */
    @Test
    public void familyMembersAreAddedEditedAndDeleted() throws Exception {
        long uid = ScaleSteps.loggedIn();
        ScaleSteps.scaleBound(uid);
        MainActivity main = ScaleSteps.main();
        tap(ScaleSteps.deviceTab(main).getView().findViewById(R.id.select_the_user_data));
        // The list is built through a controller from the started intent, so pause and resume can
        // be driven later to make it reload.
        ActivityController<WifiUserListActivity> users = Robolectric.buildActivity(WifiUserListActivity.class,
                opened(main, WifiUserListActivity.class)).setup();
        RecyclerView list = (RecyclerView) users.get().findViewById(R.id.wifi_scale_user_list);
        until("the member", () -> list.getAdapter().getItemCount() == 1);
        TestSupport.settled();
        // At first the list holds only one row, named NAME.
        assertEquals(NAME, text(row(list, 0), R.id.wifi_user_name));

        tap(users.get().findViewById(R.id.add_user_wifi_scale));
        Activity add = TestSupport.open(opened(users.get(), AddOrEditUserActivity.class));
        ((EditText) add.findViewById(R.id.user_remark)).setText("Kid");
        add.findViewById(R.id.gender_girl_wifi).performClick();
        save(add);
        // The server's family list does not include the account holder, so the first entry is the
        // new member. After the deletion the list is empty.
        FamilyNoAccount kid = ScaleSteps.family(uid).getData().get(0);
        assertEquals("Kid", kid.getRelation());
        assertEquals(0, kid.getGender());

        // Pause and resume reload the list to two rows. Row 1 is the member, and opening it gives
        // the edit screen with the name filled in.
        users.pause().resume();
        until("the new member", () -> list.getAdapter().getItemCount() == 2);
        tap(row(list, 1));
        Activity edit = TestSupport.open(opened(users.get(), AddOrEditUserActivity.class));
        EditText name = (EditText) edit.findViewById(R.id.user_remark);
        assertEquals("Kid", name.getText().toString());
        name.setText("Mia");
        save(edit);
        assertEquals("Mia", ScaleSteps.family(uid).getData().get(0).getRelation());

        users.pause().resume();
        until("the member renamed", () -> list.getAdapter().getItemCount() == 2 && "Mia".equals(text(row(list, 1), R.id.wifi_user_name)));
        tap(row(list, 1));
        Activity delete = TestSupport.open(opened(users.get(), AddOrEditUserActivity.class));
        // Deleting needs a confirmation. The screen then finishes, the server list is empty and no
        // local user row remains for the member's family uid.
        tap(delete.findViewById(R.id.delete_weight_user));
        tap(dialog().findViewById(R.id.alert_ok));
        until("the member deleted", delete::isFinishing);
        assertTrue(ScaleSteps.family(uid).getData().isEmpty());
        assertEquals(0, DataSupport.where("uid=?", String.valueOf(kid.getFamilyUid())).count(TB_WeightUser.class));
    }

    /** Opened from the weight page (type 3), the list picks whose chart the page shows. */
    @Test
    public void pickingAPersonFromTheWeightPageShowsTheirChart() throws Exception {
        long uid = ScaleSteps.loggedIn();
        ScaleSteps.scaleBound(uid);
        // The owner weighed 60 kg a day ago and the member 25 kg twenty hours ago, so the page
        // first shows the owner's 60.0.
        long kid = ScaleSteps.familyMember(uid, "Kid", 1, 120, "2016-05-01");
        ScaleSteps.weighing(uid, 60.0f, 30, ScaleSteps.hoursAgo(24));
        ScaleSteps.weighing(kid, 25.0f, 18, ScaleSteps.hoursAgo(20));
        Activity page = TestSupport.open(new Intent(app(), WeightPageActivity.class));
        until("the weight", () -> "60.0".equals(text(page, R.id.scale_wifi_weight)));
        TestSupport.settled();

        // Tapping the parent of the view showing the owner's name starts the user list with the
        // int extra "type" set to 3.
        tap((View) withText(page.getWindow().getDecorView(), NAME).getParent());
        Intent pick = opened(page, WifiUserListActivity.class);
        assertEquals(3, pick.getIntExtra("type", 0));
        Activity users = TestSupport.open(pick);
        RecyclerView list = (RecyclerView) users.findViewById(R.id.wifi_scale_user_list);
        until("the members", () -> list.getAdapter().getItemCount() == 2);
        // Picking row 1, the member, closes the list, and the page switches to 25.0 and shows the
        // member's name.
        tap(row(list, 1));
        assertTrue(users.isFinishing());
        until("the other member's weight", () -> "25.0".equals(text(page, R.id.scale_wifi_weight)));
        assertTrue(withText(page.getWindow().getDecorView(), "Kid") != null);
    }

    /** The Wi-Fi's name and password go to the scale; a network out of reach or a wrong password says why. */
    @Test
    public void theScaleJoinsTheWifiGivenOnTheSetupScreens() throws Exception {
        long uid = ScaleSteps.loggedIn();
        ScaleSteps.scaleBound(uid);
        // The scale knows one network, named home with password secret123. A join succeeds only
        // with that exact pair.
        ScaleStandIn.addNetwork("home", "secret123");
        MainActivity main = ScaleSteps.main();
        tap(ScaleSteps.deviceTab(main).getView().findViewById(R.id.config_wifi_data));
        Activity config = TestSupport.open(opened(main, WifiConfigurationActivity.class));
        tap(config.findViewById(R.id.wifi_config_next));
        Intent next = opened(config, WifiInputAcitvity.class);
        Activity input = TestSupport.open(next);

        // An unknown name and a wrong password each return their own message and leave the scale
        // unjoined. The right pair finishes the input screen and the scale reports home.
        assertEquals(input.getString(R.string.scale_wifi_not_found), setUp(input, "office", "secret123"));
        assertEquals(input.getString(R.string.scale_wifi_wrong_password), setUp(input, "home", "bad"));
        assertNull(ScaleStandIn.joinedNetwork());
        setUp(input, "home", "secret123");
        assertTrue(input.isFinishing());
        assertEquals("home", ScaleStandIn.joinedNetwork());
        // The input screen's result code is handed to the configuration screen by hand, and that
        // screen then finishes as well.
        shadowOf(config).receiveResult(next, shadowOf(input).getResultCode(), null);
        assertTrue(config.isFinishing());
    }

    /** Types the network and password, starts the setup and returns the error shown when it ends. */
    private static String setUp(Activity input, String ssid, String password) throws Exception {
        ((EditText) input.findViewById(R.id.tv_wifi_name)).setText(ssid);
        ((EditText) input.findViewById(R.id.cet_pwd)).setText(password);
        // The start button is disabled while the setup runs, so waiting until it is enabled again
        // marks the end. The method returns null when no error message is visible.
        View start = input.findViewById(R.id.bt_config);
        tap(start);
        until("the start button", start::isEnabled);
        View error = input.findViewById(R.id.error_message);
        return error.getVisibility() == View.VISIBLE ? text(input, R.id.error_message) : null;
    }

    /** Taps Save on the member screen; it closes once the server took it. */
    private static void save(Activity member) throws Exception {
        // Save is found by its label text, and the member screen finishes only once the save has
        // gone through.
        tap(withText(member.getWindow().getDecorView(), member.getString(R.string.scale_user_save)));
        until("the member saved", member::isFinishing);
    }
}
