// Stand-in for the band SDK written from the app's calls: band data 0x13 (BLE parameters), read from JSON with Gson.
package com.zeroner.blemidautumn.bluetooth.model;

/** JSON: {"newProtocol": true} */
public class IWBleParams {
    private boolean newProtocol;

    public boolean isNewProtocol() {
        return newProtocol;
    }
}
