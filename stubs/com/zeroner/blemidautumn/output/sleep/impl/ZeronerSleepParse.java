// Stand-in for the band SDK written from the app's calls: band data 0x28 carrying a sleep segment, read from JSON with Gson.
package com.zeroner.blemidautumn.output.sleep.impl;

import com.zeroner.blemidautumn.output.sleep.model.ZeronerSleepData;

/** JSON: {"type": 1, "index": n, "last": false, "data": ZeronerSleepData} */
public class ZeronerSleepParse {
    private ZeronerSleepData data;

    public ZeronerSleepData getData() {
        return data;
    }
}
