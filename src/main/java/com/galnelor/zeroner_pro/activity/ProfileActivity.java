/*
 * Runs a five-page profile wizard in a ViewPager: gender, height, weight, birthday and a
 * completion page, in the order given by the *_FRAGMENT indexes. Public fields hold the chosen
 * values as strings, seeded in initData, for the pages to use through the activity.
 * EventProfileChanged events on the default EventBus switch pages and toggle the back arrow and
 * bottom indicator. A touch listener passes only rightward drags to the pager, so the user can
 * swipe back a page but not forward. The bus registration made in onCreate is undone in onDestroy.
 */
package com.galnelor.zeroner_pro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.adapter.ProfilePagerAdapter;
import com.galnelor.zeroner_pro.fragment.BirthDayFragment;
import com.galnelor.zeroner_pro.fragment.GenderFragment;
import com.galnelor.zeroner_pro.fragment.HeightFragment;
import com.galnelor.zeroner_pro.fragment.ProfileCompleteFragment;
import com.galnelor.zeroner_pro.fragment.WeightFragment;
import com.galnelor.zeroner_pro.moldel.eventbus.EventProfileChanged;
import com.galnelor.zeroner_pro.widgets.ProfileBottomIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileActivity extends BaseActivity2{
	private List<Fragment> mFragments;
	private ProfilePagerAdapter mPagerAdapter;
	
	@BindView(R.id.fragments_container) ViewPager mFragmentsContainer;
	@BindView(R.id.bottom_indicator) ProfileBottomIndicator mBottomIndicator;
	
	/**0:ft, 1:cm**/
	public static final int HEIGHT_TYPE_FT = 0;
	public static final int HEIGHT_TYPE_CM = 1;
	/**0:lbs, 1:kg**/
	public static final int WEIGHT_TYPE_LBS = 0;
	public static final int WEIGHT_TYPE_KG = 1;

	public String gender;
	public String ft;
	public String inch;
	public String cm;
	public String lbs;
	public String kg;
	public String year;
	public String month;
	public String day;
	
	/**
	 * The unit defaults, feet and pounds, match the seeded ft/inch and lbs values.
	 */
	public int height_type = HEIGHT_TYPE_FT;
	public int weight_type = WEIGHT_TYPE_LBS;
	/**
	 * These indexes must match the order pages are added in initView, since onPageSelected
	 * compares pager positions against them.
	 */
	public static int GENDER_FRAGMENT = 0;
	public static int HEIGHT_FRAGMENT = 1;
	public static int WEIGHT_FRAGMENT = 2;
	public static int BIRTHDAY_FRAGMENT   = 3;
	public static int COMPLETE_FRAGMENT   = 4;

	//上次X,Y
	private float mLastX;
	private float mLastY;
	//当前X,Y
	private float mCurrentX;
	private float mCurrentY;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		ButterKnife.bind(this);
		// onEventMainThread receives events only between this call and the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
		// initData runs before initView, so the defaults exist before any page is created.
		initData();
		initView();
		initEvent();
	}
	
	private void initData(){
		
		/**初始化默认*/
		gender = getArray(R.array.gender_select_items)[0];
		ft = "5"; inch = "11";
		cm = "180";
		lbs = "150"; kg = "68.0";
		year = "1990"; month = getArray(R.array.months_items)[3]; day = "15";
	}
	
	/**底部导航指示条平衡*/
	float lastPosOffset = 1;
	private void initEvent() {
		mFragmentsContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if(position==3&&positionOffset<lastPosOffset){
					mBottomIndicator.setVisibility(View.VISIBLE);
					lastPosOffset = positionOffset;
				}
				// Every offset is recorded; canViewPagerToNextPage reads it on ACTION_UP, where 0
				// means the pager rests exactly on a page.
				mPositionOffsetRec = positionOffset;
			}
			@Override
			public void onPageSelected(int position) {
				// On the complete page the indicator is left as it is; the event handler is what
				// hides it.
				if(position!=COMPLETE_FRAGMENT){
					mBottomIndicator.setVisibility(View.VISIBLE);
					mBottomIndicator.controlUi(position);
				}
				// The back arrow appears only on the height, weight and birthday pages, and is
				// hidden on the gender and complete pages.
				if(position==WEIGHT_FRAGMENT||position==HEIGHT_FRAGMENT||position==BIRTHDAY_FRAGMENT){
					setLeftVisible(true);
				}else{
					setLeftVisible(false);
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		//阻止继续滑动
		mFragmentsContainer.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates form the baseline for the next move's delta.
					mLastX = event.getRawX();
					mLastY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					mCurrentX = event.getRawX();
					mCurrentY = event.getRawY();
					// Returning true consumes the move so the ViewPager never drags; returning
					// false lets it scroll.
					if (!canViewPagerToNextPage(action)) {//阻止执行触摸移动操作
						return true;
					} else {//还是执行触摸移动操作，直到需要ViewPager去自动滑动
						// After an allowed move the baseline follows the finger, so each delta is
						// measured from the previous allowed point.
						mLastX = mCurrentX;
						mLastY = mCurrentY;
					}
					break;
				case MotionEvent.ACTION_UP:
					/**范围= 0-1，0当前页，1下一页**/
					if (!canViewPagerToNextPage(action)) {
						// With mLastX back at 0, no move is passed on until a new ACTION_DOWN sets
						// a baseline.
						mLastX = mCurrentX = mLastY = mCurrentY = 0;
						return true;
					}
					break;
				}
				return false;
			}

		});
	}

	/**
	 * 判断当前viewpager 是否该滑动到下一页了，<br>手指action_down事件的坐标与action_move、action_up事件中的坐标对比
	 * @param action 触摸事件类型
	 * */
	private boolean canViewPagerToNextPage(int action) {
		// Example: down at x=100 then a move to x=105 gives a delta of 5 > 3, so the move passes.
		// A move to x=102 (delta 2) or any leftward move returns false and moves the baseline to
		// the current point.
		boolean result = false;
		if (action == MotionEvent.ACTION_MOVE) {
			//滑动距离 向右
			if ((mCurrentX - mLastX) > 0
					&& (Math.abs(mCurrentX - mLastX) > 3)
					&& mLastX != 0) {
				result = true;
			} else {
				//上次和当前坐标更新
				mLastX = mCurrentX;
				mLastY = mCurrentY;
			}
		} else if (action == MotionEvent.ACTION_UP) {
			//正好滑动到前一页或后一页刚好滑动一点距离即释放操作，如此都没必要
			if (mPositionOffsetRec != 0) {
				// A nonzero offset means the pager sits between pages, so the release is passed on
				// and the pager can settle.
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}
	
	private void initView() {
		//设置自定义标题栏属性
		setTitleText(getString(R.string.profile_activiey_title));
		setLeftBackTo();
		setLeftVisible(false);
		
		//设置viewpager
		mFragments = new ArrayList<Fragment>();
		GenderFragment genderFragment = new GenderFragment();
		HeightFragment heightFragment = new HeightFragment();
		WeightFragment weightFragment = new WeightFragment();
		BirthDayFragment birthDayFragment = new BirthDayFragment();
		ProfileCompleteFragment completeFragment = new ProfileCompleteFragment();
		mFragments.add(genderFragment);
		mFragments.add(heightFragment);
		mFragments.add(weightFragment);
		mFragments.add(birthDayFragment);
		mFragments.add(completeFragment);
		mPagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), mFragments);
		//viewpager的setOffscreenPageLimit（）方法会将一定数量的view保存在内存中以达到不用每次都需要重新创建view的效果
		mFragmentsContainer.setOffscreenPageLimit(2);
		mFragmentsContainer.setAdapter(mPagerAdapter);
		mPagerAdapter.notifyDataSetChanged();
	}

	/**viewpager bottom指示条移动参数*/
	private float mPositionOffsetRec = 0; 
	public Fragment getFragment(int position){
		// Indexes follow the *_FRAGMENT constants; anything outside 0–4 throws.
		return mFragments.get(position);
	}
	
	/** 处理底部导航的显示情况，以及toFragment*/
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventProfileChanged event) {
		// -1 means no page change; the indicator visibility below is still updated.
		if (event.getToWhatFragment() != -1) {
			if(event.getToWhatFragment()==EventProfileChanged.TO_HEIGHT_FRAGMENT||event.getToWhatFragment()==EventProfileChanged.TO_WEIGHT_FRAGMENT
					||event.getToWhatFragment()==EventProfileChanged.TO_BIRTHDAY_FRAGMENT){
				setLeftVisible(true);
			}else{
				setLeftVisible(false);
			}
			// The smooth move also fires onPageSelected, which sets the back arrow again from the
			// new position.
			mFragmentsContainer.setCurrentItem(event.getToWhatFragment(),true);
		}
		// Any event not aimed at the complete page, including -1, makes the indicator visible.
		if(event.getToWhatFragment()==EventProfileChanged.TO_COMPLETE_FRAGMENT){
			mBottomIndicator.setVisibility(View.GONE);
		}else{
			mBottomIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void back() {
		// Steps one page left with animation.
		this.mFragmentsContainer.setCurrentItem(mFragmentsContainer.getCurrentItem()-1, true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
