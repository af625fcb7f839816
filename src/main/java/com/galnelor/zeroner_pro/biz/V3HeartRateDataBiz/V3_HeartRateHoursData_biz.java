package com.galnelor.zeroner_pro.biz.V3HeartRateDataBiz;

import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;

import org.litepal.crud.DataSupport;

/**
 * Queries on the hourly heart rates (TB_v3_heartRate_data_hours, band data 0x53).
 */
public class V3_HeartRateHoursData_biz {

    /** How many rows hold the hour starting at record_date (seconds) for uid from data_from. */
    public static int queryDataExist(String uid, long record_date, String data_from) {
        return DataSupport.where("uid=? and record_date=? and data_from=?", uid, "" + record_date, "" + data_from)
                .count(TB_v3_heartRate_data_hours.class);
    }
}
