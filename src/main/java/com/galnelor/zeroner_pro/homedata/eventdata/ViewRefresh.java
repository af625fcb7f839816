package com.galnelor.zeroner_pro.homedata.eventdata;

/**
 * EventBus event: data of the given type was stored (0x28 sleep and sport, 0x29 totals, 0x53
 * hourly heart rate, 40 today's downloaded sleep, 17 an earlier day's downloaded sleep), or the
 * band changed (deviceChanged true, type -1), so screens showing it reload.
 */
public class ViewRefresh {
    private boolean deviceChanged;
    private int type;

    public ViewRefresh(boolean deviceChanged, int type) {
        this.deviceChanged = deviceChanged;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
