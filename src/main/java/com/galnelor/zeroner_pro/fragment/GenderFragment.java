/*
 * Lets the user pick a gender on a cyclic wheel. On confirm, it stores the chosen string in the
 * hosting ProfileActivity and posts an event asking to move on to the height step. onCreateView
 * binds views, registers with EventBus, builds the adapter from a string array, attaches it and
 * sets listeners, in that order because initView needs the adapter that initDate creates. The
 * selection listener only recolors items. The index used on confirm is posSelectedNow, which
 * starts at the initial position and is refreshed each time a fling ends.
 */
package com.galnelor.zeroner_pro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.galnelor.zeroner_pro.util.LogUtil;
import com.galnelor.zeroner_pro.view.TosAdapterView;
import com.galnelor.zeroner_pro.view.TosGallery;
import com.galnelor.zeroner_pro.view.WheelViewPro;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenderFragment extends Fragment {

    private static int INIT_POSITION = 0; // 性别初始位置

    @BindView(R.id.gender_wheelview)
    WheelViewPro mGenderWheelview;
    @BindView(R.id.ok_btn)
    TextView mOkBtn;

    private View mLayout;
    private Unbinder mUnbinder;
    private String TAG = getClass().getSimpleName();
    /**
     * Wheel index read by onClick; it starts at INIT_POSITION and is updated only in onEndFling,
     * not on every selection.
     */
    private int posSelectedNow;
    /**
     * Item view highlighted last, so the next selection can return it to the unselected color.
     */
    private View mLastViewSelected;
    private CommonAdapter<String> mGenderAdapter;
    private List<String> mGenderList;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept and reused when the view is recreated; onDestroyView
        // detaches it from its old parent so it can be returned again here.
        if (null == mLayout) {
            mLayout = inflater.inflate(R.layout.gender_fragment_layout, null);
        }
        mUnbinder = ButterKnife.bind(this, mLayout);
        // Registered here and unregistered in onDestroyView, so the subscription lasts for one
        // view lifetime and registering twice is avoided.
        EventBus.getDefault().register(this);
        initDate();
        initView();
        initEvent();
        return mLayout;
    }

    private void initEvent() {
        mGenderWheelview.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                // Resets the first visible child to the unselected color before the chosen view is
                // highlighted and the previous selection is recolored below.
                TextView tv = (TextView) parent.getChildAt(0).findViewById(R.id.wheelview_item);
                tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));

                LogUtil.e(TAG, "gender selected pos-->" + position);
                TextView tv2 = (TextView) view.findViewById(R.id.wheelview_item);
                tv2.setTextColor(getResources().getColor(R.color.profile_title_color));
                if (mLastViewSelected != null) {
                    TextView tv3 = (TextView) mLastViewSelected.findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
                mLastViewSelected = view;
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }

        });
        mGenderWheelview.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

            @Override
            public void onEndFling(TosGallery v) {
                posSelectedNow = v.getSelectedItemPosition();
            }
        });
    }

    private void initDate() {
        mGenderList = Arrays.asList(getResources().getStringArray(R.array.gender_select_items));
        mGenderAdapter = new CommonAdapter<String>(getActivity(),
                mGenderList, R.layout.profile_wheelview_itme_layout) {
            @Override
            public void convert(ViewHolder helper, int position, String item) {
                TextView tv = (TextView) helper.getConvertView().findViewById(R.id.wheelview_item);
                // Row text comes from mGenderList by position; the row matching the wheel's
                // current selection gets the title color, and every other row gets the unselected
                // color.
                tv.setText(mGenderList.get(position));
                if (position == mGenderWheelview.getSelectedItemPosition()) {
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
            }
        };

    }

    private void initView() {
        mOkBtn.setSelected(true);
        mGenderWheelview.setAdapter(mGenderAdapter);
        mGenderAdapter.notifyDataSetChanged();
        // posSelectedNow and the wheel selection are set together, so confirming without any fling
        // picks item 0 of the gender array.
        posSelectedNow = INIT_POSITION;
        mGenderWheelview.setSelection(INIT_POSITION);
        mGenderWheelview.setScrollCycle(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        if (mLayout != null) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProfileChanged event) {

    }

    /**
     * Assumes the host is ProfileActivity, because the cast throws ClassCastException otherwise.
     * The gender string, not its index, is stored, then TO_HEIGHT_FRAGMENT is posted on the
     * default bus.
     */
    @OnClick(R.id.ok_btn)
    public void onClick() {
        ((ProfileActivity) getActivity()).gender = mGenderList.get(posSelectedNow);
        EventBus.getDefault().post(new EventProfileChanged(
                EventProfileChanged.TO_HEIGHT_FRAGMENT));
    }
}
