/*
 * Shows the list of point-earning rules, first from a JSON copy cached in PointTable and then from
 * the server's rule-management request, and opens the matching screen when a rule is tapped.
 * onCreateView binds the views, builds the adapter from the cache through setupAdapter, shows a
 * skeleton placeholder while the list is empty and starts requestPoints. Pull-to-refresh and the
 * no-data retry button send the same request. The response callback replaces the adapter's rows
 * and, outside inner mode, rewrites the cache. innerMode picks both the server filter (a single
 * organization) and which host activity, MainActivity or InnerClubPage, is cast for the loader and
 * for navigation.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.adapter.RewardAdapter;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.PointTable;
import com.rensalor.model.RuleManagementMobileDTO;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.NoDataPage;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroPointFragment extends Fragment {

    /**
     * Single shared instance handed out by getInstance until it is destroyed. Fields set by
     * configure stay on it across later uses.
     */
    private static IntroPointFragment instance=null;

    @BindView( R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;

    @BindView(R.id.scroll)
    ObservableRecyclerView list;

    @BindView(R.id.loader)
    ProgressView loader;

    @BindView(R.id.parentSearch)
    RelativeLayout parentSearch;

    @BindView(R.id.searchIcon)
    TextView searchIcon;

    @BindView(R.id.counterFilter)
    TextView counterFilter;

    @BindView(R.id.filter)
    TextView filterIcon;

    @BindView(R.id.parent)
    RelativeLayout parent;

    private NoDataPage noDataPage;
    private RewardAdapter adapter;
    private SkeletonScreen loadingAnimator;
    /**
     * Kept so that setUserVisibleHint can cancel the call still in flight when the page is hidden.
     */
    private Call<BaseResponse<List<RuleManagementMobileDTO>>> request;
    /**
     * In inner mode organizationId is unboxed with intValue() and sent in the filter, so configure
     * must set it before the view is created.
     */
    private Integer organizationId,pointTabId;
    /**
     * True when the host is InnerClubPage and false when it is MainActivity, because getActivity()
     * is cast to that type.
     */
    private boolean  innerMode = false;
    /**
     * Reused by every request; requestPoints overwrites its params each time instead of adding to
     * them.
     */
    Filter filter =new Filter();
    private int page = 1;
    /**
     * Replaced in setupAdapter and handed to RewardAdapter as its initial rows.
     */
    private List<RuleManagementMobileDTO> pointList = new ArrayList<>();
    private Gson gson = new Gson();
    private Handler handler = new Handler();

    /**
     * Creates the shared fragment on first use; after onDestroy clears it, the next call builds a
     * fresh one whose configure values are back at their defaults.
     */
    public static IntroPointFragment getInstance(){
        if (instance==null)
        {
            instance=new IntroPointFragment();
        }
        return instance;
    }

    /**
     * Sets the values that setupAdapter and requestPoints read as soon as the view is created. It
     * returns this so the call can be chained after getInstance.
     */
    public IntroPointFragment configure(Integer orgId,boolean innerMode,Integer pointTabId){
        this.pointTabId = pointTabId;
        organizationId = orgId;
        this.innerMode = innerMode;
        return this;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        final View view = inflater.inflate(R.layout.list_fragment,container,false);
        // Must run before any bound field is used, since it fills refreshLayout, list, loader and
        // the others.
        ButterKnife.bind(this, view);
        // noData is looked up by hand and must be set before setupAdapter, which hides it when the
        // cache has rows.
        noDataPage = (NoDataPage) view.findViewById(R.id.noData);

        noDataPage.setButtonText(getString(R.string.no_data_retry));
        noDataPage.setIcon(R.string.icon_point);
        noDataPage.setText("در حال حاضر روش امتیازگیری برای نمایش وجود ندارد");
        // The retry button sends the request as a normal load, showing the host loader rather than
        // the pull spinner.
        noDataPage.setOnBackClickListener(() -> reload());

        list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setVisibility(View.VISIBLE);

        // Order matters: the adapter must exist before the skeleton is bound to it, and the
        // request callbacks add rows to it.
        setupAdapter();
        showLoadingPlaceholder();
        requestPoints(false);

        parentSearch.setVisibility(View.GONE);


        refreshLayout.setOnRefreshListener(() -> refresh());

        // When cached rows filled the adapter, the empty page stays hidden until the server
        // answers.
        if (adapter.getItemCount()!=0){
            noDataPage.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared reference so getInstance does not hand out a fragment that has been
        // destroyed.
        instance = null;
    }

    /**
     * A normal load: outside inner mode it shows MainActivity's loader while waiting.
     */
    final void reload()
    {
        requestPoints(false);
    }

    /**
     * A pull-to-refresh load: old rows are cleared only after a successful answer, and the list
     * scrolls back to the top.
     */
    final void refresh()
    {
        requestPoints(true);
    }

    /**
     * Covers the list with one skeleton row of row_get_point only when nothing is cached and the
     * network is connected. Offline, loadingAnimator stays null, which both callbacks check before
     * calling hide. Any exception is printed and swallowed.
     */
    private void showLoadingPlaceholder() {
        try {

            if (adapter==null || adapter.getItemCount() == 0) {
                Log.e("adwd","adwd");
                if(AndroidUtils.isNetworkConnected(getActivity())) {
                    loadingAnimator = Skeleton.bind(list)
                            .adapter(adapter)
                            .load(R.layout.row_get_point)
                            .color(R.color.transparent)
                            .count(1)
                            .show();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the first rows from the first PointTable record, which holds the whole rule list as
     * one JSON array. Outside inner mode every cached rule is shown. In inner mode only rules
     * whose organization rowId equals organizationId are kept: with organizationId 7 and cached
     * rules from organizations 7, 3 and 7, two rows remain. An empty cache leaves the adapter
     * empty.
     */
    private void setupAdapter() {
        pointList = new ArrayList<>();

        if (PointTable.getAll(getActivity()).size()!=0){
            final String points = PointTable.getAll(getActivity()).get(0).getPointDetail();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // RuleManagementMobileDTO objects rather than maps.
            final Type listType = new TypeToken<List<RuleManagementMobileDTO>>(){}.getType();
            if (!innerMode) {
                pointList=gson.fromJson(points, listType);
            }
            else {

                for (RuleManagementMobileDTO pt :
                        (Iterable<RuleManagementMobileDTO>) gson.fromJson(points, listType)) {
                    // Compares unboxed ints, since == on two Integer objects compares references.
                    if (pt.getOrganization().getRowId().intValue() == organizationId.intValue()){
                        pointList.add(pt);
                    }

                }
            }
            noDataPage.setVisibility(View.GONE);
        }
        adapter = new RewardAdapter(getActivity(), pointList, new ItemClickCallback<RuleManagementMobileDTO>() {
            // Opens the screen that matches the rule's event type
            @Override
            public void onItemClick(RuleManagementMobileDTO item, Integer position)
            {
                // Picks the destination by the rule's event type; a type not listed does nothing.
                // Every case needs a logged-in user and otherwise shows the guest error toast.
                // Outside inner mode most screens open through this fragment's own showFragment,
                // but type_send_data goes through MainActivity's. Inner mode always uses
                // InnerClubPage's.
                switch (item.getEventType().getRowId()) {
                    case RuleManagementMobileDTO.type_survey:
                        if (AndroidUtils.ensureLoggedIn()) {
                            if (!innerMode) {
                                showFragment(true, new ListSenarioFragment().withArgs(item.getOrganization().getRowId().intValue(),innerMode, R.id.tab_point), null, true, 1, getString( R.string.list_senario_fragment));
                            } else {
                                ((InnerClubPage) getActivity()).showFragment(true, new ListSenarioFragment().withArgs(item.getOrganization().getRowId().intValue(),innerMode, R.id.tab_point), null, true, 1, getString( R.string.list_senario_fragment));
                            }
                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        }
                        break;

                    case RuleManagementMobileDTO.type_submit_bye_cod:
                        if (AndroidUtils.ensureLoggedIn()) {
                            if (!innerMode) {
                                // add=false here, so the code-entry screen replaces the current
                                // content instead of stacking on top of it.
                                showFragment(false, new SubmitByeCodeFragment().configure(item.getOrganization().getRowId(), innerMode, R.id.tab_point), null, true, 1, getString(R.string.submit_bye_code));
                            } else {
                                ((InnerClubPage) getActivity()).showFragment(false, new SubmitByeCodeFragment().configure(item.getOrganization().getRowId(), innerMode, R.id.tab_point), null, true, 1, getString(R.string.submit_bye_code));
                            }
                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        }
                        break;
                    case RuleManagementMobileDTO.type_invite:
                        if (AndroidUtils.ensureLoggedIn()) {
                            if (!innerMode) {
                                showFragment(true, new ListFriendFragment().withArgs(innerMode, R.id.tab_point), null, true, 1, getString(R.string.list_friend_fragment));
                            } else {
                                ((InnerClubPage) getActivity()).showFragment(true, new ListFriendFragment().withArgs(innerMode, R.id.tab_point), null, true, 1, getString(R.string.list_friend_fragment));
                            }
                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        }
                        break;

                    case RuleManagementMobileDTO.type_send_data:
                        if (AndroidUtils.ensureLoggedIn()) {
                            if (!innerMode) {
                                ((MainActivity) getActivity()).showFragment(true, new FragmentListCampain().setup(item.getRuleManagementId(), innerMode, R.id.tab_point), null, true, 1, getString(R.string.list_campain_fragment));
                            } else {
                                ((InnerClubPage) getActivity()).showFragment(true, new FragmentListCampain().setup(item.getRuleManagementId(), innerMode, R.id.tab_point), null, true, 1, getString(R.string.list_campain_fragment));

                            }
                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        }
                        break;

                    case RuleManagementMobileDTO.type_profile:
                        if (AndroidUtils.ensureLoggedIn()) {
                            if (!innerMode) {
                                showFragment(true, new CompleteProfileFragment().setParams(innerMode, R.id.tab_point), null, true, 1, getString(R.string.cmt_profile_fragment));
                            } else {
                                ((InnerClubPage) getActivity()).showFragment(true, new CompleteProfileFragment().setParams(innerMode, R.id.tab_point), null, true, 1, getString(R.string.cmt_profile_fragment));
                            }
                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.err_guest_txt));
                        }
                        break;
                }
            }
            // Clicks that carry a stream are ignored on this list.
            @Override
            public void onItemClickWithStream(RuleManagementMobileDTO item, Integer position, ByteArrayOutputStream stream) {
            }

        });

        list.setAdapter(adapter);

    }

    /**
     * Adds or replaces the fragment in content_frame3, using backStack both as the tag and as the
     * back-stack name. If that entry is already on the stack it is popped back to, and if a
     * fragment with that tag exists nothing new is added. slideType picks the animation set: 1
     * slides up from the bottom, 2 slides in from the right.
     */
    public void showFragment(boolean add,final Fragment fragment, Bundle bundle, boolean anim, int slideType, String backStack) {
        FragmentManager manager = getFragmentManager();
        // popBackStackImmediate with flags 0 pops the entries above the named one and returns true
        // when it is found. In that case, or when a fragment already holds the tag, nothing is
        // committed, so tapping the same destination twice does not stack a duplicate.
        if (manager.popBackStackImmediate(backStack, 0) || manager.findFragmentByTag(backStack) != null)
            return;
        FragmentTransaction trans = manager.beginTransaction();
        if (anim) {
            if (slideType == 1) {
                trans.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_bottom);
            } else if (slideType == 2) {
                trans.setCustomAnimations(R.anim.slide_in_from_right, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_left);
            }
        }

        // add=true puts the new screen on top of the current one, which stays alive underneath.
        // false replaces it.
        if (add) {
            trans.add(R.id.content_frame3, fragment, backStack);
        } else {
            trans.replace(R.id.content_frame3, fragment, backStack);
        }

        // The back-stack name is the same as the tag, so the check at the top of this method finds
        // the entry next time.
        trans.addToBackStack(backStack);
        trans.commit();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
    }
    /**
     * Called when a pager shows or hides this page. On hide, it cancels the pending request, and
     * Retrofit then reports the cancel through onFailure, which hides the placeholders. It also
     * hides the host activity's loader.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(!isVisibleToUser){
            if (request!=null){
                request.cancel();
            }
            try {
                if (!innerMode) {
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                } else {
                    if (getActivity() != null)
                        ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the rule request using the shared filter. In inner mode the filter is narrowed to
     * organizationId first. Outside inner mode its params are cleared.
     */
    private void requestPoints(boolean isRefresh){

        // Hides the empty page while the request is pending; the callbacks decide again whether to
        // show it.
        noDataPage.setVisibility(View.GONE);
        if (innerMode) {
            List<PairValue> pairs = new ArrayList<>();
            // A single EQUAL condition limits the server result to the configured organization.
            pairs.add(new PairValue("organizationId", String.valueOf(organizationId), null, PairValue.CONDITION.EQUAL));
            filter.setParams(pairs);

        }
        else {
            filter.setParams(null);
            // Pull-to-refresh shows its own spinner, so the main loader is shown only for normal
            // loads outside inner mode.
            if (!isRefresh) {
                if (getActivity() != null)
                    ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
            }
        }
        // Stored before enqueue so that setUserVisibleHint can cancel this exact call.
        request = ApiClient.getService().getRuleManagements(filter);

        request.enqueue(new Callback<BaseResponse<List<RuleManagementMobileDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<RuleManagementMobileDTO>>> call, Response<BaseResponse<List<RuleManagementMobileDTO>>> response) {
                try {
                    if (loadingAnimator!=null)
                        loadingAnimator.hide();
                    if (!innerMode){
                        ((MainActivity)getActivity()).loader.setVisibility(View.GONE);
                    }

                    // On refresh the old rows are dropped only once a successful answer arrives,
                    // so the list is not empty while waiting or after an error.
                    if (isRefresh) {

                        if (response.code()==200 && response.body().getDone())
                            adapter.clear();
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);

                    }

                    noDataPage.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);

                    // Only a 200 answer whose done flag is set counts as success. A non-zero
                    // resultCountAll replaces every row with the new result. Outside inner mode
                    // the cache is then rewritten from the adapter's items, so the
                    // organization-only list of inner mode never overwrites the full cached list.
                    // For example, three rules returned outside inner mode give three rows and one
                    // new PointTable record holding all three.
                    if (response.code()==200 && response.body().getDone()){
                        if (response.body().getResultCountAll() != 0){
                            if (adapter.getItemCount()!=0){
                                adapter.clear();
                            }
                            adapter.addItems(response.body().getResult());
                            if (!innerMode) {
                                PointTable.clear(getActivity());
                                PointTable.insert(getActivity(), new PointTable(gson.toJson(adapter.getItems())));
                            }
                        }
                        else if (adapter.getItemCount()==0){
                            noDataPage.setVisibility(View.VISIBLE);
                            PointTable.clear(getActivity());
                        }
                    }
                    else {
                        // Any other answer shows the server's error description as a toast.
                        ToastUtils.show(getActivity(), response.body().getErrorDesc());
                    }
                    if (adapter.getItemCount()!=0){
                        noDataPage.setVisibility(View.GONE);
                    }

                }catch (Exception e){
                    // If handling the answer throws, the empty page appears only when the list has
                    // no rows.
                    if (adapter.getItemCount()==0){
                        noDataPage.setVisibility(View.VISIBLE);
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<List<RuleManagementMobileDTO>>> call, Throwable t) {
                try {
                    if (loadingAnimator!=null)
                        loadingAnimator.hide();
                    if (isRefresh) {
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    if (adapter.getItemCount()==0){
                        noDataPage.setVisibility(View.VISIBLE);
                    }
                    if (!innerMode){
                        ((MainActivity)getActivity()).loader.setVisibility(View.GONE);
                    }
                    loader.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

}
