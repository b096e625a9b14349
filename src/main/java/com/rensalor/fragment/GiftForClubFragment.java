/*
 * Lists the gift conversion offers of one organization, with paging and pull-to-refresh.
 * onCreateView first fills the list from the cached JSON in GiftTable, keeping only entries from
 * organizationId, and then requests page 1 from the server. Further pages are requested when
 * scrolling reaches the last item, and reload starts over from page 1. pageNo, loading and
 * endReached are shared by the scroll listener, reload and the loadGifts callbacks: pageNo is the
 * next page to ask for, loading blocks overlapping scroll loads, and endReached stops them after
 * an empty later page. withOrganizationId must be called before the view is created, otherwise
 * organizationId stays 0.
 */
package com.rensalor.fragment;

import android.os.Bundle;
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

import com.rensalor.InnerClubPage;
import com.rensalor.R;
import com.rensalor.adapter.RewardConversionAdapter;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.GiftTable;
import com.rensalor.model.PairValue;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftForClubFragment extends Fragment {

    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.scroll)
    ObservableRecyclerView list;
    @BindView(R.id.loader)
    ProgressView loader;
    @BindView(R.id.parentSearch)
    RelativeLayout parentSearch;
    @BindView(R.id.parent)
    RelativeLayout parent;
    private RewardConversionAdapter adapter;
    @BindView(R.id.searchIcon)
    TextView searchIcon;
    @BindView(R.id.counterFilter)
    TextView counterFilter;
    /**
     * Reused for every request; loadGifts overwrites its params and page number each time.
     */
    Filter filter = new Filter(10, null);
    private NoDataPage noDataView;
    private Integer pageNo = 1;
    private boolean initialLoad = true;
    /**
     * Starts true so the scroll listener can't request a page before the first response arrives.
     */
    private boolean loading = true;
    private boolean endReached = false;
    private ArrayList<RewardConversionFormulaMobileDTO> gifts;
    @BindView(R.id.filter)
    TextView filterIcon;

    private int organizationId;

    public GiftForClubFragment() {
        gifts = new ArrayList<>();
    }

    /**
     * Returns this so it can be chained onto the constructor; the value is read later in
     * onCreateView and loadGifts.
     */
    public GiftForClubFragment withOrganizationId(int organizationId) {
        this.organizationId = organizationId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        ButterKnife.bind(this, view);
        parentSearch.setVisibility(View.GONE);
        noDataView = (NoDataPage) view.findViewById(R.id.noData);
        noDataView.setButtonText(getString(R.string.no_data_retry));
        noDataView.setIcon(R.string.icon_gift);
        noDataView.hideButton();
        noDataView.setText("در حال حاضر جایزه ای برای نمایش وجود ندارد");
        // The retry restarts at page 1 without clearing the adapter; a non-empty first page clears
        // it inside loadGifts.
        noDataView.setOnBackClickListener(new NoDataPage.OnBackClickListener() {
            @Override
            public void onBackClick() {
                pageNo = 1;
                loadGifts(false);

            }
        });

        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        // Only the first GiftTable row is read. Its getGiftDetail JSON is parsed by Gson into
        // DTOs, and only those whose getFromOrganizationId equals organizationId are shown before
        // the server replies.
        if (GiftTable.getAll(getActivity()).size() != 0) {
            String giftsJson = GiftTable.getAll(getActivity()).get(0).getGiftDetail();
            List<RewardConversionFormulaMobileDTO> res =
                new Gson().fromJson(giftsJson,
                    new TypeToken<List<RewardConversionFormulaMobileDTO>>() {
                    }.getType());
            for (RewardConversionFormulaMobileDTO dto : res) {
                if (dto.getFromOrganizationId() == organizationId) {
                    gifts.add(dto);
                }
            }
        }
        adapter = new RewardConversionAdapter(gifts, getActivity(), new OnItemClickListener<RewardConversionFormulaMobileDTO>() {
            @Override
            public void onItemClick(RewardConversionFormulaMobileDTO item, Integer integer) {

            }

            @Override
            public void onItemClickWithStream(RewardConversionFormulaMobileDTO item, Integer integer, ByteArrayOutputStream byteArrayOutputStream) {
                // The tapped item travels as a Serializable under "item" together with its photo
                // stream; the host must be an InnerClubPage or the cast throws.
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                FragmentIntroGift fragment = new FragmentIntroGift();
                ((InnerClubPage) getActivity()).showFragment(true, fragment.withPhoto(byteArrayOutputStream, R.id.tab_gift), bundle, true, 1, getString(R.string.intro_goft_fragment));
            }
        });
        // Scroll events go to the host activity only when it implements
        // ObservableScrollViewCallbacks.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            list.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }
        list.setAdapter(adapter);
        // The server's first page replaces any cached entries, so no gift is listed twice.
        loadGifts(false);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked when the scroll state changes. With 10 items, last visible position 9
                // equals 10 - 1, so if no load is running and the end is not reached, page pageNo
                // is requested.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // load the next page once the end of the list is reached
                if (adapter != null && lastVisibleItem == adapter.getItemCount() - 1 && !loading && !endReached) {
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
        refreshLayout.setOnRefreshListener(() -> reload());
        return view;
    }

    /**
     * Pull-to-refresh: setting loading first keeps the scroll listener from starting a second
     * request, and refresh=true makes the reply stop the spinner and scroll back to the top.
     */
    final void reload() {
        loading = true;
        endReached = false;
        pageNo = 1;
        adapter.clearItems();
        loadGifts(true);
    }

    /**
     * Requests page pageNo of gifts filtered by organizationId with EQUAL and merges the reply
     * into the adapter; refresh tells the callbacks to stop the refresh spinner.
     */
    private void loadGifts(final boolean refresh) {
        List<PairValue> params = new ArrayList<>();
        params.add(new PairValue("organizationId", String.valueOf(organizationId), null, PairValue.CONDITION.EQUAL));
        filter.setParams(params);
        filter.setPageNo(pageNo);
        ApiClient.getInstance().getGifts(filter).enqueue(new Callback<BaseResponse<List<RewardConversionFormulaMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, Response<BaseResponse<List<RewardConversionFormulaMobileDTO>>> response) {
                try {
                    loader.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    loading = false;
                    if (refresh)
                        refreshLayout.setRefreshing(false);
                    // A non-200 code or getDone() false shows the server's error text. A null body
                    // throws and is caught below, and the loader is still hidden and loading
                    // cleared because those lines ran first.
                    if (response.code() == 200 && response.body().getDone()) {
                        // A nonzero getResultCountAll counts as data: page 1 replaces what the
                        // adapter holds, the items are appended and pageNo moves on, so after page
                        // 1 the next request asks for page 2.
                        if (response.body().getResultCountAll() != 0) {
                            if (pageNo == 1)
                                adapter.clearItems();
                            pageNo++;
                            adapter.addItems(response.body().getResult());
                            if (refresh) {
                                list.smoothScrollToPosition(0);
                            }
                        } else {
                            // Zero results show the no-data page only when page 1 comes back and
                            // nothing is listed. In every other case, including when cached gifts
                            // are still shown, paging stops.
                            if (pageNo == 1 && adapter.getItemCount() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                endReached = true;
                            }
                        }
                    } else {
                        ToastUtils.show(getActivity(), response.body().getErrorDesc());
                    }
                } catch (Exception be) {
                    be.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, Throwable t) {
                // pageNo is left unchanged on failure, so the next scroll to the end asks for the
                // same page again.
                try {
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    if (refresh)
                        refreshLayout.setRefreshing(false);
                    if (pageNo == 1 && adapter.getItemCount() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    loader.setVisibility(View.GONE);
                    loading = false;
                } catch (Exception be) {
                    be.printStackTrace();
                }
            }
        });

    }

}
