/*
 * A LitePal model for the ad to show; each field maps to a same-named column and the accessors
 * copy values without checks.
 */
package com.galnelor.zeroner_pro.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * The current ad: image, link, and its start and expiry in seconds.
 */
public class TB_ad_url extends DataSupport {

    private String adImgUrl;
    private String adOneUrl;
    private long adTime;    // expiry
    /**
     * start_time and adTime are both seconds, so an ad lasting a day has adTime 86 400 above
     * start_time.
     */
    private long start_time;

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public String getAdOneUrl() {
        return adOneUrl;
    }

    public void setAdOneUrl(String adOneUrl) {
        this.adOneUrl = adOneUrl;
    }

    public long getAdTime() {
        return adTime;
    }

    public void setAdTime(long adTime) {
        this.adTime = adTime;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
