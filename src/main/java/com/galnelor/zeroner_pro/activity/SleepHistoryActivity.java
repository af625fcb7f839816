/*
 * Shows a sleep history screen: a horizontal Gallery of per-day sleep bars with the newest day on
 * the right, and a two-column grid of six figures for the selected day. Day records come from the
 * LitePal table TB_SLEEP_DOWNLOAD_DATA and are padded with empty rows for days that have no data;
 * a missing row for today is built from the local home sleep summary instead. When the current
 * month has not been downloaded today, or an older month has no stored rows, a network request
 * runs, and its listener reloads that month from SQLite. Selecting the leftmost day requests the
 * previous month and prepends it, shifting the selection so the same day stays selected. The
 * record list, the selected position, the month being requested and the longest sleep span (used
 * to scale bar heights) are shared by all of these steps.
 */
package com.galnelor.zeroner_pro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_download_data;
import com.galnelor.zeroner_pro.adapter.CommomRecyclerAdapter;
import com.galnelor.zeroner_pro.adapter.CommonAdapter;
import com.galnelor.zeroner_pro.adapter.ViewHolder;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_downSleepData_biz;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V3_sleepData_biz;
import com.galnelor.zeroner_pro.homedata.data.HomeSleepData;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.RetrofitSportUtil;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.util.WindowsUtil;
import com.galnelor.zeroner_pro.widgets.WithUnitText;
import com.galnelor.zeroner_pro.widgets.dialog.LoadingDialog;
import com.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SleepHistoryActivity extends AppCompatActivity {
    private DateUtil request_date_last = null;
    /**
     * Longest end_time minus start_time, in seconds, seen by getDataFromSqlite and the today
     * conversion; it only grows, and convert divides each day's span by it so the longest night
     * gets the full ITEM_MAX_HEIGHT_PX bar.
     */
    private long max_time = 0;
    /**
     * Backing list of the Gallery, oldest day first; older months are prepended with addAll(0,
     * ...), so the last index is always the newest loaded day.
     */
    private List<TB_SLEEP_DOWNLOAD_DATA> mSLEEP_download_datas = new ArrayList<>();
    /**
     * Filled by todayHasDown with addAll and never cleared, so rows from earlier calls stay
     * counted.
     */
    private List<TB_v3_download_data> hasDownInfos = new ArrayList<TB_v3_download_data>();
    private long uid;
    /**
     * Month being requested: today's date for the current month, or day 1 of an older month when
     * paging back; the network listener tests it with isToday to choose between replacing and
     * prepending.
     */
    private DateUtil request_date_now = null;//分时服务器睡眠数据日期
    private DateUtil mDate;
    private LoadingDialog mLoadingDialog = null;
    private CommomRecyclerAdapter<SleepInfo> mSleepInfoAdatper = null;
    private V3_downSleepData_biz mDownSleepData_biz = new V3_downSleepData_biz();
    private int max_itme_height = 0;
    private int ITEM_MAX_HEIGHT_DP = 250;
    private int ITEM_MAX_HEIGHT_PX = 0;
    /**
     * Stays -1 until setGalleryCurrentPos or a selection event sets it; convert compares each
     * row's position against it to choose highlight colors.
     */
    private int currentGallerryPos = -1;
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.details_back)
    LinearLayout mDetailsBack;
    @BindView(R.id.details_title)
    TextView mDetailsTitle;
    @BindView(R.id.details_history)
    LinearLayout mDetailsHistory;
    @BindView(R.id.sport_tool_bar)
    Toolbar mSportToolBar;
    @BindView(R.id.sleep_app_bar)
    AppBarLayout mSleepAppBar;
    @BindView(R.id.gallery)
    Gallery mGallery;
    @BindView(R.id.divide_line)
    View mDivideLine;
    @BindView(R.id.detail_ry)
    RecyclerView mDetailRy;
    @BindView(R.id.sleep_coordinator)
    CoordinatorLayout mSleepCoordinator;
    private CommonAdapter<TB_SLEEP_DOWNLOAD_DATA> sleepDataAdapter = null;
    private List<SleepInfo> sleepInfos = new ArrayList<SleepInfo>();
    /**
     * Runs when the network request for a month finishes; it closes the dialog that getDataFromNet
     * opened, and on status 0 reads the month back from SQLite, where the downloaded rows are
     * expected to be.
     */
    private RetrofitSportUtil.onWorkEndListener downOnWorkEndListener = new RetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int intStatus) {
            mLoadingDialog.dismiss();
            if (intStatus == 0) {
                KLog.e(TAG, "下载睡眠历史数据成功");
                // Rereads with month padding so the Gallery gets one entry per day, empty ones
                // included.
                List<TB_SLEEP_DOWNLOAD_DATA> toadyDatas = getDataFromSqlite(request_date_now, true);
                if (!isToday(request_date_now.getYear(), request_date_now.getMonth(), request_date_now.getDay())) {
                    mSLEEP_download_datas.addAll(0, toadyDatas);
                    if (sleepDataAdapter != null) {
                        sleepDataAdapter.notifyDataSetChanged();
                        // Existing items moved right by the number of prepended rows, so adding
                        // that count keeps the same day selected: with position 0 selected and 30
                        // rows prepended, the selection moves to 30.
                        setGalleryCurrentPos(currentGallerryPos + toadyDatas.size());
                    }
                } else {
                    // getSleepHistoryData already prepended this month's SQLite rows before the
                    // request, so the list is emptied first; otherwise the month would appear
                    // twice.
                    mSLEEP_download_datas.clear();//当天的特殊处理
                    mSLEEP_download_datas.addAll(0, toadyDatas);
                    if (sleepDataAdapter != null) {
                        sleepDataAdapter.notifyDataSetChanged();
                        setGalleryCurrentPos(mSLEEP_download_datas.size() - 1);
                        refreshGallery(mSLEEP_download_datas.size() - 1);
                    }
                }
            } else {
                KLog.e(TAG, "下载睡眠历史数据失败");
                // Undoes the addMonth(-1) made when the first item was selected, so reaching the
                // first item again requests the same month. The request for today made no such step.
                if (!isToday(request_date_now.getYear(), request_date_now.getMonth(), request_date_now.getDay())) request_date_now.addMonth(1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowsUtil.setTopWindows(getWindow());
        setContentView(R.layout.activity_sleep_history);
        ButterKnife.bind(this);
        mLoadingDialog = new LoadingDialog(this, false);
        // The 200 ms delay postpones loading and view setup until after the layout is set.
        // initData must run first because initView and the listeners read the record list and
        // sleepInfos it fills, and intiEvent must follow initView because the selection listener
        // calls mSleepInfoAdatper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
                initView();
                intiEvent();
            }
        }, 200);

    }

    private void intiEvent() {
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection redraws the highlight, rebuilds the six detail entries for that
                // day and refreshes the grid.
                currentGallerryPos = position;
                refreshGallery(position);
                getSleepInfoData(currentGallerryPos);
                mSleepInfoAdatper.notifyDataSetChanged();
                // Position 0 is the oldest loaded day, so reaching it pages back: request_date_now
                // moves to day 1 of the previous month, e.g. from the 15th of a month to the 1st
                // of the month before, and that month is loaded and prepended.
                if (position == 0) {
                    request_date_now.addMonth(-1);
                    request_date_now.setDay(1);
                    getSleepHistoryData(request_date_now);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mDetailsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Repaints only children that currently exist in the Gallery: all of them first get the
     * unselected colors, then the child for position, if visible, gets the selected colors.
     */
    private void refreshGallery(int position) {
        int startIndex = mGallery.getFirstVisiblePosition();
        int endIndex = mGallery.getLastVisiblePosition();
        for (int i = 0; i < mGallery.getChildCount(); i++) {
            View view = mGallery.getChildAt(i);
            view.setVisibility(View.INVISIBLE);
            if (view.getTag() instanceof ViewHolder) {
                ViewHolder vh = (ViewHolder) view.getTag();
                vh.setTextColor(R.id.gallery_item_txt, Color.parseColor("#9B82BE"))
                        .setBackgroundColor(R.id.deep_sleep_view, Color.parseColor("#69479A"))
                        .setBackgroundColor(R.id.light_sleep_view, Color.parseColor("#815EB2"))
                        .setBackgroundColor(R.id.awake_view, Color.parseColor("#8C679E"));
            }
            view.setVisibility(View.VISIBLE);

        }

        if (position >= startIndex && position <= endIndex) {
            // Gallery children are indexed from the first visible adapter position, so position 12
            // with first visible 10 is child 2.
            View view = mGallery.getChildAt(position - startIndex);
            view.setVisibility(View.INVISIBLE);
            if (view.getTag() instanceof ViewHolder) {
                ViewHolder vh = (ViewHolder) view.getTag();
                vh.setTextColor(R.id.gallery_item_txt, Color.parseColor("#FFFFFF"))
                        .setBackgroundColor(R.id.deep_sleep_view, Color.parseColor("#4E2F7B"))
                        .setBackgroundColor(R.id.light_sleep_view, Color.parseColor("#C4A4F2"))
                        .setBackgroundColor(R.id.awake_view, Color.parseColor("#FFCE8F"));
            }
            view.setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        uid = UserConfig.getInstance().getNewUID();
        mDate = new DateUtil();
        // For model type 1, DataUtil.getFileSleep and getSleepUp are called once per day for today
        // and the 11 days before it, before the history is read.
        if (UserConfig.getInstance().getModelType() == 1) {
            DateUtil dateUtil = new DateUtil();
            for (int i = 0; i < 12; i++) {
                DataUtil.getFileSleep(dateUtil);
                DataUtil.getSleepUp(uid, UserConfig.getInstance().getSleepDevice(), dateUtil, true);
                dateUtil.addDay(-1);
            }
        }
        // Loads the current month into the list, either from SQLite alone or from SQLite plus a
        // network request; mDate may be moved to day 1 of the month by this call.
        getSleepHistoryData(mDate);
        // Precomputes the details for the newest day, which initView selects as the Gallery's last
        // item.
        getSleepInfoData(mSLEEP_download_datas.size() - 1);
        ITEM_MAX_HEIGHT_PX = Utils.dip2px(this, ITEM_MAX_HEIGHT_DP);
    }

    /**
     * Rebuilds sleepInfos as six entries in grid order: fall asleep, wake up, total, deep, light
     * and awake. An entry keeps hour and min at -1 when the row has no start time or no sleep
     * minutes, or when handleWrongData rejects it; the grid shows those as "--" or "0".
     */
    private void getSleepInfoData(int galleryPosSelected) {
        sleepInfos.clear();
        TB_SLEEP_DOWNLOAD_DATA down_data = mSLEEP_download_datas.get(galleryPosSelected);
        for (int i = 0; i < 6; i++) {
            SleepInfo info = new SleepInfo();
            switch (i) {
                case 0:
                    info.setTitle(getString(R.string.fall_asleep));
                    if (down_data.getStart_time() != 0 && !handleWrongData(down_data)) {
                        // Indices 3 and 4 of the array returned by getYMonDHMin are used as the
                        // clock hour and minute of the timestamp.
                        info.setHour(mDownSleepData_biz.getYMonDHMin(down_data.getStart_time())[3]);
                        info.setMin(mDownSleepData_biz.getYMonDHMin(down_data.getStart_time())[4]);
                    }
                    break;
                case 1:
                    info.setTitle(getString(R.string.wake_up));
                    if (down_data.getEnd_time() != 0 && !handleWrongData(down_data)) {
                        info.setHour(mDownSleepData_biz.getYMonDHMin(down_data.getEnd_time())[3]);
                        info.setMin(mDownSleepData_biz.getYMonDHMin(down_data.getEnd_time())[4]);
                    }
                    break;
                case 2:
                    info.setTitle(getString(R.string.total_sleep));
                    // Placeholder rows have zero deep and light minutes, so the three duration
                    // entries are skipped for them.
                    if (down_data.getDeepSleepTime() != 0 || down_data.getLightSleepTime() != 0) {
                        if (!handleWrongData(down_data)) {
                            info.setHour(mDownSleepData_biz.getTotalHourAndMin(down_data)[0]);
                            info.setMin(mDownSleepData_biz.getTotalHourAndMin(down_data)[1]);
                        }
                    }
                    break;
                case 3:
                    info.setTitle(getString(R.string.deep_sleep));
                    if (down_data.getDeepSleepTime() != 0 || down_data.getLightSleepTime() != 0) {
                        if (!handleWrongData(down_data)) {
                            info.setHour(mDownSleepData_biz.getDeepSleepHourAndMin(down_data)[0]);
                            info.setMin(mDownSleepData_biz.getDeepSleepHourAndMin(down_data)[1]);
                        }
                    }
                    break;
                case 4:
                    info.setTitle(getString(R.string.light_sleep));
                    if (down_data.getDeepSleepTime() != 0 || down_data.getLightSleepTime() != 0) {
                        if (!handleWrongData(down_data)) {
                            info.setHour(mDownSleepData_biz.getLightSleepHourAndMin(down_data)[0]);
                            info.setMin(mDownSleepData_biz.getLightSleepHourAndMin(down_data)[1]);
                        }
                    }
                    break;
                case 5:
                    info.setTitle(getString(R.string.awake_time));
                    // The awake figure is gated on a start time rather than on sleep minutes, like
                    // the fall asleep entry.
                    if (down_data.getStart_time() != 0 && !handleWrongData(down_data)) {
                        info.setHour(mDownSleepData_biz.getAwakeHourAndMin(down_data)[0]);
                        info.setMin(mDownSleepData_biz.getAwakeHourAndMin(down_data)[1]);
                    }
                    break;
                default:
                    break;
            }
            sleepInfos.add(info);
        }
    }

    /**
     * 处理异常数据
     *
     * @param down_data
     */
    private boolean handleWrongData(TB_SLEEP_DOWNLOAD_DATA down_data) {
        // A row is rejected when its span in seconds is shorter than its deep plus light minutes
        // times 60; e.g. start 0, end 3600 with 40 deep and 30 light minutes gives 3600 < 4200, so
        // it is rejected. An all-zero placeholder gives 0 < 0 and passes.
        return down_data.getEnd_time() - down_data.getStart_time() < down_data.getDeepSleepTime() * 60 + down_data.getLightSleepTime() * 60;
    }

    private boolean isToday(int year, int month, int day) {
        Calendar curCal = Calendar.getInstance();
        curCal.setTimeInMillis(System.currentTimeMillis());
        // Month is compared as 1-based, so Calendar.MONTH, which starts at 0, gets 1 added.
        return year == curCal.get(Calendar.YEAR) && month == curCal.get(Calendar.MONTH) + 1
                && day == curCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 设置选中的历史数据
     *
     * @param pos
     */
    public void setGalleryCurrentPos(int pos) {
        currentGallerryPos = pos;
        // Also triggers the Gallery's selection listener when the position actually changes, which
        // rebuilds the details and may page back at position 0.
        mGallery.setSelection(currentGallerryPos);

    }

    private void initView() {
        mDetailsTitle.setText(R.string.history_title);
        mDetailsHistory.setVisibility(View.GONE);
        sleepDataAdapter = new CommonAdapter<TB_SLEEP_DOWNLOAD_DATA>(this, mSLEEP_download_datas, R.layout.sleep_gallery_item) {
            @Override
            public void convert(ViewHolder helper, int position, TB_SLEEP_DOWNLOAD_DATA item) {
                View ll = helper.getView(R.id.sleep_history_item_ll);
                View dsView = helper.getView(R.id.deep_sleep_view);
                View lsView = helper.getView(R.id.light_sleep_view);
                View awakeView = helper.getView(R.id.awake_view);
                // Date strings are yyyyMMdd, as built by setDate in this class: characters 4 to 6
                // are the month and the last two the day, shown as MM/dd.
                String dayStr = item.getDate().substring(item.getDate().length() - 2, item.getDate().length());
                helper.setText(R.id.gallery_item_txt, "");
                String monthStr = item.getDate().substring(4, 6);
                String showStr = monthStr + "/" + dayStr;
                helper.setText(R.id.gallery_item_txt, showStr);
                helper.setVisible(R.id.sleep_history_item_ll, false);
                // Selected colors are chosen here at bind time; refreshGallery repaints views that
                // are already on screen after a selection change.
                if (currentGallerryPos == position) {
                    helper.setTextColor(R.id.gallery_item_txt, Color.parseColor("#FFFFFF"))
                            .setBackgroundColor(R.id.deep_sleep_view, Color.parseColor("#4E2F7B"))
                            .setBackgroundColor(R.id.light_sleep_view, Color.parseColor("#C4A4F2"))
                            .setBackgroundColor(R.id.awake_view, Color.parseColor("#FFCE8F"));
                } else {
                    helper.setTextColor(R.id.gallery_item_txt, Color.parseColor("#9B82BE"))
                            .setBackgroundColor(R.id.deep_sleep_view, Color.parseColor("#8C679E"))
                            .setBackgroundColor(R.id.light_sleep_view, Color.parseColor("#815EB2"))
                            .setBackgroundColor(R.id.awake_view, Color.parseColor("#FFCE8F"));
                }
                //根据睡眠时间设置 item 高度
                long interval = item.getEnd_time() - item.getStart_time();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
                // Bar height is the span's share of max_time; e.g. a 27000 s night against a 36000
                // s maximum gets 0.75 of ITEM_MAX_HEIGHT_PX.
                params.height = (int) ((interval * 1.0 / max_time) * ITEM_MAX_HEIGHT_PX);
                ll.setLayoutParams(params);

                LinearLayout.LayoutParams dsParams = (LinearLayout.LayoutParams) dsView.getLayoutParams();
                LinearLayout.LayoutParams lsParams = (LinearLayout.LayoutParams) lsView.getLayoutParams();
                LinearLayout.LayoutParams awakeParams = (LinearLayout.LayoutParams) awakeView.getLayoutParams();

                // Weights split the bar into deep, light and awake parts by seconds; e.g. 120 deep
                // and 300 light minutes over 27000 s give 0.267, 0.667 and 0.067.
                float dsWeight = item.getDeepSleepTime() * 60 / (float) interval;
                float lsWeight = item.getLightSleepTime() * 60 / (float) interval;
                float awWeight = 1 - dsWeight - lsWeight;
                dsParams.weight = dsWeight;
                lsParams.weight = lsWeight;
                awakeParams.weight = awWeight;
                dsView.setLayoutParams(dsParams);
                lsView.setLayoutParams(lsParams);
                awakeView.setLayoutParams(awakeParams);
                // The bar is hidden for rows that handleWrongData rejects, and only the date label
                // stays visible.
                if (handleWrongData(item)) {
                    helper.setVisible(R.id.sleep_history_item_ll, false);
                } else {
                    helper.setVisible(R.id.sleep_history_item_ll, true);
                }
            }
        };
        mGallery.setAdapter(sleepDataAdapter);
        // Selects the newest day, at the right end of the Gallery.
        setGalleryCurrentPos(mSLEEP_download_datas.size() - 1);
        sleepDataAdapter.notifyDataSetChanged();
        mGallery.setSpacing(Utils.dip2px(this, 18));
        mSleepInfoAdatper = new CommomRecyclerAdapter<SleepInfo>(this, sleepInfos, R.layout.sleep_detail_item_layout) {
            @Override
            protected void fillData(BaseViewHolder helper, int position, SleepInfo info) {
                // The grid has two columns and six items, so three rows; one measured item height
                // times 3 sets the vertical divider length.
                if (position == 0) { //设置竖线高度为三个item的高度
                    int lineH = 0;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDivideLine.getLayoutParams();
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    helper.getItemView().measure(w, h);
                    lineH = helper.getItemView().getMeasuredHeight();
                    params.height = lineH * 3;
                    mDivideLine.setLayoutParams(params);
                }
                if (position != 4 && position != 5) { //第5-6个 item 不需要下分割线
                    helper.getView(R.id.under_line).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.under_line).setVisibility(View.GONE);
                }
                // The first two entries are clock times shown as H:mm, e.g. 7 and 5 become "7:05";
                // the rest show hour and minute as separate numbers.
                if (position == 0 || position == 1) {
                    helper.setVisible(R.id.time_point, true)
                            .setText(R.id.title, info.getTitle())
                            .setVisible(R.id.h_tv, false)
                            .setVisible(R.id.min_tv, false)
                            .setText(R.id.time_point, (info.getHour()==-1?"--":(info.getHour() + ":" + String.format("%02d", info.getMin()))));
                } else {
                    helper.setVisible(R.id.time_point, false)
                            .setVisible(R.id.h_tv, true)
                            .setVisible(R.id.min_tv, true)
                            .setText(R.id.title, info.getTitle());
                    WithUnitText h_tv = (WithUnitText) helper.getItemView().findViewById(R.id.h_tv);
                    WithUnitText m_tv = (WithUnitText) helper.getItemView().findViewById(R.id.min_tv);
                    // Both numbers are tested against the hour sentinel only, since
                    // getSleepInfoData always sets hour and min together.
                    h_tv.setNumTv(info.getHour()==-1?"0":"" + info.getHour());
                    m_tv.setNumTv(info.getHour()==-1?"0":"" + info.getMin());
                }
            }
        };
        // Two columns lay out the six entries as three rows, matching the divider height set in
        // fillData.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mDetailRy.setLayoutManager(layoutManager);
        mDetailRy.setAdapter(mSleepInfoAdatper);
        mSleepInfoAdatper.notifyDataSetChanged();
    }

    /**
     * Loads one month into the front of the list. For today, SQLite is used directly if a download
     * was already recorded today; otherwise stored rows are shown and the month up to today is
     * requested. For an older month, stored rows are used if any exist, else the whole month is
     * requested.
     */
    private void getSleepHistoryData(DateUtil date) {
        int days = date.getDay();
        if (isToday(date.getYear(), date.getMonth(), date.getDay())) {
            request_date_now = new DateUtil();
            if (!todayHasDown(date)) { //判断当天是否已经请求过后台
                KLog.e(TAG, "今天第一次下载睡眠历史数据");
                // days still holds today's day number, so on the 15th the request starts at the
                // 1st and covers 15 days.
                date.addDay(-days + 1);//请求数据时拿到当月第一天日期
                // A fresh date is used because date has just been moved to the 1st, and the
                // padding stops only at today's date.
                mSLEEP_download_datas.addAll(0, getDataFromSqlite(new DateUtil(), true));
                getDataFromNet(date, days);
            } else { //当天已经请求过
                KLog.e(TAG, "从数据表获得当月历史数据");
                mSLEEP_download_datas.addAll(0, getDataFromSqlite(date, true));
                if (sleepDataAdapter != null) {
                    sleepDataAdapter.notifyDataSetChanged();
                }
            }
        } else {
            request_date_now = date;
            Calendar cal = Calendar.getInstance();
            // Calendar months start at 0, hence the minus 1; getActualMaximum gives 28 to 31 for
            // the whole-month request.
            cal.set(date.getYear(), date.getMonth() - 1, 1);
            days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            KLog.e("当月天数-->", days);
            // Unpadded read used only to test whether any real rows exist for this month.
            List<TB_SLEEP_DOWNLOAD_DATA> sleepList = getDataFromSqlite(date, false);
            int size = sleepList.size();
            if (size > 0) {
                KLog.e(TAG, "数据表获取其他月睡眠历史数据");
                List<TB_SLEEP_DOWNLOAD_DATA> result = getDataFromSqlite(date, true);
                mSLEEP_download_datas.addAll(0, result);
                if (sleepDataAdapter != null) {
                    sleepDataAdapter.notifyDataSetChanged();
                    setGalleryCurrentPos(currentGallerryPos + result.size());
                }
            } else {
                KLog.e(TAG, "网络请求其他月睡眠历史数据");
                getDataFromNet(date, days);
            }


        }

    }

    /**
     * @param date //请求日期
     * @param needCompleteMonth //是否补全整月的日期
     */
    private List<TB_SLEEP_DOWNLOAD_DATA> getDataFromSqlite(DateUtil date, boolean needCompleteMonth) {
        // Rows are filtered by user, year, month and the configured sleep device, and sorted by
        // start_time so days come out in order.
        List<TB_SLEEP_DOWNLOAD_DATA> list = DataSupport.where("uid=? and year=? and month=? and data_from=?", "" + uid, "" + date.getYear(), "" + date.getMonth(), "" + UserConfig.getInstance().getSleepDevice()).order("start_time").find(TB_SLEEP_DOWNLOAD_DATA.class);
        KLog.e(TAG, "查询到" + date.getMonth() + "月数据大小--" + list.size());
        // Padding runs when asked for, or when date itself is today.
        if (needCompleteMonth || isToday(date.getYear(), date.getMonth(), date.getDay())) {
            Calendar cal = Calendar.getInstance();
            cal.set(date.getYear(), date.getMonth() - 1, 1);
            int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            KLog.e(TAG, "当前月有" + daysInMonth + "天");
            int[] monthInt = new int[daysInMonth];
            for (TB_SLEEP_DOWNLOAD_DATA data : list) {
                String timeStr = data.getDate();
                // Marks each day that has a row by its day number, read from the last two
                // characters of the date string; a day stays 0 in monthInt when it has no row.
                int day = Integer.parseInt(timeStr.substring(timeStr.length() - 2, timeStr.length()));
                monthInt[day - 1] = day;
                //找到最长的时间
                long interval_time = data.getEnd_time() - data.getStart_time();
                if (max_time == 0) {
                    max_time = interval_time;
                } else {
                    max_time = max_time > interval_time ? max_time : interval_time;
                }
            }
            // Position in list where the next missing day's placeholder goes; i + 1 matches the
            // list position after day i as long as each day has one row. E.g. with rows for days 3
            // and 10: days 1 and 2 go to 0 and 1, day 3 sets the index to 3, and days 4 to 9 go to
            // 3 through 8.
            int insert_index = 0;
            for (int i = 0; i < monthInt.length; i++) {
                if (monthInt[i] == 0) {
                    // Padding stops at today, so no entries are created for future days. A missing
                    // today is appended from the local home sleep summary, or as an empty row when
                    // that is null.
                    if (isToday(date.getYear(), date.getMonth(), i + 1)) { //如果当天数据没有找到则需要从本地 TB_v3_sleep_data 获取
                        DateUtil dateNow = new DateUtil();
                        KLog.e(TAG, dateNow.getYear() + "/" + dateNow.getMonth() + "/" + dateNow.getDay());
                        V3_sleepData_biz sleepData_biz = new V3_sleepData_biz();
                        HomeSleepData sleepData = sleepData_biz.getSleepData(getApplicationContext(), dateNow);
                        if (sleepData != null) {
                            list.add(HomeSleepData2TB_SLEEP_DOWNLOAD_DATA
                                    (sleepData));
                        } else {
                            TB_SLEEP_DOWNLOAD_DATA down_data = new TB_SLEEP_DOWNLOAD_DATA();
                            down_data.setYear(date.getYear());
                            down_data.setMonth(date.getMonth());
                            down_data.setDate(date.getYear() + String.format("%02d", date.getMonth()) +
                                    String.format("%02d", i + 1));
                            list.add(down_data);
                            KLog.e(TAG, "TB_V3_SLEEP_DATA中没有查到今天数据");
                            return list;
                        }
                        return list;
                    }
                    TB_SLEEP_DOWNLOAD_DATA down_data = new TB_SLEEP_DOWNLOAD_DATA();
                    down_data.setYear(date.getYear());
                    down_data.setMonth(date.getMonth());
                    down_data.setDate(date.getYear() + String.format("%02d", date.getMonth()) +
                            String.format("%02d", i + 1));
                    // Empty placeholder with only year, month and date, so the Gallery still shows
                    // a slot labeled with that day.
                    list.add(insert_index, down_data);
                    insert_index++;
                } else {
                    // Today has a stored row, so the loop ends without padding later days.
                    if (isToday(date.getYear(), date.getMonth(), i + 1)) {
                        return list;
                    }
                    insert_index = i + 1;
                }
            }
        }

        return list;


    }

    /**
     * 将  TB_v3_sleep_data 中 HomeSleepData  数据 转换
     *
     * @return
     */
    private TB_SLEEP_DOWNLOAD_DATA HomeSleepData2TB_SLEEP_DOWNLOAD_DATA(HomeSleepData sleepData) {
        TB_SLEEP_DOWNLOAD_DATA tb_sleep_download_data = new TB_SLEEP_DOWNLOAD_DATA();
        DateUtil dateNow = new DateUtil();
        Calendar cal = Calendar.getInstance();
        int startTime = sleepData.getStartMin();
        int endTime = sleepData.getEndMin();
        // The end time is today at endMin, split into hours and minutes, converted to epoch
        // seconds.
        cal.set(dateNow.getYear(), dateNow.getMonth() - 1, dateNow.getDay(), sleepData.getEndMin() / 60, sleepData.getEndMin() % 60);
        long et = cal.getTimeInMillis() / 1000;
        KLog.e("今天睡眠查询得到结束时间：" + et);
        long st;
        // A start minute after the end minute means sleep began the day before; e.g. start 1380
        // (23:00) and end 420 (07:00) give a start on the previous day and an 8 hour span.
        if (startTime > endTime) {//startTime 在昨天
            cal.add(Calendar.DAY_OF_MONTH, -1);
            cal.set(Calendar.HOUR_OF_DAY, sleepData.getStartMin() / 60);
            cal.set(Calendar.MINUTE, sleepData.getStartMin() % 60);
            st = cal.getTimeInMillis() / 1000;
        } else {
            cal.set(Calendar.HOUR_OF_DAY, sleepData.getStartMin() / 60);
            cal.set(Calendar.MINUTE, sleepData.getStartMin() % 60);
            st = cal.getTimeInMillis() / 1000;
        }

        KLog.e("今天睡眠查询得到开始时间：" + st);
        String dateStr = dateNow.getYear() + String.format("%02d", dateNow.getMonth()) + String.format("%02d", dateNow.getDay());
        KLog.e(TAG, dateStr);
        tb_sleep_download_data.setStart_time(st);
        tb_sleep_download_data.setEnd_time(et);
        tb_sleep_download_data.setDeepSleepTime(sleepData.getDeepSleepTime());
        tb_sleep_download_data.setLightSleepTime(sleepData.getLightSleepTime());
        tb_sleep_download_data.setDate(dateStr);
        tb_sleep_download_data.setYear(dateNow.getYear());
        tb_sleep_download_data.setMonth(dateNow.getMonth());
        // The converted span can exceed earlier rows, so max_time is raised here as well.
        max_time = max_time > et - st ? max_time : et - st;
        KLog.e(TAG, "找到max_time:" + max_time);
        return tb_sleep_download_data;
    }

    private void getDataFromNet(DateUtil date, int days) {
        // The dialog stays up until downOnWorkEndListener dismisses it.
        mLoadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        SportDownSend sportDownSend = new SportDownSend(uid, days, date.getSyyyyMMddDate());
        map.put("body", sportDownSend);
        RetrofitSportUtil util = new RetrofitSportUtil(downOnWorkEndListener);
        // Request type 12 is the same value todayHasDown uses as down_type.
        util.postNetWork(12, map);
    }

    private boolean todayHasDown(DateUtil date) {
        // Looks for a TB_v3_download_data row with down_type 12 for this user and this exact day.
        hasDownInfos.addAll(DataSupport.where("uid=? and year=? and month=? and day=? and down_type=?", "" + uid, "" + date.getYear(), "" + date.getMonth(), "" + date.getDay(), "" + 12).find(TB_v3_download_data.class));
        if (hasDownInfos.size() <= 0) {
            KLog.e(TAG, "今天还没请求成功睡眠历史数据");
            return false;
        } else {
            KLog.e(TAG, "今天已请求成功了一次睡眠历史数据");
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog in case a request is still pending when the screen closes.
        mLoadingDialog.dismiss();
    }

    private class SleepInfo {
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String title;
        /**
         * -1 marks "no value"; fillData tests hour against -1 to show "--" or "0".
         */
        private int hour = -1;
        private int min = -1;

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }
    }
}
