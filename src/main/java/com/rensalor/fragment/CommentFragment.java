/*
 * Shows a one-comment form for a subject and posts the text to the server. initArgs stores the use
 * case id, subject id and title in the arguments, and onCreateView reads them back and shows the
 * title. Tapping the add area plays a bounce animation and sends the text only if the input is not
 * empty. On success the input is cleared, an EventBackPressed(1) is posted on EventBus and the
 * activity's back action runs.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rensalor.R;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.CommentDTO;
import com.rensalor.model.UseCaseDTO;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.RensalorApiClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentFragment extends Fragment {



    TextView titleText;
    EditText commentInput;
    RelativeLayout addCommentLayout;

    private DialogFragment loadingDialog;

    /**
     * Copied from the input just before sendComment, which reads this field and not the view.
     */
    private String commentText;
    private Long useCaseId ;
    private Long subjectId ;
    private String campaignTitle ;

    private void bindViews(View view) {
        titleText = view.findViewById(R.id.title);
        commentInput = view.findViewById(R.id.comment);
        addCommentLayout = view.findViewById(R.id.addParent);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_comment, container, false);
        bindViews(rootView);
        // initArgs must run before the view is created: the title and ids are read from the
        // arguments it sets, which outlive a recreation of the fragment.
        useCaseId = (Long) getArguments().getSerializable("useCaseId");
        subjectId = (Long) getArguments().getSerializable("subjectId");
        campaignTitle = getArguments().getString("campaignTitle");
        titleText.setText(campaignTitle);
        addCommentLayout.setOnClickListener(view -> {

            ViewBounceAnimator.animateBounce(addCommentLayout, new Runnable() {
                @Override
                public void run() {
                    // Empty input does nothing: no request is made and no message is shown.
                    if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                        commentText = commentInput.getText().toString();
                        sendComment();
                    }
                }
            });

        });
        return rootView;
    }



    /**
     * Builder-style setter that returns this so it can be chained onto the constructor. The values
     * are kept in the arguments.
     */
    public CommentFragment initArgs(Long useCaseId, Long subjectId, String campaignTitle){
        Bundle args = new Bundle();
        args.putSerializable("useCaseId", useCaseId);
        args.putSerializable("subjectId", subjectId);
        args.putString("campaignTitle", campaignTitle);
        setArguments(args);
        return this;
    }
    /**
     * Shows a loading dialog that both callbacks dismiss. The comment carries the typed text, the
     * use case, the subject id and the request header stored in AppPreferences.
     */
    private void sendComment(){
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        UseCaseDTO useCaseDTO = new UseCaseDTO(useCaseId);
        CommentDTO commentDTO = new CommentDTO(commentText, useCaseDTO, subjectId, null, AppPreferences.getHeader(getActivity()));

        RensalorApiClient.getInstance().postComment(commentDTO).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    loadingDialog.dismiss();
                    // A false result only closes the dialog and keeps the typed text. A null body
                    // throws inside the try and is only printed.
                    if (response.body().getDone()) {
                        commentInput.setText("");
                        EventBus.getDefault().post(new EventBackPressed(1));
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    // A network failure only closes the dialog; the typed text stays in the input
                    // for another try.
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
