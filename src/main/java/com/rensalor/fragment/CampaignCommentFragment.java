/*
 * Shows a paged list of comments for one subject under the campaign use case and lets the user
 * post a new one. onCreateView wires the RecyclerView to a CommentAdapter built over the comments
 * list, requests page one at once, and asks for further pages from the scroll listener when the
 * last item is visible. The scroll listener and loadComments share pageNo, isLoading and
 * reachedEnd, so scrolling starts at most one page request at a time. setIds must be called before
 * the view is created, since both the query and the posted comment read subjectId and
 * useCaseRowId. A successful post sends a count event and leaves the screen.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.adapter.CommentAdapter;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.Filter;
import com.rensalor.model.PairValue;
import com.rensalor.model.UseCaseDTO;
import com.rensalor.model.event.CommentCountEvent;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.PersianTextView;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignCommentFragment extends Fragment {


    /**
     * Created in onCreateView over the comments list; clearComments and addComments change what it
     * shows.
     */
    CommentAdapter adapter;

    RecyclerView commentList;

    PersianTextView sendButton;

    EditText commentInput;

    /**
     * Row id of the use case sent with a new comment, set only through setIds; the list query uses
     * CommentDTO.CAMPAIN instead.
     */
    private Long useCaseRowId;
    private Long subjectId;
    /**
     * Starts true so the scroll listener cannot start a request before the first page answers;
     * each response and each failure set it back to false.
     */
    private boolean isLoading = true;
    /**
     * Set once the server reports a result count of zero; after that scrolling never requests
     * more.
     */
    private boolean reachedEnd = false;
    private Filter filter = new Filter();
    /**
     * Next page to request; it advances only after a page with a non-zero count arrives, so a
     * failed page is asked for again.
     */
    private int pageNo = 1;
    private List<CommentDTO> comments = new ArrayList<>();
    /**
     * Kept in a field so both post callbacks can dismiss the dialog shown while a comment is sent.
     */
    private DialogFragment loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_comment, container, false);
        sendButton = (PersianTextView) rootView.findViewById(R.id.send);
        commentInput = (EditText) rootView.findViewById(R.id.cmd);
        commentList = (RecyclerView) rootView.findViewById(R.id.listCmd);
        commentList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(layoutManager);
        commentList.setItemAnimator(new DefaultItemAnimator());
        adapter = new CommentAdapter(comments, getActivity());
        commentList.setAdapter(adapter);

        // Load the next page once the last item is reached
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Paging starts only when the value from layoutManager.findLastVisibleItemPosition() equals the index of the
                // adapter's last item, e.g. 19 with 20 items.
                if (adapter != null && lastPosition == adapter.getItemCount() - 1) {
                    if (!isLoading) {
                        if (!reachedEnd) {
                            // Set before the call so further scroll events during the request fall
                            // through the check above.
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

        // Requests the first page right away; this runs even though isLoading starts true, because
        // the flag only guards the scroll path.
        loadComments();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; text made only of spaces still passes, since
                // TextUtils.isEmpty checks only length.
                if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                    submitComment(commentInput.getText().toString());

                }
            }
        });


        return rootView;
    }

    /**
     * Chained setter to call after construction and before the view is built, e.g. new
     * CampaignCommentFragment().setIds(7L, 42L); a null subjectId would reach the filter as the
     * text null.
     */
    public CampaignCommentFragment setIds(Long useCaseId, Long subjectId) {
        this.useCaseRowId = useCaseId;
        this.subjectId = subjectId;
        return this;
    }

    /**
     * Builds a filter for the current pageNo with two equality conditions, the campaign use case
     * id and subjectId, and sends it asynchronously. The single filter object is reused, so its
     * page number and params are replaced on each call.
     */
    private void loadComments() {
        List<PairValue> list = new ArrayList<>();
        filter.setPageNo(pageNo);
        list.add(new PairValue("useCase.rowId", String.valueOf(CommentDTO.CAMPAIN), null, PairValue.CONDITION.EQUAL));
        list.add(new PairValue("subjectId", String.valueOf(subjectId), null, PairValue.CONDITION.EQUAL));
        filter.setParams(list);
        RensalorApiClient.getInstance().getComments(filter).enqueue(new Callback<BaseResponse<List<CommentDTO>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<CommentDTO>>> call, Response<BaseResponse<List<CommentDTO>>> response) {
                try {
                    // Cleared first so the next scroll can page again, whichever branch follows.
                    isLoading = false;
                    if (response.code() == 200 && response.body().getDone()) {
                        if (response.body().getResultCountAll() != 0) {
                            // Page one replaces what the adapter holds and later pages are
                            // appended; e.g. with pageNo 1 a reply of 20 comments clears the list,
                            // adds them, and pageNo becomes 2.
                            if (pageNo == 1) {
                                if (adapter != null) {
                                    adapter.clearComments();
                                }
                            }
                            pageNo++;
                            adapter.addComments(response.body().getResult());
                        } else {
                            reachedEnd = true;
                        }
                    } else {
                        // A non-200 code or a done flag of false shows the server's error text.
                        ToastUtils.showToast(getActivity(), response.body().getErrorDesc());
                    }
                } catch (Exception e) {
                    // Exceptions thrown while handling the reply are printed only for page one and
                    // otherwise dropped.
                    if (pageNo == 1) {
                        e.printStackTrace();
                    }
                }

            }

            // On failure, isLoading is cleared, so the next scroll asks for the same page again.
            @Override
            public void onFailure(Call<BaseResponse<List<CommentDTO>>> call, Throwable t) {
                isLoading = false;
                if (isAdded())
                    ToastUtils.showToast(getActivity(), getString(R.string.serverError));
            }
        });
    }


    /**
     * Posts the text as a comment on useCaseRowId and subjectId with the header stored in
     * AppPreferences, showing a loading dialog until either callback runs.
     */
    private void submitComment(final String comment) {
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        UseCaseDTO useCaseDTO = new UseCaseDTO(useCaseRowId);
        CommentDTO commentDTO = new CommentDTO(comment, useCaseDTO, subjectId, null, AppPreferences.getHeader(getActivity()));

        RensalorApiClient.getInstance().postComment(commentDTO).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    loadingDialog.dismiss();

                    if (response.body() != null) {
                        if (response.body().getDone()) {
                            commentInput.setText("");
                            if (adapter != null) {
                                // The new count is the adapter's current size plus the posted
                                // comment, e.g. 12 shown gives 13; subscribers of
                                // CommentCountEvent receive it through the default EventBus.
                                EventBus.getDefault().post(new CommentCountEvent(adapter.getItemCount() + 1));
                            } else {
                                EventBus.getDefault().post(new CommentCountEvent(1));
                            }
                            // Leaves the screen after a successful post instead of reloading the
                            // list.
                            getActivity().onBackPressed();
                        } else {
                            ToastUtils.showToast(getActivity(), response.body().getErrorDesc());
                        }
                    } else {
                        // A reply without a body shows a fixed message.
                        ToastUtils.showToast(getActivity(), "خطا در ارسال نظر");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // On failure only the dialog is closed; no message is shown and the input keeps
                // its text.
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
