package com.galnelor.zeroner_pro.moldel;

/**
 * The band's device information (its 0x00 reply) as stored in UserConfig.getDevicesInfo(), read
 * back with Gson: the model and the firmware version.
 */
public class FMdeviceInfo {
    private String model;
    private String swversion;

    public String getModel() {
        return model;
    }

    public String getSwversion() {
        return swversion;
    }
}
