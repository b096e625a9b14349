/*
 * Shows a paged, pull-to-refresh list of clubs fetched from the organizations endpoint. If a
 * locally cached JSON copy exists, the list starts from it. onCreateView builds the list, its
 * adapter and its listeners, and setUserVisibleHint starts a load when the tab is shown. Reaching
 * the list end, pull-to-refresh and the no-data retry button all lead into loadPage. The fields
 * pageNo, loading and noMoreData are shared by these paths: loadPage requests pageNo, its callback
 * advances it and clears loading, and an empty page sets noMoreData. Each non-empty page rewrites
 * the cache with every row the adapter holds.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.adapter.OrganizationAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.ClubTable;
import com.rensalor.model.EventModel;
import com.rensalor.model.Filter;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubNotMemberFragment extends Fragment {

    private Handler handler = new Handler();
    /**
     * Next page to request. While it is 1, the next non-empty response replaces the adapter
     * contents instead of appending to them.
     */
    private Integer pageNo = 1;
    /**
     * Shared request filter; loadPage writes pageNo into it before every call.
     */
    private Filter filter = new Filter(10, null);
    private OrganizationAdapter adapter;
    private String clubType;
    private boolean firstLoad = true;
    private List<OrganizationDTO> organizations = new ArrayList<>();
    /**
     * Starts true, so the scroll listener cannot request a page before the first response arrives.
     * Both loadPage callbacks set it back to false.
     */
    private boolean loading = true;
    /**
     * Set when a response reports a zero total count. It blocks further scroll paging until a
     * pull-to-refresh clears it.
     */
    private boolean noMoreData = false;

    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;


    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.loader)
    ProgressView loader;
    private NoDataPage noDataPage;

    /**
     * Returns this so it can be chained at construction. It must be called before onCreateView,
     * which uses the type to look up cached clubs; loadPage also stores the type with the cache.
     */
    public ClubNotMemberFragment setClubType(String clubType) {
        this.clubType = clubType;
        return this;
    }

    private SkeletonScreen skeleton;

    /**
     * EventBus subscriber for EventModel posts. On an OK event it closes the child fragment found
     * under the intro-club tag string, if that fragment is attached.
     */
    @Subscribe
    public void getEvent(EventModel eventModel) {
        if (eventModel.isOk) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(getString(R.string.intro_club_fragment));
            if (fragment != null && fragment.isAdded()) {
                FragmentManager fragmentManager = getChildFragmentManager();
                // popBackStack only queues an asynchronous pop, so the count does not shrink
                // during the loop; one pop is queued for each entry present now.
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                    fragmentManager.popBackStack();
                }
                getChildFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_club_not_member, container, false);
        ButterKnife.bind(this, rootView);
        noDataPage = (NoDataPage) rootView.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        // The guard matters because onCreateView can run again for the same registered instance,
        // and EventBus rejects a second registration. onDetach holds the matching unregister.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        noDataPage.setText("در حال حاضر باشگاهی برای نمایش وجود ندارد");
        noDataPage.setOnBackClickListener(new NoDataPage.OnBackClickListener() {
            @Override
            public void onBackClick() {
                reload();
            }
        });

        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());

        // Show the cached clubs until the server answers
        if (ClubTable.getAllWithType(getActivity(), clubType).size() != 0) {
            // The presence check filters by clubType, but the data is read from the first row of
            // the whole table. loadPage clears the table before each insert, so only one row is
            // written at a time.
            ClubTable table;
            List<ClubTable> tables = ClubTable.getAll(getActivity());
            table = tables.get(0);
            String clubsJson = table.getClubDetail();
            Gson gson = new Gson();
            organizations = gson.fromJson(clubsJson, new TypeToken<List<OrganizationDTO>>() {
            }.getType());
            noDataPage.setVisibility(View.GONE);
        }
        // The adapter takes the cached list, or the empty initial list. A click opens
        // InnerClubPage with the item and its membership flag as extras.
        adapter = new OrganizationAdapter(organizations, getActivity(), new OnItemClickListener<OrganizationDTO>() {
            @Override
            public void onItemClick(OrganizationDTO item, Integer actionId) {
                Intent intent = new Intent(getActivity(), InnerClubPage.class);
                intent.putExtra("item", item);
                intent.putExtra("isJoin", item.getMember());
                startActivity(intent);
            }

            @Override
            public void onItemClickWithStream(OrganizationDTO item, Integer actionId, ByteArrayOutputStream stream) {

            }
        });
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                     @Override
                                     public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                         super.onScrollStateChanged(recyclerView, newState);
                                         int lastItemVisible = layoutManager.findLastVisibleItemPosition();
                                         // Paging trigger: with 10 rows, reaching position 9 (10 -
                                         // 1) while idle, with more data left, loads the next
                                         // page. Setting loading first makes scroll events in the
                                         // meantime do nothing.
                                         if (adapter != null && lastItemVisible == adapter.getItemCount() - 1 && !loading && !noMoreData) {
                                             loading = true;
                                             //Add loader to bottom of recylerview
                                             loader.setVisibility(View.VISIBLE);
                                             loader.start();
                                             loadPage(false);
                                         }
                                     }

                                     @Override
                                     public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                         super.onScrolled(recyclerView, dx, dy);
                                     }
                                 }
        );
        refreshLayout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, refresh only stops the spinner and returns to the top; the current rows
                // and paging state are left untouched.
                if (AndroidUtils.isNetworkConnected(getActivity())) {
                    ClubNotMemberFragment.this.loading = true;
                    ClubNotMemberFragment.this.noMoreData = false;
                    ClubNotMemberFragment.this.pageNo = 1;
                    ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
                    // One placeholder row covers the list until a loadPage callback hides it.
                    skeleton = Skeleton.bind(list)
                            .adapter(adapter)
                            .load(R.layout.row_club_adapter)
                            .color(R.color.transparent)
                            .count(1)
                            .show();
                    // The adapter is cleared before the request so the refreshed page 1 is not
                    // appended to old rows.
                    adapter.clear();
                    loadPage(true);
                } else {
                    refreshLayout.setRefreshing(false);
                    list.smoothScrollToPosition(0);
                }
            }
        });
        return rootView;
    }

    /**
     * Called by the no-data retry button. It does not clear the adapter, because the pageNo == 1
     * branch of the response handler does that.
     */
    final void reload() {
        ClubNotMemberFragment.this.pageNo = 1;
        loadPage(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the tab becomes visible. An empty adapter restarts from page 1; otherwise
        // pageNo is kept, so showing the tab again fetches and appends the page after the last one
        // loaded. With only cached rows, pageNo is still 1, so the response replaces them.
        if (isVisibleToUser && isAdded()) {
            if (adapter == null || adapter.getItemCount() == 0) {
                // Errors while binding the skeleton are only printed, and the load below still
                // runs.
                try {
                    if (AndroidUtils.isNetworkConnected(getActivity())) {
                        skeleton = Skeleton.bind(list)
                                .adapter(adapter)
                                .load(R.layout.row_club_adapter)
                                .color(R.color.transparent)
                                .count(1)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pageNo = 1;
            }
            loadPage(false);
        }
    }

    /**
     * Requests page pageNo with the shared filter. forRefresh only decides whether the callbacks
     * stop the refresh spinner and scroll to the top. The host must be MainActivity, since the
     * code casts to it to reach its loader.
     */
    private void loadPage(final boolean forRefresh) {
        filter.setPageNo(pageNo);
        ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        ApiClient.getApi().getOrganizations(filter).enqueue(new Callback<BaseResponse<List<OrganizationDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<OrganizationDTO>>> call, Response<BaseResponse<List<OrganizationDTO>>> response) {
                // Any exception while handling the response is printed and dropped, which also
                // skips the remaining steps, including hiding the skeleton.
                try {


                    loading = false;
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);
                    noDataPage.setVisibility(View.GONE);
                    if (forRefresh) {
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    // A non-200 code or an undone body shows the server error; with no body, the
                    // try-again message.
                    if (response.code() == 200 && response.body().getDone()) {
                        if (response.body().getResultCountAll() != 0) {
                            // Page 1 replaces whatever is shown, including rows restored from the
                            // cache.
                            if (pageNo == 1 && adapter != null)
                                adapter.clear();
                            pageNo++;
                            adapter.addItems(response.body().getResult());
                            // After a later page, e.g. page 2 bringing the total to 20 rows,
                            // pageNo is now 3 and the list scrolls to position 18, near the end.
                            if (pageNo > 2 && adapter.getItemCount() > 2) {
                                list.smoothScrollToPosition(adapter.getItemCount() - 2);
                            }
                            // Cache the loaded clubs for the next start
                            ClubTable.clear(getActivity());
                            Gson gson = new Gson();
                            // Serializes every row the adapter holds, not only this page, so the
                            // cache holds the whole list shown.
                            String temp = gson.toJson(adapter.getItems());
                            ClubTable clubTable = new ClubTable(temp, clubType);
                            ClubTable.insert(getActivity(), clubTable);
                        } else {
                            // A zero total count ends paging. The no-data page appears only if no
                            // rows are shown at all.
                            noMoreData = true;
                            if (adapter == null || adapter.getItemCount() == 0)
                                noDataPage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.show(getActivity(), response.body() != null ? response.body().getErrorDesc() : getString(R.string.pls_try_agin));
                    }
                    // The skeleton is hidden only after the response is handled, so the
                    // placeholder stays until rows or the no-data page replace it.
                    if (skeleton != null)
                        skeleton.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<OrganizationDTO>>> call, Throwable t) {
                // A failure leaves pageNo and the rows unchanged, so the next trigger retries the
                // same page. Clearing loading re-enables scroll paging.
                try {
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    loader.setVisibility(View.GONE);
                    noDataPage.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    loading = false;
                    if (forRefresh) {
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    if (skeleton != null)
                        skeleton.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        // Matches the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
}
