package com.galnelor.zeroner_pro.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.CameraActivity2;
import com.galnelor.zeroner_pro.activity.MainActivity;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.zeroner.blemidautumn.bluetooth.BandStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.galnelor.zeroner_pro.device.DeviceSteps.flip;
import static com.galnelor.zeroner_pro.device.DeviceSteps.tap;
import static com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl.CMD_SET_SEDENTARY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The band as the camera's remote shutter, and the sedentary reminder. */
@RunWith(RobolectricTestRunner.class)
public class CameraAndSedentaryTest {

    @Test
    public void theBandsCameraKeyTakesAPhoto() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 18);
        // The permission is granted before the screen opens, so it can take a photo without a
        // permission request.
        shadowOf((Application) DeviceSteps.app()).grantPermissions(Manifest.permission.CAMERA);
        Activity camera = DeviceSteps.opens(main, main.findViewById(R.id.camera_rl));

        // A band packet with keyCode 1 stands for the shutter key and must save exactly one file
        // in the app's pictures folder.
        DeviceSteps.send(0x40, "{\"keyCode\":1}");

        File[] photos = camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        assertEquals(camera.getString(R.string.camera_photo_saved, photos[0].getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheCameraPermissionTheScreenCloses() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 18);
        CameraActivity2 camera = (CameraActivity2) DeviceSteps.opens(main, main.findViewById(R.id.camera_rl));
        // The permission result is delivered directly with request code 18 and a denial, with no
        // system dialog.
        camera.onRequestPermissionsResult(18, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(camera.getString(R.string.camera_no_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theSedentaryReminderIsSavedAndSent() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 19);
        Activity sedentary = DeviceSteps.opens(main, main.findViewById(R.id.sedentary_rl));
        // The clear drops commands written when the screen opened, so the last sedentary command
        // comes from the steps below.
        BandStandIn.clearWrittenCommands();

        flip(sedentary.findViewById(R.id.sedentary_switch));
        tap(sedentary.findViewById(R.id.sedentary_end));
        // Hour items are indexed by hour, so item 20 sets the end hour to 20.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
        tap(((ViewGroup) sedentary.findViewById(R.id.sedentary_week)).getChildAt(2));   // not on Wednesdays
        flip(sedentary.findViewById(R.id.sedentary_lunch_break));

        // Bytes 4 to 8 are on, start hour 8, end hour 20, the week mask, and lunch break on; 0xFB
        // has only bit 2 clear, the bit of the third day tapped off.
        byte[] expected = {1, 8, 20, (byte) 0xFB, 1};
        assertArrayEquals(expected, Arrays.copyOfRange(DeviceSteps.last(CMD_SET_SEDENTARY), 4, 9));
        UserConfig.setInstance(null);
        assertTrue(UserConfig.getInstance().isSendaryOpenorclose());
        assertEquals(20, UserConfig.getInstance().getEndHour());
        assertEquals(0xFB, UserConfig.getInstance().getRepeatWeek());
    }

    @Test
    public void anEndHourNotAfterTheStartIsRefused() throws Exception {
        MainActivity main = DeviceSteps.onDeviceTab(0, 19);
        Activity sedentary = DeviceSteps.opens(main, main.findViewById(R.id.sedentary_rl));
        BandStandIn.clearWrittenCommands();

        tap(sedentary.findViewById(R.id.sedentary_end));
        // Item 8 ends the reminder at its start hour of 8, so the toast appears, no command is
        // sent, and the end hour stays 18.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);

        assertEquals(sedentary.getString(R.string.invalid_interval), ShadowToast.getTextOfLatestToast());
        assertNull(DeviceSteps.last(CMD_SET_SEDENTARY));
        assertEquals(18, UserConfig.getInstance().getEndHour());
    }
}
