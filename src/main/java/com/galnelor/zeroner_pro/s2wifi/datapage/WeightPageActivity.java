/*
 * Shows one scale user's weight history as a line chart and, for the point picked on the chart,
 * seven body-composition indicators in a list. onCreate binds views, registers with EventBus,
 * creates the HTTP helper and then calls initView for the current user. initView asks the server
 * for the last 30 days, builds the list and its adapter, and calls showData. showData loads the
 * stored TB_Weight rows into datas and hands them to the chart 50 ms later. A chart selection
 * calls initData, which finds the matching record, fills dataList with seven WeightDetailBean
 * entries and refreshes the adapter. EventBus actions re-run initView or showData, fetch data
 * again, or show and hide the "not belong to" banner; uid, datas, dataList and util are shared by
 * all these paths.
 */
package com.galnelor.zeroner_pro.s2wifi.datapage;

import android.content.Context;
import android.content.Intent;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.SQLiteTable.TB_UserProfile;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_Weight;
import com.galnelor.zeroner_pro.SQLiteTable.weight.TB_WeightUser;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.moldel.DateUtil;
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventbusFinish;
import com.galnelor.zeroner_pro.network.HttpRetrofitUtil;
import com.galnelor.zeroner_pro.s2wifi.S2PopWindow;
import com.galnelor.zeroner_pro.s2wifi.S2WifiUtils;
import com.galnelor.zeroner_pro.s2wifi.WrapContentLinearLayoutManager;
import com.galnelor.zeroner_pro.s2wifi.bean.ComViewHolder;
import com.galnelor.zeroner_pro.s2wifi.bean.CommonRecyAdapter;
import com.galnelor.zeroner_pro.s2wifi.bean.WeightDetailBean;
import com.galnelor.zeroner_pro.s2wifi.data.UnitUtil;
import com.galnelor.zeroner_pro.s2wifi.data.WeightDataUtils;
import com.galnelor.zeroner_pro.s2wifi.view.NumberProgressBar;
import com.galnelor.zeroner_pro.s2wifi.view.WeightLineChartView;
import com.galnelor.zeroner_pro.s2wifi.view.WeightLineLayout;
import com.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class WeightPageActivity extends BaseActivity2 {
    @BindView(R.id.line_chart_view)
    WeightLineLayout lineChartView;
    @BindView(R.id.weight_list_view)
    RecyclerView weightListView;
    @BindView(R.id.scale_wifi_weight)
    TextView scaleWifiWeight;
    @BindView(R.id.scale_wifi_time)
    TextView scaleWifiTime;

    /**
     * User whose records are shown. showData sets it through setUid, and the chart callback, the
     * empty-data path and runable read it later. The uid parameters of initView, initData and
     * showData hide this field inside those methods.
     */
    long uid;
    @BindView(R.id.scale_wifi_unit)
    TextView scaleWifiUnit;
    /**
     * Backs the adapter, which holds the same list object. initData clears it and adds exactly
     * seven beans with data types 1 to 7 in that order, so adapter position 0 to 6 matches type 1
     * to 7. The popup switch in onBindItem relies on that match.
     */
    List<WeightDetailBean> dataList = new ArrayList<>();
    @BindView(R.id.no_data_weight)
    ImageView noDataWeight;
    /**
     * Created in initView before showData runs. initData calls notifyDataSetChanged on it, so
     * initData must not run before initView has assigned it.
     */
    MyAdapter adapter;
    /**
     * Created on the first click on a detail row, then reused for every later click.
     */
    S2PopWindow popWindow;
    @BindView(R.id.delete_weight_data)
    ImageView deleteWeightData;
    @BindView(R.id.not_belong_to_data)
    TextView notBelongToData;
    @BindView(R.id.not_belong_to_layout)
    RelativeLayout notBelongToLayout;
    private Context mContext;
    /**
     * Root view kept from onCreate so initData can post runable on it and remove runable from it.
     */
    View view;
    /**
     * MAC of the current user's scale, set in initView; actions 12 and 5 reuse it for their server
     * requests.
     */
    String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is inflated by hand rather than passed as a layout id, so the root view can
        // be kept in the view field.
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_weight_page, null);
        setContentView(view);
        ButterKnife.bind(this);
        // Paired with the unregister call in onDestroy. Without that pair, events posted after the
        // activity is destroyed would still reach it.
        EventBus.getDefault().register(this);
        // Must be assigned before initView, which calls util.getWifiScaleData at once.
        util = new HttpRetrofitUtil(mContext);
        // Runs before initView, so it comes before any initData call, and initData relies on the
        // WeightDataUtils classifiers.
        WeightDataUtils.initBodyFatData();
        setLeftBackTo();
        initView(UserConfig.getInstance().getNewUID());
    }

    /**
     * Builds the seven indicators for one measurement, found by uid, weight text and timestamp.
     * The query compares the stored sWeight with String.valueOf(scaleWeight), so the two texts
     * must be equal for a row to match. The chart passes the float it parsed from that same text,
     * so the round trip normally matches. If no row matches, every value stays 0 and each bean
     * shows the classification of zero.
     */
    private void initData(long uid, float scaleWeight, long time) {
        TB_Weight tw = DataSupport.where("uid=? ", String.valueOf(uid)).order("timestamp asc").findFirst(TB_Weight.class);
        // When the earliest stored record is selected, fetch older data after a short delay
        if (tw != null && time == tw.getTimeStamp()) {
            // Removing any pending runable before posting it again means that picking the oldest
            // point several times within one second starts only one download.
            view.removeCallbacks(runable);
            view.postDelayed(runable, 1000);

        }
        dataList.clear();
        TB_Weight tb_weight = DataSupport.where("uid=? and sweight=? and timeStamp =?", String.valueOf(uid), String.valueOf(scaleWeight), String.valueOf(time)).order("timestamp desc").findFirst(TB_Weight.class);
        TB_WeightUser personal = DataSupport.where("uid=?", String.valueOf(uid)).findFirst(TB_WeightUser.class);
        // Defaults used when the user has no TB_WeightUser row: height 170, age 26, gender 1.
        float height = 170f;
        int age = 26, gender = 1;
        if (personal != null) {
            height = personal.getHeight();
            Date date = DateUtil.String2Date("yyyy-MM-dd", personal.getBirthday());
            Calendar calendar = Calendar.getInstance();//获取当前日期
            int year = calendar.get(Calendar.YEAR);
            calendar.setTime(date);
            int mYear = calendar.get(Calendar.YEAR); // 获取Calendar对象中的年
            // Age counts calendar years only, plus one. Someone born 30 calendar years before the
            // current year gets 31, whatever their birth month.
            age = year - mYear + 1;
            gender = personal.getGender();
        }
        // All values stay 0 when no measurement matches, and the beans are still built from those
        // zeros.
        double bmi = 0, bfs = 0, musle = 0, water = 0, weight = 0, bone = 0;
        int vfal = 0, bmr = 0;
        if (tb_weight != null) {
            bmi = tb_weight.getHtBMI();
            bfs = tb_weight.getHtBodyfatPercentage();
            musle = tb_weight.getHtMuscleKg();
            water = tb_weight.getHtWaterPercentage();
            weight = tb_weight.getWeight();
            bone = tb_weight.getHtBoneKg();
            vfal = tb_weight.getHtVFAL();
            bmr = tb_weight.getHtBMR();
        }
        //bmi
        WeightDetailBean bean1 = new WeightDetailBean();
        bean1.setDataType(1);
        dataList.add(bean1);
        // Each WeightDataUtils classifier returns two ints. Index 0 is the status code that the
        // adapter maps to a colour pair (101, 102 or 103). Index 1 is the progress value given to
        // the NumberProgressBar.
        int[] bmis = WeightDataUtils.bmi(bmi);
        bean1.setStatue(bmis[0]);
        bean1.setStandard(bmis[1]);
        // Locale.US always writes a dot as the decimal separator. The adapter later calls
        // Float.parseFloat on the muscle and bone texts, which would fail on a comma such as
        // "12,5" from some other locales.
        bean1.setValue(String.format(Locale.US, "%.1f", bmi));
        //bodyfat
        WeightDetailBean bean2 = new WeightDetailBean();
        bean2.setDataType(2);
        int[] bodyfats = WeightDataUtils.bodyfat(age, gender, bfs);
        bean2.setStatue(bodyfats[0]);
        bean2.setStandard(bodyfats[1]);
        bean2.setValue(String.format(Locale.US, "%.1f", bfs));
        dataList.add(bean2);
        //muscle
        WeightDetailBean bean3 = new WeightDetailBean();
        bean3.setDataType(3);
        int[] muscles = WeightDataUtils.muscle(gender, height, musle);
        bean3.setStatue(muscles[0]);
        bean3.setStandard(muscles[1]);
        bean3.setValue(String.format(Locale.US, "%.1f", musle));
        dataList.add(bean3);
        //water
        WeightDetailBean bean4 = new WeightDetailBean();
        bean4.setDataType(4);
        int[] waters = WeightDataUtils.water(gender, water);
        bean4.setStatue(waters[0]);
        bean4.setStandard(waters[1]);
        bean4.setValue(String.format(Locale.US, "%.1f", water));
        dataList.add(bean4);
        //boneKg
        WeightDetailBean bean5 = new WeightDetailBean();
        bean5.setDataType(5);
        int[] bones = WeightDataUtils.boneKg(gender, weight, bone);
        bean5.setStatue(bones[0]);
        bean5.setStandard(bones[1]);
        bean5.setValue(String.format(Locale.US, "%.1f", bone));
        dataList.add(bean5);
        //vfal
        WeightDetailBean bean6 = new WeightDetailBean();
        bean6.setDataType(6);
        int[] vfals = WeightDataUtils.vfal(vfal);
        bean6.setStatue(vfals[0]);
        bean6.setStandard(vfals[1]);
        // Visceral fat and BMR are ints, so they are shown without decimal places.
        bean6.setValue(String.valueOf(vfal));
        dataList.add(bean6);
        //bmr
        WeightDetailBean bean7 = new WeightDetailBean();
        bean7.setDataType(7);
        int[] bmrs = WeightDataUtils.bmr(gender, age, bmr);
        bean7.setStatue(bmrs[0]);
        bean7.setStandard(bmrs[1]);
        bean7.setValue(String.valueOf(bmr));
        dataList.add(bean7);
        // One refresh after all seven beans are added, so the list is never drawn half-filled.
        adapter.notifyDataSetChanged();
    }

    /**
     * Also called from EventBus action 8 with another uid. Each call sends a new server request,
     * creates a new adapter and sets a new chart listener.
     */
    private void initView(long uid) {
        setTitleBarRightDrawable(R.drawable.title_select);
        // The MAC always comes from the current user, not from the uid argument.
        mac = S2WifiUtils.wifiScaleMac(UserConfig.getInstance().getNewUID());
        DateUtil dateUtil = new DateUtil(new Date());
        dateUtil.addDay(-30);
        // Asks for data from 30 days before now. This call passes 1 as the last argument, while
        // the action 12 and action 5 handlers pass 2.
        util.getWifiScaleData(dateUtil.getTimestamp(), mac, 1);
        setTitleBarBackgroundColor(R.color.wifi_scale_high_1);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        weightListView.setLayoutManager(layoutManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            weightListView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setColor(getResources().getColor(R.color.device_bgk_item));
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{20f, 20f}, 0));
        // The adapter holds dataList itself, so initData's clear and add calls are seen without
        // giving the adapter a new list.
        adapter = new MyAdapter(mContext, dataList, R.layout.layout_weight_detail_data);
        weightListView.setAdapter(adapter);
        // Runs after setAdapter because showData's delayed runnable may call initData, which
        // notifies the adapter.
        showData(uid);
        lineChartView.setListener(new WeightLineLayout.Listener() {
            @Override
            public void data(final WeightLineChartView.Data data) {
                if (data != null) {
                    // The UI updates are posted to the root view, so they run on the main thread's
                    // message queue.
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            // The label shows the weight in the chosen unit, while initData gets
                            // the raw stored value so its database lookup still matches.
                            scaleWifiWeight.setText(String.valueOf(UnitUtil.weight2Eunit(data.getValue())));
                            scaleWifiTime.setText(data.getKey());
                            initData(getUid(), data.getValue(), data.getTime());
                        }
                    });

                }
            }
        });
        // Tapping the title opens the user list with type 3.
        setCenterLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(mContext, WifiUserListActivity.class);
                i.putExtra("type", 3);
                startActivity(i);
            }
        });
        //判断是否是当前用户
        if (uid == UserConfig.getInstance().getNewUID()) {
            float goal = UserConfig.getInstance().getTargetWeight2();
            if (goal != 0) {

                float s = goal;

                try {
                    int targetWeight = Math.round(s);
                    lineChartView.targetWeight(targetWeight);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            lineChartView.targetWeight(1000);
        }
    }


    /**
     * Sets uid, rebuilds datas from the database, sets the title, then updates the chart and
     * labels after 50 ms.
     */
    private void showData(long uid) {
        setUid(uid);
        datas.clear();
        // Takes the last matching TB_WeightUser row for the name shown in the title.
        TB_WeightUser user = DataSupport.where("uid=?", String.valueOf(uid)).findLast(TB_WeightUser.class);
        if (user != null) {
            setTitleText(user.getName());
        } else {
            // When no weight user exists, the current user's profile is used whatever uid was
            // passed. It is copied into a new TB_WeightUser saved under the current uid, so later
            // lookups for that uid find a row.
            TB_UserProfile info = DataSupport.where("uid=?", String.valueOf(UserConfig.getInstance().getNewUID())).findFirst(TB_UserProfile.class);
            if (info != null) {
                if (info != null && !TextUtils.isEmpty(info.getNickname())) {
                    TB_WeightUser u = new TB_WeightUser();
                    u.setUid(info.getUid());
                    int g;
                    // Profile gender 2 becomes 0; any other value becomes 1.
                    if (info.getGender() == 2) {
                        g = 0;
                    } else {
                        g = 1;
                    }
                    u.setGender(g);
                    u.setHeight(info.getHeight());
                    u.setBirthday(info.getBirthday());
                    u.setName(info.getNickname());
                    // saveOrUpdate updates the row with the current uid if one exists and inserts
                    // a new row if not.
                    u.saveOrUpdate("uid=?", String.valueOf(UserConfig.getInstance().getNewUID()));
                    setTitleText(info.getNickname());
                }
            }
        }
        // Ascending order puts the chart points from oldest to newest, so the first point is the
        // earliest record, the one that makes initData fetch older data.
        List<TB_Weight> weights = DataSupport.where("uid=?", String.valueOf(uid)).order("timeStamp asc").find(TB_Weight.class);
        // With no local rows, data from 19 days back is requested with mode 2. The loop then adds
        // nothing, so the delayed runnable shows the empty state.
        if (weights.size() == 0) {
            DateUtil date = new DateUtil();
            date.addDay(-19);
            HttpRetrofitUtil util = new HttpRetrofitUtil();
            util.downloadScaleData(uid, date.getSyyyyMMddDate(),2);
        }
        for (TB_Weight value : weights) {
            // Rows without weight text, without an address, or whose address is not twelve hex
            // digits are left off the chart.
            if (value.getsWeight() != null && value.getAddress() != null && checkQrBluetoothFormat(value.getAddress())) {
                float fWeight = Float.parseFloat(value.getsWeight());
                DateUtil date = new DateUtil(new Date(value.getTimeStamp()));
                // The MMdd HH:mm text becomes the point's key, which the chart callback shows as
                // the time label.
                WeightLineChartView.Data data = new WeightLineChartView.Data(date.getMMdd_HHmmDate(), fWeight);
                data.setTime(value.getTimeStamp());
                datas.add(data);
            }
        }
        // UnitUtil.unit() returning true selects the pound label; false selects kilograms.
        if (UnitUtil.unit()) {
            scaleWifiUnit.setText(R.string.unit_lbs);
        } else {
            scaleWifiUnit.setText(R.string.unit_kg);
        }
        lineChartView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Empty state: hides the chart and shows the no-data image. initData(uid, 0, 0)
                // still fills the list with seven zero entries.
                if (datas.size() == 0) {
                    noDataWeight.setVisibility(View.VISIBLE);
                    lineChartView.setVisibility(View.GONE);
                    scaleWifiWeight.setText("--");
                    scaleWifiTime.setText("--");
                    scaleWifiWeight.setVisibility(View.INVISIBLE);
                    scaleWifiTime.setVisibility(View.INVISIBLE);
                    scaleWifiUnit.setVisibility(View.INVISIBLE);
                    initData(getUid(), 0, 0);
                } else {
                    scaleWifiWeight.setVisibility(View.VISIBLE);
                    scaleWifiTime.setVisibility(View.VISIBLE);
                    noDataWeight.setVisibility(View.GONE);
                    lineChartView.setVisibility(View.VISIBLE);
                    scaleWifiUnit.setVisibility(View.VISIBLE);
                    // Hands the points to the chart. The indicators are filled later, when the
                    // chart's listener reports a selected point.
                    lineChartView.setDatas(datas);
                    adapter.notifyDataSetChanged();
                    lineChartView.setBackgroundResource(0);
                }
            }
        }, 50);


    }

    /**
     * The regex comes down to exactly twelve hex digits, because matches() must cover the whole
     * string and each possessive {2}+ takes exactly one pair. A value with colons or dashes
     * between the pairs does not match. The caller checks for null first.
     */
    private boolean checkQrBluetoothFormat(String qrCode) {
        String format = "[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}";
        return qrCode.matches(format);
    }

    /**
     * Chart points. showData clears and refills this list, and its delayed runnable reads it 50 ms
     * later.
     */
    List<WeightLineChartView.Data> datas = new ArrayList<>();

    /**
     * Holds the views of one indicator row, bound with ButterKnife. It is static, so it keeps no
     * reference to the activity.
     */
    static class ViewHolder extends ComViewHolder {
        //detail data
        @BindView(R.id.weight_detail_text)
        TextView weightDetailText;
        @BindView(R.id.weight_detail_unit_text)
        TextView weightDetailUnitText;
        @BindView(R.id.weight_number_pro)
        NumberProgressBar weightNumberPro;
        @BindView(R.id.weight_detail_img)
        ImageView weightDetailImg;
        @BindView(R.id.scale_value_info)
        RelativeLayout scaleValueInfo;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Inner, non-static class, because onBindItem uses the activity's getResources, getString and
     * popWindow.
     */
    class MyAdapter extends CommonRecyAdapter<WeightDetailBean> {
        private Context context;

        public MyAdapter(Context context, List<WeightDetailBean> dataList, int layoutId) {
            super(context, dataList, layoutId);
            this.context = context;
        }


        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        protected ComViewHolder setComViewHolder(View view, int viewType) {
            return new ViewHolder(view);
        }

        /**
         * The status code picks the bar colours. The data type picks the icon, the title and the
         * value text. The position picks the help message shown on click.
         */
        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, final int position, WeightDetailBean weightDetailBean) {
            super.onBindItem(holder, position, weightDetailBean);
            if (holder instanceof ViewHolder) {
                int standard = weightDetailBean.getStatue();
                switch (standard) {
                    case 101://低
                        ((ViewHolder) holder).weightNumberPro.setReachedBarColor(getResources().getColor(R.color.wifi_scale_low));
                        ((ViewHolder) holder).weightNumberPro.setUnreachedBarColor(getResources().getColor(R.color.wifi_scale_low_1));
                        break;
                    case 102://标准
                        ((ViewHolder) holder).weightNumberPro.setReachedBarColor(getResources().getColor(R.color.wifi_scale_normal));
                        ((ViewHolder) holder).weightNumberPro.setUnreachedBarColor(getResources().getColor(R.color.wifi_scale_normal_1));
                        break;
                    case 103://高
                        ((ViewHolder) holder).weightNumberPro.setReachedBarColor(getResources().getColor(R.color.wifi_scale_high));
                        ((ViewHolder) holder).weightNumberPro.setUnreachedBarColor(getResources().getColor(R.color.wifi_scale_high_2));
                        break;
                }
                switch (weightDetailBean.getDataType()) {
                    case 1:
                        ((ViewHolder) holder).weightDetailImg.setBackgroundResource(R.mipmap.bmi3x);
                        ((ViewHolder) holder).weightDetailText.setText(R.string.scale_wifi_title_2);
                        ((ViewHolder) holder).weightDetailUnitText.setText(String.valueOf(weightDetailBean.getValue()));
                        break;
                    case 2:
                        ((ViewHolder) holder).weightDetailImg.setBackgroundResource(R.mipmap.bodyfat3x);
                        ((ViewHolder) holder).weightDetailText.setText(R.string.scale_wifi_title_3);
                        ((ViewHolder) holder).weightDetailUnitText.setText(String.format(getString(R.string.scale_wifi_title_12), String.valueOf(weightDetailBean.getValue())));
                        ((ViewHolder) holder).weightDetailUnitText.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ((ViewHolder) holder).weightDetailImg.setBackgroundResource(R.mipmap.muscle);
                        ((ViewHolder) holder).weightDetailText.setText(R.string.scale_wifi_title_4);
                        // Muscle and bone are stored as kg text written with Locale.US. Both are
                        // parsed and converted with weight2Eunit, and the string resource is
                        // chosen by the current unit.
                        float musleKg = Float.parseFloat(weightDetailBean.getValue());
                        float unitValue = UnitUtil.weight2Eunit(musleKg);
                        if (UnitUtil.unit()) {
                            ((ViewHolder) holder).weightDetailUnitText.setText(String.format(getString(R.string.scale_wifi_title_15), String.valueOf(unitValue)));
                        } else {
                            ((ViewHolder) holder).weightDetailUnitText.setText(String.format(getString(R.string.scale_wifi_title_13), String.valueOf(unitValue)));
                        }
                        ((ViewHolder) holder).weightDetailUnitText.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ((ViewHolder) holder).weightDetailImg.setBackgroundResource(R.mipmap.moisture_3x);
                        ((ViewHolder) holder).weightDetailText.setText(R.string.scale_wifi_title_5);
                        ((ViewHolder) holder).weightDetailUnitText.setText(String.format(getString(R.string.scale_wifi_title_12), String.valueOf(weightDetailBean.getValue())));
                        ((ViewHolder) holder).weightDetailUnitText.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ((ViewHolder) holder).weightDetailImg.setBackgroundResource(R.mipmap.skeleton_3x);
                        ((ViewHolder) holder).weightDetailText.setText(R.string.scale_wifi_title_6);
                        float bone = Float.parseFloat(weightDetailBean.getValue());
                        float unBone = UnitUtil.weight2Eunit(bone);
                        if (UnitUtil.unit()) {
                            ((ViewHolder) holder).weightDetailUnitText.setText(String.format(getString(R.string.scale_wifi_title_15), String.valueOf(unBone)));
                        } else {
                            ((ViewHolder) holder).weightDetailUnitText.setText(String.format(getString(R.string.scale_wifi_title_13), String.valueOf(unBone)));
                        }
                        ((ViewHolder) holder).weightDetailUnitText.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        ((ViewHolder) holder).weightDetailImg.setBackgroundResource(R.mipmap.visceral_fat);
                        ((ViewHolder) holder).weightDetailText.setText(R.string.scale_wifi_title_7);
                        ((ViewHolder) holder).weightDetailUnitText.setText(String.valueOf(weightDetailBean.getValue()));
                        break;
                    case 7:
                        ((ViewHolder) holder).weightDetailImg.setBackgroundResource(R.mipmap.kcal_3x);
                        ((ViewHolder) holder).weightDetailText.setText(R.string.scale_wifi_title_8);
                        ((ViewHolder) holder).weightDetailUnitText.setText(String.format(getString(R.string.scale_wifi_title_14), String.valueOf(weightDetailBean.getValue())));
                        ((ViewHolder) holder).weightDetailUnitText.setVisibility(View.VISIBLE);
                        break;
                }
                ((ViewHolder) holder).weightNumberPro.setProgress(weightDetailBean.getStandard());
                ((ViewHolder) holder).weightNumberPro.setSuffix(String.valueOf(weightDetailBean.getValue()));
                ((ViewHolder) holder).scaleValueInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popWindow == null) {
                            popWindow = new S2PopWindow(context);
                        }
                        // show is called before setMessage, so the message is filled in on the
                        // window that is already showing.
                        popWindow.show();
                        switch (position) {
                            case 0:
                                popWindow.setMessage(getString(R.string.scale_message_to_user_1));
                                break;
                            case 1:
                                popWindow.setMessage(getString(R.string.scale_message_to_user_2));
                                break;
                            case 2:
                                popWindow.setMessage(getString(R.string.scale_message_to_user_3));
                                break;
                            case 3:
                                popWindow.setMessage(getString(R.string.scale_message_to_user_4));
                                break;
                            case 4:
                                popWindow.setMessage(getString(R.string.scale_message_to_user_5));
                                break;
                            case 5:
                                popWindow.setMessage(getString(R.string.scale_message_to_user_6));
                                break;
                            case 6:
                                popWindow.setMessage(getString(R.string.scale_message_to_user_7));
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Posted only by initData when the earliest point is picked. It looks up the earliest record
     * for the uid field again and asks for data starting 19 days before that record's timestamp,
     * with mode 1.
     */
    Runnable runable = new Runnable() {
        @Override
        public void run() {
            TB_Weight tw = DataSupport.where("uid=? ", String.valueOf(uid)).order("timeStamp asc").findFirst(TB_Weight.class);
            long time = tw.getTimeStamp();
            DateUtil date = new DateUtil();
            date.setTimestamp(time);
            date.addDay(-19);
            util.downloadScaleData(uid, date.getSyyyyMMddDate(), 1);
        }
    };

    /**
     * EventBus calls this on the main thread. Action 8 carries a Long uid and re-runs initView for
     * it. Action 9 carries an Integer count that is shown in the banner, and a count of 0 hides
     * the banner. Action 11 hides the banner. Actions 12 and 5 ask the server again for 30 days.
     * Actions 5 and 13 reload the current user's records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventbusFinish event) {
        if (event.getAction() == 8) {
            Object obj = event.getData();
            // Casting the Object to long unboxes a Long; data of any other type throws
            // ClassCastException.
            long first = (long) obj;
            initView(first);
        } else if (event.getAction() == 9) {
            // The banner is shown first, then hidden again when the count is 0. The text is still
            // updated in both cases.
            notBelongToLayout.setVisibility(View.VISIBLE);
            int i = (int) event.getData();
            if (i == 0) {
                notBelongToLayout.setVisibility(View.GONE);
            }
            notBelongToData.setText(String.format(getString(R.string.scale_wifi_data_belong_to_5), String.valueOf(i)));
        } else if (event.getAction() == 10) {
            // action 10 needs no handling here
        } else if (event.getAction() == 11) {
            notBelongToLayout.setVisibility(View.GONE);
        } else if (event.getAction() == 12) {
            DateUtil dateUtil = new DateUtil(new Date());
            dateUtil.addDay(-30);
            util.getWifiScaleData(dateUtil.getTimestamp(), mac, 2);
        } else if (event.getAction() == 5) {
            DateUtil dateUtil = new DateUtil(new Date());
            dateUtil.addDay(-30);
            util.getWifiScaleData(dateUtil.getTimestamp(), mac, 2);
            showData(UserConfig.getInstance().getNewUID());
        } else if (event.getAction() == 13) {
            KLog.i("===WifiScale_Not_BelongTo_WeightPage===========================================");
            showData(UserConfig.getInstance().getNewUID());
        }
    }

    /**
     * The delete icon only hides the banner. Tapping the banner text opens the screen for records
     * that belong to no user.
     */
    @OnClick({R.id.delete_weight_data, R.id.not_belong_to_data})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_weight_data:
                notBelongToLayout.setVisibility(View.GONE);
                break;
            case R.id.not_belong_to_data:
                startActivity(new Intent(this, WeightDataNotBelongToActivity.class));
                break;
        }
    }

    /**
     * The callbacks call this when they run, so they see the uid set by the latest showData, not
     * the one from when they were created.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Assigned in onCreate and used by initView, runable and the event handlers. showData makes
     * its own local HttpRetrofitUtil, which hides this field there.
     */
    HttpRetrofitUtil util;

}
