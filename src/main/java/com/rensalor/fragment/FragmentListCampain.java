/*
 * Shows one content campaign's title and description and a paged, pull-to-refresh list of its
 * posts, with like, unlike and comment actions on each post. onCreateView binds the views, shows a
 * loading dialog and calls loadCampaignInfo. Only when that query returns a campaign does it store
 * campaignId and call loadPosts, because the posts filter depends on that id. The loading,
 * endReached and pageNo fields are shared by the scroll listener, reload and the post callbacks: a
 * non-empty page advances pageNo, and an empty page marks the end. The host activity is cast to
 * MainActivity or InnerClubPage according to fromInnerPage, so loaders and the comment screen go
 * to whichever host matches that flag.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.CampainActivity;
import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.ContentCampaignDTO;
import com.rensalor.model.ContentCampaignPostDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.adapter.CampaignPostAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentListCampain extends Fragment {

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.refresh_layout)
    RecyclerRefreshLayout refreshLayout;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.loader)
    ProgressView loader;

    private CampaignPostAdapter adapter;
    private boolean autoRefresh = true;
    /**
     * Starts true so scrolling cannot request a page before the first load finishes. Each post
     * response or failure sets it back to false.
     */
    private boolean loading = true;
    /**
     * Set when a page returns a result count of zero. From then on the scroll listener stops
     * requesting pages until reload clears it.
     */
    private boolean endReached = false;
    /**
     * Next page to request, starting at 1. It is incremented only after a non-empty page arrives
     * and is reset to 1 by reload. The campaign query also sends it, and it is still 1 at that
     * point.
     */
    private Integer pageNo = 1;
    /**
     * Passed to the adapter at construction; the adapter's clearPosts and addPosts change what is
     * shown.
     */
    private List<ContentCampaignPostDTO> posts = new ArrayList<>();
    String campaignTitle;
    /**
     * Set by setup; the campaign query filters on ruleManagement.rowId equal to this value.
     */
    private Long ruleId;
    /**
     * Row id of the first campaign found. loadPosts filters on it, and openCampainActivity sends
     * it as a string extra.
     */
    Long campaignId;
    /**
     * Chooses the host type for every activity cast: false means MainActivity and true means
     * InnerClubPage.
     */
    boolean fromInnerPage = false;
    /**
     * Carried in the EventBackPressed event when the toolbar back icon is tapped.
     */
    Integer tabId;

    androidx.fragment.app.DialogFragment progressDialog;

    /**
     * Holds the latest request of each kind; each new load replaces the reference.
     */
    private retrofit2.Call<BaseResponse<List<ContentCampaignPostDTO>>> postsCall;
    private retrofit2.Call<BaseResponse<List<ContentCampaignDTO>>> campaignsCall;
    private MainFragment mainFragment;

    /**
     * Call this before the view is created, because onCreateView starts the campaign query using
     * ruleId and fromInnerPage. It returns this so it can be chained after the constructor.
     */
    public FragmentListCampain setup(Long ruleId, boolean fromInnerPage, Integer tabId) {
        this.ruleId = ruleId;
        this.tabId = tabId;
        this.fromInnerPage = fromInnerPage;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_campain, container, false);
        ButterKnife.bind(this, view);

        list.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        list.setVisibility(View.VISIBLE);

        // Found by tag in the same fragment manager; the cast throws if the fragment with that tag
        // is not a MainFragment.
        mainFragment = (MainFragment) getFragmentManager().findFragmentByTag(getString(R.string.main_fragment));
        // The adapter reports taps to handleAction with the action name, post id, current value
        // and position.
        adapter = new CampaignPostAdapter(posts, getActivity(), this::handleAction);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page once the last item is reached
                int lastItem = layoutManager.findLastVisibleItemPosition();
                if (adapter != null) {
                    if (lastItem == adapter.getItemCount() - 1) {
                        if (!loading && !endReached) {
                            loading = true;
                            loader.setVisibility(View.VISIBLE);
                            loader.start();
                            loadPosts(false);
                        }
                    }
                }
            }
        });


        list.setAdapter(adapter);

        // Pull-to-refresh calls reload, which restarts from page 1; the list is cleared only when
        // the response arrives.
        refreshLayout.setOnRefreshListener(this::reload);

        // Dismissed by the first-page post callbacks, or by a campaign request that fails or finds
        // no campaign.
        progressDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);

        // Posts are not requested here. loadCampaignInfo calls loadPosts once campaignId is known.
        loadCampaignInfo();
        submit.setOnClickListener(this::openCampainActivity);
        return view;
    }

    /**
     * value is the current liked state. When it is false, the like request is sent and the item is
     * marked liked on success; when it is true, the opposite happens.
     */
    final void handleAction(String action, Long id, Boolean value, int position) {
        // An action other than like or comment is ignored.
        if (action.equals("like")) {
            // A like sends value=1 and postId; an unlike sends only postId.
            HashMap<String, String> params = new HashMap<>(3);
            if (!value) {
                params.put("value", "1");
                params.put("postId", String.valueOf(id));
                sendLike(params, position);
            } else {
                params.put("postId", String.valueOf(id));
                sendUnlike(params, position);
            }
        } else if (action.equals("comment")) {
            // The comment screen opens through the host chosen by fromInnerPage, with the campaign
            // comment type and the post id.
            if (!fromInnerPage) {
                ((MainActivity) getActivity()).showFragment(true, new CampaignCommentFragment().setIds(Long.valueOf(CommentDTO.CAMPAIN), id), null, true, 2, getString(R.string.list_comment_fragment));
            } else {
                ((InnerClubPage) getActivity()).showFragment(true, new CampaignCommentFragment().setIds(Long.valueOf(CommentDTO.CAMPAIN), id), null, true, 2, getString(R.string.list_comment_fragment));
            }
        }
    }

    /**
     * Sets loading before the request so scrolling cannot append a page during the refresh. The
     * refresh flag makes the post callback clear the old posts before adding page 1.
     */
    final void reload() {
        loading = true;
        endReached = false;
        pageNo = 1;
        loadPosts(true);
    }


    private void openCampainActivity(View v) {
        Intent intent = new Intent(getActivity(), CampainActivity.class);
        // campaignId is null until the campaign query succeeds, and in that case String.valueOf
        // yields the text "null".
        intent.putExtra("idCampain", String.valueOf(campaignId));
        startActivity(intent);
    }


    /**
     * Pops the top entry of this fragment's own child back stack.
     */
    public void popChildFragments() {
        getChildFragmentManager().popBackStack();
    }

    private void sendUnlike(HashMap<String, String> params, final int position) {
        // The item at position is updated only when the server answers done. A failure or a
        // not-done answer leaves the like state unchanged.
        ApiClient.getService().unlikePost(params).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                try {
                    if (response.body().getDone()) {
                        adapter.setLiked(position, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    private void sendLike(HashMap<String, String> params, final int position) {
        // Mirrors sendUnlike: the item at position is marked liked only when the answer is done.
        ApiClient.getService().likePost(params).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                try {
                    if (response.body().getDone()) {
                        adapter.setLiked(position, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Only the first result of the campaign query is used. An empty result, a not-done answer or a
     * missing body closes the loaders as a failure does, and no posts load.
     */
    private void loadCampaignInfo() {
        // Shows the host loader. The failure path hides it; on success, loadPosts shows it again
        // and the post callbacks hide it.
        if (!fromInnerPage) {
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        } else {
            ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.VISIBLE);
        }

        Filter filter = new Filter();
        filter.setPageNo(pageNo);

        List<PairValue> pairs = new ArrayList<>();
        pairs.add(new PairValue("ruleManagement.rowId", String.valueOf(ruleId), null, PairValue.CONDITION.EQUAL));

        filter.setParams(pairs);

        campaignsCall = ApiClient.getService().getContentCampaigns(filter);
        campaignsCall.enqueue(new retrofit2.Callback<BaseResponse<List<ContentCampaignDTO>>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse<List<ContentCampaignDTO>>> call, retrofit2.Response<BaseResponse<List<ContentCampaignDTO>>> response) {
                try {
                    // A null body, a not-done flag or an empty result all go to onFailure with a
                    // null throwable. That call only hides the loaders and dismisses the dialog,
                    // so no posts load.
                    if (response.body() != null && response.body().getDone() && !response.body().getResult().isEmpty()) {
                        campaignId = response.body().getResult().get(0).getRowId();
                        // The toolbar title and back icon change only under MainActivity; under
                        // InnerClubPage only the fragment's own title and description are set.
                        if (!fromInnerPage) {
                            ((MainActivity) getActivity()).toolbarTitle.setText(response.body().getResult().get(0).getFullTitle());
                            ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
                            ((MainActivity) getActivity()).leftIcon.setOnClickListener(this::onBackClicked);
                        }
                        campaignTitle = response.body().getResult().get(0).getFullTitle();
                        title.setText(campaignTitle);
                        description.setText(response.body().getResult().get(0).getDescription());
                        // Requests the first page with refresh false, so posts are appended rather
                        // than cleared.
                        loadPosts(false);
                    } else {
                        onFailure(call, null);
                    }
                } catch (Exception e) {
                    // An exception here is printed, and the loaders and dialog stay as they were.
                    e.printStackTrace();
                }
            }

            // Posts EventBackPressed with tabId and then passes the back press to the activity.
            final void onBackClicked(View v) {
                EventBus.getDefault().post(new EventBackPressed(tabId));
                getActivity().onBackPressed();
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse<List<ContentCampaignDTO>>> call, Throwable t) {
                try {
                    if (!fromInnerPage) {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    } else {
                        ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.GONE);
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When refresh is true, the callbacks clear the adapter and stop the refresh spinner; when
     * false, the page is appended. Each call requests pageNo for campaignId.
     */
    private void loadPosts(final boolean refresh) {
        if (!fromInnerPage) {
            assert getActivity() != null;
            ((MainActivity) getActivity()).loader.setVisibility(View.VISIBLE);
        } else {
            if (getActivity() != null)
                ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.VISIBLE);
        }

        Filter filter = new Filter();
        filter.setPageNo(pageNo);

        List<PairValue> pairs = new ArrayList<>();
        // Posts are filtered by equality on the campaign id found by loadCampaignInfo.
        pairs.add(new PairValue("contentCampaign.rowId", String.valueOf(campaignId), null, PairValue.CONDITION.EQUAL));

        filter.setParams(pairs);

        postsCall = ApiClient.getService().getContentCampaignPosts(filter);
        postsCall.enqueue(new retrofit2.Callback<BaseResponse<List<ContentCampaignPostDTO>>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse<List<ContentCampaignPostDTO>>> call, retrofit2.Response<BaseResponse<List<ContentCampaignPostDTO>>> response) {
                try {
                    if (!fromInnerPage) {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    } else {
                        ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.GONE);
                    }

                    // Only a first-page request dismisses the progress dialog. pageNo still holds
                    // the requested page here because it is incremented further down.
                    if (pageNo == 1)
                        if (progressDialog != null)
                            progressDialog.dismiss();

                    loader.setVisibility(View.GONE);
                    // Cleared before the result is checked so that a later scroll can request the
                    // next page. The empty-result branch sets it back to true.
                    loading = false;
                    if (refresh) {
                        // On refresh the old posts are removed before the new page is added, so
                        // only page 1 remains.
                        adapter.clearPosts();
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    if (response.code() == 200 && response.body().getDone()) {
                        // Example: page 2 with a non-zero count adds its posts and moves pageNo to
                        // 3. A count of zero sets endReached and keeps loading true, which stops
                        // paging until reload.
                        if (response.body().getResultCountAll() != 0) {
                            pageNo++;
                            adapter.addPosts(response.body().getResult());
                        } else {
                            loading = true;
                            endReached = true;
                        }
                    } else {
                        // A non-200 code or a not-done answer shows the server's error text; no
                        // posts are added and pageNo stays the same.
                        ToastUtils.show(getActivity(), response.body().getErrorDesc());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse<List<ContentCampaignPostDTO>>> call, Throwable t) {
                try {
                    // pageNo is unchanged on failure, so the next scroll to the end retries the
                    // same page.
                    loader.setVisibility(View.GONE);
                    loading = false;
                    ToastUtils.show(getActivity(), getString(R.string.pls_try_agin));
                    if (refresh) {
                        refreshLayout.setRefreshing(false);
                        list.smoothScrollToPosition(0);
                    }
                    if (!fromInnerPage) {
                        ((MainActivity) getActivity()).loader.setVisibility(View.GONE);
                    } else {
                        ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.GONE);
                    }

                    if (pageNo == 1)
                        if (progressDialog != null)
                            progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
