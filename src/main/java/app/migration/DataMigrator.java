/*
 * Decides on a background thread whether old external files or an old database schema need
 * migrating, and tells a MigrationListener through onMigrationDecided and onWorkPending. The
 * fields needsMigration, running, decisionSent and listener are read under this object's monitor
 * when callbacks are sent, and setListener replays any decision made before a listener was
 * attached. Progress flows only forward through reportProgress, while ProgressTicker threads fill
 * in the steps between checkpoints. Each ticker is started with startTicker and stopped with
 * cancelTicker.
 */
package app.migration;

import app.ads.AdUtils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.database.AlbumDatabaseHelper;
import app.util.ShellCommand;
import app.util.ThumbnailFileUtils;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths.ExternalPaths;

import java.io.File;

public class DataMigrator {
	public static DataMigrator instance;
	
	public boolean needsMigration = false;
	public boolean finished;
	
	public long totalBytes = 0;
	public ProgressTicker worker;
	public MigrationListener listener = null;
	public boolean running = false;
	public int reportedProgress;
	private boolean decisionSent = false;
	
	/**
	 * This replaces worker without stopping the previous ticker, so cancelTicker must be called
	 * before starting a new one.
	 */
	public static void startTicker(DataMigrator migrator, int startPercent, int endPercent, long durationMs) {
		migrator.worker = migrator.new ProgressTicker(startPercent, endPercent, durationMs);
		migrator.worker.start();
	}
	
	public final void cancelTicker() {
		if (worker != null) {
			// The flag is set before notify, so a ticker woken from wait sees it and exits without
			// another report.
			worker.cancelled = true;
			synchronized (worker) {
				worker.notify();
			}
		}
	}
	
	public class ProgressTicker extends Thread {
		public final int startPercent;
		public final int endPercent;
		public final long durationMs;
		public boolean cancelled = false;
		
		public ProgressTicker(int startPercent, int endPercent, long durationMs) {
			this.startPercent = startPercent;
			this.endPercent = endPercent;
			this.durationMs = durationMs;
		}
		
		@Override
		public void run() {
			long count = 0, interval = 100;
			// Example: start 10, end 30, duration 1000 ms. After 500 ms the percent is 10 +
			// 20*500/1000 = 20. The last wait is cut to the time left so count ends exactly at
			// durationMs, and a duration of 0 reports nothing.
			while (count < durationMs) {
				long timeLeft = durationMs - count;
				if (timeLeft < interval) {
					interval = timeLeft;
				}
				synchronized (this) {
					try {
						this.wait(interval);
					} catch (Exception ignore) {
					}
				}
				if (cancelled) {
					break;
				}
				
				count += interval;
				int percent = startPercent + (int)((endPercent - startPercent) * count / durationMs);
				// Progress stays one below endPercent, so only the caller's own checkpoint report
				// reaches the end value.
				if (percent >= endPercent) percent = endPercent - 1;
				reportProgress(DataMigrator.this, percent);
			}
		}
	}
	
	public static void reportProgress(DataMigrator migrator, int progress) {
		// Progress never goes backwards and nothing is reported after finished, so a late tick
		// below the last checkpoint is dropped.
		if (!migrator.finished && progress > migrator.reportedProgress) {
			migrator.reportedProgress = progress;
			AdUtils.logDebug("notify progress: ", progress, "DataMigrate");
			MigrationListener listener = migrator.listener;
			if (listener != null) {
				listener.onProgress(progress);
			}
		}
	}
	
	/**
	 * Callbacks may run on the detector thread or on the thread that calls setListener.
	 */
	public static abstract class MigrationListener {
		public abstract void onMigrationDecided(boolean needsMigration);
		public abstract void onProgress(int progress);
		public abstract void onWorkPending();
	}
	
	public DataMigrator() {
		running = true;
		Thread detector = new Thread() {
			@Override
			public void run() {
				detectDataMigration();
				detectDbMigration();
				
				synchronized (DataMigrator.this) {
					// tell listener that no migration is needed
					if (listener != null && !needsMigration) {
						listener.onMigrationDecided(needsMigration);
					}
					running = false;
				}
			}
		};
		detector.start();
	}
	
	private void detectDataMigration() {
		if (Build.VERSION.SDK_INT > 29) {
			return;
		}
		
		if (AppSettings.getInstance().isFirstScan()) {
			return;
		}
		
		// A missing versionCode reads as 0, so installs without the setting are still checked for
		// old data.
		final int prevVersion = AppSettings.getInstance().preferences.getInt("versionCode", 0);
		if (prevVersion >= 8) {
			return;
		}
		
		// detect if there is any data to be migrated
		String workPath = ExternalPaths.externalPath;
		if (ThumbnailFileUtils.isFileExists(workPath)) {
			try {
				File oldPath = new File(workPath);
				File[] childFiles = oldPath.listFiles();
				// Migration is needed as soon as any top-level child of the old path has no entry
				// of the same name under the new root.
				if (childFiles != null && childFiles.length > 0) {
					for (File file : childFiles) {
						String newChildPath = AlbumPaths.root + file.getName();
						if (!ThumbnailFileUtils.isFileExists(newChildPath)) {
							needsMigration = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (needsMigration) {
				synchronized (this) {
					decisionSent = true;
					if (listener != null) {
						listener.onMigrationDecided(true);
					}
				}
				
				startTicker(this, 0, 10, 10000);
				
				// get used bytes of old data path
				Log.d("DataMigrate", "calc data size to be migrated");
				ShellCommand.ExecResult result = ShellCommand.execute("du -sk " + ExternalPaths.externalPath, 0).result;
				if (result.exitCode == 0 && !TextUtils.isEmpty(result.output)) {
					Log.d("DataMigrate", result.output);
					// du prints the size in KiB before the path, so "2048\t/path" parses to 2048 *
					// 1024 = 2,097,152 bytes. If the output is all digits, starts with a non-digit
					// or exceeds int range, totalBytes stays 0 and the tree is walked instead.
					for (int i = 0; i < result.output.length(); i++) {
						char c = result.output.charAt(i);
						if (c < '0' || c > '9') {
							try {
								String sizeStr = result.output.substring(0, i);
								totalBytes = Integer.parseInt(sizeStr);
								totalBytes = totalBytes * 1024;
							} catch (Exception e) {
								totalBytes = 0;
							}
							break;
						}
					}
				}
				if (totalBytes == 0) {
					File workDir = new File(ExternalPaths.externalPath);
					totalBytes = measureSize(workDir);
				}
				Log.d("DataMigrate", totalBytes + " bytes need to be migrated");
				
				cancelTicker();
				
				AppSettings settings = AppSettings.getInstance();
				settings.editor.putBoolean("dataMigrated", false);
				settings.editor.commit();
				
				if (listener != null) {
					listener.onWorkPending();
				}
			}
		}
	}
	
	/**
	 * Sums file lengths recursively. A missing path gives 0, and an exception returns the sum
	 * counted so far at that level.
	 */
	public final long measureSize(File file) {
		long size = 0;
		try {
			if (!file.exists()) {
				return 0;
			}
			if (file.isFile()) {
				Log.d("DataMigrate", file.getAbsolutePath() + ": " + file.length());
				return file.length();
			}
			
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				size += measureSize(files[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	private void detectDbMigration() {
		// use earlier detection result if already decided
		if (!needsMigration) {
			long dbSize = (AlbumDatabaseHelper.getInstance().dbVersion < 14) ? 10000 : 0;
			needsMigration = dbSize > 0;
			
			// database needs to be migrated
			if (needsMigration) {
				synchronized (DataMigrator.this) {
					decisionSent = true;
					if (listener != null) {
						listener.onMigrationDecided(needsMigration);
					}
				}
				
				AppSettings settings = AppSettings.getInstance();
				settings.editor.putBoolean("dbMigrated", false);
				settings.editor.commit();
				
				synchronized (DataMigrator.this) {
					if (listener != null) {
						listener.onWorkPending();
					}
				}
			}
		}
	}
	
	public void setListener(MigrationListener listener) {
		if (listener == null) {
			return;
		}
		
		synchronized (this) {
			// After detection ends, the full result is replayed. While detection is still running,
			// only a positive decision already sent is replayed, and later callbacks reach this
			// listener because it is stored under the same lock.
			if (!running) {
				listener.onMigrationDecided(needsMigration);
				if (needsMigration) {
					listener.onWorkPending();
				}
			} else if (decisionSent) {
				listener.onMigrationDecided(true);
			}
			this.listener = listener;
		}
	}
	
	public final long copyTree(String fromPath, String toPath, int startPercent, long writeBytes, MigrationListener listener) {
		try {
			File file = new File(fromPath);
			if (file.isFile()) {
				writeBytes += ThumbnailFileUtils.copyFile(fromPath, toPath, false);
			} else {
				File[] childFiles = file.listFiles();
				for (int i = 0; childFiles != null && i < childFiles.length; i++) {
					String childFromPath = childFiles[i].getAbsolutePath();
					String oldExternalPath = ExternalPaths.externalPath;
					// Each destination is the child's path with the old external prefix replaced
					// by the album root, so children must lie under ExternalPaths.externalPath.
					// The byte total is carried through the recursion and returned.
					String newRelativePath = childFromPath.substring(oldExternalPath.length());
					String childToPath = AlbumPaths.root + newRelativePath;
					writeBytes = copyTree(childFromPath, childToPath, startPercent, writeBytes, listener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writeBytes;
	}
}
