/*
 * onCreateView fills the name and join date given to setData and points the host MainActivity's
 * toolbar title and back icon at this screen. It then either draws the QR from the stored card
 * number or calls loadCardQr. The request's callback draws the same kind of QR, fills the code
 * and, when no name was given, the person's name, and stores the number so later openings skip the
 * request. Both paths render the code with QRGen to a square bitmap, compress it to PNG bytes and
 * let Glide put those into qrImage. The host must be MainActivity, since it is cast to reach the
 * toolbar.
 */
package com.rensalor.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.rensalor.MainActivity;
import com.rensalor.R;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.VwCcardDTO;
import com.rensalor.model.event.EventBackPressed;
import com.rensalor.util.AppPreferences;
import com.rensalor.webservice.ApiClient;

import java.io.ByteArrayOutputStream;

import net.glxn.qrgen.android.QRCode;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the member's QR card, using the card number held in AppPreferences or fetching it once from the
 * server and storing it there.
 */
public class DetailQrFragment extends Fragment {


    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.qrImage)
    ImageView qrImage;
    @BindView(R.id.nameFamily)
    TextView nameFamily;
    @BindView(R.id.specificCode)
    TextView specificCode;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.dateJoin)
    TextView dateJoin;

    /**
     * Read only in onCreateView and in the server callback, so setData must run before the view is
     * created. A null or empty value leaves the layout's text.
     */
    private String name;
    private String joinDate;
    /**
     * Shown by loadCardQr and dismissed in both of its callbacks.
     */
    private DialogFragment loadingDialog;


    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public DetailQrFragment setData(String name, String joinDate) {
        this.name = name;
        this.joinDate = joinDate;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_qr, container, false);
        ButterKnife.bind(this, view);

        if (!TextUtils.isEmpty(name)) {
            nameFamily.setText(name);
        }
        if (!TextUtils.isEmpty(joinDate)) {
            dateJoin.setText(joinDate);
        }
        ((MainActivity) getActivity()).toolbarTitle.setText("کد QR");
        ((MainActivity) getActivity()).leftIcon.setText(getString(R.string.icon_angel));
        ((MainActivity) getActivity()).leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted sticky so that a subscriber registering after the back navigation still
                // receives the profile tab id.
                EventBus.getDefault().postSticky(new EventBackPressed(R.id.tab_profile));
                getActivity().onBackPressed();
            }
        });
        // An empty stored card number is the only trigger for the network request. Once a number
        // is stored, the QR is built locally.
        if (TextUtils.isEmpty(AppPreferences.getCNumber(getActivity()))) {
            loadCardQr();

        } else {
            specificCode.setText(AppPreferences.getCNumber(getActivity()));
            // The same pixel size is used for width and height, giving a square code.
            int size = getActivity().getResources().getDimensionPixelSize(R.dimen.qr_size);
            Bitmap qrCode = QRCode.from(AppPreferences.getCNumber(getActivity()))
                    .withSize(size, size)
                    .bitmap();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect here.
            qrCode.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            Glide.with(getActivity()).load(byteArrayOutputStream.toByteArray()).dontAnimate().into(qrImage);
        }
        mobile.setText(AppPreferences.getUsername(getActivity()));
        if (!TextUtils.isEmpty(AppPreferences.getImage(getActivity()))) {
            // The stored value is a file path. If it cannot be decoded, the bitmap is null and the
            // view shows no image.
            Bitmap myBitmap = BitmapFactory.decodeFile(AppPreferences.getImage(getActivity()));
            image.setImageBitmap(myBitmap);
        }
        return view;
    }

    private void loadCardQr() {
        loadingDialog = PopupDialogs.showMessage(getFragmentManager(), R.string.loading);
        // Retrofit on Android delivers these callbacks on the main thread, so they may touch the
        // views directly.
        ApiClient.getService().getCcard().enqueue(new Callback<BaseResponse<VwCcardDTO>>() {
            @Override
            public void onResponse(Call<BaseResponse<VwCcardDTO>> call, Response<BaseResponse<VwCcardDTO>> response) {
                // Any exception in the handler is printed and dropped, leaving the QR empty. An
                // example is a null body on an unsuccessful response.
                try {
                    loadingDialog.dismiss();
                    // When the server does not report done, nothing is drawn and no number is
                    // stored, so the next opening requests it again.
                    if (response.body().getDone()) {
                        VwCcardDTO vwCcardDTO = response.body().getResult();
                        int size = getActivity().getResources().getDimensionPixelSize(R.dimen.qr_size);
                        if (vwCcardDTO != null) {
                            Bitmap qrCode = QRCode.from(vwCcardDTO.getCcardNumber())
                                    .withSize(size, size)
                                    .bitmap();


                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            qrCode.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            Glide.with(getActivity()).load(byteArrayOutputStream.toByteArray()).dontAnimate().into(qrImage);
                            // The server's person name is used only when setData gave no name.
                            if (TextUtils.isEmpty(name))
                                nameFamily.setText(vwCcardDTO.getPersonName());
                            specificCode.setText(vwCcardDTO.getCcardNumber());
                            // Stored last, so later openings take the local branch in
                            // onCreateView.
                            AppPreferences.setCNumber(getActivity(), vwCcardDTO.getCcardNumber());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<VwCcardDTO>> call, Throwable t) {
                try {
                    // On a network failure only the dialog is closed; the QR and the code stay
                    // empty.
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
