/*
 * Pager adapter that serves prebuilt fragments and titles from a list of TabInfo, with the page
 * count taken from the list. setTabs swaps the list and asks the pager to refresh.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.util.CollectionUtils;

import java.util.List;

public class TabsAdapter extends FragmentPagerAdapter {

    private Context          context;
    private List<TabInfo>    tabs;

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public TabsAdapter(FragmentManager fm, Context context, List<TabInfo> tabs) {
        super(fm);
        this.tabs = tabs;
        this.context = context;
    }

    public BaseUIFragment getFragment(int position) {
        // When CollectionUtils.isNotEmpty reports false, this returns null without indexing.
        // Otherwise an out-of-range position throws from List.get.
        return CollectionUtils.isNotEmpty(tabs) ? tabs.get(position).getFragment() : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CollectionUtils.isNotEmpty(tabs) ? tabs.get(position).getTitle() : null;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(tabs);
    }

    public void setTabs(List<TabInfo> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }
}
