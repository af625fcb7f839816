/*
 * Lets the user pick a height on two cyclic wheels, one of numbers and one of units, and passes
 * the result to ProfileActivity. onCreateView builds a feet-and-inch list (3'0" to 8'11") and a
 * centimetre list (91 to 272), and converts each entry to a float key in feet. The number wheel
 * shows a shared list that is refilled in place when the unit changes. Switching units moves the
 * selection to the entry with the closest feet value in the other list. Pressing OK writes feet,
 * inches, centimetres and the unit choices to the activity, saves the unit in UserConfig and posts
 * an event to move on to the weight screen.
 */
package com.galnelor.zeroner_pro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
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
import com.galnelor.zeroner_pro.moldel.UserConfig;
import com.galnelor.zeroner_pro.moldel.eventbus.EventProfileChanged;
import com.galnelor.zeroner_pro.util.LogUtil;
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

public class HeightFragment extends Fragment {

    /**
     * These match the unit wheel positions: 0 is feet and inches and 1 is centimetres, the same
     * values onClick stores in height_type.
     */
    public static int FT_UNIT = 0;
    public static int CM_UNIT = 1;
    @BindView(R.id.ok_btn)
    TextView mOkBtn;
    @BindView(R.id.number_wheel)
    WheelViewPro mNumberWheel;

    @BindView(R.id.unit_wheel)
    WheelViewPro mUnitWheel;

    private View mLayout;

    private CommonAdapter<String> mHeightNumberAdapter;

    private CommonAdapter<String> mMHeightUnitAdapter;

    private List<String> mHeightNumFTList = new ArrayList<>();
    private List<String> mHeightNumCMList = new ArrayList<>();
    /**
     * The list the number wheel actually shows. It is refilled from the FT or CM list, and the
     * number adapter's convert reads it directly.
     */
    private List<String> mHeightNumList = new ArrayList<>();

    private List<String> mHeightUnitList;


    /**
     * Keys are heights in feet. ArrayMap keeps its keys sorted by hash code, which for positive
     * Floats is ascending numeric order, so keyAt(i) matches list index i as long as no two
     * strings convert to the same key.
     */
    private ArrayMap<Float, String> FTMap = new ArrayMap<>();
    private ArrayMap<Float, String> CMMap = new ArrayMap<>();

    private Unbinder mUnbinder;

    private View mLastUnitViewSelected;

    private ProfileActivity mActivity;

    private String TAG = this.getClass().getSimpleName();

    /**
     * The last position the number wheel's selection listener handled, compared with each new
     * position to tell the scroll direction. It starts at -1 and initDate sets it to the initial
     * selection.
     */
    private int mLastPos = -1;

    /**
     * An index into whichever list is active. It is updated when a fling ends and when the unit
     * changes, not on every selection event, and onClick reads it.
     */
    private int mNumPosSelectedNow = 0;

    private int mUnitPosSelectedNow = 0;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept across view recreation, so it is inflated only once;
        // onDestroyView detaches it from its parent so it can be returned again.
        if (mLayout == null) {
            mLayout = inflater.inflate(R.layout.height_fragment_layout, null);
        }
        mUnbinder = ButterKnife.bind(this, mLayout);
        // This is paired with the unregister in onDestroyView, because EventBus throws if the same
        // object registers twice.
        EventBus.getDefault().register(this);
        // initDate must run first, because initView attaches the adapters it creates and
        // initEvent's listeners use its lists and maps.
        initDate();
        initView();
        initEvent();
        return mLayout;
    }

    private void initEvent() {

        // Only the end of a fling updates the stored number index; selection events alone do not.
        mNumberWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                mNumPosSelectedNow =  v.getSelectedItemPosition();
            }
        });

        mNumberWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                LogUtil.e(TAG,"height selected pos-->"+position);
                TextView tv1,tv2,tv3;
                // 下滑
                if((position > mLastPos && (mLastPos != 0 || position != mHeightNumList.size()-1)) || (mLastPos == mHeightNumList.size()-1 && position == 0)  ) {
                    // On a forward step the third visible child gets the selected color and the
                    // second gets the unselected color.
                    tv3 = (TextView) parent.getChildAt(2).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_title_color));
                    tv1 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv1.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                    mLastPos = position;
                }else if(position < mLastPos || (mLastPos == 0 && position == mHeightNumList.size()-1)) {
                    // On a backward step the second visible child is highlighted and the first and
                    // third are cleared.
                    tv3 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_title_color));
                    tv1 = (TextView) parent.getChildAt(0).findViewById(R.id.wheelview_item);
                    tv1.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                    tv2 = (TextView) parent.getChildAt(2).findViewById(R.id.wheelview_item);
                    tv2.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                    mLastPos = position;
                }
            }
            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });

        mUnitWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view,
                                       int position, long id) {

                LogUtil.e(TAG + "mUnitWheel-setOnItemSelectedListener", "" + parent.getChildCount());
                TextView tv3,tv4;
                // FT与CM切换时，设置高度的当前值
                if (position == 0 ) {
                    tv3 = (TextView) parent.getChildAt(0).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_title_color));
                    tv4 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv4.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));

                }
                if(position == 1 ) {
                    tv3 = (TextView) parent.getChildAt(0).findViewById(R.id.wheelview_item);
                    tv3.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                    tv4 = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv4.setTextColor(getResources().getColor(R.color.profile_title_color));

                }
                Log.e(TAG + "当前选中条目-->", "" + mNumPosSelectedNow);

                // 切换为 FT
                if (position == 0 && !mHeightNumList.equals(mHeightNumFTList)) {
                    mNumPosSelectedNow = nearestFTToCM(mNumPosSelectedNow);
                    Log.e(TAG+"mNumPosSelectedNow-->",""+mNumPosSelectedNow);
                    // The list is refilled in place because the number adapter's convert reads
                    // mHeightNumList itself.
                    mHeightNumList.clear();
                    mHeightNumList.addAll(mHeightNumFTList);
                } else if (position == 1 && !mHeightNumList.equals(mHeightNumCMList)) {
                    mNumPosSelectedNow = nearestCMToFT(mNumPosSelectedNow);
                    Log.e(TAG+"mNumPosSelectedNow-->",""+mNumPosSelectedNow);
                    mHeightNumList.clear();
                    mHeightNumList.addAll(mHeightNumCMList);
                }

                // convert colors the row at getSelectedItemPosition(), so the converted index is
                // selected before the rows are redrawn.
                mNumberWheel.setSelection(mNumPosSelectedNow);
                mHeightNumberAdapter.notifyDataSetChanged();
                mUnitPosSelectedNow = position;
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });

        mUnitWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                mUnitPosSelectedNow =v.getSelectedItemPosition();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initDate() {
        // The lists must be filled before the maps, which are built from them. The maps are not
        // cleared, but putting the same keys again on a later onCreateView overwrites entries
        // instead of adding more.
        prepareHeightNums();
        prepareHeightCMNums();
        prepareFloatMapFromFT();
        prepareFloatMapFromCM();
        // The default is 5'11", at index (5 − 3) × 12 + 11 = 35. The FT list is loaded to match
        // the unit wheel's starting position 0.
        mNumPosSelectedNow = mHeightNumFTList.indexOf("5'11\"");
        mLastPos = mNumPosSelectedNow;
        mHeightNumList.clear();
        mHeightNumList.addAll(mHeightNumFTList);
        mHeightUnitList = Arrays.asList(getResources().getStringArray(R.array.height_units_items));
        mHeightNumberAdapter = new CommonAdapter<String>(getActivity(), mHeightNumList, R.layout.profile_wheelview_itme_layout) {
            @Override
            public void convert(ViewHolder helper, int position, String item) {
                TextView tv = (TextView) helper.getConvertView().findViewById(R.id.wheelview_item);
                tv.setText(mHeightNumList.get(position));
                // The row at the wheel's selected position gets the highlight color, and every
                // other row gets the unselected color.
                if (position == mNumberWheel.getSelectedItemPosition()) {
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
            }
        };

        mMHeightUnitAdapter = new CommonAdapter<String>(getActivity(), mHeightUnitList, R.layout.profile_wheelview_itme_layout) {
            @Override
            public void convert(ViewHolder helper, int position, String item) {
                TextView tv = (TextView) helper.getConvertView().findViewById(R.id.wheelview_item);
                tv.setText(mHeightUnitList.get(position));
                if (position == mUnitWheel.getSelectedItemPosition()) {
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
            }
        };
    }
    /**
     * 将 ft模式下当前选中项 转换为cm 模式下与其最接近的数值
     *
     * @param position 索引位置
     */
    public int nearestCMToFT(int position) {

        // This is the feet value of the FT entry at position; for example, 5'11" is about 5 +
        // 11/12 ≈ 5.917.
        float FTfloat = FTMap.keyAt(position);
        float minus = 1000f;
        float finalFloat = 1000f;
        // A linear scan over every CM key finds the smallest distance. The value 1000 marks that
        // no candidate has been seen yet, and the strict < keeps the smaller key on a tie. For
        // about 5.917, 180 cm (about 5.904) is closer than 181 cm (about 5.937).
        for (Float aFloat : CMMap.keySet()) {
            if (minus == 1000f) {
                minus = Math.abs(aFloat - FTfloat);
                finalFloat = aFloat;
            } else {
                if (Math.abs(aFloat - FTfloat) < minus) {
                    finalFloat = aFloat;
                    minus = Math.abs(aFloat - FTfloat);
                }
            }
        }
        LogUtil.e(TAG,"FT值/CM值-->"+FTfloat+"/"+finalFloat);
        // The map index is used directly as an index into mHeightNumCMList.
        return CMMap.indexOfKey(finalFloat);
    }

    /**
     * 将 cm模式下当前选中项 转换为 ft 模式下与其最接近的数值
     *
     * @param position 索引位置
     */
    public int nearestFTToCM(int position) {
        // This mirrors nearestCMToFT: position is a CM index and the result is an FT index.
        float CMfloat = CMMap.keyAt(position);
        float minus = 1000f;
        float finalFloat = 1000f;
        for (Float aFloat : FTMap.keySet()) {
            if (minus == 1000f) {
                minus = Math.abs(aFloat - CMfloat);
                finalFloat = aFloat;
            } else {
                if (Math.abs(aFloat - CMfloat) < minus) {
                    finalFloat = aFloat;
                    minus = Math.abs(aFloat - CMfloat);
                }
            }
        }
        LogUtil.e(TAG,"CM值/FT值-->"+CMfloat+"/"+finalFloat);
        return FTMap.indexOfKey(finalFloat);
    }

    private void prepareFloatMapFromCM() {
        for (String s : mHeightNumCMList) {
            CMMap.put(CMStringToFloat(s), s);
            Log.e("CMMAP", CMStringToFloat(s) + "---" + s);
        }
    }

    private void prepareFloatMapFromFT() {
        for (String s : mHeightNumFTList) {
            FTMap.put(FTStringToFloat(s), s);
            Log.e("FTMap", FTStringToFloat(s) + "---" + s);
        }
    }

    private float FTStringToFloat(String FTString) {
        // For 5'11", the inches are the text between the apostrophe and the trailing quote ("11")
        // and the feet are the text before the apostrophe ("5"), giving 5 + 11/12.
        String inchStr = FTString.substring(FTString.indexOf("'") + 1, FTString.length() - 1);
        String ftStr = FTString.substring(0, FTString.indexOf("'"));
        double inchDouble = Integer.parseInt(inchStr) * 1.0 / 12.0 + Integer.parseInt(ftStr);
        return Utils.doubleToFloat(2, inchDouble);
    }

    private float CMStringToFloat(String CMString) {
        // Centimetres times 0.0328 gives feet, since one foot is 30.48 cm, so both maps use the
        // same unit; for example, 180 gives 5.904.
        double inchDouble = (Integer.parseInt(CMString)) * (0.0328);
        return Utils.doubleToFloat(2, inchDouble);
    }

    private void prepareHeightCMNums() {
        mHeightNumCMList.clear();
        // This gives 182 entries, from 91 to 272 inclusive.
        for (int i = 91; i <= 272; i++) {
            mHeightNumCMList.add(String.valueOf(i));
        }
    }

    private void prepareHeightNums() {

        StringBuilder sb = new StringBuilder();
        mHeightNumFTList.clear();
        // This gives 72 entries from 3'0" to 8'11", each made of feet, an apostrophe, inches and a
        // double quote. The builder is emptied after each entry.
        for (int i = 3; i <= 8; i++) {
            for (int j = 0; j <= 11; j++) {
                sb.append(String.valueOf(i));
                sb.append("\'");
                sb.append(String.valueOf(j));
                sb.append("\"");
                mHeightNumFTList.add(sb.toString());
                sb.delete(0, sb.length());
            }
        }

    }

    private void initView() {
        mOkBtn.setSelected(true);
        mNumberWheel.setAdapter(mHeightNumberAdapter);
        mHeightNumberAdapter.notifyDataSetChanged();
        // The initial index from initDate is applied once the adapter is attached.
        mNumberWheel.setSelection(mNumPosSelectedNow);
        // 是否支持循环滑动
        mNumberWheel.setScrollCycle(true);

        mUnitWheel.setAdapter(mMHeightUnitAdapter);
        mMHeightUnitAdapter.notifyDataSetChanged();
        // The unit wheel starts on FT, matching the FT list that initDate loaded.
        mUnitWheel.setSelection(0);
        mUnitPosSelectedNow = 0;
        // 是否支持循环滑动
        mUnitWheel.setScrollCycle(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This is cached for the weight_type writes in onClick; the other writes cast
        // getActivity() directly.
        mActivity = (ProfileActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the bound views, so the wheels and button are null after this point.
        mUnbinder.unbind();
        if (mLayout != null) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProfileChanged msg) {

    }

    @OnClick(R.id.ok_btn)
    public void onClick() {

        ((ProfileActivity)getActivity()).height_type = mUnitPosSelectedNow;
        // In FT mode the FT entry is the source value and is split into feet and inch strings; for
        // example, 5'11" gives "5" and "11". The centimetre value is the nearest CM entry, and
        // profile unit 2 is saved.
        if(mUnitPosSelectedNow == 0) {
            String FTString = mHeightNumFTList.get(mNumPosSelectedNow);
            String inchStr = FTString.substring(FTString.indexOf("'") + 1, FTString.length() - 1);
            String ftStr = FTString.substring(0, FTString.indexOf("'"));
            ((ProfileActivity) getActivity()).ft = ftStr ;
            ((ProfileActivity) getActivity()).inch = inchStr;
            ((ProfileActivity) getActivity()).cm = mHeightNumCMList.get(nearestCMToFT(mNumPosSelectedNow));
            // weight_type follows the height unit: 0 with FT here and 1 with CM below.
            mActivity.weight_type = 0;
            UserConfig.getInstance().setProfileUnit(2);
            UserConfig.getInstance().save();
        }else {
            ((ProfileActivity) getActivity()).cm = mHeightNumCMList.get(mNumPosSelectedNow);
            // In CM mode the CM entry is the source value, and feet and inches come from the
            // nearest FT entry; profile unit 1 is saved.
            String FTString = mHeightNumFTList.get(nearestFTToCM(mNumPosSelectedNow));
            ((ProfileActivity)getActivity()).ft = FTString.substring(0,FTString.indexOf("'"));
            ((ProfileActivity)getActivity()).inch = FTString.substring(FTString.indexOf("'")+1, FTString.length()-1);
            mActivity.weight_type = 1;
            UserConfig.getInstance().setProfileUnit(1);
            UserConfig.getInstance().save();
        }
        // The event is posted last, after every activity field is set and the config is saved.
        EventBus.getDefault().post(new EventProfileChanged(EventProfileChanged.TO_WEIGHT_FRAGMENT));
    }
}
