/*
 * Turns stored user settings and the phone's clock into band commands built by the SDK's command
 * object, and hands each command to the shared BackgroundThreadManager through addWriteData in the
 * order the calls appear.
 */
package com.galnelor.zeroner_pro.util;

import android.content.Context;

import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.zeroner.blemidautumn.bluetooth.SendBluetoothCmdImpl;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

/**
 * Queues stored settings for the band.
 */
public class WriteDataUtils {

    /** Vibration kinds of setShakeMode. */
    public static final int SHAKE_PHONE = 0, SHAKE_CLOCK = 1, SHAKE_SCHEDULE = 2, SHAKE_SMS = 3,
            SHAKE_SEDENTARY = 4, SHAKE_HEART_GUIDE = 5;

    /** The vibration mode and count of each kind, from UserConfig. */
    public static void writeShakeModeToWrist(Context context) {
        // UserConfig is read once; each getter pair below gives the mode and the count for one
        // vibration kind.
        UserConfig uc = UserConfig.getInstance();
        SendBluetoothCmdImpl cmd = SuperBleSDK.getSDKSendBluetoothCmdImpl(context);
        BackgroundThreadManager q = BackgroundThreadManager.getInstance();
        // One command per kind is queued, six in all, in the order of the kind constants 0 to 5.
        q.addWriteData(context, cmd.setShakeMode(SHAKE_PHONE, uc.getPhoneShakeMode(), uc.getPhoneShakeNum()));
        q.addWriteData(context, cmd.setShakeMode(SHAKE_CLOCK, uc.getClockShakeMode(), uc.getClockShakeNum()));
        q.addWriteData(context, cmd.setShakeMode(SHAKE_SCHEDULE, uc.getScheduleShakeMode(), uc.getScheduleShakeNum()));
        q.addWriteData(context, cmd.setShakeMode(SHAKE_SMS, uc.getSmsShakeMode(), uc.getSmsShakeNum()));
        q.addWriteData(context, cmd.setShakeMode(SHAKE_SEDENTARY, uc.getSedentaryShakeMode(), uc.getSedentaryShakeNum()));
        q.addWriteData(context, cmd.setShakeMode(SHAKE_HEART_GUIDE, uc.getHeartGuideShakeMode(), uc.getHeartGuideShakeNum()));
    }

    /** The phone's clock, then the stored weather. */
    public static void setTimeWeather(Context context) {
        // The time command is added before the weather step runs, so it is queued ahead of
        // anything that step adds.
        BackgroundThreadManager.getInstance().addWriteData(context,
                SuperBleSDK.getSDKSendBluetoothCmdImpl(context).setTime());
        Util.setWeatherToWristband(context, true);
    }
}
