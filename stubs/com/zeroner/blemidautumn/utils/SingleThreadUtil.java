// Stand-in for the band SDK written from the app's calls: one background thread for log writing.
package com.zeroner.blemidautumn.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadUtil {
    private static ExecutorService logThread;

    public static synchronized ExecutorService getLogSingleThread() {
        if (logThread == null) {
            logThread = Executors.newSingleThreadExecutor();
        }
        return logThread;
    }
}
