package com.galnelor.zeroner_pro.firmware;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;

import com.galnelor.backend.BackendServer;
import com.galnelor.backend.Store;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.TestSupport;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.biz.DeviceSettingsBiz;
import com.galnelor.zeroner_pro.me.MeSteps;
import com.galnelor.zeroner_pro.moldel.FwUpdateInfo;
import com.galnelor.zeroner_pro.util.Util;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static com.galnelor.zeroner_pro.TestSupport.idle;
import static com.galnelor.zeroner_pro.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

/** What the firmware, feedback and settings tests share: the backend's firmware folder, the band's reports, time. */
final class FirmwareSteps {

    static final String MODEL = "I6HR";

    private FirmwareSteps() {
    }

    /** A fresh install with an empty firmware folder on the backend; the logged-in user's account. */
    static Store.Account account() throws Exception {
        Store.Account a = MeSteps.account();
        System.setProperty("backend.firmware.dir", Files.createTempDirectory("firmware").toString());
        FwUpdateInfo.getInstance().setState(0);
        FwUpdateInfo.getInstance().save();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return a;
    }

    /** A firmware file the backend offers for the model; returns its bytes. */
    static byte[] firmwareOnServer(String model, String version, int size) throws Exception {
        File dir = new File(System.getProperty("backend.firmware.dir"), "" + Util.device_model(model));
        dir.mkdirs();
        byte[] image = new byte[size];
        for (int i = 0; i < size; i++) {
            image[i] = (byte) (i * 7);
        }
        Files.write(new File(dir, version + ".hex").toPath(), image);
        return image;
    }

    /**
     * The bound band (the backend keeps its model on the Nordic platform, with ".hex" files) tells
     * the app its model, firmware version and battery level; the device tab fetches the model's table.
     */
    static void bandReports(MainActivity main, String model, String version, int power) throws Exception {
        BackendServer.store().putDeviceSettings(model, 2, ".hex", 20);
        TestSupport.tap(main.findViewById(R.id.buttom_device));
        BandStandIn.sendData(null, 0x00, "{\"model\":\"" + model + "\",\"swversion\":\"" + version + "\"}");
        battery(power);
        until("the model's table", () -> DeviceSettingsBiz.getInstance().queryDevSettings(model) != null);
    }

    static void battery(int power) {
        BandStandIn.sendData(null, 0x01, "{\"power\":" + power + "}");
        shadowOf(getMainLooper()).idle();
    }

    /** The settings screen, opened from the profile tab. */
    static Activity settings(MainActivity main) throws Exception {
        Activity settings = TestSupport.open(MeSteps.opens(main, MeSteps.profileTab(main).findViewById(R.id.profile_setting_view)));
        TestSupport.settled();   // its check of the app's version
        return settings;
    }

    /** The update screen, opened from the settings screen; its version check has answered. */
    static Activity updateScreen(MainActivity main) throws Exception {
        Activity settings = settings(main);
        Activity update = TestSupport.open(MeSteps.opens(settings, settings.findViewById(R.id.dfu_helper)));
        idle(600);
        TestSupport.settled();
        return update;
    }

    /** Waits for the app to start a service of that class; returns its intent. */
    static Intent started(Class<? extends Service> type) throws Exception {
        final Intent[] found = new Intent[1];
        until("service " + type.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(MeSteps.app()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Runs the next service of that class the app starts, as the system would. */
    static void run(Class<? extends Service> type) throws Exception {
        Robolectric.buildService(type, started(type)).create().startCommand(0, 1);
    }

    /** Where the update keeps the downloaded firmware of the model. */
    static File downloaded(String model) {
        return new File(Environment.getExternalStorageDirectory(), "Zeroner/" + model + "p.hex");
    }
}
