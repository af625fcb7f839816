/*
 * Shows one on/off row per notifying app and keeps each row in step with the matching flag in
 * UserConfig. onCreate walks app numbers 1 to 10, finds each row through ROWS, seeds it from
 * isOpen and, on a change, writes the flag with setOpen and saves the config at once. isOpen and
 * setOpen are the one place that maps an app number to its UserConfig getter or setter, so other
 * code can read the same flags by number.
 */
package com.galnelor.zeroner_pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.widgets.SwitchItme;

/**
 * Which phone notifications go to the band: one switch per app, saved in UserConfig. The
 * notification listener (receiver.NotificationMonitor) forwards the ones switched on; turning one
 * on without notification access opens the system's notification access screen.
 */
public class MsgPushActivity extends BaseActivity2 {

    /** The apps, numbered as the band's message command takes them. */
    public static final int APP_SMS = 1, APP_QQ = 2, APP_WECHAT = 3, APP_FACEBOOK = 4, APP_TWITTER = 5,
            APP_SKYPE = 6, APP_WHATSAPP = 7, APP_LINE = 8, APP_KAKAOTALK = 9, APP_GMAIL = 10;

    /**
     * Indexed by app number, so slot 0 is a filler and ROWS[APP_GMAIL] is ROWS[10]; a new app
     * needs a constant and a row id added at the same position.
     */
    private static final int[] ROWS = {0, R.id.msg_push_sms, R.id.msg_push_qq, R.id.msg_push_wechat,
            R.id.msg_push_facebook, R.id.msg_push_twitter, R.id.msg_push_skype, R.id.msg_push_whatsapp,
            R.id.msg_push_line, R.id.msg_push_kakaotalk, R.id.msg_push_gmail};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_push);
        setLeftBackTo();
        setTitleText(R.string.msg_push);
        for (int app = APP_SMS; app <= APP_GMAIL; app++) {
            // Copied to a final local because the anonymous listener needs this pass's app number,
            // and the changing loop variable cannot be captured.
            final int which = app;
            SwitchItme row = (SwitchItme) findViewById(ROWS[app]);
            row.setOn(isOpen(app));
            row.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
                @Override
                public void onSwitchChanged(boolean isOn) {
                    setOpen(which, isOn);
                    // Saved on every change, before the access screen below can take the user
                    // away.
                    UserConfig.getInstance().save();
                    // Only a switch turned on checks access: if this package is not among the
                    // enabled notification listeners, the system screen opens so the user can
                    // grant it; turning a switch off never prompts.
                    if (isOn && !NotificationManagerCompat.getEnabledListenerPackages(MsgPushActivity.this)
                            .contains(getPackageName())) {
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    }
                }
            });
        }
    }

    /** Whether the app's notifications go to the band. */
    public static boolean isOpen(int app) {
        UserConfig c = UserConfig.getInstance();
        switch (app) {
            case APP_SMS: return c.isSmsAlert();
            case APP_QQ: return c.isQqOpen();
            case APP_WECHAT: return c.isWeiChatOpen();
            case APP_FACEBOOK: return c.isFacebookopen();
            case APP_TWITTER: return c.isTwitteropen();
            case APP_SKYPE: return c.isSkypeopen();
            case APP_WHATSAPP: return c.isWhatsappopen();
            case APP_LINE: return c.isLineOpen();
            case APP_KAKAOTALK: return c.isKakaoTalkOpen();
            case APP_GMAIL: return c.isGmailOpen();
            // Any number outside 1 to 10 reads as off.
            default: return false;
        }
    }

    private static void setOpen(int app, boolean on) {
        UserConfig c = UserConfig.getInstance();
        switch (app) {
            case APP_SMS: c.setSmsAlert(on); break;
            case APP_QQ: c.setQqOpen(on); break;
            case APP_WECHAT: c.setWeiChatOpen(on); break;
            case APP_FACEBOOK: c.setFacebookopen(on); break;
            case APP_TWITTER: c.setTwitteropen(on); break;
            case APP_SKYPE: c.setSkypeopen(on); break;
            case APP_WHATSAPP: c.setWhatsappopen(on); break;
            case APP_LINE: c.setLineOpen(on); break;
            case APP_KAKAOTALK: c.setKakaoTalkOpen(on); break;
            // Gmail is reached through default; onCreate only passes 1 to 10, but any other number
            // would also set the Gmail flag.
            default: c.setGmailOpen(on); break;
        }
    }
}
