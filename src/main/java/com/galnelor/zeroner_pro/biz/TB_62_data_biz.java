package com.galnelor.zeroner_pro.biz;

import com.galnelor.zeroner_pro.SQLiteTable.TB_62_data;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.ble_data.LongitudeAndLatitude;
import com.google.gson.Gson;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stores the band's GNSS track records (0x62, one hex line each in the 62 files) in TB_62_data
 * for the current user. A record is laid out as:
 * <pre>
 *   bytes 0-5   year - 2000, month (1-12), day, hour, minute, second of its first point, in the
 *               phone's time zone
 *   then 8 bytes per point: latitude, then longitude, each a signed 32-bit little-endian number
 *               of millionths of a degree
 * </pre>
 * Each record becomes one row: time (ms), data_from, uid, and gnssData, the points as a JSON array
 * of LongitudeAndLatitude, which the map screens join in time order into the track.
 */
public class TB_62_data_biz {
    private static final int HEAD = 6;
    private static final int POINT = 8;
    private static TB_62_data_biz instance;

    private final Gson gson = new Gson();

    public static synchronized TB_62_data_biz getInstance() {
        if (instance == null) {
            instance = new TB_62_data_biz();
        }
        return instance;
    }

    /** Parses one record and saves it as a row of data_from. A record shorter than its head is skipped. */
    public void saveData(String data_from, byte[] datas) {
        if (datas == null || datas.length < HEAD) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + (datas[0] & 0xff), (datas[1] & 0xff) - 1, datas[2] & 0xff,
                datas[3] & 0xff, datas[4] & 0xff, datas[5] & 0xff);
        List<LongitudeAndLatitude> points = new ArrayList<>();
        for (int i = HEAD; i + POINT <= datas.length; i += POINT) {
            LongitudeAndLatitude point = new LongitudeAndLatitude();
            point.setLatitude(readInt(datas, i) / 1000000.0);
            point.setLongitude(readInt(datas, i + 4) / 1000000.0);
            points.add(point);
        }
        TB_62_data data = new TB_62_data();
        data.setUid(UserConfig.getInstance().getNewUID());
        data.setData_from(data_from);
        data.setTime(calendar.getTimeInMillis());
        data.setGnssData(gson.toJson(points));
        data.save();
    }

    /** Deletes the rows (of every user) whose track time is more than the given days ago. */
    public int deleteDataBefore(int days) {
        long before = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        return DataSupport.deleteAll(TB_62_data.class, "time<?", String.valueOf(before));
    }

    private static int readInt(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | b[i + 3] << 24;
    }
}
