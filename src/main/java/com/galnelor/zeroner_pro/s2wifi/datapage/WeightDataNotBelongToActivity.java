/*
 * Lists scale readings that no user owns yet and lets the user assign or discard them. onCreate
 * builds the list, registers for EventBus, shows what is already stored, and then asks the server
 * for readings from the last 30 days. Every reply, whether it arrives through onNetWorkEnd or as
 * an EventbusFinish action, rebuilds the list from the database with showReadings. The adapter
 * shares the readings list, and showReadings refills it in place.
 */
package com.galnelor.zeroner_pro.s2wifi.datapage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_WeightUser;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_rawWeightData;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;
import com.galnelor.zeroner_pro.network.HttpRetrofitUtil;
import com.galnelor.zeroner_pro.network.wifis1.ScaleObsoleteReq;
import com.galnelor.zeroner_pro.network.wifis1.WifiScaleReq;
import com.galnelor.zeroner_pro.s2wifi.S2WifiUtils;
import com.galnelor.zeroner_pro.s2wifi.WrapContentLinearLayoutManager;
import com.galnelor.zeroner_pro.s2wifi.bean.ComViewHolder;
import com.galnelor.zeroner_pro.s2wifi.bean.CommonRecyAdapter;
import com.galnelor.zeroner_pro.s2wifi.data.UnitUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * The scale's readings no user was given yet (TB_rawWeightData, one row per weightid), newest
 * first. Assign gives a reading to a weighed user picked from a list (weight/archive, which saves
 * and uploads the record); Discard drops it (weight/obsolete), and the title's right text drops
 * all. The list is fetched again when the screen opens and redrawn after each answer; once empty,
 * the weight page's banner is hidden (EventbusFinish 11).
 */
public class WeightDataNotBelongToActivity extends BaseActivity2 implements HttpRetrofitUtil.onWorkEndListener {

    private RecyclerView list;
    private TextView empty;
    /**
     * The same instance is handed to the adapter, so showReadings must clear and refill it instead
     * of replacing it.
     */
    private final List<TB_rawWeightData> readings = new ArrayList<>();
    private ReadingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_not_belong_to);
        setLeftBackTo();
        setTitleText(R.string.scale_not_belong_title);
        list = (RecyclerView) findViewById(R.id.not_belong_list);
        empty = (TextView) findViewById(R.id.not_belong_empty);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new ReadingAdapter(this, readings);
        list.setAdapter(adapter);
        setRightText(getString(R.string.scale_not_belong_discard_all), new ActionOnclickListener() {
            @Override
            public void onclick() {
                // Nothing to discard, so no request is sent.
                if (readings.isEmpty()) {
                    return;
                }
                int[] ids = new int[readings.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = readings.get(i).getWeightid();
                }
                // Type 2 marks a discard of every listed reading; a single row uses type 1.
                discard(ids, 2);
            }
        });
        // Registered before the fetch below, so events that the fetch causes are not missed.
        EventBus.getDefault().register(this);
        // Stored readings show at once, before the network answers.
        showReadings();
        DateUtil date = new DateUtil(new Date());
        // Moves the start of the fetch window 30 days back from now.
        date.addDay(-30);
        long uid = UserConfig.getInstance().getNewUID();
        new HttpRetrofitUtil(this, this).getWifiScaleData(date.getTimestamp(), S2WifiUtils.wifiScaleMac(uid), 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /** The stored readings, one per weightid, newest first. */
    void showReadings() {
        Map<Integer, TB_rawWeightData> byId = new LinkedHashMap<>();
        // Only rows with a positive weightid are read, newest first. The first row kept for each
        // weightid is therefore its newest: rows (7, 10:05), (7, 09:00), (8, 08:00) give 7 at
        // 10:05, then 8. LinkedHashMap keeps that order.
        for (TB_rawWeightData r : DataSupport.where("weightid>?", "0").order("weightime desc").find(TB_rawWeightData.class)) {
            if (!byId.containsKey(r.getWeightid())) {
                byId.put(r.getWeightid(), r);
            }
        }
        // Action 11 is posted only when a non-empty list becomes empty, not when the screen opens
        // with no readings.
        boolean had = !readings.isEmpty();
        readings.clear();
        readings.addAll(byId.values());
        adapter.notifyDataSetChanged();
        empty.setVisibility(readings.isEmpty() ? View.VISIBLE : View.GONE);
        if (had && readings.isEmpty()) {
            EventBus.getDefault().post(new EventbusFinish(11));
        }
    }

    @Override
    public void onNetWorkEnd(int flag) {
        // The redraw is skipped once the screen is closing.
        if (!isFinishing()) {
            showReadings();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventbusFinish event) {
        // 3 and 5: readings discarded; 4: a reading was gone on the server; 9: readings fetched.
        int action = event.getAction();
        // All other actions are ignored here.
        if (action == 3 || action == 4 || action == 5 || action == 9) {
            showReadings();
        }
    }

    private void assign(final TB_rawWeightData reading) {
        // The dialog rows follow this list's order, so the tapped index which picks the same user
        // from users.
        final List<TB_WeightUser> users = DataSupport.findAll(TB_WeightUser.class);
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = users.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.scale_not_belong_whose)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WifiScaleReq req = new WifiScaleReq();
                        req.setUid(users.get(which).getUid());
                        req.setWeightid(reading.getWeightid());
                        // This activity is passed as the listener, so the answer triggers
                        // onNetWorkEnd, which redraws the list from the database. The current
                        // count of listed readings is passed along.
                        new HttpRetrofitUtil(WeightDataNotBelongToActivity.this, WeightDataNotBelongToActivity.this).archiveData(req, readings.size());
                    }
                })
                .show();
    }

    private void discard(int[] ids, int type) {
        ScaleObsoleteReq req = new ScaleObsoleteReq();
        req.setUid(UserConfig.getInstance().getNewUID());
        req.setWeightid(ids);
        // Built without a listener, so the list refreshes only through the EventBus actions 3 and
        // 5.
        new HttpRetrofitUtil(this).obsoleteData(req, type);
    }

    /** The reading's weight in kg: unit 1 is pounds, 3 jin, else kg (as the scale code reads it). */
    static float kg(TB_rawWeightData r) {
        // 140 in unit 3 gives 70 kg; 154.3 in unit 1 gives about 69.99 kg.
        if (r.getUnit() == 3) {
            return r.getWeight() / 2.0f;
        } else if (r.getUnit() == 1) {
            return r.getWeight() * 0.4535924f;
        }
        return r.getWeight();
    }

    static class ReadingHolder extends ComViewHolder {
        TextView weight;
        TextView time;
        TextView assign;
        TextView discard;

        ReadingHolder(View view) {
            super(view);
            weight = (TextView) view.findViewById(R.id.reading_weight);
            time = (TextView) view.findViewById(R.id.reading_time);
            assign = (TextView) view.findViewById(R.id.reading_assign);
            discard = (TextView) view.findViewById(R.id.reading_discard);
        }
    }

    class ReadingAdapter extends CommonRecyAdapter<TB_rawWeightData> {

        ReadingAdapter(Context context, List<TB_rawWeightData> data) {
            super(context, data, R.layout.item_weight_not_belong_to);
        }

        @Override
        protected ComViewHolder setComViewHolder(View view, int viewType) {
            return new ReadingHolder(view);
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position, final TB_rawWeightData reading) {
            ReadingHolder h = (ReadingHolder) holder;
            // The reading is first brought to kg and then to the display unit, rounded to one
            // decimal. The label is chosen with the same unit flag, so the number and its unit
            // agree.
            h.weight.setText(getString(UnitUtil.unit() ? R.string.scale_weight_lbs : R.string.scale_weight_kg,
                    String.valueOf(UnitUtil.weight2Eunit(kg(reading)))));
            h.time.setText(reading.getWeightime());
            h.assign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler captures the reading bound to its row, so recycled rows
                    // act on their current reading.
                    assign(reading);
                }
            });
            h.discard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discard(new int[]{reading.getWeightid()}, 1);
                }
            });
        }
    }
}
