package com.galnelor.zeroner_pro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the profile setup, in list order. Pages out of the pager's reach keep their
 * fragment and only lose its view.
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public ProfilePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
