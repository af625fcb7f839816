package com.galnelor.zeroner_pro.history.fatiguedetails;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.adapter.CommonAdapter;
import com.galnelor.zeroner_pro.adapter.ViewHolder;
import com.galnelor.zeroner_pro.history.fatiguedetails.contract.FatigueContract;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.DataEntity;
import com.galnelor.zeroner_pro.history.fatiguedetails.data.FatigueData;
import com.galnelor.zeroner_pro.history.fatiguedetails.presenter.MyFatiguePresenter;
import com.galnelor.zeroner_pro.moldel.UserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The fatigue history (from the home fatigue card): the days newest first, each with its highest
 * and lowest reading and a chart of its readings. It sends the days not uploaded yet, shows the
 * stored days, then asks the server for the page of days up to the oldest one shown; scrolling to
 * the end asks for the page before that, until a page brings no older day or a download fails.
 */
public class FatigueHistoryActivity extends BaseActivity2 implements FatigueContract.FatigueView {

    private final List<DataEntity> days = new ArrayList<>();
    private final List<List<FatigueData>> readings = new ArrayList<>();
    private MyFatiguePresenter presenter;
    private CommonAdapter<DataEntity> adapter;
    private long uid;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatigue_history);
        setTitleText(R.string.fatigue_history_title);
        setLeftBackTo();
        uid = UserConfig.getInstance().getNewUID();
        ListView list = (ListView) findViewById(R.id.fatigue_list);
        list.setEmptyView(findViewById(R.id.fatigue_empty));
        adapter = new CommonAdapter<DataEntity>(this, days, R.layout.fatigue_history_item) {
            @Override
            public void convert(ViewHolder helper, int position, DataEntity item) {
                helper.setText(R.id.fatigue_item_date, item.date)
                        .setText(R.id.fatigue_item_max, String.valueOf(item.max))
                        .setText(R.id.fatigue_item_min, String.valueOf(item.min));
                ((FatigueChart) helper.getView(R.id.fatigue_item_chart)).setData(readings.get(position));
            }
        };
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        presenter = new MyFatiguePresenter(this, this, uid);
        presenter.uploadFatigue(uid);
        presenter.initData(uid, 0);
        loadMore();
    }

    private void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        presenter.getFatigueData(uid);
    }

    @Override
    public void refreshView(int result, List<DataEntity> ents, List<List<FatigueData>> all, long start) {
        if (ents != null) {
            // A page comes oldest first and is older than every day shown: it goes at the end,
            // newest first.
            for (int i = ents.size() - 1; i >= 0; i--) {
                days.add(ents.get(i));
                readings.add(all.get(i));
            }
            adapter.notifyDataSetChanged();
        }
        if (loading) {
            loading = false;
            // A failed download or a page without older days ends the paging.
            hasMore = ents != null && !ents.isEmpty();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.setNoShow();
        super.onDestroy();
    }
}
