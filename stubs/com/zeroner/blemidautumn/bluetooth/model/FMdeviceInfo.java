// Stand-in for the band SDK written from the app's calls: band data 0x00 (firmware information), read from JSON with Gson.
package com.zeroner.blemidautumn.bluetooth.model;

/** JSON: {"model": "...", "swversion": "..."} */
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
