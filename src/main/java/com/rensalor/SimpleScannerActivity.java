/*
 * Full-screen ZXing barcode scanner that returns the first decoded text as the "code" extra with
 * result code 200, then closes.
 */
package com.rensalor;

import android.content.Intent;
import android.os.Bundle;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    public void onCreate(Bundle state) {
        super.onCreate(state);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    public void onResume() {
        super.onResume();

        // The handler is set before the camera starts on each resume, and onPause stops the
        // camera, so scanning runs only while the activity is in the foreground.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(com.google.zxing.Result rawResult) {
        String code = rawResult.getText();
        String type = rawResult.getBarcodeFormat().toString();
        Intent intent = new Intent();
        intent.putExtra("code", code);
        setResult(200, intent);
        finish();
        scannerView.resumeCameraPreview(this);
    }
}
