/*
 * Serves a fixed list of fragments to a pager through FragmentPagerAdapter: the page count is the
 * list size, and page i returns the fragment at index i.
 */
package com.norsavel.print.print.history;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments: page i shows fragments.get(i).
 */
public class ActivityVpAdapter extends FragmentPagerAdapter {
    /**
     * The list reference is held, not copied, so the count and the pages follow whatever the list
     * holds when they are asked for.
     */
    private List<Fragment> fragments;

    public ActivityVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
