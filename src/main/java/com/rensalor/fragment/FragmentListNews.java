/*
 * Shows a paged, pull-to-refresh list of news items, either for one organization or for all news.
 * When organizationId is set, the list is padded below the tabs, and each request shows a progress
 * dialog and filters by organization. When it is not set, the fragment takes over MainActivity's
 * toolbar and loader. loadNews is the single request path, called at start, by the scroll
 * listener, by reload and by refreshNews. Its callbacks share pageNo, busy and endReached with
 * those callers. Tapping an item opens FragmentIntroNews with a blurred preview stream.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.NewsDTO;
import com.rensalor.model.PairValue;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.NoDataPage;
import com.rensalor.adapter.NewsAdapter;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.rey.material.widget.ProgressView;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FragmentListNews extends Fragment {
    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;

    @BindView(R.id.scroll)
    ObservableRecyclerView list;

    @BindView(R.id.loader)
    ProgressView loader;

    @BindView(R.id.parent)
    RelativeLayout parent;

    /**
     * Reused for every request; loadNews puts pageNo into it before each call.
     */
    Filter filter = new Filter(10, null);

    /**
     * Next page to request; it moves forward only after a non-empty page.
     */
    private Integer pageNo = 1;
    /**
     * Keeps the scroll listener from starting overlapping requests. It starts true until the first
     * response or failure clears it.
     */
    private boolean busy = true;
    private boolean loading = true;
    /**
     * Set when a page returns a zero result count, which stops the scroll listener. Only
     * refreshNews clears it.
     */
    private boolean endReached = false;
    private List<NewsDTO> items = new ArrayList<>();
    private NewsAdapter adapter;
    /**
     * Null means all news. A non-null value selects organization mode in onCreateView and the
     * organization filter in loadNews.
     */
    private Integer organizationId;
    private retrofit2.Call<BaseResponse<List<NewsDTO>>> newsCall;

    private NoDataPage noDataView;
    private boolean inOrganization = false;

    private androidx.fragment.app.DialogFragment progressDialog;

    /**
     * Call this before onCreateView. If arguments exist, their "id" value replaces this one.
     */
    public FragmentListNews setOrganization(Integer id) {
        organizationId = id;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        ButterKnife.bind(this, view);

        // getInt returns 0 when the key is absent, so any arguments bundle makes organizationId
        // non-null and selects organization mode.
        if (getArguments() != null) {
            organizationId = getArguments().getInt("id");
        }

        if (organizationId != null) {
            inOrganization = true;
            // A top padding of one tab height places the list below the tab bar in organization
            // mode.
            parent.setPadding(0, getActivity().getResources().getDimensionPixelOffset(R.dimen.tab_height), 0, 0);
        } else {
            // Outside an organization, the MainActivity toolbar gets a fixed title and a back icon
            // wired to goBack. The cast requires the host to be MainActivity.
            inOrganization = false;
            ((MainActivity) getActivity()).toolbarTitle.setText("خبرها");
            ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
            ((MainActivity) getActivity()).toolbarTitle.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).logo.setVisibility(View.GONE);
            ((MainActivity) getActivity()).rightIcon.setVisibility(View.GONE);
            ((MainActivity) getActivity()).leftIcon.setOnClickListener(this::goBack);
        }

        noDataView = (NoDataPage) view.findViewById(R.id.noData);
        noDataView.setButtonText(getString(R.string.no_data_retry));
        noDataView.setIcon(R.string.icon_news);
        noDataView.hideButton();
        noDataView.setText("در حال حاضر خبری برای نمایش وجود ندارد");
        // The no-data view's click calls reload, which restarts at page 1 without clearing.
        noDataView.setOnBackClickListener(this::reload);

        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        adapter = new NewsAdapter(items, getActivity(), new OnItemClickListener<NewsDTO>() {
            @Override
            public void onItemClick(NewsDTO item, Integer type) {

            }

            @Override
            public void onItemClickWithStream(NewsDTO item, Integer type, ByteArrayOutputStream blurBmp) {
                // The tapped item goes in as a serializable argument. The blurred bitmap stream
                // goes to FragmentIntroNews along with the home tab id and the organization flag.
                Bundle b = new Bundle();
                b.putSerializable("item", item);

                ((MainActivity) getActivity()).showFragment(true, new FragmentIntroNews().setPreview(blurBmp, R.id.tab_home, inOrganization), b, true, 1, getString(R.string.fragment_intro_news));
            }
        });
        list.setAdapter(adapter);

        // Scroll callbacks go to the activity only in organization mode, and only if the activity
        // implements the callbacks interface.
        if (inOrganization && getActivity() instanceof ObservableScrollViewCallbacks) {
            list.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }
        // Page 1 is requested before the listeners are attached. busy is already true, so
        // scrolling cannot start another request until this one answers.
        loadNews(false);

        refreshLayout.setOnRefreshListener(this::refreshNews);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more news once the last item is reached
                int lastItem = layoutManager.findLastVisibleItemPosition();
                if (adapter != null) {
                    if (lastItem == adapter.getItemCount() - 1) {
                        if (!busy && !endReached) {
                            busy = true;
                            loader.setVisibility(View.VISIBLE);
                            loader.start();
                            loadNews(false);
                        }
                    }
                }
            }
        });

        return view;
    }

    private void goBack(View v) {
        // Posts the home tab id in EventBackPressed, then lets the activity handle the back press.
        EventBus.getDefault().post(new EventBackPressed(R.id.tab_home));
        getActivity().onBackPressed();
    }

    /**
     * Used by the no-data retry button. It does not reset endReached or busy, and it appends
     * rather than clears.
     */
    final void reload() {
        pageNo = 1;

        loadNews(false);
    }

    /**
     * Sets busy so scrolling cannot append during the refresh. The old items are cleared only when
     * the response arrives.
     */
    final void refreshNews() {
        busy = true;
        endReached = false;
        pageNo = 1;
        loadNews(true);
    }

    private void loadNews(final boolean isRefresh) {
        if (organizationId != null) {
            // In organization mode every request, including later pages and refreshes, shows a new
            // dialog and replaces the stored reference.
            progressDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
            List<PairValue> pairs = new ArrayList<>();
            pairs.add(new PairValue("organization.rowId", String.valueOf(organizationId), null, PairValue.CONDITION.EQUAL));
            filter.setParams(pairs);
        } else {
            // On refresh the activity loader is not shown; the refresh spinner is the visible
            // indicator.
            if (!isRefresh) {
                ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
            }
        }

        // Sets the page on the shared filter just before sending, so each request carries the
        // current pageNo.
        filter.setPageNo(pageNo);
        newsCall = ApiClient.getService().getNews(filter);

        newsCall.enqueue(new retrofit2.Callback<BaseResponse<List<NewsDTO>>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse<List<NewsDTO>>> call, retrofit2.Response<BaseResponse<List<NewsDTO>>> response) {
                try {
                    // busy is cleared whatever the answer, so a later scroll can try again.
                    busy = false;
                    loader.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    if (isRefresh) {
                        // Refresh empties the adapter before the new page is added, so only page 1
                        // remains.
                        adapter.clear();
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    } else {
                        // The activity loader is hidden only outside organization mode and only
                        // when not refreshing, which matches where it was shown.
                        if (organizationId == null) {
                            ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                        }
                    }
                    if (response.code() == 200 && response.body().getDone()) {
                        // Example: on page 1, a zero count sets endReached and, with no items,
                        // shows the no-data view. On page 3, a zero count keeps the existing items
                        // and only stops paging.
                        if (response.body().getResultCountAll() != 0) {
                            pageNo++;
                            adapter.addItems(response.body().getResult());
                        } else {
                            endReached = true;
                            if (adapter == null || adapter.getItemCount() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (progressDialog != null)
                            progressDialog.dismiss();

                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // Falls back to the generic retry message when there is no body.
                        ToastUtils.show(getActivity(), response.body() != null ? response.body().getErrorDesc() : getString(R.string.pls_try_agin));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse<List<NewsDTO>>> call, Throwable t) {
                try {
                    // pageNo is unchanged on failure, so the next scroll to the end retries the
                    // same page.
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    loader.setVisibility(View.GONE);
                    busy = false;
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    if (organizationId == null) {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
