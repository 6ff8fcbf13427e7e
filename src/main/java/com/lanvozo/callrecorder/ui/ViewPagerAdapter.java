/*
 * Supplies MainActivity's pager with one page per title; FragmentPagerAdapter calls getItem when
 * it needs a new fragment for a page.
 */
package com.lanvozo.callrecorder.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvozo.callrecorder.fragment.AllRecordFragment;
import com.lanvozo.callrecorder.fragment.AllSavedRecordFragment;

/**
 * MainActivity's two pages: the All tab, then the Saved tab.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final String[] mTitles;

    public ViewPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives a Saved tab fragment, so a third title would add another
        // Saved page.
        return position == 0 ? new AllRecordFragment() : AllSavedRecordFragment.newInstance(1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }
}
