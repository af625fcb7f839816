package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event posted when a band has connected: true when it is another band than the last
 * one connected.
 */
public class ChangeDeviceEvent {
    private boolean hasChangeDev;

    public ChangeDeviceEvent(boolean hasChangeDev) {
        this.hasChangeDev = hasChangeDev;
    }

    public boolean isHasChangeDev() {
        return hasChangeDev;
    }
}
