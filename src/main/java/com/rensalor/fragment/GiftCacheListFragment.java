/*
 * Shows a paged list of gift conversion formulas, seeded from the gifts kept in App.userSession
 * and refreshed from the server. loadPage requests the page held in pageNo, appends the answer and
 * writes the adapter's rows back to the session. The scroll listener, pull-to-refresh, the retry
 * listener, EventBackPressed LIKE events and the delayed visibility handler all call it. They
 * share the loading and reachedEnd flags, which keep requests from overlapping or running past the
 * last page. EventBus registration follows the fragment's visible state, and a tapped row's
 * position is kept so an EventUpddateGift can later replace that row.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;

import com.rensalor.App;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.RewardConversionAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.model.event.EventUpddateGift;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.RensalorApiClient;
import com.rensalor.webservice.ErrorHandler;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftCacheListFragment extends Fragment {

    RecyclerRefreshLayout refreshLayout;
    ObservableRecyclerView recyclerView;
    ProgressView loader;
    RelativeLayout searchParent;
    TextView filterButton;

    private  NoDataPage noData;

    /**
     * Page size comes from App.pageSize; loadPage changes only the page number.
     */
    Filter filter=new Filter(App.pageSize,null);
    /**
     * Next page to request. Every reload path resets it to 1, and it advances by one after each
     * page that has rows.
     */
    private Integer pageNo=1 ;
    /**
     * Starts true so the scroll listener and the visibility handler stay idle until the first
     * request, started in onCreateView, is answered.
     */
    private boolean loading=true;
    /**
     * Set once a page reports a zero count. While it is true, neither scrolling nor becoming
     * visible requests more.
     */
    private boolean reachedEnd = false;
    private RewardConversionAdapter adapter;
    private  RecyclerViewSkeletonScreen emptyState;
    private Handler handler = new Handler();
    private List<RewardConversionFormulaMobileDTO> items = new ArrayList<>();
    // آی دی 　آیتم انتخاب شده
    private Integer selectedPosition;

    /**
     * Replaces the row at the position recorded by the last detail tap. It is ignored when the
     * event has no info or the adapter has not been built.
     */
    @Subscribe
    public void getEventUpdate(EventUpddateGift eventCode) {
        if(eventCode.info!=null )
            if(adapter!=null)
                adapter.replaceItem(selectedPosition,eventCode.info );



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        // Defines the xml file for the fragment

        /* Initializing Views & Fonts*/

        View view = inflater.inflate(R.layout.list_fragment,
                container, false);

        bindViews(view);
        searchParent.setVisibility(View.GONE);
        noData = (NoDataPage) view.findViewById(R.id.noData);

        noData.setButtonText(getString(R.string.no_data_retry));
        noData.setText(getString(R.string.no_gift));
        noData.hideButton();

        noData.setIcon(R.string.icon_gift);
        // Retry restarts paging from page 1 with the activity loader shown.
        noData.setOnBackClickListener(() -> {
            reachedEnd = false;
            pageNo=1;
            loadPage(false);
        });
        // Restores the row position saved by onSaveInstanceState. Bundle.getInt yields 0 when the
        // key was never written because no row had been tapped.
        if(savedInstanceState!=null){

                selectedPosition = savedInstanceState.getInt("selectedPos");

        }

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Cached session gifts are shown at once and hide the empty page. The first loadPage
        // answer clears them on page 1 and replaces them.
        if (App.userSession.getGifts().size() != 0) {
            items = App.userSession.getGifts();
            noData.setVisibility(View.GONE);
        }

        adapter= new RewardConversionAdapter(items, getActivity(), new ItemClickCallback<RewardConversionFormulaMobileDTO>() {
            @Override
            public void onItemClick(RewardConversionFormulaMobileDTO p, Integer pos) {


            }


            @Override
            public void onItemClickWithStream(RewardConversionFormulaMobileDTO p, Integer pos, ByteArrayOutputStream stream) {

                // Remembered for getEventUpdate and onSaveInstanceState.
                selectedPosition=pos;
                Bundle bundle = new Bundle();
                // The detail fragment receives the item under the key item, plus the click's
                // stream and the gift tab id through withBackPressedCode.
                bundle.putSerializable("item", p);
                ((MainActivity)getActivity()).showFragment(true, new RewardDetailFragment().withBackPressedCode(stream,R.id.tab_gift), bundle, true, 1,
                        getString(R.string.intro_goft_fragment));

            }
        });

        recyclerView.setAdapter( adapter);


        // Runs while loading is still true from its field default, so scrolling cannot queue a
        // second request for page 1.
        loadPage(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A scroll state change loads the next page when the last adapter row is visible;
                // with 20 rows, position 19 triggers it. Setting loading first stops later state
                // changes from asking again before the answer arrives.
                int pos = layoutManager.findLastVisibleItemPosition();
                if ( adapter != null && pos == adapter.getItemCount() - 1) {
                    if (!loading && !reachedEnd) {
                        loading = true;
                        loader.setVisibility(View.VISIBLE);
                        loader.start();
                        loadPage(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // Pull-to-refresh restarts from page 1. loadPage(true) clears the rows and stops the
        // spinner when the answer arrives.
        refreshLayout.setOnRefreshListener(() -> {
            loading = true;
            reachedEnd = false;
            pageNo=1;
            loadPage(true);
        });

        filterButton.setOnClickListener(v -> {

            // FilterFragment is added as a child inside content_frame3 after the bounce.
            // openChildFragment skips it if a fragment with that tag is already there.
            ViewBounceAnimator.animateBounce(filterButton, () -> {
                openChildFragment(true, new FilterFragment(), null, true, 1, getString(R.string.filter_fragment));

            });
        });


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only after a tap; a null position leaves the key out.
        if (selectedPosition != null) {
            outState.putInt("selectedPos", selectedPosition);
        }
    }

    @Subscribe
    public void refreshPage(EventBackPressed eventCode) {

        try {
            // A LIKE back-press event reloads from page 1 in the same way as pull-to-refresh;
            // other event ids are ignored.
            if(eventCode.id==EventBackPressed.LIKE) {
                loading = true;
                reachedEnd = false;
                pageNo=1;
                loadPage(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isAdded()) {

            // Registration is tied to visibility, so gift events arrive only while this page is
            // showing. The hidden branch and onDestroyView unregister.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

            // The 100 ms delay runs the first load after the visibility change has settled, if the
            // fragment is still attached then.
            // Placeholder rows are attached only when the list is empty and a network is
            // available.
            handler.postDelayed(() -> {
                if (!isAdded())
                    return;
                // Only an empty list gets placeholder rows and a page reset to 1.
                if (adapter == null || adapter.getItemCount() == 0) {
                    try {
                        pageNo = 1;
                        if (AndroidUtils.isNetworkConnected(getActivity())) {
                            // placeholder rows shown until the first page arrives
                            RecyclerViewSkeletonScreen.Builder builder = Skeleton.bind(recyclerView);
                            builder.adapter(adapter);
                            builder.load(R.layout.empty_row);
                            builder.color(R.color.transparent);
                            builder.count(1);
                            emptyState = builder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Once the end has been reached, becoming visible again requests nothing and only
                // removes any placeholder. While a load is running, it requests nothing either.
                if (!reachedEnd) {
                    if (!loading) {
                        loading = true;
                        loadPage(false);
                    }
                } else {
                    // در صفحه ی آخر
                    // حذف حالت نمایش اولیه
                    try {
                        if (emptyState!= null) {
                            emptyState.hide();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }, 100);

        } else {
            // حذف ثبت رویداد‌گیر
            EventBus.getDefault().unregister(this);
            try {
                // Becoming hidden clears the activity-wide loader that loadPage shows for
                // non-refresh loads.
                if (getActivity() != null)
                     ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews(View view) {

        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView= (ObservableRecyclerView)view.findViewById(R.id.scroll);
        loader  = (ProgressView) view.findViewById(R.id.loader);
        searchParent  = (RelativeLayout) view.findViewById(R.id.parentSearch);
        filterButton = (TextView) view.findViewById(R.id.filter);


    }

    /**
     * Opens a fragment in content_frame3 of this fragment's child manager. If the tag is on the
     * back stack, it pops back to that entry, keeps it and returns; it also returns if a fragment
     * with the tag exists. slideType 1 slides in from the bottom and 2 from the right; any other
     * value, or a disabled back, uses no animation. addFlag chooses add over replace, and each
     * opened fragment goes on the back stack under its tag.
     */
    public void openChildFragment(boolean addFlag,Fragment fragment, Bundle bundle, boolean isBackEnabled, int slideType, String tag) {
        FragmentManager manager = getChildFragmentManager();

        if (manager.popBackStackImmediate(tag, 0) || manager.findFragmentByTag(tag) != null)
            return;


        FragmentTransaction transaction = manager.beginTransaction();

        if (isBackEnabled) {
            if (slideType == 1)
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_bottom);
            else if (slideType == 2)
                transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_left);
        }


        if (addFlag)
            transaction.add(R.id.content_frame3, fragment, tag);
        else
            transaction.replace(R.id.content_frame3, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();


        if (bundle != null)
            fragment.setArguments(bundle);
    }

    /**
     * Requests the page in pageNo with the shared filter. refresh marks a pull-to-refresh: the
     * activity loader stays hidden because the refresh spinner shows progress, and the answer
     * clears the rows and scrolls to the top.
     */
    private void loadPage(final boolean refresh) {


        filter .setPageNo(pageNo);
        noData.setVisibility(View.GONE);
        if (!refresh)
                ((MainActivity)getActivity()).loader.setVisibility(View.VISIBLE);

        RensalorApiClient.getInstance().getGifts(filter).enqueue(new Callback<BaseResponse<List<RewardConversionFormulaMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, Response<BaseResponse<List<RewardConversionFormulaMobileDTO>>> response) {
                try {
                    noData.setVisibility(View.GONE);
                    ((MainActivity)getActivity()).loader.setVisibility(View.GONE);

                    loader.setVisibility(View.GONE);

                    // Cleared on every answer; the end-of-list branch below sets it again together
                    // with reachedEnd.
                    loading = false;


                    if (refresh) {
                        adapter.clearItems();
                        refreshLayout.setRefreshing(false);
                        recyclerView.smoothScrollToPosition(0);
                    }

                    if (response.code() == 200 && response.body().getDone()) {
                        // A page with rows: page 1 replaces the current rows, cached ones
                        // included, then pageNo advances and the adapter's rows are stored back in
                        // the session. Example: the first answer moves pageNo from 1 to 2, so the
                        // next scroll asks for page 2.
                        if (response.body().getResultCountAll() != 0) {


                            if (pageNo == 1 && adapter != null) {
                                adapter.clearItems();
                            }

                            pageNo++;
                            // ایجاد صفحه بندی
                            adapter.addItems(response.body().getResult());
                            App.userSession.setGifts(adapter.getItems());


                        } else {


                            // A zero count ends paging. The empty page is shown only when page 1
                            // came back empty while no rows were shown.
                            if (pageNo == 1 && adapter .getItemCount() == 0) {
                                noData.setVisibility(View.VISIBLE);
                                // حذف حالت نمایش اولیه
                                try {
                                    if (emptyState != null)
                                        emptyState.hide();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            loading = true;
                            reachedEnd = true;


                        }

                    } else {
                        // Non-200 or not-done answers go to ErrorHandler with the HTTP status and
                        // the body's error code, or null when there is no body.
                        ErrorHandler.handleError(response.body() != null ? response.body().getErrorCode() : null, getActivity(), response.code());

                    }
                    // حذف حالت نمایش اولیه
                    if (emptyState != null)
                        emptyState.hide();

                    // Rows present always win over the empty page.
                    if ( adapter.getItemCount() != 0) {
                        noData.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, Throwable t) {
                try {
                    // Clearing loading lets the next scroll to the end retry the same page, since
                    // pageNo was not advanced.
                    loading = false;
                    loader.setVisibility(View.GONE);


                    // A failed first page with no rows shows the empty page.
                    if (pageNo == 1 && adapter.getItemCount() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        if (emptyState != null)
                            emptyState.hide();
                    }

                    // A refresh failure stops the spinner and scrolls to the top but keeps the
                    // rows already shown.
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                        recyclerView.smoothScrollToPosition(0);
                    }


                    if (emptyState != null)
                        emptyState.hide();

                    ((MainActivity)getActivity()).loader.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }




}
