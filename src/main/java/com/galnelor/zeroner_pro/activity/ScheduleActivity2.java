/*
 * Shows a Bluetooth device's alarms, or the schedules for one chosen day, in a swipe-to-delete
 * list beneath a calendar header, and opens the add and edit screens for them. onCreate registers
 * an EventBus subscriber, a queue-result callback on the ScheduleManager singleton and a local
 * broadcast receiver, then runs initData, initView and initEvent in that order. Each add or edit
 * goes through process(), which starts AddClockActivity or AddScheduleActivity2 for a result. The
 * record being edited travels through static ScheduleUtil fields rather than intent data, and
 * onActivityResult passes those fields to the manager. now_state decides which of the two adapters
 * and backing lists the list, its clicks and its swipe menu act on.
 */
package com.galnelor.zeroner_pro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dinuscxj.refresh.IDragDistanceConverter;
import com.dinuscxj.refresh.IRefreshStatus;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_Alarmstatue;
import com.galnelor.zeroner_pro.SQLiteTable.TB_schedulestatue;
import com.galnelor.zeroner_pro.adapter.CommonAdapter;
import com.galnelor.zeroner_pro.adapter.ViewHolder;
import com.galnelor.zeroner_pro.biz.V3_scheduleData_biz.V3_scheduleData_biz;
import com.galnelor.zeroner_pro.common.UI;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.manager.ScheduleManager;
import com.galnelor.zeroner_pro.manager.ScheduleWriteQueueManager;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.ScheduleEvent;
import com.galnelor.zeroner_pro.util.BluetoothUtil;
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.util.ScheduleUtil;
import com.galnelor.zeroner_pro.util.Util;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.util.WindowsUtil;
import com.galnelor.zeroner_pro.widgets.Calendar.Model.Month;
import com.galnelor.zeroner_pro.widgets.Calendar.Model.MonthDay;
import com.galnelor.zeroner_pro.widgets.Calendar.View.ZCalenderView;
import com.galnelor.zeroner_pro.widgets.SwitchItme;
import com.galnelor.zeroner_pro.widgets.Toast;
import com.galnelor.zeroner_pro.widgets.dialog.ScheduleAlarmDlg;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenu;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenuCreator;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenuItem;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenuLayout;
import com.galnelor.zeroner_pro.widgets.iosStyle.SwipeMenuListView;
import com.galnelor.zeroner_pro.zg.ZGBaseUtils;
import com.library.KLog;
import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleActivity2 extends BaseActivity2 implements View.OnClickListener {
    @BindView(R.id.listView_swipeMenu)
    SwipeMenuListView mListViewSwipeMenu;
    @BindView(R.id.add_btn)
    TextView mAddBtn;
    private SimpleHead mHead;
    private View mHeader;
    ImageView controlCalendarIv;
    LinearLayout cotrolCalendarLL;

    /**
     * Mode values held in now_state. checkBeforeAddOrEdit also gets one as setType and tests only
     * for STATE_CLOCK, so any other value takes the schedule path.
     */
    private static int STATE_CLOCK = 0;
    private static int STATE_SCHEDULE = 1;
    /**
     * Stays -1 until initView sets STATE_CLOCK, which happens before initSwipeMenuList picks the
     * first adapter.
     */
    private int now_state = -1;

    /**
     * TO_ADD and TO_EDIT go out as the KEY_ADD_OR_EDIT extra. STEP_* values are the inputs to
     * process(). REQUEST_* values are the request codes that onActivityResult matches to choose
     * add, edit or delete handling.
     */
    public static int
            TO_ADD = 2,
            TO_EDIT = 3,
            STEP_CLOCK_ADD = 4,
            STEP_CLOCK_EDIT = 5,
            STEP_SCHEDULE_ADD = 6,
            STEP_SCHEDULE_EDIT = 7,
            REQUEST_ADD_CLOCK = 292,
            REQUEST_EDIT_CLOCK = 293,
            REQUEST_ADD_SCH = 294,
            REQUEST_EDIT_SCH = 295;
    /**
     * Extra keys put on the intents that start AddClockActivity and AddScheduleActivity2.
     */
    public static String
            KEY_ADD_OR_EDIT = "add_or_edit",
            KEY_REPEAT = "repeat",
            KEY_CLOCK_ID = "clock_id",
            KEY_SCH_YEAR = "year",
            KEY_SCH_MONTH = "month",
            KEY_SCH_DAY = "day";

    /**
     * These views live inside the inflated list header and are looked up by initSwipeMenuList, not
     * bound by ButterKnife. They are null until initView has run, which is why initEvent runs
     * after it.
     */
    TextView mClock, mSchedule, mTimeTv;
    ZCalenderView mCalendarView;
    @BindView(R.id.simple_refresh)
    RecyclerRefreshLayout mSimpleRefresh;

    /**
     * Time captured once in onCreate. It sets the first title, the first date label and the
     * default selected day.
     */
    private Calendar mTodayCal;

    private ScheduleManager mScheduleManager = null;
    /**
     * Both lists are the adapters' backing lists. After the adapters exist they must be changed in
     * place (clear/addAll/remove), because a new list object would not be seen by the adapter.
     */
    private List<TB_Alarmstatue> mAlarmstatues = new ArrayList<>();
    private List<TB_schedulestatue> mSchedules = new ArrayList<>();

    /**
     * The selected calendar day with a 1-based month, e.g. 5 March gives 2024-style year, 3, 5.
     * Every schedule query, add check and new-schedule default reads these three fields.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * Indexed directly by a minute value in both adapters and by an hour value in scheduleAdapter.
     * Any value past the array's length would throw.
     */
    private String[] mMinArr;
    /**
     * mMonthArr is indexed by the 0-based month for the title. mMonthArrSimple is indexed by month
     * minus one for the western date label.
     */
    private String[] mMonthArr, mMonthArrSimple;
    private CommonAdapter<TB_Alarmstatue> alarmAdapter = null;
    private CommonAdapter<TB_schedulestatue> scheduleAdapter = null;

    private boolean isMenuOpen = false;
    private TextView mHeaderTv;
    /**
     * Singleton whose current receiver is registered with LocalBroadcastManager under mFilter. The
     * state-0 branch of the queue callback swaps that receiver for a fresh one.
     */
    private V3_scheduleData_biz mV3ScheduleData;
    private V3_scheduleData_biz.ScheduleDataReceiver receiver;
    private IntentFilter mFilter;

    /**
     * Created only when SuperBleSDK.isZG reports false in initView. They stay null otherwise.
     */
    private ScheduleAlarmDlg readDeviceInfoDlg,  exceptioneDlg,  changeDeviceDlg;
    /**
     * True only while the change-device dialog is up. While it is set, every queue result just
     * closes that dialog and, on failure, shows a toast instead of the read-info or exception
     * dialogs.
     */
    private boolean isChangeDevice = false;
    /**
     * Result codes, as the log text shows, are 0 success, 1 write failure, 2 Bluetooth
     * disconnected and 3 receive timeout. A state of 4 routes the message to the read-device-info
     * dialog, and other states to the exception dialog. With result 2, state 1 and state 0 mean a
     * lost or regained connection.
     */
    private ScheduleWriteQueueManager.QueueManagerResult mQueueManagerResult = new ScheduleWriteQueueManager.QueueManagerResult() {
        @Override
        public void onResult(int result, int state) {
            LogUtil.d(TAG, "QueueManagerResult");
            // The flag is set true in onCreate and false in onDestroy. Results that arrive while
            // this screen is not running are therefore ignored.
            if (ZeronerApplication.isRunScheduleActivity) {
                // Result 2 is the only code with separate disconnect (state 1) and reconnect
                // (state 0) handling. All other codes only show or dismiss dialogs.
                if (2 == result) {
                    LogUtil.d(TAG, "QueueManagerResult 蓝牙断开");
                    if (isChangeDevice) {
                        hideChangeDeviceDlg();
                        Toast.makeText(ScheduleActivity2.this, R.string.schedule_msg_bluetooth_break, 0).show();
                    } else {
                        if (state == 4) {
                            LogUtil.d(TAG, "ReadDeviceInfoDlg");
                            showReadDeviceInfoDlg(getString(R.string.schedule_msg_bluetooth_break), false);
                        } else if (state == 1) {
                            LogUtil.d(TAG, "蓝牙断开");
                            // On disconnect both lists are emptied and both adapters notified, so
                            // neither tab keeps showing device data while offline.
                            mSchedules.clear();
                            mAlarmstatues.clear();
                            scheduleAdapter.notifyDataSetChanged();
                            alarmAdapter.notifyDataSetChanged();
                            // The manager's receiver is released only when
                            // getScheduleDataReceiver() returns true, and created below only when
                            // it returns false. This keeps the two calls paired.
                            if (mScheduleManager.getScheduleDataReceiver()) {
                                mScheduleManager.relaseScheduleDataReceiver();
                            }
                            Toast.makeText(ScheduleActivity2.this, R.string.schedule_msg_no_connect, 0).show();
                        } else if (state == 0) {
                            LogUtil.d(TAG, "蓝牙连接");
                            updateSchList();
                            updateAlarmList();
                            if (!mScheduleManager.getScheduleDataReceiver()) {
                                mScheduleManager.newScheduleDataReceiver();
                            }

                            // The old receiver is unregistered before the current one is fetched
                            // and registered. Without this, a receiver could stay registered after
                            // being replaced. The null check skips registration when the biz
                            // object holds none.
                            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
                            receiver = mV3ScheduleData.getmScheduleDataReceiver();
                            if (receiver != null) {
                                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, mFilter);
                            }
                        } else {
                            LogUtil.d(TAG, "ExceptionDlg");
                            showExceptionDlg(getString(R.string.schedule_msg_bluetooth_break), false);
                        }
                    }
                } else if (3 == result) {
                    LogUtil.d(TAG, "QueueManagerResult 接收超时");
                    if (isChangeDevice) {
                        hideChangeDeviceDlg();
                        Toast.makeText(ScheduleActivity2.this, R.string.schedule_msg_bluetooth_outtime1, 0).show();
                    } else {
                        if (state == 4) {
                            LogUtil.d(TAG, "ReadDeviceInfoDlg");
                            showReadDeviceInfoDlg(getString(R.string.schedule_msg_bluetooth_outtime2), false);
                        } else {
                            LogUtil.d(TAG, "ExceptionDlg");
                            showExceptionDlg(getString(R.string.schedule_msg_bluetooth_outtime2), false);
                        }
                    }
                } else if (1 == result) {
                    LogUtil.d(TAG, "QueueManagerResult 失败");
                    if (isChangeDevice) {
                        hideChangeDeviceDlg();
                        Toast.makeText(ScheduleActivity2.this, R.string.schedule_msg_bluetooth_write_fail, 0).show();
                    } else {
                        if (state == 4) {
                            LogUtil.d(TAG, "ReadDeviceInfoDlg");
                            showReadDeviceInfoDlg(getString(R.string.schedule_msg_bluetooth_write_fail) + "     ", false);
                        } else {
                            LogUtil.d(TAG, "ExceptionDlg");
                            showExceptionDlg(getString(R.string.schedule_msg_bluetooth_write_fail) +  "     ", false);
                        }
                    }
                } else if (result == 0) {
                    LogUtil.d(TAG, "QueueManagerResult 成功");
                    if (isChangeDevice) {
                        hideChangeDeviceDlg();
                        // After a successful change-device sync, the manager is told the change
                        // has been handled.
                        mScheduleManager.updateIsChangeDevice();
                    } else {
                        if (state == 4) {
                            LogUtil.d(TAG, "ReadDeviceInfoDlg");
                            dismissReadDeviceInfoDlg();
                            loadCheckUpdateDlg();
                        } else {
                            LogUtil.d(TAG, "ExceptionDlg");
                            dismissExceptionDlg();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule2);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mTodayCal = Calendar.getInstance();
        mTodayCal.setTimeInMillis(System.currentTimeMillis());// 今天
        mMonthArr = getResources().getStringArray(R.array.months_items_complete);
        mMonthArrSimple = getArray(R.array.months_items);

        mScheduleManager = ScheduleManager.getInstance();
        mScheduleManager.setQueueManagerResult(mQueueManagerResult);
        mScheduleManager.readDeviceInfoFromTB();
        if (BluetoothUtil.isConnected()) {
            mScheduleManager.newScheduleDataReceiver();
        }

        // The application's intent filter gets one more action before the receiver is registered
        // with it.
        mFilter = ZeronerApplication.getIntentFilter();
        mFilter.addAction("com.kunekt.healthy.ACTION_CONNECT_TIMEOUT");
        mV3ScheduleData = V3_scheduleData_biz.getInstance(getApplicationContext());
        mV3ScheduleData.newScheduleDataReceiver();
        receiver = mV3ScheduleData.getmScheduleDataReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, mFilter);
        ZeronerApplication.isRunScheduleActivity = true;

        initData();
        initView();
        initEvent();
    }

    /**
     * Replaces the mAlarmstatues list object. This is only valid before initView builds
     * alarmAdapter around it; later refreshes use updateAlarmList instead.
     */
    private void initData() {
        mAlarmstatues = mScheduleManager.getAllAlarmData();
        mMinArr = getArray(R.array.min_has_zero);

        mScheduleManager.deleteScheduleBefore();
    }

    private void initEvent() {
        // Collapsing the month calendar resets the toggle icon to the "open" image.
        mCalendarView.setMonthCalendarDismissListener(new ZCalenderView.MonthCalendarDismissListener() {
            @Override
            public void whenMonthCalendarDismiss(View view) {
                controlCalendarIv.setImageResource(R.mipmap.open_calendar3x);
            }
        });

        // month.getMonth() and monthDay.getmMonth() are 0-based, so 1 is added before storing.
        // Example: picking 5 March gives getmMonth()=2, selectedMonth=3, and the western label
        // uses mMonthArrSimple[2]. The schedule list is reloaded even in clock mode, so switching
        // tabs shows the picked day.
        mCalendarView.setOnDateSelectListener(new ZCalenderView.OnDateSelectListener() {
            @Override
            public void onDateSelect(View view, Month month, int selectIndex) {
                setTitleText(mMonthArr[month.getMonth()]);
                MonthDay monthDay = month.getMonthDay(selectIndex);
                String year = String.valueOf(monthDay.getmYear());
                String mMonth = String.valueOf(monthDay.getmMonth() + 1);
                String day = String.valueOf(monthDay.getmDay());
                selectedYear = monthDay.getmYear();
                selectedMonth = monthDay.getmMonth() + 1;
                selectedDay = monthDay.getmDay();
                updateSchList();
                KLog.e(TAG,  year + "/" + mMonth + "/" + day);
                if (Utils.shouldUseY_M_D()) {
                    mTimeTv.setText(getString(R.string.time, year, mMonth, day));
                } else {
                    mTimeTv.setText(getString(R.string.time_west, mMonthArrSimple[Integer.parseInt(mMonth) - 1], day, year));
                }
            }
        });

        // A pull gesture opens the month pager, hides the week row and ends the refresh at once.
        // It is used only as a calendar-expand gesture.
        mSimpleRefresh.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCalendarView.setViewPagerVisible(true);
                mCalendarView.setWeekViewVisible(false);
                mSimpleRefresh.setRefreshing(false);
                controlCalendarIv.setImageResource(R.mipmap.close_calendar3x);
            }
        });

        // Each row's menu has one item (delete, index 0). Alarms are deleted by Ac_Idx and dropped
        // from the local list without reloading. Schedules are first put in
        // ScheduleUtil.tbScheduleStatue with a fresh UID, then passed to deleteSchedule.
        mListViewSwipeMenu.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        if (now_state == STATE_CLOCK) {
                            TB_Alarmstatue alarm = mAlarmstatues.get(position);
                            mScheduleManager.deleteAlarm(alarm.getAc_Idx());
                            KLog.e(TAG,  "delete_alarm-->" + alarm.getAc_Idx());
                            mAlarmstatues.remove(alarm);
                            alarmAdapter.notifyDataSetChanged();
                        } else {
                            TB_schedulestatue schedule = mSchedules.get(position);
                            ScheduleUtil.tbScheduleStatue = schedule;
                            ScheduleUtil.tbScheduleStatue.setUID(String.valueOf(UserConfig.getInstance().getNewUID()));
                            mScheduleManager.deleteSchedule(ScheduleUtil.tbScheduleStatue);
                            mSchedules.remove(schedule);
                            scheduleAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });

        // The header counts as a list position, so the header count is subtracted. With one
        // header, position 1 maps to index 0, and a click on the header (index -1) does nothing.
        // The row's values are packed into ScheduleUtil for the edit screen and for
        // onActivityResult.
        mListViewSwipeMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - mListViewSwipeMenu.getHeaderViewsCount();
                if (index >= 0) {
                    if (now_state == STATE_CLOCK) {
                        TB_Alarmstatue item = mAlarmstatues.get(index);
                        ScheduleUtil.packAlarmData(item.getAc_Idx(), (byte) item.getAc_Conf(), item.getAc_Hour(), item.getAc_Minute(), item.getAc_String(), "",
                                item.getOpenState() == 1,item.getZg_mode(),item.getZg_number());
                        process(STEP_CLOCK_EDIT);
                    } else {
                        TB_schedulestatue schedulestatue = mSchedules.get(index);
                        ScheduleUtil.packScheduleData(schedulestatue.getId(), schedulestatue.getYear(),
                                schedulestatue.getMonth(), schedulestatue.getDay(),
                                schedulestatue.getHour(), schedulestatue.getMinute(),
                                schedulestatue.getText(), "",
                                schedulestatue.getZg_mode(), schedulestatue.getZg_number());
                        process(STEP_SCHEDULE_EDIT);
                    }
                }
            }
        });

        mListViewSwipeMenu.setOnMenuStateChangeListener(new SwipeMenuLayout.OnMenuStateChangeListener() {
            @Override
            public void onMenuStateChange(boolean isMenuOn) {
                isMenuOpen = isMenuOn;
            }
        });

        mClock.setOnClickListener(this);
        mSchedule.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);

        cotrolCalendarLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCalendarState();
            }
        });
    }

    /**
     * The month pager and week row are toggled together. The icon shows "close" while the month
     * pager is visible and "open" while it is hidden.
     */
    private void changeCalendarState(){
        mCalendarView.changeViewPagerVisible();
        mCalendarView.changeWeekViewVisible();
        mCalendarView.resetWeekView();
        if (mCalendarView.isViewPagerVisible()) {
            controlCalendarIv.setImageResource(R.mipmap.close_calendar3x);
        } else {
            controlCalendarIv.setImageResource(R.mipmap.open_calendar3x);
        }
    }

    /**
     * Clock mode is the starting mode, so the right-hand icon, which opens ScheduleInfosActivity,
     * starts hidden. The schedule tab shows it.
     */
    private void initView() {
        setLeftBackTo();
        setTitleText(mMonthArr[mTodayCal.get(Calendar.MONTH)]);
        setRightImag(R.mipmap.group_3x, new ActionOnclickListener() {
            @Override
            public void onclick() {
                UI.startActivity(ScheduleActivity2.this, ScheduleInfosActivity.class);
            }
        });
        setRightVisible(false);
        mAddBtn.setSelected(true);
        now_state = STATE_CLOCK;
        initSwipeMenuList();
        String year = String.valueOf(mTodayCal.get(Calendar.YEAR));
        String month = String.valueOf(mTodayCal.get(Calendar.MONTH) + 1);
        String day = String.valueOf(mTodayCal.get(Calendar.DAY_OF_MONTH));
        if (Utils.shouldUseY_M_D()) {
            mTimeTv.setText(getString(R.string.time, year, month, day));
        } else {
            mTimeTv.setText(getString(R.string.time_west, mMonthArrSimple[Integer.parseInt(month) - 1], day, year));
        }
        mClock.setSelected(true);
        mSchedule.setSelected(false);

        mClock.setCompoundDrawablePadding(Util.dip2px(this, 10));
        mSchedule.setCompoundDrawablePadding(Util.dip2px(this, 10));

        // The refresh header moves 30% of the finger's travel; a 100 px drag moves it 30 px.
        mSimpleRefresh.setDragDistanceConverter(new IDragDistanceConverter() {
            @Override
            public float convert(float scrollDistance, float refreshDistance) {
                return scrollDistance * 0.3f;
            }
        });

        mSimpleRefresh.setEnabled(false);
        mHead = new SimpleHead(this);
        mHead.setWidth(WindowsUtil.getScreenWidth(this));
        mHead.setHeight(Util.dip2px(this, 200));
        mHead.setBackgroundColor(getResources().getColor(R.color.device_set_acitvites_bg));


        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        mSimpleRefresh.setRefreshView(mHead, layoutParams);

        mSimpleRefresh.setRefreshStyle(RecyclerRefreshLayout.RefreshStyle.NORMAL);
        mSimpleRefresh.setAnimateToRefreshDuration(30);
        mSimpleRefresh.setRefreshTargetOffset(Util.dip2px(this, 20));

        // Non-ZG devices get a limit of 4 settable items and the three status dialogs, followed by
        // a check for a changed band or stale device data. ZG devices skip all of this.
        if(!SuperBleSDK.isZG(this)){
            V3_scheduleData_biz.getInstance(this).setMaxSetableNum(4);
            initReadDeviceInfoDlg();
            initExceptioneDlg();
            initChangeDeviceDlg();
            loadCheckUpdateDlg();//检查手环是否切换
        }
        // When the manager reports a changed band and a link is up, alarms and schedules are
        // pushed once through ZGBaseUtils, and the change is then marked as handled.
        if (mScheduleManager.isChangeDeviceSchedule(true) && BluetoothUtil.isConnected()){//更换了手环，同步一次
            KLog.e("更换手环 同步一次闹钟日程");
            ZGBaseUtils.updateAlarmAndSchedule(this);
            mScheduleManager.updateIsChangeDevice();
        }
    }

    /**
     * The header is added before setAdapter is called, as older ListView versions require. It
     * stays in place when onClick later swaps adapters.
     */
    private void initSwipeMenuList() {

        mHeader = View.inflate(this, R.layout.schedule_head_layout, null);
        mCalendarView = (ZCalenderView) mHeader.findViewById(R.id.calendar_view);
        mTimeTv = (TextView) mHeader.findViewById(R.id.time_tv);
        mClock = (TextView) mHeader.findViewById(R.id.clock);
        mSchedule = (TextView) mHeader.findViewById(R.id.schedule);

        controlCalendarIv = (ImageView) mHeader.findViewById(R.id.control_calendar_iv);
        cotrolCalendarLL = (LinearLayout) mHeader.findViewById(R.id.control_calendar_ll);

        mListViewSwipeMenu.addHeaderView(mHeader);

        //creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF0, 0x41, 0x42)));
                // set item width
                deleteItem.setWidth(Utils.dip2px(ScheduleActivity2.this, 90));
                // set item title
                deleteItem.setTitle(getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(17);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // 设置创建器
        mListViewSwipeMenu.setMenuCreator(creator);

        // The title shows an unpadded hour with a minute taken from mMinArr, and the repeat text
        // comes from Ac_Conf as a byte. Flipping the switch sends the whole alarm back through
        // editAlarm with the new on/off value, then updates the row's item so rebinding shows the
        // same state without a reload.
        alarmAdapter = new CommonAdapter<TB_Alarmstatue>(this, mAlarmstatues, R.layout.push_main_app_item_layout) {
            @Override
            public void convert(ViewHolder helper, int position, final TB_Alarmstatue item) {
                SwitchItme switchItem = (SwitchItme) helper.getConvertView().findViewById(R.id.swtich_item);
                switchItem.setCotentVisible(true);
                switchItem.setContent(Utils.getRepeatString(ScheduleActivity2.this, (byte) item.getAc_Conf()));
                switchItem.setTitle(getString(R.string.time_hh_mm, String.valueOf(item.getAc_Hour()), mMinArr[item.getAc_Minute()]));
                switchItem.setOn(item.getOpenState() == 1);
                switchItem.setTitleSize(40);
                switchItem.setTitleFont(ZeronerApplication.dincond_bold_font);
                switchItem.setOnSwitchChangedListener(new SwitchItme.OnSwitchChangedListener() {
                    @Override
                    public void onSwitchChanged(boolean isOn) {
                        mScheduleManager.editAlarm(item.getAc_Idx(), item.getAc_Conf(), item.getAc_Hour(),
                                item.getAc_Minute(), item.getAc_String(), "", isOn,item.getZg_mode(),item.getZg_number());
                        item.setOpenState(isOn ? 1 : 0);
                    }
                });
            }
        };

        // Both hour and minute go through mMinArr here, unlike the alarm title, which shows the
        // raw hour.
        scheduleAdapter = new CommonAdapter<TB_schedulestatue>(this, mSchedules, R.layout.schedule_item_layout) {
            @Override
            public void convert(ViewHolder helper, int position, final TB_schedulestatue item) {
                TextView time_view = (TextView) helper.getConvertView().findViewById(R.id.left_tv);
                TextView title = (TextView) helper.getConvertView().findViewById(R.id.title);

                time_view.setTypeface(ZeronerApplication.dincond_bold_font);
                time_view.setText(getString(R.string.time_hh_mm, mMinArr[item.getHour()], mMinArr[item.getMinute()]));
                title.setText(item.getText());
            }
        };
        // Today is the selected day until the calendar reports a pick, so the first schedule load
        // is for today.
        selectedYear = mTodayCal.get(Calendar.YEAR);
        selectedMonth = mTodayCal.get(Calendar.MONTH) + 1;
        selectedDay = mTodayCal.get(Calendar.DAY_OF_MONTH);
        updateSchList();
        if (now_state == STATE_CLOCK) {
            mListViewSwipeMenu.setAdapter(alarmAdapter);
            alarmAdapter.notifyDataSetChanged();
        } else {
            mListViewSwipeMenu.setAdapter(scheduleAdapter);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both tabs use the same ListView with a different adapter. The add button's label and the
     * right-hand icon follow the chosen mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                if (now_state == STATE_CLOCK) {
                    process(STEP_CLOCK_ADD);
                } else {
                    process(STEP_SCHEDULE_ADD);
                }
                break;
            case R.id.clock:
                setRightVisible(false);
                mClock.setSelected(true);
                mSchedule.setSelected(false);
                now_state = STATE_CLOCK;
                mAddBtn.setText(getString(R.string.add_clock));
                mListViewSwipeMenu.setAdapter(alarmAdapter);
                alarmAdapter.notifyDataSetChanged();
                break;
            case R.id.schedule:
                setRightVisible(true);
                mClock.setSelected(false);
                mSchedule.setSelected(true);
                now_state = STATE_SCHEDULE;
                mAddBtn.setText(getString(R.string.add_schedule));
                mListViewSwipeMenu.setAdapter(scheduleAdapter);
                scheduleAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The edited values come from static ScheduleUtil fields set by the child screen, not from the
     * returned Intent. A new alarm reloads the list only on RESULT_OK, while the other three
     * requests reload on any result code, including cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_CLOCK) {// 添加
            KLog.e(TAG, "REQUEST_ADD_CLOCK");
            if (resultCode == Activity.RESULT_OK) {
                mScheduleManager.addAlarm(ScheduleUtil.dataID, ScheduleUtil.dataByteWeek, ScheduleUtil.dataHour,
                        ScheduleUtil.dataMinute, ScheduleUtil.dataItem, ScheduleUtil.dataRemind,
                        ScheduleUtil.shakeMode,ScheduleUtil.shakeNum);
                updateAlarmList();
            }
        } else if (requestCode == REQUEST_EDIT_CLOCK) {// 修改
            if (resultCode == Activity.RESULT_OK) {
                KLog.e(TAG, "REQUEST_EDIT_CLOCK");
                KLog.e(TAG, ScheduleUtil.shakeMode + "/" + ScheduleUtil.shakeNum);
                mScheduleManager.editAlarm(ScheduleUtil.dataID, ScheduleUtil.dataByteWeek, ScheduleUtil.dataHour,
                        ScheduleUtil.dataMinute, ScheduleUtil.dataItem, ScheduleUtil.dataRemind,
                        ScheduleUtil.dataIsOpen, ScheduleUtil.shakeMode,ScheduleUtil.shakeNum);
            } else if (resultCode == AddClockActivity.RESULT_CLOCK_DELETE) {
                KLog.e(TAG, "REQUEST_EDIT_CLOCK_DELETE");
                mScheduleManager.deleteAlarm(ScheduleUtil.dataID);
            }
            updateAlarmList();
        } else if (requestCode == REQUEST_ADD_SCH) {
            if (resultCode == Activity.RESULT_OK) {
                mScheduleManager.addSchedule(ScheduleUtil.dataYear, ScheduleUtil.dataMonth, ScheduleUtil.dataDay,
                        ScheduleUtil.dataHour, ScheduleUtil.dataMinute, ScheduleUtil.dataItem, ScheduleUtil.dataRemind,
                        ScheduleUtil.shakeMode, ScheduleUtil.shakeNum);
            }
            updateSchList();
        } else if (requestCode == REQUEST_EDIT_SCH) {
            if (resultCode == Activity.RESULT_OK) {
                KLog.e(TAG, "REQUEST_EDIT_SCH");
                mScheduleManager.editSchedule(ScheduleUtil.dataID, ScheduleUtil.dataYear, ScheduleUtil.dataMonth, ScheduleUtil.dataDay,
                        ScheduleUtil.dataHour, ScheduleUtil.dataMinute, ScheduleUtil.dataItem, ScheduleUtil.dataRemind, ScheduleUtil.shakeMode,ScheduleUtil.shakeNum);
            } else if (resultCode == AddScheduleActivity2.RESULT_SCH_DELETE) {
                KLog.e(TAG, "REQUEST_EDIT_SCH_DELETE");
                // A delete returned from the schedule editor rebuilds tbScheduleStatue from the
                // ScheduleUtil fields, with an empty remind and a fresh UID, because
                // deleteSchedule takes a whole record.
                ScheduleUtil.tbScheduleStatue.setId(ScheduleUtil.dataID);
                ScheduleUtil.tbScheduleStatue.setYear(ScheduleUtil.dataYear);
                ScheduleUtil.tbScheduleStatue.setMonth(ScheduleUtil.dataMonth);
                ScheduleUtil.tbScheduleStatue.setDay(ScheduleUtil.dataDay);
                ScheduleUtil.tbScheduleStatue.setHour(ScheduleUtil.dataHour);
                ScheduleUtil.tbScheduleStatue.setMinute(ScheduleUtil.dataMinute);
                ScheduleUtil.tbScheduleStatue.setText(ScheduleUtil.dataItem);
                ScheduleUtil.tbScheduleStatue.setRemind("");
                ScheduleUtil.tbScheduleStatue.setUID(String.valueOf(UserConfig.getInstance().getNewUID()));
                ScheduleUtil.tbScheduleStatue.setZg_mode(ScheduleUtil.shakeMode);
                ScheduleUtil.tbScheduleStatue.setZg_number(ScheduleUtil.shakeNum);
                mScheduleManager.deleteSchedule(ScheduleUtil.tbScheduleStatue);
            }
            updateSchList();
        }
    }

    /**
     * clear plus addAll keeps the list object that alarmAdapter was built with.
     */
    private void updateAlarmList() {
        mAlarmstatues.clear();
        mAlarmstatues.addAll(mScheduleManager.getAllAlarmData());
        alarmAdapter.notifyDataSetChanged();
    }

    /**
     * Loads only the selectedYear/selectedMonth/selectedDay entries into the list object that
     * scheduleAdapter holds.
     */
    private void updateSchList() {
        mSchedules.clear();
        mSchedules.addAll(mScheduleManager.getSelectedDayScheduleData(selectedYear, selectedMonth, selectedDay));
        scheduleAdapter.notifyDataSetChanged();
    }

    /**
     * Alarms need only a live Bluetooth link. Schedules also need device support and a day that is
     * not before today, and must pass isAddSchedule. That call's code 0 allows, 1 means the total
     * limit is reached and 2 the per-day limit. Code 3 blocks only on ZG, where the message names
     * 4. Any other code, and code 3 on non-ZG, reaches the final return true.
     */
    public boolean checkBeforeAddOrEdit(int setType, int operateType) {
        // 提示，如果蓝牙断开，不能添加
        if (!BluetoothUtil.isConnected()) {
            Toast.makeText(this, R.string.schedule_msg_no_connect, 0).show();
            return false;
        }

        if (setType == STATE_CLOCK) {// 闹钟
        } else {// 日程
            if (!isSupportSchedule(true)){
                return false;
            }
            Calendar curCal = Calendar.getInstance();
            curCal.setTimeInMillis(System.currentTimeMillis());// 当前
            if (ScheduleUtil.isBeforeToday(selectedYear, selectedMonth, selectedDay, curCal)) {
                KLog.e(TAG,  selectedYear + selectedMonth + selectedDay);
                Toast.makeText(this, R.string.schedule_msg_schedule_before_today, 0).show();
                return false;
            }
            int isadd = mScheduleManager.isAddSchedule(selectedYear, selectedMonth, selectedDay);
            if (ZGBaseUtils.isZG() && isadd == 3) {
                Toast.makeText(this, getString(R.string.schedule_msg_effect_max1) + "4" + getString(R.string.schedule_msg_effect_max2), 0).show();
                return false;
            }
            if (1 == isadd) {
                Toast.makeText(this, getString(R.string.schedule_msg_effect_max1) + mScheduleManager.getMaxSetableNum() + getString(R.string.schedule_msg_effect_max2), 0).show();
                return false;
            } else if (2 == isadd) {
                Toast.makeText(this, getString(R.string.schedule_msg_perday_max1) + mScheduleManager.getPerdaySetableNum() + getString(R.string.schedule) + "!", 0).show();
                return false;
            } else if (0 == isadd) {
                return true;
            }
        }
        return true;
    }

    /**
     * Routes a STEP_* value to its handler. Any other value does nothing.
     */
    public void process(int stepNow) {
        if (stepNow == STEP_CLOCK_ADD) {// 添加-闹钟
            toAddClock();
        } else if (stepNow == STEP_CLOCK_EDIT) {// 修改-闹钟
            toEditClock();
        } else if (stepNow == STEP_SCHEDULE_ADD) {// 添加-计划
            toAddSchedule();
        } else if (stepNow == STEP_SCHEDULE_EDIT) {// 修改-计划
            toEditSchedule();
        }
    }

    /**
     * No connection or support check runs here. It relies on onItemClick having already packed the
     * record into ScheduleUtil.
     */
    private void toEditSchedule() {
        Intent intent = new Intent(ScheduleActivity2.this, AddScheduleActivity2.class);
        intent.putExtra(KEY_ADD_OR_EDIT, TO_EDIT);
        startActivityForResult(intent, REQUEST_EDIT_SCH);
    }

    /**
     * ScheduleUtil is seeded with id, hour and minute of -1, empty text and shake values 1 and 1,
     * for a new entry on the selected day. The date is also sent as intent extras.
     */
    private void toAddSchedule() {
        if (checkBeforeAddOrEdit(now_state, TO_ADD)) {
            Intent intent = new Intent();
            intent.setClass(ScheduleActivity2.this, AddScheduleActivity2.class);
            ScheduleUtil.packScheduleData(-1, selectedYear, selectedMonth, selectedDay, -1, -1, "", "",
                    1, 1);
            intent.putExtra(KEY_SCH_YEAR, selectedYear);
            intent.putExtra(KEY_SCH_MONTH, selectedMonth);
            intent.putExtra(KEY_SCH_DAY, selectedDay);
            intent.putExtra(KEY_ADD_OR_EDIT, TO_ADD);
            startActivityForResult(intent, REQUEST_ADD_SCH);
        }
    }

    /**
     * 检查是否支持日程
     *
     * @param isShowMsg 是否Toast提示
     * @return 是否支持日程
     */
    private boolean isSupportSchedule(boolean isShowMsg) {
        // loadCheckUpdateDlg calls this with isShowMsg false for a silent check; the add path
        // calls it with true.
        boolean result = false;
        if (mScheduleManager.getIsSupportSchedule()) {
            result = true;
        } else if (isShowMsg) {
            Toast.makeText(this, R.string.schedule_msg_no_support, 0).show();
        }
        return result;
    }

    /**
     * Editing an alarm needs only a live link. The record is already packed into ScheduleUtil by
     * onItemClick.
     */
    private void toEditClock() {
        if (checkBeforeAddOrEdit(now_state, TO_EDIT)) {
            Intent intent = new Intent(ScheduleActivity2.this, AddClockActivity.class);
            intent.putExtra(KEY_ADD_OR_EDIT, TO_EDIT);
            startActivityForResult(intent, REQUEST_EDIT_CLOCK);
        }
    }

    private void toAddClock() {

        if (checkBeforeAddOrEdit(now_state, TO_ADD)) {
            if(SuperBleSDK.isZG(ScheduleActivity2.this)){
            }
            // The manager returns the slot id to use for the new alarm, or -1 when no slot is
            // free. A usable id is sent as KEY_CLOCK_ID with a repeat byte of -1.
            int alarmID = mScheduleManager.isAddAlarm();
            if(alarmID == -1){
                if(ZGBaseUtils.isZG()) {
                    Toast.makeText(ScheduleActivity2.this, R.string.zg_schedule_msg_alarm_out, 0).show();
                }else{
                    Toast.makeText(ScheduleActivity2.this, R.string.schedule_msg_alarm_out, 0).show();
                }
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ScheduleActivity2.this, AddClockActivity.class);
            intent.putExtra(KEY_ADD_OR_EDIT, TO_ADD);
            intent.putExtra(KEY_REPEAT, (byte) -1);
            intent.putExtra(KEY_CLOCK_ID, alarmID);
            startActivityForResult(intent, REQUEST_ADD_CLOCK);
        }
    }

    /**
     * A plain text view that meets IRefreshStatus with empty callbacks. initView sizes and colors
     * it as a 200 dp block shown by the pull gesture.
     */
    private class SimpleHead extends AppCompatTextView implements IRefreshStatus {


        public SimpleHead(Context context) {
            super(context);
        }

        public SimpleHead(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void reset() {

        }

        @Override
        public void refreshing() {

        }

        @Override
        public void pullToRefresh() {

        }

        @Override
        public void releaseToRefresh() {

        }

        @Override
        public void pullProgress(float pullDistance, float pullProgress) {

        }
    }

    /**
     * Undoes each registration made in onCreate. Clearing the callback and the running flag stops
     * later queue results from touching this finished screen.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        mScheduleManager.setQueueManagerResult(null);
        ZeronerApplication.isRunScheduleActivity = false;
        super.onDestroy();
    }

    /**
     * Reloads the selected day only when the schedule list already has entries. An event that
     * arrives while the list is empty leaves it empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScheduleEvent event) {
        KLog.e(TAG, "收到ScheduleInfosActivity回调-->" + event.getOperate_type());
        if (mSchedules != null && mSchedules.size() > 0){
            updateSchList();
        }
    }

    /**
     * Back clears the manager's pending writes and closes the screen. Update starts a new
     * device-info read: a return of 0 shows the "checking" text with a progress bar, anything else
     * shows the disconnect text.
     */
    private void initReadDeviceInfoDlg() {
        LogUtil.d(TAG, "initReadDeviceInfoDlg");
        readDeviceInfoDlg = new ScheduleAlarmDlg(this);
        readDeviceInfoDlg.setOnScheduleUpdateClickListener(new ScheduleAlarmDlg.OnScheduleUpdateClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.schedule_update_btn_backtomian:
                        mScheduleManager.clearBusyWrite();
                        finish();
                        break;
                    case R.id.schedule_update_btn_update:
                        if (mScheduleManager.startReadDeviceInfo() == 0){
                            readDeviceInfoDlg.setMessage(getResources().getString(R.string.schedule_msg_check_support));
                            readDeviceInfoDlg.setProcessBar(true);
                        }else {
                            readDeviceInfoDlg.setMessage(getResources().getString(R.string.schedule_msg_bluetooth_break));
                            readDeviceInfoDlg.setProcessBar(false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * The dialog is shown first, then its progress bar and message are set.
     */
    private void showReadDeviceInfoDlg(String msg, boolean isProcess) {
        LogUtil.d(TAG, "showReadDeviceInfoDlg");
        readDeviceInfoDlg.showDlg();
        readDeviceInfoDlg.setProcessBar(isProcess);
        readDeviceInfoDlg.setMessage(msg);
    }

    private void dismissReadDeviceInfoDlg() {
        readDeviceInfoDlg.dismissDlg();
    }

    /**
     * No click listener is attached. showChangeDeviceDlg hides both buttons, so only
     * hideChangeDeviceDlg, called from the queue callback, closes it.
     */
    private void initChangeDeviceDlg() {
        LogUtil.d(TAG, "initChangeDeviceDlg");
        changeDeviceDlg = new ScheduleAlarmDlg(this);
    }

    private void showChangeDeviceDlg() {
        LogUtil.d(TAG, "showChangeDeviceDlg");
        changeDeviceDlg.showDlg();
        changeDeviceDlg.setProcessBar(true);
        changeDeviceDlg.setMessage(getResources().getString(R.string.schedule_msg_change_device));
        changeDeviceDlg.visualBtnUpdate(false);
        changeDeviceDlg.visualBtnBack(false);
        isChangeDevice = true;
    }

    /**
     * Clearing the flag returns later queue results to the read-info and exception dialog
     * handling.
     */
    private void hideChangeDeviceDlg() {
        changeDeviceDlg.dismissDlg();
        isChangeDevice = false;
    }

    /**
     * Back behaves as in the read-info dialog. Update retries through SyncDataAfterErr, where 0
     * shows a "writing" message with progress and anything else shows the disconnect text.
     */
    private void initExceptioneDlg() {
        exceptioneDlg = new ScheduleAlarmDlg(this);
        exceptioneDlg.setOnScheduleUpdateClickListener(new ScheduleAlarmDlg.OnScheduleUpdateClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.schedule_update_btn_backtomian:
                        mScheduleManager.clearBusyWrite();
                        finish();
                        break;
                    case R.id.schedule_update_btn_update:
                        if (mScheduleManager.SyncDataAfterErr() == 0) {
                            exceptioneDlg.setMessage(getResources().getString(R.string.schedule_msg_data_writing));
                            exceptioneDlg.setProcessBar(true);
                        }else{
                            exceptioneDlg.setMessage(getResources().getString(R.string.schedule_msg_bluetooth_break));
                            exceptioneDlg.setProcessBar(false);
                        }
                        break;
                }
            }
        });
    }

    private void showExceptionDlg(String msg, boolean isProcess) {
        LogUtil.d(TAG, "showExceptionDlg");
        exceptioneDlg.showDlg();
        exceptioneDlg.setProcessBar(isProcess);
        exceptioneDlg.setMessage(msg);
    }

    private void dismissExceptionDlg() {
        exceptioneDlg.dismissDlg();
    }

    /**
     * Runs silent checks for a link and device support and stops quietly if either fails. A
     * changed band shows the blocking change dialog and starts a sync whose result the queue
     * callback handles. Otherwise, the exception dialog opens only when
     * isNoNeedUpdateLastScheduleData returns false.
     */
    private void loadCheckUpdateDlg() {
        LogUtil.d(TAG, "loadCheckUpdateDlg");
        if (!isConnectDevice(false)) {
            LogUtil.d(TAG, "蓝牙没有连接！");
            return;
        }
        if (!isSupportSchedule(false)) {
            LogUtil.d(TAG, "不支持此设备");
            return;
        }
        LogUtil.d(TAG, "支持此设备");
        if (mScheduleManager.isChangeDevice()) {
            showChangeDeviceDlg();
            mScheduleManager.SyncDataAfterErr();
        } else if (mScheduleManager.isNoNeedUpdateLastScheduleData()) {
            LogUtil.d(TAG, "不需要同步数据，打开数据更新对话框:" + mScheduleManager.isNoNeedUpdateLastScheduleData());
        } else {
            LogUtil.d(TAG, "需要同步数据，打开数据更新对话框:" + mScheduleManager.isNoNeedUpdateLastScheduleData());
            String text = getString(R.string.schedule_msg_last_data_except);
            showExceptionDlg(text,false);
        }
    }

    /**
     * Same link test as BluetoothUtil.isConnected, with an optional toast when no device is
     * connected.
     */
    private boolean isConnectDevice(boolean isShowMsg) {
        boolean result = false;
        if (!BluetoothUtil.isConnected()) {
            if (isShowMsg) {// 蓝牙未连接，提示
                Toast.makeText(this, R.string.schedule_msg_no_connect, 0).show();
            }
        } else {
            result = true;
        }
        return result;
    }

}
