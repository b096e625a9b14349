/*
 * Shows a paged list of reward conversions with the search container hidden and no filter
 * condition. onCreateView binds the views, sets up the empty-state page and attaches the adapter
 * over items. It then shows a loading dialog and requests page 1 before adding scroll paging and
 * pull-to-refresh. loadData sets the page number on the shared filter and enqueues the request.
 * The callback appends rows and advances pageNo, or marks the end and shows the empty page when
 * nothing comes back. The loading and endReached flags keep the scroll listener from requesting a
 * page while one is pending or after the end, and every callback dismisses the loading dialog.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.App;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.GiftAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.VwRewardConversionDTO;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardConversionFragment extends Fragment {
    RecyclerRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ProgressView loader;
    RelativeLayout parentSearch;
    /**
     * Reused across requests; only its page number changes.
     */
    Filter filter = new Filter(App.pageSize, null);
    private Integer pageNo = 1;
    private boolean loading = true;
    private boolean endReached = false;
    private NoDataPage noDataPage;
    /**
     * Opened once in onCreateView, yet every callback calls dismiss on it, each call inside its
     * own try.
     */
    private DialogFragment loadingDialog;
    private GiftAdapter adapter;
    private List<VwRewardConversionDTO> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        bindViews(view);
        parentSearch.setVisibility(View.GONE);
        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.hideButton();
        noDataPage.setIcon(R.string.icon_archive);
        noDataPage.setText(getString(R.string.no_history));
        // Reloads page 1 without the refresh flag. Existing rows are still replaced, because the
        // callback clears them when page 1 returns data.
        noDataPage.setOnBackClickListener(() -> {
            pageNo = 1;
            loadData(false);
        });

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GiftAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        // The first load starts before the scroll listener exists, and loading starts true, so
        // scrolling cannot request a page before this load answers.
        loadData(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (adapter != null) {
                    if (lastPosition == adapter.getItemCount() - 1) {
                        if (!loading && !endReached) {
                            loading = true;
                            loader.setVisibility(View.VISIBLE);
                            loader.start();
                            loadData(false);
                        }
                    }
                }

            }
        });


        refreshLayout.setOnRefreshListener(() -> {
            loading = true;
            endReached = false;
            pageNo = 1;
            loadData(true);
        });
        return view;

    }

    private void bindViews(View view) {
        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.scroll);
        loader = (ProgressView) view.findViewById(R.id.loader);
        parentSearch = (RelativeLayout) view.findViewById(R.id.parentSearch);
    }

    private void loadData(final boolean refresh) {
        filter.setPageNo(pageNo);
        RensalorApiClient.getInstance().getVwRewardConversions(filter).enqueue(new Callback<BaseResponse<List<VwRewardConversionDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<VwRewardConversionDTO>>> call, Response<BaseResponse<List<VwRewardConversionDTO>>> response) {
                //stop loading animation
                try {
                    loader.setVisibility(View.GONE);
                    // The activity's loader is hidden only while attached, since getActivity()
                    // returns null once the fragment is detached.
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    }
                    loading = false;
                    //refresh layout
                    if (refresh) {
                        // A refresh clears the rows and scrolls to the top before the response is
                        // checked.
                        adapter.clearConversions();
                        refreshLayout.setRefreshing(false);
                        recyclerView.smoothScrollToPosition(0);
                    }

                    if (response.code() == 200 && response.body().getDone()) {
                        if (response.body().getResultCountAll() != 0) {
                            // Page 1 with data clears the rows first, so a retry at page 1
                            // replaces the rows rather than duplicating them; after a refresh,
                            // this second clear finds the list already empty.
                            if (pageNo == 1) {
                                if (adapter != null)
                                    adapter.clearConversions();
                            }
                            // pageNo advances before the rows are added. After page 1 it is 2,
                            // which the next scroll load requests.
                            pageNo++;
                            adapter.addConversions(response.body().getResult());
                        } else {
                            if (pageNo == 1) {
                                if (adapter.getItemCount() == 0) {
                                    noDataPage.setVisibility(View.VISIBLE);
                                }
                            }
                            // A zero total ends paging. endReached is set on no other path in this
                            // class, so error responses and failures leave paging open.
                            endReached = true;
                        }
                    } else {
                        // A non-success response shows the body's error text and leaves pageNo and
                        // endReached unchanged.
                        ToastUtils.show(getActivity(), response.body().getErrorDesc());

                    }
                    if (adapter.getItemCount() != 0) {
                        noDataPage.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed outside the first try, so the dialog closes even when the handling
                // above throws.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<VwRewardConversionDTO>>> call, Throwable t) {
                try {
                    loader.setVisibility(View.GONE);
                    // A failure keeps pageNo, so the next scroll to the end asks for the same page
                    // again.
                    loading = false;
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    if (pageNo == 1) {
                        if (adapter == null) {
                            //No history
                            noDataPage.setVisibility(View.VISIBLE);
                        }
                    }
                    //refresh layout
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                        recyclerView.smoothScrollToPosition(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
