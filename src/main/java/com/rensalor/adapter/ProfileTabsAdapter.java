/*
 * Supplies the five pages of the profile screen: profile, news, gift list, rule management and
 * club list. The TAB_ constants name these positions for callers. getItem creates a new fragment
 * for a position whenever FragmentPagerAdapter holds none yet.
 */
package com.rensalor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rensalor.fragment.ClubListFragment;
import com.rensalor.fragment.GiftCacheListFragment;
import com.rensalor.fragment.FragmentListNews;
import com.rensalor.fragment.ProfileFragment2;
import com.rensalor.fragment.RuleManagementFragment;

public class ProfileTabsAdapter extends FragmentPagerAdapter {
    /**
     * These values match the literal case labels in getItem: 0 profile, 1 news, 2 gift list, 3
     * rule management, 4 club list.
     */
    public static int TAB_PROFILE = 0;
    public static int TAB_NEWS = 1;
    public static int TAB_GIFTS = 2;
    public static int TAB_POINTS = 3;
    public static int TAB_CLUBS = 4;

    public ProfileTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // This count must stay in step with the TAB_ constants; raising it without adding a case
        // gives the extra pages the club list fallback.
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ProfileFragment2();
            case 1:
                return new FragmentListNews();
            case 2:
                return new GiftCacheListFragment();
            case 3:
                return new RuleManagementFragment();
            case 4:
                return new ClubListFragment();
            // Any out-of-range position falls back to the club list, the same fragment as
            // TAB_CLUBS.
            default:
                return new ClubListFragment();
        }
    }
}
