/*
 * Shows the logged-in user's friends in a RecyclerView, fetched page by page from the server with
 * a filter on personId and added to the adapter as each page arrives. onCreateView binds the
 * views, takes over the host toolbar when the host is not InnerClubPage, prepares the empty-state
 * page and asks for page 1. Reaching the last item on scroll, pull-to-refresh and the empty page's
 * button all go through loadContacts. The fields pageNo, loading and noMoreData are shared between
 * the scroll listener and the request callbacks, and onDetach cancels the last request.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.PhoneContactAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.PhoneContactDTO;
import com.rensalor.model.UserLoginData;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.ProgressView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListFriendFragment extends Fragment {
    /**
     * Overwritten in onCreateView from the host's type: when true the host is cast to
     * InnerClubPage, otherwise to MainActivity, for its toolbar, loader and login data.
     */
    private Boolean innerClub = false;
    private Integer pageType;
    /**
     * Page sent with the next request; it starts at 1 and goes up by one only after a page that
     * has results, so scrolling asks for pages 2, 3 and so on in turn.
     */
    private int pageNo = 1;
    /**
     * Starts true so the scroll listener cannot start a second request while the first page is
     * still loading; it is cleared when the request ends, answered or failed.
     */
    private boolean loading = true;
    /**
     * Given to the adapter when it is built; the fragment changes rows only through
     * adapter.addContacts and clearContacts.
     */
    private List<PhoneContactDTO> contacts = new ArrayList<>();
    private PhoneContactAdapter adapter;
    /**
     * Set when a page after the first reports a total count of zero; only refresh resets it,
     * reloadFirstPage does not.
     */
    private boolean noMoreData;
    /**
     * Shown only when the host is InnerClubPage; either callback dismisses it when it is non-null.
     */
    private DialogFragment loadingDialog;

    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.scroll)
    RecyclerView list;
    @BindView(R.id.loader)
    ProgressView loader;
    @BindView(R.id.parentSearch)
    RelativeLayout parentSearch;
    /**
     * Holds the latest request so onDetach can cancel it; each loadContacts call replaces it.
     */
    private Call<BaseResponse<List<PhoneContactDTO>>> contactsCall;
    private UserLoginData userInfo;
    /**
     * Set to true and never read.
     */
    private boolean initialLoad = true;
    /**
     * Empty-state view, shown when page 1 has no rows or its reply cannot be handled; its button
     * asks for page 1 again.
     */
    private NoDataPage noDataPage;

    /**
     * Must be called before the fragment is attached, because onCreateView and loadContacts read
     * pageType right away; innerClub is taken again from the host in onCreateView, so a fragment
     * the system recreates still casts getActivity() to the right activity.
     */
    public ListFriendFragment withArgs(Boolean innerClub, Integer pageType) {
        this.innerClub = innerClub;
        this.pageType = pageType;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);
        ButterKnife.bind(this, rootView);
        // Any host that is not InnerClubPage is cast to MainActivity here and in loadContacts, so
        // the host must be one of the two.
        innerClub = getActivity() instanceof InnerClubPage;
        if (!innerClub) {
            ((MainActivity) getActivity()).toolbarTitle.setText("لیست دوستان");
            ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
            ((MainActivity) getActivity()).leftIcon.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With pageType 11 no event is posted and the toolbar title is set directly;
                    // any other value goes out as a sticky EventBackPressed, which a subscriber
                    // that registers later still receives.
                    if (pageType != 11)
                        EventBus.getDefault().postSticky(new EventBackPressed(pageType));
                    else {
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).toolbarTitle.setText("دعوت از دوستان");
                    }
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            });
        }


        noDataPage = (NoDataPage) rootView.findViewById(R.id.noData);
        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.setIcon(R.string.icon_add_friend);
        noDataPage.setText("در حال حاضر کاربری برای نمایش وجود ندارد");
        // Resets only pageNo; the rows already shown and noMoreData stay as they are.
        noDataPage.setOnBackClickListener(() -> reloadFirstPage());

        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);

        list.setItemAnimator(new DefaultItemAnimator());
        list.setVisibility(View.VISIBLE);
        adapter = new PhoneContactAdapter(contacts, getActivity());

        list.setAdapter(adapter);
        // Page 1 starts before the scroll listener is added; loading is still true, so that
        // listener does nothing until this request ends.
        loadContacts(false);

        refreshLayout.setOnRefreshListener(() -> refresh());

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                int lastPosition = layoutManager.findLastVisibleItemPosition();

                // Load the next page once the last item is reached
                if (adapter != null && lastPosition == adapter.getItemCount() - 1) {
                    // Example: with 20 rows and index 19 visible when scrolling stops, page pageNo
                    // is requested, unless a request is running or an empty later page was already
                    // seen.
                    if (!loading && !noMoreData) {
                        loading = true;
                        loader.setVisibility(View.VISIBLE);
                        loader.start();
                        loadContacts(false);
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return rootView;
    }

    /**
     * The adapter is not cleared, so page 1 goes through addContacts like any other page.
     */
    final void reloadFirstPage() {
        pageNo = 1;
        loadContacts(false);
    }

    /**
     * Clears rows and paging state, then passes fromRefresh true so the callbacks stop the
     * pull-to-refresh spinner and scroll back to the top.
     */
    final void refresh() {
        adapter.clearContacts();
        pageNo = 1;
        noMoreData = false;
        loadContacts(true);
    }

    /**
     * Reads the login data from the host on every call, builds a Filter for the current pageNo
     * with the single condition personId EQUAL the login row id, shows the host loader or a
     * loading dialog and enqueues the request; both callbacks clear loading and hide the
     * indicators.
     */
    private void loadContacts(final boolean fromRefresh) {
        if (!innerClub) {
            userInfo = ((MainActivity) getActivity()).getLoginData();
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        } else {
            // A new dialog is shown on each call, and the field keeps only the latest one.
            loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
            userInfo = ((InnerClubPage) getActivity()).getLoginData();
        }
        Filter filter = new Filter();
        filter.setPageNo(pageNo);
        List<PairValue> params = new ArrayList<>();
        params.add(new PairValue("personId", String.valueOf(userInfo.getRowId()), null, PairValue.CONDITION.EQUAL));
        filter.setParams(params);

        contactsCall = ApiClient.getInstance().getFriends(filter);

        contactsCall.enqueue(new Callback<BaseResponse<List<PhoneContactDTO>>>() {


               @Override
               public void onResponse(Call<BaseResponse<List<PhoneContactDTO>>> call, Response<BaseResponse<List<PhoneContactDTO>>> response) {
                   try {

                       loader.setVisibility(View.GONE);
                       loading = false;
                       if (!innerClub)
                           ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                       if (loadingDialog != null)
                           loadingDialog.dismiss();
                       if (fromRefresh)
                           refreshLayout.setRefreshing(false);

                       // A zero resultCountAll, not the length of the returned list, is what marks
                       // the end of the data.
                       if (response.code() == 200 && response.body().getDone()) {
                           if (response.body().getResultCountAll() != 0) {
                               // Example: page 1 has rows, pageNo becomes 2, and the next scroll
                               // to the end asks for page 2.
                               pageNo++;
                               noDataPage.setVisibility(View.GONE);
                               adapter.addContacts(response.body().getResult());
                               if (fromRefresh) {
                                   list.smoothScrollToPosition(0);
                               }
                           } else {
                               // An empty page 1 shows the empty state; an empty later page, say
                               // page 3 after two full ones, only sets noMoreData so scrolling
                               // stops asking.
                               if (pageNo == 1) {
                                   noDataPage.setVisibility(View.VISIBLE);
                               } else noMoreData = true;
                           }
                       } else {
                           // A non-200 reply has no body in Retrofit, so it ends in the catch
                           // below instead of showing a toast.
                           ToastUtils.show(getActivity(), response.body().getErrorDesc());
                       }
                   } catch (Exception e) {
                       // The empty page appears only while no page has been added yet, that is
                       // while pageNo is still 1.
                       if (pageNo == 1) {
                           noDataPage.setVisibility(View.VISIBLE);
                       }
                       e.printStackTrace();
                   }
               }

               @Override
               public void onFailure(Call<BaseResponse<List<PhoneContactDTO>>> call, Throwable t) {
                   // A failed request leaves pageNo and the rows unchanged, so the next scroll to
                   // the end asks for the same page again.
                   try {
                       loader.setVisibility(View.GONE);
                       loading = false;
                       if (fromRefresh) {
                           refreshLayout.setRefreshing(false);
                           list.smoothScrollToPosition(0);
                       }
                       if (loadingDialog != null)
                           loadingDialog.dismiss();
                       if (!innerClub)
                           ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
           }
        );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the latest pending request when the fragment leaves its host; errors from cancel
        // are logged and ignored.
        try {
            if (contactsCall != null)
                contactsCall.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
