/*
 * Runs a three-step profile completion flow inside a pager whose swiping is turned off. The pager
 * opens on its last page, index 2, which holds personal information; index 1 holds the user
 * location step and index 0 a LastPageEditProfileFragment, and previousPage steps backwards
 * through them. The host activity's toolbar icon is taken from MainActivity or InnerClubPage
 * depending on innerClub, and a tap on it bounces the icon and then posts EventNextClick(true) on
 * the default EventBus. Field values gathered across the steps land in the shared params map
 * through putProfileFields and putLocation. That map is seeded from DataCache when the view is
 * created.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.model.event.EventNextClick;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.CustomViewPager;
import com.rensalor.util.DataCache;
import com.rensalor.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class CompleteProfileFragment extends Fragment {
    @BindView(R.id.pager)
    CustomViewPager pager;
    @BindView(R.id.txtInformation)
    TextView txtInformation;
    @BindView(R.id.txtLocation)
    TextView txtLocation;
    @BindView(R.id.txtPoint)
    TextView txtPoint;
    /**
     * Request fields keyed by server names. When DataCache returns a non-null map, onCreateView
     * swaps it in, so anything put here before the view is created is dropped in that case.
     */
    public HashMap<String, String> params = new HashMap<>();
    private Integer sex;
    /**
     * Chooses which host activity class the toolbar code casts getActivity() to; false means
     * MainActivity.
     */
    public Boolean innerClub = false;

    /**
     * Must be called before the view is created: innerClub decides which host activity the toolbar
     * and user lookups cast to, and the pager adapter reads it when it builds page 2. A fragment
     * the system recreates loses it, so onCreateView sets it again from an InnerClubPage host.
     */
    public CompleteProfileFragment setParams(Boolean innerClub, Integer sex) {
        this.innerClub = innerClub;
        this.sex = sex;
        return this;
    }

    public CompleteProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete_profile, container, false);
        ButterKnife.bind(this, view);
        // Only ever switches innerClub to true, so a fragment recreated inside InnerClubPage still
        // takes the inner branch even though setParams was not called again.
        if (getActivity() instanceof InnerClubPage)
            innerClub = true;
        // The child fragment manager makes the three step pages children of this fragment, so they
        // are restored and destroyed with it.
        pager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager()));
        // Starts on index 2, the personal information step; the flow then moves toward index 0
        // through previousPage.
        pager.setCurrentItem(2);
        pager.setPagingEnabled(false);
        // With three pages and a limit of 3, ViewPager keeps every step alive, so a step's views
        // and entered input are not destroyed when another step is shown.
        pager.setOffscreenPageLimit(3);
        if (!innerClub) {
            assert ((MainActivity) getActivity()) != null;
            ((MainActivity) getActivity()).toolbarTitle.setText("تکمیل پروفایل");
            ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
            ((MainActivity) getActivity()).leftIcon.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).leftIcon.setOnClickListener(this::onNextClickMain);
        } else {
            assert ((InnerClubPage) getActivity()) != null;
            ((InnerClubPage) getActivity()).toolbarTitle.setText("تکمیل پروفایل");
            ((InnerClubPage) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
            ((InnerClubPage) getActivity()).leftIcon.setVisibility(View.VISIBLE);
            ((InnerClubPage) getActivity()).leftIcon.setOnClickListener(this::onNextClickInner);
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            // Highlights the step title that belongs to the selected page
            @Override
            public void onPageSelected(int i) {
                // Titles map to indices in reverse: 0 lights txtPoint, 1 lights txtLocation and 2
                // lights txtInformation, each in red_app with the other two in hint_color.
                switch (i) {
                    case 0:
                        txtInformation.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
                        txtLocation.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
                        txtPoint.setTextColor(getActivity().getResources().getColor(R.color.red_app));
                        break;
                    case 1:
                        txtInformation.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
                        txtLocation.setTextColor(getActivity().getResources().getColor(R.color.red_app));
                        txtPoint.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
                        break;
                    case 2:
                        txtInformation.setTextColor(getActivity().getResources().getColor(R.color.red_app));
                        txtLocation.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
                        txtPoint.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The listener was attached after setCurrentItem(2), so it never fired for the first page;
        // these lines set the colours that case 2 would have set.
        txtInformation.setTextColor(getActivity().getResources().getColor(R.color.red_app));
        txtLocation.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
        txtPoint.setTextColor(getActivity().getResources().getColor(R.color.hint_color));
        // Any exception here is only printed, leaving params as the empty map created with the
        // field.
        try {
            if (DataCache.getInstance().getProfileParams() != null)
                params = DataCache.getInstance().getProfileParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * If the cast or the animation throws, the catch posts the event at once so the tap still
     * posts it; onNextClickInner has no such fallback.
     */
    final void onNextClickMain(View view) {
        try {
            ViewBounceAnimator.animateBounce(((MainActivity) getActivity()).leftIcon, new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventNextClick(true));
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new EventNextClick(true));
            e.printStackTrace();
        }
    }

    final void onNextClickInner(View view) {
        ViewBounceAnimator.animateBounce(((InnerClubPage) getActivity()).leftIcon, new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventNextClick(true));
            }
        });
    }

    /**
     * At index 0 the requested -1 is clamped by ViewPager to 0, so the pager stays on the first
     * page.
     */
    public void previousPage() {
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }

    private class ProfilePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
         * child manager, so innerClub is read when page 2 is first built.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fr;
            switch (position) {
                case 0:
                    fr = new LastPageEditProfileFragment();
                    break;
                case 1:
                    fr = UserLocationFragment.getInstance();
                    break;
                case 2:
                    fr = new PersonalInformationFragment().setFromInnerClub(innerClub);
                    break;
                // Not reached while getCount returns 3.
                default:
                    fr = new PersonalInformationFragment().setFromInnerClub(innerClub);
                    break;

            }
            return fr;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Null or empty arguments are skipped, so a value stored earlier for that key stays: a call
     * with lastName null after an earlier call with lastName "B" keeps "B". sex is written as its
     * decimal string, so 1 becomes "1". ticket, rowId and userName are overwritten from
     * AppPreferences on every call, from the same sources whichever host is used.
     */
    public void putProfileFields(String nic, String firstName, String lastName, String phoneNumber, String email, String birthdate, String anniversary, String firstChildBD, String secondChildBD, Integer sex, String address) {
        if (!TextUtils.isEmpty(nic))
            params.put("nationalId", nic);
        if (!TextUtils.isEmpty(firstName))
            params.put("firstName", firstName);
        if (!TextUtils.isEmpty(lastName))
            params.put("lastName", lastName);
        if (!TextUtils.isEmpty(phoneNumber))
            params.put("phoneNumber", phoneNumber);
        if (!TextUtils.isEmpty(email))
            params.put("email", email);
        if (!TextUtils.isEmpty(birthdate))
            params.put("birthdate", birthdate);
        if (!TextUtils.isEmpty(anniversary))
            params.put("anniversary", anniversary);
        if (!TextUtils.isEmpty(firstChildBD))
            params.put("firstChildBD", firstChildBD);
        if (!TextUtils.isEmpty(secondChildBD))
            params.put("secondChildBD", secondChildBD);
        if (sex != null)
            params.put("sex", String.valueOf(sex));
        if (!TextUtils.isEmpty(address))
            params.put("address", address);

        params.put("ticket", AppPreferences.getHeader(getActivity()));
        if (!innerClub) {
            params.put("rowId", String.valueOf(AppPreferences.getUserId()));
            params.put("userName", AppPreferences.getUsername(getActivity()));
        } else {
            params.put("rowId", String.valueOf(AppPreferences.getUserId()));
            params.put("userName", AppPreferences.getUsername(getActivity()));

        }

    }

    /**
     * Each coordinate is written independently, so an empty latitude with a non-empty longitude
     * stores only longitude and keeps any earlier latitude.
     */
    public void putLocation(String latitude, String longitude) {
        if (!TextUtils.isEmpty(latitude))
            params.put("latitude", latitude);
        if (!TextUtils.isEmpty(longitude))
            params.put("longitude", longitude);
    }
}
