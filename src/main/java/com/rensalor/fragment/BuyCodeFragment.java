/*
 * Lets the user type or scan a product code and sends it to the server with the organization id
 * and the stored ticket. The host supplies arguments holding "type" and calls setOrganizationId
 * before the fragment is shown. The scan area checks camera permission where needed and starts
 * SimpleScannerActivity under request code 200, and onActivityResult copies the scanned code into
 * the input and locks it. Submit stores the text in productCode and routes it by type to one of
 * two request methods. Each shows a loading dialog, then either leaves the screen on success or
 * shows the server's error text.
 */
package com.rensalor.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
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
import com.rensalor.SimpleScannerActivity;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.webservice.ApiClient;
import com.karumi.dexter.Dexter;
import com.rey.material.widget.Button;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyCodeFragment extends Fragment {

    EditText codeInput;
    Button submitButton;
    RelativeLayout scanLayout;
    TextView scanIcon;
    TextView descriptionView;
    private DialogFragment loadingDialog;
    /**
     * Snapshot of the input taken when submit is pressed; the request methods read this, not the
     * EditText.
     */
    private String productCode;
    /**
     * Held as a decimal string because it goes straight into the string-valued request map; null
     * until setOrganizationId is called.
     */
    private String organizationId;
    private String type;

    public BuyCodeFragment() {
    }
    private void bindViews(View view) {
        codeInput = (EditText) view.findViewById(R.id.pay);
        submitButton = (Button) view.findViewById(R.id.submit);
        scanLayout = (RelativeLayout) view.findViewById(R.id.parentScan);
        scanIcon = (TextView) view.findViewById(R.id.icon2);
        descriptionView = (TextView) view.findViewById(R.id.description);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when launching the scanner below. resultCode is not
        // checked: a result with null data throws inside the try, is printed, and leaves the input
        // unchanged and editable.
        if (requestCode == 200) {
            try {
                codeInput.setText(data.getStringExtra("code"));
                // Once a code is scanned, the field can no longer be edited by hand.
                codeInput.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_cod, container, false);
         // getArguments() must be non-null here, and a missing "type" key leaves type null, so the
         // submit handler's type.equals throws.
         type = getArguments().getString("type");

        bindViews(view);
        scanIcon.setOnClickListener(view1 -> {

            // Forwards the icon tap to the layout, so both go through the same bounce and scanner
            // path.
            scanLayout.performClick();
        });
        scanLayout.setOnClickListener(view12 -> ViewBounceAnimator.animateBounce(scanLayout, () -> {

            // From API 23 camera access is a runtime permission, so Dexter checks it and reports
            // to ScannerPermissionListener built with this fragment; older versions grant it at
            // install and start the scanner directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.CAMERA)
                        .withListener(new ScannerPermissionListener(this))
                        .check();
            } else {
                Intent intent = new Intent(getActivity(), SimpleScannerActivity.class);
                // Request code 200 must match the check in onActivityResult.
                startActivityForResult(intent, 200);
            }
        }));
        submitButton.setOnClickListener(v -> {

            // Only an empty string is rejected; whitespace-only input passes and is sent as is.
            if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                productCode = codeInput.getText().toString();
                // Exactly "commandCode" selects submitCommand; any other value goes to submitCod.
                if (type.equals("commandCode"))
                    submitCommand();
                else submitCod();
            } else {
                ToastUtils.show(getActivity(), getString(R.string.insert_code));

            }
        });

        return view;
    }

    private void submitCommand() {

        HashMap<String, String> options = new HashMap<>();
        options.put("productCode", productCode);
        options.put("ticket", AppPreferences.getHeader(getActivity()));
        options.put("organizationId", organizationId);
        // The dialog is kept in the field so either callback below can dismiss it.
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        ApiClient.getInstance().submitProductCode(options)

                .enqueue(new Callback<BaseResponse<HashMap<String, Double>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<HashMap<String, Double>>> call,
                                              Response<BaseResponse<HashMap<String, Double>>> response) {
                        try {
                            // Dismissed first, so the dialog closes even if reading the body then
                            // throws.
                            loadingDialog.dismiss();
                            // Retrofit gives a null body for non-2xx responses; the resulting
                            // NullPointerException is caught below, so the user sees only the
                            // dialog close.
                            if (response.body()
                                    .getDone()) {

                                ToastUtils.show(getActivity(), getString(R.string.submit_cod_suc));
                                // Success leaves this screen through the activity's back handling.
                                getActivity().onBackPressed();
                            } else {
                                // On a refused code the screen stays open and the server's error
                                // text replaces the description.
                                descriptionView.setText(response.body()
                                        .getErrorDesc());

                            }
                        } catch (Exception e) {
                            // Also catches getString failing when the fragment is no longer
                            // attached by the time the callback runs.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<HashMap<String, Double>>> call,
                                              Throwable t) {
                        try {
                            // Network or conversion failures only close the dialog; no message is
                            // shown and the input keeps its text.
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * Only organizationId is stored; fiveClub and organizationType are ignored. Returns this so it
     * can be chained after construction.
     */
    public BuyCodeFragment setOrganizationId(long organizationId, boolean fiveClub, int organizationType) {
        // Stored as text to match the other request values, e.g. 42L becomes "42".
        this.organizationId = String.valueOf(organizationId);
        return this;

    }

    /**
     * Same as submitCommand: both call submitProductCode, and the result is handled identically.
     */
    private void submitCod() {

        HashMap<String, String> options = new HashMap<>();
        options.put("productCode", productCode);
        options.put("ticket", AppPreferences.getHeader(getActivity()));
        options.put("organizationId", organizationId);
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        ApiClient.getInstance().submitProductCode(options)

                .enqueue(new Callback<BaseResponse<HashMap<String, Double>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<HashMap<String, Double>>> call,
                                              Response<BaseResponse<HashMap<String, Double>>> response) {
                        try {
                            loadingDialog.dismiss();
                            if (response.body()
                                    .getDone()) {

                                ToastUtils.show(getActivity(), getString(R.string.submit_cod_suc));
                                getActivity().onBackPressed();
                            } else {
                                descriptionView.setText(response.body()
                                        .getErrorDesc());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<HashMap<String, Double>>> call,
                                              Throwable t) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

    }
}
