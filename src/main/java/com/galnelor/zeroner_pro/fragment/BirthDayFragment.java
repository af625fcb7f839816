/*
 * Birthday picker built from three cycling wheels: years 1910 to 2017, months from a string
 * resource, and days rebuilt from the chosen year and month through Utils.getDaysOfMonth.
 * onCreateView must run initDate (fill the lists and build the adapters) before initView (attach
 * the adapters and preselect 1990, month index 3, day index 15), and only then initEvent (add the
 * listeners). The listeners keep the *PosSelectedNow and mLast*Pos fields in step, recolour the
 * highlighted rows and shrink the days list when a shorter month is chosen. The OK button copies
 * the three chosen strings into ProfileActivity and posts EventProfileChanged with
 * TO_COMPLETE_FRAGMENT.
 */
package com.galnelor.zeroner_pro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.ProfileActivity;
import com.galnelor.zeroner_pro.adapter.CommonAdapter;
import com.galnelor.zeroner_pro.adapter.ViewHolder;
import com.galnelor.zeroner_pro.moldel.eventbus.EventProfileChanged;
import com.galnelor.zeroner_pro.util.Utils;
import com.galnelor.zeroner_pro.view.TosAdapterView;
import com.galnelor.zeroner_pro.view.TosGallery;
import com.galnelor.zeroner_pro.view.WheelViewPro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BirthDayFragment extends Fragment {

    @BindView(R.id.year_wheel) WheelViewPro mYearWheel;
    @BindView(R.id.month_wheel) WheelViewPro mMonthWheel;
    @BindView(R.id.day_wheel) WheelViewPro mDayWheel;
    @BindView(R.id.ok_btn)
    TextView mOkBtn;

    private Unbinder mUnbinder;

    private View mLayout;


    /**
     * yearList and daysList are refilled in place with clear and add, so the adapters built over
     * them in initDate see later changes once notifyDataSetChanged is called.
     */
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> daysList = new ArrayList<>();

    private CommonAdapter<String> yearAdapter = null;
    private CommonAdapter<String> monthAdapter = null;
    private CommonAdapter<String> daysAdapter = null;

    /**
     * Position reported by each wheel's previous onItemSelected, used to tell the scroll
     * direction; stays -1 until initView seeds it with the preset selection.
     */
    private int mLastYearPos = -1;
    private int mLastMonthPos = -1;
    private int mLastDaysPos = -1;

    /**
     * Positions read by onClick. They are set by initView, by each wheel's end-of-fling listener,
     * and by the day clamps in the year and month listeners.
     */
    private int mYearPosSelectedNow = 0;
    private int mMonthPosSelectedNow = 0;
    private int mDaysPosSelectedNow = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused when the view is recreated; onDestroyView
        // detaches it from its old parent so it can be returned again.
        if (mLayout == null){
            mLayout = inflater.inflate(R.layout.birthday_fragment_layout,  null);
        }

        mUnbinder = ButterKnife.bind(this, mLayout);

        // Paired with the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);

        initDate();

        initView();

        initEvent();

        return mLayout;
    }

    private void initEvent() {

        mYearWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                mYearPosSelectedNow = v.getSelectedItemPosition();
            }
        });
        mYearWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // Forward move, including the cyclic wrap from the last entry to index 0 (107 to 0
                // for years, since 1910..2017 gives 108 entries): visible child 2 gets the
                // selected colour and child 1 the unselected colour. Children are indexed among
                // the rows on screen, so at least three must be laid out.
                if (position > mLastYearPos || (mLastYearPos == yearList.size() - 1 && position == 0)) {
                    TextView tv3 = (TextView) parent.getChildAt(2).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_title_color));
                    TextView tv4 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv4.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }

                // Backward move, including the wrap from index 0 to the last index: child 1 is
                // highlighted, and children 0 and 2 are dimmed.
                if (position < mLastYearPos || (mLastYearPos == 0 &&position == yearList.size() - 1)){
                    TextView tv3 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_title_color));
                    TextView tv4 = (TextView) parent.getChildAt(0).findViewById(R.id.wheelview_item);
                    tv4.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                    TextView tv5 = (TextView) parent.getChildAt(2).findViewById(R.id.wheelview_item);
                    tv5.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));


                }
                mLastYearPos = position;

                // Only month index 1, passed on as month 2, depends on the year. Example: with day
                // index 28 (the 29th) chosen and 1990 now selected, the non-leap list has 28
                // entries, so the day moves back to index 27.
                if (mMonthPosSelectedNow == 1) {
                    prepareDyasList(Integer.parseInt(yearList.get(position)), 2);
                    daysAdapter.notifyDataSetChanged();
                    if (mDaysPosSelectedNow == 28 && !Utils.isLeap(Integer.parseInt(yearList.get(position)))) {
                        mDayWheel.setSelection(27);
                        mDaysPosSelectedNow = 27;
                        mLastDaysPos = 27;
                    }
                }
            }
            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });



        mMonthWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                mMonthPosSelectedNow = v.getSelectedItemPosition();
            }
        });

        mMonthWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                if (position > mLastMonthPos || (mLastMonthPos == monthList.size() - 1 && position == 0)) {
                    TextView tv3 = (TextView) parent.getChildAt(2).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_title_color));
                    TextView tv4 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv4.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }

                if (position < mLastMonthPos || (mLastMonthPos == 0 &&position == monthList.size() - 1)){
                    TextView tv3 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_title_color));
                    TextView tv4 = (TextView) parent.getChildAt(0).findViewById(R.id.wheelview_item);
                    tv4.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                    TextView tv5 = (TextView) parent.getChildAt(2).findViewById(R.id.wheelview_item);
                    tv5.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));


                }
                mLastMonthPos = position;
                // The year comes from mYearPosSelectedNow, which is updated when a fling ends, not
                // from mLastYearPos. The month is position + 1, so position 1 rebuilds the days
                // for month 2.
                int year = Integer.parseInt(yearList.get(mYearPosSelectedNow));
                prepareDyasList(year, position+1);
                Log.e("BirthDayFragment", year+"/"+(position+1));
                daysAdapter.notifyDataSetChanged();

                // Clamp the selected day when the new month is shorter
                if (mDaysPosSelectedNow > daysList.size() - 1) {
                    // Example: going from day index 30 (the 31st) to a 30-day month leaves indices
                    // 0..29, so the wheel moves to 29. mLastDaysPos follows, so the next direction
                    // check starts from there.
                    mDayWheel.setSelection(daysList.size() - 1);
                    mDaysPosSelectedNow = daysList.size() - 1;
                    mLastDaysPos = mDaysPosSelectedNow;
                }
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });


        mDayWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                mDaysPosSelectedNow = v.getSelectedItemPosition();
            }
        });

        mDayWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // The wrap test uses the current daysList size, which the month and year listeners
                // may have changed since the last day selection.
                if (position > mLastDaysPos || (mLastDaysPos == daysList.size() - 1 && position == 0)) {
                    TextView tv3 = (TextView) parent.getChildAt(2).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_title_color));
                    TextView tv4 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv4.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }

                if (position < mLastDaysPos || (mLastDaysPos == 0 &&position == daysList.size() - 1)){
                    TextView tv3 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_title_color));
                    TextView tv4 = (TextView) parent.getChildAt(0).findViewById(R.id.wheelview_item);
                    tv4.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                    TextView tv5 = (TextView) parent.getChildAt(2).findViewById(R.id.wheelview_item);
                    tv5.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));


                }
                mLastDaysPos = position;
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        mOkBtn.setSelected(true);

        mYearWheel.setAdapter(yearAdapter);

        // 1990 lies inside 1910..2017, so indexOf finds it at index 80 rather than returning -1.
        mYearWheel.setSelection(yearList.indexOf("1990"));
        mYearPosSelectedNow = yearList.indexOf("1990");
        mLastYearPos = mYearPosSelectedNow;
        // Cyclic scrolling lets a wheel wrap around, which is why the direction checks treat
        // last-to-first as a forward move.
        mYearWheel.setScrollCycle(true);

        yearAdapter.notifyDataSetChanged();

        mMonthWheel.setAdapter(monthAdapter);
        // Month index 3 and day index 15 match the prepareDyasList(1990, 4) call in initDate,
        // which gives the 16th of the fourth month.
        mMonthWheel.setSelection(3);
        mMonthPosSelectedNow = 3;
        mLastMonthPos = mMonthPosSelectedNow;
        mMonthWheel.setScrollCycle(true);

        monthAdapter.notifyDataSetChanged();

        mDayWheel.setAdapter(daysAdapter);
        mDayWheel.setSelection(15);
        mDaysPosSelectedNow = 15;
        mLastDaysPos = mDaysPosSelectedNow;
        mDayWheel.setScrollCycle(true);

        daysAdapter.notifyDataSetChanged();
    }

    private void initDate() {
        // The lists must exist before the adapters below are built, because each adapter holds the
        // list reference it is given. prepareMonthList assigns a new list, so it must run before
        // monthAdapter is created.
        prepareYearList();
        prepareMonthList();
        prepareDyasList(1990,4);



        yearAdapter = new CommonAdapter<String>(getActivity(), yearList, R.layout.profile_wheelview_itme_layout) {
            @Override
            public void convert(ViewHolder helper, int position, String item) {

                TextView tv = (TextView) helper.getConvertView().findViewById(R.id.wheelview_item);
                tv.setText(yearList.get(position));
                // Highlights the row at the wheel's selected position when a row is bound. Rows
                // already on screen are recoloured by the onItemSelected listeners instead.
                if (position == mYearWheel.getSelectedItemPosition()) {
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
            }
        };

        monthAdapter = new CommonAdapter<String>(getActivity(), monthList, R.layout.profile_wheelview_itme_layout) {
            @Override
            public void convert(ViewHolder helper, int position, String item) {

                TextView tv = (TextView) helper.getConvertView().findViewById(R.id.wheelview_item);
                tv.setText(monthList.get(position));
                if (position == mMonthWheel.getSelectedItemPosition()) {
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
            }
        };

        daysAdapter = new CommonAdapter<String>(getActivity(), daysList, R.layout.profile_wheelview_itme_layout) {
            @Override
            public void convert(ViewHolder helper, int position, String item) {

                TextView tv = (TextView) helper.getConvertView().findViewById(R.id.wheelview_item);
                tv.setText(daysList.get(position));
                if (position == mDayWheel.getSelectedItemPosition()) {
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
            }
        };
    }

    /**
     * Fills daysList with "1".."n", where n is Utils.getDaysOfMonth(year, month) with the month
     * counted from 1. That call is repeated in the loop condition on every pass.
     */
    private void prepareDyasList(int year, int month) {
        daysList.clear();
        for (int i = 1; i <= Utils.getDaysOfMonth(year, month); i++) {
            daysList.add(String.valueOf(i));
        }
    }

    private void prepareMonthList() {
        // Arrays.asList returns a fixed-size list backed by the resource array.
        monthList = Arrays.asList(getResources().getStringArray(R.array.months_items));
    }

    private void prepareYearList() {
        yearList.clear();
        // Inclusive range of 108 entries; index 0 is 1910 and index 107 is 2017.
        for (int i = 1910; i <= 2017; i++) {
            yearList.add(String.valueOf(i));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views, then removes the cached layout from its parent so the next
        // onCreateView can attach it again.
        mUnbinder.unbind();
        if (mLayout !=null) {
            ((ViewGroup)mLayout.getParent()).removeView(mLayout);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProfileChanged event) {

    }

    /**
     * The casts require the hosting activity to be a ProfileActivity. Each stored position must
     * fall within its current list; the day clamps keep the day position in range after a month or
     * year change.
     */
    @OnClick(R.id.ok_btn)
    public void onClick() {
        ((ProfileActivity)getActivity()).year = yearList.get(mYearPosSelectedNow);
        ((ProfileActivity)getActivity()).month = monthList.get(mMonthPosSelectedNow);
        ((ProfileActivity)getActivity()).day = daysList.get(mDaysPosSelectedNow);

        EventBus.getDefault().post(new EventProfileChanged(EventProfileChanged.TO_COMPLETE_FRAGMENT));
    }
}
