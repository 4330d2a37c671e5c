/*
 * Scans a code with the camera and returns its text to the caller in the "result" extra with
 * RESULT_OK. The CaptureActivity base drives the flow, taking its layout from getLayoutId and its
 * scanner setup from initCameraScan. Each decode goes to onScanResultCallback, which finishes the
 * activity on the first result.
 */
package com.norvalin.tagalbum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.norvalin.tagalbum.R;
import com.google.zxing.Result;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;

public class ScanQRCodeActivity extends CaptureActivity {

  @Override public boolean onScanResultCallback(Result result) {
    Intent intent = new Intent();
    intent.putExtra("result", result.getText());
    setResult(RESULT_OK, intent);
    finish();
    return true; // handled: zxing-lite's own result (its "SCAN_RESULT" extra) would replace this one
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // Window features have to be requested before any content is set, so these calls come ahead of
    // super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    super.onCreate(savedInstanceState);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
  }

  @Override public int getLayoutId() {
    return R.layout.activity_scan_qrcode;
  }

  // set up the camera scan with beep on, vibration off and a centered crop area
  @Override public void initCameraScan() {
    // zxing-lite's scanner on the preview, reporting to onScanResultCallback.
    super.initCameraScan();

    // Decoding uses only the centered area given by ratio 0.8 with zero offsets, and stops at one
    // code per frame instead of collecting several.
    DecodeConfig config = new DecodeConfig();
    config.setHints(DecodeFormatManager.DEFAULT_HINTS);
    config.setMultiDecode(false);
    config.setAreaRectRatio(0.8f);
    config.setAreaRectHorizontalOffset(0);
    config.setAreaRectVerticalOffset(0);
    CameraScan cameraScan = getCameraScan();
    cameraScan.setPlayBeep(true);
    cameraScan.setVibrate(false);
    cameraScan.setNeedAutoZoom(true);

    cameraScan.setAnalyzer(new MultiFormatAnalyzer(config));
  }
}
