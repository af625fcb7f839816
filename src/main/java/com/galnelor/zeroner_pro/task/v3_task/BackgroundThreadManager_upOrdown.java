package com.galnelor.zeroner_pro.task.v3_task;

import android.util.Log;

import com.galnelor.zeroner_pro.task.ITask;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The queue for uploads and downloads: one background thread runs the added tasks one after
 * another, in the order they were added. A task that throws is logged and the next one runs.
 */
public class BackgroundThreadManager_upOrdown {
    private static final String TAG = "BackgroundThreadManager_upOrdown";
    private static BackgroundThreadManager_upOrdown instance;

    private final LinkedBlockingQueue<ITask> queue = new LinkedBlockingQueue<>();

    private BackgroundThreadManager_upOrdown() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    ITask task;
                    try {
                        task = queue.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    try {
                        task.task();
                    } catch (Exception e) {
                        Log.e(TAG, "task failed: " + task.getClass().getName(), e);
                    }
                }
            }
        }, "upOrdown");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized BackgroundThreadManager_upOrdown getInstance() {
        if (instance == null) {
            instance = new BackgroundThreadManager_upOrdown();
        }
        return instance;
    }

    public void addTask(ITask task) {
        queue.offer(task);
    }
}
