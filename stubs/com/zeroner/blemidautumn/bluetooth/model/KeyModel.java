// Stand-in for the band SDK written from the app's calls: band data 0x40 (a key pressed on the band), read from JSON with Gson.
package com.zeroner.blemidautumn.bluetooth.model;

/** JSON: {"keyCode": 2} */
public class KeyModel {
    private int keyCode;

    public int getKeyCode() {
        return keyCode;
    }
}
