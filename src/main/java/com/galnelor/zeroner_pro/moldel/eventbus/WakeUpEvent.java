package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event of the firmware update screen: 0 when it opens or starts its update service, 1
 * when it closes.
 */
public class WakeUpEvent {
    public int state;

    public WakeUpEvent(int state) {
        this.state = state;
    }
}
