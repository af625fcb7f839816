/*
 * A LitePal model holding the user's purpose code and weight target; each field maps to a
 * same-named column and the accessors copy values without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * The user's sport purpose and weight goal.
 */
public class TB_Sport_Purpose extends DataSupport {

    private long uid;
    /**
     * An int code whose values this class does not define.
     */
    private int purpose_type;
    private float target_weight;    // kg
    /**
     * A plain boolean, so false until set; a row never given a value reads as false.
     */
    private boolean firstWeight;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPurpose_type() {
        return purpose_type;
    }

    public void setPurpose_type(int purpose_type) {
        this.purpose_type = purpose_type;
    }

    public float getTarget_weight() {
        return target_weight;
    }

    public void setTarget_weight(float target_weight) {
        this.target_weight = target_weight;
    }

    public boolean isFirstWeight() {
        return firstWeight;
    }

    public void setFirstWeight(boolean firstWeight) {
        this.firstWeight = firstWeight;
    }
}
