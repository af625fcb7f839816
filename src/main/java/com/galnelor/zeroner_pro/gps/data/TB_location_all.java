/*
 * A LitePal model of one user's totals, keyed by uid, with one float column per sport. The setters
 * store values as given, and nothing here adds to them or keeps them summed.
 */
package com.galnelor.zeroner_pro.gps.data;

import org.litepal.crud.DataSupport;

/**
 * Total GPS distances of a user by sport.
 */
public class TB_location_all extends DataSupport {

    private long uid;
    /**
     * A float holds about seven significant digits, so on a very large total a small added
     * distance can be lost to rounding.
     */
    private float run_distance;
    private float cycle_distance;
    private float walk_distance;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public float getRun_distance() {
        return run_distance;
    }

    public void setRun_distance(float run_distance) {
        this.run_distance = run_distance;
    }

    public float getCycle_distance() {
        return cycle_distance;
    }

    public void setCycle_distance(float cycle_distance) {
        this.cycle_distance = cycle_distance;
    }

    public float getWalk_distance() {
        return walk_distance;
    }

    public void setWalk_distance(float walk_distance) {
        this.walk_distance = walk_distance;
    }
}
