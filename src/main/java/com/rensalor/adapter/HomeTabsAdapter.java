/*
 * Supplies the three pages of the entry screen in a fixed order: intro, registration and login.
 * Each getItem call creates a new fragment, and FragmentPagerAdapter calls it only when it holds
 * no fragment for that page yet.
 */
package com.rensalor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rensalor.fragment.FragmentIntro;
import com.rensalor.fragment.LoginFragment;
import com.rensalor.fragment.RegisterFragment;

public class HomeTabsAdapter extends FragmentPagerAdapter {
    public HomeTabsAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        // This must equal the number of cases in getItem; with 3 pages, only positions 0 to 2 are
        // ever requested.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return new FragmentIntro();
            case 1:
                return new RegisterFragment();
            case 2:
                return new LoginFragment();
                default:
                    return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The default id is the position, which FragmentPagerAdapter uses in the tag of each
        // fragment it keeps.
        return super.getItemId(position);
    }
}
