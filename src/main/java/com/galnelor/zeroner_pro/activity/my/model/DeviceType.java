package com.galnelor.zeroner_pro.activity.my.model;

/**
 * A device class offered when pairing (ModeTypes): its name and class id (1 bracelet, 2 watch,
 * 3 scale, 4 earphone). The class id is the device type.
 */
public class DeviceType {
    private String device_name;
    private int classid;

    public DeviceType(String device_name, int classid) {
        this.device_name = device_name;
        this.classid = classid;
    }

    public String getDevice_name() {
        return device_name;
    }

    public int getDevice_type() {
        return classid;
    }

    public int getClassid() {
        return classid;
    }
}
