package com.galnelor.zeroner_pro.moldel.eventbus;

/**
 * EventBus event posted when the band has sent its device information (0x00): its model and its
 * firmware version.
 */
public class EventDeviceInformation {
    private String model;
    private String deviceCode;

    public EventDeviceInformation(String model, String deviceCode) {
        this.model = model;
        this.deviceCode = deviceCode;
    }

    public String getModel() {
        return model;
    }

    /** The firmware version of the band. */
    public String getDeviceCode() {
        return deviceCode;
    }
}
