// Stand-in for the band SDK written from the app's calls: band data 0x28 carrying a sport session, read from JSON with Gson.
package com.zeroner.blemidautumn.output.detail_sport.impl;

import com.zeroner.blemidautumn.output.detail_sport.model.ZeronerDetailSportData;

/** JSON: {"type": 2, "index": n, "last": false, "data": ZeronerDetailSportData} */
public class ZeronerDetailSportParse {
    private ZeronerDetailSportData data;

    public ZeronerDetailSportData getData() {
        return data;
    }
}
