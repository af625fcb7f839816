/*
 * Builds per-minute pace and step-rate charts for one GPS run from its stored location fixes, and
 * fills in the summary labels beside them. onCreateView binds the views and then calls initData.
 * initData reads the run's start time, end time and sport type from GpsRunActivity.instance and
 * loads that run's TB_location rows in time order. It adds up the distance between each pair of
 * consecutive fixes into one-minute buckets, and each closed bucket becomes a pace point and a
 * step-rate point. number2mins turns decimal minutes into minute'second'' text for the fastest
 * pace, and onDestroyView releases the view bindings.
 */
package com.galnelor.zeroner_pro.gps.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.gps.activity.GpsRunActivity;
import com.galnelor.zeroner_pro.gps.data.TB_location;
import com.galnelor.zeroner_pro.history.view.DlineView.DLineChartView;
import com.galnelor.zeroner_pro.history.view.DlineView.DlineDataBean;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.util.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

public class GpsChartFragment extends Fragment {

    @BindView(R.id.dlcv_pace)
    DLineChartView dlcvPace;
    @BindView(R.id.dlcv_rate)
    DLineChartView dlcvRate;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_fastest)
    TextView tvFastest;
    @BindView(R.id.tv_fastest_value)
    TextView tvFastestValue;
    @BindView(R.id.tv_avg)
    TextView tvAvg;
    @BindView(R.id.tv_pace_unit)
    TextView tvPaceUnit;
    @BindView(R.id.tv_pace_avg_value)
    TextView tvPaceAvgValue;
    @BindView(R.id.tv_rate_avg_value)
    TextView tvRateAvgValue;
    @BindView(R.id.tv_max_value)
    TextView tvMaxValue;

    @BindView(R.id.tv_rate_tag)
    TextView tvRateTag;
    @BindView(R.id.tv_pace_tag)
    TextView tvPaceTag;
    @BindView(R.id.tv_max_tag)
    TextView tvMaxTag;
    @BindView(R.id.tv_avg_tag)
    TextView tvAvgTag;
    @BindView(R.id.tv_speed_unit)
    TextView tvSpeedUnit;

    private View mLayout;
    /**
     * Holds the ButterKnife binding created in onCreateView; it is released in onDestroyView.
     */
    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.layout_chart_fragment, null);
        mUnbinder = ButterKnife.bind(this, mLayout);
        // Must run after binding, because initData writes straight into the bound chart and text
        // views.
        initData();
        return mLayout;
    }

    /**
     * Metres per step, used to turn metres into a step count; for example, 80 m / 0.8 = 100 steps.
     */
    private float stride = 0.8f;//步幅

    private void initData() {
        // Pace values below are per kilometre, or per mile for imperial units.
        float unitMetres = 1000;
        if (UserConfig.getInstance().getProfileUnit() == 2) {
            unitMetres = 1609.344f;
            tvSpeedUnit.setText("(mi/h)");
            tvPaceUnit.setText("(min/mi)");
        }
        TB_UserProfile profile = DataSupport.where("uid=?", UserConfig.getInstance().getNewUID() + "").findFirst(TB_UserProfile.class);
        // The start time also serves as the time_id that tags this run's location rows in the
        // query below.
        long startTime = GpsRunActivity.instance.startTime;
        long endTime = GpsRunActivity.instance.endTime;
        List<DlineDataBean> lists = new ArrayList<>();
        List<DlineDataBean> lists_rate = new ArrayList<>();
        // maxY_pace starts at 5000 as a marker, and each bucket with a lower pace replaces it, so
        // it ends as the fastest pace; if no bucket replaced it, it is later shown as 0. minY_pace
        // is later raised to the slowest pace and sets the top of the pace axis.
        float maxY_pace = 5000, minY_pace = 0;
        int maxY_rate = 0;
        float allDistance = 0;
        List<TB_location> locations = DataSupport.where("uid=? and time_id=?", UserConfig.getInstance().getNewUID() + "", GpsRunActivity.instance.startTime + "")
                .order("time asc")
                .find(TB_location.class);
        int num;
        // disAll holds the metres since the current bucket opened; restDis keeps the trailing
        // metres that never filled a whole minute.
        float disAll = 0, restDis = 0, f1;
        long time;
        int timeNum = 0;//已统计的分钟段数，用于计算平均值
        // With fewer than two fixes no distance is added, allDistance stays 0, and the method
        // returns before drawing anything.
        if (locations.size() > 1) {
            // time marks where the open bucket started, in the same unit as the fix times;
            // seconds, since minutes are counted as 60 of them.
            time = locations.get(0).getTime();
            for (int i = 0; i < locations.size(); i++) {

                if (i > 0) {
                    float[] dis = new float[1];
                    // distanceBetween writes the distance in metres between the two fixes into
                    // dis[0].
                    Location.distanceBetween(locations.get(i - 1).getLat(), locations.get(i - 1).getLon(), locations.get(i).getLat(), locations.get(i).getLon(), dis);
                    disAll += dis[0];
                    allDistance += dis[0];
                    // A bucket closes only once 60 or more have passed since time, so distance
                    // from several close fixes adds up into one point.
                    if (locations.get(i).getTime() - time >= 60) {
                        // Whole minutes in the gap, truncated; for example, a gap of 150 gives num
                        // = 2.
                        num = (int) ((locations.get(i).getTime() - time) / 60);
                        // A gap of several minutes charts its distance per minute at time+60 and
                        // adds a zero point for each extra minute. time advances by num*60 so
                        // later buckets stay aligned to the first fix.
                        if (num > 1) {
                            if (disAll > 0) {
                                timeNum++;
                                disAll /= num;
                                // Pace is minutes per kilometre (or mile) from the metres covered in one
                                // minute. For example, 200 m gives 1000/200 = 5.0.
                                float dis2 = (unitMetres / disAll);
                                //配速
                                f1 = Utils.doubleToFloat(2, dis2);
                                DlineDataBean dlineDataBean = new DlineDataBean(time + 60, f1);
                                lists.add(dlineDataBean);
                                DlineDataBean dlineDataBean_rate = new DlineDataBean(time + 60, (int) (disAll / stride));
                                lists_rate.add(dlineDataBean_rate);
                                if (disAll / stride > maxY_rate) {
                                    maxY_rate = (int) (disAll / stride);
                                }
                                if (dis2 < maxY_pace) {
                                    maxY_pace = f1;
                                }
                            } else {
                                // A multi-minute gap with no movement still counts as a bucket and
                                // charts a zero at the fix time.
                                timeNum++;
                                DlineDataBean dlineDataBean = new DlineDataBean(locations.get(i).getTime(), 0f);
                                lists.add(dlineDataBean);
                                DlineDataBean dlineDataBean_rate = new DlineDataBean(locations.get(i).getTime(), 0f);
                                lists_rate.add(dlineDataBean_rate);
                            }
                            time += num * 60;
                            // Adds num - 1 filler zero points, each counted in timeNum; for
                            // example, num = 3 adds two, which lowers the average step rate.
                            for (int i1 = 1; i1 < num; i1++) {
                                timeNum++;
                                DlineDataBean dlineDataBean = new DlineDataBean(locations.get(i).getTime(), 0f);
                                lists.add(dlineDataBean);
                                DlineDataBean dlineDataBean_rate = new DlineDataBean(locations.get(i).getTime(), 0f);
                                lists_rate.add(dlineDataBean_rate);
                            }
                        } else {
                            timeNum++;
                            // A single-minute bucket restarts at the fix's own time rather than at
                            // time + 60.
                            time = locations.get(i).getTime();

                            if (disAll > 0) {
                                float dis2 = (unitMetres / disAll);
                                f1 = Utils.doubleToFloat(2, dis2);
                                DlineDataBean dlineDataBean = new DlineDataBean(locations.get(i).getTime(), f1);
                                lists.add(dlineDataBean);
                                DlineDataBean dlineDataBean_rate = new DlineDataBean(locations.get(i).getTime(), (int) (disAll / stride));
                                lists_rate.add(dlineDataBean_rate);
                                if (disAll / stride > maxY_rate) {
                                    maxY_rate = (int) (disAll / stride);
                                }
                                if (dis2 < maxY_pace) {
                                    maxY_pace = f1;
                                }
                            } else {
                                DlineDataBean dlineDataBean = new DlineDataBean(locations.get(i).getTime(), 0f);
                                lists.add(dlineDataBean);
                                DlineDataBean dlineDataBean_rate = new DlineDataBean(locations.get(i).getTime(), 0f);
                                lists_rate.add(dlineDataBean_rate);
                            }

                        }
                        // Clears the distance once the bucket has been charted, so the next bucket
                        // starts from zero.
                        disAll = 0;
                    }
                }
                if (i == locations.size() - 1) {
                    // Saved so the average step rate can leave out distance that is not in a
                    // complete minute.
                    restDis = disAll;
                    // A trailing partial minute is scaled up to a per-minute rate. For example,
                    // 100 m in 30 gives 60*100/30 = 200 m, so the pace is 5.0. A trailing part of
                    // no time (the last fix closed a minute) adds no point.
                    if (locations.get(i).getTime() > time && locations.get(i).getTime() - time < 60) {
                        float f = 60 * disAll;
                        // If computing this last point throws, the stack trace is printed and the
                        // point is left out.
                        try {

                            disAll = f / (locations.get(i).getTime() - time);
                            f1 = Utils.doubleToFloat(2, unitMetres / disAll);
                            DlineDataBean dlineDataBean = new DlineDataBean(time + 60, f1);
                            lists.add(dlineDataBean);
                            DlineDataBean dlineDataBean_rate = new DlineDataBean(time + 60, (int) (disAll / stride));
                            lists_rate.add(dlineDataBean_rate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // When no minute was ever completed, both axis limits come from the leftover distance
        // alone.
        if (timeNum == 0 && disAll > 0) {
            maxY_rate = (int) (disAll / stride);
            maxY_pace = Utils.doubleToFloat(2, unitMetres / disAll);
        }
        if (allDistance <= 0) {
            return;
        }
        // minY_pace becomes the largest pace value, and the axis top is 1.2 times that; for
        // example, 6.5 gives (int) 7.8 = 7.
        for (DlineDataBean bean : lists) if (bean.getValue() > minY_pace) minY_pace = bean.getValue();
        dlcvPace.setReverse(true);
        dlcvPace.setMaxRealYValue((int) (minY_pace * 1.2));
        dlcvPace.setShowYText(true);
        dlcvPace.setShowCorner(true);
        dlcvPace.setDatas(lists);
        try {
            // If setting the font fails, the error is printed and the labels keep their default
            // typeface.
            tvFastestValue.setTypeface(ZeronerApplication.dincond_bold_font);
            tvPaceAvgValue.setTypeface(ZeronerApplication.dincond_bold_font);
            tvMaxValue.setTypeface(ZeronerApplication.dincond_bold_font);
            tvRateAvgValue.setTypeface(ZeronerApplication.dincond_bold_font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sport type 1 hides the step-rate chart and its labels and shows pace figures only.
        if (GpsRunActivity.instance.sport_type == 1) {
            showViewStatus(View.GONE, dlcvRate, tvMaxValue, tvRateAvgValue, tvRateAvgValue, tvRateTag, tvMaxTag, tvAvgTag, tvSpeedUnit);
            int sd;
            // 5000 still being here means no bucket produced a pace, so the fastest pace shows as
            // 0.
            if (maxY_pace == 5000) {
                maxY_pace = 0;
            }
            showValueFormat(maxY_pace, tvFastestValue);
            // Total run time over kilometres (or miles) covered. The result is formatted as seconds per unit,
            // so 1800 over 6000 m gives 300 per km, which shows as 5'0''.
            sd = (int) ((GpsRunActivity.instance.endTime - GpsRunActivity.instance.startTime) / (allDistance / unitMetres));
            // If sd is not positive, the average label keeps whatever the layout gave it.
            if (sd > 0)
                tvPaceAvgValue.setText(((sd / 60) + "'" + (sd % 60) + "''"));
        } else {
            showViewStatus(View.VISIBLE, dlcvRate, tvMaxValue, tvRateAvgValue, tvRateAvgValue, tvRateTag, tvMaxTag, tvAvgTag, tvSpeedUnit);
            // The rate axis top sits 20% above the highest step count; for example, 150 gives 180.
            dlcvRate.setMaxRealYValue((int) (maxY_rate * 1.2));
            dlcvRate.setShowYText(true);
            dlcvRate.setShowCorner(true);
            dlcvPace.setShowmins(true);
            Log.d("jisuangs", new Gson().toJson(lists_rate));
            dlcvRate.setDatas(lists_rate);
            if (maxY_pace == 5000) {
                maxY_pace = 0;
            }
            showValueFormat(maxY_pace, tvFastestValue);
            int sd;
            sd = (int) ((GpsRunActivity.instance.endTime - GpsRunActivity.instance.startTime) / (allDistance / unitMetres));
            if (sd > 0)
                tvPaceAvgValue.setText(((sd / 60) + "'" + (sd % 60) + "''"));
            // Shows the highest per-minute step count. The average below divides the distance in
            // full minutes by timeNum and stride; for example, 1200 m with no trailing part over 2
            // minutes gives 1200 / 2 / 0.8 = 750.
            tvMaxValue.setText(maxY_rate + "");
            // With no completed minute, the whole distance is shown in steps.
            if (timeNum == 0)
                tvRateAvgValue.setText(((int) (allDistance / stride)) + "");
            else
                tvRateAvgValue.setText(((int) ((allDistance - restDis) / timeNum / stride)) + "");
        }
    }

    /**
     * Gives every view passed in the same visibility value.
     */
    private void showViewStatus(int status, View... views) {
        for (View view : views) {
            view.setVisibility(status);
        }
    }

    /**
     * Wraps number2mins so that any exception while formatting is printed instead of thrown.
     */
    public void showValueFormat(float maxY_pace, TextView tvFastestValue) {

        try {
            tvFastestValue.setText(number2mins(maxY_pace));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * US symbols keep the decimal separator a '.', which number2mins relies on when it splits the
     * text.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//英语小数点

    /**
     * Turns decimal minutes into minute'second'' text by rounding to two decimals and converting
     * the fraction into seconds; for example, 5.25 becomes 5'15''. Seconds are not zero-padded, so
     * 5.05 becomes 5'3''.
     */
    public static String number2mins(float maxY_pace) {
        String s;
        String s2;
        try {

            String[] split = decimalFormat.format(maxY_pace).split("\\.");
            // The two fraction digits are read as a whole number and scaled back; for example,
            // "05" gives 5 / 100 * 60 = 3.
            s2 = (int) ((Integer.parseInt(split[1]) * 1.0f / Math.pow(10, split[1].length())) * 60) + "";
            s = split[0] + "'" + s2 + "''";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            s = maxY_pace + "";
        }
        return s;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView.
        mUnbinder.unbind();
    }

}
