package com.velritia.calltrain;

import android.support.v4.view.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onPageSelected(int position) {
		// Keeps the tab highlights in step with swipes; any page other than 0 selects the right
		// tab.
		if (position == 0) {
			activity.leftTab.setSelected(true);
			activity.rightTab.setSelected(false);
		} else {
			activity.leftTab.setSelected(false);
			activity.rightTab.setSelected(true);
		}
	}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

    @Override
    public void onPageScrollStateChanged(int state) {
	}

}
