/*
 * Finds JPEG, PNG and WebP images in the device media store and passes them to a ScanListener,
 * either inline or on this thread. scan() first takes a file lock shared across processes, raises
 * the event bus busy count, and resolves a listener if none was set. It then runs up to two
 * queries: a time window first, then well-known folders. Afterwards it saves lastScanTime, calls
 * finishScan, and lowers the count and releases the lock in finally blocks. The flags running,
 * completed and finished stop repeat scans, and notifyNewImages posts the tap-to-open
 * notification.
 */
package com.norvalin.tagalbum.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.util.AppUtils;
import app.util.FileLocker;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.NewImageActivity;
import com.norvalin.tagalbum.ui.activity.StartupActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import event.EventBus;
import album.model.MediaItem;

public class ScanThread extends Thread {
	/**
	 * Times are seconds since the epoch, the same unit as the media store's date_modified; scan
	 * multiplies them by 1000 only for logging.
	 */
	public interface ScanListener {
		void beginBatch(int size); // begin a batch of images
		void endBatch(); // finish a batch of images
		long getOldestTime(); // oldest known image time
		long getLatestTime(); // latest known image time
		/**
		 * scan calls this only when the callback was set by the caller; when it resolves a service
		 * itself, the service is instead passed to the row reader.
		 */
		boolean acceptImage(MediaItem image);
		void finishScan();
	}

	public Context context;
	public boolean running = false;
	public boolean finished = false;
	public boolean completed = false;
	/**
	 * When true, a completed scan sets finished and persists scanFinished, so any later scan()
	 * call skips all work.
	 */
	public boolean notifyFinished = true;
	/**
	 * Seconds left in the current pass, derived from the rows-per-second rate; reset to 0 when the
	 * scan completes.
	 */
	public int estimatedRemaining = 0;
	public boolean initialScan = true;
	public ScanListener callback;
	public boolean cancelled = false;
	public boolean notifyOnNew;
	/**
	 * Serializes scans between processes through a lock on the file's channel; once failed is set,
	 * locking and releasing are both skipped.
	 */
	public final FileLocker fileLock = new FileLocker(AlbumDatabase.AlbumPaths.imageScanLock);

	public ScanThread(Context context) {
		this.context = context.getApplicationContext();
		initialScan = AppSettings.getInstance().isFirstScan();
	}

	// run plain thread or not
	public void startScan(boolean async, boolean notifyOnNew) {
		this.notifyOnNew = notifyOnNew;
		cancelled = false;
		// Only the first call while idle proceeds, and the async path depends on this because a
		// Thread can be started only once.
		if (!running) {
			running = true;
			if (async) {
				start();
			} else {
				scan();
			}
		}
	}

	@Override
	public void run() {
		scan();
	}

	public final void scan() {
		if (!finished) {
			synchronized (fileLock) {
				if (!fileLock.failed && fileLock.channel != null) {
					try {
						Log.d("FileLock", "try lock " + fileLock.path);
						// Blocks until any other process holding the lock releases it.
						fileLock.lock = fileLock.channel.lock();
						Log.d("FileLock", fileLock.path + " locked");
					} catch (Exception ex) {
						ex.printStackTrace();
						fileLock.failed = true;
					}
				}
			}

			try {
			if (!notifyFinished) {
				AppSettings settings = AppSettings.getInstance();
				long currentTime = System.currentTimeMillis();
				long lastScanTime = settings.preferences.getLong("lastScanTime", 0);
			}

			// After one full scan completes, this object performs no further scan work.
			if (!completed) {
				EventBus status = EventBus.getInstance();
				// Paired with the decrement in the finally block, so the count drops even when a
				// query throws.
				status.busyCount.incrementAndGet(); // scan begins
				try {
				ImageScanService scanService = null;
				// With no callback, the main process uses its main service, and other processes
				// poll until the lite service is available.
				if (callback == null) { // either the service or lite service
					if (AlbumApplication.instance.mainProcess) {
						scanService = AppUtils.getMainService();
					} else {
						LiteService service = null;
						while (service == null) {
							service = AlbumApplication.instance.getLiteService(null, false);
						}
						scanService = service;
					}
					callback = scanService;
				}

				String[] projection = {
						MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.WIDTH,
						MediaStore.Images.Media.HEIGHT,
						MediaStore.Images.Media.DATE_MODIFIED,
						MediaStore.Images.Media.DATE_ADDED,
						MediaStore.Images.Media.DATE_TAKEN,
						MediaStore.Images.Media.SIZE,
						MediaStore.Images.Media.LATITUDE,
						MediaStore.Images.Media.LONGITUDE,
						MediaStore.Images.Media.RELATIVE_PATH
				};
				List<String> mimeTypes = Arrays.asList("image/jpeg", "image/png", "image/jpg", "image/webp");
				Cursor cursor = null;
				boolean firstScan = AppSettings.getInstance().isFirstScan();
				initialScan = firstScan;
				long oldestTime = callback.getOldestTime();
				// A listener with no known images makes oldest and latest both equal to now, and
				// it forces firstScan, which skips the folder pass.
				if (oldestTime == 0) {
					oldestTime = AppUtils.currentTimeSeconds();
					firstScan = true;
				}
				long latestTime = callback.getLatestTime();
				if (latestTime == 0) {
					latestTime = oldestTime;
					firstScan = true;
				}
				long lastScanTime = AppSettings.getInstance().preferences.getLong("lastScanTime", 0);
				// Using the later of the two times avoids re-reading rows covered by the last
				// scan. For example, lastScanTime 500 and latestTime 400 select date_modified>500.
				long scanTime = Math.max(lastScanTime, latestTime);
				Log.d("ScanThread", "oldest time: " + new Date(oldestTime * 1000));
				Log.d("ScanThread", "latest time: " + new Date(scanTime * 1000));
				// Captured before querying, so images modified while the scan runs are newer than
				// the saved lastScanTime and are picked up next time.
				long endTime = AppUtils.currentTimeSeconds();

				for (int pass = 0; pass < 2; ++pass) {
					// no second pass on a first scan
					if (pass == 1 && firstScan) {
						break;
					}
					try {
						List<String> args = null;
						String selection;
						// 1. images modified before the oldest or after the latest known time
						// 2. images in the download, picture and bluetooth folders that may have been missed
						if (pass == 0) {
							selection = "(date_modified<? or date_modified>?)";
							args = new ArrayList<>(Arrays.asList(Long.toString(oldestTime), Long.toString(scanTime)));
						} else {
							Log.d("ScanThread", "find possible missed images");
							args = new ArrayList<>(
									Arrays.asList(Environment.DIRECTORY_DOWNLOADS + "/", Environment.DIRECTORY_PICTURES + "/",
											"bluetooth/", "Bluetooth/"));
							// Builds one placeholder per folder, giving four relative_path terms
							// joined by " or ". The four MIME placeholders follow, so the argument
							// order must stay folders first, then mimeTypes.
							selection = "(";
							for (int i = 0; i < args.size(); ++i) {
								selection += MediaStore.MediaColumns.RELATIVE_PATH + "=?";
								if (i < args.size() - 1) {
									selection += " or ";
								}
							}
							selection += ")";
						}

						selection += " and (" + MediaStore.Images.Media.MIME_TYPE + "=?" +
								" or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
								" or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
								" or " + MediaStore.Images.Media.MIME_TYPE + "=?)";
						args.addAll(mimeTypes);

						cursor = context.getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection,
								selection,
								args.toArray(new String[0]),
								MediaStore.Images.Media.DATE_MODIFIED + " DESC");
						if (cursor != null && cursor.getCount() > 0) {
							int total = cursor.getCount();
							long startTime = AppUtils.currentTimeSeconds();
							// Single-row results skip batch begin/end.
							if (total > 1) {
								callback.beginBatch(total);
							}
							int count = 0; // rows processed
							int added = 0; // rows that gave an image
							while (!cancelled && cursor.moveToNext()) {
								// The last argument marks rows from the folder pass.
								MediaItem image = AppUtils.readImageInfo(cursor, AlbumApplication.instance, scanService, pass == 1);
								if (scanService == null && image != null) {
									callback.acceptImage(image);
								}
								++count;
								if (image != null) {
									++added;
								}
								long currentTime = AppUtils.currentTimeSeconds();
								if (currentTime != startTime) {
									// Rows per elapsed second. For example, 50 rows in 5 s gives
									// 10/s; with 250 rows total, (250-50)/10 gives 20 s remaining.
									float rate = count / (float) (currentTime - startTime);
									if (rate >= 1e-6f) {
										int remaining = (int) ((total - count) / rate);
										if (remaining != estimatedRemaining) {
											estimatedRemaining = remaining;
										}
										// throttle when scanning outside the main process
										if (scanService != null && !AlbumApplication.instance.mainProcess) {
											try {
												Thread.sleep(100);
											} catch (InterruptedException ex) {
												// ignored
											}
										}
									}
								}
							}
							if (total > 1) {
								callback.endBatch();
							}

							if (initialScan) {
								AppSettings.getInstance().setLastTagTime(AppUtils.currentTimeSeconds());
							}

							// Notifies only when this pass produced at least one image and the
							// user enabled the preference.
							if (notifyOnNew && added > 0) {
								SharedPreferences preferences = AppSettings.getInstance().preferences;
								if (preferences.getBoolean("showNewImageNotification", false)) {
									notifyNewImages(this.context); // show a notification
								}
							}
						}
					} finally {
						// Closes the cursor after each pass, even on exceptions, so the second
						// query does not leave the first open.
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
					}
				}
				AppSettings settings = AppSettings.getInstance();
				// Saved after both passes, so the next scan starts its window at this scan's start
				// time.
				settings.editor.putLong("lastScanTime", endTime);
				settings.editor.commit();

				callback.finishScan();
				initialScan = false;
				estimatedRemaining = 0;
				completed = true;
				if (notifyFinished) {
					finished = true;
					settings.editor.putBoolean("scanFinished", true);
					settings.editor.commit();
				}
				} finally {
					status.busyCount.decrementAndGet(); // scan ends
				}
			}

			} finally {
			// A lock that failed to be acquired is never released.
			if (!fileLock.failed && fileLock.channel != null) {
				try {
					fileLock.lock.release();
					Log.d("FileLock", fileLock.path + " lock released");
				} catch (Exception ex) {
					ex.printStackTrace();
					fileLock.failed = true;
				}
			}
			}
		}

		// Cleared even when the scan was skipped, so startScan can run scan() again; that call
		// returns at once if finished is set.
		running = false;
	}

	public static void notifyNewImages(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent;
		AlbumApplication app = AlbumApplication.instance;
		// The main process opens the new-image screen directly; other processes route through the
		// startup screen with the showNewImage extra.
		if (app.mainProcess) {
			intent = new Intent(context, NewImageActivity.class);
		} else {
			intent = new Intent(context, StartupActivity.class);
			intent.putExtra("showNewImage", true);
		}
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// API 31 and later require a PendingIntent to declare its mutability.
		if (Build.VERSION.SDK_INT >= 31) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NewImage")
				.setSmallIcon(R.drawable.ic_notification)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher, null))
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.new_image_notification))
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags))
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setVibrate(new long[]{-1 });
		// From API 26, notifications need a registered channel; the channel id matches the one
		// given to the builder.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel notificationChannel = new NotificationChannel("NewImage", "NewImage",
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.BLUE);
			manager.createNotificationChannel(notificationChannel);
			builder.setChannelId("NewImage");
		}
		Notification notification = builder.build();
		// The fixed id 1 makes each new-image notification replace the previous one.
		manager.notify(1, notification);
	}
}
