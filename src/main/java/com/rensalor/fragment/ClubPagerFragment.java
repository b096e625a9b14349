/*
 * Hosts a two-tab pager of club lists with a SmartTabLayout strip. onCreateView binds the views,
 * hides the search bar and builds the pager. The inner adapter maps tab 1 to ClubListFragment and
 * other positions to a ClubNotMemberFragment, and the pager opens on the last tab.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ClubPagerFragment extends Fragment {

    @BindView(R.id.tabIndicator)
    SmartTabLayout tabIndicator;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.parentSearch)
    RelativeLayout parentSearch;
    @BindView(R.id.searchEdt)
    EditText searchEdt;
    @BindView(R.id.searchIcon)
    TextView searchIcon;
    @BindView(R.id.counterFilter)
    TextView counterFilter;
    @BindView(R.id.filter)
    TextView filterIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_list, container, false);
        ButterKnife.bind(this, view);
        // The search bar is bound but hidden; none of its views are used here.
        parentSearch.setVisibility(View.GONE);
        setupPager();
        return view;

    }

    private void setupPager() {
        List<String> titles = new ArrayList<>();
        titles.add("همه ی باشگاه ها");
        titles.add("باشگاه های من");
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), titles);
        pager.setAdapter(adapter);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.global_padding));
        // With only two pages, a limit of 4 keeps both tab fragments alive when switching between
        // them.
        pager.setOffscreenPageLimit(4);

        tabIndicator.setViewPager(pager);
        // titles.size() - 1 is 1, so the pager opens on the ClubListFragment tab.
        pager.setCurrentItem(titles.size() - 1);
    }


    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private List<String> titles = new ArrayList<>();

        /**
         * Keeps the given list itself; getCount and getPageTitle both read it, so its size sets
         * the number of tabs.
         */
        public TabPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position.
         * Position 0 and the default branch both build a ClubNotMemberFragment with an empty club
         * type.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                default:
                    fragment = new ClubNotMemberFragment().setClubType("");
                    break;
                case 1:
                    fragment = new ClubListFragment();
                    break;
                case 0:
                    fragment = new ClubNotMemberFragment().setClubType("");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }
}
