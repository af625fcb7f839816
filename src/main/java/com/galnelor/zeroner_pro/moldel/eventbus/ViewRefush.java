package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event: live sport data arrived from the band (live true), of the given type.
 */
public class ViewRefush {
    public boolean live;
    public int type;

    public ViewRefush(boolean live, int type) {
        this.live = live;
        this.type = type;
    }
}
