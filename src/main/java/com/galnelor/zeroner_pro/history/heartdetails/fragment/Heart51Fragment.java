/*
 * Builds its day list once in onCreateView. It reads only the year, month and day columns of the
 * user's heart rows for the current sleep device. Each date is folded into one yyyyMMdd number in
 * a TreeSet, which drops duplicates and sorts them, and the numbers are kept in descending order.
 * The adapter turns each number back into a date as it binds a row. For that row it asks HeartBiz
 * for the day's zone minutes, sums them for the total and hands them with maxHeart to the chart.
 */
package com.galnelor.zeroner_pro.history.heartdetails.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_heartrate_data;
import com.galnelor.zeroner_pro.adapter.CommonAdapter;
import com.galnelor.zeroner_pro.adapter.ViewHolder;
import com.galnelor.zeroner_pro.history.heartdetails.HeartBiz;
import com.galnelor.zeroner_pro.history.view.HeartTotal51Chat;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.NewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.litepal.crud.DataSupport;

/**
 * Second tab of the heart history: every stored day of heart sessions (zone times) of the current
 * sleep device, newest first, each with the minutes spent in the five zones and their total.
 */
public class Heart51Fragment extends Fragment {

    private final HeartBiz heartBiz = new HeartBiz();
    private final List<Integer> days = new ArrayList<>();
    private long uid;
    /**
     * Computed from the user's age each time the view is created and passed to every row's chart.
     */
    private int maxHeart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.heart_history_list, container, false);
        uid = UserConfig.getInstance().getNewUID();
        maxHeart = NewUtil.getMaxHeart(NewUtil.getAge(uid));
        TreeSet<Integer> set = new TreeSet<>();
        for (TB_heartrate_data h : DataSupport.select("year", "month", "day")
                .where("uid=? and data_from=?", "" + uid, "" + UserConfig.getInstance().getSleepDevice()).find(TB_heartrate_data.class)) {
            // Month and day each fit in two digits, so year*10000 + month*100 + day sorts in
            // calendar order, and several rows of one day fold into a single entry.
            set.add(h.getYear() * 10000 + h.getMonth() * 100 + h.getDay());
        }
        // Cleared first because onCreateView can run again on the same fragment, and the final
        // days list would otherwise keep the previous entries.
        days.clear();
        days.addAll(set.descendingSet());
        ListView list = (ListView) layout.findViewById(R.id.heart_history_list);
        list.setEmptyView(layout.findViewById(R.id.heart_history_empty));
        list.setAdapter(new CommonAdapter<Integer>(getActivity(), days, R.layout.heart51_item) {
            @Override
            public void convert(ViewHolder helper, int position, Integer item) {
                // The inverse of the packing above: / 10000 gives the year, / 100 % 100 the month
                // and % 100 the day.
                int year = item / 10000, month = item / 100 % 100, day = item % 100;
                // Queried on every bind and not cached here, so a row read again each time it
                // scrolls back into view.
                int[] times = heartBiz.get51Times(uid, year, month, day);
                int total = 0;
                for (int t : times) {
                    total += t;
                }
                helper.setText(R.id.heart_item_date, year + "/" + month + "/" + day)
                        .setText(R.id.heart_item_total, getString(R.string.heart_zone_total, total));
                ((HeartTotal51Chat) helper.getView(R.id.heart_item_51chat)).setData(times, maxHeart);
            }
        });
        return layout;
    }
}
