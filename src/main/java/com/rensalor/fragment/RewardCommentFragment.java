/*
 * Shows a paged comment list for one reward, read from the "info" argument as a
 * RewardConversionFormulaMobileDTO. onCreateView binds the views and, only when arguments exist,
 * shows a loading dialog, sets up the list and pads the parent's bottom; the refresh layout is
 * disabled in every case. setupList attaches a CommentAdapter2 over the comments list and a scroll
 * listener that requests the next page when the last item shows, then loads page one. The listener
 * and loadComments share pageNo, isLoading and reachedEnd, so scrolling starts at most one page
 * request at a time.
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
import com.rensalor.R;
import com.rensalor.adapter.CommentAdapter2;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardCommentFragment extends Fragment {


    RecyclerRefreshLayout refreshLayout;

    RelativeLayout parentLayout;

    ObservableRecyclerView commentList;


    private List<CommentDTO> comments = new ArrayList<>();
    private Filter filter = new Filter();
    private CommentAdapter2 adapter;
    /**
     * Subject of the list; its row id becomes the subjectId condition, so it must be read from the
     * arguments before loadComments runs.
     */
    private RewardConversionFormulaMobileDTO reward;
    /**
     * Shown under the child fragment manager while the first page loads; each callback dismisses
     * it.
     */
    private DialogFragment loadingDialog;
    private int pageNo = 1;
    /**
     * Starts true so scrolling cannot page before the first reply; it is cleared when a response
     * arrives.
     */
    private boolean isLoading = true;
    private boolean reachedEnd = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);
        bindViews(rootView);
        // Without arguments nothing is loaded and the list gets no adapter.
        if (getArguments() != null) {
            reward = (RewardConversionFormulaMobileDTO) getArguments().getSerializable("info");
            loadingDialog = PopupDialogs.showMessage(getChildFragmentManager(), R.string.loading);

            setupList();
            parentLayout.setPadding(0, 0, 0, getActivity().getResources().getDimensionPixelOffset(R.dimen.global_padding_large));
        }

        // Pull-to-refresh is switched off, so new pages arrive only through scrolling.
        refreshLayout.setEnabled(false);
        return rootView;
    }

    /**
     * Looks up the three views by id; the casts assume list_fragment holds views of these types.
     */
    private void bindViews(View rootView) {
        refreshLayout = (RecyclerRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        commentList = (ObservableRecyclerView) rootView.findViewById(R.id.scroll);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.parent);
    }

    private void setupList() {
        commentList.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(layoutManager);
        commentList.setItemAnimator(new DefaultItemAnimator());
        adapter = new CommentAdapter2(comments, getActivity(), null);
        commentList.setAdapter(adapter);

        // Load the next page once the last item is reached
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final int lastPosition = layoutManager.findLastVisibleItemPosition();
                // A new page is requested only when lastPosition equals the
                // adapter's last index and no load is pending or finished.
                if (adapter != null && lastPosition == adapter.getItemCount() - 1) {
                    if (!isLoading) {
                        if (!reachedEnd) {
                            // Set before the request so later scroll events wait for its response.
                            isLoading = true;
                            loadComments();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // First page; it bypasses the isLoading check, which guards only the scroll path.
        loadComments();
    }

    /**
     * Reuses the single filter with the current pageNo, the reward use case id and the reward's
     * row id as equality conditions, then sends it asynchronously.
     */
    private void loadComments() {
        List<PairValue> list = new ArrayList<>();
        filter.setPageNo(pageNo);
        list.add(new PairValue("useCase.rowId", String.valueOf(CommentDTO.REWARD), null, PairValue.CONDITION.EQUAL));
        list.add(new PairValue("subjectId", String.valueOf(reward.getRowId()), null, PairValue.CONDITION.EQUAL));
        filter.setParams(list);
        // The page size is taken from App.pageSize.
        filter.setPageSize(App.pageSize);
        RensalorApiClient.getInstance().getComments(filter).enqueue(new Callback<BaseResponse<List<CommentDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<CommentDTO>>> call, Response<BaseResponse<List<CommentDTO>>> response) {
                try {
                    // Dismissed on every response, though it is shown only once, for the first
                    // page.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    isLoading = false;
                    if (response.code() == 200 && response.body().getDone()) {
                        if (response.body().getResultCountAll() != 0) {
                            // Page one replaces the adapter's contents and later pages append;
                            // e.g. after pages 1 and 2 arrive with non-zero counts, pageNo is 3.
                            if (pageNo == 1) {
                                if (adapter != null) {
                                    adapter.clearComments();
                                }
                            }
                            pageNo++;
                            adapter.addComments(response.body().getResult());
                        } else {
                            // A zero count stops all further scroll paging.
                            reachedEnd = true;
                        }
                    } else {
                        // A non-200 code or a done flag of false shows the server's error text.
                        ToastUtils.showToast(getActivity(), response.body().getErrorDesc());
                    }
                } catch (Exception e) {
                    // Exceptions while handling the reply are printed only for page one and
                    // otherwise dropped.
                    if (pageNo == 1) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<List<CommentDTO>>> call, Throwable t) {
                // On failure only the dialog is closed and no message is shown.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
