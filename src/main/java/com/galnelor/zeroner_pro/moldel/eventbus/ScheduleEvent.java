package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event: the schedules were changed (the operation type says how), so the list reloads.
 */
public class ScheduleEvent {
    private int operate_type;

    public ScheduleEvent(int operate_type) {
        this.operate_type = operate_type;
    }

    public int getOperate_type() {
        return operate_type;
    }
}
