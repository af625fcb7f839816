package com.galnelor.zeroner_pro.biz.dwonloadBiz;

/**
 * Holds the handler DownloadService reports to: the screen sets it before starting the service and
 * clears it (null) when it closes, and the reports of a running download are then dropped.
 */
public class DownloadServiceBiz {

    private static DownloadServiceBiz instance;
    private CallbackHandler mHandler;

    public static synchronized DownloadServiceBiz getInstance() {
        if (instance == null) {
            instance = new DownloadServiceBiz();
        }
        return instance;
    }

    public synchronized CallbackHandler getmHandler() {
        return mHandler;
    }

    public synchronized void setmHandler(CallbackHandler handler) {
        mHandler = handler;
    }
}
