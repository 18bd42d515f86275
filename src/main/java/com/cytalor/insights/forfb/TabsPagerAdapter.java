package com.cytalor.insights.forfb;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * The six tabs in order: Secret Admirer, Profile Stalkers, Strangers, Facebook, WhatsApp, More Apps.
 * getFragment(i) returns the instance the pager shows.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    public TabsPagerAdapter(FragmentManager fm, PagerTabsActivity activity, Context context) {
        super(fm);
        fragments = new Fragment[] {
                new AdmirerFragment(),
                new ViewersFragment(),
                new FriendsFragment(),
                new FacebookFragment(),
                new WhatsAppFragment(),
                new MoreAppsFragment()
        };
    }

    @Override
    public Fragment getItem(int i) {
        // Called only when the fragment manager holds no fragment for that tab. After a restore
        // the manager keeps its own fragments, and this array catches up in instantiateItem.
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // the fragment manager may hand back an instance it already holds rather than getItem's
        Object fragment = super.instantiateItem(container, position);
        fragments[position] = (Fragment) fragment;
        return fragment;
    }

    /**
     * Before the pager has instantiated tab i, this returns the constructor's instance, which may
     * never be shown.
     */
    public Fragment getFragment(int i) {
        return fragments[i];
    }
}
