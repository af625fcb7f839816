/*
 * Tests of the firmware update screen and the checks before it. Most tests start from a fresh
 * firmware folder on the backend and place firmware files there. They then log in, bind the band,
 * and have it report its model, firmware version and battery level before opening the update
 * screen from settings. Robolectric records started services without running them, so the full
 * update runs `DownloadService`, `HardwareUpdateService` and `DfuService` by hand, in the order
 * the app starts them. Other tests cover fetching a download the server kept, the battery minimum,
 * the version comparison, and how back behaves before and during an update.
 */
package com.galnelor.zeroner_pro.firmware;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galnelor.backend.FirmwareHandlers;
import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.biz.dwonloadBiz.DownloadService;
import com.galnelor.zeroner_pro.firmwareDFU.DfuService;
import com.galnelor.zeroner_pro.me.MeSteps;
import com.galnelor.zeroner_pro.moldel.FwUpdateInfo;
import com.galnelor.zeroner_pro.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner_pro.service.HardwareUpdateService;
import com.galnelor.zeroner_pro.widgets.dialog.UpgradeDialog;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;
import com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galnelor.zeroner_pro.TestSupport.until;
import static com.galnelor.zeroner_pro.firmware.FirmwareSteps.MODEL;
import static com.galnelor.zeroner_pro.me.MeSteps.MAC;
import static com.galnelor.zeroner_pro.TestSupport.tap;
import static com.galnelor.zeroner_pro.me.MeSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Updating the band's firmware, and the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Test
    public void aConnectedBandIsUpdatedFromTheSettingsScreen() throws Exception {
        Store.Account a = FirmwareSteps.account();
        // A 5000-byte image that the band must end up holding byte for byte.
        byte[] image = FirmwareSteps.firmwareOnServer(MODEL, "1.0.3.0", 5000);
        MainActivity main = MeSteps.logIn();
        MeSteps.bindBand(MODEL);
        FirmwareSteps.bandReports(main, MODEL, "1.0.2.0", 80);
        final Activity update = FirmwareSteps.updateScreen(main);
        final View title = update.findViewById(R.id.title);
        // The title appears only when the server has a version newer than the band's 1.0.2.0.
        until("the newer version", () -> title.getVisibility() == View.VISIBLE);
        assertTrue(text(update.getWindow().getDecorView(), R.id.title).contains("1.0.3.0"));

        tap(update.findViewById(R.id.bt_redo));
        // Tapping update opens a confirmation dialog, and its confirm button starts the download.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_confirm_btn));
        FirmwareSteps.run(DownloadService.class);
        // The backend holds the update's URL for the account once the upgrade has been recorded.
        until("the upgrade kept", () -> FirmwareHandlers.of(a.uid).url != null);
        until("the file downloaded", () -> FirmwareSteps.downloaded(MODEL).length() == image.length);
        until("the update command", () -> BandStandIn.getWrittenCommandIds().contains(SendBluetoothCmdImpl.CMD_UPGRADE));
        // Once `CMD_UPGRADE` has been written, the two services that carry out the transfer are
        // run in turn.
        FirmwareSteps.run(HardwareUpdateService.class);
        FirmwareSteps.run(DfuService.class);
        until("the update's end", () -> update.isFinishing());

        // At the end, progress reads 100, the band holds the image, the downloaded file is
        // deleted, and the saved update state is back to 0.
        assertEquals(update.getString(R.string.update_progress, 100), text(update.getWindow().getDecorView(), R.id.tv_progress));
        assertArrayEquals(image, BandStandIn.getFirmware(MAC));
        assertFalse(FirmwareSteps.downloaded(MODEL).exists());
        assertEquals(0, FwUpdateInfo.getInstance().getState());
    }

    @Test
    public void withoutTheBandTheAidFetchesTheDownloadKeptOnTheServer() throws Exception {
        Store.Account a = FirmwareSteps.account();
        FirmwareHandlers.Firmware kept = FirmwareHandlers.of(a.uid);   // an update that stopped midway
        // The kept update gives a download URL, a MAC and the model, while no band is bound in
        // this test.
        kept.url = "http://127.0.0.1/deviceservice/device/firmware/5/1.0.3.0.hex";
        kept.mac = "AA:BB:CC:DD:EE:02";
        kept.model = MODEL;
        MainActivity main = MeSteps.logIn();
        final Activity update = FirmwareSteps.updateScreen(main);
        // Without a bound band, the redo button offers the aid label.
        assertEquals(update.getString(R.string.update_step_firmware_aid), text(update.getWindow().getDecorView(), R.id.bt_redo));

        tap(update.findViewById(R.id.bt_redo));
        Intent download = FirmwareSteps.started(DownloadService.class);
        // The kept URL is handed to `DownloadService` as the "path" extra.
        assertEquals(kept.url, download.getStringExtra("path"));
        assertEquals(MAC, V3_userConfig.getInstance().getFm_mac());
    }

    @Test
    public void anUpdateNeedsHalfTheBattery() throws Exception {
        FirmwareSteps.account();
        FirmwareSteps.firmwareOnServer(MODEL, "1.0.3.0", 100);
        MainActivity main = MeSteps.logIn();
        MeSteps.bindBand(MODEL);
        // 49% is one short of the minimum.
        FirmwareSteps.bandReports(main, MODEL, "1.0.2.0", 49);
        Activity update = FirmwareSteps.updateScreen(main);
        final View redo = update.findViewById(R.id.bt_redo);
        until("the newer version", () -> redo.getVisibility() == View.VISIBLE);

        tap(redo);
        // The tap is refused with a low-battery toast, and no upgrade dialog opens.
        assertEquals(update.getString(R.string.dfu_prower_low), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // At 50%, the next tap opens the upgrade dialog, so 50 itself is enough.
        FirmwareSteps.battery(50);
        Thread.sleep(550);   // the screen ignores taps less than half a second apart
        tap(redo);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyANewerFirmwareIsOfferedAndAnUnknownModelHasTheLatest() throws Exception {
        FirmwareSteps.account();
        FirmwareSteps.firmwareOnServer(MODEL, "1.0.9.0", 100);
        FirmwareSteps.firmwareOnServer(MODEL, "1.0.10.0", 100);
        FirmwareSteps.firmwareOnServer("ZZ9", "9.0.0.0", 100);   // what the server has for the unknown model's number
        MainActivity main = MeSteps.logIn();
        MeSteps.bindBand(MODEL);
        String[][] cases = {{MODEL, "1.0.9.5", "1.0.10.0"}, {MODEL, "1.0.10.0", null}, {"ZZ9", "1.0.0.0", null}};
        for (String[] c : cases) {
            // Every case reuses the same logged-in session, and the band reports again before the
            // screen reopens.
            FirmwareSteps.bandReports(main, c[0], c[1], 80);
            final Activity update = FirmwareSteps.updateScreen(main);
            final String newer = update.getString(R.string.update_tip);
            final String latest = update.getString(R.string.activity_hasNew);
            // Waits until the tip shows either answer, then checks which one it is.
            until("the answer", () -> newer.equals(tip(update)) || latest.equals(tip(update)));
            if (c[2] == null) {
                assertEquals(c[0] + " " + c[1], latest, tip(update));
                // When no update is due, the title stays gone.
                assertEquals(View.GONE, update.findViewById(R.id.title).getVisibility());
            } else {
                assertTrue(text(update.getWindow().getDecorView(), R.id.title).contains(c[2]));
            }
        }
    }

    @Test
    public void backLeavesAtOnceBeforeAnUpdateButAsksFirstDuringOne() throws Exception {
        Store.Account a = FirmwareSteps.account();
        FirmwareSteps.firmwareOnServer(MODEL, "1.0.3.0", 100);
        MainActivity main = MeSteps.logIn();
        MeSteps.bindBand(MODEL);
        FirmwareSteps.bandReports(main, MODEL, "1.0.2.0", 80);
        Activity before = FirmwareSteps.updateScreen(main);
        // No update has started, so back closes the screen without asking.
        before.onBackPressed();
        assertTrue(before.isFinishing());

        Activity update = FirmwareSteps.updateScreen(main);
        final View redo = update.findViewById(R.id.bt_redo);
        until("the newer version", () -> redo.getVisibility() == View.VISIBLE);
        tap(redo);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_confirm_btn));
        // The update counts as under way once the backend has recorded its URL.
        until("the update under way", () -> FirmwareHandlers.of(a.uid).url != null);
        update.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The negative button closes the question and keeps the screen open.
        tap(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(ask.isShowing());
        assertFalse(update.isFinishing());
        update.onBackPressed();
        // On the second back, the positive button leaves the screen.
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(update.isFinishing());
    }

    private static String tip(Activity update) {
        return text(update.getWindow().getDecorView(), R.id.tv_update_tip);
    }
}
