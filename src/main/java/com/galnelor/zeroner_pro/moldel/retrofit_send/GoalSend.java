package com.galnelor.zeroner_pro.moldel.retrofit_send;

/**
 * Body of user/goal/update: the daily step goal and the target weight in kg.
 */
public class GoalSend {

    private long uid;
    private int target_step;
    private float target_weight;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getTarget_step() {
        return target_step;
    }

    public void setTarget_step(int target_step) {
        this.target_step = target_step;
    }

    public float getTarget_weight() {
        return target_weight;
    }

    public void setTarget_weight(float target_weight) {
        this.target_weight = target_weight;
    }
}
