/*
 * Runs the migration on its own thread once DataMigrator has found it is needed: it copies files
 * from the old external path into the album root, deletes the old copies, then runs the database
 * migrations and records version flags in AppSettings. DataMigrator's ticker moves progress
 * between fixed checkpoints, each checkpoint is passed to reportProgress, and the owner's finished
 * flag is set at the end. The file phase runs only when totalBytes is above zero, and the database
 * phase only when dbStepCount is above zero.
 */
package app.migration;

import app.ads.BuilderArgument;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.database.AlbumDatabaseHelper;
import app.database.DbMigrations;
import app.util.ShellCommand;
import app.util.ThumbnailFileUtils;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths.ExternalPaths;

public class DataMigrationTask extends Thread {
	public final DataMigrator owner;
	public final int startPercent;
	public final DataMigrator.MigrationListener listener;
	public final int stepCount;
	public final int dbStepCount;
	public final long dbSize;
	
	/**
	 * startPercent and stepCount set the widths of the copy and delete bands of the progress bar,
	 * and dbSize is the database band's ticker duration in milliseconds.
	 */
	public DataMigrationTask(DataMigrator owner, int startPercent, DataMigrator.MigrationListener listener, int stepCount, int dbStepCount, long dbSize) {
		this.owner = owner;
		this.startPercent = startPercent;
		this.listener = listener;
		this.stepCount = stepCount;
		this.dbStepCount = dbStepCount;
		this.dbSize = dbSize;
	}
	
	@Override
	public void run() {
		// apply data
		if (owner.totalBytes > 0) {
			Log.d("DataMigrate", "migrate data");
			// The copy is estimated at one ms per 4000 bytes, so 40,000,000 bytes gives a 10,000
			// ms ticker from 10 to 10 + startPercent.
			long totalInterval = owner.totalBytes / 4000;
			DataMigrator.startTicker(owner, 10, 10 + startPercent, totalInterval);
			// copy old data
			String fromPath = ExternalPaths.externalPath;
			String toPath = AlbumPaths.root;
			String cmd = "cp -r " + fromPath + "* " + toPath;
			Log.d("DataMigrate", cmd);
			ShellCommand.ExecResult result = ShellCommand.execute(cmd, 0).result;
			// If the shell copy fails, the tree is copied file by file instead, with the same
			// ticker still running.
			if (result.exitCode != 0) {
				Log.e("DataMigrate", result.output);
				Log.e("DataMigrate", result.error);
				owner.copyTree(fromPath, toPath, startPercent, 0, listener);
			}
			owner.cancelTicker();
			
			DataMigrator.reportProgress(owner, 10 + startPercent);
			
			// delete old data
			totalInterval = totalInterval / 2;
			DataMigrator.startTicker(owner, 10 + startPercent, 10 + startPercent + stepCount, totalInterval);
			// exit code 127 means the rm command is not available
			boolean hasSuRights = (ShellCommand.execute("rm", 100).result.exitCode != 127);
			// First the thumbnail folder is removed under the new root, using the last name of the
			// old thumbnail path, and then the old work path.
			String targetPath = AlbumPaths.root + ThumbnailFileUtils.getFileName(ExternalPaths.thumbnailPath);
			if (hasSuRights) {
				String rmCmd = "rm -rf " + targetPath;
				Log.d("DataMigrate", rmCmd);
				result = ShellCommand.execute(rmCmd, 0).result;
				Log.d("DataMigrate", "rm thumbnail folder result: " + result);
			} else {
				ThumbnailFileUtils.deleteFile(targetPath);
			}
			
			if (hasSuRights) {
				String rmCmd = "rm -rf " + fromPath;
				Log.d("DataMigrate", rmCmd);
				result = ShellCommand.execute(rmCmd, 0).result;
				Log.d("DataMigrate", "rm old work path result: " + result);
			} else {
				ThumbnailFileUtils.deleteFile(fromPath);
			}
			owner.cancelTicker();
			
			DataMigrator.reportProgress(owner, 10 + startPercent + stepCount);
		}
		
		// These flags are written whether or not the file phase ran, and before the database phase
		// starts.
		AppSettings settings = AppSettings.getInstance();
		settings.editor.putInt("versionCode", AlbumApplication.instance.versionCode);
		settings.editor.commit();
		AppSettings dataSettings = AppSettings.getInstance();
		dataSettings.editor.putBoolean("dataMigrated", true);
		dataSettings.editor.commit();
		
		// apply db
		if (dbStepCount > 0) {
			Log.d("DataMigrate", "migrate db");
			DataMigrator.startTicker(owner, 10 + startPercent + stepCount, 100, dbSize);
			boolean migrateSucc = true;
			AlbumDatabaseHelper dbHelper = AlbumDatabaseHelper.getInstance();
			// Migrations run only below schema version 14. An exception skips migrateSegments, but
			// the flags below are still written.
			if (dbHelper.dbVersion < 14) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					Log.d("Migrate214", "migrate images");
					DbMigrations.migrateTags(db);
					
					Log.d("Migrate214", "migrate event");
					DbMigrations.migrateEvents(db);
					
					Log.d("Migrate214", "migrate location");
					DbMigrations.migrateLocations(db, 1);
					DbMigrations.migrateLocations(db, 2);
					
					Log.d("Migrate214", "migrate holiday");
					DbMigrations.migrateHolidays(db);
					
					Log.d("Migrate214", "migrate finished");
				} catch (Exception e) {
					e.printStackTrace();
					migrateSucc = false;
				}
				
				if (migrateSucc) {
					BuilderArgument.migrateSegments();
				}
			}
			owner.cancelTicker();
		}
		
		AppSettings versionSettings = AppSettings.getInstance();
		versionSettings.editor.putInt("dbVersion", 17);
		versionSettings.editor.commit();
		AppSettings dbSettings = AppSettings.getInstance();
		dbSettings.editor.putBoolean("dbMigrated", true);
		dbSettings.editor.commit();
		
		DataMigrator.reportProgress(owner, 100);
		
		// This is set after the final report because reportProgress ignores every call once
		// finished is true.
		owner.finished = true;
	}
}
