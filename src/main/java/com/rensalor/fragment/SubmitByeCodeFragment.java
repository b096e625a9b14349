/*
 * Lets the user type or scan a product code and submit it to the server for one organization.
 * configure sets the organization id, the embedded flag and the target id; it has to run before
 * onCreateView for the embedded flag to take effect. Tapping the scan area, or the icon that
 * forwards its click there, bounces the view, checks camera permission and starts the scanner; the
 * scanned code comes back through onActivityResult into the input. Submit checks that the input is
 * not empty, stores the text in productCode and sends it with the saved header and organization
 * id, showing a loading dialog until a reply or failure arrives.
 */
package com.rensalor.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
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

import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.SimpleScannerActivity;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.ViewBounceAnimator;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.ApiClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.rey.material.widget.Button;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitByeCodeFragment extends Fragment {

    @BindView(R.id.pay)
    EditText pay;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.parentScan)
    RelativeLayout parentScan;
    @BindView(R.id.icon2)
    TextView icon2;
    /**
     * Set in submitCode so that both network callbacks can dismiss the same loading dialog.
     */
    private DialogFragment progressDialog;

    /**
     * Copied from the input only at submit time, so later edits to the field do not change a
     * request already sent.
     */
    private String productCode;
    private String organizationId;
    /**
     * Boxed from the int passed to configure; it stays null if configure never runs.
     */
    private Integer targetId;
    /**
     * When true, the fragment leaves MainActivity's toolbar alone and sets up only its own views.
     */
    private boolean embedded = false;
    /**
     * Returns this so it can be chained after construction. The id is stored as a decimal string
     * because the request map holds only strings, so 42 becomes "42".
     */
    public SubmitByeCodeFragment configure(long organizationId, boolean embedded, int targetId) {
        this.organizationId = String.valueOf(organizationId);
        this.embedded = embedded;
        this.targetId = targetId;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_cod, container, false);
        ButterKnife.bind(this, view);
        // When not embedded, takes over MainActivity's toolbar: it sets the title and the left
        // icon, and the icon's click posts a back event carrying targetId before going back.
        if (!embedded) {
            ((MainActivity) getActivity()).toolbarTitle.setText("ثبت خربد");
            ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
            ((MainActivity) getActivity()).leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // EventBus keeps a sticky event, so a subscriber that registers after this
                    // fragment is gone still receives it. It is posted before onBackPressed so it
                    // exists by the time the previous screen returns.
                    EventBus.getDefault().postSticky(new EventBackPressed(targetId));
                    getActivity().onBackPressed();
                }
            });
        }

        // Listeners are attached only after ButterKnife.bind above, because the view fields are
        // null until then.
        icon2.setOnClickListener(this::onIconClicked);
        parentScan.setOnClickListener(this::onParentScanClicked);
        submit.setOnClickListener(this::onSubmitClicked);
        return view;
    }

    /**
     * Forwards to parentScan, so the icon and the scan area take the same bounce-then-scan path.
     */
    final void onIconClicked(View view) {
        parentScan.performClick();
    }
    final void onParentScanClicked(View view) {
        // Opening the scanner goes through ViewBounceAnimator.animateBounce rather than directly.
        ViewBounceAnimator.animateBounce(parentScan, this::openScannerWithPermission);
    }
    /**
     * Opens the scanner for request code 200. From Android M on it first asks for camera
     * permission at runtime through Dexter.
     */
    final void openScannerWithPermission() {
        // Runtime camera permission is only requested from Android M on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On denial nothing happens, so the scanner simply does not open.
            Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    Intent intent = new Intent(getActivity(), SimpleScannerActivity.class);
                    // 200 must match the check in onActivityResult, or the scanned code is
                    // ignored.
                    startActivityForResult(intent, 200);
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Continues straight to the system permission dialog without showing an
                    // explanation first.
                    token.continuePermissionRequest();
                }
            }).check();
        } else {
            // Below Android M the camera permission is granted at install, so the scanner opens
            // directly.
            Intent intent = new Intent(getActivity(), SimpleScannerActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the scanner returns no Intent, the getStringExtra call throws, the exception is
        // caught and the field stays unchanged and editable.
        if (requestCode == 200) {
            try {
                pay.setText(data.getStringExtra("code"));
                // Disabled so the scanned code cannot be edited before it is submitted.
                pay.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    final void onSubmitClicked(View view) {

        // Only empty text is rejected; text made only of spaces still passes and is sent.
        if (!TextUtils.isEmpty(pay.getText().toString())) {
            productCode = pay.getText().toString();
            submitCode();
        } else {
            ToastUtils.show(getActivity(), getString(R.string.insert_code));
        }
    }

    /**
     * Builds string form parameters, shows the loading dialog and enqueues the call
     * asynchronously. Retrofit on Android delivers the callbacks on the main thread, so they can
     * touch views and dialogs.
     */
    private void submitCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("productCode", productCode);
        params.put("ticket", AppPreferences.getHeader(getActivity()));
        params.put("organizationId", organizationId);
        progressDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        ApiClient.getApi().submitProductCode(params).enqueue(new Callback<BaseResponse<HashMap<String, Double>>>() {
            @Override
            public void onResponse(Call<BaseResponse<HashMap<String, Double>>> call, Response<BaseResponse<HashMap<String, Double>>> response) {
                try {
                    progressDialog.dismiss();
                    BaseResponse<HashMap<String, Double>> result = response.body();
                    // Only a reply with done set shows the success toast and goes back. Otherwise
                    // the dialog closes and the screen stays. A null body throws here and is
                    // caught.
                    if (result.getDone()) {
                        ToastUtils.show(getActivity(), getString(R.string.submit_cod_suc));
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<HashMap<String, Double>>> call, Throwable t) {
                try {
                    // A network failure only closes the dialog; the user sees no message.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
