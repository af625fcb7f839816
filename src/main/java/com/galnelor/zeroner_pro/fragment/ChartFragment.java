/*
 * Shows pace and step charts plus summary figures for a sport session in the time range supplied
 * by the host activity. onAttach casts the activity to the callback that provides start time, end
 * time and sport type. onCreateView inflates the layout, binds the views and builds everything in
 * initData, so the callback must already be set by then. Records are loaded for the current user
 * and turned into one pace point and one step point each, while their totals feed the fastest
 * pace, average pace, max steps and cadence texts. Average pace and cadence use the sport time
 * held by RunActivity.instance.
 */
package com.galnelor.zeroner_pro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_61_data;
import com.galnelor.zeroner_pro.activity.RunActivity;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.history.sportdetails.SportBiz;
import com.galnelor.zeroner_pro.history.view.DlineView.DLineChartView;
import com.galnelor.zeroner_pro.history.view.DlineView.DlineDataBean;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图表数据fragment
 */
public class ChartFragment extends Fragment {
    @BindView(R.id.tv_pace_tag)
    TextView tvPaceTag;
    @BindView(R.id.dlcv_pace)
    DLineChartView dlcvPace;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_pace_unit)
    TextView tvPaceUnit;
    @BindView(R.id.tv_avg)
    TextView tvAvg;
    @BindView(R.id.tv_pace_avg_value)
    TextView tvPaceAvgValue;
    @BindView(R.id.tv_avg_tag)
    TextView tvAvgTag;
    @BindView(R.id.tv_fastest_value)
    TextView tvFastestValue;
    @BindView(R.id.tv_fastest)
    TextView tvFastest;
    @BindView(R.id.tv_max_value)
    TextView tvMaxValue;
    @BindView(R.id.tv_max_tag)
    TextView tvMaxTag;
    @BindView(R.id.tv_speed_unit)
    TextView tvSpeedUnit;
    @BindView(R.id.tv_rate_avg_value)
    TextView tvRateAvgValue;
    @BindView(R.id.tv_rate_tag)
    TextView tvRateTag;
    @BindView(R.id.dlcv_rate)
    DLineChartView dlcvRate;
    private Unbinder mUnbinder;
    private View mLayout;
    /**
     * Numerator of every pace computed here: pace is unitMetres divided by a distance, so
     * switching the unit rescales all paces.
     */
    private float unitMetres = 1000;

    private DataFragment.ActivityFragmentCallBack mCallback;
    /**
     * Locale.US forces a dot as decimal separator, which number2mins relies on when it splits the
     * formatted text.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.layout_chart_fragment, null);
        mUnbinder = ButterKnife.bind(this, mLayout);
        initData();
        return mLayout;
    }

    private void initData() {
        // Pace values below are per kilometre, or per mile for profile unit 2.
        if (UserConfig.getInstance().getProfileUnit() == 2) {
            unitMetres = 1609.344f;
            tvSpeedUnit.setText("(mi/h)");
            tvPaceUnit.setText("(min/mi)");
        }
        // Depends on onAttach having stored the callback, which the fragment lifecycle does before
        // onCreateView.
        long startTime = mCallback.getStartTime();
        long endTime = mCallback.getEndTime();
        //图表数据查询出来
        List<TB_61_data> data_olds = SportBiz.get61SportByTime(UserConfig.getInstance().getNewUID(), startTime, endTime, mCallback.getType());
        List<DlineDataBean> DLineDataBeans = new ArrayList<>();
        List<DlineDataBean> DLineDataBeans_rate = new ArrayList<>();
        //最快配速(一公里),5000表示尚无有效配速
        float max_pace = 5000, min_pace = 0;
        int max_rate = 0;
        float max_pace_sum = 0, max_rate_sum = 0;
        float sum_distance = 0;
        float sum_steps = 0;
        for (TB_61_data data_old : data_olds) {
            float pace = 0;
            float pace_float = 0;
            // A record with zero distance keeps pace 0 instead of dividing by zero, but still adds
            // a point to both charts; distance 250 with unitMetres 1000 gives pace 4.0.
            if (0 != data_old.getDistance()) {
                pace = unitMetres / data_old.getDistance();
                pace_float = Utils.doubleToFloat(2, pace);
            }
            max_pace_sum += pace_float;
            // Fastest pace is the smallest nonzero pace, so zero-pace records never count as
            // fastest; min_pace instead tracks the largest pace, which later sets the chart's y
            // ceiling.
            if (pace != 0 && pace < max_pace)
                max_pace = pace_float;
            if (pace > min_pace)
                min_pace = pace_float;
            if (data_old.getStep() > max_rate)
                max_rate = data_old.getStep();

            // X values are the record times divided by 1000.
            DlineDataBean bean = new DlineDataBean(data_old.getTime() / 1000, pace_float);
            DLineDataBeans.add(bean);
            max_rate_sum += data_old.getStep();
            DlineDataBean bean_rate = new DlineDataBean(data_old.getTime() / 1000, data_old.getStep());
            DLineDataBeans_rate.add(bean_rate);

            sum_distance += data_old.getDistance();
            sum_steps += data_old.getStep();
        }
        dlcvPace.setReverse(true);
        // Y ceiling is 1.2 times the largest pace, truncated: a largest pace of 6.5 gives 7.8,
        // stored as 7.
        dlcvPace.setMaxRealYValue((int) (min_pace * 1.2));
        dlcvPace.setShowYText(true);
        dlcvPace.setShowCorner(true);
        dlcvPace.setDatas(DLineDataBeans);
        // Any failure while applying the application font is only logged, and the rest of the
        // set-up continues.
        try {
            tvFastestValue.setTypeface(ZeronerApplication.dincond_bold_font);
            tvPaceAvgValue.setTypeface(ZeronerApplication.dincond_bold_font);
            tvMaxValue.setTypeface(ZeronerApplication.dincond_bold_font);
            tvRateAvgValue.setTypeface(ZeronerApplication.dincond_bold_font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        float time_sec = (RunActivity.instance.endTime - RunActivity.instance.startTime) / 60;
        double pace_avg = time_sec * 1000f / sum_distance;
        try {
            Utils.doubleToFloat(2, pace_avg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 136 shows only the pace chart and pace figures; any other type also fills the step
        // chart, max step value and cadence.
        if (mCallback.getType() == 136) {
            showViewStatus(View.GONE, dlcvRate, tvMaxValue, tvRateAvgValue, tvRateAvgValue, tvRateTag, tvMaxTag, tvAvgTag,tvSpeedUnit);
            // If max_pace still holds its initial value, no record had a distance, and the fastest
            // pace is shown as 0'0''.
            max_pace = max_pace == 5000 ? 0 : max_pace;
            showValueFormat(max_pace, tvFastestValue);
            tvPaceAvgValue.setText(getPaceStr(sum_distance));
        } else {
            showViewStatus(View.VISIBLE, dlcvRate, tvMaxValue, tvRateAvgValue, tvRateAvgValue, tvRateTag, tvMaxTag, tvAvgTag,tvSpeedUnit);
            // Step chart ceiling is 1.2 times the largest step count: 85 gives 102.
            dlcvRate.setMaxRealYValue((int) (max_rate * 1.2));
            dlcvRate.setShowYText(true);
            dlcvRate.setShowCorner(true);
            dlcvPace.setShowmins(true);
            dlcvRate.setDatas(DLineDataBeans_rate);
            max_pace = max_pace == 5000 ? 0 : max_pace;
            showValueFormat(max_pace, tvFastestValue);
            tvPaceAvgValue.setText(getPaceStr(sum_distance));
            tvMaxValue.setText("" + max_rate);
            try {
                int step_num_tmp = (int) (sum_steps);
                tvRateAvgValue.setText(getCadence(step_num_tmp) + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps per unit of RunActivity sport time, times 60, truncated: 3000 steps over sport time
     * 1800 gives 100. Returns "--" unless the run's end time is after its start time.
     */
    private String getCadence(int mStep) {
        String cadence = "--";
        if (RunActivity.instance.getEndTime() > RunActivity.instance.getStartTime()) {
            int tmp = (int) (mStep / (RunActivity.instance.getSportTime() * 1.0f) * 60);
            cadence = tmp + "";
        }
        return cadence;
    }

    /**
     * Sport time per 1000 distance units (a mile's metres for profile unit 2), split into minutes
     * and whole seconds: sport time 1500 over distance 5000 gives 300, shown as "5" and "0".
     */
    private String getPaceStr(float distance) {
        if (distance == 0) {
            return "--";
        }
        // Truncated to whole seconds before the split, so any fraction of a second is dropped.
        int fen_time_double = (int) (RunActivity.instance.getSportTime() / distance * unitMetres);
        String mm = String.valueOf(fen_time_double / 60);
        // Remainder after whole minutes, the same as fen_time_double % 60: for 330 it is 30.
        double ss = fen_time_double - (fen_time_double / 60 * 60);//秒
        String ss2 = String.valueOf((int) ss);
        return getContext().getResources().getString(R.string.unit_mm_ss, mm, ss2);
    }

    private void showViewStatus(int status, View... views) {
        for (View v : views) {
            v.setVisibility(status);
        }
    }

    /**
     * 数值显示 规则(textview显示数值)
     */
    public void showValueFormat(float max_pace, TextView textView) {
        try {
            textView.setText(number2mins(max_pace));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a decimal number of minutes as minutes'seconds'': 5.25 splits into 5 and 25, and
     * 25/100 × 60 gives 15, so "5'15''". Seconds are truncated, not rounded, and a parse failure
     * falls back to the plain float text.
     */
    public static String number2mins(float max_pace) {
        String max_pace_tmp = "";
        try {
            String pace_fen = decimalFormat.format(max_pace);
            String[] splits = pace_fen.split("\\.");
            int scale = Integer.parseInt(splits[1]);
            //按原小数位数换算成秒,02不会被当成2
            int pace_ss = (int) ((scale * 1.0f / Math.pow(10, splits[1].length())) * 60);
            max_pace_tmp = splits[0] + "'" + pace_ss + "''";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            max_pace_tmp = max_pace + "";
        }
        return max_pace_tmp;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the callback fails here, when the fragment
            // is attached, rather than later inside initData.
            mCallback = (DataFragment.ActivityFragmentCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields when the view goes away; if the fragment later gets a new
        // view, onCreateView binds again.
        mUnbinder.unbind();
    }

}
