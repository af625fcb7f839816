package com.galnelor.zeroner_pro.biz.dwonloadBiz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Where DownloadService reports a download: the service posts from its worker thread and the
 * screen's subclass hears onLoading, onSuccess and onFailure on the main thread.
 */
public class CallbackHandler extends Handler {

    private static final int LOADING = 1;
    private static final int SUCCESS = 2;
    private static final int FAILURE = 3;

    public CallbackHandler() {
        super(Looper.getMainLooper());
    }

    /** count of total bytes written so far. */
    public void onLoading(long count, long total) {
    }

    public void onSuccess() {
    }

    /** code: the server's HTTP status (400 and up), or -1 when the file could not be fetched or written. */
    public void onFailure(String strMsg, int code) {
    }

    void sendLoading(long count, long total) {
        sendMessage(obtainMessage(LOADING, new long[]{count, total}));
    }

    void sendSuccess() {
        sendEmptyMessage(SUCCESS);
    }

    void sendFailure(String strMsg, int code) {
        sendMessage(obtainMessage(FAILURE, code, 0, strMsg));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LOADING:
                long[] progress = (long[]) msg.obj;
                onLoading(progress[0], progress[1]);
                break;
            case SUCCESS:
                onSuccess();
                break;
            case FAILURE:
                onFailure((String) msg.obj, msg.arg1);
                break;
        }
    }
}
