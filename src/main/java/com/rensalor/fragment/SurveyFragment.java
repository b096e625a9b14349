/*
 * Runs a survey one question at a time: each question is fetched from the API, its answers are
 * listed in a RecyclerView, and tapping an answer builds a UserScenarioLogDTO and records that
 * answer's next question id. Submit sends the log; on success it loads the next question, or, when
 * there is no next id, ends the survey and goes back. setScenarioId must be called before the view
 * is created, because the first request reads scenarioId. One loadingDialog field holds the
 * current loading popup, which the request callbacks dismiss.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.adapter.AnswerAdapter;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.AnswerDTO;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.PersonDTO;
import com.rensalor.model.QuestionDTO;
import com.rensalor.model.ScenarioDTO;
import com.rensalor.model.UserScenarioLogDTO;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.PersianTextView;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.RensalorApiClient;
import com.rey.material.widget.Button;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import retrofit2.Response;

public class SurveyFragment extends Fragment {

    private Button submitButton;
    private PersianTextView questionText;
    RecyclerView answerList;
    /**
     * Set on each answer tap from AnswerDTO.getNextQuestion; null means the chosen answer ends the
     * survey.
     */
    private Integer nextQuestionId;
    /**
     * Built on each answer tap and set back to null when a next question arrives; submitAnswer
     * sends whatever it holds.
     */
    private UserScenarioLogDTO scenarioLog;
    private DialogFragment loadingDialog;
    /**
     * Sent with the first question request and in every answer log; it is 0 if setScenarioId was
     * never called.
     */
    private int scenarioId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_suervey, container, false);
        answerList = rootView.findViewById(R.id.list);
        questionText = rootView.findViewById(R.id.question);
        submitButton = rootView.findViewById(R.id.submit);

        answerList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        answerList.setLayoutManager(mLayoutManager);
         answerList.setItemAnimator(new DefaultItemAnimator());
        answerList.setVisibility(View.VISIBLE);

        // Requests the scenario's first question as soon as the view is built, which is why
        // scenarioId has to be set beforehand.
        loadQuestion(null);


        submitButton.setOnClickListener(v -> {
            submitAnswer();
        });



        return rootView;

    }

    private void submitAnswer() {

         // The loadingDialog reference is overwritten on each call, so the callbacks can dismiss
         // only the most recent loading popup.
         loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
         // Sends the log built by the last answer tap.
         RensalorApiClient.getInstance().logScenario(scenarioLog).enqueue(new retrofit2.Callback<BaseResponse<Long>>() {
             @Override
             public void onResponse(retrofit2.Call<BaseResponse<Long>> call, Response<BaseResponse<Long>> response) {

                 try {
                     loadingDialog.dismiss();
                     // Any status other than 200 only shows a generic error toast.
                     if (response.code() == 200) {


                         // When the server reports failure, the error is shown and the question
                         // stays, so the answer can be sent again.
                         if (response.body().getDone()) {
                             // A null next id from the chosen answer ends the survey with a toast
                             // and a back press.
                             if (nextQuestionId != null)
                                 loadNextQuestion();
                             else {
                                 ToastUtils.showToast(getActivity(), getString(R.string.txt_survey_end));
                                 getActivity().onBackPressed();
                             }
                         } else {
                             ToastUtils.showToast(getActivity(), response.body().getErrorDesc());
                         }
                     } else ToastUtils.showToast(getActivity(), getString(R.string.error_failur_retrofit));


                 } catch (Exception error) {
                     // Exceptions here, such as getString on a fragment that is no longer
                     // attached, are printed and swallowed.
                     error.printStackTrace();
                 }

             }

             @Override
             public void onFailure(retrofit2.Call<BaseResponse<Long>> call, Throwable t) {
                 try {
                     // A network failure only closes the loading popup; no message is shown, and
                     // scenarioLog is kept, so Submit can send it again.
                     loadingDialog.dismiss();

                 } catch (Exception error) {
                     error.printStackTrace();
                 }

             }
         });



    }

    /**
     * Returns this so the call can be chained onto the constructor before the fragment is added.
     */
    public SurveyFragment setScenarioId(int scenarioId) {
        this.scenarioId = scenarioId;
       return this;
    }

    private void loadQuestion(Integer questionId) {

         loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        // Parameters are sent as a string map: the value from AppPreferences.getHeader under
        // "ticket" and the scenario id converted to text.
        HashMap<String, String> map = new HashMap<>();
        map.put("ticket", AppPreferences.getHeader(getActivity()));
        map.put("scenarioId", String.valueOf(scenarioId));
        RensalorApiClient.getInstance().getQuestionDetail(map).enqueue(new retrofit2.Callback<BaseResponse<QuestionDTO>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse<QuestionDTO>> call, Response<BaseResponse<QuestionDTO>> response) {

                try {
                    loadingDialog.dismiss();
                    // When getDone is false, nothing on screen changes and no answers are listed.
                    if (response.body().getDone()) {
                        questionText.setText(response.body().getResult().getQtext());
                        // Each tap overwrites nextQuestionId and scenarioLog, so the answer tapped
                        // last before Submit is the one sent.
                        AnswerAdapter answerAdapter = new AnswerAdapter(response.body().getResult().getAnswers(), new ItemClickCallback<AnswerDTO>() {
                            @Override
                            public void onItemClick(AnswerDTO object, Integer type) {


                                nextQuestionId = object.getNextQuestion();

                                scenarioLog = new UserScenarioLogDTO();
                                AnswerDTO answer = new AnswerDTO();
                                answer.setRowId(object.getRowId());

                                QuestionDTO question = new QuestionDTO();
                                // The response is captured from the enclosing callback, so the log
                                // refers to the question this adapter is showing.
                                question.setRowId(response.body().getResult().getRowId());

                                PersonDTO user = new PersonDTO();
                                // The stored person id must be a decimal number string, or
                                // Long.parseLong throws.
                                user.setRowId(Long.parseLong(AppPreferences.getPersonId()));

                                ScenarioDTO scenario = new ScenarioDTO();
                                scenario.setRowId((long) scenarioId);

                                scenarioLog.setRowId(0L);
                                scenarioLog.setAnswer(answer);
                                scenarioLog.setQuestion(question);
                                scenarioLog.setUser(user);
                                scenarioLog.setScenario(scenario);
                                scenarioLog.setTicket(AppPreferences.getHeader(getActivity()));
                            }

                            @Override
                            public void onItemClickWithStream(AnswerDTO object, Integer type, ByteArrayOutputStream stream) {

                            }
                        });

                        ViewGroup.LayoutParams params = answerList.getLayoutParams();
                        // Sizes the list to hold every row at the row_answer height; for example,
                        // 4 answers at 48 px each give a height of 192 px.
                        params.height = answerAdapter.getItemCount() * getActivity().getResources().getDimensionPixelOffset(R.dimen.row_answer);
                        answerList.setLayoutParams(params);


                        // The adapter is attached after the height is set, so the new rows are
                        // laid out in the resized list.
                        answerList.setAdapter(answerAdapter);

                    }

                } catch (Exception error) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseResponse<QuestionDTO>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception error) {
                    error.printStackTrace();
                }

            }
        });
    }


    /**
     * No loading popup is opened here; the dismiss in onResponse acts on whatever loadingDialog
     * last held.
     */
    private void loadNextQuestion() {
        RensalorApiClient.getInstance().getQuestion(scenarioId, nextQuestionId).enqueue(new retrofit2.Callback<BaseResponse<QuestionDTO>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse<QuestionDTO>> call, Response<BaseResponse<QuestionDTO>> response) {
                try {
                    loadingDialog.dismiss();
                    if (response.body().getDone()) {
                        // The new question starts with no answer chosen.
                        scenarioLog = null;
                        questionText.setText(response.body().getResult().getQtext());
                        // Answer taps are handled as in loadQuestion, with the logged question id
                        // taken from this response.
                        AnswerAdapter answerAdapter = new AnswerAdapter(response.body().getResult().getAnswers(), new ItemClickCallback<AnswerDTO>() {
                            @Override
                            public void onItemClick(AnswerDTO object, Integer type) {


                                nextQuestionId = object.getNextQuestion();

                                scenarioLog = new UserScenarioLogDTO();
                                AnswerDTO answer = new AnswerDTO();
                                answer.setRowId(object.getRowId());

                                QuestionDTO question = new QuestionDTO();
                                question.setRowId(response.body().getResult().getRowId());

                                PersonDTO user = new PersonDTO();
                                user.setRowId(Long.parseLong(AppPreferences.getPersonId()));

                                ScenarioDTO scenario = new ScenarioDTO();
                                scenario.setRowId((long) scenarioId);

                                scenarioLog.setRowId(0L);
                                scenarioLog.setAnswer(answer);
                                scenarioLog.setQuestion(question);
                                scenarioLog.setUser(user);
                                scenarioLog.setScenario(scenario);
                                scenarioLog.setTicket(AppPreferences.getHeader(getActivity()));
                            }

                            @Override
                            public void onItemClickWithStream(AnswerDTO object, Integer type, ByteArrayOutputStream stream) {

                            }
                        });

                        ViewGroup.LayoutParams params = answerList.getLayoutParams();
                        // Uses the same height rule as in loadQuestion: the answer count times
                        // row_answer.
                        params.height = answerAdapter.getItemCount() * getActivity().getResources().getDimensionPixelOffset(R.dimen.row_answer);
                        answerList.setLayoutParams(params);


                        answerList.setAdapter(answerAdapter);
                    }


                } catch (Exception error) {
                    error.printStackTrace();
                }

            }

            // A failure leaves the previous question on screen with no message, and keeps
            // scenarioLog and nextQuestionId, so pressing Submit again resends the previous log
            // and then retries this request.
            @Override
            public void onFailure(retrofit2.Call<BaseResponse<QuestionDTO>> call, Throwable t) {

            }
        });
    }
}
