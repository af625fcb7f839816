/*
 * Lists the stored schedules with a swipe-to-delete menu on each row. onCreate builds the adapter
 * over mSchedules, attaches a one-item swipe menu and then calls load. load refills that same list
 * from V3_scheduleData_biz and refreshes both the adapter and the empty-state text. A delete
 * removes the schedule at the swiped position, reloads and posts a ScheduleEvent. The adapter
 * stays bound to the one list instance, so load must change the list's contents rather than
 * replace the list.
 */
package com.galnelor.zeroner_pro.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner_pro.adapter.CommonAdapter;
import com.galnelor.zeroner_pro.adapter.ViewHolder;
import com.galnelor.zeroner_pro.biz.V3_scheduleData_biz.V3_scheduleData_biz;
import com.galnelor.zeroner_pro.manager.ScheduleManager;
import com.galnelor.zeroner_pro.moldel.eventbus.ScheduleEvent;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenu;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenuCreator;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenuItem;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenuListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Every schedule of the user, soonest first. Swiping a row offers delete, which deletes it through
 * the ScheduleManager (also on the band) and posts a ScheduleEvent(OPERATE_DELETE) so the schedule
 * screen reloads its list.
 */
public class ScheduleInfosActivity extends BaseActivity2 {

    /**
     * The operation code this screen puts in the ScheduleEvent it posts after a delete.
     */
    public static final int OPERATE_DELETE = 1;

    /**
     * Shared with mAdapter by reference and final, so the adapter never loses it; load clears and
     * refills it in place.
     */
    private final List<TB_schedulestatue> mSchedules = new ArrayList<TB_schedulestatue>();
    private CommonAdapter<TB_schedulestatue> mAdapter;
    private TextView mEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_infos);
        setLeftBackTo();
        setTitleText(R.string.alarms_schedule_infos);
        mEmpty = (TextView) findViewById(R.id.schedule_infos_empty);
        SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.schedule_infos_list);
        // The array is indexed directly by hour and by minute, so it must hold at least 60 entries
        // to cover minutes 0 to 59.
        final String[] minArr = getResources().getStringArray(R.array.min_has_zero);
        mAdapter = new CommonAdapter<TB_schedulestatue>(this, mSchedules, R.layout.schedule_item_layout) {
            @Override
            public void convert(ViewHolder helper, int position, TB_schedulestatue item) {
                // Left column shows hour and minute through the time_hh_mm format, both taken from
                // minArr.
                helper.setText(R.id.left_tv, getString(R.string.time_hh_mm, minArr[item.getHour()], minArr[item.getMinute()]));
                // Title shows the date through the time format, then the schedule text on a second
                // line.
                helper.setText(R.id.title, getString(R.string.time, String.valueOf(item.getYear()),
                        String.valueOf(item.getMonth()), String.valueOf(item.getDay())) + "\n" + item.getText());
            }
        };
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only one item is added, so the click listener's index can only be 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF0, 0x41, 0x42)));
                // 90 dp converted to pixels for the screen density.
                deleteItem.setWidth(Utils.dip2px(ScheduleInfosActivity.this, 90));
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes mSchedules, which the adapter shows in the same order, so this
                // picks the swiped row's schedule.
                ScheduleManager.getInstance().deleteSchedule(mSchedules.get(position));
                // Reloads from storage instead of removing the row locally, so the list matches
                // the store after the delete.
                load();
                EventBus.getDefault().post(new ScheduleEvent(OPERATE_DELETE));
            }
        });
        listView.setAdapter(mAdapter);
        load();
    }

    /**
     * Replaces the list contents with every stored schedule, in the order queryAll returns them.
     * The empty text shows only when nothing came back.
     */
    private void load() {
        mSchedules.clear();
        mSchedules.addAll(V3_scheduleData_biz.getInstance(this).queryAll());
        mAdapter.notifyDataSetChanged();
        mEmpty.setVisibility(mSchedules.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
