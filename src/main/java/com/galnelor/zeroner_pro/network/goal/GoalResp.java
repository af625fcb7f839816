package com.galnelor.zeroner_pro.network.goal;

import com.galnelor.zeroner_pro.moldel.retrofit_gain.RetCode;

/**
 * Reply of user/goal: the daily step goal and the target weight in kg.
 */
public class GoalResp extends RetCode {

    private int target_step;
    private float target_weight;

    public int getTarget_step() {
        return target_step;
    }

    public float getTarget_weight() {
        return target_weight;
    }
}
