package com.galnelor.zeroner_pro.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.zeroner.blemidautumn.Constants;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Writes alarm and schedule jobs to the band one job at a time and reports how each ended to the
 * listener: RESULT_SUCCESS when the band took every command (and, for STATE_READ_INFO, answered
 * with its device information), RESULT_BREAK when the link is down or drops, RESULT_TIMEOUT when
 * the commands are still queued after TIMEOUT_MS, RESULT_FAIL when they left the queue unwritten.
 * A failed job drops the jobs after it. With no job running, the link going up or down is
 * reported as RESULT_BREAK with STATE_CONNECTED or STATE_DISCONNECTED.
 */
public class ScheduleWriteQueueManager {

    public interface QueueManagerResult {
        void onResult(int result, int state);
    }

    public static final int RESULT_SUCCESS = 0, RESULT_FAIL = 1, RESULT_BREAK = 2, RESULT_TIMEOUT = 3;
    public static final int STATE_CONNECTED = 0, STATE_DISCONNECTED = 1, STATE_ALARM = 2, STATE_SCHEDULE = 3,
            STATE_READ_INFO = 4, STATE_SYNC = 5;
    public static final long TIMEOUT_MS = 10000;
    /** The broadcast of a connection attempt that timed out. */
    public static final String ACTION_CONNECT_TIMEOUT = "com.kunekt.healthy.ACTION_CONNECT_TIMEOUT";
    /** Data type of the band's device information (firmware, model). */
    private static final int DATA_TYPE_DEVICE_INFO = 0x00;

    private static ScheduleWriteQueueManager instance;

    private static class Job {
        final Context context;
        final int state;
        final List<byte[]> commands;
        int written;

        Job(Context context, int state, List<byte[]> commands) {
            this.context = context;
            this.state = state;
            this.commands = commands;
        }
    }

    private final LinkedList<Job> mJobs = new LinkedList<Job>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Job mBusy;
    private QueueManagerResult mListener;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (mBusy != null) {
                end(BackgroundThreadManager.getInstance().getQueueSize() == 0 ? RESULT_FAIL : RESULT_TIMEOUT);
            }
        }
    };

    public static synchronized ScheduleWriteQueueManager getInstance() {
        if (instance == null) {
            instance = new ScheduleWriteQueueManager();
        }
        return instance;
    }

    public void setQueueManagerResult(QueueManagerResult listener) {
        mListener = listener;
    }

    /** Queues the commands as one job; with the link down the job ends at once with RESULT_BREAK. */
    public void addJob(Context context, int state, List<byte[]> commands) {
        if (!BluetoothUtil.isConnected()) {
            report(RESULT_BREAK, state);
            return;
        }
        mJobs.add(new Job(context, state, commands));
        startNext();
    }

    public boolean isBusy() {
        return mBusy != null || !mJobs.isEmpty();
    }

    /** Stops waiting for the running job and drops the queued ones, reporting nothing. */
    public void clearBusyWrite() {
        mHandler.removeCallbacks(mTimeout);
        mBusy = null;
        mJobs.clear();
    }

    private void startNext() {
        if (mBusy != null || mJobs.isEmpty()) {
            return;
        }
        mBusy = mJobs.removeFirst();
        for (byte[] command : mBusy.commands) {
            BackgroundThreadManager.getInstance().addWriteData(mBusy.context, command);
        }
        mHandler.postDelayed(mTimeout, TIMEOUT_MS);
        if (mBusy.commands.isEmpty() && mBusy.state != STATE_READ_INFO) {
            end(RESULT_SUCCESS);
        }
    }

    private void end(int result) {
        mHandler.removeCallbacks(mTimeout);
        int state = mBusy.state;
        mBusy = null;
        if (result != RESULT_SUCCESS) {
            mJobs.clear();
        }
        report(result, state);
        startNext();
    }

    private void report(int result, int state) {
        if (mListener != null) {
            mListener.onResult(result, state);
        }
    }

    /** A broadcast of the band SDK (or a connect timeout), as the schedule screen's receiver gets it. */
    public void onBandBroadcast(Intent intent) {
        String action = intent.getAction();
        if (Constants.Action.ON_CONNECT_STATUE.equals(action) || ACTION_CONNECT_TIMEOUT.equals(action)) {
            boolean connected = intent.getBooleanExtra(Constants.Extra.CONNECTED, false);
            if (mBusy != null && !connected) {
                end(RESULT_BREAK);
            } else if (mBusy == null) {
                report(RESULT_BREAK, connected ? STATE_CONNECTED : STATE_DISCONNECTED);
            }
        } else if (Constants.Action.BLE_COMMON_SEND.equals(action)) {
            byte[] data = intent.getByteArrayExtra(Constants.Extra.DATA);
            if (mBusy != null && mBusy.written < mBusy.commands.size()
                    && Arrays.equals(mBusy.commands.get(mBusy.written), data)) {
                mBusy.written++;
                if (mBusy.written == mBusy.commands.size() && mBusy.state != STATE_READ_INFO) {
                    end(RESULT_SUCCESS);
                }
            }
        } else if (Constants.Action.ON_CHARACTERISTIC_CHANGE.equals(action)) {
            if (mBusy != null && mBusy.state == STATE_READ_INFO && mBusy.written == mBusy.commands.size()
                    && intent.getIntExtra(Constants.Extra.DATA_TYPE, -1) == DATA_TYPE_DEVICE_INFO) {
                end(RESULT_SUCCESS);
            }
        }
    }
}
