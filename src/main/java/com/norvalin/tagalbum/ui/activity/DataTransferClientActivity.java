/*
 * Runs the receiving side of a data transfer: it shows connection status, progress and statistics,
 * hides the image-selection and start controls, and disables every transfer option. onCreate binds
 * DataTransferService through AlbumApplication with a SessionCallback built from the intent's
 * "uri" extra. Session events arrive at TransferListener and are turned into task objects run on
 * the UI thread. Leaving goes through confirmExit, which unbinds the service and finishes.
 */
package com.norvalin.tagalbum.ui.activity;

import app.ads.LogUtils;
import app.ads.UiTaskRunnable;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.widget.a_2;

import app.callback.DeferredAction;
import app.callback.SessionCallback;

import app.async.DataTransferBaseActivity;
import app.async.ProgressUpdateTask;
import app.async.StatisticsUpdateTask;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdSelectResp;
import com.norvalin.tagalbum.service.DataTransferService;

import app.util.AppUtils;
import app.util.CancelableHandler;

import java.util.Locale;

import transfer.ShareCallbackAdapter;
import transfer.ShareEventListener;
import transfer.TransferState;

public class DataTransferClientActivity extends DataTransferBaseActivity
  implements View.OnClickListener
{
  public static final int defaultCode = 0;
  
  /**
   * onDestroy stops the service and unbinds it only when this field is non-null.
   */
  public DataTransferService transferService;
  
  public final ShareEventListener transferListener = new TransferListener();

  /** The transfer session's listener; the posted steps reach the activity through client. */
  public class TransferListener extends ShareCallbackAdapter {
      public final DataTransferClientActivity client = DataTransferClientActivity.this;

      @Override
      public void onSelect(CmdSelectResp.Type type, boolean isSelect, int img_count, int disk_free) {
        // Each callback hands its values to a task run on the UI thread instead of touching views
        // here.
        DataTransferClientActivity.this.runOnUiThread(new StatisticsUpdateTask(this, type, isSelect, img_count, disk_free));
      }
      
      @Override
      public void onStatus(StatusCode status) {
        // STATUS_OK is ignored; any other status cancels the timer handler's pending messages 19
        // and 20 before the UI task runs.
        if (status == StatusCode.STATUS_OK)
          return; 
        DataTransferClientActivity.this.timerHandler.handler.removeMessages(20);
        DataTransferClientActivity.this.timerHandler.handler.removeMessages(19);
        DataTransferClientActivity.this.runOnUiThread(new DeferredAction(this, status, 3));
      }
      
      @Override
      public void onProgress(int index, int count) {
        Log.d("ClientActivity", LogUtils.concatIntsWithSuffix("update progress: (", index, ",", count, ")"));
        DataTransferClientActivity.this.runOnUiThread(new ProgressUpdateTask(this, index, count));
      }
      
      @Override
      public void onError(TransferState server_info) {
        // The state is stored before posting, so confirmExit sees it even if the UI task has not
        // run yet.
        DataTransferClientActivity.this.serverInfo = server_info;
        DataTransferClientActivity.this.runOnUiThread(new UiTaskRunnable(this, server_info, 4));
      }
    }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_data_transfer);
    this.statusView = findViewById(R.id.status);
    this.progressBar = findViewById(R.id.progress);
    this.statisticsView = findViewById(R.id.statistics);
    findViewById(R.id.select_image_hint).setVisibility(View.GONE);
    findViewById(R.id.view_selected_image).setVisibility(View.GONE);
    findViewById(R.id.start).setVisibility(View.GONE);
    findViewById(R.id.option_holiday).setEnabled(false);
    findViewById(R.id.option_location).setEnabled(false);
    findViewById(R.id.option_event).setEnabled(false);
    findViewById(R.id.option_person).setEnabled(false);
    findViewById(R.id.option_story).setEnabled(false);
    findViewById(R.id.option_other).setEnabled(false);
    findViewById(R.id.exit).setOnClickListener(this);
    // Statistics start from the values 0 and "0" until the first onSelect update.
    this.statisticsView.setText(String.format(Locale.getDefault(), getString(R.string.transfer_statistics), new Object[] { Integer.valueOf(0), "0" }));
    this.statusView.setText(R.string.transfer_process_connecting);
    Uri uri = (Uri)getIntent().getParcelableExtra("uri");
    AlbumApplication application = AlbumApplication.instance;
    SessionCallback sessionCallback = new SessionCallback(this, uri);
    DataTransferService service = application.dataTransferServiceHolder.bind(application, sessionCallback, true);
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this.transferService != null) {
      this.transferService.stop();
      AlbumApplication.instance.unbindDataTransferService();
    } 
  }
  
  @Override
  public void onBackPressed() {
    // Back does not finish directly; instead, a task registered with timerHandler is posted to its
    // handler.
    CancelableHandler timerHandler = this.timerHandler;
    timerHandler.handler.post(timerHandler.enqueue(new a_2(this, 2)));
  }
  
  public final void confirmExit() {
    // Once the server state is QUIT the exit needs no confirmation; otherwise, declining the
    // warning dialog keeps the activity open.
    if (this.serverInfo != TransferState.QUIT && !
      AppUtils.showBlockingDialog(this, getResources().getString(R.string.force_quit_warning)))
      return; 
    AlbumApplication.instance.unbindDataTransferService();
    finish();
  }
  
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.exit)
      confirmExit(); 
  }
}
