/*
 * Runs a feedback screen with two actions. A switch turns Instabug's shake-to-report on or off and
 * saves the choice in UserConfig. A row uploads today's log files. For the upload, a fresh ble-up
 * entry is first written through LogUtil. Then three folders under external storage are scanned
 * for a file whose name contains today's date and a key (bleup, notify, write), and at most one
 * match per key is posted through RetrofitUserUtil. A single LoadingDialog covers all three
 * uploads; it is closed only by the bleup response, by a not-found case or by onDestroy.
 */
package com.galnelor.zeroner_pro.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_gain.UpSDFileCode;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SDFileSend;
import com.galnelor.zeroner_pro.network.RetrofitUserUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.view.SelectinfoView;
import com.galnelor.zeroner_pro.widgets.ShSwitchView;
import com.galnelor.zeroner_pro.widgets.Toast;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class FeedbackActivity extends BaseActivity2 {

    @BindView(R.id.feed_instabug)
    SelectinfoView feedInstabug;
    @BindView(R.id.check_text)
    TextView checkText;
    @BindView(R.id.check_switch_view)
    ShSwitchView checkSwitchView;
    @BindView(R.id.feed_blue_log)
    SelectinfoView feedBlueLog;
    /**
     * Created in onCreate on the main thread; open uses it to post the delayed Instabug dismissal.
     */
    private Handler handler;
    /**
     * Built once in onCreate, shown by upTodayBleLog, and dismissed from the bleup listener, the
     * not-found branches and onDestroy.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_feedback_main);
        ButterKnife.bind (this);
        setTitleText (getString (R.string.activity_feedback));
        setLeftBackTo ();
        handler = new Handler ();
        checkText.setText (R.string.shake_send_feedback);
        // The initial switch position comes from the saved UserConfig flag, not from the current
        // Instabug state.
        checkSwitchView.setOn (UserConfig.getInstance ().isShakeBug ());
        checkSwitchView.setOnSwitchStateChangeListener (new ShSwitchView.OnSwitchStateChangeListener () {
            @Override
            public void onSwitchStateChange(boolean on) {
                // The choice is saved before Instabug is called, so the stored setting changes
                // even when the Instabug calls below throw.
                if (on) {
                    UserConfig.getInstance ().setShakeBug (true);
                    UserConfig.getInstance ().save ();
                    try {
                        // Any exception from Instabug is printed and swallowed; the switch and the
                        // saved flag stay on.
                        Instabug.changeInvocationEvent (InstabugInvocationEvent.SHAKE);
                        Instabug.showIntroMessage ();
                        // Shows the intro message only briefly: open closes Instabug after a
                        // delay.
                        open ();
                    } catch (Exception e) {
                        e.printStackTrace ();
                    }
                } else {
                    UserConfig.getInstance ().setShakeBug (false);
                    UserConfig.getInstance ().save ();
                    try {
                        Instabug.changeInvocationEvent (InstabugInvocationEvent.NONE);
                    } catch (Exception e) {
                        e.printStackTrace ();
                    }
                }
            }
        });
        //upload ble log loading;
        loadingDialog = new LoadingDialog (FeedbackActivity.this, false);

    }

    private void open() {

        // After 2500 ms Instabug.dismiss runs on the thread that created handler, the main thread
        // here.
        handler.postDelayed (new Runnable () {
            @Override
            public void run() {
                Instabug.dismiss ();
            }
        }, 2500);
    }

    @OnClick(R.id.feed_instabug)
    public void showInstabug(View view) {
        try {
            // Opens Instabug's report screen directly, whatever the shake setting is; failures are
            // only printed.
            Instabug.invoke ();
        } catch (Exception e) {
            e.printStackTrace ();
        }

    }

    @OnClick(R.id.feed_blue_log)
    public void upTodayBleLog(View view) {
        // Shown once for all three uploads. It closes on the first not-found case or on the bleup
        // response, whichever comes first, and the notify and write responses never close it.
        loadingDialog.show ();
        // Appends the user id followed by phone info through LogUtil before the folders are
        // scanned.
        LogUtil.writeBleUpData2SD (UserConfig.getInstance ().getNewUID () + Utils.getPhoneInfo (FeedbackActivity.this));
        // Paths are relative to the external storage root; bleup files live in a blelog subfolder,
        // and notify and write files sit one level up.
        upLoadBleLog ("/Zeroner/zeroner_3/blelog/", "bleup");
        upLoadBleLog ("/Zeroner/zeroner_3/", "notify");
        upLoadBleLog ("/Zeroner/zeroner_3/", "write");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed ();
    }

    private RetrofitUserUtil.netWorkRspListener upLoadBleLogEndListener = new RetrofitUserUtil.netWorkRspListener() {
        @Override
        public void onNetResponse(int code, Object netModle) {
            // The response may come after the activity is gone, so the dialog and the toast are
            // touched only while it is not destroyed.
            if (!isDestroyed ()) {
                loadingDialog.dismiss ();

                // Code 0 means success; any other code is passed as the format argument of the
                // failure message so that the user sees it.
                if (code == 0) {

                    Toast.makeText (FeedbackActivity.this, R.string.upload_successed, 1).show ();
                } else {
                    Toast.makeText (FeedbackActivity.this, getString (R.string.upload_failed, code), 0).show ();
                    LogUtil.e ("手动上传蓝牙日志文件失败");
                }
            }

        }
    };

    private RetrofitUserUtil.netWorkRspListener upLoadNotifyLogEndListener = new RetrofitUserUtil.netWorkRspListener() {

        @Override
        public void onNetResponse(int code, Object netModle) {
            // A null model is logged as a failure before the code is looked at, and no toast is
            // shown for it.
            if (netModle == null) {
                LogUtil.e ("手动上传notify文件失败");

            } else if (code == 0) {
                try {
                    if (netModle instanceof UpSDFileCode) {

                    }
                } catch (Exception e) {
                    e.printStackTrace ();
                }
            } else {
                // A non-zero code with a model is logged and shown in a toast; unlike the bleup
                // listener, this one leaves the loading dialog open.
                LogUtil.e ("手动上传notify文件失败");
                if (!isDestroyed ()) {
                    Toast.makeText (FeedbackActivity.this, getString (R.string.upload_failed, code), 0).show ();
                }
            }

        }
    };
    private RetrofitUserUtil.netWorkRspListener upLoadWriteLogEndListener = new RetrofitUserUtil.netWorkRspListener() {

        @Override
        public void onNetResponse(int code, Object netModle) {
            if (netModle == null) {
                LogUtil.e ("手动上传write文件失败");

            } else if (code == 0) {
                try {
                    if (netModle instanceof UpSDFileCode) {

                    }
                } catch (Exception e) {
                    e.printStackTrace ();
                }
            } else {
                // The write upload handles failure like notify: it logs the failure and shows a
                // toast, but does not touch the dialog.
                LogUtil.e ("手动上传write文件失败");
                if (!isDestroyed ()) {
                    Toast.makeText (FeedbackActivity.this, getString (R.string.upload_failed, code), 0).show ();
                }
            }

        }
    };

    private void upLoadBleLog(final String filePath, final String filekeyStr) {
        // The ThreadLocal is rebuilt on every call, so in effect each upload gets its own fresh
        // SimpleDateFormat with a four-digit year, month and day joined by hyphens.
        final ThreadLocal<SimpleDateFormat> dFyyyyMMdd = new ThreadLocal<SimpleDateFormat> () {
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat ("yyyy-MM-dd");
            }
        };

        // The date string comes from the device's current time in its default time zone, so a file
        // is counted as today's by local date.
        final String todayStr = dFyyyyMMdd.get ().format (Calendar.getInstance ().getTime ());
        String bleLogPath = Environment.getExternalStorageDirectory ().getAbsolutePath () + filePath;
        File path = new File (bleLogPath);
        // listFiles returns null when the folder is missing or unreadable. Then nothing is sent,
        // and the not-found toast is shown and the dialog closed.
        File[] files = path.listFiles ();
        if (files != null) {
            try {
                boolean isUp = false;
                for (File f : files) {
                    // Both substrings must appear in the file name; for example, a file named with
                    // today's date plus "notify" matches the notify scan, but an older notify file
                    // does not.
                    if (f.getName ().contains (todayStr) && f.getName ().contains (filekeyStr)) {
                        // isUp records a match; the break after posting means only the first
                        // matching file in listFiles order is sent for each key.
                        isUp = true;
                        HashMap<String, Object> hashMap = new HashMap<> ();
                        SDFileSend sdFileSend = new SDFileSend ();
                        sdFileSend.setUid (UserConfig.getInstance ().getNewUID ());
                        sdFileSend.setDate (todayStr);
                        int fileTye = -1;
                        // Each upload gets its own RetrofitUserUtil, so each key's response
                        // reaches its own listener.
                        RetrofitUserUtil retrofitUserUtil = new RetrofitUserUtil (getApplicationContext (), false);
                        if (filekeyStr.equalsIgnoreCase ("bleup")) {
                            // Maps the key to its file type: bleup 2006, notify 2206, write 2306.
                            // Any other key would leave the type at -1 and set no listener.
                            fileTye = Integer.parseInt ("2006");
                            retrofitUserUtil.setNetWorkRspListener (upLoadBleLogEndListener);
                        } else if (filekeyStr.equalsIgnoreCase ("notify")) {
                            fileTye = Integer.parseInt ("2206");
                            retrofitUserUtil.setNetWorkRspListener (upLoadNotifyLogEndListener);
                        } else if (filekeyStr.equalsIgnoreCase ("write")) {
                            retrofitUserUtil.setNetWorkRspListener (upLoadWriteLogEndListener);
                            fileTye = Integer.parseInt ("2306");
                        }
                        sdFileSend.setFileType (fileTye);
                        sdFileSend.setFilePath (f.getAbsolutePath ());
                        hashMap.put ("body", sdFileSend);
                        // Posts the SDFileSend under "body" with request id 33; the result arrives
                        // later on the listener set above.
                        retrofitUserUtil.postNetWork (33, hashMap);
                        break;
                    }

                }
                // No file for today with this key: the user is told, and the shared dialog is
                // closed even if another upload is still running.
                if (!isUp) {
                    Toast.makeText (FeedbackActivity.this, R.string.file_not_find, 1).show ();
                    loadingDialog.dismiss ();
                }
            } catch (Exception e) {
                // An exception during the scan or the post is only printed, and the dialog stays
                // open.
                e.printStackTrace ();
            }
        } else {
            Toast.makeText (FeedbackActivity.this, R.string.file_not_find, 1).show ();
            loadingDialog.dismiss ();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
        // Dismissed here so that a still-showing dialog does not outlive the activity's window.
        loadingDialog.dismiss ();
    }

}
