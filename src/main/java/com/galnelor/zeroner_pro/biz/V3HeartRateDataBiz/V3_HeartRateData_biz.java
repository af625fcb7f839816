package com.galnelor.zeroner_pro.biz.V3HeartRateDataBiz;

/**
 * Business object of the heart sessions (0x51 rows, TB_heartrate_data). The heart download task
 * keeps one; storing the downloaded rows is done by the network layer (DataUtil.downloadTBHeart).
 */
public class V3_HeartRateData_biz {

    public V3_HeartRateData_biz() {
    }
}
