/*
 * Shows a lucky wheel whose slices come from the spin items in the fragment arguments, and lets
 * the server decide both whether a spin may happen and where it lands. Creating the view runs
 * checkUsage, which enables the rotate button on an OK answer or otherwise shows a confirmation
 * popup with the server's text. A click goes straight to requestSpin while firstTime is true, and
 * through checkUsage after that; requestSpin rotates the wheel to the returned slice and swaps the
 * selection listener so the server's message is shown. firstTime, kept across saved state, picks
 * between these paths, and progressDialog holds the last loading dialog shown so any callback can
 * dismiss it.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rensalor.R;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.dialog.PopupListener;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.LuckRewardRes;
import com.rensalor.model.RewardForLuckDTO;
import com.rensalor.util.ErrorReporter;
import com.rensalor.util.LuckyWheel.LuckyWheelView;
import com.rensalor.util.LuckyWheel.model.LuckyRoundItem;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LuckRewardFragment extends Fragment {

    LuckyWheelView wheel;
    Button rotateButton;
    /**
     * Read from the "id" argument; Bundle.getLong gives 0 when the key is absent, and that value
     * is still sent to the server.
     */
    long rewardId;
    List<LuckyRoundItem> items = new ArrayList<>();
    /**
     * True until a spin response carries a selected slice; it decides whether a click spins at
     * once or checks usage first.
     */
    boolean firstTime = true;
    /**
     * Replaced each time a loading dialog is shown, so a dismiss always targets the newest one.
     */
    private DialogFragment progressDialog;

    /**
     * Builds the wheel and wires the button, then starts the usage check; the button stays
     * disabled until that check answers OK.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lucy_reward, container, false);

        if (getArguments() != null) {
            rewardId = getArguments().getLong("id");
        }

        // Restoring the flag keeps a recreated view from treating a later spin as the first one.
        if (savedInstanceState != null) {
            firstTime = savedInstanceState.getBoolean("isFirstTime", true);
        }

        wheel = (LuckyWheelView) view.findViewById(R.id.luckyWheel);
        rotateButton = (Button) view.findViewById(R.id.rotate);
        // The list is a field that outlives the view, so without clearing, a recreated view would
        // append a second copy of every slice.
        items.clear();
        if (getArguments() != null && getArguments().getSerializable("item") != null) {
            try {
                // Slices follow the map's iteration order, and each slice's text is the map value.
                for (Map.Entry<Integer, String> entry : ((RewardForLuckDTO) getArguments().getSerializable("item")).getSpinItems().entrySet()){
                    LuckyRoundItem item = new LuckyRoundItem();
                    item.text = entry.getValue();
                    // alternate slice colors by key parity
                    if(entry.getKey() % 2 == 0) {
                        item.color = 0xffffe0b2;
                    }else {
                        item.color = 0xffffcc80;
                    }
                    items.add(item);

                }

            }catch (Exception ex){

                ex.printStackTrace();
            }
        }

        rotateButton.setEnabled(false);

        wheel.setData(items);
        wheel.setRound(5);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first spin skips the usage check because the check already ran when the view
                // was created and enabled the button.
                if(firstTime) {
                    progressDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
                    requestSpin(rewardId);
                }else {
                    checkUsage(rewardId);
                }

            }
        });

        // Default listener, used until a successful spin replaces it with one that shows the
        // server's message.
        wheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Toast.makeText(getActivity(), items.get(index).text, Toast.LENGTH_SHORT).show();
            }
        });

        checkUsage(rewardId);

        wheel.setTouchEnabled(false);
        return view;
    }

    /**
     * Saves firstTime under the same key that onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstTime" , firstTime);
    }

    /**
     * One-button popup for server text; every callback is empty, so closing it only dismisses it.
     */
    private void showMessage (String message){
        PopupDialogs.showPopup(getFragmentManager(),
                R.string.lucky,
                message,
                R.string.i_know,
                null,
                false,
                false,
                new PopupListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismissed() {

                    }
                });
    }

    /**
     * Asks the server whether this reward can be used now, and always shows the loading dialog
     * first. When firstTime is false, the answer is OK and the check came from a click on the
     * enabled button, the dialog stays open and requestSpin dismisses it after the spin request
     * finishes.
     */
    private void checkUsage(long id){
        progressDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        ApiClient.getInstance().checkLuckReward(id).enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {

                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            if (response.body().getDone()) {
                                if (response.body().getResult().equals("OK")) {
                                    // After the first successful spin, an OK answer to a click
                                    // starts the next spin straight away. On the first pass, or
                                    // for the check of a newly created view (its button is still
                                    // disabled), it only enables the button.
                                    if (!firstTime && rotateButton.isEnabled()) {
                                        // The loading dialog shown by this check stays open, and
                                        // requestSpin dismisses it once the spin answer arrives.
                                        requestSpin(id);
                                    }else {
                                        try {
                                            progressDialog.dismiss();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    rotateButton.setEnabled(true);
                                } else {
                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // A result other than OK is shown as a confirmation text after
                                    // the "needToConfirm#" prefix is removed.
                                    showConfirmDialog(response.body().getResult().replace("needToConfirm#", ""));


                                }
                            } else {
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // The server answered but marked the call as not done, so its
                                // error description is shown.
                                ToastUtils.showToast(getActivity(), response.body().getErrorDesc());
                            }

                        } else {
                            // A 200 with no body is reported as a generic error and logged with
                            // the status code for later diagnosis.
                            ToastUtils.showToast(getActivity(), getString(R.string.error_failur_retrofit));

                            ErrorReporter.logEvent("checkUseOfThisLuck", "noResponse , Code: " + response.code());


                        }

                    } else {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ToastUtils.showToast(getActivity(), getString(R.string.error_failur_retrofit));
                    }
                }catch (Exception ex){

                    // Any exception while reading the answer, for example a null result before
                    // equals, ends with a generic error and an attempt to close the loading
                    // dialog.
                    ToastUtils.showToast(getActivity(), getString(R.string.error_failur_retrofit));

                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        ex.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                try {
                    ToastUtils.showToast(getActivity(), getString(R.string.error_failur_retrofit));
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server for the spin outcome and rotates the wheel to it; the loading dialog is
     * dismissed on every path, including non-200 codes that show no message.
     */
    private void requestSpin (long id){

        ApiClient.getInstance().getLuckReward(id).enqueue(new Callback<BaseResponse<LuckRewardRes>>() {
            @Override
            public void onResponse(Call<BaseResponse<LuckRewardRes>> call, Response<BaseResponse<LuckRewardRes>> response) {

                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getDone()) {

                            final LuckRewardRes res = response.body().getResult();
                            // With no slice in the result nothing rotates, and firstTime stays
                            // true, so the next click again skips the usage check.
                            if (res.getSelectedSlice() != null){
                                firstTime = false;
                                // The server numbers slices from 1 and the wheel from 0, so
                                // selectedSlice 3 rotates to index 2.
                                wheel.rotateTo(res.getSelectedSlice()-1);
                                // Replacing the listener means landing on the slice shows the
                                // server's message instead of the slice text.
                                wheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(int index) {
                                        showMessage(response.body().getResult().getMessage());
                                    }
                                });
                            }

                        } else {
                            // A non-empty error description goes into a popup; with none, a
                            // generic toast is shown.
                            if (!TextUtils.isEmpty(response.body().getErrorDesc()))
                                showMessage(response.body().getErrorDesc());
                            else
                                ToastUtils.showToast(getActivity(), getString(R.string.error_failur_retrofit));
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), getString(R.string.error_failur_retrofit));
                    }
                }


                // Placed after every branch so the dialog from the click or from checkUsage closes
                // whatever the answer was.
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<LuckRewardRes>> call, Throwable t) {
                try {
                    progressDialog.dismiss();
                    ToastUtils.showToast(getActivity(), getString(R.string.error_failur_retrofit));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the server's confirmation text with two choices: onConfirm leaves the screen through
     * the activity's back handling, and onCancel lets the user go on to spin.
     */
    private void showConfirmDialog(String s) {
        PopupDialogs.showPopup(getFragmentManager(),
                R.string.lucky,
                s,
                R.string.i_know,
                R.string.reject,
                false,
                false,
                new PopupListener() {
                    @Override
                    public void onConfirm() {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onCancel() {
                        // After the first spin the answer goes straight to a spin request; before
                        // it, the button is enabled so the user starts the spin with a click.
                        if (!firstTime) {
                            requestSpin(rewardId);
                        }else {
                            rotateButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
    }
}
