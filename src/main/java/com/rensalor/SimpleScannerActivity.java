package com.rensalor;

import android.content.Intent;
import android.os.Bundle;

import g.a.a.b.a;

/**
 * Scans a single code and returns its text as the "code" extra with result 200.
 */
public class SimpleScannerActivity extends BaseActivity implements g.a.a.b.a.b_2 {

    private a scannerView;

    public void onCreate(Bundle state) {
        super.onCreate(state);
        scannerView = new a(this);
        setContentView(scannerView);
    }

    public void onResume() {
        super.onResume();

        // Handler and camera start on each resume and stop on pause, so the camera is held only
        // while visible.
        scannerView.setResultHandler(this);
        scannerView.b();
    }

    public void onPause() {
        super.onPause();
        scannerView.c();
    }

    @Override
    public void a(com.google.zxing.j rawResult) {
        String code = rawResult.e();
        String type = rawResult.a().toString();
        Intent intent = new Intent();
        intent.putExtra("code", code);
        setResult(200, intent);
        finish();
        // Result is set before finish so it reaches the caller.
        scannerView.a(this);
    }
}
