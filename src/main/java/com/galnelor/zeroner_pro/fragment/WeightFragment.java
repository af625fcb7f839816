/*
 * Lets the user pick a body weight on two cycling wheels, one of numbers and one of units, then
 * hands the choice to ProfileActivity. initDate builds a pound list (70 to 999), a kilogram list
 * in half steps (32.0 to 453.5), and two ArrayMaps keyed by the kilogram equivalent. initView
 * attaches the adapters and initEvent attaches the listeners. Switching units swaps the contents
 * of the shared number list and moves the selection to the nearest equivalent value through the
 * two nearest methods. The OK click writes both unit strings and the unit choice to the activity
 * and UserConfig, then posts an event that moves on to the birthday step.
 */
package com.galnelor.zeroner_pro.fragment;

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
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeightFragment extends Fragment {
    @BindView(R.id.number_wheel)
    WheelViewPro mNumberWheel;
    @BindView(R.id.unit_wheel)
    WheelViewPro mUnitWheel;
    @BindView(R.id.ok_btn)
    TextView mOkBtn;
    private ProfileActivity mActivity;
    /**
     * Backing list of the number adapter. A unit change clears and refills it in place, so the
     * adapter keeps the same list object and only needs notifyDataSetChanged.
     */
    private List<String> mWeightNumList = new ArrayList<>();
    private List<String> mWeightNumKGList = new ArrayList<>();
    private List<String> mWeightNumLBSList = new ArrayList<>();
    private List<String> mWeightUnitList;
    private CommonAdapter<String> mWeightNumberAdapter;
    private CommonAdapter<String> mWeightUnitAdapter;
    private Unbinder mUnbinder;
    private View mLayout;
    /**
     * These match the unit wheel positions as the code treats them: position 0 is pounds and 1 is
     * kilograms.
     */
    public static int LBS_UNIT = 0;
    public static int KG_UNIT = 1;
    /**
     * Both maps are keyed by a kilogram value, so the nearest searches compare like with like.
     * ArrayMap orders keys by hash code, which for positive Float keys is ascending value, so
     * index i lines up with entry i of the list the map was built from.
     */
    private ArrayMap<Float,String> KGMap = new ArrayMap();
    private ArrayMap<Float,String> LBSMap = new ArrayMap();
    private String TAG = getClass().getSimpleName();
    /**
     * Position last used to decide the highlight direction on the number wheel; it starts at the
     * default selection.
     */
    private int mLastPos = -1;
    private View mLastUnitViewSelected;
    /**
     * Index into the current number list, updated when a fling ends and when the unit changes; the
     * OK button reads it.
     */
    private int mNumPosSelectedNow = 0;
    private int mUnitPosSelectedNow = 0;
    /**
     * Set to true once the matching listener has fired.
     */
    public boolean isUnitOnItemSelectedStartCallback = false;
    public boolean isNumberOnItemSelectedStartCallback = false;
    protected boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept and reused when the view is recreated; onDestroyView
        // detaches it from its old parent so it can be returned again.
        if (mLayout == null) {
            mLayout = inflater.inflate(R.layout.weight_fragment_layout, null);
        }
        mUnbinder = ButterKnife.bind(this, mLayout);
        // Paired with unregister in onDestroyView. EventBus rejects registering the same
        // subscriber twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        // Order matters: initView attaches the adapters that initDate creates, and initEvent sets
        // listeners on the wheels that initView has configured.
        initDate();
        initView();
        initEvent();
        return mLayout;
    }

    private void initEvent() {
        mNumberWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                // The number selection is stored only when a fling ends, and this is the index the
                // unit switch and the OK button use.
                mNumPosSelectedNow = v.getSelectedItemPosition();
            }
        });
        mNumberWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {

                LogUtil.e(TAG,"weight selected pos-->"+position);
                isNumberOnItemSelectedStartCallback = true;
                // The wheel cycles, so a jump between the last item and item 0 is a wrap: last to
                // 0 counts as forward, and 0 to last counts as backward. Example with 930 pound
                // items: mLastPos 929 and position 0 goes to the else branch, while mLastPos 0 and
                // position 929 stays here. An equal position also lands here but changes nothing.
                if((position<=mLastPos && (mLastPos!=mWeightNumList.size()-1||position!=0))
                        || (mLastPos==0&&position==mWeightNumList.size()-1)){
                    /**
                     * 往回滑动时，高亮中间一项
                     */
                    if(position<mLastPos || (mLastPos==0&&position==mWeightNumList.size()-1)){
                        // Moving backward: visible child 1 is highlighted and its neighbours 0 and
                        // 2 are dimmed.
                        TextView tv = (TextView) (parent.getChildAt(1).findViewById(R.id.wheelview_item));
                        tv.setTextColor(getResources().getColor(R.color.profile_title_color));

                        TextView tv_old = (TextView) (parent.getChildAt(0).findViewById(R.id.wheelview_item));
                        tv_old.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));

                        TextView tv_old_old = (TextView) parent.getChildAt(2).findViewById(R.id.wheelview_item);
                        tv_old_old.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));

                        mLastPos = position;
                    }
                } else {
                    /**
                     * 往前滑动（含从末项绕回首项）时，高亮下一项
                     */
                    TextView tv = (TextView) (parent.getChildAt(2).findViewById(R.id.wheelview_item));
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));

                    TextView tv_old = (TextView) (parent.getChildAt(1).findViewById(R.id.wheelview_item));
                    tv_old.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));

                    mLastPos = position;
                }

            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });
        mUnitWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                LogUtil.e(TAG+"mUnitWheel-setOnItemSelectedListener",""+parent.getChildCount());
                isUnitOnItemSelectedStartCallback = true;
                // There are two unit items, so only child 0 and child 1 are recoloured, according
                // to the new position.
                if (position == 0) {
                    TextView tv = (TextView) parent.getChildAt(0).findViewById(R.id.wheelview_item);
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));
                    TextView tv_old = (TextView) parent.getChildAt(1).findViewById(R.id.wheelview_item);
                    tv_old.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
                if (position == 1) {
                    TextView tv = (TextView) (parent.getChildAt(0).findViewById(R.id.wheelview_item));
                    tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                    TextView tv_old = (TextView) (parent.getChildAt(1).findViewById(R.id.wheelview_item));
                    tv_old.setTextColor(getResources().getColor(R.color.profile_title_color));
                }
                Log.e(TAG+"当前选中条目-->", ""+mNumPosSelectedNow);
                // Switching to pounds converts the index only if the list is not already pounds,
                // because nearestLBSToKG expects a kilogram index. Switching to kilograms always
                // treats the current index as a pound index. The list is then refilled in place
                // and the wheel moved to the converted index.
                if(position==0){
                    if(!mWeightNumList.equals(mWeightNumLBSList)){
                        mNumPosSelectedNow = nearestLBSToKG(mNumPosSelectedNow);
                    }
                    mWeightNumList.clear();
                    mWeightNumList.addAll(mWeightNumLBSList);
                }else if(position==1){
                    mNumPosSelectedNow = nearestKGToLBS(mNumPosSelectedNow);
                    mWeightNumList.clear();
                    mWeightNumList.addAll(mWeightNumKGList);
                }
                mNumberWheel.setSelection(mNumPosSelectedNow);
                mWeightNumberAdapter.notifyDataSetChanged();
                mUnitPosSelectedNow = position;
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {
                Log.e(TAG,"onNothingSelected--zhixingle");
            }
        });
        mUnitWheel.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                mUnitPosSelectedNow = v.getSelectedItemPosition();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible mirrors the user-visible hint for this fragment.
        if (getUserVisibleHint()) {
            isVisible = true;
            Log.e("licl","weight出现了");
        } else{
            isVisible = false;
            Log.e("licl","weight消失了");
        }
    }

    /**
     * 查找离position这个KG常数，对应相对最近的LBS单位的值
     *
     * @param position KG值在Map中的索引
     * @return 这个LBS单位的值在Map中的索引
     */
    private int nearestLBSToKG(int position) {
        // Does a linear search over all pound keys, each a kilogram equivalent, for the one
        // closest to the kilogram value at position. The value 1000 is a sentinel meaning no
        // candidate yet, so the first key seeds the minimum, and a tie keeps the earlier key.
        // Example: position 72 is 68.0 kg, and 150 lb has a key of about 67.95, the closest, so
        // index 80 is returned.
        float FTfloat = KGMap.keyAt(position);
        float finalFloat = 1000F;
        float absMin = 1000f;
        Set<Float> keySet = LBSMap.keySet();
        for (Float aFloat : keySet) {
            if (absMin == 1000f) {
                absMin = Math.abs(aFloat - FTfloat);
                finalFloat = aFloat;
                continue;
            }
            if (Math.abs(aFloat - FTfloat) < absMin) {
                finalFloat = aFloat;
                absMin = Math.abs(aFloat - FTfloat);
            }
        }
        LogUtil.e(TAG,"KG值/LBS值-->"+FTfloat+"/"+finalFloat);
        int index = LBSMap.indexOfKey(finalFloat);
        return index;
    }

    /**
     * 查找离position这个LBS常数，对应相对最近的KG单位的值
     *
     * @param position LBS值在Map中的索引
     * @return 这个KG单位的值在Map中的索引
     */
    private int nearestKGToLBS(int position) {
        // Mirrors nearestLBSToKG: it takes a pound index, reads its kilogram key and returns the
        // index of the nearest kilogram key. Example: index 80 (150 lb, key about 67.95) gives
        // 68.0 kg at index 72, since 67.5 is 0.45 away and 68.0 only 0.05.
        float FTfloat = LBSMap.keyAt(position);
        float finalFloat = 1000F;
        float absMin = 1000f;
        Set<Float> keySet = KGMap.keySet();
        for (Float aFloat : keySet) {
            if (absMin == 1000f) {
                absMin = Math.abs(aFloat - FTfloat);
                finalFloat = aFloat;
                continue;
            }
            if (Math.abs(aFloat - FTfloat) < absMin) {
                finalFloat = aFloat;
                absMin = Math.abs(aFloat - FTfloat);
            }
        }
        LogUtil.e(TAG,"LBS值/KG值-->"+FTfloat+"/"+finalFloat);
        int index = KGMap.indexOfKey(finalFloat);
        return index;
    }

    private void initView() {
        mOkBtn.setSelected(true);
        //mNumberWheel
        mNumberWheel.setAdapter(mWeightNumberAdapter);
        mWeightNumberAdapter.notifyDataSetChanged();
        mNumberWheel.setSelection(mNumPosSelectedNow);
        // Cycling makes the wheel wrap around, which is why the number listener handles jumps
        // between the last and first items.
        mNumberWheel.setScrollCycle(true);
        mUnitWheel.setAdapter(mWeightUnitAdapter);
        //mUnitWheel
        mWeightUnitAdapter.notifyDataSetChanged();
        // The unit wheel starts at position 0, pounds, to match the number list that initDate
        // filled with pound values.
        mUnitWheel.setSelection(0);
        mUnitPosSelectedNow = 0;
        mUnitWheel.setScrollCycle(true);
    }

    private void initDate() {
        mWeightNumKGList.clear();
        mWeightNumLBSList.clear();
        prepareWeightKGNums();
        prepareWeightLBSNums();
        prepareFloatMapFromKG();
        prepareFloatMapFromLBS();
        // The default selection is 150 lb, which is index 80 because the pound list starts at 70.
        mNumPosSelectedNow = mWeightNumLBSList.indexOf("150");
        mLastPos = mNumPosSelectedNow;
        mWeightNumList.clear();
        mWeightNumList.addAll(mWeightNumLBSList);
        // Unit names come from a resource array; the code treats item 0 as pounds and item 1 as
        // kilograms.
        mWeightUnitList = Arrays.asList(getResources().getStringArray(R.array.weight_units_items));
        mWeightNumberAdapter = new CommonAdapter<String>(getActivity(), mWeightNumList, R.layout.profile_wheelview_itme_layout) {
            @Override
            public void convert(ViewHolder helper, final int position, String item) {
                TextView tv = (TextView) helper.getConvertView().findViewById(R.id.wheelview_item);
                tv.setText(mWeightNumList.get(position));
                // Colour is set by comparison with the wheel's current selection, so
                // notifyDataSetChanged repaints the highlight.
                if(position==mNumberWheel.getSelectedItemPosition()){
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));
                }else {
                    tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
            }
        };
        mWeightUnitAdapter = new CommonAdapter<String>(getActivity(), mWeightUnitList, R.layout.profile_wheelview_itme_layout) {
            @Override
            public void convert(ViewHolder helper, final int position, String item) {
                TextView tv = (TextView) helper.getConvertView().findViewById(R.id.wheelview_item);
                tv.setText(mWeightUnitList.get(position));
                if(position==mUnitWheel.getSelectedItemPosition()){
                    tv.setTextColor(getResources().getColor(R.color.profile_title_color));
                }else {
                    tv.setTextColor(getResources().getColor(R.color.profile_wheelviwe_text_unselected_color));
                }
            }
        };
    }

    /**
     * 以LBS值换算成的KG值为key
     */
    private void prepareFloatMapFromLBS() {
        for (String s : mWeightNumLBSList) {
            // Pounds are converted to kilograms with the factor 0.453 before being used as a key;
            // 70 lb gives about 31.71.
            double doubleKg = Float.parseFloat(s) * 0.453;
            LBSMap.put(Utils.doubleToFloat(2,doubleKg), s);
        }
    }

    private void prepareFloatMapFromKG() {
        for (String s : mWeightNumKGList) {
            // Kilogram strings are keyed by their own value, through the same Utils.doubleToFloat
            // call as the pound keys.
            double doubleKg = Float.parseFloat(s);
            KGMap.put( Utils.doubleToFloat(2,doubleKg), s);
        }
    }

    private void prepareWeightLBSNums() {
        StringBuilder sb = new StringBuilder();
        // Whole pounds from 70 through 999 give 930 entries, and the pound value minus 70 is the
        // index.
        for (int i = 70; i <= 999; i++) {
            sb.append(String.valueOf(i));
            mWeightNumLBSList.add(sb.toString());
            sb.delete(0, sb.length());
        }
    }

    private void prepareWeightKGNums() {
        StringBuilder sb = new StringBuilder();
        // Each kilogram from 32 to 453 yields two entries, X.0 and X.5. That makes 844 entries,
        // and the whole value X sits at index 2*(X-32).
        for (int i = 32; i <= 453; i++) {


            for (int j = 0; j <= 5; j += 5) {
                sb.append(String.valueOf(i));
                sb.append(".");
                sb.append(String.valueOf(j));
                mWeightNumKGList.add(sb.toString());
                sb.delete(0, sb.length());
            }
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound fields and the click listener. The retained layout is
        // detached from its parent so the next onCreateView can add it again.
        mUnbinder.unbind();
        if (mLayout != null) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mActivity is set only here, so onClick relies on onResume having run.
        mActivity = (ProfileActivity) getActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProfileChanged event) {
    }

    @OnClick(R.id.ok_btn)
    public void onClick() {
        // Position 0 (pounds) stores the chosen pound string and the nearest kilogram string and
        // saves profile unit 2. Otherwise the code stores kilograms and the nearest pounds and
        // saves unit 1. Both branches leave weight_type equal to the unit position.
        if (mUnitPosSelectedNow == 0) {
            ((ProfileActivity) getActivity()).lbs = mWeightNumLBSList.get(mNumPosSelectedNow);
            ((ProfileActivity) getActivity()).kg = mWeightNumKGList.get(nearestKGToLBS(mNumPosSelectedNow));
            mActivity.weight_type = 0;
            UserConfig.getInstance().setProfileUnit(2);
            UserConfig.getInstance().save();
        } else {
            ((ProfileActivity) getActivity()).kg = mWeightNumKGList.get(mNumPosSelectedNow);
            ((ProfileActivity) getActivity()).lbs = mWeightNumLBSList.get(nearestLBSToKG(mNumPosSelectedNow));
            mActivity.weight_type = 1;
            UserConfig.getInstance().setProfileUnit(1);
            UserConfig.getInstance().save();
        }
        ((ProfileActivity) getActivity()).weight_type = mUnitPosSelectedNow;
        // Posting this event requests the birthday step next.
        EventBus.getDefault().post(new EventProfileChanged(EventProfileChanged.TO_BIRTHDAY_FRAGMENT));
    }
}
