// Stand-in for the band SDK written from the app's calls: band data 0x08 (what the band has stored), read from JSON with Gson.
package com.zeroner.blemidautumn.bluetooth.model;

import java.util.List;

/** JSON: {"infoList": [StoredDataInfoDetail, ...]} */
public class StoredDataInfoTotal {
    private List<StoredDataInfoDetail> infoList;

    public List<StoredDataInfoDetail> getInfoList() {
        return infoList;
    }
}
