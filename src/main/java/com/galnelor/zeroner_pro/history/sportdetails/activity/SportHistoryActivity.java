/*
 * Shows a horizontally scrolling bar chart of daily calories, one bar per day from the first day
 * of the previous month up to today, and the selected day's steps, distance, active time and
 * calories in text fields. Data is loaded one calendar month at a time. mDateUtil holds the first
 * day of the oldest month loaded. If that month is not yet marked as downloaded, two network
 * requests (22, then 20) run before the local database is read. addData merges each day's sport
 * records with its walk record, puts the new days in front of the parallel lists in galleryData
 * and historyData, and rescales every bar. Selecting the oldest bar moves mDateUtil back one month
 * and loads it.
 */
package com.galnelor.zeroner_pro.history.sportdetails.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner_pro.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.history.sportdetails.data.GalleryData;
import com.galnelor.zeroner_pro.history.sportdetails.data.SportHistoryData;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.retrofit_send.SportDownSend;
import com.galnelor.zeroner_pro.moldel.version_3.Detail_data;
import com.galnelor.zeroner_pro.network.DataUtil;
import com.galnelor.zeroner_pro.network.NewRetrofitSportUtil;
import com.galnelor.zeroner_pro.util.NewUtil;
import com.galnelor.zeroner_pro.view.MyTextView;
import com.galnelor.zeroner_pro.widgets.dialog.ErrorDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * Implements ErrorDialog.OnErrorListener so that the download error dialog reports its result back
 * through OnDialogBack.
 */
public class SportHistoryActivity extends BaseActivity2 implements ErrorDialog.OnErrorListener {

    private static final String TAG = "SportHistoryActivity";

    private Context mContext;

    @BindView(R.id.gallery)
    Gallery gallery;

    @BindView(R.id.sport_history_step)
    MyTextView sportHistoryStep;
    @BindView(R.id.history_title_cal)
    TextView historyTitleCal;

    @BindView(R.id.gallery_ll)
    RelativeLayout galleryLl;
    @BindView(R.id.sport_history_distance)
    MyTextView sportHistoryDistance;
    @BindView(R.id.sport_history_hour)
    MyTextView sportHistoryHour;
    @BindView(R.id.history_hour_unit)
    TextView historyHourUnit;
    @BindView(R.id.sport_history_min)
    MyTextView sportHistoryMin;
    @BindView(R.id.history_min_unit)
    TextView historyMinUnit;
    @BindView(R.id.sport_history_calories)
    MyTextView sportHistoryCalories;

    /**
     * Holds the bar label, integer calories and pixel height for each bar; its indexes match
     * gallery positions, oldest day first.
     */
    private GalleryData galleryData;
    private GalleryAdapter galleryAdapter;
    /**
     * Holds the per-day text values shown under the chart; each list is indexed in step with
     * galleryData.
     */
    private SportHistoryData historyData;

    /**
     * Read again in onWindowFocusChanged, because a view's height is only known after layout.
     */
    private int galleryHeight;
    /**
     * The device value as a string, used as the data_from filter in every query.
     */
    private String dataFrom;
    private long uid;
    private DecimalFormat decimalFormat;

    private List<Float> galleryDatas = new ArrayList<>();
    private List<String> dateTime;
    private boolean isFirstLoad = true; // 第一次加载数据

    /**
     * Starts at 1 so the bar-height division never divides by zero. It is not reset in
     * addSportData, so it keeps the largest daily calorie count seen in any loaded month.
     */
    private int maxItemHeight = 1;
    private DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Returns false, so a touch passed to this listener is not consumed.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            motionEvent.getAction();
            return false;
        }
    };

    /**
     * First day of the oldest month loaded. addData reads forward from it and changeDate moves it
     * back.
     */
    DateUtil mDateUtil;

    /**
     * Number of days addData reads, and afterwards the gallery position to select.
     */
    int initSelect = 0;
    private int mUnit;
    /**
     * Position the adapter draws as highlighted; it must match the gallery's selection.
     */
    private int selectNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sport_history_main);
        ButterKnife.bind(this);
        setTitleText(R.string.history_title);
        setLeftBackTo();
        setTitleBackground(R.color.z_1374D4);
        mContext = this;
        initView();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once, on the first focus gain, when the gallery has been laid out and has a real
        // height. The 100 ms delay lets layout settle. Clearing isFirstLoad stops later focus
        // changes from reloading.
        if (hasFocus && isFirstLoad) {
            galleryHeight = gallery.getHeight();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addSportData();
                }
            }, 100);
            isFirstLoad = false;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Creates the empty data holders and the adapter before any data exists; the gallery shows
     * nothing until addData fills the lists.
     */
    private void initView() {
        decimalFormat = new DecimalFormat("0.00");
        galleryData = new GalleryData();
        historyData = new SportHistoryData();
        dateTime = new ArrayList<>();
        uid = UserConfig.getInstance().getNewUID();
        galleryAdapter = new GalleryAdapter();
        gallery.setAdapter(galleryAdapter);
        gallery.setSpacing(18);
        gallery.setOnItemSelectedListener(new GallerySelectLsn());
        galleryHeight = gallery.getHeight();
        dataFrom = "" + UserConfig.getInstance().getSleepDevice();
        // A value of 2 makes refreshStep show distance in miles.
        mUnit = UserConfig.getInstance().getProfileUnit();
    }

    private static final int SPACE = 18;


    private class GallerySelectLsn implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

            // Stored before redrawing so that views the adapter rebinds later use the same
            // highlight.
            selectNum = pos;
            refreshGallery(pos);
            refreshStep(pos);

            // Position 0 is the oldest loaded day, so reaching it loads the month before.
            if(pos==0){
                newDownSportHistoryData(true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Reads entry pos from each historyData list, so every list must hold at least pos + 1
     * entries.
     */
    private void refreshStep(int pos) {
        historyTitleCal.setText(historyData.getCalories().get(pos) + getString(R.string.calories_unit));
        sportHistoryStep.setText(historyData.getSteps().get(pos));
        sportHistoryHour.setText(historyData.getHours().get(pos));

        // Distance is shown with two decimals, converted to miles only when mUnit is 2.
        if (mUnit == 2) {
            sportUnit.setText(getString(R.string.distance_unit_mi));
            sportHistoryDistance.setText(decimalFormat.format(NewUtil.meterToMile(historyData.getDistance().get(pos))));
        }else{
            sportUnit.setText(getString(R.string.distance_unit));
            sportHistoryDistance.setText(decimalFormat.format(historyData.getDistance().get(pos)));
        }

        sportHistoryMin.setText(historyData.getMins().get(pos));
        sportHistoryCalories.setText(historyData.getCalories().get(pos));
    }

    /**
     * Moves dateUtil back one day per call until it lands on y/m/d, so the target must be on or
     * before its starting date.
     */
    private void addGally(DateUtil dateUtil, int y, int m, int d) {
        if (dateUtil.getYear() != y || dateUtil.getMonth() != m || dateUtil.getDay() != d) {
            dateUtil.addDay(-1);
            addGally(dateUtil, y, m, d);
        }
    }


    /**
     * Clears the lists but not maxItemHeight.
     */
    private void addSportData() {


        // 首先清空数据
        galleryDatas.clear();
        galleryData.clear();
        historyData.clear();
        dateTime.clear();

        mDateUtil = new DateUtil();

        // 取到今天过去了多少天,取到这个月过去了多少天
        int dayCurrent = mDateUtil.getDay();
        // Example for today, March 10 of a non-leap year: addDay(-10) gives Feb 28, so dayOfMon is
        // 28; addDay(-27) gives Feb 1. initSelect is 38, which covers Feb 1 through Mar 10.
        mDateUtil.addDay(-dayCurrent);
        dayOfMon = mDateUtil.getDayOfMonth();
        mDateUtil.addDay(-dayOfMon + 1);
        initSelect = dayCurrent + dayOfMon;
        newDownSportHistoryData(false);
    }

    /**
     * Number of days in the month mDateUtil points to; it is sent in the download request.
     */
    int dayOfMon = 0;

    /**
     * Reads |select| consecutive days starting at mDateUtil. Callers pass the count as a negative
     * number.
     */
    private void addData(int select, boolean isFirstDay) {

        // A copy, so the loop can move forward a day at a time without moving mDateUtil.
        DateUtil dateUtil = new DateUtil(mDateUtil.getYear(), mDateUtil.getMonth(), mDateUtil.getDay());

        String mUid = String.valueOf(uid);

        GalleryData galleryData_new = new GalleryData();
        SportHistoryData historyData_new = new SportHistoryData();
        List<String> dateTime_new = new ArrayList<>();

        int sizeNum = Math.abs(select);

        for (int i = 0; i < sizeNum; i++) {

            // All sport records stored for this user, day and device.
            List<TB_v3_sport_data> mSport = DataSupport.where("uid=? and year=? and month=? and day=? and data_from=?", mUid, String.valueOf(dateUtil.getYear()), String.valueOf(dateUtil.getMonth()), String.valueOf(dateUtil.getDay()), dataFrom).find(TB_v3_sport_data.class);

            int historySteps = 0;
            float caories = 0;
            float distence = 0;
            int sport_min = 0;

            dateTime_new.add(dateUtil.getSyyyyMMddDate());


            float caories_walk = 0;// 取大值
            float distance_walk = 0;
            int steps_walk = 0;
            String mDate_and = dateUtil.getSyyyyMMddDate();
            TB_v3_walk mTB_walks = DataUtil.queryWalks(uid, mDate_and, dataFrom);
            // A walk record only counts when it has steps.
            if (mTB_walks.getStep() > 0) {
                distance_walk = mTB_walks.getDistance();
                steps_walk = mTB_walks.getStep();
                caories_walk = mTB_walks.getCalorie();
            }

            if (mSport.size() > 0) {
                for (TB_v3_sport_data mTble_sport : mSport) {

                    // Each record's JSON detail is parsed, and the larger of its step and count
                    // values is used as that record's steps.
                    Detail_data mDetail_data = new Gson().fromJson(mTble_sport.getDetail_data(), Detail_data.class);
                    caories += mTble_sport.getCalorie();
                    //取大值
                    int te_sport = 0;
                    if (mDetail_data.getStep() > mDetail_data.getCount()) {
                        te_sport = mDetail_data.getStep();
                    } else {
                        te_sport = mDetail_data.getCount();
                    }

                    historySteps += te_sport;

                    distence += mDetail_data.getDistance();
                    sport_min += mDetail_data.getActivity();
                }
            }

            int history_data_step = 0;
            float history_data_cal = 0;
            float history_data_dis = 0;

            // Each daily figure is the larger of the summed sport records and the walk record, not
            // their sum. For example, 3000 sport steps against 5000 walk steps gives 5000.
            if (historySteps > steps_walk) {
                history_data_step = historySteps;
            } else {
                history_data_step = steps_walk;
            }
            historyData_new.getSteps().add(String.valueOf(history_data_step));


            // A tie keeps the sport value.
            if (!(caories < caories_walk)) {
                history_data_cal = caories;
            } else {
                history_data_cal = caories_walk;
            }
            // Calories are truncated to int. This value also sets the bar height.
            int mCal = (int) history_data_cal;
            if (!(distence < distance_walk)) {
                history_data_dis = distence;
            } else {
                history_data_dis = distance_walk;
            }

            historyData_new.getCalories().add(String.valueOf(mCal));
            // The stored distance is the summed value divided by 1000.
            historyData_new.getDistance().add(history_data_dis / 1000.0);
            // Active minutes split into hours and the rest, for example 135 gives "2" and "15".
            historyData_new.getHours().add(String.valueOf(sport_min / 60));
            historyData_new.getMins().add(String.valueOf(sport_min % 60));

            if (mCal > maxItemHeight) {
                maxItemHeight = mCal;
            }

            // The label is month/day, such as "3/10". The height is 0 until the rescale loop below
            // sets it.
            galleryData_new.addGalleryDay(dateUtil.getMonth() + "/" + dateUtil.getDay());
            galleryData_new.addGalleryCal(mCal);
            galleryData_new.addGalleryInt(0);

            dateUtil.addDay(1);

        }

        // Inserted at the front because each newly loaded month is older than everything already
        // loaded. This keeps every list oldest first.
        historyData.getSteps().addAll(0, historyData_new.getSteps());
        historyData.getCalories().addAll(0, historyData_new.getCalories());
        historyData.getDistance().addAll(0, historyData_new.getDistance());
        historyData.getHours().addAll(0, historyData_new.getHours());
        historyData.getMins().addAll(0, historyData_new.getMins());


        galleryData.getGalleryDay().addAll(0, galleryData_new.getGalleryDay());
        galleryData.getGalleryCal().addAll(0, galleryData_new.getGalleryCal());
        galleryData.getGalleryInt().addAll(0, galleryData_new.getGalleryInt());

        // Every bar is rescaled, because maxItemHeight may have grown. Example: 250 cal with a
        // maximum of 500 and a gallery 300 px high gives 250*300/500 = 150 px; integer division
        // truncates.
        int maxSize = galleryData.getGalleryDay().size();

        // 计算所有的gallery的高度
        for (int i = 0; i < maxSize; i++) {
            // 计算高度
            int myHeight = (galleryData.getGalleryCal().get(i)) * galleryHeight / maxItemHeight;

            galleryData.getGalleryInt().set(i, myHeight);
        }

        // On the first load initSelect equals the list size (38 in the example), so the clamp
        // selects the last bar, today. On an older month it equals that month's length, which
        // selects the first day of the month that was oldest before, the bar that was at position
        // 0.
        if (initSelect > galleryData.getGalleryInt().size() - 1) {
            initSelect = galleryData.getGalleryInt().size() - 1;
        }

        gallery.setSelection(initSelect);
        // Kept equal to the gallery selection so that notifyDataSetChanged highlights the right
        // bar.
        selectNum = initSelect;
        galleryAdapter.notifyDataSetChanged();
    }

    private ErrorDialog errorDialog;
    NewRetrofitSportUtil sportUtil;
    private boolean downError = false;

    @Override
    public void OnDialogBack(int result) {

        // Result 0 retries the same month without calling changeDate.
        if (result == 0) {
            newDownSportHistoryData(false);
        }
    }

    public class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return galleryData.getGalleryInt().size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            GalleryHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, null);
                holder = new GalleryHolder();
                holder.textView = (MyTextView) convertView.findViewById(R.id.gallery_item_txt);
                holder.textBg = (TextView) convertView.findViewById(R.id.gallery_item_bg);
                convertView.setTag(holder);
            } else {
                holder = (GalleryHolder) convertView.getTag();
            }

            // The selected bar is drawn white and the others blue; refreshGallery applies the same
            // colours to views already on screen.
            if (position == selectNum) {
                holder.textBg.setBackgroundColor(0xFFFFFFFF);
                holder.textView.setTextColor(0xFFFFFFFF);
            } else {
                holder.textBg.setBackgroundColor(0xFF599DE0);
                holder.textView.setTextColor(0xFF599DE0);
            }
            // The bar's height in pixels comes from the rescaled galleryInt value.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, galleryData.getGalleryInt().get(position));
            holder.textBg.setLayoutParams(params);
            holder.textView.setText(galleryData.getGalleryDay().get(position));
            return convertView;
        }
    }

    public static class GalleryHolder {
        TextView textBg;
        MyTextView textView;
    }


    @BindView(R.id.sport_unit)
    TextView sportUnit;

    /**
     * Only the visible bars exist as child views. All of them are reset to blue, and then the
     * child at pos minus the first visible position is made white if pos is on screen.
     */
    private void refreshGallery(int pos) {

        int mFirst = gallery.getFirstVisiblePosition();
        int mLast = gallery.getLastVisiblePosition();

        GalleryHolder galleryHolder;

        for (int i = 0; i < gallery.getChildCount(); i++) {
            View view = gallery.getChildAt(i);
            if (view.getTag() instanceof GalleryHolder) {
                galleryHolder = (GalleryHolder) view.getTag();
                galleryHolder.textBg.setBackgroundColor(0xFF599DE0);
                galleryHolder.textView.setTextColor(0xFF599DE0);
            }
        }

        if (pos >= mFirst && pos <= mLast) {
            int selectPpos = pos - mFirst;
            View view = gallery.getChildAt(selectPpos);

            if (view.getTag() instanceof GalleryHolder) {
                galleryHolder = (GalleryHolder) view.getTag();
                galleryHolder.textBg.setBackgroundColor(0xFFFFFFFF);
                galleryHolder.textView.setTextColor(0xFFFFFFFF);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels pending requests so their callbacks do not run after the activity is gone.
        if (sportUtil != null) {
            sportUtil.deleteAllCall();
        }
        super.onDestroy();
    }


    /**
     * Example: mDateUtil at Feb 1 moves to Jan 31, so dayOfMon is 31, then to Jan 1, and
     * initSelect becomes 31.
     */
    private void changeDate() {
        mDateUtil.addDay(-1);
        dayOfMon = mDateUtil.getDayOfMonth();
        mDateUtil.addDay(-dayOfMon + 1);
        initSelect = dayOfMon;
    }

    private void newDownSportHistoryData(boolean chek) {

        // When the previous download failed, mDateUtil already points to the failed month, so the
        // date is not moved and that month is requested again.
        if (chek) {
            if (!downError) {
                changeDate();
            }
        }

        // A month already marked as downloaded is read straight from the database. Otherwise
        // request 22 is sent, and the listener chains request 20 after it.
        if (DataUtil.isDownload(uid, "sport", mDateUtil.getYear(), mDateUtil.getMonth())) {

            addData(-initSelect, false);
        } else {

            HashMap<String, Object> list_p = new HashMap<>();

            SportDownSend sportDownSend = new SportDownSend(uid, dayOfMon, mDateUtil.getSyyyyMMddDate());
            list_p.put("body", sportDownSend);
            // Created once and reused, so onDestroy can cancel its calls.
            if (sportUtil == null) {
                sportUtil = new NewRetrofitSportUtil(mContext, downWorkEndListener, true);
            }

            sportUtil.postDownWork(22, list_p);
        }

    }

    private NewRetrofitSportUtil.onWorkEndListener downWorkEndListener = new NewRetrofitSportUtil.onWorkEndListener() {
        @Override
        public void onNetWorkEnd(int status, int where) {
            // The chain runs: when 22 succeeds, 20 is sent; when 20 succeeds, the month is marked
            // downloaded and its bars are built. Any other case is treated as a failure.
            if (status == 0 && !isDestroyed()) {
                if (where == 22) {
                    HashMap<String, Object> list_p = new HashMap<>();

                    SportDownSend sportDownSend = new SportDownSend(uid, dayOfMon, mDateUtil.getSyyyyMMddDate());
                    list_p.put("body", sportDownSend);
                    sportUtil.postDownWork(20, list_p);
                }

                if (where == 20 && status == 0) {
                    DataUtil.updataMonth(uid, "sport", mDateUtil.getYear(), mDateUtil.getMonth());
                    addData(-initSelect, false);
                    downError = false;
                }
            } else {
                // Set so that the next attempt retries this month instead of moving further back.
                downError = true;
                sportUtil.dissMissDialog();
                showErrorDialog(status);
            }
        }
    };

    /**
     * The dialog is created once and reused, each time shown with the latest status.
     */
    private void showErrorDialog(int error) {
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(this, this, error);
        }

        errorDialog.showDialog(error);
    }

}
