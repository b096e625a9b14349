/*
 * Home tab screen that shows an auto-scrolling image slider and four horizontal lists of gifts,
 * point rules, clubs and news. onCreateView binds the views and sets up the lists. After 100 ms,
 * loadCachedLists fills any list it can from the App.userSession caches. After 200 ms,
 * loadMissingData starts a Retrofit request for every list whose loaded flag is still false. Each
 * successful response replaces that list's adapter, sets its flag and writes the result back into
 * the session cache; every outcome then ends in onLoadFinished. The host activity must be
 * MainActivity, since the code casts to it for its loader view and showFragment.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.App;
import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.GenericAdapter;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.adapter.ProfileTabsAdapter;
import com.rensalor.adapter.ResourceSliderAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.GalleryDTO;
import com.rensalor.model.NewsDTO;
import com.rensalor.model.PersonOrganizationRelationMobileDTO;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.RuleManagementMobileDTO;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AutoScrollViewPager;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.rensalor.webservice.ErrorHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    /**
     * Shared by getInstance and cleared in onDestroy, so adapters, loaded flags and pending calls
     * stay with one object across reuse.
     */
    private static HomeFragment instance;

    @BindView(R.id.club_list)
    RecyclerView clubList;
    @BindView(R.id.pager)
    AutoScrollViewPager pager;
    @BindView(R.id.indicator)
    CircleIndicator sliderIndicator;
    @BindView(R.id.notif_list)
    RecyclerView notifList;
    @BindView(R.id.gift_list)
    RecyclerView giftList;
    @BindView(R.id.add_cmt)
    TextView showMoreClub;

    @BindView(R.id.add_gift)
    TextView showMoreGift;
    @BindView(R.id.add_point)
    TextView showMorePoint;
    @BindView(R.id.add_notif)
    TextView showMoreNotif;

    @BindView(R.id.header_point)
    RelativeLayout headerPoint;
    @BindView(R.id.header_club)
    RelativeLayout headerClub;
    @BindView(R.id.header_gift)
    RelativeLayout headerGift;
    @BindView(R.id.header_notif)
    RelativeLayout headerNews;


    @BindView(R.id.point_list)
    RecyclerView pointList;


    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment; every
     * runnable posted here touches views, so that thread must be the main thread.
     */
    Handler handler = new Handler();
    /**
     * Milliseconds a skeleton placeholder stays up before it is hidden, here 100.
     */
    private int delay = 100;

    /**
     * Loaded flags are set to true only after a successful response builds that list;
     * loadMissingData skips any list whose flag is true, so a failed, cancelled or empty load is
     * retried on the next refresh.
     */
    boolean clubsLoaded = false;
    private boolean pointsLoaded = false;
    private boolean giftsLoaded = false;
    private boolean newsLoaded = false;

    /**
     * Pending requests are kept so setUserVisibleHint can cancel them when the tab is hidden.
     */
    private Call<BaseResponse<List<RuleManagementMobileDTO>>> ruleCall;
    private Call<BaseResponse<List<PersonOrganizationRelationMobileDTO>>> clubCall;
    private Call<BaseResponse<List<NewsDTO>>> newsCall;
    private Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> giftCall;
    private Call<BaseResponse<List<GalleryDTO>>> galleryCall;

    private boolean sliderReady = false;

    /**
     * A null adapter means the list has no data yet. loadCachedLists builds from cache only when
     * it is null, and the refresh button is shown only when all four are null.
     */
    GenericAdapter<PersonOrganizationRelationMobileDTO> clubAdapter;
    private GenericAdapter<RewardConversionFormulaMobileDTO> giftAdapter;
    private GenericAdapter<NewsDTO> newsAdapter;
    private GenericAdapter<RuleManagementMobileDTO> pointAdapter;
    /**
     * Skeleton screens bound over the gift, point and club lists while they have no cached data.
     */
    private com.ethanhua.skeleton.SkeletonScreen clubPlaceholder, giftPlaceholder, pointPlaceholder;
    /**
     * The parent fragment whose viewPager the show-more handlers move. It is set in
     * setupListeners.
     */
    private MainFragment mainTabFragment;

    /**
     * A single shared instance is kept, so the adapters, the loaded flags and the handler survive
     * while this fragment is reused. A second getInstance call returns the same object until the
     * fragment is destroyed.
     */
    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before setupLists and setupListeners, because both dereference the
        // bound views.
        ButterKnife.bind(this, rootView);

        // Shows the activity-wide loader; onLoadFinished hides it again after the first request
        // finishes.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        }

        setupLists();

        // Cached data is applied at 100 ms, before the network step at 200 ms. A list shown from
        // cache still has its flag false, so it is fetched again and its adapter is replaced by
        // the fresh result.
        handler.postDelayed(() -> loadCachedLists(), 100);

        handler.postDelayed(() -> loadMissingData(), 200);
        setupListeners();


        if (getActivity() != null) {
            // refreshPage belongs to the activity layout, not this fragment; a click bounces the
            // button and then reruns the whole load through onFragmentShown.
            getActivity().findViewById(R.id.refreshPage).setOnClickListener(view -> onHeaderClicked(view));
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static reference makes the next getInstance call build a fresh fragment
        // whose flags and adapters start empty.
        instance = null;
    }

    /**
     * The click goes through ViewBounceAnimator.animateBounce before the fragment refresh runs.
     */
    final void onHeaderClicked(View view) {
        ViewBounceAnimator.animateBounce(view, () -> onFragmentShown());
    }

    /**
     * Refresh path: shows the loader again, hides the refresh button and repeats the same two-step
     * load as onCreateView, cache at 100 ms then network at 200 ms.
     */
    final void onFragmentShown() {

        if (getActivity() != null) {
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        }
        if (!sliderReady) {
            setupSlider();
        }

        getActivity().findViewById(R.id.refreshPage).setVisibility(View.GONE);

        handler.postDelayed(() -> loadCachedLists(), 100L);
        handler.postDelayed(() -> loadMissingData(), 200L);

    }

    /**
     * Requests are staggered from the moment this runs: gifts at once, points after 200 ms, clubs
     * after 400 ms, news after 600 ms. From onCreateView, the news request therefore starts about
     * 200 + 600 = 800 ms after the view is created.
     */
    final void loadMissingData() {
        if (!giftsLoaded)
            loadGifts();
        if (!pointsLoaded)
            handler.postDelayed(() -> loadPoints(), 200);
        if (!clubsLoaded)
            handler.postDelayed(() -> loadClubs(), 400);
        if (!newsLoaded)
            handler.postDelayed(() -> loadNews(), 600);
    }

    /**
     * All four lists use a horizontal LinearLayoutManager with reverseLayout true, so items are
     * laid out starting from the end edge. setupSlider runs first, so the slider is ready before
     * any list data arrives.
     */
    private void setupLists() {
        setupSlider();
        giftList.setHasFixedSize(false);
        LinearLayoutManager giftLayoutManager
                = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, true);
        giftList.setLayoutManager(giftLayoutManager);
        giftList.setItemAnimator(new DefaultItemAnimator());


        pointList.setHasFixedSize(false);
        LinearLayoutManager pointLayoutManager
                = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, true);
        pointList.setLayoutManager(pointLayoutManager);
        pointList.setItemAnimator(new DefaultItemAnimator());


        clubList.setHasFixedSize(false);
        LinearLayoutManager clubLayoutManager
                = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, true);
        clubList.setLayoutManager(clubLayoutManager);
        clubList.setItemAnimator(new DefaultItemAnimator());

        notifList.setHasFixedSize(false);
        LinearLayoutManager notifLayoutManager
                = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, true);
        notifList.setLayoutManager(notifLayoutManager);
        notifList.setItemAnimator(new DefaultItemAnimator());
    }

    // Fills the lists from cached data, or shows a loading placeholder when nothing is cached
    final void loadCachedLists() {
        try {
            // A list is built from cache only once per fragment; after that, later refreshes fall
            // through to the placeholder branch.
            if (giftAdapter == null && App.userSession.getGifts().size() != 0) {
                headerGift.setVisibility(View.VISIBLE);
                giftList.setVisibility(View.VISIBLE);
                giftAdapter = new GenericAdapter<>(getActivity(), App.userSession.getGifts(), new OnItemClickListener<RewardConversionFormulaMobileDTO>() {
                    @Override
                    public void onItemClick(RewardConversionFormulaMobileDTO item, Integer position) {

                    }

                    @Override
                    public void onItemClickWithStream(RewardConversionFormulaMobileDTO item, Integer position, ByteArrayOutputStream stream) {
                        // The tapped gift is passed under the key "item". The image stream from
                        // the row goes to FragmentIntroGift through withPhoto, together with the
                        // home tab id.
                        Bundle arg = new Bundle();
                        arg.putSerializable("item", item);

                        ((MainActivity) (getActivity())).showFragment(true, new FragmentIntroGift().withPhoto(stream, R.id.tab_home), arg, true, 1, getString(R.string.intro_goft_fragment));

                    }
                });
                giftList.setAdapter(giftAdapter);
            } else {
                // With nothing cached, a placeholder is attached to giftList using the current
                // gift adapter, which may still be null. It is shown after delay ms.
                giftPlaceholder = com.ethanhua.skeleton.Skeleton.bind(giftList)
                        .adapter(giftAdapter)
                        .load(R.layout.row_horizental_adapter)
                        .color(R.color.transparent)
                        .count(1)
                        .show();
                // The skeleton is hidden delay ms after it is shown, whether or not data has
                // arrived by then.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        giftPlaceholder.hide();
                    }
                }, delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (pointAdapter == null && App.userSession.getRules().size() != 0) {
                headerPoint.setVisibility(View.VISIBLE);
                pointList.setVisibility(View.VISIBLE);
                pointAdapter = new GenericAdapter<>(getActivity(), App.userSession.getRules(), new OnItemClickListener<RuleManagementMobileDTO>() {
                    @Override
                    public void onItemClick(RuleManagementMobileDTO item, Integer position) {
                        // Tapping a point rule routes by event type through handleRuleEvent.
                        handleRuleEvent(item);

                    }

                    @Override
                    public void onItemClickWithStream(RuleManagementMobileDTO item, Integer position, ByteArrayOutputStream stream) {

                    }
                });
                pointList.setAdapter(pointAdapter);
            } else {
                pointPlaceholder = com.ethanhua.skeleton.Skeleton.bind(pointList)
                        .adapter(pointAdapter)
                        .load(R.layout.row_horizental_adapter)
                        .color(R.color.transparent)
                        .count(1)
                        .show();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        pointPlaceholder.hide();
                    }
                }, delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (clubAdapter == null && App.userSession.getClubs().size() != 0) {
                headerClub.setVisibility(View.VISIBLE);
                clubList.setVisibility(View.VISIBLE);

                clubAdapter = new GenericAdapter<>(getActivity(), App.userSession.getClubs(), new OnItemClickListener<PersonOrganizationRelationMobileDTO>() {
                    @Override
                    public void onItemClick(PersonOrganizationRelationMobileDTO item, Integer position) {
                        // A club tap leaves this activity and opens InnerClubPage with the club
                        // under "item" and isJoin set to true.
                        Intent intent = new Intent(getActivity(), InnerClubPage.class);
                        intent.putExtra("item", item);
                        intent.putExtra("isJoin", true);
                        startActivity(intent);


                    }

                    @Override
                    public void onItemClickWithStream(PersonOrganizationRelationMobileDTO item, Integer position, ByteArrayOutputStream stream) {

                    }
                });
                clubList.setAdapter(clubAdapter);
            } else {
                // The club placeholder is hidden by hideClubPlaceholder after delay ms, the same as
                // the gift and point placeholders.
                clubPlaceholder = com.ethanhua.skeleton.Skeleton.bind(clubList)
                        .adapter(clubAdapter)
                        .load(R.layout.row_horizental_adapter)
                        .color(R.color.transparent)
                        .count(1)
                        .show();
                // The club placeholder is hidden through a method reference, so it reads
                // clubPlaceholder when the runnable runs, not when it is posted.
                handler.postDelayed(() -> hideClubPlaceholder(), delay);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The news list has no placeholder branch; with no adapter and an empty cache it is
            // left unchanged until loadNews succeeds.
            if (newsAdapter == null) {
                if (App.userSession.getNews().size() != 0) {
                    headerNews.setVisibility(View.VISIBLE);
                    notifList.setVisibility(View.VISIBLE);

                    newsAdapter = new GenericAdapter<>(getActivity(), App.userSession.getNews(), new OnItemClickListener<NewsDTO>() {
                        @Override
                        public void onItemClick(NewsDTO item, Integer position) {

                        }

                        @Override
                        public void onItemClickWithStream(NewsDTO item, Integer position, ByteArrayOutputStream stream) {
                            Bundle args = new Bundle();
                            args.putSerializable("item", item);
                            ((MainActivity) (getActivity())).showFragment(true, new FragmentIntroNews().setPreview(stream, R.id.tab_home, false), args, true, 1, getString(R.string.fragment_intro_news));
                        }
                    });
                    notifList.setAdapter(newsAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on loadCachedLists having assigned clubPlaceholder in its else branch before posting
     * this call.
     */
    final void hideClubPlaceholder() {
        clubPlaceholder.hide();
    }

    /**
     * The slider pages through three bundled images, advancing every 4000 ms. The indicator is
     * attached after the adapter is set, so it shows three dots.
     */
    private void setupSlider() {
        ArrayList<Integer> imageUrls = new ArrayList<Integer>();
        imageUrls.add(R.mipmap.image1);
        imageUrls.add(R.mipmap.image2);
        imageUrls.add(R.mipmap.image3);
        ResourceSliderAdapter imagePagerAdapter = new ResourceSliderAdapter(getActivity(), imageUrls);
        pager.setAdapter(imagePagerAdapter);
        pager.setInterval(4000);
        pager.startAutoScroll();
        sliderIndicator.setViewPager(pager);
    }


    /**
     * mainTabFragment is looked up by tag here. The openXxxTab methods rely on it being found.
     */
    private void setupListeners() {
        // getFragmentManager returns the manager that holds this fragment, so the main fragment
        // must be registered in that same manager under the main_fragment tag; if it is not found,
        // the openXxxTab methods dereference null.
        mainTabFragment = (MainFragment) getFragmentManager().findFragmentByTag(getString(R.string.main_fragment));

        showMoreClub.setOnClickListener(view -> onShowMoreClubClicked(view));
        showMoreGift.setOnClickListener(view -> onShowMoreGiftClicked(view));
        showMorePoint.setOnClickListener(view -> onShowMorePointClicked(view));
        showMoreNotif.setOnClickListener(view -> onShowMoreNotifClicked(view));

    }

    /**
     * The "show more" handlers switch the parent pager to the matching tab through
     * ViewBounceAnimator.animateBounce, not by opening a new screen.
     */
    final void onShowMoreClubClicked(View view) {
        // The bounce runs on showMoreClub itself, the same view the listener is attached to, so
        // the passed view is not needed.
        ViewBounceAnimator.animateBounce(showMoreClub, () -> openClubTab());
    }

    final void openClubTab() {
        // Switches the parent pager to the clubs tab with a smooth scroll (the true argument).
        mainTabFragment.viewPager.setCurrentItem(ProfileTabsAdapter.TAB_CLUBS, true);
    }

    final void onShowMoreGiftClicked(View view) {
        ViewBounceAnimator.animateBounce(showMoreGift, () -> openGiftTab());
    }

    final void openGiftTab() {
        mainTabFragment.viewPager.setCurrentItem(ProfileTabsAdapter.TAB_GIFTS, true);
    }

    final void onShowMorePointClicked(View view) {
        ViewBounceAnimator.animateBounce(showMorePoint, () -> openPointTab());
    }

    final void openPointTab() {
        mainTabFragment.viewPager.setCurrentItem(ProfileTabsAdapter.TAB_POINTS, true);
    }

    private void onShowMoreNotifClicked(View view) {
        ViewBounceAnimator.animateBounce(showMoreNotif, () -> openNewsList());
    }

    /**
     * Unlike the other three show-more targets, news opens FragmentListNews as a new screen
     * through showFragment, with no arguments bundle.
     */
    final void openNewsList() {
        ((MainActivity) (getActivity())).showFragment(true, new FragmentListNews(), null, true, 1, getString(R.string.fragment_news_list));
    }


    /**
     * On hide, each stored request that exists is cancelled. A cancelled Retrofit call reports
     * through onFailure, which still runs onLoadFinished and hides the loader. Its loaded flag
     * stays false, so the next load retries it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (ruleCall != null)
                ruleCall.cancel();
            if (newsCall != null)
                newsCall.cancel();
            if (clubCall != null)
                clubCall.cancel();
            if (ruleCall != null)
                ruleCall.cancel();
            if (giftCall != null)
                giftCall.cancel();
            if (galleryCall != null)
                galleryCall.cancel();

        } else {
            // On show, the refresh button appears only if no list has an adapter yet; a screen
            // already filled from cache or network keeps it hidden.
            if (giftAdapter == null && newsAdapter == null && clubAdapter == null && pointAdapter == null) {
                if (getActivity() != null) {
                    if (getActivity().findViewById(R.id.refreshPage) != null) {
                        try {
                            getActivity().findViewById(R.id.refreshPage).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Called once for every response or failure of the four requests, so the loader is hidden as
     * soon as the first one finishes. This method only ever shows the refresh button;
     * onFragmentShown is what hides it. For example, if gifts fail while the others are pending,
     * the button appears and stays visible even after points later succeed.
     */
    final void onLoadFinished() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
        }
        if (giftAdapter == null && newsAdapter == null && clubAdapter == null && pointAdapter == null) {
            if (getActivity() != null)
                getActivity().findViewById(R.id.refreshPage).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only page 1 of gifts is requested. A null response body makes the first body() call throw;
     * the catch block then calls the error handler, which fails the same way and is caught again,
     * and onLoadFinished still runs.
     */
    private void loadGifts() {
        Filter filter = new Filter();
        filter.setPageNo(1);
        giftCall = ApiClient.getInstance().getGifts(filter);
        giftCall.enqueue(new Callback<BaseResponse<List<RewardConversionFormulaMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, final Response<BaseResponse<List<RewardConversionFormulaMobileDTO>>> response) {
                try {
                    if (response.body().getDone()) {
                        if (response.body().getResult() != null) {
                            // The cached gifts are cleared before the adapter is rebuilt from the
                            // response list. The cache is filled again 100 ms later, and a
                            // loadCachedLists run in that window hits the null list inside its try
                            // block and skips gifts.
                            App.userSession.setGifts(null);
                            headerGift.setVisibility(View.VISIBLE);
                            giftList.setVisibility(View.VISIBLE);
                            giftAdapter = new GenericAdapter<>(getActivity(), response.body().getResult(), new OnItemClickListener<RewardConversionFormulaMobileDTO>() {
                                @Override
                                public void onItemClick(RewardConversionFormulaMobileDTO item, Integer position) {

                                }

                                @Override
                                public void onItemClickWithStream(RewardConversionFormulaMobileDTO item, Integer position, ByteArrayOutputStream stream) {
                                    Bundle arg = new Bundle();
                                    arg.putSerializable("item", item);
                                    ((MainActivity) (getActivity())).showFragment(true, new FragmentIntroGift().withPhoto(stream, R.id.tab_home), arg, true, 1, getString(R.string.intro_goft_fragment));
                                }
                            });
                            giftList.setAdapter(giftAdapter);
                            // giftsLoaded is set only on this path, so loadMissingData will not
                            // request gifts again.
                            giftsLoaded = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    App.userSession.setGifts(response.body().getResult());
                                }
                            }, 100);
                        } else {
                            // A successful response with no result hides the whole gift section
                            // and leaves giftsLoaded false, so gifts are requested again on the
                            // next refresh.
                            headerGift.setVisibility(View.GONE);
                            giftList.setVisibility(View.GONE);
                        }
                    } else {
                        // On a response that is not done, the section is hidden and the server
                        // error code is passed to ErrorHandler for the user-facing reaction.
                        headerGift.setVisibility(View.GONE);
                        giftList.setVisibility(View.GONE);
                        ErrorHandler.handleError(response.body().getErrorCode(), getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        ErrorHandler.handleError(response.body().getErrorCode(), getActivity());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Reached after success, empty result, error flag or exception alike, so the
                // loader is never left up by a gift response.
                onLoadFinished();

            }

            @Override
            public void onFailure(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, Throwable t) {
                onLoadFinished();
            }
        });
    }

    /**
     * Same pattern as loadGifts, except that the rules cache is rewritten immediately instead of
     * after a delay, and a response that is not done is not passed to ErrorHandler.
     */
    final void loadPoints() {
        Filter filter = new Filter();
        filter.setPageNo(1);
        ruleCall = ApiClient.getInstance().getRuleManagements(filter);
        ruleCall.enqueue(new Callback<BaseResponse<List<RuleManagementMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RuleManagementMobileDTO>>> call, Response<BaseResponse<List<RuleManagementMobileDTO>>> response) {
                try {
                    if (response.body().getDone()) {
                        if (response.body().getResult() != null) {
                            headerPoint.setVisibility(View.VISIBLE);
                            pointList.setVisibility(View.VISIBLE);
                            pointAdapter = new GenericAdapter<>(getActivity(), response.body().getResult(), new OnItemClickListener<RuleManagementMobileDTO>() {
                                @Override
                                public void onItemClick(RuleManagementMobileDTO item, Integer position) {
                                    handleRuleEvent(item);
                                }

                                @Override
                                public void onItemClickWithStream(RuleManagementMobileDTO item, Integer position, ByteArrayOutputStream stream) {

                                }
                            });
                            pointList.setAdapter(pointAdapter);
                            pointsLoaded = true;
                            // The rules cache is cleared and then set in the same call, so
                            // loadCachedLists never sees it null in between.
                            App.userSession.setRules(null);
                            App.userSession.setRules(response.body().getResult());

                        } else {
                            headerPoint.setVisibility(View.GONE);
                            pointList.setVisibility(View.GONE);
                        }
                    } else {
                        headerPoint.setVisibility(View.GONE);
                        pointList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onLoadFinished();
            }

            @Override
            public void onFailure(Call<BaseResponse<List<RuleManagementMobileDTO>>> call, Throwable t) {
                onLoadFinished();
            }
        });
    }


    /**
     * Dispatches on the row id of the rule's event type. Every listed case first requires
     * ensureLoggedIn and otherwise shows the guest toast; an unmatched type does nothing. Submit
     * and survey pass the organization row id (as a long and an int respectively), send_data
     * passes the rule id, and invite and profile pass no id. Every target opens on the home tab.
     */
    private void handleRuleEvent(RuleManagementMobileDTO item) {
        switch (item.getEventType().getRowId()) {

            case RuleManagementMobileDTO.type_submit_bye_cod:
                if (AndroidUtils.ensureLoggedIn()) {
                    ((MainActivity) (getActivity())).showFragment(false, new SubmitByeCodeFragment().configure(item.getOrganization().getRowId().longValue(), false , R.id.tab_home),
                            null, true ,1 , getString(R.string.submit_bye_code));
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.err_guest_txt));
                }
                break;
            case RuleManagementMobileDTO.type_survey:
                if (AndroidUtils.ensureLoggedIn()) {
                    ((MainActivity) (getActivity())).showFragment(true, new ListSenarioFragment().withArgs(item.getOrganization().getRowId().intValue(), false, R.id.tab_home),
                            null, true , 1 , getString(R.string.list_senario_fragment));
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.err_guest_txt));
                }
                break;
            case RuleManagementMobileDTO.type_send_data:
                if (AndroidUtils.ensureLoggedIn()) {
                    ((MainActivity) (getActivity())).showFragment(true, new FragmentListCampain().setup(item.getRuleManagementId(), false, R.id.tab_home),
                            null, true , 1 , getString(R.string.list_campain_fragment));
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.err_guest_txt));
                }
                break;
            case RuleManagementMobileDTO.type_invite:
                if (AndroidUtils.ensureLoggedIn()) {
                    ((MainActivity) (getActivity())).showFragment(true, new ListFriendFragment().withArgs(false, R.id.tab_home),
                            null, true , 1 , getString(R.string.list_friend_fragment));
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.err_guest_txt));
                }
                break;
            case RuleManagementMobileDTO.type_profile:
                if (AndroidUtils.ensureLoggedIn()) {
                    ((MainActivity) (getActivity())).showFragment(true, new CompleteProfileFragment().setParams(false, R.id.tab_home),
                            null, true , 1 , getString(R.string.cmt_profile_fragment));

                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.err_guest_txt));
                }
                break;

        }

    }

    /**
     * Same pattern as loadGifts: page 1 only, the club cache is cleared first and refilled 100 ms
     * later through cacheClubs, and a response that is not done only hides the section.
     */
    final void loadClubs() {
        Filter filter = new Filter();
        filter.setPageNo(1);
        clubCall = ApiClient.getInstance().getClubs(filter);
        clubCall.enqueue(new Callback<BaseResponse<List<PersonOrganizationRelationMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<PersonOrganizationRelationMobileDTO>>> call, Response<BaseResponse<List<PersonOrganizationRelationMobileDTO>>> response) {
                try {
                    if (response.body().getDone()) {
                        if (response.body().getResult() != null) {
                            App.userSession.setClubs(null);
                            headerClub.setVisibility(View.VISIBLE);
                            clubList.setVisibility(View.VISIBLE);
                            clubAdapter = new GenericAdapter<>(getActivity(), response.body().getResult(), new OnItemClickListener<PersonOrganizationRelationMobileDTO>() {
                                @Override
                                public void onItemClick(PersonOrganizationRelationMobileDTO item, Integer position) {
                                    Intent intent = new Intent(getActivity(), InnerClubPage.class);
                                    intent.putExtra("item", item);
                                    intent.putExtra("isJoin", true);
                                    startActivity(intent);
                                }

                                @Override
                                public void onItemClickWithStream(PersonOrganizationRelationMobileDTO item, Integer position, ByteArrayOutputStream stream) {

                                }
                            });
                            clubList.setAdapter(clubAdapter);
                            // clubsLoaded becomes true only if the list already has child views at
                            // this moment; otherwise loadMissingData will fetch clubs again on the
                            // next refresh.
                            if (clubList.getChildCount() > 0) {
                                clubsLoaded = true;
                            }

                            handler.postDelayed(() -> cacheClubs(response), 100);
                        } else {
                            headerClub.setVisibility(View.GONE);
                            clubList.setVisibility(View.GONE);
                        }
                    } else {
                        headerClub.setVisibility(View.GONE);
                        clubList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onLoadFinished();
            }

            // Helper inside the callback that writes the captured response result into the session
            // cache when the delayed runnable fires.
            void cacheClubs(Response<BaseResponse<List<PersonOrganizationRelationMobileDTO>>> response) {
                App.userSession.setClubs(response.body().getResult());
            }

            @Override
            public void onFailure(Call<BaseResponse<List<PersonOrganizationRelationMobileDTO>>> call, Throwable t) {
                onLoadFinished();
            }
        });
    }

    /**
     * Same pattern as loadGifts for news: page 1 only, the cache is cleared and refilled 100 ms
     * after the adapter is set, and a response that is not done hides the section without calling
     * ErrorHandler.
     */
    final void loadNews() {
        Filter filter = new Filter();
        filter.setPageNo(1);
        newsCall = ApiClient.getInstance().getNews(filter);
        newsCall.enqueue(new Callback<BaseResponse<List<NewsDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<NewsDTO>>> call, final Response<BaseResponse<List<NewsDTO>>> response) {
                try {
                    if (response.body().getDone()) {
                        if (response.body().getResult() != null) {
                            App.userSession.setNews(null);
                            headerNews.setVisibility(View.VISIBLE);
                            notifList.setVisibility(View.VISIBLE);
                            newsAdapter = new GenericAdapter<>(getActivity(), response.body().getResult(), new OnItemClickListener<NewsDTO>() {
                                @Override
                                public void onItemClick(NewsDTO item, Integer position) {

                                }

                                @Override
                                public void onItemClickWithStream(NewsDTO item, Integer position, ByteArrayOutputStream stream) {
                                    Bundle args = new Bundle();
                                    args.putSerializable("item", item);
                                    ((MainActivity) (getActivity())).showFragment(true, new FragmentIntroNews().setPreview(stream, R.id.tab_home, false), args, true, 1, getString(R.string.fragment_intro_news));
                                }
                            });
                            notifList.setAdapter(newsAdapter);
                            // newsLoaded is set before the cache write, so a later refresh skips
                            // the news request even if the delayed write has not run yet.
                            newsLoaded = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    App.userSession.setNews(response.body().getResult());
                                }
                            }, 100);

                        } else {
                            headerNews.setVisibility(View.GONE);
                            notifList.setVisibility(View.GONE);
                        }
                    } else {
                        headerNews.setVisibility(View.GONE);
                        notifList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onLoadFinished();

            }

            @Override
            public void onFailure(Call<BaseResponse<List<NewsDTO>>> call, Throwable t) {
                onLoadFinished();
            }
        });
    }


}
