// Stand-in for the band SDK written from the app's calls: band data 0x19 (the band's settings), read from JSON with Gson.
package com.zeroner.blemidautumn.bluetooth.model;

/** JSON: an int per field below, under the field's name. */
public class IWDevSetting {
    private int light;
    private int gesture;
    private int unit;
    private int is24Hour;
    private int autoSleep;
    private int backLightSt;
    private int backLightEt;
    private int screen;
    private int language;
    private int isConnectTipOpen;
    private int is_dd_mm_format;
    private int reverse_light_St;
    private int reverse_light_Et;
    private int autoHr;
    private int isSmartTrackOpen;
    private int wearingManner;

    public int getLight() {
        return light;
    }

    public int getGesture() {
        return gesture;
    }

    public int getUnit() {
        return unit;
    }

    public int getIs24Hour() {
        return is24Hour;
    }

    public int getAutoSleep() {
        return autoSleep;
    }

    public int getBackLightSt() {
        return backLightSt;
    }

    public int getBackLightEt() {
        return backLightEt;
    }

    public int getScreen() {
        return screen;
    }

    public int getLanguage() {
        return language;
    }

    public int getIsConnectTipOpen() {
        return isConnectTipOpen;
    }

    public int getIs_dd_mm_format() {
        return is_dd_mm_format;
    }

    public int getReverse_light_St() {
        return reverse_light_St;
    }

    public int getReverse_light_Et() {
        return reverse_light_Et;
    }

    public int getAutoHr() {
        return autoHr;
    }

    public int getIsSmartTrackOpen() {
        return isSmartTrackOpen;
    }

    public int getWearingManner() {
        return wearingManner;
    }
}
