/*
 * Shows one day's sport summary (steps, distance, calories, a bar chart and a detail list) and
 * lets the user pick another day from a month calendar that slides in over the chart. Three sets
 * of date fields work together. selected* follow the month being browsed in the calendar, my* hold
 * the day whose data is on screen, and today* cap how far forward the calendar may go. Picking a
 * day copies the browsed month into my*, updates the title and asks MySportPresenter for that
 * day's data after a short delay. The presenter answers through refreshView, which fills the
 * views. On start the screen loads today's data and uploads stored sport data.
 */
package com.galnelor.zeroner_pro.history.sportdetails.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.history.sportdetails.adapter.SportDetailsAdapter;
import com.galnelor.zeroner_pro.history.sportdetails.contract.SportContract;
import com.galnelor.zeroner_pro.history.sportdetails.data.SportAllData;
import com.galnelor.zeroner_pro.history.sportdetails.data.SportDetailsData;
import com.galnelor.zeroner_pro.history.sportdetails.presenter.MySportPresenter;
import com.galnelor.zeroner_pro.history.view.HistoryCalendar;
import com.galnelor.zeroner_pro.history.view.SportBarChat;
import com.galnelor.zeroner_pro.history.view.SportGuideDialog;
import com.galnelor.zeroner_pro.history.view.SportPopupWindow;
import com.galnelor.zeroner_pro.moldel.CalendarDayClickData;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.OnCalendarDayClick;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.network.NewRetrofitSportUtil;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.WindowsUtil;
import com.galnelor.zeroner_pro.view.MyTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportDetailsActivity extends Activity implements SportContract.SportView {


    private Context mContext;
    @BindView(R.id.details_back)
    LinearLayout detailsBack;
    @BindView(R.id.details_title)
    TextView detailsTitle;
    @BindView(R.id.details_history)
    LinearLayout detailsHistory;
    @BindView(R.id.sport_tool_bar)
    Toolbar sportToolBar;
    @BindView(R.id.sport_bar_chat)
    SportBarChat sportBarChat;
    @BindView(R.id.sport_step_txt)
    MyTextView sportStepTxt;
    @BindView(R.id.sport_distance_txt)
    MyTextView sportDistanceTxt;
    @BindView(R.id.sport_calories_txt)
    MyTextView sportCaloriesTxt;
    @BindView(R.id.sport_distance_unit)
    TextView sportDistanceUnit;
    @BindView(R.id.sport_recycler)
    RecyclerView sportRecycler;
    @BindView(R.id.sport_coordinator)
    CoordinatorLayout sportCoordinator;
    @BindView(R.id.sport_app_bar)
    AppBarLayout sportAppBar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.calendar_left)
    ImageView calendarLeft;
    @BindView(R.id.calendar_title)
    TextView calendarTitle;
    @BindView(R.id.calendar_right)
    ImageView calendarRight;
    @BindView(R.id.calendar_view)
    HistoryCalendar calendarView;
    @BindView(R.id.sport_layout_view)
    LinearLayout sportLayoutView;
    @BindView(R.id.sport_popup)
    SportPopupWindow sportPopup;
    @BindView(R.id.sport_chat_layout)
    LinearLayout sportChatLayout;
    @BindView(R.id.sport_details_month)
    TextView sportDetailsMonth;


    private SportDetailsAdapter detailsAdapter;

    /**
     * Earliest year the calendar can go back to; moving left past its January is refused.
     */
    private int minYear = 2012;
    private int todayYear, todayMonth;
    private int selectedYear, selectedMonth, selectedDay;
    private int myYear, myMonth, myDay;
    /**
     * True while the calendar popup is shown; the month header uses it to choose between showing
     * and hiding.
     */
    private boolean check;

    private DecimalFormat decimalFormat;

    private MySportPresenter sportPresenter;

    Animation mShowAction;
    Animation mHiddenAction;
    AlphaAnimation chatAnimation;
    @BindView(R.id.month_layout)
    LinearLayout monthLayout;
    @BindView(R.id.month_img)
    ImageView monthImg;

    private CalendarDayClickData calendarDayClickData = new CalendarDayClickData();

    public String TAG = "SportDetailsActivity";
    private long uid;
    private Handler mHandler;

    private int mUnit;

    private String[] months;

    private NewRetrofitSportUtil sportUtil;
    private List<SportDetailsData> detailsDatas;
    private String guideStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowsUtil.setTopWindows(getWindow());
        setContentView(R.layout.sport_details_main);
        ButterKnife.bind(this);
        mContext = this;
        initData();
    }

    private void initData() {
        mHandler = new Handler();
        detailsTitle.setText(getString(R.string.sport_title));
        uid = UserConfig.getInstance().getNewUID();
        mUnit = UserConfig.getInstance().getProfileUnit();
        decimalFormat = new DecimalFormat("0.00");
        // The presenter reports back through this activity's refreshView.
        sportPresenter = new MySportPresenter(mContext, this, uid);

        detailsDatas = new ArrayList<>();

        calendarView.setOnCalendarDayClick(mOnCalendarDayClick);
        calendarView.setRoundColor(0xff1374d4);

        // The adapter is given detailsDatas itself; refreshUI refills that same list rather than
        // replacing it.
        detailsAdapter = new SportDetailsAdapter(this, detailsDatas);
        sportRecycler.setLayoutManager(new LinearLayoutManager(this));
        sportRecycler.setAdapter(detailsAdapter);

        DateUtil mDateUtil = new DateUtil();

        // The browsed and displayed dates both start at today.
        todayYear = selectedYear = mDateUtil.getYear();
        todayMonth = selectedMonth = mDateUtil.getMonth();
        selectedDay = mDateUtil.getDay();

        myYear = todayYear;
        myMonth = todayMonth;
        myDay = selectedDay;

        months = getResources().getStringArray(R.array.months_items);
        // updateTitle must run before showGuideDialog, which reads the guideStr it sets.
        updateTitle();
        getDatas();

        // The right arrow starts hidden because the calendar cannot move past the current month.
        calendarRight.setVisibility(View.INVISIBLE);
        upLoadSport();

        showGuideDialog();
    }

    private void showGuideDialog() {
        // Shown only when the guide type setting is 2.
        if (UserConfig.getInstance().getGuideType() == 2) {
            SportGuideDialog guideDialog = new SportGuideDialog(mContext, guideStr);
            guideDialog.show();
        }
    }

    @OnClick({R.id.calendar_left, R.id.calendar_right, R.id.month_layout, R.id.details_back, R.id.details_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.details_back:
                finish();
                break;
            case R.id.details_history:
                startActivity(new Intent(this, SportHistoryActivity.class));
                break;
            case R.id.calendar_left:
                // Moves the browsed month back, wrapping January to December of the previous year.
                // Example: January 2012 becomes December 2011, which is below minYear, so it is
                // reset to January 2012 and the method returns without redrawing.
                selectedMonth--;
                if (selectedMonth == 0) {
                    selectedMonth = 12;
                    selectedYear--;
                    if (selectedYear < minYear) {
                        selectedMonth = 1;
                        selectedYear = minYear;
                        return;
                    }
                }
                Calendar cal1 = Calendar.getInstance();
                // The day is set to 1 before the year and month change, so a current day such as
                // the 31st cannot roll the calendar into the next month when the target month is
                // shorter. Calendar.MONTH is zero-based, hence selectedMonth - 1.
                cal1.set(Calendar.DAY_OF_MONTH, 1);
                cal1.set(Calendar.YEAR, selectedYear);
                cal1.set(Calendar.MONTH, selectedMonth - 1);
                int maxDay1 = cal1.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Clamps the kept day to the new month's length; for example, 31 becomes 30 when
                // moving to April.
                if (selectedDay > maxDay1) {
                    selectedDay = maxDay1;
                }
                cal1.set(Calendar.DAY_OF_MONTH, selectedDay);
                calendarView.update(selectedYear, selectedMonth, selectedDay);
                // Any move back leaves a later month to return to, so the right arrow is shown.
                calendarRight.setVisibility(View.VISIBLE);
                updateCanTitle();
                break;
            case R.id.calendar_right:
                selectedMonth++;
                if (selectedMonth > 12) {
                    selectedMonth = 1;
                    selectedYear++;
                }
                // Reaching the current month hides the right arrow.
                if (selectedMonth == todayMonth && selectedYear == todayYear) {
                    calendarRight.setVisibility(View.INVISIBLE);
                }
                // A move beyond today's month is undone, and nothing is redrawn.
                if (selectedMonth > todayMonth && selectedYear == todayYear || (selectedYear > todayYear)) {
                    selectedMonth = todayMonth;
                    selectedYear = todayYear;
                    return;
                }
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.YEAR, selectedYear);
                cal.set(Calendar.MONTH, selectedMonth - 1);
                int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Same day clamp as for the left arrow.
                if (selectedDay > maxDay) {
                    selectedDay = maxDay;
                }
                cal.set(Calendar.DAY_OF_MONTH, selectedDay);
                calendarView.update(selectedYear, selectedMonth, selectedDay);
                updateCanTitle();
                break;
            case R.id.month_layout:
                if (check) {
                    hiddenCalendar();
                } else {
                    showCalendar();
                }
                break;
        }
    }

    private void updateTitle() {
        // months is indexed from 0, so month 1 maps to the first entry.
        String month = months[myMonth - 1];
        String day;
        // Days 1 to 3 use their own strings; any other day is the number followed by the mon_unit
        // string.
        if (myDay == 1) {
            day = mContext.getString(R.string.mon_1);
        } else if (myDay == 2) {
            day = mContext.getString(R.string.mon_2);
        } else if (myDay == 3) {
            day = mContext.getString(R.string.mon_3);
        } else {
            day = myDay + mContext.getString(R.string.mon_unit);
        }

        sportDetailsMonth.setText(day + " " + month);

        // Kept for the guide dialog, which shows the same text.
        guideStr = day + " " + month;
    }

    private void updateCanTitle() {
        String month = months[selectedMonth - 1];
        calendarTitle.setText(month + " " + selectedYear);
    }

    private OnCalendarDayClick mOnCalendarDayClick = new OnCalendarDayClick() {
        @Override
        public void onDayClick(CalendarDayClickData item) {
            calendarDayClickData.set(item);
            // The clicked day is combined with the browsed selectedYear and selectedMonth to
            // become the displayed date; getDatas then reads the selected fields, which now match
            // it.
            selectedDay = item.getDay();
            myDay = selectedDay;
            myYear = selectedYear;
            myMonth = selectedMonth;
            updateTitle();
            getDatas();
            hiddenCalendar();
        }
    };

    private void showCalendar() {
        check = true;
        monthImg.setImageResource(R.mipmap.sport_calendar_up);
        // The animation and its listener are created on first opening and reused afterwards.
        if (mShowAction == null) {
            mShowAction = AnimationUtils.loadAnimation(this, R.anim.show_canlendar);
            mShowAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Each opening discards earlier browsing. The calendar restarts at the
                    // displayed day, with the right arrow shown only if that month is not the
                    // current one.
                    selectedYear = myYear;
                    selectedMonth = myMonth;
                    selectedDay = myDay;
                    if (selectedMonth == todayMonth && selectedYear == todayYear) {
                        calendarRight.setVisibility(View.INVISIBLE);
                    } else {
                        calendarRight.setVisibility(View.VISIBLE);
                    }
                    updateCanTitle();
                    calendarView.update(selectedYear, selectedMonth, selectedDay);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The chart is hidden only after the popup has slid in, so it stays visible
                    // during the animation.
                    sportChatLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Made visible before the animation starts; hiddenCalendar sets it back to GONE when its
        // own animation ends.
        sportLayoutView.setVisibility(View.VISIBLE);
        sportPopup.startAnimation(mShowAction);
    }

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
                    sportLayoutView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        sportPopup.startAnimation(mHiddenAction);
        // The chart fades back in while the popup slides away.
        showChat();
    }

    private void showChat() {
        if (chatAnimation == null) {
            // Fades from transparent to opaque over 300 ms; created once.
            chatAnimation = new AlphaAnimation(0, 1);
            chatAnimation.setDuration(300);
        }
        sportChatLayout.setVisibility(View.VISIBLE);
        sportChatLayout.startAnimation(chatAnimation);
    }

    @Override
    protected void onDestroy() {
        if (sportPresenter != null) {
            sportPresenter.setNoShow();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void refreshUI(SportAllData allData) {
        sportBarChat.setChatData(allData.getCaloreis());
        sportStepTxt.setText(allData.getSteps() + "");
        // Unit setting 2 shows miles converted by NewUtil.meterToMile. Any other value shows the
        // distance as given, with the default unit string. Both use two decimals; for example, 1.5
        // shows as 1.50.
        if (mUnit == 2) {
            sportDistanceUnit.setText(mContext.getString(R.string.distance_unit_mi));
            double mi = NewUtil.meterToMile(allData.getDistance());
            sportDistanceTxt.setText(decimalFormat.format(mi));
        } else {
            sportDistanceUnit.setText(mContext.getString(R.string.distance_unit));
            sportDistanceTxt.setText(decimalFormat.format(allData.getDistance()));
        }
        sportCaloriesTxt.setText(allData.getCalorie() + "");

        // Clears and refills the list the adapter was built with, then tells it the whole set
        // changed.
        detailsDatas.clear();
        detailsDatas.addAll(allData.getDetailsDatas());
        detailsAdapter.notifyDataSetChanged();

    }

    private void getDatas() {
        // Runs 400 ms later on the handler made in onCreate, reading selectedYear, selectedMonth
        // and selectedDay as they are at that time, not when it was posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The date string passed is for day 1 of the selected month, alongside the actual
                // selected day.
                DateUtil dateUtil = new DateUtil(selectedYear, selectedMonth, 1);
                sportPresenter.getSportData(uid, selectedYear, selectedMonth, selectedDay, dateUtil.getSyyyyMMddDate());
            }
        }, 400);
    }

    private void upLoadSport() {
        sportPresenter.uploadSport(uid);
    }


    @Override
    public void refreshView(int result, SportAllData allData) {
        // The result code is not checked; every response redraws the views.
        refreshUI(allData);
    }
}
