// Stand-in for the band SDK written from the app's calls: band data 0x01 (battery), read from JSON with Gson.
package com.zeroner.blemidautumn.bluetooth.model;

/** JSON: {"power": 80} */
public class Power {
    private int power;

    public int getPower() {
        return power;
    }
}
