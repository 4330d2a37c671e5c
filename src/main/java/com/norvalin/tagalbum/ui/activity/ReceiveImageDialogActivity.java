/*
 * Shows an incoming-image prompt that names senderName and lets the user accept, deny or cancel
 * it, then open the received image once the transfer is done. It shares the main service's
 * faceThread session. onCreate registers itself as that session's listener. Accept, deny and the
 * one-minute timeout each write their answer into the session (allowOverwrite or receiveTimedOut)
 * and then call notify on dialogLock to wake a thread waiting there. Status and progress callbacks
 * are wrapped and posted through the CancelableHandler instead of touching views. onItemChanged
 * records the item that the OK button later opens.
 */
package com.norvalin.tagalbum.ui.activity;

import app.ads.UiTaskRunnable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.async.ReceiveProgressRunnable;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.network.transfer.protocol.StatusCode;
import com.norvalin.tagalbum.network.transfer.protocol.response.CmdSelectResp;
import com.norvalin.tagalbum.service.MainService;

import app.util.CancelableHandler;
import app.util.AppUtils;

import java.util.List;

import album.model.MediaItem;

import transfer.ShareEventListener;
import transfer.ImageShareServer;
import transfer.TransferState;

public class ReceiveImageDialogActivity extends AppCompatActivity implements
    View.OnClickListener, ShareEventListener, Handler.Callback {

  public static final int RESULT_NONE = 0;

  public TextView statusView;
  public ImageShareServer transferSession;
  public String senderName;
  /**
   * Set only through onItemChanged. It is null until the session reports an item, and the OK
   * button reads it.
   */
  public MediaItem selectedImage;

  public final CancelableHandler handler = new CancelableHandler(this);

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog_receive_image);

    statusView = findViewById(R.id.status);
    Intent intent = getIntent();
    if (intent != null) {
      senderName = intent.getStringExtra("senderName");
      statusView.setText(getString(R.string.shared_image_received, senderName));
    }

    transferSession = AppUtils.getMainService().faceThread;
    transferSession.listener = this;

    findViewById(R.id.accept).setOnClickListener(this);
    findViewById(R.id.deny).setOnClickListener(this);
    findViewById(R.id.cancel).setOnClickListener(this);
    findViewById(R.id.ok).setOnClickListener(this);

    // close automatically if user do not respond in 1 minute
    handler.sendEmptyMessageDelayed(1000, 60 * 1000L);
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // Detaching keeps the session from calling into a destroyed activity. Timeout and deny already
    // clear it, so this mainly covers accept, cancel and OK.
    transferSession.listener = null;
  }

  @Override public boolean handleMessage(@NonNull Message msg) {
    if (msg.what == 1000) {
      // The listener is cleared and receiveTimedOut is set before notify, so a thread woken on
      // dialogLock already sees the timed-out flag.
      transferSession.listener = null;
      transferSession.receiveTimedOut = true;
      // notify must be called while holding dialogLock's monitor, otherwise it throws
      // IllegalMonitorStateException.
      synchronized (transferSession.dialogLock) {
        transferSession.dialogLock.notify();
      }

      // close dialog
      finish();
    }
    return false;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      // Accept keeps the dialog open so later status and progress updates can show. Disabling both
      // buttons stops a second notify from this screen.
      case R.id.accept:
        transferSession.allowOverwrite = true;
        synchronized (transferSession.dialogLock) {
          transferSession.dialogLock.notify();
        }
        handler.handler.removeMessages(1000);
        findViewById(R.id.accept).setEnabled(false);
        findViewById(R.id.deny).setEnabled(false);
        break;
      // Deny clears the listener first so no more callbacks arrive, then wakes the waiter with
      // allowOverwrite false. With no break it falls through to finish() under cancel.
      case R.id.deny:
        transferSession.listener = null;
        transferSession.allowOverwrite = false;
        synchronized (transferSession.dialogLock) {
          transferSession.dialogLock.notify();
        }
        handler.handler.removeMessages(1000);
      // Cancel only closes the dialog. It writes nothing to the session and leaves the pending
      // timeout message in place.
      case R.id.cancel:
        finish();
        break;
      // Requires selectedImage to be set. The item is looked up with
      // getImageByHash(selectedImage.width), and its faceState goes out as the "position" extra.
      case R.id.ok:
        MainService mainService = AppUtils.getMainService();
        List<MediaItem> images = mainService.getImages();
        MediaItem item = mainService.getImageByHash(selectedImage.width);
        Intent intent = new Intent(this, ImageViewActivity.class);
        intent.setAction("com.norvalin.tagalbum.action.SHOW_ALL_IMAGES");
        AlbumApplication.instance.pendingItems = images; // pass the image list to ImageViewActivity
        intent.putExtra("position", item.faceState);
        startActivity(intent);
        finish();
        break;
    }
  }

  @Override public void onStatus(StatusCode code) {
    // The status is wrapped in a UiTaskRunnable, registered with handler.enqueue and posted to the
    // inner handler rather than applied here.
    handler.handler.post(handler.enqueue(new UiTaskRunnable(this, code, 7)));
  }

  @Override public void onSelect(CmdSelectResp.Type type, boolean grantedAll, int offset, int count) {

  }

  @Override public void onProgress(int progress, int xcrc) {
    // Values above 100 are capped, so 130 becomes 100. Values at or below 100, negatives included,
    // pass unchanged.
    if (progress > 100) {
      progress = 100; // clamp to 100
    }
    handler.handler.post(handler.enqueue(new ReceiveProgressRunnable(this, progress)));
  }

  @Override public void onItemChanged(MediaItem item) {
    selectedImage = item;
  }

  @Override public void onError(TransferState errorCode) {
  }

  /**
   * Empty and without super, so the back key never closes this dialog. Only the buttons or the
   * timeout finish it.
   */
  @Override public void onBackPressed() {
  }
}
