package com.galnelor.zeroner_pro.device;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galnelor.backend.BackendServer;
import com.galnelor.zeroner_pro.MsgPushActivity;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.AddSportActivity;
import com.galnelor.zeroner_pro.activity.CameraActivity2;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.activity.ScheduleActivity2;
import com.galnelor.zeroner_pro.activity.SedentaryActivity;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.galnelor.zeroner_pro.device.DeviceSteps.tap;
import static com.galnelor.zeroner_pro.device.DeviceSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {

    @Test
    public void theTabShowsTheBandAndATileForEachFeatureOfItsTable() throws Exception {
        // Features 16 to 19 give five tiles, opened in the order listed in screens below.
        MainActivity main = DeviceSteps.onDeviceTab(0, 16, 17, 18, 19);

        assertEquals(DeviceSteps.NAME, text(main.findViewById(R.id.band_name_tv)));
        // 55% and 1.2.3 are the battery level and firmware version that DeviceSteps has the band
        // report.
        assertEquals("55%", text(main.findViewById(R.id.battery_percent)));
        assertEquals(main.getString(R.string.state_connected), text(main.findViewById(R.id.connect_state_tv)));
        assertEquals("1.2.3", DeviceSettingsBiz.getInstance().queryDevSettings().getServer_fw_version());
        GridLayout grid = (GridLayout) main.findViewById(R.id.grid_layout);
        Class<?>[] screens = {AddSportActivity.class, CameraActivity2.class, ScheduleActivity2.class,
                SedentaryActivity.class, MsgPushActivity.class};
        assertEquals(screens.length, grid.getChildCount());
        // This discards screens started earlier, so each next() below returns the screen of the
        // tile just tapped.
        DeviceSteps.started(main, "");
        for (int i = 0; i < screens.length; i++) {
            tap(grid.getChildAt(i));
            assertEquals(screens[i].getName(), DeviceSteps.next(main).getComponent().getClassName());
        }

        ViewGroup bar = (ViewGroup) main.findViewById(R.id.set_frg_title_bar);
        // The title bar's second child opens the menu popup.
        tap(bar.getChildAt(1));
        PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
        // The scale entry is hidden; picking the bracelet entry closes the popup, sets showScreen
        // to 1 and keeps the tile grid on screen.
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.scale_item_layout).getVisibility());
        tap(pop.getContentView().findViewById(R.id.bracelet_item_layout));
        assertFalse(pop.isShowing());
        assertEquals(1, ZeronerApplication.showScreen);
        assertTrue(main.findViewById(R.id.grid_layout).isShown());
        tap(bar.getChildAt(1));
        pop = shadowOf(main.getApplication()).getLatestPopupWindow();
        // The add entry swaps the grid for the device list.
        tap(pop.getContentView().findViewById(R.id.add_item_layout));
        assertTrue(main.findViewById(R.id.device_list_rv).isShown());
    }

    @Test
    public void aFailedTableDownloadToastsItsCause() throws Exception {
        MainActivity main = DeviceSteps.signedInWithBand(0, 16);
        tap(main.findViewById(R.id.buttom_device));
        Map<?, ?> routes = (Map<?, ?>) TestSupport.staticField(BackendServer.class, "ROUTES");
        // The real download route is kept here so the finally block can restore it for later
        // tests.
        BackendServer.Route real = (BackendServer.Route) routes.get("GET device/downloadSetting");
        try {
            // Each backend code maps to its own toast; a code the app does not know is shown as an
            // unknown error with the code in the message.
            int[] codes = {10001, 90001, 50001};
            String[] tips = {main.getString(R.string.sql_error), main.getString(R.string.server_exception),
                    main.getString(R.string.unkown_error, "50001")};
            for (int i = 0; i < codes.length; i++) {
                final int code = codes[i];
                BackendServer.route("GET", "device/downloadSetting", ex -> BackendServer.ret(code));
                // The band's model answer starts each download attempt, so the tab must already be
                // open when it is sent.
                DeviceSteps.bandInfo();
                final String tip = tips[i];
                TestSupport.waitFor(() -> ShadowToast.showedToast(tip));
            }
            BackendServer.stop();
            DeviceSteps.bandInfo();
            TestSupport.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.message_network_error)));
        } finally {
            BackendServer.route("GET", "device/downloadSetting", real);
            DeviceSteps.backendBack();
        }
        // After every attempt fails, no table is stored, the feature labels stay hidden and the
        // unbind button is shown.
        assertFalse(DeviceSettingsBiz.getInstance().query_exist());
        assertFalse(main.findViewById(R.id.set_lable_rl).isShown());
        assertTrue(main.findViewById(R.id.unbind_bottom_btn).isShown());
    }

    @Test
    public void theTableIsFetchedAgainWhenTheTabOpens12HoursLater() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 16, 17, 18, 19);
        GridLayout grid = (GridLayout) main.findViewById(R.id.grid_layout);
        // The backend now holds a smaller table, so the tile count shows whether the tab
        // downloaded it again.
        BackendServer.store().putDeviceSettings(DeviceSteps.MODEL, 18);

        tap(main.findViewById(R.id.buttom_chat));
        // Leaving the tab, then setting the last fetch time back 11 hours, means the tab reopens
        // without downloading, so the five tiles remain.
        V3_userConfig.getInstance().setLast_get_setting_time(System.currentTimeMillis() - 11 * 3600 * 1000);
        tap(main.findViewById(R.id.buttom_device));
        TestSupport.settled();
        TestSupport.idle(1000);
        assertEquals(5, grid.getChildCount());

        tap(main.findViewById(R.id.buttom_chat));
        // At 12 hours the tab downloads again and the grid shrinks to two tiles, with the camera
        // tile first.
        V3_userConfig.getInstance().setLast_get_setting_time(System.currentTimeMillis() - 12 * 3600 * 1000);
        tap(main.findViewById(R.id.buttom_device));
        TestSupport.waitFor(() -> grid.getChildCount() == 2);
        assertEquals(main.findViewById(R.id.camera_rl), grid.getChildAt(0));
    }
}
