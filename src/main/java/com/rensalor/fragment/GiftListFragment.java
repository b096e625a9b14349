/*
 * Shows the gifts addressed to one organization as a paged list, with a loading dialog around the
 * first load, retries and reloads. The organization id is read by every loadPage, the first one
 * already during onCreateView, and is 0 when setOrganizationId was never called. loadPage sends
 * the id as a toOrganizationId equality filter with the current pageNo and appends each answer to
 * the adapter. Scrolling to the last row, pull-to-refresh, the retry listener and EventBackPressed
 * LIKE events drive loadPage and share pageNo, loading and reachedEnd. The fragment listens to
 * EventBus from view binding until onDestroy.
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
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.RewardConversionAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ErrorHandler;
import com.rensalor.webservice.RensalorApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftListFragment extends Fragment {
    RecyclerRefreshLayout refreshLayout;
    ObservableRecyclerView recyclerView;
    ProgressView loader;
    RelativeLayout searchParent;
    Filter filter = new Filter(App.pageSize, null);
    /**
     * Stays 0 unless setOrganizationId was called; it is sent as the toOrganizationId filter
     * value.
     */
    private int  organizationId;
    private   NoDataPage noData;
    private DialogFragment loadingDialog;
    private  RewardConversionAdapter adapter;
    private Integer pageNo = 1;
    /**
     * Starts true so scrolling cannot start a request before the first one, started in
     * onCreateView, is answered.
     */
    private boolean loading = true;
    /**
     * Set only when a later page comes back with a zero count; an empty first page shows the empty
     * page instead.
     */
    private boolean reachedEnd = false;
    private ArrayList<RewardConversionFormulaMobileDTO> items = new ArrayList<>();

    @Subscribe
    public void getEvent(EventBackPressed eventCode) {
        // Only LIKE back-press events trigger a reload.
        if(eventCode.id==EventBackPressed.LIKE){
            reload();
        }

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
        noData.setIcon(R.string.icon_gift);
        noData.hideButton();
        noData.setText("در حال حاضر جایزه ای برای نمایش وجود ندارد");

        noData.setOnBackClickListener(new NoDataPage.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // Retry shows the loading dialog and requests page 1 again without clearing the
                // rows first.
                pageNo=1;
                loadingDialog= PopupDialogs.showMessage(getFragmentManager(),R.string.loading);
                loadPage(false);
            }
        });
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter= new RewardConversionAdapter(items, getActivity(), new ItemClickCallback<RewardConversionFormulaMobileDTO>() {
            @Override
            public void onItemClick(RewardConversionFormulaMobileDTO p, Integer pos ) {

            }

            @Override
            public void onItemClickWithStream(RewardConversionFormulaMobileDTO p, Integer pos, ByteArrayOutputStream stream) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", p);
                ((MainActivity)getActivity()).showFragment(true, new RewardDetailFragment().withBackPressedCode(stream,R.id.tab_gift), bundle, true, 1,
                        getString(R.string.intro_goft_fragment));
            }

        });
        // The activity receives scroll callbacks only when it implements the observable-scroll
        // interface.
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            recyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }

        recyclerView.setAdapter( adapter);

        // The dialog opened here is dismissed by whichever callback of this first loadPage runs.
        loadingDialog= PopupDialogs.showMessage(getFragmentManager(),R.string.loading);
        loadPage(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int pos = layoutManager.findLastVisibleItemPosition();
                // Reaching the last row starts the next page, for example row index 19 of 20.
                // loading is set before the call so later state changes don't repeat it.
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

        refreshLayout.setOnRefreshListener(() -> reload());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Returns this so the id can be set while building the fragment, before its view loads the
     * first page.
     */
    public GiftListFragment setOrganizationId(int organizationId) {
        this.organizationId  = organizationId ;
        return this;
    }

    private void bindViews(View view) {

        refreshLayout = (RecyclerRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView= (ObservableRecyclerView)view.findViewById(R.id.scroll);
        loader  = (ProgressView) view.findViewById(R.id.loader);
        searchParent  = (RelativeLayout) view.findViewById(R.id.parentSearch);


        // Registered at view binding and kept until onDestroy. The isRegistered check keeps a
        // recreated view from registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


    }

    /**
     * Returns to page 1 with an empty list. loadPage(true) then stops the pull-to-refresh spinner
     * once an answer or a failure arrives, and scrolls to the top on an answer.
     */
    public void reload(){
        loading = true;
        reachedEnd = false;
        pageNo=1;
        // Rows are cleared at once, before the request, so the list stays empty while the dialog
        // shows.
        adapter.clearItems();
        loadingDialog= PopupDialogs.showMessage(getFragmentManager(),R.string.loading);
        loadPage(true);
    }
    private void loadPage(final boolean refresh) {

        // The parameter list is rebuilt on every call, so a changed organizationId takes effect
        // with the next page.
        List<PairValue> params=new ArrayList<>();
        params.add(new PairValue("toOrganizationId",String.valueOf(organizationId),null, PairValue.CONDITION.EQUAL));
        filter.setParams(params);
        filter .setPageNo(pageNo);

        RensalorApiClient.getInstance().getGifts(filter).enqueue(new Callback<BaseResponse<List<RewardConversionFormulaMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, Response<BaseResponse<List<RewardConversionFormulaMobileDTO>>> response) {
                try {
                    loader.setVisibility(View.GONE);

                    noData.setVisibility(View.GONE);

                    loading = false;
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                        recyclerView.smoothScrollToPosition(0);
                    }


                    // On page 1, any rows are cleared here before the status is checked, so page 1
                    // shows only rows from this answer.
                    if (pageNo == 1 && adapter !=null && adapter.getItemCount() != 0) {
                        adapter.clearItems();
                    }

                    if (response.code() == 200 && response.body().getDone()) {
                        if (response.body().getResultCountAll() != 0) {
                            pageNo++;
                            // ایجاد صفحه بندی
                            adapter.addItems(response.body().getResult());

                        } else {


                            // A zero count on page 1 with no rows shows the empty page and leaves
                            // reachedEnd false; on a later page it marks the end. Example: pageNo
                            // 3 answered with zero stops further scroll loads.
                            if (pageNo == 1 && adapter.getItemCount() == 0) {
                                noData.setVisibility(View.VISIBLE);

                            } else {
                                reachedEnd = true;
                            }
                        }

                    } else if (response.body() == null) {
                        // Without a body, only the HTTP status goes to ErrorHandler; otherwise the
                        // server's error description is shown as a toast.
                        ErrorHandler.handleErrorCode(response.code());
                    } else {
                        ToastUtils.showToast(getActivity(), response.body().getErrorDesc());

                    }


                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<List<RewardConversionFormulaMobileDTO>>> call, Throwable t) {
                try {


                    // A failure advances nothing: pageNo stays, so a retry or the next scroll asks
                    // for the same page. The empty page appears only for an empty first page.
                    if (pageNo == 1 && adapter.getItemCount() == 0) {
                        noData.setVisibility(View.VISIBLE);
                    }
                    loader.setVisibility(View.GONE);
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    loadingDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }






}
