/*
 * Builds one equal-width TextView per page of a ViewPager's adapter, inside a horizontally
 * scrolling LinearLayout. It installs its own page-change listener on the pager; that listener
 * recolours the tabs, then forwards each event to the listener given through
 * setOnPageChangeListener. Clicking a tab moves the pager. Tabs are built only in setViewPager, so
 * it must be called after the pager has its adapter, and again if the adapter changes.
 */
package com.lanvozo.callrecorder.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs over a ViewPager, one per page title. The selected tab's text takes the
 * TabColorizer's colour, the others a faded one.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Only child of the scroll view; the tabs live here.
     */
    private final LinearLayout mTabStrip;
    private ViewPager mViewPager;
    /**
     * Outside listener that gets the pager's events after this class has handled them, since this
     * class occupies the pager's own listener slot.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private TabColorizer mTabColorizer;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the strip stretch to the view's width, so the weighted tabs share it equally.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        InternalViewPagerListener listener = new InternalViewPagerListener();
        // Replaces any listener already on the pager; outside code must use
        // setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(listener);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the strip.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // A new adapter moves the pager to a page without onPageSelected: mark that page and tell
        // the page-change listener, so it always knows the page on screen.
        listener.onPageSelected(viewPager.getCurrentItem());
    }

    public void updateTitle(String[] titles) {
        // Extra titles, or tabs beyond the last title, are left unchanged.
        for (int i = 0; i < titles.length && i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setText(titles[i]);
        }
    }

    private void markSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            // Without a colorizer every tab uses white.
            int color = mTabColorizer != null ? mTabColorizer.getIndicatorColor(i) : Color.WHITE;
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            tab.setSelected(i == position);
            // Unselected tabs keep the colour's RGB with alpha 0x99: white 0xFFFFFFFF becomes
            // 0x99FFFFFF, about 60% opaque.
            tab.setTextColor(i == position ? color : (color & 0x00FFFFFF) | 0x99000000);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Marking comes first, so the outside listener sees the tabs already updated.
            markSelected(position);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
