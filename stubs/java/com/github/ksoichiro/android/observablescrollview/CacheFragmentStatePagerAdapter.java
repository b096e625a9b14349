// Stand-in for ksoichiro ObservableScrollView 1.6.0 CacheFragmentStatePagerAdapter (built on the support adapter): an androidx FragmentStatePagerAdapter whose pages come from createItem.
package com.github.ksoichiro.android.observablescrollview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Unlike the library, nothing is cached.
        return createItem(position);
    }

    protected abstract Fragment createItem(int position);
}
