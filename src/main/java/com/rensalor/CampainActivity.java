/*
 * Lets the user choose a photo for a campaign and submits it in two chained server calls. onCreate
 * reads the campaign id from the intent, fills a grid with up to 15 media store image paths, and
 * wires the camera, gallery and send buttons. A grid tap, or a photo returned through EasyImage in
 * onActivityResult, sets selectedFile. Send uploads that file, keeps the first returned row id in
 * fileRowId, then posts it with the campaign id and the stored header; one loading dialog covers
 * both calls.
 */
package com.rensalor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.rensalor.adapter.GalleryGridAdapter;
import com.rensalor.adapter.ItemClickCallback;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.model.BaseResponse;
import com.rensalor.model.ContentCampaignDTO;
import com.rensalor.model.ContentCampaignPostDTO;
import com.rensalor.model.FileDTO;
import com.rensalor.util.AppPreferences;
import com.rensalor.util.PersianTextView;
import com.rensalor.util.ToastUtils;
import com.rensalor.webservice.ErrorHandler;
import com.rensalor.webservice.RensalorApiClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.rey.material.widget.Button;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampainActivity extends BaseActivity {
    GridViewWithHeaderAndFooter gridView;
    Button cameraButton, galleryButton, sendButton;
    public TextView toolbarTitle;
    ImageView selectedImage, headerImage;

    public RelativeLayout loader;
    // Private Vars
    private GalleryGridAdapter imageAdapter;
    /**
     * Opened by uploadFile and dismissed by whichever callback ends the chain: the upload
     * callbacks on failure or an unsuccessful response, otherwise the uploadCampaign callbacks.
     */
    private DialogFragment loadingDialog;
    /**
     * Null until the user taps a grid image or picks one through EasyImage; the send button
     * refuses to upload while it is null.
     */
    private File selectedFile;
    /**
     * Parsed from the idCampain extra in onCreate and sent back as the campaign row id in
     * uploadCampaign.
     */
    private Long campaignId;
    /**
     * Written from the upload response just before uploadCampaign reads it into the FileDTO.
     */
    private Integer fileRowId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campain);


        gridView = findViewById(R.id.pictureGrid);
        cameraButton = findViewById(R.id.cameraBtn);
        galleryButton = findViewById(R.id.galleryBtn);
        sendButton = findViewById(R.id.send);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        TextView right_icon = findViewById(R.id.right_icon);
        TextView leftIcon = findViewById(R.id.leftIcon);
        PersianTextView countInbox = findViewById(R.id.countInbox);
        ImageView logo = findViewById(R.id.logo);
        selectedImage = findViewById(R.id.selected);
        headerImage = findViewById(R.id.imageHeader);
        RelativeLayout parentInbox = findViewById(R.id.parentInbox);
        loader = findViewById(R.id.loader);
        loader.setVisibility(View.GONE);

        toolbarTitle.setText("\u0627\u0646\u062a\u062e\u0627\u0628 \u0639\u06a9\u0633");

        // Long.valueOf throws NumberFormatException when the extra is missing or not numeric, so
        // the launching intent must carry idCampain as a numeric string.
        campaignId = Long.valueOf(getIntent().getStringExtra("idCampain"));

        // Configures where EasyImage keeps photos; this must happen before either picker is opened
        // from the buttons.
        EasyImage.Configuration builder = EasyImage.configuration(this);
        builder.setImagesFolderName("rensalor");
        builder.saveInRootPicturesDirectory();
        builder.saveInAppExternalFilesDir();

        // The grid is filled once here; photos taken later with the camera are not added to it.
        ArrayList<String> allPhotos = getRecentImagePaths(this);
        imageAdapter = new GalleryGridAdapter(this, allPhotos, new ItemClickCallback<String>() {
            @Override
            public void onItemClick(String item, Integer itemId) {
                // A grid tap stores the path and hides both preview views, so a preview from an
                // earlier camera or gallery pick no longer shows beside the new selection.
                selectedFile = new File(item);
                selectedImage.setVisibility(View.GONE);
                headerImage.setVisibility(View.GONE);
            }

            @Override
            public void onItemClickWithStream(String item, Integer itemId, ByteArrayOutputStream byteArrayOutputStream) {

            }
        });
        gridView.setAdapter(imageAdapter);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen a toast is shown and no network call is made.
                if (selectedFile != null)
                    uploadFile(selectedFile);
                else
                    ToastUtils.show(CampainActivity.this, "\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0639\u06a9\u0633 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.");
            }
        });

    }

    /**
     * Returns file paths from the external image provider in cursor order, or an empty list when
     * the query is refused or yields no cursor.
     */
    private ArrayList<String> getRecentImagePaths(final Activity context) {
        ArrayList<String> listOfAllImages = new ArrayList<>();
        ArrayList<String> returnImages = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


        // Query the image file paths and folder names; at most 15 paths are kept.
        String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        // All image paths and bucket names are queried in the provider's default order; only the
        // DATA column is read below.
        // Without the storage permission the query throws or gives no cursor; the grid then
        // stays empty and the camera and gallery buttons still work.
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
        } catch (SecurityException e) {
            return listOfAllImages;
        }
        if (cursor == null)
            return listOfAllImages;
        // DATA is in the projection, so this lookup finds the column and does not throw.
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int count = 0;
        // Reading stops at the fifteenth row; with 40 images in the store, for example, the list
        // holds the first 15 rows the cursor returned.
        while (cursor.moveToNext()) {
            String absolutePathOfImage = cursor.getString(column_index_data);
            count++;
            listOfAllImages.add(absolutePathOfImage);
            if (count == 15)
                break;
        }
        if (listOfAllImages.size() <= 15)
            return listOfAllImages;
        else {
            for (int i = 0; i < 15; i++) {
                returnImages.add(listOfAllImages.get(i));
            }
            return returnImages;
        }

    }

    /**
     * On API 23 and later the camera opens only after Dexter reports CAMERA granted, and a denial
     * leaves the screen unchanged; older versions open it directly because permissions there are
     * granted at install time.
     */
    public void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.CAMERA)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // The 0 passed here comes back as the type argument of the EasyImage
                            // callback.
                            EasyImage.openCamera(CampainActivity.this, 0);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continuing the request lets the system permission prompt appear
                            // without a custom rationale first.
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            EasyImage.openCamera(CampainActivity.this, 0);
        }
    }

    /**
     * Same flow as openCamera, gated on READ_EXTERNAL_STORAGE, since the gallery reads shared
     * storage.
     */
    public void openGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            EasyImage.openGallery(CampainActivity.this, 0);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else {
            EasyImage.openGallery(CampainActivity.this, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage recognizes the result of its own camera or gallery request and hands over the
        // file; a picker error leaves the current selection unchanged.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                // The picked image is shown in headerImage through Glide and replaces any grid
                // selection as selectedFile.
                headerImage.setVisibility(View.VISIBLE);
                selectedImage.setVisibility(View.VISIBLE);
                Glide.with(CampainActivity.this)
                        .load(imageFile)
                        .into(headerImage);
                selectedFile = imageFile;
            }
        });
    }

    /**
     * First step of the send: the dialog opened here stays up into uploadCampaign when the upload
     * succeeds.
     */
    private void uploadFile(File file) {
      loadingDialog = PopupDialogs.showMessage(getSupportFragmentManager(), R.string.loading);

        RensalorApiClient.getInstance().uploadImage(file).enqueue(new Callback<BaseResponse<List<Integer>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<Integer>>> call, Response<BaseResponse<List<Integer>>> response) {
                try {

                    // Success needs both a body and getDone true; a null body passes the HTTP
                    // status to ErrorHandler, otherwise the server's error description is shown.
                    if (response.body() != null && response.body().getDone()) {
                        // Only the first id of the result list is used as the file row id.
                        fileRowId = response.body().getResult().get(0);
                        // Called only after fileRowId is assigned, because uploadCampaign reads
                        // that field.
                        uploadCampaign();
                    } else {
                        loadingDialog.dismiss();
                        if (response.body() == null)
                            ErrorHandler.handleErrorCode(response.code());
                        else
                            ToastUtils.show(CampainActivity.this, response.body().getErrorDesc());
                    }
                } catch (Exception e){
                    e.printStackTrace();
            }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<Integer>>> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step: links the uploaded file to the campaign on the server, using campaignId from
     * the intent and fileRowId from the upload response.
     */
    private void uploadCampaign() {

        ContentCampaignPostDTO contentCampaignPostDTO = new ContentCampaignPostDTO();
        // The stored header value from AppPreferences is sent as the ticket of the post body.
        contentCampaignPostDTO.setTicket(AppPreferences.getHeader(this));

        ContentCampaignDTO contentCampaignDTO = new ContentCampaignDTO();
        contentCampaignDTO.setRowId(campaignId);

        FileDTO f = new FileDTO();
        f.setRowId(fileRowId);


        contentCampaignPostDTO.setFile(f);
        contentCampaignPostDTO.setContentCampaign(contentCampaignDTO);


        RensalorApiClient.getInstance().postContentCampaign(contentCampaignPostDTO).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                try {
                    // The dialog is dismissed first, whatever the response holds.
                    loadingDialog.dismiss();
                    if (response.body() != null && response.body().getDone()) {
                        ToastUtils.show(CampainActivity.this, "\u0645\u062d\u062a\u0648\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f \u0648 \u062f\u0631 \u0627\u0646\u062a\u0638\u0627\u0631 \u062a\u0627\u06cc\u06cc\u062f\u0627\u0633\u062a");
                        // On success a toast is shown and onBackPressed leaves the screen.
                        onBackPressed();
                    }else if (response.body() == null) {
                        // A null body means no parsed response, so only the HTTP status code can
                        // be reported.
                        ErrorHandler.handleErrorCode(response.code());
                    }else{
                        ToastUtils.show(CampainActivity.this,response.body().getErrorDesc());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                try {
                    loadingDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
}
