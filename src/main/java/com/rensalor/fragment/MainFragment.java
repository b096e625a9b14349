/*
 * Hosts the main tabbed screen: a ViewPager of ProfileTabsAdapter pages driven by a BottomBar.
 * Selecting a tab runs selectTab, which reconfigures MainActivity's toolbar (title, logo, left
 * icon and its action) and moves the pager. When the pager's page changes, the matching bar tab is
 * selected in turn. A sticky EventBackPressed, received while the fragment is resumed, also runs
 * selectTab and is then removed. Each call to selectTab ends by popping the child fragment back
 * stack.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.ProfileTabsAdapter;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.CustomViewPager;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.roughike.bottombar.BottomBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment {


    public CustomViewPager viewPager;

    public BottomBar bottomBar;
    private Handler handler = new Handler();


    /**
     * Each branch runs only while the fragment is attached, because it casts getActivity() to
     * MainActivity. An unmatched tab id leaves the toolbar and page as they are.
     */
    private void selectTab(int tabId) {
        if (tabId == R.id.tab_home) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).parentInbox.setVisibility(View.GONE);
                ((MainActivity) getActivity()).logoText.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).leftIcon.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).rightIcon.setVisibility(View.GONE);
                ((MainActivity) getActivity()).toolbarTitle.setText("");
                ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_add_club));
                ((MainActivity) getActivity()).leftIcon.setOnClickListener(v -> {
                    // Guests, for whom ensureLoggedIn returns false, get a toast instead of the
                    // add-club screen.
                    if (AndroidUtils.ensureLoggedIn())
                        ((MainActivity) getActivity()).
                                showFragment(true, new AddClubFragment(), null, true, 1, getString(R.string.org_suggest_fragment));
                    else ToastUtils.showToast(getActivity(), getString(R.string.err_guest_txt));
                });
                // Home maps to TAB_CLUBS, the club list; the bottom bar lists its tabs in page order.
                viewPager.setCurrentItem(ProfileTabsAdapter.TAB_CLUBS);
            }
        } else if (tabId == R.id.tab_profile) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).toolbarTitle.setText(getString(R.string.profile_txt));
                ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).leftIcon.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).rightIcon.setVisibility(View.GONE);
                ((MainActivity) getActivity()).logo.setVisibility(View.GONE);
                ((MainActivity) getActivity()).logoText.setVisibility(View.GONE);
                ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_setting));
                ((MainActivity) getActivity()).leftIcon.setOnClickListener(view -> {
                    // The settings screen opens only after the bounce animation has run, through
                    // SettingsLaunchTask.
                    ViewBounceAnimator.animateBounce(view, new SettingsLaunchTask(this));
                });
                // Profile's left icon opens settings through SettingsLaunchTask.
                viewPager.setCurrentItem(ProfileTabsAdapter.TAB_PROFILE);
            }
        } else if (tabId == R.id.tab_inbox) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).toolbarTitle.setText(getString(R.string.news_txt));
                ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).leftIcon.setVisibility(View.GONE);
                ((MainActivity) getActivity()).rightIcon.setVisibility(View.GONE);
                ((MainActivity) getActivity()).logo.setVisibility(View.GONE);
                ((MainActivity) getActivity()).logoText.setVisibility(View.GONE);
                // The inbox tab hides the left icon, so it has no toolbar action.
                viewPager.setCurrentItem(ProfileTabsAdapter.TAB_NEWS);
            }
        } else if (tabId == R.id.tab_point) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).toolbarTitle.setText(getString(R.string.list_point));
                ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).leftIcon.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).rightIcon.setVisibility(View.GONE);
                ((MainActivity) getActivity()).logo.setVisibility(View.GONE);
                ((MainActivity) getActivity()).logoText.setVisibility(View.GONE);
                // The page is switched before the left icon's action is set. The action opens the
                // point history for logged-in users only.
                viewPager.setCurrentItem(ProfileTabsAdapter.TAB_POINTS);
                ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_archive));
                ((MainActivity) getActivity()).leftIcon.setOnClickListener(v -> {
                    if (AndroidUtils.ensureLoggedIn())
                        ((MainActivity) getActivity()).showFragment(true, new HistoryClubFragment(), null, true, 1, getString(R.string.history_point_fragment));
                    else ToastUtils.showToast(getActivity(), getString(R.string.err_guest_txt));
                });
            }

        } else if (tabId == R.id.tab_gift) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).toolbarTitle.setText(getString(R.string.list_gift));
                ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_setting));
                ((MainActivity) getActivity()).leftIcon.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).logo.setVisibility(View.GONE);
                ((MainActivity) getActivity()).rightIcon.setVisibility(View.GONE);
                ((MainActivity) getActivity()).logoText.setVisibility(View.GONE);
                ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_archive));
                // As on the points tab, the left icon opens a history screen, here for gifts, and
                // guests get a toast.
                viewPager.setCurrentItem(ProfileTabsAdapter.TAB_GIFTS);

                ((MainActivity) getActivity()).leftIcon.setOnClickListener(v -> {
                    if (AndroidUtils.ensureLoggedIn())
                        ((MainActivity) getActivity()).showFragment(true, new HistoryGiftFragment(), null, true, 1, getString(R.string.history_gift_fragment));
                    else ToastUtils.showToast(getActivity(), getString(R.string.err_guest_txt));
                });
            }
        }

        // Runs after every branch, including unknown ids. popBackStack removes only the top entry,
        // asynchronously.
        clearChildStack();
    }


    /**
     * Sticky with MAIN mode: an event posted before onResume registers is still delivered on
     * registration, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEvent(EventBackPressed data) {
        // data.id is expected to be a bottom bar tab id. Any other value only pops the child
        // stack.
        selectTab(data.id);
        // Removing the sticky copy stops the same event from being delivered again at the next
        // onResume registration.
        EventBackPressed stickyData = EventBus.getDefault().getStickyEvent(EventBackPressed.class);
        if (stickyData != null) {
            EventBus.getDefault().removeStickyEvent(stickyData);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_main, container, false);

        viewPager = (CustomViewPager) layout.findViewById(R.id.pager);
        bottomBar = (BottomBar) layout.findViewById(R.id.bottomBar);
        // Pages use getFragmentManager(), not the child manager that clearChildStack pops.
        viewPager.setAdapter(new ProfileTabsAdapter(getFragmentManager()));
        // A limit of 5 keeps five pages on each side alive, so with the five tabs in selectTab
        // every page stays created.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPagingEnabled(false);
        // The bar and the pager both start on home/clubs, so they agree before any listener is
        // attached.
        bottomBar.setDefaultTab(R.id.tab_home);
        viewPager.setCurrentItem(ProfileTabsAdapter.TAB_CLUBS);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step with the pager, animating the change.
                bottomBar.selectTabAtPosition(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The tab listener is attached from a message posted to the pager, so it is set only after
        // onCreateView has returned.
        viewPager.post(() -> bottomBar.setOnTabSelectListener(tabId -> selectTab(tabId)));


        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bus is registered only between onResume and onPause.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pops the top entry of this fragment's child back stack; does nothing when the stack is
     * empty.
     */
    public void clearChildStack() {
        getChildFragmentManager().popBackStack();
    }
}
