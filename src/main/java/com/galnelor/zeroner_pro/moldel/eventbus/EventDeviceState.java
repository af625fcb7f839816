package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event posted when the band has sent its settings (0x19), so a settings screen can show
 * them.
 */
public class EventDeviceState {
    public boolean state;

    public EventDeviceState(boolean state) {
        this.state = state;
    }
}
