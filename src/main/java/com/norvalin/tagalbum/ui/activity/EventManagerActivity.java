/*
 * Lets the user choose an event (an album folder) in an action-bar combo box and add images to it
 * or remove images from it. The grid fragment first shows two command tiles. Long-pressing the add
 * tile launches an image picker; long-pressing the delete tile either enters selection mode or,
 * when a selection is active, confirms and starts a background delete. populateEvents rebuilds the
 * combo box from the main service's albums and resolves selectedEvent from selectedEventId, and
 * selectEvent reloads the fragment's view model through LoadImagesTask. The add and delete tasks
 * read the activity's selectedEvent, write through the fragment's view model and the shared
 * database helper, and report progress to a ProgressDialog.
 */
package com.norvalin.tagalbum.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.camera.core.impl.j_2;

import app.async.DialogShowListener;
import app.async.HideKeyboardOnClickListener;
import app.async.NewEventClickListener;
import app.async.ThrowingDismissListener;
import app.callback.CallbackDispatcher;
import app.database.AlbumDatabaseHelper;
import app.util.AppUtils;
import app.util.CancelableHandler;

import album.fragment.MainFragment;
import album.model.EventFolder;
import album.model.MediaItem;
import gallery.FolderActionListener;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;
import com.norvalin.tagalbum.ui.widget.ComboBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventManagerActivity extends ScrollActivity implements View.OnClickListener, ComboBox.OnSelectChangeListener, FolderActionListener
{
    /**
     * Removes each given item from the selected event in the background. For each item it drops
     * the item from the folder's list, drops the folder id from the item's tags, and removes it
     * from the view model and the database. Activity and dialog are held only weakly, so the task
     * does not keep them alive.
     */
    public static class DeleteImagesTask extends AsyncTask<List<MediaItem>, Integer, Boolean>
    {
        public final WeakReference<EventManagerActivity> activityRef;
        public final WeakReference<ProgressDialog> dialogRef;
        public final MainViewModel viewModel;

        public DeleteImagesTask(EventManagerActivity activity, ProgressDialog dialog, MainViewModel viewModel)
        {
            this.activityRef = new WeakReference<>(activity);
            this.dialogRef = new WeakReference<>(dialog);
            this.viewModel = viewModel;
        }

        @Override
        public void onPreExecute()
        {
        }

        @Override
        public Boolean doInBackground(List<MediaItem>... param)
        {
            EventManagerActivity activity = this.activityRef.get();
            EventFolder folder = activity.selectedEvent;
            AlbumDatabaseHelper database = AlbumDatabaseHelper.getInstance();
            // All removals run between a single begin and end call on the shared helper instead of
            // one per item.
            database.beginTransaction();
            for (int i = 0; i < param[0].size(); i++) {
                MediaItem item = param[0].get(i);
                if (folder.items != null)
                    folder.items.remove(item);
                if (item.tagIds != null)
                    item.tagIds.remove((Integer) folder.folderId);
                viewModel.removeImage(item, false);
                database.removeImageFromEvent(folder, item);
                // Progress counts finished items: with five selected, the third pass reports 3,
                // and the dialog's max was set to the selection size.
                publishProgress(i + 1);
            }
            database.endTransaction();
            return true;
        }

        @Override
        public void onPostExecute(Boolean success)
        {
            ProgressDialog dialog = this.dialogRef.get();
            if (dialog != null)
                dialog.dismiss();
        }

        @Override
        public void onProgressUpdate(Integer... param)
        {
            ProgressDialog dialog = this.dialogRef.get();
            if (dialog != null)
                dialog.setProgress(param[0]);
        }

        @Override
        public void onCancelled(Boolean result)
        {
        }
    }

    /**
     * Adds images, given by id, to the selected event in the background. Ids for which the service
     * returns no image still advance the progress count, so the bar can reach its max. When done,
     * the task moves the event to the front of the list.
     */
    public static class AddImagesTask extends AsyncTask<int[], Integer, Boolean>
    {
        public final WeakReference<EventManagerActivity> activityRef;
        public final WeakReference<ProgressDialog> dialogRef;
        public final MainViewModel viewModel;

        public AddImagesTask(EventManagerActivity activity, ProgressDialog dialog, MainViewModel viewModel)
        {
            this.activityRef = new WeakReference<>(activity);
            this.dialogRef = new WeakReference<>(dialog);
            this.viewModel = viewModel;
        }

        @Override
        public void onPreExecute()
        {
        }

        @Override
        public Boolean doInBackground(final int[]... param)
        {
            EventManagerActivity activity = this.activityRef.get();
            EventFolder folder = activity.selectedEvent;
            MainService service = AppUtils.getMainService();
            AlbumDatabaseHelper database = AlbumDatabaseHelper.getInstance();
            database.beginTransaction();
            for (int i = 0; i < param[0].length; i++) {
                MediaItem item = service.getImageById(param[0][i]);
                if (item == null) {
                    publishProgress(i + 1);
                    continue;
                }
                // Because of &&, addTagId runs only when addSorted returned true, and the view
                // model and database are touched only when both calls succeed.
                if (folder.addSorted(item, true) && item.addTagId(folder.folderId)) {
                    viewModel.addLocalImage(item);
                    database.insertImageToEvent(folder, item, true);
                }
                publishProgress(i + 1);
            }
            database.endTransaction();
            return true;
        }

        @Override
        public void onPostExecute(Boolean success)
        {
            ProgressDialog dialog = this.dialogRef.get();
            if (dialog != null)
                dialog.dismiss();
            EventManagerActivity activity = this.activityRef.get();
            // Move the event that just got images to the top of the list
            if (activity != null && activity.events.get(0) != activity.selectedEvent) {
                // events is the service's albums list itself, so this reorder is also seen by
                // populateEvents, which rereads that list.
                activity.events.remove(activity.selectedEvent);
                activity.events.add(0, activity.selectedEvent);
                // Resetting the id lets populateEvents match the moved folder, which is now at
                // index 0, and select it in the combo box.
                activity.selectedEventId = activity.selectedEvent.folderId;
                activity.populateEvents();
            }
        }

        @Override
        public void onProgressUpdate(Integer... param)
        {
            ProgressDialog dialog = this.dialogRef.get();
            if (dialog != null)
                dialog.setProgress(param[0]);
        }

        @Override
        public void onCancelled(Boolean result)
        {
        }
    }

    /**
     * Clears the view model on the background thread, then publishes each non-null item so that
     * addLocalImage runs item by item on the UI thread in onProgressUpdate.
     */
    public static class LoadImagesTask extends AsyncTask<EventFolder, MediaItem, Boolean>
    {
        public final MainViewModel viewModel;

        public LoadImagesTask(MainService service, MainViewModel viewModel)
        {
            new WeakReference<>(service);
            this.viewModel = viewModel;
        }

        @Override
        public Boolean doInBackground(EventFolder... param)
        {
            viewModel.clearImages(false);
            for (MediaItem item : param[0].items) {
                if (item != null)
                    publishProgress(item);
            }
            return true;
        }

        @Override
        public void onProgressUpdate(MediaItem... param)
        {
            viewModel.addLocalImage(param[0]);
        }

        @Override
        public void onPostExecute(Boolean finalResult)
        {
        }

        @Override
        public void onCancelled(Boolean result)
        {
        }
    }

	public static final int defaultValue = 0;
	
    public final MainFragment selectionFragment = new MainFragment(false, false, this, this);
	
    public ActionBar actionBar = null;
    public View actionBarView = null;
    public List<EventFolder> events = null;
    public EventFolder selectedEvent = null;
    public ComboBox comboBox = null;
    public ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * -1 means no event was requested, so populateEvents keeps or falls back to the first event.
     */
    public int selectedEventId = -1;
    public LoadImagesTask loadTask = null;

    public EventManagerActivity()
    {
        // The base class scrolls through this fragment.
        this.scrollHelper = this.selectionFragment;
    }

    @Override
    public void finish()
    {
        super.finish();
        
        // The slide-out transition is applied only when the base class finished initializing,
        // matching the early return in onCreate.
        if (initialized)
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed()
    {
        // Back first ends a pending combo-box edit, then clears an active selection, and only
        // otherwise leaves the screen.
        if (this.comboBox.resetPending)
            this.comboBox.lockEditor();
        else if (this.selectionFragment.selectionActive)
            this.selectionFragment.clearSelection();
        else
            super.onBackPressed();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        // When the base class is not initialized, setup stops here and the combo box, fragment and
        // launcher remain unset.
        if (!initialized)
            return;
        
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        
        AlbumApplication.switchScene(AlbumDatabase.LayoutMode.EVENT_MANAGER);
        
        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.actionBar.setCustomView(R.layout.actionbar_event_manager);
        
        this.actionBarView = this.actionBar.getCustomView();
        this.comboBox = this.actionBarView.findViewById(R.id.combo_box);
        ((ComboBox) this.comboBox).setOnSelectChangeListener(this);
        this.actionBarView.findViewById(R.id.back).setOnClickListener(this);
        
        setContentView(R.layout.activity_main);
        
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, this.selectionFragment)
                .commitNow();

		// Builds the two command tiles, add then delete. mediaId holds a drawable id, faceState
		// holds the tile's index, and orientation and duration both hold the tile size.
		ArrayList<MediaItem> commands = new ArrayList<>(2);
		AppUtils.getScreenSize(this);
		// Tile size is the first screenSize entry divided by the column count, e.g. 1080 with 4
		// columns gives 270.
		int commandSize = AppUtils.screenSize[0] / AlbumApplication.currentColumn;

		MediaItem out = new MediaItem();
		// onFolderLongClick compares view ids against these same drawable ids.
		out.mediaId = R.drawable.event_add;
		out.faceState = 0;
		out.orientation = out.duration = commandSize;
		commands.add(out);
		out = new MediaItem();
		out.mediaId = R.drawable.event_delete;
		out.faceState = 1;
		out.orientation = out.duration = commandSize;
		commands.add(out);
		selectionFragment.setItems(commands);
        
        this.selectedEventId = this.getIntent().getIntExtra("eventId", -1);
        this.populateEvents();
        // selectedEvent stays null only when the service has no albums.
        if (this.selectedEvent != null)
            this.selectEvent(this.selectedEvent);
        
        this.initViews();

        // Registered during creation, because result launchers must exist before the activity
        // starts.
        this.imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new CallbackDispatcher(this, 6));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each event action is queued on the cancelable handler and posted 100 ms later instead of
		// running inline.
		switch (item.getItemId()) {
		case android.R.id.home:
			// Calling super skips this class's back handling, so a pending edit or selection does
			// not block leaving.
			super.onBackPressed();
			return true;
		case R.id.new_event:
            this.handler.handler.postDelayed(this.handler.enqueue(
                    new androidx.appcompat.widget.a_2(this, 3)), 100);
		    return true;
		case R.id.rename_event:
            this.handler.handler.postDelayed(this.handler.enqueue(new j_2(
                    this, 5)), 100);
		    return true;
		case R.id.del_event:
            this.handler.handler.postDelayed(this.handler.enqueue(
                    new androidx.core.widget.a_2(this, 5)), 100);
            return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The counter named folderId is really a position index. With album ids 7, 3, 9 and
	 * selectedEventId 3, selectedEvent becomes the album with id 3 and selectedIndex is 1. When
	 * nothing matches, the index stays 0, and selectedEvent keeps any earlier value or else takes
	 * the first album.
	 */
	public void populateEvents()
	{
	    this.events = AppUtils.getMainService().albums;
        List<String> strings = new ArrayList<>();
        int folderId = 0, selectedIndex = 0;
        for (EventFolder folder : this.events) {
            strings.add(folder.name);
            if (folder.folderId != this.selectedEventId) {
                folderId += 1;
                continue;
            }
            this.selectedEvent = folder;
            selectedIndex = folderId;
            folderId += 1;
        }
        if (this.selectedEvent == null && this.events.size() > 0)
            this.selectedEvent = this.events.get(0);
        this.comboBox.setStringList(strings);
        this.comboBox.setCurSel(selectedIndex);
	}
	
	/**
	 * Records the choice, then posts a runnable. The runnable waits, polling every 10 ms, until
	 * the fragment has a view model. It then clears the view for an empty folder or starts a
	 * LoadImagesTask for a folder with items.
	 */
	public void selectEvent(EventFolder selectedFolder)
	{
        this.selectedEvent = selectedFolder;
        this.selectedEventId = selectedFolder.folderId;
        this.handler.handler.postDelayed(this.handler.enqueue(new Runnable() {
            @Override
            public void run()
            {
                // Retry until the fragment has its view model
                if (selectionFragment.viewModel == null)
                    handler.handler.postDelayed(handler.enqueue(this), 10);
                else if (selectedFolder == null || selectedFolder.items == null || selectedFolder.items.size() <= 0)
                    selectionFragment.viewModel.clearImages(false);
                else {
                    loadTask = new LoadImagesTask(AppUtils.getMainService(), selectionFragment.viewModel);
                    loadTask.execute(selectedFolder);
                }
            }
        }), 0);
	}

	@Override
	public void onFolderChanged(int folderIndex, MediaItem folder)
	{
	}
	
	@Override
	public void onFolderClick(View v, int position, MediaItem item)
	{
	    // A tap toggles selection mode and vibrates in both cases.
	    if (this.selectionFragment.selectionActive)
	        this.selectionFragment.clearSelection();
	    else
	        this.selectionFragment.enableSelection();
        AppUtils.vibrate();
	}
	
    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
        case R.id.back:
            // Same effect as the home item: the back handling in this class is bypassed.
            super.onBackPressed();
            break;
        }
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Icons are enabled on the menu before the items are inflated into it.
        AppUtils.setMenuIconsVisible(menu, true);
        this.getMenuInflater().inflate(R.menu.event_menu, menu);
        return true;
    }

	@Override
	public void onFolderCheckChanged(View v, int position, MediaItem item,
			boolean checked)
	{
	}

    /**
     * Shows a name dialog and blocks the calling thread in a nested Looper.loop until an exception
     * ends the loop. The combo suggests existing event names. The one-element array is how the OK
     * listener hands a name back.
     */
    public final String askEventName(String title)
    {
        final String[] eventName = new String[]{null};
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_new_event, null);
        AutoCompleteTextView editText = dialogView.findViewById(R.id.new_event_name);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new HideKeyboardOnClickListener(editText))
                .create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, dialogView, editText));
        dialog.setOnDismissListener(ThrowingDismissListener.HANDLER_ZERO);
        List<String> nameList = new ArrayList<>();
        for (EventFolder folder : this.events)
            nameList.add(folder.name);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.popup_menu_item, android.R.id.text1, nameList);
        editText.setAdapter(adapter);
        // Outside touches cannot dismiss the dialog, so it ends only through its buttons or a back
        // press.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Buttons exist only after show(), and replacing the positive listener stops the dialog
        // from closing by itself on OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new NewEventClickListener(
                this, editText, eventName, dialog));
        // Block in a nested message loop until the dialog ends it by throwing
        try {
            Looper.loop();
        } catch (RuntimeException exception) {
        }
        // Null unless a listener stored a name before the loop ended.
        return eventName[0];
    }
    
	@Override
	public void onFolderLongClick(View v, int position, MediaItem folder)
	{
		// The view id equals the tile's drawable id, so the two cases map to the add and delete
		// tiles.
		switch (v.getId()) {
		case R.drawable.event_add: {
            if (this.selectedEvent == null)
                break;
            
            // Any selection is cleared before the picker opens.
            if (this.selectionFragment.selectionActive)
                this.selectionFragment.clearSelection();

            Intent intent = new Intent(this, MainActivityNewTask.class);
            intent.setAction("com.norvalin.tagalbum.action.SELECT_IMAGES");
            this.imagePickerLauncher.launch(intent);
            break;
        }
		case R.drawable.event_delete: {
            if (this.selectedEvent == null)
			    break;
			
            if (this.selectionFragment.selectionActive) {
                List<MediaItem> selectedItems = this.selectionFragment.adapter.selectedItems;
                int selectC = selectedItems.size();
                // The user must confirm before deletion; with three items selected, the message is
                // formatted with 3 and the progress max becomes 3.
                if (selectC > 0 && AppUtils.showBlockingDialog(this, String.format(
                        this.getString(R.string.confirm_delete_images), selectC))) {
                    ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(this.getString(
                            R.string.delete_image_msg));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(selectedItems.size());
                    // The dialog cannot be cancelled by the user; DeleteImagesTask dismisses it in
                    // onPostExecute.
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressDrawable(AppCompatResources.getDrawable(
                            this, R.drawable.dialog_progress));
                    // An empty number format hides the count text beside the bar.
                    progressDialog.setProgressNumberFormat("");
                    progressDialog.show();
                    DeleteImagesTask deleteTask = new DeleteImagesTask(this, progressDialog, this.selectionFragment.viewModel);
                    // The fragment adapter's own selection list is handed to the task and is read
                    // on the background thread.
                    deleteTask.execute(selectedItems);
                }
            }
            else
                this.selectionFragment.enableSelection();
            break;
        }
		}
	}

    @Override
    public void onResume()
    {
        super.onResume();
        // The scene is set again on every resume, not only in onCreate.
        AlbumApplication.switchScene(AlbumDatabase.LayoutMode.EVENT_MANAGER);
    }
}
