/*
 * Lists untagged images newer than the last tagging time and lets the user add a selection to an
 * album or ignore them all. Once the fragment's view exists, the activity registers with
 * MainService and starts loading, or shows a progress dialog until the service calls onRefresh.
 * claimLoad lets only one of these paths start LoadNewImagesThread. That thread queries the
 * database and calls back through LoadCallback, which feeds the fragment's view model and
 * refreshes the title on the UI thread. AddToAlbumTask then moves the selected images into an
 * album in the background and updates the same model and UI.
 */
package com.norvalin.tagalbum.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;

import app.util.AppUtils;
import app.dialog.AddToAlbumDialog;
import app.database.AlbumDatabaseHelper;
import album.fragment.MainFragment;
import app.folders.ListChangeViewModel.DataChange;
import album.model.EventFolder;
import album.model.FolderType;
import album.model.Label;
import album.model.MediaItem;
import gallery.FolderActionListener;
import callback.LoadCallback;

import java.lang.ref.WeakReference;
import java.util.List;

// Activity for showing all the new images that have not been tagged
public class NewImageActivity extends BaseAppCompatActivity implements FolderActionListener,
	View.OnClickListener, LoadCallback {
	public final static int INITIAL_PROGRESS = 0;
	public ActionBar actionBar = null;
	/**
	 * When true, onDestroy ends the whole process once cleanup is done.
	 */
	public boolean restartOnDestroy = false;
	/**
	 * Provides the selection state, the adapter and the view model used throughout this activity;
	 * item clicks come back through the FolderActionListener methods below.
	 */
	public final MainFragment selector = new MainFragment(false, false, this, null);
	public TextView titleView;
	public TextView newImageTip;
	public ProgressDialog progressDialog;
	/**
	 * Set once by claimLoad; until then, service callbacks for added or removed images leave the
	 * model untouched.
	 */
	public boolean dataLoaded;
	public LoadNewImagesThread loadThread;
	public AddToAlbumTask addToAlbumTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base class did not finish its setup, nothing here runs, and finish and
		// onDestroy skip their work as well.
		if (!initialized) return;
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		AlbumApplication.switchScene(AlbumDatabase.LayoutMode.IMAGE_LIST);
		// When launched from history, start the startup activity instead.
		Intent intent = getIntent();
		// Only on a fresh launch from the recent-apps history: it opens the startup screen instead
		// and calls super.finish() so the slide-out animation in finish is skipped.
		if (savedInstanceState == null && intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			Intent startupIntent = new Intent(NewImageActivity.this, StartupActivity.class);
			startActivity(startupIntent);
			super.finish();
			return;
		}
		// Exit the process on destroy when not running in the main process.
		restartOnDestroy = !AlbumApplication.instance.mainProcess;
		setContentView(R.layout.activity_new_image);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.common_action_bar);
		final View actionBarView = actionBar.getCustomView();
		titleView = (TextView) actionBarView.findViewById(R.id.title);
		titleView.setText(R.string.ab_title_new_image);
		actionBarView.findViewById(R.id.back).setOnClickListener(this);
		
		// Init view elements
		boolean showTips = AppSettings.getInstance().preferences.getBoolean("showNewImageTips", true);
		if (!showTips) {
			findViewById(R.id.layout_tips).setVisibility(View.GONE);
		} else {
			findViewById(R.id.close).setOnClickListener(this);
		}
		newImageTip = (TextView) findViewById(R.id.new_image_tip);
		findViewById(R.id.add_to_album).setOnClickListener(this);
		findViewById(R.id.ignore).setOnClickListener(this);
		findViewById(R.id.select_all).setOnClickListener(this);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancel pending notifications
	    notificationManager.cancel(1);
	    notificationManager.cancel(2);
	    
	    AlbumApplication app = AlbumApplication.instance;
	    app.mainServiceHolder.bind(app,
	    		new androidx.camera.camera2.internal.compat.workaround.b_2(this, 4), true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!initialized) return;
		
		getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
		// Stops service callbacks from reaching this activity once it is destroyed.
		AppUtils.getMainService().removeListener(serviceListener);
		// Flags the worker and waits for it; its loop checks isCancelled before each row, so it
		// stops after the current row and runs onLoadFinished before join returns.
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.cancelled = true;
			try {
				loadThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (restartOnDestroy) {
			// Ends the process only after the load thread has stopped.
			System.exit(0);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the reverse of the slide used on entry, but only when onCreate fully ran.
		if (initialized) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
	
	/**
	 * Runs when the fragment's view exists, so selector.viewModel can receive images. If the
	 * service has already loaded, loading starts at once; otherwise an indeterminate,
	 * non-cancelable dialog shows until startLoading or onLoadFinished dismisses it.
	 */
	public final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
		@Override  public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
			super.onFragmentViewCreated(fm, f, v, savedInstanceState);
			MainService service = AppUtils.getMainService();
			service.addListener(serviceListener);
			if (service.loaded) {
				// claimLoad makes sure this path and onRefresh together start at most one load.
				if (claimLoad()) startLoading(NewImageActivity.this);
			} else {
				progressDialog = ProgressDialog.show(NewImageActivity.this, null, null, true, false);
			}
		}
	};
	
	public final MainService.ScanListener serviceListener = new MainService.ScanListener() {
		@Override
		public void onScanFinished() {
		}

		@Override
		public void onStateChanged() {
		}

		@Override
		public void onRefresh() {
			// Note that this method is executed in MainService's thread
			if (claimLoad()) {
				startLoading(NewImageActivity.this);
			}
		}

		@Override
		public void onImageAdded(final MediaItem image) {
			// Note that this method is executed in MainService's thread
			if (!dataLoaded) return;
			final MainViewModel model = selector.viewModel;
			if (model == null) return;
			// The model is changed on the calling thread, and only the title update is posted to
			// the UI thread.
			model.addLocalImage(image);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}});
		}

		@Override
		public void onImageChanged(MediaItem image) {
		}

		@Override
		public void onImageFavorited(MediaItem image) {
		}
		
		@Override
		public void onImageRemoved(final MediaItem image) {
			// Note that this method is executed in the thread that removes the image
			if (!dataLoaded) return;
			final MainViewModel model = selector.viewModel;
			if (model == null) return;
			model.removeImage(image, false);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateTitle();
				}});
		}

		@Override
		public void onEvent(FolderType folderType, Object payload, DataChange.ChangeType
 changeType) {
		}

		@Override
		public void onStoryAdded(MediaItem owner) {
		}

		@Override
		public void onStoryRemoved(MediaItem owner, Label label) {
		}

		@Override
		public void onStoryChanged(MediaItem owner, Label label) {
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.new_image, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home goes through onBackPressed, so an active selection is cleared before the screen
			// closes.
			onBackPressed();
			return true;
		case R.id.menu_settings:
			Intent intent = new Intent(this, SettingsActivity.class);
	        startActivity(intent);
	        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	        return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AlbumApplication.switchScene(AlbumDatabase.LayoutMode.IMAGE_LIST);
	}
	
	@Override
	public void onFolderClick(View v, int index, MediaItem folder) {
		// A plain click toggles selection mode for the whole list, not for the clicked item, and
		// shows or hides the select-all box to match.
		if (selector.selectionActive) {
			selector.clearSelection();
			findViewById(R.id.select_all).setVisibility(View.GONE);
		} else {
			selector.enableSelection();
			findViewById(R.id.select_all).setVisibility(View.VISIBLE);
		}
		AppUtils.vibrate();
	}

	@Override
	public void onFolderCheckChanged(View v, int index, MediaItem folder, boolean isSelected) {
		refreshSelectionUi();
	}

	@Override
	public void onFolderLongClick(View v, int index, MediaItem folder) {
		// Opens the viewer on the clicked image; the current list is passed through the
		// application's pendingItems field, and "position" indexes into that list.
		Intent intent = new Intent(this, ImageViewActivity.class);
		List<MediaItem> imageList = selector.viewModel.imagesLiveData.getValue();
		AlbumApplication.instance.pendingItems = imageList;
		intent.putExtra("position", index);
		startActivity(intent);
	}

	@Override
	public void onFolderChanged(int index, MediaItem folder) {
	}
	
	/**
	 * Must run on the UI thread, which is why background callers post it. It appends the count to
	 * the title, for example 12 images gives "(12)" after the title text. When the count is 0, the
	 * empty-state tip replaces the bottom bar.
	 */
	public final void updateTitle() {
		int count = selector.viewModel.getSourceCount();
		String title = getString(R.string.ab_title_new_image);
		if (count > 0) {
			newImageTip.setVisibility(View.GONE);
			findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
			title += "(" + count + ")";
		} else {
			newImageTip.setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		}
		titleView.setText(title);
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves selection mode and restores the plain button label, which
		// refreshSelectionUi otherwise replaces with a counted one; only a second back closes the
		// screen.
		if (selector.selectionActive) {
			selector.clearSelection();
			findViewById(R.id.select_all).setVisibility(View.GONE);
			TextView addButton = (TextView) findViewById(R.id.add_to_album);
			addButton.setText(R.string.add_to_album);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the tip and stores the choice synchronously, so onCreate hides it on later
		// launches.
		case R.id.close: {
			findViewById(R.id.layout_tips).setVisibility(View.GONE);
			AppSettings settings = AppSettings.getInstance();
			settings.editor.putBoolean("showNewImageTips", false);
			settings.editor.commit();
			return;
		}
		case R.id.back:
			onBackPressed();
			return;
		case R.id.add_to_album:
			// The first tap only turns on selection mode. With a non-empty selection it asks for
			// an album, then runs AddToAlbumTask behind a dialog. The dialog can be cancelled but
			// not by touching outside it. Cancelling asks the task to stop without interrupting
			// it, so the loop ends before its next image.
			if (selector.selectionActive) {
				if (selector.getSelectedCount() == 0) {
					return;
				}
				AddToAlbumDialog dialog = new AddToAlbumDialog(this, true);
				dialog.listener = (folder, isNew) -> {
					List<MediaItem> selection = selector.adapter.selectedItems;
					progressDialog = ProgressDialog.show(this, null, null, true, true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setOnCancelListener(d -> addToAlbumTask.cancel(false));
					addToAlbumTask = new AddToAlbumTask(NewImageActivity.this,
							progressDialog, selector.viewModel, folder);
					addToAlbumTask.execute(selection);
				};
				dialog.showDialog(null);
				return;
			} else {
				selector.enableSelection();
				findViewById(R.id.select_all).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ignore:
			// Saving the current time as the last tag time makes later loads skip every image
			// present now, because the query keeps only datetimes after this value.
			AppSettings.getInstance().setLastTagTime(AppUtils.currentTimeSeconds());
			finish();
			return;
		case R.id.select_all:
			// Selects all items unless all are already selected, in which case it clears them.
			selector.setAllSelected(!selector.isAllSelected());
			break;
		default:
			return;
		}
		// Cases that break fall through to here to update the button count and the select-all box;
		// cases that return skip it.
		refreshSelectionUi();
	}
	
	public final void refreshSelectionUi() {
		// The add button shows the selected count through the add_to_album2 format string.
		String text = String.format(getString(R.string.add_to_album2), selector.getSelectedCount());
		TextView addButton = (TextView) findViewById(R.id.add_to_album);
		addButton.setText(text);

		CheckBox checkAll = (CheckBox) findViewById(R.id.select_all);
		checkAll.setChecked(selector.isAllSelected());
	}

	//-----------------------------------------------------------
	// Thread for loading new images
	//-----------------------------------------------------------
	public static class LoadNewImagesThread extends Thread {
		/**
		 * A weak reference, so the running thread does not keep a finished activity alive.
		 */
		public final WeakReference<LoadCallback> listenerRef;
		public final long sinceTime;
		/**
		 * Written on the UI thread in onDestroy and read by the worker through isCancelled, hence
		 * volatile.
		 */
		public volatile boolean cancelled;
		
		public LoadNewImagesThread(long sinceTime, LoadCallback listener) {
			this.sinceTime = sinceTime;
			this.listenerRef = new WeakReference<LoadCallback>(listener);
		}
		
		@Override
		public void run() {
			AlbumDatabaseHelper dbHelper = AlbumDatabaseHelper.getInstance();
			long startTime = sinceTime;
			// Taken once and held strongly for the rest of the run. If the listener is already
			// gone, the thread ends without calling onLoadFinished.
			LoadCallback listener = listenerRef.get();
			if (listener == null) return;
			// Keeps images taken strictly after sinceTime that have no row in the tag, event,
			// person or story tables, oldest first. An image survives only if every joined id is
			// null, so each image appears at most once.
			String sql = "select a.id from t_image_info as a " +
					"left join t_image_tag as b on a.id == b.img_id " +
					"left join t_image_event as c on a.id=c.img_id " +
					"left join t_image_person as d on a.id=d.img_id " +
					"left join t_story as e on a.id=e.img_id " +
					"where a.datetime > ? and b.id is null and c.id is null and d.id is null and e.id is null " +
					"order by a.datetime";
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
						new String[] {Long.toString(startTime)});
			// An empty result skips the loop but still closes the cursor and reports completion.
			if (cursor.getCount() != 0) {
				try {
					while (!listener.isCancelled() && cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex("id"));
						if (id > 0) {
							listener.onImageLoaded(id);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			cursor.close();
			listener.onLoadFinished();
		}
	}
	
	/**
	 * Synchronized test-and-set, called from the UI thread and from MainService's thread. Only the
	 * first caller gets true, and later calls return false for the life of the activity.
	 */
	private synchronized boolean claimLoad() {
		if (dataLoaded) return false;
		dataLoaded = true;
		return true;
	}
	
	public static void startLoading(NewImageActivity activity) {
		// Closes the dialog shown while waiting for the service; the field is cleared later by
		// onLoadFinished.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		
		String action = activity.getIntent().getAction();
		boolean dailyNotification = action != null &&
				action.equals("com.norvalin.tagalbum.action.DAILY_NOTIFICATION");
		// Settings are initialized with this activity before the stored last tag time is read.
		AppSettings.instance = AppSettings.getInstance();
		AppSettings.instance.init(activity);
		// Ignore images before the last time we finished tagging.
		long sinceTime = AppSettings.instance.preferences.getLong("lastTagTime", 0L);
		// When opened from the daily notification, the later of the two times wins. For example,
		// lastTagTime 1000 and notification time 1500 give 1500, while a notification time of 800
		// keeps 1000.
		if (dailyNotification) {
			long notifTime = activity.getIntent().getLongExtra("dailyNotifyTime", 0);
			if (notifTime > sinceTime) {
				sinceTime = notifTime;
			}
		}
		
		// Assigned before start, because isCancelled reports true while loadThread is null.
		activity.loadThread = new LoadNewImagesThread(sinceTime, activity);
		activity.loadThread.start();
	}
	
	@Override
	public void onImageLoaded(int imageId) {
		// Runs on the load thread. Ids missing from the service's map are skipped, and the model
		// is updated here while the title update is posted to the UI thread.
		MediaItem image = AppUtils.getMainService().imagesById.get(imageId);
		if (image == null) return;
		selector.viewModel.addLocalImage(image);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateTitle();
			}});
	}
	
	@Override
	public void onLoadFinished() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialog progressDialog = NewImageActivity.this.progressDialog;
				if (progressDialog != null) {
					progressDialog.dismiss();
					NewImageActivity.this.progressDialog = null;
				}
			}});
	}
	
	@Override
	public boolean isCancelled() {
		// True when no thread exists, it has ended or it was flagged, so the loop stops as soon as
		// the activity is destroyed.
		return loadThread == null || !loadThread.isAlive() || loadThread.cancelled;
	}
	
	//---------------------------------------------------------------
	// Thread for adding new images to already existing album
	//---------------------------------------------------------------
	@SuppressWarnings("unchecked")
	public static class AddToAlbumTask extends AsyncTask<List<MediaItem>, Integer, Boolean> {
		/**
		 * Weak references let the activity, dialog and model be collected while the task runs;
		 * each use below checks for null.
		 */
		public final WeakReference<NewImageActivity> activityRef;
		public final WeakReference<ProgressDialog> dialogRef;
		public final WeakReference<MainViewModel> modelRef;
		public final EventFolder album;
		
		public AddToAlbumTask(NewImageActivity activity, ProgressDialog dialog,
				MainViewModel model, EventFolder album) {
			activityRef = new WeakReference<NewImageActivity>(activity);
			dialogRef = new WeakReference<ProgressDialog>(dialog);
			modelRef = new WeakReference<MainViewModel>(model);
			this.album = album;
		}

		@Override
		public void onPreExecute() {
		}
		
		@Override
		public Boolean doInBackground(List<MediaItem>... imageLists) {
			MainService service = AppUtils.getMainService();
			AlbumDatabaseHelper dbHelper = AlbumDatabaseHelper.getInstance();
			MainViewModel model = modelRef.get();
			dbHelper.beginTransaction();
			List<MediaItem> images = imageLists[0];
			for (int i = 0; !isCancelled() && i < images.size(); i++) {
				MediaItem image = images.get(i);
				service.addImageToAlbum(album, image);		
				if (model != null) model.removeImage(image, false);
				publishProgress(i + 1);
			}
			dbHelper.endTransaction();
			return true;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			// Besides the dialog, it updates the title and button count, which shrink as images
			// leave the model.
			ProgressDialog progressDialog = dialogRef.get();
			if (progressDialog != null) {
				progressDialog.setProgress(values[0]);
			}
			NewImageActivity activity = activityRef.get();
			if (activity != null) {
				activity.updateTitle();
				activity.refreshSelectionUi();
			}
		}
		
		@Override
		public void onPostExecute(Boolean result) {
			ProgressDialog progressDialog = dialogRef.get();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			NewImageActivity activity = activityRef.get();
			if (activity != null) {
				activity.selector.setAllSelected(false);
				activity.refreshSelectionUi();
				activity.updateTitle();
			}
		}
		
		@Override
		public void onCancelled(Boolean result) {
		}
	}
}
