/*
 * Shows a pull-to-refresh list of event types fetched from the web service. Loading starts when
 * the page becomes visible with nothing shown, on pull-to-refresh or on the no-data retry. Each
 * load replaces the stored call, which is cancelled when the page is hidden. Tapping an item asks
 * MainActivity to open an IntroPointFragment for that item's row id. The filter icon opens a
 * FilterFragment in this fragment's own child fragment manager through showFragment.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.EventTypeAdapter;
import com.rensalor.adapter.OnItemClickListener;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.EventTypeDTO;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.NoDataPage;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public class PointFragment extends Fragment {

    private EventTypeAdapter adapter;
    private NoDataPage noDataPage;
    /**
     * Handed to EventTypeAdapter at creation; this class never assigns it.
     */
    public List<EventTypeDTO> eventTypes;
    /**
     * Holds only the latest request; an earlier one can no longer be cancelled once a new load
     * starts.
     */
    private retrofit2.Call<BaseResponse<List<EventTypeDTO>>> call;
    @BindView(R.id.counterFilter)
    TextView counterFilter;
    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.scroll)
    RecyclerView list;
    @BindView(R.id.loader)
    ProgressView loader;
    @BindView(R.id.parentSearch)
    RelativeLayout parentSearch;
    @BindView(R.id.searchIcon)
    TextView searchIcon;
    @BindView(R.id.filter)
    TextView filterIcon;

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,  Bundle savedInstanceState
    ) {
        final View view = inflater.inflate(R.layout.list_fragment, container, false);
        ButterKnife.bind(this, view);
        parentSearch.setVisibility(View.VISIBLE);
        noDataPage = (NoDataPage) view.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.setText("در حال حاضر باشگاهی برای نمایش وجود ندارد");
        // Retry loads with refreshing false, so the spinner and scroll position are left alone and
        // the adapter is not cleared before new items are appended.
        noDataPage.setOnBackClickListener(new NoDataPage.OnBackClickListener() {
            @Override
            public void onBackClick() {
                loadEventTypes(false);
            }
        });
        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        // Item taps cast the host to MainActivity, so this fragment must live in one.
        adapter = new EventTypeAdapter(getActivity(), eventTypes, new OnItemClickListener<EventTypeDTO>() {
            @Override
            public void onItemClick(EventTypeDTO item, Integer position) {
                ((MainActivity) getActivity()).showFragment(true, new IntroPointFragment().configure(null, false, item.getRowId()),
                         null, true, 1, "IntroPointFragment");
            }

            @Override
            public void onItemClickWithStream(EventTypeDTO item, Integer position, ByteArrayOutputStream imageStream) {

            }
        });
        list.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> reload());

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBounceAnimator.animateBounce(filterIcon, new Runnable() {
                    @Override
                    public void run() {
                        showFragment(true, new FilterFragment()
                                , null, true, 1, getString(R.string.filter_fragment));
                    }
                });
            }
        });
        return view;
    }

    /**
     * Clears first because loadEventTypes appends. Passing true makes the callback stop the
     * refresh spinner and scroll to the top.
     */
    final void reload() {
        adapter.clear();
        loadEventTypes(true);
    }

    /**
     * popBackStackImmediate(tag, 0) pops down to the newest back-stack entry with this tag and
     * returns true if it found one. A new transaction is made only when there is no such entry and
     * no fragment carries the tag. Example: tapping filter twice leaves one FilterFragment,
     * because the second call finds its entry. animationType 1 slides in from the bottom, 2 from
     * the right, and any other value adds no animation.
     */
    public void showFragment(boolean add, Fragment fragment, Bundle args, boolean animated, int animationType, String tag) {
        FragmentManager childSupportFragmentManager =
                getChildFragmentManager();
        if (!childSupportFragmentManager.popBackStackImmediate(tag, 0)
                && childSupportFragmentManager.findFragmentByTag(tag) == null) {
            FragmentTransaction transaction = childSupportFragmentManager.beginTransaction();
            if (animated) {
                if (animationType == 1) {
                    transaction.setCustomAnimations(
                            R.anim.slide_in_from_bottom,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.slide_out_back_to_bottom
                    );
                }
                else if (animationType == 2)
                    transaction.setCustomAnimations(
                            R.anim.slide_in_from_right,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.slide_out_back_to_left
                    );
            }

            if (add)
                transaction.add(R.id.content_frame, fragment, tag);
            else
                transaction.replace(R.id.content_frame, fragment, tag);

            // The tag doubles as the back-stack name, which is what lets popBackStackImmediate
            // find this entry on the next call.
            transaction.addToBackStack(tag);
            transaction.commit();
            if (args != null)
                fragment.setArguments(args);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches only when nothing is shown yet, so returning to a filled page reuses its items.
        // Hiding the page cancels any request in flight; Retrofit then calls onFailure, which
        // resets the spinner only for a refresh.
        if (isVisibleToUser) {
            if (adapter == null || adapter.getItemCount() == 0)
                loadEventTypes(false);
        } else {
            if (call != null) {
                call.cancel();
            }
        }
    }

    private void loadEventTypes(final boolean refreshing) {
        call = ApiClient.getService().getEventTypes();
        call.enqueue(new Callback<BaseResponse<List<EventTypeDTO>>>() {
            @Override
            public void onResponse(
                    retrofit2.Call<BaseResponse<List<EventTypeDTO>>> call,
                    Response<BaseResponse<List<EventTypeDTO>>> response) {
                if (refreshing) {
                    refreshLayout.setRefreshing(false);
                    list.smoothScrollToPosition(0);
                }

                // A null body or getDone false leaves the list as it was, and no error is shown.
                if (response.body() != null && response.body().getDone()) {
                    adapter.addItems(response.body().getResult());
                }
            }

            @Override
            public void onFailure(
                    retrofit2.Call<BaseResponse<List<EventTypeDTO>>> call, Throwable t) {
                // Failures add nothing; only the refresh state is reset.
                if (refreshing) {
                    refreshLayout.setRefreshing(false);
                    list.smoothScrollToPosition(0);
                }
            }
        });
    }
}
