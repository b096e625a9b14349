/*
 * Shows one content campaign's details and a paged, pull-to-refresh list of its posts, and lets
 * the user like, unlike or comment on each post. setCampaign must be called before the view is
 * created, because onCreateView reads the campaign's row id and fields right away. Post pages come
 * from loadPosts, which runs on first view creation, when the last item scrolls into view, on
 * pull-to-refresh and on a CommentCountEvent from EventBus; the last two reset paging first. The
 * shared flags isLoading and hasReachedEnd gate scroll-driven loads, and pageNo holds the next
 * page to request. While a page loads, a loader on the host activity is shown, and isInnerClub
 * decides whether that host is MainActivity or InnerClubPage.
 */
package com.rensalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rensalor.CampainActivity;
import com.rensalor.InnerClubPage;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.adapter.CampaignPostAdapter;
import com.rensalor.adapter.PickListener;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.ContentCampaignDTO;
import com.rensalor.model.ContentCampaignPostDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.UseCaseDTO;
import com.rensalor.model.VoteDTO;
import com.rensalor.model.event.CommentCountEvent;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignDetailFragment extends Fragment {

    RecyclerView postList;
    TextView titleText;
    private ImageView image;
    private TextView description;
    private TextView startDate;
    private TextView endDate;
    private TextView maxPosts;
    Button submitButton;
    ProgressView loader;
    RecyclerRefreshLayout refreshLayout;

    private Long campaignRowId;
    private Call<BaseResponse<List<ContentCampaignPostDTO>>> postsCall;
    private CampaignPostAdapter adapter;
    private DialogFragment loadingDialog;
    private ContentCampaignDTO campaign;
    /**
     * Starts true so the scroll listener cannot request a page before the first load answers. Each
     * response or failure sets it false, and an empty page sets it back to true together with
     * hasReachedEnd.
     */
    private boolean isLoading = true;
    /**
     * Set once a page reports a result count of zero; only refresh and a CommentCountEvent clear
     * it again.
     */
    private boolean hasReachedEnd = false;
    /**
     * 1-based number of the next page to request. It goes up after each non-empty page and is
     * reset to 1 by refresh and events. A response or failure while it is still 1 also dismisses
     * loadingDialog.
     */
    private Integer pageNo = 1;
    /**
     * Handed to CampaignPostAdapter when the adapter is built; later changes go through the
     * adapter's addPosts and clearPosts.
     */
    private List<ContentCampaignPostDTO> posts = new ArrayList<>();
    /**
     * Chooses the host cast in loadPosts and in the comment action: false means MainActivity, true
     * means InnerClubPage. The host must match it, or those casts throw a ClassCastException.
     */
    private boolean isInnerClub = false;


    /**
     * Runs for each CommentCountEvent while the view exists and fetches page 1 again with
     * clearing, so the fresh page replaces the current list. Registration starts in onCreateView
     * and ends in onDestroyView.
     */
    @Subscribe
    public void getEvent(CommentCountEvent event){
        isLoading = true;
        hasReachedEnd = false;
        pageNo = 1;
        loadPosts(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_campain, container, false);
        // The isRegistered check stops a second onCreateView on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        postList = (RecyclerView) rootView.findViewById(R.id.list);
        image = rootView.findViewById(R.id.image);
        titleText = rootView.findViewById(R.id.title);
        startDate = rootView.findViewById(R.id.startDate);
        endDate = rootView.findViewById(R.id.endDate);
        description = rootView.findViewById(R.id.description);
        submitButton = rootView.findViewById(R.id.submit);
        loader = (ProgressView) rootView.findViewById(R.id.loader);
        maxPosts = rootView.findViewById(R.id.count);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // The host type decides which activity-level loader and which showFragment are used. It
        // overrides the flag passed to setCampaign.
        if(getActivity() instanceof InnerClubPage)
            isInnerClub = true;

        postList.setHasFixedSize(false);
        postList.setNestedScrollingEnabled(false);
        // Kept in a local so the scroll listener below can ask for the last visible position.
        LinearLayoutManager iLayoutManager = new LinearLayoutManager(getActivity());
        postList.setLayoutManager(iLayoutManager);
        postList.setItemAnimator(new DefaultItemAnimator());
        postList.setVisibility(View.VISIBLE);
        // The callback gets the action type, the post's row id, its current like state and its
        // adapter position. Only like and unlike use the position, to update that row once the
        // server confirms.
        adapter =
                new CampaignPostAdapter(posts, getActivity(), new PickListener() {
                    @Override
                    public void onValuePicked(
                            String type, Long rowId,  Boolean isLike, int position) {

                        // Tapping like on a post that is not liked sends a LIKE vote with value 1.
                        // If it is already liked, the unlike request is sent instead, for use case
                        // CommentDTO.CAMPAIN.
                        if(type.equals("like")) {
                            VoteDTO vote = new VoteDTO();
                            vote.setUseCaseDTO(new UseCaseDTO(CommentDTO.CAMPAIN));
                            if (!isLike) {
                                vote.setSubjectId(rowId);
                                vote.setType("LIKE");
                                vote.setValue(1);
                                like(vote, position);
                            } else {
                                vote.setSubjectId(rowId);
                                // Unlike is sent as a string map of use case id, subject id and an
                                // empty commentId through likeItem, not as a VoteDTO.
                                HashMap<String, String> map = new HashMap<>(6);
                                map.put("useCaseId", String.valueOf(CommentDTO.CAMPAIN));
                                map.put("subjectId", String.valueOf(rowId));
                                map.put("commentId", "");
                                unlike(map, position);
                            }
                        }else if(type.equals("comment")){
                            // Both branches open CampaignCommentFragment for this post through the
                            // host's showFragment with the same arguments; only the host cast
                            // differs.
                            if(!isInnerClub) {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                CampaignCommentFragment commentFragment = new CampaignCommentFragment();
                                commentFragment.setIds(CommentDTO.CAMPAIN, rowId);
                                mainActivity.showFragment(true, commentFragment, null, true, 2, getString(R.string.list_comment_fragment));

                            }else {
                                InnerClubPage mainActivity = (InnerClubPage) getActivity();
                                CampaignCommentFragment commentFragment = new CampaignCommentFragment();
                                commentFragment.setIds(CommentDTO.CAMPAIN, rowId);
                                mainActivity.showFragment(true, commentFragment, null, true, 2, getString(R.string.list_comment_fragment));

                            }
                        }
                    }
                });


        postList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the last item has been scrolled into view
                int lastVisibleItem = iLayoutManager.findLastVisibleItemPosition();

                // Example: with 20 items, a load starts only when position 19 is the last visible
                // one, no request is in flight and no empty page has been seen. isLoading is set
                // at once so later scroll-state changes cannot start a second request.
                if (adapter != null && lastVisibleItem == adapter.getItemCount() - 1
                        && !isLoading && !hasReachedEnd) {

                    isLoading = true;
                    // This loader sits in the fragment's own layout, apart from the host activity
                    // loader that loadPosts shows.
                    loader.setVisibility(View.VISIBLE);
                    loader.start();
                    loadPosts(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        postList.setAdapter(adapter);


        // Resets paging so page 1 is fetched. Passing true makes the response clear the list
        // before adding the page, stop the refresh spinner and scroll to the top.
        refreshLayout.setOnRefreshListener(() -> {
            isLoading = true;
            hasReachedEnd = false;
            pageNo = 1;
            loadPosts(true);
        });


        // Blocking dialog for the first page; loadPosts dismisses it when a response or failure
        // arrives while pageNo is 1.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        // Throws a NullPointerException if setCampaign was not called before the view was created.
        campaignRowId = campaign.getRowId();
        submitButton.setOnClickListener(view -> {
            // The campaign id travels as a String extra under the key idCampain.
            startActivity(new Intent(getActivity(), CampainActivity.class).putExtra("idCampain", String.valueOf(campaignRowId)));
        });
        showCampaignDetails();
        // First load: isLoading is already true and pageNo is 1, so scrolling cannot start a
        // second request meanwhile.
        loadPosts(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop reaching getEvent once the
        // views it uses are gone.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Sets only fields whose campaign values are non-empty or non-null; missing values leave the
     * layout's own text in place.
     */
    private void showCampaignDetails() {
        if (!TextUtils.isEmpty(campaign.getDescription())) {
            description.setText(campaign.getDescription());
        }
        if (!TextUtils.isEmpty(campaign.getFullTitle())) {
            titleText.setText(campaign.getFullTitle());
        }
        if (!TextUtils.isEmpty(campaign.getStartDate())) {
            startDate.setText(campaign.getStartDate());
        }
        if (!TextUtils.isEmpty(campaign.getEndDate())) {
            endDate.setText(campaign.getEndDate());
        }
        if (campaign.getNumberOfPostsPerUser() != null) {
            maxPosts.setText(String.valueOf(campaign.getNumberOfPostsPerUser()));
        }
        if (
                campaign.getBannerFile() != null &&
                        !TextUtils.isEmpty(campaign.getBannerFile().getPath())) {
            // Backslashes in the stored path become dashes, for example a\b.jpg becomes a-b.jpg;
            // the media token is then added as the tk query parameter.
            String path = campaign.getBannerFile().getPath().replace("\\", "-");
            Glide.with(getActivity()).load(
                    "https://app.example/service/file/img/" + path + "?tk=" + AppPreferences.getMediaToken())
                    .into(image);
        }
    }

    /**
     * Pops one entry from this fragment's child back stack.
     */
    public void popChildFragments() {
        this.getChildFragmentManager().popBackStack();
    }


    /**
     * Returns this so it can be chained after the constructor.
     */
    public CampaignDetailFragment setCampaign(ContentCampaignDTO campaign, boolean isInnerClub, Integer position){
        this.campaign = campaign ;
        this.isInnerClub = isInnerClub;
        return this;
    }



    /**
     * On a done result the row at position is marked not liked. A false result or a network
     * failure leaves the row as it was, and a null body throws inside the try and is only printed.
     */
    private void unlike(HashMap<String, String> unlikeInputDTO, int position) {
        RensalorApiClient.getInstance().likeItem(unlikeInputDTO).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    if (response.body().getDone())
                        adapter.setLiked(position, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Mirrors unlike: on a done result the row at position is marked liked; otherwise nothing in
     * the list changes.
     */
    private void like(VoteDTO voteDTO, int position) {
        RensalorApiClient.getInstance().submitVote(voteDTO).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    if (response.body().getDone())
                        adapter.setLiked(position, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });
    }


    /**
     * needsClearing is true for refresh and event reloads. The request filters posts on the
     * campaign row id with an EQUAL condition and asks for page pageNo.
     */
    private void loadPosts(boolean needsClearing) {
        if(!isInnerClub){
            ((MainActivity)getActivity()).loader.setVisibility(View.VISIBLE);
        }else {
            if (getActivity() != null) {
                ((InnerClubPage) getActivity()).loaderLayout.setVisibility(View.VISIBLE);

            }
        }
        Filter iFilter = new Filter();
        iFilter.setPageNo(pageNo);
        List<PairValue> params = new ArrayList<>();
        params.add(
                new PairValue(
                        "contentCampaign.rowId", String.valueOf(campaignRowId), null,
                        PairValue.CONDITION.EQUAL));
        iFilter.setParams(params);
        postsCall = RensalorApiClient.getInstance().getContentCampaignPosts(iFilter);
        postsCall.enqueue(new Callback<BaseResponse<List<ContentCampaignPostDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<ContentCampaignPostDTO>>> call,
                          Response<BaseResponse<List<ContentCampaignPostDTO>>> response) {
                try {
                    if(!isInnerClub){
                        ((MainActivity)getActivity()).loader.setVisibility(View.GONE);
                    }else {
                        ((InnerClubPage)getActivity()).loaderLayout.setVisibility(View.GONE);
                    }

                    // pageNo has not yet been incremented here, so this holds for the response to
                    // page 1 only.
                    if (pageNo == 1 && loadingDialog != null)
                        loadingDialog.dismiss();
                    loader.setVisibility(View.GONE);
                    isLoading = false;
                    // Clearing happens when the response arrives, not before the request, so the
                    // old posts stay visible until new ones come in.
                    if (needsClearing) {
                        CampaignDetailFragment.this.adapter.clearPosts();
                        refreshLayout.setRefreshing(false);
                        postList.smoothScrollToPosition(0);
                    }
                    if (response.code() == 200 && response.body().getDone()) {
                        // A zero total count is taken as the end: isLoading stays true and
                        // hasReachedEnd blocks further scroll loads. Otherwise pageNo moves on,
                        // for example from 3 to 4, and the page is appended.
                        if (response.body().getResultCountAll() !=0) {
                            pageNo++;
                            adapter.addPosts(response.body().getResult());
                        } else {
                            isLoading = true;
                            hasReachedEnd = true;
                        }

                    } else {
                        // A non-200 status or a false result shows the server's error description
                        // as a toast.
                        ToastUtils.showToast(getActivity(), response.body().getErrorDesc());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<ContentCampaignPostDTO>>> call, Throwable t) {
                // Undoes the loading state as onResponse does, but leaves the adapter untouched
                // even when needsClearing is true. pageNo is not changed, so the next scroll or
                // refresh asks for the same page again.
                try {
                    loader.setVisibility(View.GONE);
                    isLoading = false;
                    if (needsClearing) {
                        refreshLayout.setRefreshing(false);
                        postList.smoothScrollToPosition(0);
                    }
                    if(!isInnerClub){
                        ((MainActivity)getActivity()).loader.setVisibility(View.GONE);
                    }else {
                        ((InnerClubPage)getActivity()).loaderLayout.setVisibility(View.GONE);
                    }
                    if(pageNo ==1 && loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
