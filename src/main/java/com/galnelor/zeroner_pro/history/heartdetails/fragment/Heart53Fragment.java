/*
 * Lists the days that have continuous heart data and charts each day when its row is bound.
 * storedDays merges the dates from the two tables through one TreeSet, so a day present in both
 * appears once, newest first. onCreateView fills the days list from it and sets the adapter. Each
 * row unpacks its yyyyMMdd number and asks HeartBiz for that day's HeartDayData using maxHeart. It
 * then shows the average, lowest and highest from getAveHeart, together with the ten-minute chart.
 */
package com.galnelor.zeroner_pro.history.heartdetails.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_heartRate_data_hours;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v4_hearthour;
import com.galnelor.zeroner_pro.adapter.CommonAdapter;
import com.galnelor.zeroner_pro.adapter.ViewHolder;
import com.galnelor.zeroner_pro.history.heartdetails.HeartBiz;
import com.galnelor.zeroner_pro.history.heartdetails.data.HeartDayData;
import com.galnelor.zeroner_pro.history.view.HeartChat;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.NewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.litepal.crud.DataSupport;

/**
 * First tab of the heart history: every stored day of continuous heart rate (hourly rows, or the
 * per-minute day rows of newer bands) of the current sleep device, newest first, each with its
 * ten-minute chart and average, lowest and highest rate.
 */
public class Heart53Fragment extends Fragment {

    private final HeartBiz heartBiz = new HeartBiz();
    private final List<Integer> days = new ArrayList<>();
    private long uid;
    /**
     * Derived from the user's age when the view is created, and used both to build each day's data
     * and to draw its chart.
     */
    private int maxHeart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.heart_history_list, container, false);
        uid = UserConfig.getInstance().getNewUID();
        maxHeart = NewUtil.getMaxHeart(NewUtil.getAge(uid));
        // Cleared because the fragment can create its view again while the final days list still
        // holds the earlier entries.
        days.clear();
        days.addAll(storedDays(uid, UserConfig.getInstance().getSleepDevice()));
        ListView list = (ListView) layout.findViewById(R.id.heart_history_list);
        list.setEmptyView(layout.findViewById(R.id.heart_history_empty));
        list.setAdapter(new CommonAdapter<Integer>(getActivity(), days, R.layout.heart53_item) {
            @Override
            public void convert(ViewHolder helper, int position, Integer item) {
                int year = item / 10000, month = item / 100 % 100, day = item % 100;
                // getDayHeart is called on every bind and not cached here, so a row that scrolls
                // back into view builds its day again.
                HeartDayData dayData = heartBiz.getDayHeart(uid, year, month, day, maxHeart);
                helper.setText(R.id.heart_item_date, year + "/" + month + "/" + day)
                        .setText(R.id.heart_item_avg, String.valueOf(dayData.getAveHeart()[0]))
                        .setText(R.id.heart_item_min, String.valueOf(dayData.getAveHeart()[1]))
                        .setText(R.id.heart_item_max, String.valueOf(dayData.getAveHeart()[2]));
                ((HeartChat) helper.getView(R.id.heart_item_chat)).setData(maxHeart, dayData.getHeart());
            }
        });
        return layout;
    }

    /** The days (yyyyMMdd as a number) with continuous heart rate, newest first. */
    private static List<Integer> storedDays(long uid, String dataFrom) {
        // Only the date columns are selected, so the other fields of the returned rows keep
        // default values and are not used.
        TreeSet<Integer> set = new TreeSet<>();
        for (TB_v3_heartRate_data_hours h : DataSupport.select("year", "month", "day")
                .where("uid=? and data_from=?", "" + uid, "" + dataFrom).find(TB_v3_heartRate_data_hours.class)) {
            // Month and day take two digits each, so the packed number sorts in calendar order,
            // and hourly rows of the same day collapse into one entry.
            set.add(h.getYear() * 10000 + h.getMonth() * 100 + h.getDay());
        }
        // Uses the same packing for the second table, so a day stored in both tables still yields
        // one entry.
        for (TB_v4_hearthour h : DataSupport.select("year", "month", "day")
                .where("uid=? and data_from=?", "" + uid, "" + dataFrom).find(TB_v4_hearthour.class)) {
            set.add(h.getYear() * 10000 + h.getMonth() * 100 + h.getDay());
        }
        // descendingSet puts the largest number first, which is the newest day because the packing
        // keeps calendar order.
        return new ArrayList<>(set.descendingSet());
    }
}
