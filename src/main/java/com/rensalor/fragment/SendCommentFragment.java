/*
 * Shows a comment form for a use case and posts the typed text to the server, optionally as a
 * reply to a parent comment. A caller sets the use case id, parent comment id and title through
 * withArguments before the view is created, and onCreateView shows that title. Tapping the send
 * area hands a Runnable to the bounce animator, and that Runnable sends only non-empty text. A
 * loading dialog covers the request. When the server reports done, the field is cleared and the
 * screen goes back.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.R;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.UseCaseDTO;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendCommentFragment extends Fragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.comment)
    EditText comment;
    @BindView(R.id.addParent)
    RelativeLayout addParent;
    private Long useCaseId;
    private Long parentCommentId;
    private String titleText;
    private DialogFragment loadingDialog;
    private String commentText;

    /**
     * The values live in plain fields rather than the fragment's arguments Bundle, so they must be
     * set on this instance before onCreateView reads titleText, and they are not kept if the
     * system recreates the fragment. Returning this allows chaining onto the constructor.
     */
    public SendCommentFragment withArguments(Long useCaseId, Long parentCommentId, String titleText) {
        this.useCaseId = useCaseId;
        this.parentCommentId = parentCommentId;
        this.titleText = titleText;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_comment, container, false);
        ButterKnife.bind(this, rootView);
        title.setText(titleText);
        addParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewBounceAnimator.animateBounce(addParent, new Runnable() {
                    @Override
                    public void run() {
                        // Whitespace-only text still counts as non-empty, since TextUtils.isEmpty
                        // checks only for null or zero length.
                        if (!TextUtils.isEmpty(comment.getText().toString())) {
                            // The text is captured at tap time because sendComment reads
                            // commentText, not the EditText.
                            commentText = comment.getText().toString();
                            sendComment();
                        }
                    }
                });
            }
        });
        return rootView;
    }

    private void sendComment() {
        // The dialog is held in a field so both callbacks below can dismiss it.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        UseCaseDTO useCaseDTO = new UseCaseDTO(useCaseId);
        // The null argument is passed in the fourth position. The user id is read from
        // AppPreferences at send time.
        CommentDTO commentDTO = new CommentDTO(commentText, useCaseDTO, parentCommentId, null, AppPreferences.getUserId());
        // enqueue runs the request in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so they may touch views.
        ApiClient.getService().postComment(commentDTO).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Dismissing comes first, so the dialog closes even when a null body on an error
                // status or a detached fragment makes a later line throw into the catch.
                try {
                    loadingDialog.dismiss();
                    // If done is false, the text stays in the field and the screen stays open, so
                    // the user can tap again.
                    if (response.body().getDone()) {
                        comment.setText("");
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        });
    }
}
