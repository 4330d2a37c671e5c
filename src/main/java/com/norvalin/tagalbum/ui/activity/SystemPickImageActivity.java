/*
 * Serves as an image picker for other apps: the launching intent's EXTRA_ALLOW_MULTIPLE chooses
 * single or multiple pick, and the chosen images go back as content URIs through setResult before
 * the activity finishes. In single pick a long press returns one image at once. In multi pick,
 * check changes fill selectedImages, the confirm menu item shows the count, and confirm builds a
 * ClipData result. An action-bar search box sends queries to SearchManager using the category
 * chosen in the spinner; results come back through SearchResultListener and fill
 * imageListFragment. While results are shown, searchResultShown makes the confirm item first leave
 * the result view instead of returning.
 */
package com.norvalin.tagalbum.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.camera.camera2.internal.compat.workaround.b_2;
import androidx.camera.core.p0_2;

import gallery.FolderActionListener;
import gallery.IconSpinnerAdapter;

import app.callback.DeferredAction;
import search.SearchItem;

import app.async.TagAlbumFileFilter;

import app.folders.ListChangeViewModel;

import album.fragment.BaseGalleryFragment;
import album.fragment.MainFragment;

import album.model.FolderType;
import album.model.Label;
import album.model.MediaItem;

import calendar.lunar.SearchListener;
import calendar.lunar.SearchManager;
import calendar.lunar.SearchResult2;
import calendar.lunar.SearchType;

import app.util.AppUtils;
import app.util.ImageUtils;
import app.util.ThumbnailFileUtils;

import app.popup.SearchHistoryView;
import app.popup.SearchPanel;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets another app pick one or more images from the album.
 */
public class SystemPickImageActivity extends BaseAppCompatActivity implements
        View.OnClickListener, FolderActionListener, SearchHistoryView.SearchHistoryClickListener {
    public SearchHistoryView tagLoader;
    public SearchPanel searchPanel;
    public MainFragment imageListFragment;
    public BaseGalleryFragment galleryFragment;

    /**
     * Its listener is set to searchListener in onCreate; every query passes the current
     * searchCategory.
     */
    public SearchManager searchEngine = new SearchManager();
    /**
     * Starts at ALL and is changed only by categorySelectedListener; searches from the box, the
     * keyboard key and history tags all use it.
     */
    public SearchType searchCategory = SearchType.ALL;
    public SearchResultListener searchListener = new SearchResultListener();
    /**
     * Created only when the caller allows multiple images, so it stays null in single-pick mode.
     */
    public List<MediaItem> selectedImages;
    /**
     * Set in onCreateOptionsMenu; setSearchMode checks it for null because search mode can be
     * toggled before the menu exists.
     */
    public Menu optionsMenu = null;
    /**
     * Decides how a pick is made: a long press returns immediately when true, the confirm item
     * returns the checked set when false.
     */
    public boolean singlePick = true;

    /**
     * One instance serves as listener for both the search engine (results) and the search panel
     * (submissions); onCreate assigns it to both.
     */
    public class SearchResultListener implements SearchListener, SearchPanel.SearchPanelListener {
        public final SystemPickImageActivity activity = SystemPickImageActivity.this;


        /**
         * Runs when a result is chosen in the panel: it hides the keyboard, leaves search mode,
         * titles the bar with type label, term and item count, and shows the result items in the
         * list.
         */
        @Override
        public void onSearchSubmit(SearchResult2 result) {
            // Switch to image list mode
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            setSearchMode(false);

            String titleFormat = getString(R.string.search_result_title);
            String message = String.format(titleFormat, searchPanel.getTypeLabel(result.type),
                    result.term, result.items.size());

            titleView.setText(message);
            titleView.setTextAppearance(SystemPickImageActivity.this, R.style.ActionBarTextAppearance);
            // This must follow setSearchMode(false), which has just made item 0 visible again;
            // while results are shown it stays hidden.
            optionsMenu.getItem(0).setVisible(false);
            // Makes the next confirm tap restore selection mode instead of returning images; see
            // onOptionsItemSelected.
            searchResultShown = true;
            imageListFragment.submitItems(result.items);
        }

        /**
         * Does not handle the result on the calling thread; it posts it to the UI thread, wrapped
         * in a SearchItem inside a DeferredAction.
         */
        @Override
        public void onResult(SearchResult2 result) {
            runOnUiThread(new DeferredAction(this, new SearchItem(result), 8));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.sb_delete) {
            // The clear button works in two steps: a non-empty box is emptied first, and only a
            // tap on an already empty box leaves search mode.
            if (searchText.getText().toString().length() == 0) {
                setSearchMode(false);
            } else {
                searchText.setText("");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings settings = AppSettings.getInstance();
        // Without the accepted agreement an alert is shown and the activity finishes before any
        // view, menu or service setup.
        if (!settings.isAgreed()) {
            AppUtils.showAlertDialog(this, R.string.warm_hint, R.string.agreement_not_agreed, false);
            finish();
            return;
        }

        AlbumApplication.switchScene(AlbumDatabase.LayoutMode.IMAGE_LIST);

        if (getIntent() != null) {
            // Single pick is the default: with no intent, or with the extra missing or false,
            // singlePick stays true and selectedImages stays null.
            singlePick = !getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            if (!singlePick) {
                selectedImages = new ArrayList<>();
            }
        }

        // setup action bar
        ActionBar actionBar = getSupportActionBar();
        // The search widgets, searchText and titleView are only set up when an action bar exists.
        if ((actionBar != null)) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.main_actionbar);
            View customView = actionBar.getCustomView();

            customView.findViewById(R.id.back).setVisibility(View.VISIBLE);
            customView.findViewById(R.id.title).setVisibility(View.VISIBLE);
            View spinnerCategory = customView.findViewById(R.id.spinner_category);
            // This picker has no folder category spinner; setSearchMode keeps it hidden in both
            // modes.
            spinnerCategory.setVisibility(View.GONE);

            searchText = customView.findViewById(R.id.search_text);
            searchText.addTextChangedListener(searchTextWatcher);
            searchText.setOnEditorActionListener(searchEditorListener);
            searchEngine.listener = searchListener;

            this.searchPanel = new SearchPanel(this, customView, 0, 0);
            searchPanel.listener = searchListener;

            customView.findViewById(R.id.sb_delete).setOnClickListener(this);

            Spinner s = customView.findViewById(R.id.spinner_sb_category);
            s.setOnItemSelectedListener(categorySelectedListener);
            // Spinner positions map to SearchType values in categorySelectedListener's switch, so
            // the order of sb_categories must match it.
            int textArrayResId = R.array.sb_categories;
            ArrayAdapter<String> adapter = new IconSpinnerAdapter(this, R.layout.spinner_title,
                    this.getResources().getStringArray(textArrayResId),
                    AppUtils.getResourceIds(this, R.array.sb_category_icons));
            adapter.setDropDownViewResource(R.layout.spinner_item);
            s.setAdapter(adapter);

            // Get the view to calculate dropdown width
            View itemView = LayoutInflater.from(this).inflate(R.layout.spinner_item, null);
            itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = itemView.getMeasuredWidth();
            s.setDropDownWidth(width);

            customView.findViewById(R.id.back).setOnClickListener(this);
            titleView = customView.findViewById(R.id.title);
            titleView.setTextAppearance(this, R.style.ActionBarTitleTextAppearance);
            titleView.setText(R.string.select_image_title);
        }

        setContentView(R.layout.activity_select_image);

        AlbumApplication app = AlbumApplication.instance;
        // Starts the app services when getMainService reports none, then binds through
        // mainServiceHolder with a callback object.
        if (app.getMainService(null, false) == null) {
            app.startServices();
        }

        b_2 serviceReadyCallback = new b_2(this, 5);
        MainService mainService = app.mainServiceHolder.bind(app, serviceReadyCallback, true);
    }

    /**
     * True while search results fill the list; set in onSearchSubmit and cleared by the confirm
     * item.
     */
    public boolean searchResultShown;

    public TextView titleView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirm has two roles: while results are shown it restores the selection title and edit
        // mode and stays open; otherwise it returns every checked image.
        if (item.getItemId() == R.id.menu_confirm) {
            if (searchResultShown) {
                searchResultShown = false;
                titleView.setText(R.string.select_image_title);
                titleView.setTextAppearance(this, R.style.ActionBarTitleTextAppearance);
                imageListFragment.setEditMode2(true);
            } else {
                Intent resultIntent = new Intent();
                // The first image creates the ClipData and later ones are added to it; three
                // checked images give one ClipData with three URI items. With nothing checked no
                // ClipData is set, and the result carries only the type and flag.
                for (MediaItem item1 : selectedImages) {
                    if (resultIntent.getClipData() == null) {
                        resultIntent.setClipData(ClipData.newRawUri("TagAlbum Multiple Content", toUri(item1)));
                    } else {
                        resultIntent.getClipData().addItem(new ClipData.Item(toUri(item1)));
                    }
                }
                resultIntent.setType("image/*");
                // Grants the caller read access to the content URIs returned in the ClipData.
                resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }

            return true;
        } else if (item.getItemId() == R.id.search) {
            setSearchMode(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTagClick(String term) {
        // setText also triggers afterTextChanged, which runs a search for the same term with the
        // same category.
        searchText.setText(term);
        searchEngine.search(searchCategory, term);
    }

    @Override
    public void onFolderChanged(int position, MediaItem item) {
        // Opens the viewer on this one image by media id, using the SINGLE_IMAGE action.
        Intent intent = new Intent(SystemPickImageActivity.this, ImageViewActivity.class);
        intent.setAction("com.norvalin.tagalbum.action.SINGLE_IMAGE");
        intent.putExtra("imageId", item.mediaId);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_image, menu);
        optionsMenu = menu;
        // Single pick gets no confirm item. In multi pick, index 1 is treated as confirm and its
        // title starts with a count of 0; index 0 is the item hidden during search.
        if (singlePick) {
            menu.removeItem(R.id.menu_confirm);
        } else {
            menu.getItem(1).setTitle(getString(R.string.ab_menu_item_confirm, 0));
        }
        return true;
    }

    public final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString();
            // Every edit runs a live search; emptying the box dismisses the panel instead of
            // searching on an empty term.
            if (keyword.length() == 0) {
                searchPanel.dismiss();
            } else {
                searchEngine.search(searchCategory, keyword);
            }
        }
    };

    public final TextView.OnEditorActionListener searchEditorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard search key reruns the query only for a non-empty box but consumes the
            // action either way; other actions return false so default handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = searchText.getText().toString();
                if (keyword.length() > 0) {
                    searchEngine.search(searchCategory, keyword);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Switches the action bar between the search box and the title and back row, and shows or
     * hides the keyboard and menu item 0 to match. Both branches end by posting a runnable built
     * from this activity and the flag.
     */
    public final void setSearchMode(boolean activate) {
        View customView = getSupportActionBar().getCustomView();
        if (activate) {
            customView.findViewById(R.id.spinner_category).setVisibility(View.GONE);
            customView.findViewById(R.id.search_box).setVisibility(View.VISIBLE);
            customView.findViewById(R.id.title).setVisibility(View.GONE);
            customView.findViewById(R.id.back).setVisibility(View.GONE);

            // The box is made focusable before requestFocus so that the focus request and
            // showSoftInput can take effect.
            searchText.setFocusable(true);
            searchText.setFocusableInTouchMode(true);
            searchText.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchText, 0);

            if (optionsMenu != null) {
                optionsMenu.getItem(0).setVisible(false);
            }
        } else {
            customView.findViewById(R.id.search_box).setVisibility(View.GONE);
            customView.findViewById(R.id.spinner_category).setVisibility(View.GONE);
            customView.findViewById(R.id.title).setVisibility(View.VISIBLE);
            customView.findViewById(R.id.back).setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(customView.getWindowToken(), 0);

            if (optionsMenu != null) {
                optionsMenu.getItem(0).setVisible(true);
            }
            // Leaving search stops any running query and drops its results, so late results from
            // the old query are not kept.
            searchEngine.cancel();
                searchEngine.clearResults();
        }

        new Handler().post(new p0_2(this, activate, 4));
    }

    @Override
    public void onFolderClick(View view, int position, MediaItem item) {
    }

    @Override
    public void onFolderLongClick(View view, int position, MediaItem item) {
        // In single pick a long press is the selection: the image's URI goes back as data with an
        // image type and read permission, and the activity finishes. In multi pick it does
        // nothing.
        if (singlePick) {
            Intent resultIntent = new Intent();
            resultIntent.setDataAndType(toUri(item), "image/*");
            resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    public void onFolderCheckChanged(View view, int position, MediaItem item, boolean isChecked) {
        // Updates only in multi pick and once the menu exists; checking two images and then
        // unchecking one leaves a size of 1, which the confirm title shows.
        if (!singlePick && optionsMenu != null) {
            if (isChecked) {
                selectedImages.add(item);
            } else {
                selectedImages.remove(item);
            }
            optionsMenu.getItem(1).setTitle(getString(R.string.ab_menu_item_confirm, selectedImages.size()));
        }
    }

    /**
     * Turns an item's file path into the URI handed back to the caller, via ImageUtils and this
     * context.
     */
    public final Uri toUri(MediaItem item) {
        return ImageUtils.getImageContentUri(this, item.path);
    }

    // Loads the images found in the recent image folder
    public static class RecentImageLoadTask extends AsyncTask<Void, List<MediaItem>, Void> {
        /**
         * Held weakly so the fragment can be collected while the task runs; a progress update
         * after that is dropped.
         */
        public final WeakReference<MainFragment> fragmentRef;

        /**
         * Scans the temp directory for files passing TagAlbumFileFilter, takes a millisecond
         * timestamp from each name, and looks up the known image with the same MD5 in MainService.
         * Each match becomes a new item whose date fields come from the name; files with
         * unparsable names or no match are skipped.
         */
        @Override
        public Void doInBackground(Void... voids) {
            MainService service = AppUtils.getMainService();
            File dir = new File(AlbumDatabase.AlbumPaths.tempDirectory);
            try {
                File[] files = dir.listFiles(TagAlbumFileFilter.instance);
                if (files != null) {
                    List<MediaItem> items = new ArrayList<>();
                    for (File file : files) {
                        long timestamp = 0;
                        try{
                            String name = file.getName();
                            // The timestamp is the text between index 9 and the last dot: a
                            // 9-character prefix followed by 1234567.jpg yields 1234567. A name
                            // with no dot, or a dot before index 9, throws here and the file is
                            // skipped.
                            name = name.substring(9, name.lastIndexOf('.'));
                            timestamp = Long.parseLong(name);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                        final String path = file.getAbsolutePath();
                        String md5 = ThumbnailFileUtils.getFileMd5(path);
                        MediaItem sample = service.imagesByMd5.get(md5);

                        if (sample != null) {
                            // The favorite and date changes go to this new MediaItem built from
                            // sample, not to sample itself.
                            MediaItem item = new MediaItem(sample);
                            item.favorite = false;
                            // The name holds milliseconds, while size and dateTaken both get
                            // seconds: 1234567 becomes 1234.
                            item.size = item.dateTaken = timestamp / 1000;
                            item.loadState = AppUtils.getDateKey(timestamp);
                            items.add(item);
                        }
                    }

                    // After sorting with DateTakenComparator(true), only the first item is marked
                    // favorite, and the whole list is published in one update.
                    if (items.size() > 0) {
                        Collections.sort(items, new MediaItem.DateTakenComparator(true));
                        MediaItem item = items.get(0);
                        item.favorite = true;
                        publishProgress(items);
                    }
                }
            } catch (Exception e) {
                // A failure while listing or hashing ends the whole scan, and nothing that was
                // collected is published.
                e.printStackTrace();
            }

            return null;
        }

        public RecentImageLoadTask(MainFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgressUpdate(List<MediaItem>[] items) {
            // Runs on the UI thread; the single published list replaces the fragment's items if
            // the fragment still exists.
            if (items.length == 0) {
                return;
            }
            MainFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.setItems(items[0]);
            }
        }
    }

    /**
     * Every event is ignored except onRefresh, which dismisses progressDialog and clears the
     * field.
     */
    public final MainService.ScanListener serviceCallback = new MainService.ScanListener() {
        @Override
        public void onImageAdded(MediaItem item) {

        }

        @Override
        public void onImageRemoved(MediaItem item) {

        }

        @Override
        public void onImageChanged(MediaItem item) {

        }

        @Override
        public void onStoryAdded(MediaItem item) {

        }

        @Override
        public void onStoryRemoved(MediaItem item, Label f) {

        }

        @Override
        public void onStoryChanged(MediaItem item, Label f) {

        }

        @Override
        public void onImageFavorited(MediaItem item) {

        }

        @Override
        public void onScanFinished() {

        }

        @Override
        public void onStateChanged() {

        }

        @Override
        public void onEvent(FolderType type, Object data, ListChangeViewModel.DataChange.ChangeType changeType) {

        }

        @Override
        public void onRefresh() {
            progressDialog.dismiss();
            progressDialog = null;
        }
    };

    /**
     * Lives in the action bar's custom view; assigned in onCreate only when an action bar exists.
     */
    public EditText searchText;
    public ProgressDialog progressDialog;

    public AdapterView.OnItemSelectedListener categorySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 6 map to ALL, TAG, EVENT, LOCATION, TIME, PERSON and STORY. Any other
            // position keeps the previous category, which is still passed to the panel.
            switch (position) {
            case 0:
                searchCategory = SearchType.ALL;
                break;
            case 1:
                searchCategory = SearchType.TAG;
                break;
            case 2:
                searchCategory = SearchType.EVENT;
                break;
            case 3:
                searchCategory = SearchType.LOCATION;
                break;
            case 4:
                searchCategory = SearchType.TIME;
                break;
            case 5:
                searchCategory = SearchType.PERSON;
                break;
            case 6:
                searchCategory = SearchType.STORY;
                break;
            default:
                break;
            }

            searchPanel.setSearchType(searchCategory);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    };
}
