/*
 * Shows one day's heart-rate detail: a ten-minute chart, the average, lowest and highest values,
 * and the time spent in five ranges. A drop-down month calendar picks another day. The presenter
 * loads data for the selected date and calls back refreshView; the maximum heart rate derived from
 * the user's age is passed both to loading and to the charts. Two date sets are kept: selected*
 * follows calendar browsing, while my* holds the date whose data is shown, and opening the
 * calendar resets the first to the second.
 */
package com.galnelor.zeroner_pro.history.heartdetails.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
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
import com.galnelor.zeroner_pro.history.heartdetails.contract.HeartContract;
import com.galnelor.zeroner_pro.history.heartdetails.data.HeartDayData;
import com.galnelor.zeroner_pro.history.heartdetails.presenter.MyHeartPresenter;
import com.galnelor.zeroner_pro.history.view.Heart51Layout;
import com.galnelor.zeroner_pro.history.view.HeartChat;
import com.galnelor.zeroner_pro.history.view.HeartTotal51Chat;
import com.galnelor.zeroner_pro.history.view.HistoryCalendar;
import com.galnelor.zeroner_pro.history.view.SportPopupWindow;
import com.galnelor.zeroner_pro.homedata.data.EventGuide;
import com.galnelor.zeroner_pro.moldel.CalendarDayClickData;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.OnCalendarDayClick;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.util.WindowsUtil;
import com.galnelor.zeroner_pro.view.MyTextView;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class HeartDetailsActivity extends Activity implements HeartContract.HeartView {


	@BindView(R.id.details_back)
	LinearLayout detailsBack;
	@BindView(R.id.details_title)
	TextView detailsTitle;
	@BindView(R.id.details_month)
	TextView detailsMonth;
	@BindView(R.id.details_midden_txt1)
	MyTextView detailsMiddenTxt1;
	@BindView(R.id.details_midden_txt2)
	MyTextView detailsMiddenTxt2;
	@BindView(R.id.details_midden_txt3)
	MyTextView detailsMiddenTxt3;

	//日历控件
	@BindView(R.id.calendar_left)
	ImageView calendarLeft;
	@BindView(R.id.calendar_title)
	TextView calendarTitle;
	@BindView(R.id.calendar_right)
	ImageView calendarRight;
	@BindView(R.id.calendar_view)
	HistoryCalendar calendarView;
	@BindView(R.id.month_img)
	ImageView monthImg;
	@BindView(R.id.month_layout)
	LinearLayout monthLayout;
	@BindView(R.id.heart_51layout)
	Heart51Layout heart51layout;
	@BindView(R.id.sport_app_bar)
	AppBarLayout sportAppBar;
	@BindView(R.id.sport_popup)
	SportPopupWindow sportPopup;
	@BindView(R.id.sport_layout_view)
	LinearLayout sportLayoutView;
	@BindView(R.id.sport_chat_layout)
	LinearLayout sportChatLayout;
	@BindView(R.id.details_history)
	LinearLayout detailsHistory;
	@BindView(R.id.heart_coordinator)
	CoordinatorLayout heartCoordinator;
	@BindView(R.id.heart_chat)
	HeartChat heartChat;
	@BindView(R.id.heart_51chat)
	HeartTotal51Chat heart51chat;
	@BindView(R.id.collapsing_toolbar)
	CollapsingToolbarLayout collapsingToolbar;
	@BindView(R.id.sport_tool_bar)
	Toolbar sportToolBar;
	/**
	 * True while the calendar panel is shown; a month_layout click toggles on it.
	 */
	private boolean check;
	private String[] months;
	private int todayYear;
	private int todayMonth;
	/**
	 * selectedYear, selectedMonth and selectedDay are the calendar's browsing position, with a
	 * 1-based month; getData queries with these.
	 */
	private int selectedYear;
	private int maxHeart;//最大心率
	private int selectedMonth;
	private int selectedDay;
	/**
	 * myYear, myMonth and myDay are the date shown in the title; they take the selected values
	 * only when a day is clicked.
	 */
	private int myYear;
	private int myMonth;
	private int myDay;
	/**
	 * Set when a load is for the current month, so that the next refreshed result posts a guide
	 * event once.
	 */
	private boolean isFirst;
	private boolean isEnter;
	private Context mContext;

	private MyHeartPresenter heartPresenter;
	//日历最小的年份
	private int minYear = 2012;
	//日历最大的年份
	private int maxYear = 2050;

	Animation mShowAction;
	Animation mHiddenAction;
	long uid;
	AlphaAnimation chatAnimation;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowsUtil.setTopWindows(getWindow());
		setContentView(R.layout.heart_details_main);
		ButterKnife.bind(this);
		mContext = this;
		initData();
	}

	private void initData() {
		detailsTitle.setText(getString(R.string.heart_title));
		// uid and maxHeart must be set before the presenter is built and before getData runs.
		uid = UserConfig.getInstance().getNewUID();
		int age = NewUtil.getAge(uid);
		maxHeart = NewUtil.getMaxHeart(age);//获取最大心率
		heartPresenter = new MyHeartPresenter(mContext, uid, this);

		DateUtil dateUtil = new DateUtil();
		calendarView.setOnCalendarDayClick(mOnCalendarDayClick);
		calendarView.setRoundColor(0xffe0584a);
		calendarView.update();
		todayYear = selectedYear = dateUtil.getYear();
		todayMonth = selectedMonth = dateUtil.getMonth();
		selectedDay = dateUtil.getDay();

		myYear = todayYear;
		myMonth = todayMonth;
		myDay = selectedDay;

		months = getResources().getStringArray(R.array.months_items);
		updateTitle();
		getData();
		// Browsing starts at the current month, so there is no later month to step to.
		calendarRight.setVisibility(View.INVISIBLE);
		//上传心率数据
		heartPresenter.uploadHeart(uid);
	}

	/**
	 * 窗口焦点变化时调用
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isEnter is set on the first gain of focus and then stays set.
		if (!isEnter && hasFocus) {
			isEnter = true;

		}
	}

	private void updateTitle() {
		// months is indexed with the 1-based month, so months[0] is used for month 1. Days 1 to 3
		// use their own strings; any other day is the number followed by the unit string.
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
		detailsMonth.setText(day + " " + month);
	}

	private CalendarDayClickData calendarDayClickData = new CalendarDayClickData();

	private OnCalendarDayClick mOnCalendarDayClick = new OnCalendarDayClick() {
		@Override
		public void onDayClick(CalendarDayClickData item) {
			// A day click commits the browsed year and month together with the clicked day, then
			// reloads the data and closes the calendar.
			calendarDayClickData.set(item);
			selectedDay = item.getDay();
			myDay = selectedDay;
			myYear = selectedYear;
			myMonth = selectedMonth;
			updateTitle();
			getData();
			hiddenCalendar();
		}
	};


	private void updateCanTitle() {
		String month = months[selectedMonth - 1];
		calendarTitle.setText(month + " " + selectedYear);
	}

	@OnClick({R.id.details_back, R.id.details_history, R.id.month_layout, R.id.calendar_left, R.id.calendar_right})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.details_back://结束当前页面
				finish();
				break;
			case R.id.details_history://跳转到历史数据
				startActivity(new Intent(this, HeartHistoryActivity.class));
				break;
			case R.id.month_layout:
				if (check) {
					hiddenCalendar();
				} else {
					showCalendar();
				}
				break;
			case R.id.calendar_left://前一个月
				// Stepping back from January wraps to December of the previous year. Going below
				// minYear sets the position to January of minYear and returns without redrawing.
				--selectedMonth;
				if (selectedMonth == 0) {
					selectedMonth = 12;
					--selectedYear;
					if (selectedYear < minYear) {
						selectedMonth = 1;
						selectedYear = minYear;
						return;
					}
				}

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.YEAR, selectedYear);
				cal.set(Calendar.MONTH, selectedMonth - 1);
				// The kept day is clamped to the new month's length, so the calendar is never
				// given a day that month lacks. For example, day 31 moving into February 2023
				// becomes 28.
				int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

				if (selectedDay > maxDay) {
					selectedDay = maxDay;
				}
				cal.set(Calendar.DAY_OF_MONTH, selectedDay);
				calendarView.update(selectedYear, selectedMonth, selectedDay);
				// Any earlier month has a later one to return to, so the forward arrow is shown.
				calendarRight.setVisibility(View.VISIBLE);
				updateCanTitle();

				break;
			case R.id.calendar_right://后一个月
				++selectedMonth;
				if (selectedMonth > 12) {
					selectedMonth = 1;
					++selectedYear;
				}

				// Reaching the current month hides the forward arrow. A position past today is set
				// back to the current month and returns without redrawing.
				if (selectedMonth == todayMonth && selectedYear == todayYear) {
					calendarRight.setVisibility(View.INVISIBLE);
				}

				if (selectedMonth > todayMonth && selectedYear == todayYear || selectedYear > todayYear) {
					selectedMonth = todayMonth;
					selectedYear = todayYear;
					return;
				}

				// The same day clamp as for the backward step, applied to the month moved to.
				Calendar cal2 = Calendar.getInstance();
				cal2.set(Calendar.DAY_OF_MONTH, 1);
				cal2.set(Calendar.YEAR, selectedYear);
				cal2.set(Calendar.MONTH, selectedMonth - 1);
				int maxDay2 = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);

				if (selectedDay > maxDay2) {
					selectedDay = maxDay2;
				}
				cal2.set(Calendar.DAY_OF_MONTH, selectedDay);
				calendarView.update(selectedYear, selectedMonth, selectedDay);
				updateCanTitle();
				break;
		}
	}

	private void showCalendar() {
		check = true;
		monthImg.setImageResource(R.mipmap.sport_calendar_up);
		if (mShowAction == null) {
			// Loaded once on first use and reused for every later opening.
			mShowAction = AnimationUtils.loadAnimation(this, R.anim.show_canlendar);
			mShowAction.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// Each opening restarts browsing from the shown date, so months browsed
					// without clicking a day are dropped.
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
					// The chart area is hidden once the panel has slid in, and shown again through
					// showChat when the panel closes.
					sportChatLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		sportLayoutView.setVisibility(View.VISIBLE);
		sportPopup.startAnimation(mShowAction);
	}

	private void hiddenCalendar() {
		monthImg.setImageResource(R.mipmap.sport_calendar);
		check = false;
		if (mHiddenAction == null) {
			mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.hidden_canlendar);
			mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The panel container is hidden only after the slide-out ends, so the
					// animation stays visible while it runs.
					sportLayoutView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
		sportPopup.startAnimation(mHiddenAction);
		// The chart fades back in while the panel slides out.
		showChat();
	}

	private void showChat() {
		if (chatAnimation == null) {
			// A 300 ms fade from fully transparent to opaque, created once and reused.
			chatAnimation = new AlphaAnimation(0.0f, 1.0f);
			chatAnimation.setDuration(300);
		}
		sportChatLayout.setVisibility(View.VISIBLE);
		sportChatLayout.startAnimation(chatAnimation);
	}

	private void getData() {
		// isFirst is decided here, before each load, from the browsed month.
		if (selectedYear == todayYear && selectedMonth == todayMonth) {
			isFirst = true;
		} else {
			isFirst = false;
		}
		heartPresenter.getHeartData(uid, selectedYear, selectedMonth, selectedDay, maxHeart);
	}

	@Override
	public void refreshView(int result, HeartDayData dayData, int[] datas, boolean isResh) {
		// aveHeart holds the average, lowest and highest in slots 0, 1 and 2; datas holds the five
		// range times from the same load.
		heartChat.setData(maxHeart, dayData.getHeart());
		heart51layout.setAreaData(maxHeart);
		detailsMiddenTxt1.setText(String.valueOf(dayData.getAveHeart()[0]));
		detailsMiddenTxt2.setText(String.valueOf(dayData.getAveHeart()[1]));
		detailsMiddenTxt3.setText(String.valueOf(dayData.getAveHeart()[2]));
		heart51layout.setHeartData(datas);
		int nums = 0;
		for (int i = 0; i < datas.length; i++) {
			nums = nums + datas[i];
		}
		heart51chat.setData(datas,maxHeart);
		// The guide event goes out only for the first refreshed result of a current-month load,
		// since isFirst is cleared here.
		if (isFirst && isResh) {
			isFirst = false;
			EventBus.getDefault().post(new EventGuide(-1));
		}

	}

	@Override
	protected void onDestroy() {
		if (heartPresenter != null) {
			// The presenter is told not to show results before the view goes away.
			heartPresenter.setNoShow();
		}
		// Heart data is deleted through DataUtil each time the screen is destroyed.
		DataUtil.deleteHeart();
		super.onDestroy();
	}
}
