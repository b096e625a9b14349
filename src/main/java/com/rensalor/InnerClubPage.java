/*
 * Shows one club's page. onCreate reads the club from the launching intent, which holds either a
 * member relation or a plain organization, and fills the header from it. The isJoin extra then
 * picks the tab titles and the pager adapter. Members also start a level request. Guests may see a
 * join button, and its request hides the button when it succeeds. Both requests share
 * loadingDialog, which their callbacks dismiss. The date picker passes its choice to onDatePicked,
 * which formats it and hands it, with the label from setDateLabel, to the callback stored by
 * setDateListener.
 */
package com.rensalor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rensalor.dialog.PopupDialogs;
import com.rensalor.dialog.ValueCallback;
import com.rensalor.fragment.ClubDetailFragment;
import com.rensalor.fragment.GiftListFragment;
import com.rensalor.fragment.HistoryClubFragment;
import com.rensalor.fragment.FragmentListNews;
import com.rensalor.fragment.RuleManagementFragment;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.PairValue;
import com.rensalor.model.PersonLevelAssignDTO;
import com.rensalor.model.PersonOrganizationRelationMobileDTO;
import com.rensalor.util.AutoScaleTextView;
import com.rensalor.util.CustomViewPager;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.PersianTextView;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.persiandatepicker.PersianDatePickerDialog;
import com.rensalor.util.persiandatepicker.PersianDatePickerListener;
import com.rensalor.util.persiandatepicker.date.PersianDate;
import com.rensalor.webservice.ApiClient;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InnerClubPage extends BaseActivity {
    RoundedImageView organizationImage;
    /**
     * Set in onCreate only when the intent's "item" extra is a
     * PersonOrganizationRelationMobileDTO; otherwise it stays null.
     */
    public PersonOrganizationRelationMobileDTO relation;
    /**
     * Read from the "isJoin" extra, false by default; it decides the tab set, the adapter and
     * whether the level request runs.
     */
    public boolean isJoin = false;
    public RelativeLayout loaderLayout;
    SmartTabLayout tabLayout;
    /**
     * Taken from the relation or the organization; it stays 0 when the intent carries no item, and
     * that 0 then reaches the adapters and both requests.
     */
    private int organizationId;
    Button joinButton;
    RelativeLayout pointLayout;
    TextView pointsText;
    TextView creditText;
    /**
     * Set only in the branch where the "item" extra is not a relation.
     */
    public OrganizationDTO organization;
    /**
     * Reused by every join request; each call replaces its params with a fresh one-entry list.
     */
    private Filter filter = new Filter();
    private GuestPagerAdapter guestAdapter;
    private MemberPagerAdapter memberAdapter;
    private CustomViewPager viewPager;
    AutoScaleTextView canJoinText;
    PersianTextView joinDateText;
    AutoScaleTextView levelTitle;
    private Call<BaseResponse<PersonLevelAssignDTO>> levelCall;
    /**
     * Shared by both requests; each callback dismisses whichever dialog this field refers to when
     * the callback runs.
     */
    private DialogFragment loadingDialog;
    /**
     * Null until setDateListener is called, and onDatePicked does nothing while it is null.
     */
    private ValueCallback dateListener;
    private String dateLabel;

    /**
     * Called only from onCreate on the member path; it fills the level name and the join date from
     * the server's level assignment for organizationId.
     */
    private void loadLevelAssignment() {

        loadingDialog = PopupDialogs.showMessage(getSupportFragmentManager(), R.string.loading);

        levelCall = ApiClient.getInstance().getPersonLevelAssignments(String.valueOf(organizationId));
        levelCall.enqueue(new Callback<BaseResponse<PersonLevelAssignDTO>>() {
            @Override
            public void onResponse(Call<BaseResponse<PersonLevelAssignDTO>> call, Response<BaseResponse<PersonLevelAssignDTO>> response) {
                try {
                    loadingDialog.dismiss();
                    // A missing body or a missing nested result throws here and is caught below,
                    // so the level and date texts keep their layout values.
                    if (response.body().getDone()) {
                        levelTitle.setText(response.body().getResult().getOrganizationPersonLevel().getName());
                        // The from date is shown as the server returns it, after a fixed prefix.
                        joinDateText.setText(String.format("از:%s", response.body().getResult().getFromDate()));
                    }
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }

            // On a network failure only the dialog is closed; no message is shown.
            @Override
            public void onFailure(Call<BaseResponse<PersonLevelAssignDTO>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout; onCreate
     * calls it right after.
     */
    private void bindViews() {
        pointsText = (TextView) findViewById(R.id.usePoints);
        creditText = (TextView) findViewById(R.id.creditUser);
        organizationImage = (RoundedImageView) findViewById(R.id.image);
        joinButton = (Button) findViewById(R.id.btnJoin);
        tabLayout = (SmartTabLayout) findViewById(R.id.sliding_tabs);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.parentHeader);
        pointLayout = (RelativeLayout) findViewById(R.id.parentPoint);
        canJoinText = (AutoScaleTextView) findViewById(R.id.canJoinTxt);
        joinDateText = (PersianTextView) findViewById(R.id.dateJoin);
        levelTitle = (AutoScaleTextView) findViewById(R.id.titleLevel);
    }

    /**
     * Sends a single EQUAL pair named "join" whose value is the club id, through
     * getUserOrganizations, with the shared filter.
     */
    private void joinOrganization() {
        loadingDialog = PopupDialogs.showMessage(getSupportFragmentManager(), R.string.loading);

        List<PairValue> values = new ArrayList<>();
        values.add(new PairValue("join", String.valueOf(organizationId),
                null, PairValue.CONDITION.EQUAL));

        filter.setParams(values);
        Call<BaseResponse> call = ApiClient.getInstance().getUserOrganizations(filter);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    loadingDialog.dismiss();
                    // Success only shows a toast and hides the button; isJoin, the tabs and the
                    // adapter stay as they were for a guest.
                    if (response.body().getDone()) {
                        ToastUtils.show(InnerClubPage.this, "شما با موفقیت عضو باشگاه شدید");
                        joinButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        });
    }

    /**
     * Plays the exit animation that pairs with the entry animation set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_back_to_bottom);
    }

    /**
     * Opens the picker at a fixed initial date with 1300 as the lowest year; a confirmed choice
     * goes through onDatePicked, and dismissal does nothing.
     */
    public void showDatePicker() {
        PersianDate date = new PersianDate();
        date.setDate(1370, 3, 13);
        PersianDatePickerDialog picker = new PersianDatePickerDialog(this);

        picker.setPositiveButtonText("باشه");
        picker.setNegativeButtonText("بیخیال");
        picker.setTodayButtonText("امروز");
        picker.setTodayButtonVisible(true);
        picker.setInitDate(date);
        picker.setMaxYear(-1);
        picker.setMinYear(1300);
        picker.setActionTextColor(Color.GRAY);

        picker.setListener(new PersianDatePickerListener() {
            @Override
            public void onDateSelected(PersianDate date) {
                onDatePicked(date.getYear(), date.getMonth(), date.getDay());
            }

            @Override
            public void onDismissed() {
            }
        });

        picker.show();
    }


    public TextView toolbarTitle;
    public TextView leftIcon;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation, reversed by the override of finish.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
        setContentView(R.layout.inner_club_test);

        bindViews();

        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        TextView rightIcon = (TextView) findViewById(R.id.right_icon);
        leftIcon = (TextView) findViewById(R.id.leftIcon);

        PersianTextView countInbox = (PersianTextView) findViewById(R.id.countInbox);
        ImageView logo = (ImageView) findViewById(R.id.logo);
        RelativeLayout parentInbox = (RelativeLayout) findViewById(R.id.parentInbox);
        loaderLayout = (RelativeLayout) findViewById(R.id.loader);
        // The loader starts hidden; loaderLayout is public, so other classes can show it.
        loaderLayout.setVisibility(View.GONE);

        leftIcon.setVisibility(View.VISIBLE);

        leftIcon.setOnClickListener(v -> onBackPressed());

        // Two shapes of "item" are accepted: a relation fills the title, image, credit and points,
        // while an organization fills the title and decides whether joining is offered.
        if (getIntent() != null) {
            isJoin = getIntent().getBooleanExtra("isJoin", false);
            // The instanceof test is false for null, so the null check only sets this branch apart
            // from the next one.
            if (getIntent().getSerializableExtra("item") != null &&
                    getIntent().getSerializableExtra("item") instanceof PersonOrganizationRelationMobileDTO) {

                relation = (PersonOrganizationRelationMobileDTO) this.getIntent().getSerializableExtra("item");

                toolbarTitle.setText(relation.getTitle());
                organizationId = relation.getOrganizationId();
                if (relation.getImage() != null) {
                    // Backslashes in the stored path become hyphens before the path is appended to
                    // the base address; for example "a\b.jpg" becomes "a-b.jpg".
                    String imageUrl = "https://media-host.example/service/file/img/" + relation
                            .getImage()
                            .getPath()
                            .replace("\\", "-");
                    ImageLoader.loadImageHideText(InnerClubPage.this, organizationImage, imageUrl, null);
                }

                creditText.setText(String.valueOf(relation.getCredit()));
                pointsText.setText(String.valueOf(relation.getPoint()));

            } else if (getIntent().getSerializableExtra("item") != null) {

                // Any item that is not a relation is cast to OrganizationDTO.
                organization = (OrganizationDTO) this.getIntent().getSerializableExtra("item");
                toolbarTitle.setText(organization.getName());
                // The row id is narrowed to int for organizationId.
                organizationId = organization.getRowId().intValue();

                // The button appears only when joining in the app is allowed and the user is not
                // yet a member. When it is not allowed, the notice appears instead. Both cases
                // hide the points area, while a member of a joinable club keeps the layout
                // unchanged.
                if (organization.getCanJoinInApp()) {
                    if (!isJoin) {
                        joinButton.setVisibility(View.VISIBLE);
                        pointLayout.setVisibility(View.GONE);
                    }
                } else {
                    canJoinText.setVisibility(View.VISIBLE);
                    pointLayout.setVisibility(View.GONE);
                }
            }
        }

        viewPager = (CustomViewPager) findViewById(R.id.pager);
        FrameLayout header = (FrameLayout) findViewById(R.id.header);

        // Members get four titles and guests three; the order must match the positions each
        // adapter's createItem maps to fragments.
        List<String> titles = new ArrayList<>();

        if (isJoin) {
            titles.add("سوابق");
        }

        titles.add("امتیازگیری");
        titles.add("لیست جوایز");
        titles.add("درباره باشگاه");

        // Only members see the level, join date and credit views, and only members trigger the
        // level request.
        if (isJoin) {
            memberAdapter = new MemberPagerAdapter(titles, getSupportFragmentManager(), organizationId);
            viewPager.setAdapter(memberAdapter);

            levelTitle.setVisibility(View.VISIBLE);
            joinDateText.setVisibility(View.VISIBLE);
            creditText.setVisibility(View.VISIBLE);
            loadLevelAssignment();
        } else {
            guestAdapter = new GuestPagerAdapter(titles, getSupportFragmentManager(), organizationId);
            viewPager.setAdapter(guestAdapter);
        }

        setTitle(null);
        tabLayout.setViewPager(viewPager);
        // Opens on the last tab, which shows club details: index 3 for members and 2 for guests.
        viewPager.setCurrentItem(titles.size() - 1);
        // The limit equals the page count, so every page stays created once it has been built.
        viewPager.setOffscreenPageLimit(titles.size());
        // The listener is set on both paths, but the button is visible only when the guest branch
        // above showed it.
        joinButton.setOnClickListener(v -> joinOrganization());
    }

    public void setDateListener(ValueCallback listener) {
        this.dateListener = listener;
    }

    public void setDateLabel(String label) {
        this.dateLabel = label;
    }

    /**
     * Month and day are zero-padded to two digits: m=5 and d=9 give "05" and "09", while m=11
     * stays "11". The result is year/month/day joined with slashes and is passed with the current
     * dateLabel, which may be null.
     */
    public void onDatePicked(int y, int m, int d) {
        if (this.dateListener != null) {

            String month = m < 10 ? "0" + m : String.valueOf(m);
            String day = d < 10 ? "0" + d : String.valueOf(d);

            this.dateListener.onResult(String.valueOf(y) + "/" + month + "/" + day,
                    this.dateLabel);
        }
    }

    /**
     * Maps pager positions directly: 0 is history, 1 rules, 2 gifts and 3 details, matching the
     * four member titles.
     */
    private static class MemberPagerAdapter extends com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter {
        List<String> titles = new ArrayList<>();
        private int organizationId;

        public MemberPagerAdapter(List<String> titles, FragmentManager fm, int organizationId) {
            super(fm);
            this.organizationId = organizationId;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // Follows the titles list it was given, which is four entries for members.
            return titles.size();
        }

        @Override
        protected Fragment createItem(int position) {

            switch (position) {
                case 0:
                    HistoryClubFragment fragment = new HistoryClubFragment();
                    fragment.setOrganizationId(organizationId);
                    return fragment;
                case 1:
                    RuleManagementFragment fragment1 = new RuleManagementFragment();
                    // Set up the same way as the guest adapter's rules page.
                    fragment1.configure(organizationId, true, null);
                    return fragment1;
                case 2:
                    return new GiftListFragment().setOrganizationId(organizationId);
                case 3:
                    ClubDetailFragment detailFragment = new ClubDetailFragment();
                    detailFragment.setClubId(organizationId);
                    return detailFragment;
                // Any position past 3 also gets a details page.
                default:
                    ClubDetailFragment detailFragment1 = new ClubDetailFragment();
                    detailFragment1.setClubId(organizationId);
                    return detailFragment1;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the list passed in, so a position outside that list throws.
            return titles.get(position);
        }
    }

    /**
     * Pages for guests, under the three titles without the members' history: positions 0 to 2
     * take cases 1 to 3, rules, gifts and details. Case 0, the club's news, has no title.
     */
    private static class GuestPagerAdapter extends com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter {
        List<String> titles = new ArrayList<>();
        private int organizationId;

        public GuestPagerAdapter(List<String> titles, FragmentManager fm, int organizationId) {
            super(fm);
            this.organizationId = organizationId;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // For guests this is three, so createItem receives only positions 0 to 2.
            return titles.size();
        }

        @Override
        protected Fragment createItem(int position) {

            switch (position + 1) {
                case 0:
                    FragmentListNews newsFragment = new FragmentListNews();
                    newsFragment.setOrganization(organizationId);
                    return newsFragment;
                case 1:
                    RuleManagementFragment fragment1 = new RuleManagementFragment();
                    fragment1.configure(organizationId, true, null);
                    return fragment1;
                case 2:
                    return new GiftListFragment().setOrganizationId(organizationId);
                case 3:
                    ClubDetailFragment detailFragment = new ClubDetailFragment();
                    detailFragment.setClubId(organizationId);
                    return detailFragment;
                // Positions past 2 would also get a details page.
                default:
                    ClubDetailFragment detailFragment1 = new ClubDetailFragment();
                    detailFragment1.setClubId(organizationId);
                    return detailFragment1;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the same list that getCount measures, so every page the pager asks for has a
            // title.
            return titles.get(position);
        }
    }
}
