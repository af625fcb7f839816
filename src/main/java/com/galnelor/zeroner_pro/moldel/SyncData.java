package com.galnelor.zeroner_pro.moldel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.moldel.eventbus.SyncDataEvent;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import coms.mediatek.ctrl.epo.EpoDownloadController;

/**
 * Runs one data sync with the band.
 * <ol>
 * <li>syncDataInfo asks the band what it holds. Its 0x08 reply lists, per data type, a ring of
 * stored records (start index, end index, ring size); the parser clears the old ranges, sets the
 * new ones for 0x28, 0x51 and 0x53, and calls initMap, save, syncData(2) and syncData(). A band
 * that sends no 0x08 within 10 s is asked for its day totals only.</li>
 * <li>syncData(2) asks for the day totals (0x29). The parser calls removeSync29DataTimeTask and
 * judgeStopSyncData on each 0x29 packet and stopSyncData(2) on the last; if no packet comes for
 * 10 s the totals count as done.</li>
 * <li>syncData() asks for the records of the next type (0x28, then 0x51, then 0x53) from its
 * start to its end index. The parser reports each record's index through setNowAdd28/51/53; the
 * record flagged last finishes that type and the next one is asked for.</li>
 * </ol>
 * Progress goes out as SyncDataEvent (percent of the records, records done and in all); the sync
 * ends, with a stop event, once the totals and every type are done. stopSyncDataAll and
 * setF1IsOver end it without an event. No sync starts while an EPO file is being written.
 */
public class SyncData {
    /** The part of a sync that fetches the stored records. */
    public static final int PART_DETAIL = 1;
    /** The part of a sync that fetches the day totals (0x29). */
    public static final int PART_TOTAL = 2;

    private static final String FILE = "SyncData";
    private static final long INFO_TIMEOUT = 10 * 1000;
    private static final long TOTAL_TIMEOUT = 10 * 1000;
    private static final int[] TYPES = {0x28, 0x51, 0x53};
    private static SyncData instance;

    /** One type's stored records on the band. */
    private static class Range {
        int start;
        int end;
        int range;
        int now;

        /** Records from start to to, in a ring of range records. */
        int count(int to) {
            if (to >= start) {
                return to - start;
            }
            return range - start + to;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Range> ranges = new LinkedHashMap<>();
    private final LinkedList<Integer> pending = new LinkedList<>();
    private boolean syncDataInfo;
    private boolean over;
    private boolean upEpo;
    private boolean synced;
    private boolean totalDone;
    private boolean detailDone;
    private int current = -1;
    private int total;
    private int done;

    private final Runnable infoTimeout = new Runnable() {
        @Override
        public void run() {
            synchronized (SyncData.this) {
                if (syncDataInfo) {
                    detailDone = true;
                    syncData(PART_TOTAL);
                }
            }
        }
    };

    private final Runnable totalTimeout = new Runnable() {
        @Override
        public void run() {
            stopSyncData(PART_TOTAL);
        }
    };

    private SyncData() {
        for (int type : TYPES) {
            ranges.put(type, new Range());
        }
        over = prefs().getBoolean("over", true);
    }

    public static synchronized SyncData getInstance() {
        if (instance == null) {
            instance = new SyncData();
        }
        return instance;
    }

    private static Context context() {
        return ZeronerApplication.getContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static void write(byte[] cmd) {
        BackgroundThreadManager.getInstance().addWriteData(context(), cmd);
    }

    /** Starts a sync by asking the band for its stored-data summary (0x08). */
    public synchronized void syncDataInfo() {
        if (upEpo) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        syncDataInfo = true;
        over = false;
        synced = true;
        totalDone = false;
        detailDone = false;
        pending.clear();
        current = -1;
        total = 0;
        done = 0;
        save();
        EventBus.getDefault().post(new SyncDataEvent(0, 0, 0, false));
        write(SuperBleSDK.getSDKSendBluetoothCmdImpl(context()).getStoredDataInfo());
        handler.postDelayed(infoTimeout, INFO_TIMEOUT);
    }

    /** True while a sync runs. */
    public synchronized boolean isSyncDataInfo() {
        return syncDataInfo;
    }

    /** False when the last sync never ended (kept across restarts). */
    public synchronized boolean isOver() {
        return over;
    }

    /** Forgets the ranges of the last summary; a new summary has come. */
    public synchronized void clear() {
        handler.removeCallbacks(infoTimeout);
        for (Range r : ranges.values()) {
            r.start = 0;
            r.end = 0;
            r.range = 0;
            r.now = 0;
        }
    }

    public synchronized void setStarAdd28(int index) {
        ranges.get(0x28).start = index;
    }

    public synchronized void setEndAdd28(int index) {
        ranges.get(0x28).end = index;
    }

    public synchronized void setRange28(int range) {
        ranges.get(0x28).range = range;
    }

    public synchronized void setStarAdd51(int index) {
        ranges.get(0x51).start = index;
    }

    public synchronized void setEndAdd51(int index) {
        ranges.get(0x51).end = index;
    }

    public synchronized void setRange51(int range) {
        ranges.get(0x51).range = range;
    }

    public synchronized void setStarAdd53(int index) {
        ranges.get(0x53).start = index;
    }

    public synchronized void setEndAdd53(int index) {
        ranges.get(0x53).end = index;
    }

    public synchronized void setRange53(int range) {
        ranges.get(0x53).range = range;
    }

    /** Lines up the types that hold records, in the order 0x28, 0x51, 0x53, and counts them. */
    public synchronized void initMap() {
        pending.clear();
        total = 0;
        done = 0;
        detailDone = false;
        for (Map.Entry<Integer, Range> e : ranges.entrySet()) {
            Range r = e.getValue();
            r.now = r.start;
            int n = r.count(r.end);
            if (n > 0) {
                pending.add(e.getKey());
                total += n;
            }
        }
    }

    /** Stores whether a sync is open and the ranges of the last summary. */
    public synchronized void save() {
        SharedPreferences.Editor editor = prefs().edit().putBoolean("over", over);
        for (Map.Entry<Integer, Range> e : ranges.entrySet()) {
            String key = Integer.toHexString(e.getKey());
            editor.putInt("start_" + key, e.getValue().start)
                    .putInt("end_" + key, e.getValue().end)
                    .putInt("range_" + key, e.getValue().range);
        }
        editor.apply();
    }

    /** PART_TOTAL asks for the day totals (0x29); any other part asks for the next type's records. */
    public synchronized void syncData(int part) {
        if (!syncDataInfo) {
            return;
        }
        if (part == PART_TOTAL) {
            write(SuperBleSDK.getSDKSendBluetoothCmdImpl(context()).getTotalData());
            handler.removeCallbacks(totalTimeout);
            handler.postDelayed(totalTimeout, TOTAL_TIMEOUT);
        } else {
            syncData();
        }
    }

    /** Asks for the records of the next type still to fetch; with none left the records are done. */
    public synchronized void syncData() {
        if (!syncDataInfo) {
            return;
        }
        if (current != -1) {
            done += ranges.get(current).count(ranges.get(current).end);
        }
        if (pending.isEmpty()) {
            current = -1;
            stopSyncData(PART_DETAIL);
            return;
        }
        current = pending.poll();
        Range r = ranges.get(current);
        write(SuperBleSDK.getSDKSendBluetoothCmdImpl(context()).getStoredData(current, r.start, r.end));
    }

    public void setNowAdd28(int index, boolean isLast) {
        setNowAdd(0x28, index, isLast);
    }

    public void setNowAdd51(int index, boolean isLast) {
        setNowAdd(0x51, index, isLast);
    }

    public void setNowAdd53(int index, boolean isLast) {
        setNowAdd(0x53, index, isLast);
    }

    private synchronized void setNowAdd(int type, int index, boolean isLast) {
        if (!syncDataInfo || type != current) {
            return;
        }
        Range r = ranges.get(type);
        r.now = index;
        int got = Math.min(done + r.count(index), total);
        int progress = total == 0 ? 0 : Math.min(99, got * 100 / total);
        EventBus.getDefault().post(new SyncDataEvent(progress, got, total, false));
        if (isLast) {
            syncData();
        }
    }

    /** A 0x29 packet came: its timeout goes. */
    public synchronized void removeSync29DataTimeTask() {
        handler.removeCallbacks(totalTimeout);
    }

    /** Ends the sync when all its parts are done; else waits (10 s) for the next 0x29 packet. */
    public synchronized void judgeStopSyncData() {
        if (totalDone && detailDone) {
            finish();
        } else if (!totalDone) {
            handler.removeCallbacks(totalTimeout);
            handler.postDelayed(totalTimeout, TOTAL_TIMEOUT);
        }
    }

    /** Marks a part (PART_DETAIL or PART_TOTAL) done; the sync ends when both are. */
    public synchronized void stopSyncData(int part) {
        if (!syncDataInfo) {
            return;
        }
        if (part == PART_TOTAL) {
            totalDone = true;
            handler.removeCallbacks(totalTimeout);
        } else {
            detailDone = true;
        }
        if (totalDone && detailDone) {
            finish();
        }
    }

    private void finish() {
        handler.removeCallbacksAndMessages(null);
        syncDataInfo = false;
        over = true;
        current = -1;
        pending.clear();
        save();
        EventBus.getDefault().post(new SyncDataEvent(100, total, total, true));
    }

    /** Drops any running sync, without an event (link lost, update started, new link). */
    public synchronized void stopSyncDataAll() {
        handler.removeCallbacksAndMessages(null);
        syncDataInfo = false;
        over = true;
        current = -1;
        pending.clear();
        save();
    }

    /** The home screen has closed the sync (ended or timed out). */
    public void setF1IsOver() {
        stopSyncDataAll();
    }

    /** Whether an EPO file is being written to the watch; no sync starts meanwhile. */
    public synchronized void setUpEpo(boolean upEpo) {
        this.upEpo = upEpo;
    }

    /**
     * Starts writing the EPO (GPS assistance) file to the watch. Its progress comes to the
     * controller's listeners, which set the EPO flag here while it runs.
     */
    public void setEpo() {
        EpoDownloadController.startDownload();
    }

    /** True when a sync has run since the last call, so the watch's data should go up. */
    public synchronized boolean sync_P1_data() {
        boolean result = synced;
        synced = false;
        return result;
    }
}
