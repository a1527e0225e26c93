/*
 * Pages a ViewPager through a fixed list of prebuilt views. Each page is the list's view at that
 * index: it is added to the container when shown and removed when dropped. Because the view itself
 * is the page key, isViewFromObject only compares identities.
 */
package com.zendetro.jxgj.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * viewPager多页面的adpater
 */

public class PagerViewsAdapter extends PagerAdapter {

    private List<View> views;

    public PagerViewsAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return views != null ? views.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserted at index 0; the returned view is the key later passed back to destroyItem and
        // isViewFromObject.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
