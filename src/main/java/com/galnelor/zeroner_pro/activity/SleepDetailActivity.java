/*
 * Shows one day's sleep breakdown (a bar chart, deep/light/awake percentages and four duration
 * tiles) and lets the user pick another day from a sliding calendar. A day's data is read first
 * from TB_v3_sleep_data through getSleepData, then from the downloaded TB_SLEEP_DOWNLOAD_DATA
 * table; if both are empty, the whole month is requested from the server, and the download
 * callback re-reads the local table and redraws. The field sleepData is the one shared result that
 * refreshSleepBarView and refreshSleepInfos render, so a load must run before those two. The
 * selected* fields follow the month being browsed in the calendar, while my* hold the day actually
 * shown; a day click copies selected into my. Each load also schedules an upload of recent sleep
 * records that have not been uploaded, and EventBus refresh events reload the shown day.
 */
package com.galnelor.zeroner_pro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_SLEEP_DOWNLOAD_DATA;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner_pro.adapter.CommomRecyclerAdapter;
import com.galnelor.zeroner_pro.biz.V3SportDataBiz.V2_sleepData_biz;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.history.view.HistoryCalendar;
import com.galnelor.zeroner_pro.history.view.SportPopupWindow;
import com.galnelor.zeroner_pro.homedata.data.EventGuide;
import com.galnelor.zeroner_pro.homedata.data.HomeSleepData;
import com.galnelor.zeroner_pro.homedata.eventdata.ViewRefresh;
import com.galnelor.zeroner_pro.homedata.view.NewSleepBarView;
import com.galnelor.zeroner_pro.moldel.CalendarDayClickData;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.OnCalendarDayClick;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpNewSend;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SleepUpSend;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class SleepDetailActivity extends Activity {

    @BindView(R.id.details_back)
    LinearLayout mDetailsBack;
    @BindView(R.id.detail_ry)
    RecyclerView mDetailRy;
    @BindView(R.id.details_history)
    LinearLayout mDetailsHistory;
    /**
     * Created in initView, so refreshSleepInfos must not run before initView.
     */
    private CommomRecyclerAdapter sleepInfoAdapter = null;
    /**
     * Backing list for the adapter, refilled in place with four tiles in the order total, deep,
     * light, awake.
     */
    private List<SleepInfo> mSleepInfos = new ArrayList<>();
    /**
     * Set in onCreate before initData, because every local query and the download request filter
     * or send by it.
     */
    long uid = 0;
    /**
     * Day summary currently rendered; null means nothing was found locally, and the views then
     * show zeros.
     */
    private HomeSleepData sleepData;
    @BindView(R.id.sleep_bar_chat)
    NewSleepBarView mSleepBarChat;
    @BindView(R.id.deep_sleep_percent)
    TextView mDeepSleepPercent;
    @BindView(R.id.light_sleep_percent)
    TextView mLightSleepPercent;
    @BindView(R.id.awake_percent)
    TextView mAwakePercent;
    @BindView(R.id.divide_line)
    View mDivideLine;
    @BindView(R.id.sleep_details_month)
    TextView mSleepDetailsMonth;
    @BindView(R.id.month_layout)
    LinearLayout monthLayout;
    @BindView(R.id.sleep_app_bar)
    AppBarLayout mSleepAppBar;
    @BindView(R.id.sleep_coordinator)
    CoordinatorLayout mSleepCoordinator;
    @BindView(R.id.calendar_view)
    HistoryCalendar mCalendarView;
    @BindView(R.id.calendar_left)
    ImageView mCalendarLeft;
    @BindView(R.id.calendar_title)
    TextView mCalendarTitle;
    @BindView(R.id.calendar_right)
    ImageView mCalendarRight;
    @BindView(R.id.sport_popup)
    SportPopupWindow mSportPopup;
    @BindView(R.id.sport_layout_view)
    LinearLayout mSportLayoutView;
    @BindView(R.id.sport_tool_bar)
    Toolbar mSportToolBar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.sleep_chat_layout)
    RelativeLayout mSleepChatLayout;
    private LoadingDialog mLoadingDialog;
    /**
     * True while the calendar popup is shown; month_layout clicks toggle on it.
     */
    private boolean check;
    AlphaAnimation chatAnimation;
    Animation mShowAction;
    Animation mHiddenAction;
    @BindView(R.id.details_title)
    TextView detailsTitle;
    private String[] months;
    @BindView(R.id.month_img)
    ImageView monthImg;
    /**
     * Set in getHomeSleepDataLogic from selected* against today's year and month, and cleared
     * after the first successful download so EventGuide(-2) is posted at most once per such load.
     */
    private boolean isFirst;//选择的是否为当前月份


    /**
     * selected* are moved by the calendar arrows and clamped to valid days; they only become the
     * shown day when a day is clicked.
     */
    private int selectedYear;// 当前选择
    private int selectedMonth;
    private int selectedDay;
    /**
     * my* are the day whose data is displayed and titled; the download callback and refresh events
     * reload this day.
     */
    private int myYear;
    private int myMonth;
    private int myDay;
    /**
     * Captured once in initData, so the calendar's upper limit stays at the month the screen was
     * opened in.
     */
    private int todayYear;// 今天
    private int todayMonth;

    private String TAG = "SleepDetailActivity";

    /**
     * Latest date passed to getHomeSleepDataLogic; the download callback reads its year and month
     * to record which month was fetched.
     */
    private DateUtil request_date_now = null;
    /**
     * Months already downloaded successfully, each stored as day 1; only the year and month are
     * compared.
     */
    List<DateUtil> haveRequestDate = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before any use, uid is read before queries, initData
        // loads sleepData before initView draws it, and initView creates the adapter that
        // refreshSleepInfos notifies.
        super.onCreate(savedInstanceState);
        WindowsUtil.setTopWindows(getWindow());
        setContentView(R.layout.activity_sleep_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mLoadingDialog = new LoadingDialog(this, false);
        uid = UserConfig.getInstance().getNewUID();
        initData();
        initView();
        initEvent();
    }


    /**
     * Keeps a copy of the last clicked day; the click handler overwrites it with set.
     */
    private CalendarDayClickData calendarDayClickData = new CalendarDayClickData();

    private void initEvent() {
        mCalendarView.setOnCalendarDayClick(mOnCalendarDayClick);
    }

    /**
     * Moves the clicked day into both selected* and my*, retitles, loads that day, redraws both
     * views with whatever load returned locally, then slides the calendar away.
     */
    private OnCalendarDayClick mOnCalendarDayClick = new OnCalendarDayClick() {
        @Override
        public void onDayClick(CalendarDayClickData item) {
            calendarDayClickData.set(item);
            selectedYear = item.getYear();
            selectedMonth = item.getMonth();
            selectedDay = item.getDay();
            myDay = selectedDay;
            myYear = selectedYear;
            myMonth = selectedMonth;
            updateTitle();
            getHomeSleepDataLogic(new DateUtil(selectedYear, selectedMonth, selectedDay));
            refreshSleepBarView();
            refreshSleepInfos();
            hiddenCalendar();
        }
    };


    /**
     * Starts on today; the load happens before initView, so the first render already has local
     * data if any exists.
     */
    private void initData() {
        DateUtil dateUtil = new DateUtil();
        selectedYear = dateUtil.getYear();
        selectedMonth = dateUtil.getMonth();
        selectedDay = dateUtil.getDay();
        todayYear = selectedYear;
        todayMonth = selectedMonth;
        myYear = todayYear;
        myMonth = todayMonth;
        myDay = selectedDay;
        getHomeSleepDataLogic(dateUtil);
    }

    /**
     * Fills sleepData for the given day by trying local TB_v3_sleep_data, then local downloaded
     * rows, then a month download. Only the first two paths set sleepData synchronously; the
     * network path leaves it null and lets the callback fill it.
     */
    private void getHomeSleepDataLogic(DateUtil date) {

        request_date_now = date;

        sleepData = getSleepData(date);
        // isFirst is derived from selected*, not from the date argument; a click or initData sets
        // selected* to the same day first.
        if (selectedYear == todayYear && selectedMonth == todayMonth) {
            isFirst = true;
        } else {
            isFirst = false;
        }

        if (sleepData == null) {
            KLog.e(TAG, "没查到当天TB_v3_sleep_data数据");
            List<TB_SLEEP_DOWNLOAD_DATA> thisTB_sleep_download_dta = getDataFromSqlite(date);
            // With several rows for the day, only the first (earliest start_time, per the query's
            // ordering) is turned into sleepData.
            if (thisTB_sleep_download_dta.size() <= 0) {
                KLog.e(TAG, "没查到当天TB_v3_sleep_down_data数据");

                // Moves the passed date back to the 1st of its month in place, so request_date_now
                // also becomes the 1st; for example, day 17 gets addDay(-16) and becomes day 1.
                date.addDay(-date.getDay() + 1);
                Calendar cal = Calendar.getInstance();
                // Calendar months are zero-based, hence getMonth() - 1; for February 2024
                // getActualMaximum returns 29, so 29 days are requested.
                cal.set(date.getYear(), date.getMonth() - 1, 1);
                getDataFromNet(date, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                KLog.e(TAG, "已经查到当天TB_v3_sleep_down_data数据");

                // The row is decoded by one of two DataUtil paths, depending on what isNewSleep
                // says about it.
                if (DataUtil.isNewSleep(thisTB_sleep_download_dta.get(0))) {
                    //是新睡眠
                    sleepData = DataUtil.newSleepDetail(thisTB_sleep_download_dta.get(0));
                } else {
                    sleepData = DataUtil.sleepDetail(DataUtil.thisToTB_v3_sleep_dataList(thisTB_sleep_download_dta.get(0)));
                }
            }
        }
    }

    /**
     * Requests days of history starting at date, which callers pass as the 1st of the month. A
     * month already in haveRequestDate is skipped, but months are only added on success, so a
     * failed month is tried again next time.
     */
    private void getDataFromNet(DateUtil date, int days) {
        for (DateUtil haveReqDate : haveRequestDate) {
            if (haveReqDate.getYear() == date.getYear() && haveReqDate.getMonth() == date.getMonth()) {
                KLog.e(TAG, "这个月份已请求过了，不再重复请求");
                return;
            }
        }

        // The loading dialog is dismissed in downOnWorkEndListener whatever code comes back.
        mLoadingDialog.show();
        HashMap<String, Object> mHashMap = new HashMap<>();
        SportDownSend sportDownSend = new SportDownSend(uid, days, date.getSyyyyMMddDate());
        mHashMap.put("body", sportDownSend);
        // 12 is the request code passed to RetrofitSportUtil; the outcome arrives in
        // downOnWorkEndListener.
        new RetrofitSportUtil(downOnWorkEndListener).postNetWork(12, mHashMap);
    }

    /**
     * Handles the month download: on code 0 it records the month, then reloads the shown day from
     * the downloaded table and redraws; any other code is only logged.
     */
    private RetrofitSportUtil.onWorkEndListener downOnWorkEndListener = new RetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int code) {
            mLoadingDialog.dismiss();
            if (0 == code) {
                KLog.e(TAG, "下载睡眠历史数据成功--" + request_date_now.getYear() + "-" + request_date_now.getMonth());
                // Recorded as day 1 so the year and month comparison in getDataFromNet matches
                // later requests for any day of that month.
                haveRequestDate.add(new DateUtil(request_date_now.getYear(), request_date_now.getMonth(), 1));
                if (isFirst) {
                    isFirst = false;
                    EventBus.getDefault().post(new EventGuide(-2));
                }

                // This re-reads the day shown (my*) rather than request_date_now, so a day
                // picked while the download ran is the one shown.
                List<TB_SLEEP_DOWNLOAD_DATA> thisTB_sleep_download_dta = getDataFromSqlite(new DateUtil(myYear, myMonth, myDay));
                if (thisTB_sleep_download_dta.size() > 0) {
                    if (DataUtil.isNewSleep(thisTB_sleep_download_dta.get(0))) {
                        //是新睡眠
                        sleepData = DataUtil.newSleepDetail(thisTB_sleep_download_dta.get(0));
                    } else {
                        sleepData = DataUtil.sleepDetail(DataUtil.thisToTB_v3_sleep_dataList(thisTB_sleep_download_dta.get(0)));
                    }

                    // The views are only redrawn when the table has rows for the shown day;
                    // otherwise the earlier empty display stays.
                    refreshSleepBarView();
                    refreshSleepInfos();
                } else {
                    KLog.e(TAG, "历史数据表中没查到当天的历史数据");

                }
            } else {
                KLog.e(TAG, "下载睡眠历史数据失败");
            }
        }
    };

    /**
     * Builds the yyyyMMdd key with zero-padded month and day, for example 2024, 3, 5 gives
     * "20240305", and returns the rows for the current uid and sleep device ordered by start_time.
     * An empty list, never null, is what callers check for.
     */
    private List<TB_SLEEP_DOWNLOAD_DATA> getDataFromSqlite(DateUtil thisDate) {
        String date = thisDate.getYear() + String.format("%02d", thisDate.getMonth()) + String.format("%02d", thisDate.getDay());
        List<TB_SLEEP_DOWNLOAD_DATA> data = DataSupport.where("uid=? and date=? and data_from=?", uid + "", date + "", UserConfig.getInstance().getSleepDevice() + "").order("start_time").find(TB_SLEEP_DOWNLOAD_DATA.class);
        return data;
    }

    /**
     * Splits each minute total into hours and leftover minutes, for example 135 minutes gives 2 h
     * 15 min. With no sleepData, the same four titles are shown with zeros so the grid keeps its
     * layout.
     */
    private void refreshSleepInfos() {
        mSleepInfos.clear();
        if (sleepData != null) {
            for (int i = 0; i < 4; i++) {
                SleepInfo info = new SleepInfo();
                if (i == 0) {
                    info.setTitle(getString(R.string.total_sleep));
                    info.setHour(sleepData.getTotalMin() / 60);
                    info.setMin(sleepData.getTotalMin() % 60);
                } else if (i == 1) {
                    info.setTitle(getString(R.string.deep_sleep));
                    info.setHour(sleepData.getDeepSleepTime() / 60);
                    int min = sleepData.getDeepSleepTime() % 60;
                    info.setMin(min);
                } else if (i == 2) {
                    info.setTitle(getString(R.string.light_sleep));
                    info.setHour(sleepData.getLightSleepTime() / 60);
                    info.setMin(sleepData.getLightSleepTime() % 60);
                } else {
                    info.setTitle(getString(R.string.awake_time));
                    info.setHour(sleepData.getAwakeSleepTime() / 60);
                    info.setMin(sleepData.getAwakeSleepTime() % 60);
                }
                mSleepInfos.add(info);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                SleepInfo info = new SleepInfo();
                if (i == 0) {
                    info.setTitle(getString(R.string.total_sleep));
                    info.setHour(0);
                    info.setMin(0);
                } else if (i == 1) {
                    info.setTitle(getString(R.string.deep_sleep));
                    info.setHour(0);
                    info.setMin(0);
                } else if (i == 2) {
                    info.setTitle(getString(R.string.light_sleep));
                    info.setHour(0);
                    info.setMin(0);
                } else {
                    info.setTitle(getString(R.string.awake_time));
                    info.setHour(0);
                    info.setMin(0);
                }
                mSleepInfos.add(info);
            }
        }
        // The adapter holds mSleepInfos itself, so clearing and refilling the list in place
        // followed by this notify is enough to redraw.
        sleepInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Lower bound for the calendar's left arrow; browsing stops at January of this year.
     */
    private int minYear = 2012;

    /**
     * Builds a two-column grid of the four tiles, loads the month names used by both titles, and
     * opens the calendar on the selected day with the right arrow hidden, since the start month is
     * the current one.
     */
    private void initView() {

        detailsTitle.setText(R.string.sleep);
        refreshSleepBarView();
        sleepInfoAdapter = new CommomRecyclerAdapter<SleepInfo>(this, mSleepInfos, R.layout.sleep_detail_item_layout) {
            @Override
            protected void fillData(BaseViewHolder helper, int position, SleepInfo item) {
                helper.setText(R.id.title, item.getTitle());
                WithUnitText hour_tv = (WithUnitText) helper.getView(R.id.h_tv);
                WithUnitText min_tv = (WithUnitText) helper.getView(R.id.min_tv);
                hour_tv.setNumTv(String.valueOf(item.getHour()));
                min_tv.setNumTv(String.valueOf(item.getMin()));
                // The first cell is measured with unspecified specs, and the vertical divider
                // between the columns is set to two cell heights so it spans both rows.
                if (position == 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDivideLine.getLayoutParams();
                    //计算view的宽高
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    helper.getItemView().measure(w, h);
                    int itemH = helper.getItemView().getMeasuredHeight();
                    layoutParams.height = itemH * 2;
                    mDivideLine.setLayoutParams(layoutParams);
                }
                // Positions 2 and 3 are the bottom row of the 2-column grid, so they drop their
                // under_line.
                if (position == 2 || position == 3) {
                    helper.getView(R.id.under_line).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.under_line).setVisibility(View.VISIBLE);
                }

            }
        };
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mDetailRy.setLayoutManager(layoutManager);
        mDetailRy.setAdapter(sleepInfoAdapter);
        sleepInfoAdapter.notifyDataSetChanged();

        months = getResources().getStringArray(R.array.months_items);

        mCalendarView.update(selectedYear, selectedMonth, selectedDay);
        mCalendarRight.setVisibility(View.INVISIBLE);
        updateTitle();
        refreshSleepInfos();
    }

    /**
     * Percentages are taken against getTotalTimeIncludeNoSleep, and awake is the remainder so the
     * three add up to 100. For example, deep 120 and light 240 out of 480 give 25 and 50, leaving
     * awake at 25. A zero total falls to the no-data branch, which also avoids dividing by zero.
     */
    private void refreshSleepBarView() {

        if (sleepData != null && sleepData.getTotalTimeIncludeNoSleep() > 0) {
            mSleepBarChat.setButtonTextAndWidth(sleepData.getNonbott(),
                    sleepData.getBarWidth(), sleepData.getSleepStatus(), sleepData.getStartMin(), sleepData.getEndMin());

            int deepPercenf = Math.round(Utils.doubleToFloat(2, sleepData.getDeepSleepTime() * 1.0 / sleepData.getTotalTimeIncludeNoSleep()) * 100);
            int lightPercenf = Math.round(Utils.doubleToFloat(2, sleepData.getLightSleepTime() * 1.0 / sleepData.getTotalTimeIncludeNoSleep()) * 100);

            int awakePercenf = 100 - deepPercenf - lightPercenf;

            mDeepSleepPercent.setText(getString(R.string.percent, deepPercenf));
            mLightSleepPercent.setText(getString(R.string.percent, lightPercenf));
            mAwakePercent.setText(getString(R.string.percent, awakePercenf));

        } else {
            mSleepBarChat.noData();
            mDeepSleepPercent.setText(getString(R.string.percent, 0));
            mLightSleepPercent.setText(getString(R.string.percent, 0));
            mAwakePercent.setText(getString(R.string.percent, 0));
        }
    }

    /**
     * The arrows change only selected* and the calendar grid; the shown day and its data change
     * only when a day is clicked.
     */
    @OnClick({R.id.details_back, R.id.details_history, R.id.month_layout, R.id.calendar_left, R.id.calendar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.details_back:
                finish();
                break;
            case R.id.details_history:
                UI.startActivity(this, SleepHistoryActivity.class);
                break;
            case R.id.month_layout:
                if (check) {
                    hiddenCalendar();
                } else {
                    showCalendar();
                }
                break;
            case R.id.calendar_left:

                // Wraps January back to December of the previous year. Going below minYear is
                // clamped to January of minYear and leaves the calendar as it was; for example,
                // January 2012 becomes month 0, then 12/2011, then is reset to 1/2012.
                selectedMonth--;
                if (selectedMonth == 0) {
                    selectedMonth = 12;
                    selectedYear--;
                    if (selectedYear < minYear) {
                        selectedMonth = 1;
                        selectedYear = minYear;
                        break;
                    }
                }

                Calendar cal = Calendar.getInstance();
                // DATE is set to 1 before YEAR and MONTH so a day such as 31 cannot roll the
                // lenient Calendar into the next month before the maximum is read.
                cal.set(Calendar.DATE, 1);
                cal.set(Calendar.YEAR, selectedYear);
                cal.set(Calendar.MONTH, selectedMonth - 1);
                int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Clamps the day to the new month's length; for example, 31 March stepping to
                // February 2023 becomes 28.
                if (selectedDay > maxDay) {
                    selectedDay = maxDay;
                }
                cal.set(Calendar.DATE, selectedDay);
                mCalendarView.update(selectedYear, selectedMonth, selectedDay);
                // After stepping back there is always a later month to return to, so the right
                // arrow is shown.
                mCalendarRight.setVisibility(View.VISIBLE);
                updateCanTitle();
                break;
            case R.id.calendar_right:
                // Wraps December to January of the next year.
                selectedMonth++;
                if (selectedMonth > 12) {
                    selectedMonth = 1;
                    selectedYear++;
                }
                // The arrow is hidden on reaching the current month, so no later month can
                // normally be reached from the UI.
                if (selectedMonth == todayMonth && selectedYear == todayYear || selectedYear > todayYear) { // 当月
                    mCalendarRight.setVisibility(View.INVISIBLE);
                }
                // A month past today's is reset to today's month and left without redrawing, as a
                // guard on top of the hidden arrow.
                if (selectedMonth > todayMonth && selectedYear == todayYear || selectedYear > todayYear) { // 当月
                    selectedMonth = todayMonth;
                    selectedYear = todayYear;
                    return;
                }
                Calendar cal1 = Calendar.getInstance();
                cal1.set(Calendar.DATE, 1);
                cal1.set(Calendar.YEAR, selectedYear);
                cal1.set(Calendar.MONTH, selectedMonth - 1);
                int maxDay1 = cal1.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (selectedDay > maxDay1) {
                    selectedDay = maxDay1;
                }
                cal1.set(Calendar.DATE, selectedDay);
                mCalendarView.update(selectedYear, selectedMonth, selectedDay);
                updateCanTitle();
                break;
        }
    }

    /**
     * Shows the popup with a slide animation that is loaded once and reused.
     */
    private void showCalendar() {
        check = true;
        monthImg.setImageResource(R.mipmap.sport_calendar_up);
        if (mShowAction == null) {
            mShowAction = AnimationUtils.loadAnimation(this, R.anim.show_canlendar);
            mShowAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Each opening starts from the shown day (my*), so any month browsing left
                    // unconfirmed by a day click is discarded.
                    selectedYear = myYear;
                    selectedMonth = myMonth;
                    selectedDay = myDay;
                    if (selectedMonth == todayMonth && selectedYear == todayYear) { // 当月
                        mCalendarRight.setVisibility(View.INVISIBLE);
                    } else {
                        mCalendarRight.setVisibility(View.VISIBLE);
                    }
                    updateCanTitle();
                    mCalendarView.update(selectedYear, selectedMonth, selectedDay);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The chart is hidden only after the popup has finished sliding in; showChat
                    // makes it visible again on close.
                    mSleepChatLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mSportLayoutView.setVisibility(View.VISIBLE);
        mSportPopup.startAnimation(mShowAction);
    }

    /**
     * Starts the hide animation, removes the popup layout from the layout when it ends, and fades
     * the chart back in at the same time.
     */
    private void hiddenCalendar() {
        check = false;
        monthImg.setImageResource(R.mipmap.sport_calendar);
        if (mHiddenAction == null) {
            mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.hidden_canlendar);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSportLayoutView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        mSportPopup.startAnimation(mHiddenAction);
        showChat();
    }

    /**
     * The 300 ms fade-in from fully transparent is created once and reused on every close.
     */
    private void showChat() {
        if (chatAnimation == null) {
            chatAnimation = new AlphaAnimation(0.0f, 1.0f);
            chatAnimation.setDuration(300L);
        }
        mSleepChatLayout.setVisibility(View.VISIBLE);
        mSleepChatLayout.startAnimation(chatAnimation);
    }

    /**
     * Uses my*, so this heading always names the shown day; months is indexed from 0, hence
     * myMonth - 1. Days 1 to 3 use their own strings, and other days append mon_unit to the
     * number.
     */
    private void updateTitle() {
        String month = months[myMonth - 1];
        String day;
        if (myDay == 1) {
            day = getString(R.string.mon_1);
        } else if (myDay == 2) {
            day = getString(R.string.mon_2);
        } else if (myDay == 3) {
            day = getString(R.string.mon_3);
        } else {
            day = myDay + getString(R.string.mon_unit);
        }
        mSleepDetailsMonth.setText(day + " " + month);
    }

    /**
     * Uses selected*, so this heading follows the month being browsed rather than the shown day.
     */
    private void updateCanTitle() {
        String month = months[selectedMonth - 1];
        mCalendarTitle.setText(month + " " + selectedYear);
    }

    /**
     * One tile of the duration grid: a title plus the hours and leftover minutes shown in it.
     */
    private class SleepInfo {
        String title;
        int hour, min;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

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

    /**
     * Returns the day's summary from TB_v3_sleep_data, or null when no rows are found, and also
     * stores it in sleepData. Every call schedules newUploadSleep 2 seconds later on a Handler
     * created on the calling thread. Utils.deleteSleep runs before the read, and for model type 1
     * DataUtil.getFileSleep runs for the day before the rows are listed.
     */
    public HomeSleepData getSleepData(DateUtil homeDate) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                newUploadSleep();
            }
        }, 2000);

        Utils.deleteSleep();
        if (UserConfig.getInstance().getModelType() == 1) {
            Log.d("testSleep", "开始计算61睡眠数据--");
            DataUtil.getFileSleep(homeDate);
        }
        List<TB_v3_sleep_data> listSleep = Utils.getSleepList(homeDate);

        if (listSleep.size() == 0) {
            return null;
        } else {
            sleepData = DataUtil.sleepDetail(listSleep);
            return sleepData;
        }
    }

    /**
     * On success the export flag for the current uid is updated through V2_sleepData_biz; failure
     * is ignored and nothing is retried here.
     */
    private RetrofitSportUtil.onWorkEndListener onWorkEndListenter = new RetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int code) {
            if (0 == code) {
                v2_sleepData_biz.updateExportFlag(UserConfig.getInstance().getNewUID());
            }
        }
    };

    private V2_sleepData_biz v2_sleepData_biz = new V2_sleepData_biz();

    /**
     * Runs DataUtil.saveSleepHistory first, then walks 20 days back from today, today included. A
     * day contributes one SleepUpSend when it has rows for this uid and device with _uploaded 0
     * and end_time below 1080. The request with code 11 is sent even when content is empty.
     */
    private void newUploadSleep() {
        DataUtil.saveSleepHistory(UserConfig.getInstance().getNewUID());

        List<SleepUpSend> content = new ArrayList<SleepUpSend>();
        DateUtil now = new DateUtil();
        String data_from = UserConfig.getInstance().getSleepDevice();
        for (int i = 0; i < 20; i++) {
            List<TB_v3_sleep_data> thisListSleep = DataSupport.where("uid=? and data_from=? and _uploaded=? and end_time<? and year=? and month=? and day=?", uid + "", data_from + "", "0", "1080", now.getYear() + "", now.getMonth() + "", now.getDay() + "").find(TB_v3_sleep_data.class);
            if (thisListSleep.size() > 0) {
                //找到了睡眠,发送
                SleepUpSend sendOne = DataUtil.getSleepUp(uid, UserConfig.getInstance().getSleepDevice(), now, false);
                if (sendOne != null) {
                    content.add(sendOne);
                }
            }
            // addDay(-1) moves the same DateUtil back one day, so each pass queries the previous
            // day.
            now.addDay(-1);
        }

        HashMap<String, Object> mHashMap = new HashMap<>();
        SleepUpNewSend s = new SleepUpNewSend();
        s.setUid(UserConfig.getInstance().getNewUID());
        s.setContent(content);
        mHashMap.put("body", s);
        new RetrofitSportUtil(onWorkEndListenter).postNetWork(11, mHashMap);
    }

    /**
     * Runs on the main thread because it redraws views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewRefresh event) {
        if (event.getType() == 40 || event.getType() == 17) {//有运动或者睡眠数据刷新
            // Events can arrive after the activity is destroyed but before onDestroy has
            // unregistered it, so destroyed activities skip the redraw.
            if (isDestroyed()) {
                return;
            }
            // Reloads my*, the day on screen, which may trigger a month download if it is still
            // missing locally.
            getHomeSleepDataLogic(new DateUtil(myYear, myMonth, myDay));
            refreshSleepBarView();
            refreshSleepInfos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering refresh events to this
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
