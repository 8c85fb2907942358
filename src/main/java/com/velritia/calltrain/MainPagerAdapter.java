package com.velritia.calltrain;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages are the views in activity.pageViews, and each view is also its own page key.
 */
class MainPagerAdapter extends PagerAdapter {
    final MainActivity activity;

    MainPagerAdapter(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public int getCount() {
		return activity.pageViews.size();
	}

    @Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) activity.pageViews.get
				(position));
	}

    @Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) activity.pageViews.get(position));
		return activity.pageViews.get(position);
	}

    @Override
    public boolean isViewFromObject(View view, Object object) {
		// Identity match works because instantiateItem returns the view itself.
		return view == object;
	}

}
