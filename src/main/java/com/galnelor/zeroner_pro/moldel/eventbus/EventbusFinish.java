package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event with an action code and an optional value (for example the weight in kg with
 * 15, the uid with 8, a record count with 9), posted by the scale code and the settings screen.
 */
public class EventbusFinish {
    private int action;
    private Object data;

    public EventbusFinish() {
    }

    public EventbusFinish(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
