/*
 * Shows a paged list of gift conversion formulas fetched from the server, with pull-to-refresh,
 * more pages loaded at the end of the list, and an empty page with retry. onCreateView first fills
 * the adapter from the JSON cached in GiftTable and then calls loadGifts. The loadGifts callback
 * appends each page, rewrites the cache with every item the adapter holds, and sets the pageNo,
 * loading and allLoaded fields. The scroll listener, setUserVisibleHint, reload and refresh all
 * read those fields before asking for more. Tapping a row hands the item and its photo stream to
 * MainActivity to open FragmentIntroGift, and the filter icon opens FilterFragment in this
 * fragment's child container.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.RewardConversionAdapter;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.GiftTable;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftFragment extends Fragment {
    private RewardConversionAdapter adapter;
    /**
     * Request filter reused for every page; loadGifts writes the current pageNo into it before
     * each request.
     */
    Filter filter = new Filter(10, null);
    ///////////////////////////////////////////////////////////////////////////
    // Views
    ///////////////////////////////////////////////////////////////////////////
    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.scroll)
    RecyclerView list;
    @BindView(R.id.loader)
    ProgressView loader;
    @BindView(R.id.parentSearch)
    RelativeLayout parentSearch;
    @BindView(R.id.filter)
    TextView filterIcon;
    ///////////////////////////////////////////////////////////////////////////
    // Vars
    ///////////////////////////////////////////////////////////////////////////
    private Integer pageNo = 1;
    private boolean firstLoad = true;
    /**
     * Starts true so the scroll listener and the visibility check cannot start a second request
     * before the first response arrives. Both callbacks set it false, and onResponse sets it true
     * again once the last page is known, so it also blocks paging.
     */
    private boolean loading = true;
    /**
     * Once true, no further pages are requested, except after refresh() or reload().
     */
    private boolean allLoaded = false;
    /**
     * Rows backing the adapter; onCreateView replaces this list with the cached one before
     * building the adapter, so the adapter starts from the cache.
     */
    private List<RewardConversionFormulaMobileDTO> gifts = new ArrayList<>();
    /**
     * Serializes the adapter's items to JSON for the GiftTable cache.
     */
    private Gson gson = new Gson();
    /**
     * Runs the delayed visibility check in setUserVisibleHint.
     */
    private Handler handler = new Handler();
    private NoDataPage noDataPage;
    /**
     * Skeleton row shown while an empty list is loading; either callback hides it when a response
     * or failure arrives.
     */
    private com.ethanhua.skeleton.SkeletonScreen placeholder;
    @BindView(R.id.searchIcon)
    TextView searchIcon;
    @BindView(R.id.counterFilter)
    TextView counterFilter;
    ///////////////////////////////////////////////////////////////////////////
    // Shared
    ///////////////////////////////////////////////////////////////////////////
    static private GiftFragment instance;

    /**
     * Lazily creates one shared instance, dropped again when it is destroyed. Not synchronized, so
     * it relies on being called on the main thread.
     */
    static public GiftFragment getInstance() {
        if (instance == null)
            instance = new GiftFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_fragment, container, false);
        // Fills the @BindView fields; every use of list, loader or refreshLayout below depends on
        // this running first.
        ButterKnife.bind(this, v);

        // search parent gone
        parentSearch.setVisibility(View.GONE);

        // set no data page
        noDataPage = (NoDataPage) v.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.setText(getString(R.string.no_gift));
        noDataPage.hideButton();
        noDataPage.setIcon(R.string.icon_gift);

        // no data page click
        noDataPage.setOnBackClickListener(() -> reload());


        // init
        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // restore the cached gifts if available
        if (GiftTable.getAll(getActivity()).size() != 0) {
            // Only the first cached row is read. loadGifts keeps a single row by clearing the
            // table before each insert, and that row holds the whole list as JSON.
            String json = GiftTable.getAll(getActivity()).get(0).getGiftDetail();
            gifts = new Gson().fromJson(json, (new com.google.gson.reflect.TypeToken<List<RewardConversionFormulaMobileDTO>>() {
            }).getType());
            // With cached rows present, the empty page stays hidden while the first request runs.
            noDataPage.setVisibility(View.GONE);
        }

        // init adapter
        adapter = new RewardConversionAdapter(gifts, getActivity(), new OnItemClickListener<RewardConversionFormulaMobileDTO>() {
            @Override
            public void onItemClick(RewardConversionFormulaMobileDTO item, Integer position) {

            }

            @Override
            public void onItemClickWithStream(RewardConversionFormulaMobileDTO item, Integer position, ByteArrayOutputStream byteArrayOutputStream) {
                Bundle bundle = new Bundle();
                // The item travels as a Serializable under the key "item". withPhoto receives the
                // adapter's stream together with the gift tab id, and MainActivity's showFragment
                // opens it.
                bundle.putSerializable("item", item);
                ((MainActivity) getActivity()).showFragment(true, new FragmentIntroGift().withPhoto(byteArrayOutputStream, R.id.tab_gift),
                        bundle, true, 1, getString(R.string.intro_goft_fragment));
            }
        });
        list.setAdapter(adapter);

        // First page request; loading is already true from its initializer, so scrolling cannot
        // add a duplicate request before this one returns.
        loadGifts(false);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on scroll-state changes rather than in onScrolled. For example, with 10
                // rows lastPosition 9 equals getItemCount() - 1, and the next page is requested if
                // no request is running and the end has not been reached.
                int lastPosition = layoutManager.findLastVisibleItemPosition();

                // check if reached the end of list
                if ((adapter != null && lastPosition == adapter.getItemCount() - 1) && !loading && !allLoaded) {
                    // Set before the request so further state changes while it runs are ignored;
                    // the callbacks clear it.
                    loading = true;
                    loader.setVisibility(View.VISIBLE);
                    loader.start();
                    loadGifts(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // pull to refresh
        refreshLayout.setOnRefreshListener(() -> refresh());

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBounceAnimator.animateBounce(filterIcon, new Runnable() {
                    @Override
                    public void run() {
                        // Goes through this fragment's own showFragment, so FilterFragment lands
                        // in content_frame3 of the child fragment manager, unlike the gift detail,
                        // which MainActivity opens.
                        showFragment(true, new FilterFragment(), null, true, 1, getString(R.string.filter_fragment));
                    }
                });
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the next getInstance call build a new fragment.
        instance = null;
    }


    /**
     * reload gifts
     */
    final void reload() {
        // Clears the end-of-list state, so a retry after the list was marked complete pages on
        // from page 1.
        loading = true;
        allLoaded = false;
        pageNo = 1;
        // Passes false, so the activity-wide loader shows and the list is not cleared up front;
        // old rows are dropped in the callback only when page 1 has results.
        loadGifts(false);
    }

    /**
     * refresh recycler (pull to refresh)
     */
    final void refresh() {
        loading = true;
        allLoaded = false;
        pageNo = 1;
        // Unlike reload, passes true: the callback clears the adapter as soon as any response
        // arrives, stops the refresh spinner, scrolls to the top and leaves the activity loader
        // hidden.
        loadGifts(true);
    }

    /**
     * Opens fragment in content_frame3 of the child fragment manager under TAG, which also names
     * its back-stack entry. pos 1 slides in from the bottom and pos 2 from the right; any other
     * value, or anim false, uses no custom animation.
     */
    public void showFragment(boolean add, Fragment fragment, Bundle bundle, boolean anim, final int pos, String TAG) {
        FragmentManager manager = getChildFragmentManager();
        // popBackStackImmediate with flags 0 pops the entries above an entry named TAG and keeps
        // that entry. Either that, or an attached fragment already tagged TAG, means it is already
        // shown, so nothing new is added.
        if (manager.popBackStackImmediate(TAG, 0) ||
                manager.findFragmentByTag(TAG) != null)
            return;
        FragmentTransaction transaction = manager.beginTransaction();
        if (anim) {
            if (pos == 1)
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_bottom);
            else if (pos == 2)
                transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_left);
        }
        if (add)
            transaction.add(R.id.content_frame3, fragment, TAG);
        else
            transaction.replace(R.id.content_frame3, fragment, TAG);
        // Back then undoes this transaction, which is what the TAG check above relies on.
        transaction.addToBackStack(TAG);
        transaction.commit();
        // A non-null bundle becomes the fragment's arguments; null leaves them unset.
        if (bundle != null)
            fragment.setArguments(bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            // Runs 100 ms later through the handler, and only when the fragment is visible and
            // added.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An empty list restarts at page 1 and, when the network is connected, shows
                    // one skeleton row of row_gift_adapter until a callback hides it.
                    if (adapter == null || adapter.getItemCount() == 0) {
                        try {
                            pageNo = 1;
                            if (AndroidUtils.isNetworkConnected(getActivity()))
                                placeholder = com.ethanhua.skeleton.Skeleton.bind(list)
                                        .adapter(adapter)
                                        .load(R.layout.row_gift_adapter)
                                        .color(R.color.transparent)
                                        .count(1)
                                        .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on every time the tab becomes visible, but fetches nothing while a
                    // page is still loading.
                    if (!allLoaded && !loading) {
                        loading = true;
                        loadGifts(false);
                    }
                }
            }, 100);
        } else {
            // Leaving the tab hides the activity-wide loader that loadGifts may have shown; the
            // null check covers a fragment without an activity.
            try {
                if (getActivity() != null)
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requests page pageNo with the shared filter; refresh true marks a pull-to-refresh, which
     * skips the activity loader. Every caller arrives with loading set to true, and the callbacks
     * set it false again.
     */
    private void loadGifts(final boolean refresh) {
        filter.setPageNo(pageNo);
        // Hidden while the request runs; the callbacks decide whether to show it again.
        noDataPage.setVisibility(View.GONE);
        if (!refresh)
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getGifts(filter).enqueue(new Callback<BaseResponse<List<RewardConversionFormulaMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, Response<BaseResponse<List<RewardConversionFormulaMobileDTO>>> response) {
                try {
                    noDataPage.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);
                    loading = false;
                    // A refresh drops the old rows as soon as any response arrives, before the
                    // result is checked.
                    if (refresh) {
                        adapter.clearItems();
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    // Only a 200 whose body reports done is treated as data. Anything else shows
                    // the body's errorDesc, or a generic retry message when there is no body.
                    if (response.code() == 200 && response.body().getDone()) {
                        // getResultCountAll is the total across all pages; zero means the server
                        // has nothing to list.
                        if (response.body().getResultCountAll() != 0) {
                            // Page 1 replaces the list and the cache instead of appending to them,
                            // so a reload does not duplicate rows.
                            if (pageNo == 1) {
                                GiftTable.clear(getActivity());
                                if (adapter != null)
                                    adapter.clearItems();
                            }
                            // Advanced before the rows are added, so the next request asks for the
                            // following page.
                            pageNo++;
                            adapter.addItems(response.body().getResult());
                            
                            // The cache ends up holding one row with the full list as JSON; for
                            // example, after two pages of 10 rows it stores all 20, ready for
                            // onCreateView next time.
                            GiftTable.clear(getActivity());
                            String json = gson.toJson(adapter.getItems());
                            GiftTable table = new GiftTable(json);
                            GiftTable.insert(getActivity(), table);

                            // Ends paging once the adapter holds the server's total. For example,
                            // a total of 25 arrives as 10, 10 and 5 rows, and the third page makes
                            // getItemCount() 25; loading stays true as a second guard for the
                            // scroll listener.
                            if (response.body().getResultCountAll() == adapter.getItemCount()) {
                                allLoaded = true;
                                loading = true;
                            }
                        } else {
                            // A zero total shows the empty page only when it is the first page and
                            // nothing is listed, so rows restored from the cache stay visible.
                            if (pageNo == 1 && adapter.getItemCount() == 0)
                                noDataPage.setVisibility(View.VISIBLE);
                            loading = true;
                            allLoaded = true;
                        }
                    } else {
                        ToastUtils.show(getActivity(), response.body() != null ? response.body().getErrorDesc() : getString(R.string.pls_try_agin));
                    }
                    // The skeleton is removed whatever the outcome.
                    if (placeholder != null)
                        placeholder.hide();
                    // Rows on screen take precedence over the empty page.
                    if(adapter.getItemCount() != 0){
                        noDataPage.setVisibility(View.GONE);
                    }
                } catch (Exception eg) {
                    eg.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, Throwable t) {
                try {
                    // Clears loading so scrolling or becoming visible can retry the same pageNo,
                    // which was not advanced.
                    loading = false;
                    loader.setVisibility(View.GONE);
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    // A failed first page with no rows shows the empty page.
                    if (pageNo == 1 && adapter.getItemCount() == 0)
                        noDataPage.setVisibility(View.VISIBLE);
                    // A failed refresh keeps the existing rows, since only onResponse clears them.
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    if (placeholder != null)
                        placeholder.hide();
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                } catch (Exception eg) {
                    eg.printStackTrace();
                }
            }
        });
    }
}
