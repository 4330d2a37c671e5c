package com.norvalin.tagalbum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.norvalin.tagalbum.R;
import com.king.zxing.CaptureActivity;
import com.king.zxing.b_2;

import feedback.BeepManager;

import decode.BarcodeFormats;
import decode.DecodeConfig;

import analyze.CodeAnalyzer;

import scan.ScanResult;

public class ScanQRCodeActivity extends CaptureActivity {

  /**
   * Hands the decoded text back as the "result" extra with RESULT_OK and closes the scanner.
   */
  @Override public boolean h(ScanResult result) {
    Intent intent = new Intent();
    intent.putExtra("result", result.text);
    setResult(RESULT_OK, intent);
    finish();
    return false;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is set, so this runs ahead of
    // super.onCreate. Requesting one later throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    super.onCreate(savedInstanceState);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
  }

  @Override public int x() {
    return R.layout.activity_scan_qrcode;
  }

  // set up the camera scan with beep on, vibration off and a centered crop area
  @Override public void y() {
    c = new b_2(this, a_5);
    ((b_2) c).m = this;

    DecodeConfig config = new DecodeConfig();
    config.formats = BarcodeFormats.DEFAULT;
    // Single result only. Cropping to 0.8 with zero offsets keeps the decode area centred.
    config.multiple = false;
    config.cropRatio = 0.8f;
    config.offsetX = 0;
    config.offsetY = 0;
    b_2 cameraScan = (b_2) c;
    BeepManager beepManager = cameraScan.n;
    // The beep manager can be absent, so both settings are guarded.
    if (beepManager != null) {
      beepManager.playBeep = true;
    }
    if (beepManager != null) {
      beepManager.vibrate = false;
    }
    cameraScan.a_5 = true;

    CodeAnalyzer analyzer = new CodeAnalyzer(config);
    cameraScan.i = analyzer;
  }
}
