package com.galnelor.zeroner_pro.receiver;

import android.app.Notification;
import android.os.Bundle;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.galnelor.zeroner_pro.MsgPushActivity;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The notification listener that LoadingActivity re-enables at each start, so the system binds it
 * again after the app is updated. It forwards a notification to the connected band when the app it
 * comes from is switched on in MsgPushActivity (SMS: the phone's default SMS app): its title and
 * text, as the band's message command. A notification that only repeats the last one forwarded,
 * and ongoing ones, are left out.
 */
public class NotificationMonitor extends NotificationListenerService {

    private static final Map<String, Integer> APPS = new HashMap<String, Integer>();

    static {
        APPS.put("com.tencent.mobileqq", MsgPushActivity.APP_QQ);
        APPS.put("com.tencent.mm", MsgPushActivity.APP_WECHAT);
        APPS.put("com.facebook.katana", MsgPushActivity.APP_FACEBOOK);
        APPS.put("com.facebook.orca", MsgPushActivity.APP_FACEBOOK);
        APPS.put("com.twitter.android", MsgPushActivity.APP_TWITTER);
        APPS.put("com.skype.raider", MsgPushActivity.APP_SKYPE);
        APPS.put("com.whatsapp", MsgPushActivity.APP_WHATSAPP);
        APPS.put("jp.naver.line.android", MsgPushActivity.APP_LINE);
        APPS.put("com.kakao.talk", MsgPushActivity.APP_KAKAOTALK);
        APPS.put("com.google.android.gm", MsgPushActivity.APP_GMAIL);
    }

    private String mLast;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        Integer app = pkg.equals(Telephony.Sms.getDefaultSmsPackage(this)) ? Integer.valueOf(MsgPushActivity.APP_SMS)
                : APPS.get(pkg);
        if (app == null || !MsgPushActivity.isOpen(app) || sbn.isOngoing() || !BluetoothUtil.isConnected()) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        String message = TextUtils.isEmpty(title) ? String.valueOf(text)
                : TextUtils.isEmpty(text) ? title.toString() : title + ": " + text;
        if ((TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) || (pkg + message).equals(mLast)) {
            return;
        }
        mLast = pkg + message;
        BackgroundThreadManager.getInstance().addWriteData(this,
                SuperBleSDK.getSDKSendBluetoothCmdImpl(this).sendMessage(app, message));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
