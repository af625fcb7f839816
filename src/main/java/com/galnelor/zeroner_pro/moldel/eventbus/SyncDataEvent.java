package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event about a data sync with the band: the progress in percent, how many of how many
 * parts are done, and stop on the last event of a sync.
 */
public class SyncDataEvent {
    private int progress;
    private int mDay;
    private int totalDay;
    private boolean stop;

    public SyncDataEvent(int progress, int mDay, int totalDay, boolean stop) {
        this.progress = progress;
        this.mDay = mDay;
        this.totalDay = totalDay;
        this.stop = stop;
    }

    public int getProgress() {
        return progress;
    }

    public int getmDay() {
        return mDay;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public boolean isStop() {
        return stop;
    }

    @Override
    public String toString() {
        return "SyncDataEvent{progress=" + progress + ", mDay=" + mDay + ", totalDay=" + totalDay + ", stop=" + stop + "}";
    }
}
