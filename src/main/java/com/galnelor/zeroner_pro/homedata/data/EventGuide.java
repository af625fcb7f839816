package com.galnelor.zeroner_pro.homedata.data;

/**
 * EventBus event of the guide screens: 1 shows the next home guide, -1 reloads the heart card
 * (after the heart guide), -2 reloads the sleep card (after the sleep guide).
 */
public class EventGuide {
    private int type;

    public EventGuide(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
