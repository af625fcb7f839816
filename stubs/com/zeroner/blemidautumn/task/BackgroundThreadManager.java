// Stand-in for the band SDK written from the app's calls: the queue of commands, written one at a time while the link is up.
package com.zeroner.blemidautumn.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.util.LinkedList;

/** Tasks run in order on the main looper, one per message, and only while the band is connected. */
public class BackgroundThreadManager {
    private static BackgroundThreadManager instance;
    private final LinkedList<ITask> queue = new LinkedList<ITask>();
    private boolean posted;

    private final Runnable runNext = new Runnable() {
        @Override
        public void run() {
            ITask task;
            synchronized (BackgroundThreadManager.this) {
                posted = false;
                if (queue.isEmpty() || !SuperBleSDK.createInstance(null).isConnected()) return;
                task = queue.removeFirst();
            }
            task.task();
            schedule();
        }
    };

    public static synchronized BackgroundThreadManager getInstance() {
        if (instance == null) {
            instance = new BackgroundThreadManager();
        }
        return instance;
    }

    public void addWriteData(Context context, byte[] data) {
        addTask(new BleWriteDataTask(context, data));
    }

    public void addTask(ITask task) {
        synchronized (this) {
            queue.add(task);
        }
        schedule();
    }

    public synchronized void clearQueue() {
        queue.clear();
        posted = false;
    }

    /** This stand-in queues no message tasks, so every queued task goes. */
    public void removeAllTaskExceptMsg() {
        clearQueue();
    }

    public synchronized int getQueueSize() {
        return queue.size();
    }

    public synchronized ITask getLastTask() {
        return queue.peekLast();
    }

    /** Starts writing the queue if the link is up (the SDK calls this when the link comes up). */
    public synchronized void schedule() {
        if (!posted && !queue.isEmpty() && SuperBleSDK.createInstance(null).isConnected()) {
            posted = true;
            new Handler(Looper.getMainLooper()).post(runNext);
        }
    }
}
