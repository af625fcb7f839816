package com.galnelor.zeroner_pro.common;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.Log;
import android.support.v4.content.LocalBroadcastManager;

import com.galnelor.zeroner_pro.receiver.BluetoothDataParseReceiver;
import com.galnelor.zeroner_pro.util.MyLifecycleHandler;

import com.zeroner.blemidautumn.Constants;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import org.litepal.LitePal;

/**
 * The application: the shared context of the app, set before anything reads settings.
 */
public class ZeronerApplication extends Application {

    private static ZeronerApplication instance;
    private static BluetoothDataParseReceiver dataReceiver;
    private MyLifecycleHandler myLifecycleHandler;

    /** Set by DataUtil.initInstabug, once a process. */
    public static Object instabug;
    /** The bold number font of the screens. */
    public static Typeface dincond_bold_font;
    /** True while no screen of the app is in front. */
    public static boolean isBackground;
    /** Which scale screen the main screen shows (0 to 3). */
    public static int showScreen;
    public static boolean isRunScheduleActivity;
    public static boolean flag;
    public static boolean exitFlag;
    public static AudioManager aManager;
    public static MediaPlayer mPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InnerAPI.context = this;
        LitePal.initialize(this);
        dincond_bold_font = Typeface.DEFAULT_BOLD;
        aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(this, Settings.System.DEFAULT_RINGTONE_URI);
            mPlayer.prepare();
        } catch (Exception e) {
            Log.w("ZeronerApplication", "no ringtone for finding the phone", e);
        }
        myLifecycleHandler = new MyLifecycleHandler();
        registerActivityLifecycleCallbacks(myLifecycleHandler);
        // The band's data is parsed for the whole process, whichever screen is open.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        if (dataReceiver != null) {
            manager.unregisterReceiver(dataReceiver);
        }
        dataReceiver = new BluetoothDataParseReceiver();
        IntentFilter filter = getIntentFilter();
        filter.addAction("com.kunekt.healthy.ACTION_CONNECT_TIMEOUT");
        manager.registerReceiver(dataReceiver, filter);
    }

    public MyLifecycleHandler getMyLifecycleHandler() {
        return myLifecycleHandler;
    }

    public static ZeronerApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context context() {
        return instance;
    }

    /** The band service of the SDK. */
    public SuperBleSDK getmService() {
        return SuperBleSDK.createInstance(this);
    }

    /** The local broadcasts of the band SDK that the screens and receivers listen to. */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        for (String action : Constants.Action.CALLBACK_ACTIONS) {
            filter.addAction(action);
        }
        return filter;
    }
}
