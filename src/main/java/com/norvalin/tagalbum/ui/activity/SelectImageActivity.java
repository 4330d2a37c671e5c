/*
 * Runs a picker screen whose mode comes from the integer "type" extra: 1 event folders, 2 person
 * folders, 3 stories, 4 all images with search, 5 a passed image list, 6 a passed list with add
 * and delete tiles. Selection is kept on the shared MainService data: a MediaItem counts as chosen
 * when its hidden flag is set, and folders carry a selected flag. onCreate snapshots these flags
 * so back navigation can put them back. Checkbox and folder callbacks update selectedCount and the
 * confirm title. Confirm ends in finishWithResult, which returns the chosen ids as "imageList",
 * plus per-folder counts for folder modes.
 */
package com.norvalin.tagalbum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folders.FolderListViewModel;
import app.popup.SearchHistoryView;
import app.popup.SearchPanel;
import app.async.SelectionViewTask;
import app.util.AppUtils;

import album.fragment.BaseGalleryFragment;
import album.fragment.FolderFragment;
import album.fragment.MainFragment;
import album.fragment.StoryFragment;

import album.model.EventFolder;
import album.model.Folder;
import album.model.FolderType;
import album.model.Label;
import album.model.MediaItem;
import album.model.PersonFolder;

import calendar.lunar.SearchListener;
import calendar.lunar.SearchManager;
import calendar.lunar.SearchResult2;
import calendar.lunar.SearchType;

import gallery.FolderActionListener;
import gallery.GalleryFolderAdapter;
import gallery.IconSpinnerAdapter;
import gallery.StoryAdapter;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SelectImageActivity extends BaseAppCompatActivity implements View.OnClickListener,
        FolderActionListener,
        GalleryFolderAdapter.FolderClickListener, CompoundButton.OnCheckedChangeListener, StoryAdapter.StoryActionListener, SearchHistoryView.SearchHistoryClickListener,
        album.fragment.BaseGalleryFragment.Callback {

    /**
     * Fallback for a missing "type" extra; onCreate's switch has no case 0, so the activity
     * finishes at once.
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * Set in onCreateOptionsMenu; updateConfirmTitle dereferences it, so no title update may run
     * before the menu exists.
     */
    public Menu optionsMenu = null;
    /**
     * Mode chosen from the intent; almost every callback branches on it.
     */
    public int type;
    /**
     * Denominator for the select-all box; recountSelected only sets it for types 1, 2, 3 and 5, so
     * in types 4 and 6 it stays 0 and the box is never synced.
     */
    public int totalCount;
    /**
     * Type 5 and 6 working list; in type 6 it holds the chosen images, is seeded in onCreate and
     * rebuilt when the add launcher returns.
     */
    public List<MediaItem> selectedItems;
    /**
     * False while a single event or person folder's images replace the folder list; back and
     * confirm then act on that folder only.
     */
    public boolean atTopLevel = true;
    /**
     * Set when type 6 selection mode was entered through a tile, or cleared by filterEventPerson;
     * back clears the selection instead of leaving while it is true.
     */
    public boolean allSelected;

    /**
     * Running count shown in the confirm title; adjusted by one per check callback and rebuilt
     * from scratch by recountSelected.
     */
    public int selectedCount;
    /**
     * Folder whose images are shown while atTopLevel is false; set by onItemClick(View,
     * FolderItem).
     */
    public FolderListViewModel.FolderItem openedFolder;
    /**
     * Snapshot, taken in onCreate, of the event folders already selected, used by back to restore
     * folder flags.
     */
    public final ArrayList<Integer> selectedEventFolderIds = new ArrayList<>();
    public final ArrayList<Integer> selectedPersonFolderIds = new ArrayList<>();
    /**
     * Snapshot of every image id whose hidden flag was set when the screen opened;
     * restoreSelection rebuilds all hidden flags from it.
     */
    public final ArrayList<Integer> initialSelectedImageIds = new ArrayList<>();
    public MainFragment mainFragment;
    public BaseGalleryFragment currentFragment;
    public TextView titleView;

    /**
     * Hidden image ids recorded when a folder is opened or a search result is shown, so back can
     * undo changes made in that view.
     */
    public final ArrayList<Integer> folderImageIds = new ArrayList<>();

    /**
     * Registered only for type 5 and 6; type 6 launches it from the add tile.
     */
    public ActivityResultLauncher<Intent> addImageLauncher;
    public SearchHistoryView searchHistoryView;

    public CheckBox selectAllBox;

    public EditText searchEdit;
    /**
     * True while the type 4 search box is open; back first dismisses the suggestion panel, then
     * leaves this mode.
     */
    public boolean searching = false;
    /**
     * True while mainFragment shows search results instead of the full list; confirm and back both
     * return to the full list first.
     */
    public boolean showingSearchResult;
    /**
     * Ids passed in "imageList" for types 5 and 6; stays null for other types.
     */
    public List<Integer> imageIds;
    public SearchManager searchManager = new SearchManager();
    public SearchType searchType = SearchType.ALL;
    public final SearchCallback searchCallback = new SearchCallback();
    public final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Searches on every edit; clearing the text only dismisses the suggestion panel and starts
        // no search.
        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (str.length() == 0) {
                suggestView.dismiss();
            } else {
                searchManager.search(searchType, str);
            }
        }
    };
    public SearchPanel suggestView;
    public final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The search key is consumed even when the box is empty, so an empty submit does
            // nothing rather than falling through to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String str = searchEdit.getText().toString();
                if (str.length() > 0) {
                    searchManager.search(searchType, str);
                }
                return true;
            }
            return false;
        }
    };

    public AdapterView.OnItemSelectedListener categoryListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions follow R.array.sb_categories, the array this spinner's adapter is built
            // from; a position past 6 keeps the previous search type but still updates the panel.
            switch (position) {
                case 0:
                    searchType = SearchType.ALL;
                    break;
                case 1:
                    searchType = SearchType.TAG;
                    break;
                case 2:
                    searchType = SearchType.EVENT;
                    break;
                case 3:
                    searchType = SearchType.LOCATION;
                    break;
                case 4:
                    searchType = SearchType.TIME;
                    break;
                case 5:
                    searchType = SearchType.PERSON;
                    break;
                case 6:
                    searchType = SearchType.STORY;
            }
            suggestView.setSearchType(searchType);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeated in onResume so the scene is set again after returning from another screen.
        AlbumApplication.switchScene(AlbumDatabase.LayoutMode.IMAGE_LIST);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", DEFAULT_TYPE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View view;
            // Type 4 uses the main action bar with a search box and category spinner; every other
            // type gets the select bar with a select-all checkbox.
            if (type == 4) {
                actionBar.setCustomView(R.layout.main_actionbar);
                view = actionBar.getCustomView();
                view.findViewById(R.id.back).setVisibility(View.VISIBLE);
                view.findViewById(R.id.title).setVisibility(View.VISIBLE);
                view.findViewById(R.id.spinner_category).setVisibility(View.GONE);
                searchEdit = view.findViewById(R.id.search_text);
                searchEdit.addTextChangedListener(searchTextWatcher);
                searchEdit.setOnEditorActionListener(editorActionListener);
                searchManager.listener = searchCallback;
                // The same callback object serves both the search manager and the suggestion
                // panel, so both submit paths end in onSearchSubmit.
                suggestView = new SearchPanel(this, view, 0, 0);
                suggestView.listener = searchCallback;
                view.findViewById(R.id.sb_delete).setOnClickListener(this);

                Spinner spinner = view.findViewById(R.id.spinner_sb_category);
                spinner.setOnItemSelectedListener(categoryListener);
                ArrayAdapter<String> adapter = new IconSpinnerAdapter(this,
                        R.layout.spinner_title
                        , getResources().getStringArray(R.array.sb_categories), AppUtils.getResourceIds(this, R.array.sb_category_icons));

                adapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(adapter);
                // Measuring with 0, 0 (unspecified mode) yields the row's natural width, which
                // becomes the drop-down width so entries are not clipped.
                View itemView = LayoutInflater.from(this).inflate(R.layout.spinner_item, null);
                itemView.measure(0, 0);
                spinner.setDropDownWidth(itemView.getMeasuredWidth());
            } else {
                actionBar.setCustomView(R.layout.action_bar_select_image);
                view = actionBar.getCustomView();
                selectAllBox = view.findViewById(R.id.select_all);
                // Type 6 hides the box with INVISIBLE, keeping its space in the layout, and never
                // wires the listeners, so it can't fire select-all.
                if (type != 6) {
                    selectAllBox.setOnClickListener(this);
                    selectAllBox.setOnCheckedChangeListener(this);
                } else {
                    selectAllBox.setVisibility(View.INVISIBLE);
                }
            }

            view.findViewById(R.id.back).setOnClickListener(this);
            titleView = view.findViewById(R.id.title);
            titleView.setTextAppearance(this, R.style.ActionBarTitleTextAppearance);
            String title = intent.getStringExtra("title");
            titleView.setText(title);
        }

        // The content view is set before the switch, so even the default case that finishes has a
        // layout.
        setContentView(R.layout.activity_select_image);

        FragmentManager fm = getSupportFragmentManager();
        switch (type) {
            case 1:
                FolderFragment eventFolder = new FolderFragment(true);
                eventFolder.adapterListener = this;
                eventFolder.setType(FolderType.FOLDER_EVENT);
                currentFragment = eventFolder;
                break;
            case 2:
                FolderFragment personFolder = new FolderFragment(true);
                personFolder.adapterListener = this;
                personFolder.setType(FolderType.FOLDER_PERSON);
                currentFragment = personFolder;
                break;
            case 3:
                StoryFragment storyFragment = new StoryFragment(true);
                storyFragment.listener = this;
                final StoryAdapter adapter = storyFragment.adapter;
                if (adapter != null) {
                    adapter.listener = this;
                }

                currentFragment = storyFragment;
                break;
            case 4: {
                mainFragment = new MainFragment(true, true, this, null);
                mainFragment.keepSelection = false;
                currentFragment = mainFragment;
                break;
            }
            case 5:
            case 6: {
                imageIds = intent.getIntegerArrayListExtra("imageList");
                MainFragment fragment = new MainFragment(false, type == 5, this, null);
                mainFragment = fragment;
                fragment.keepSelection = false;
                if (type == 6) {
                    // Add and delete buttons are shown as square tiles whose id is their drawable
                    ArrayList<MediaItem> extraItems = new ArrayList<>(2);
                    AppUtils.getScreenSize(this);
                    // Tile edge is the first screen-size entry divided by the column count, e.g.
                    // 1080 / 4 = 270, and is stored in orientation and duration for the tile to
                    // use.
                    int size = AppUtils.screenSize[0] / AlbumApplication.currentColumn;
                    MediaItem addItem = new MediaItem();
                    addItem.mediaId = R.drawable.event_add;
                    // faceState tells the two tiles apart: 0 for add, 1 for delete.
                    addItem.faceState = 0;
                    addItem.orientation = size;
                    addItem.duration = size;
                    extraItems.add(addItem);
                    MediaItem deleteItem = new MediaItem();
                    deleteItem.mediaId = R.drawable.event_delete;
                    deleteItem.faceState = 1;
                    deleteItem.orientation = size;
                    deleteItem.duration = size;
                    extraItems.add(deleteItem);
                    fragment.setItems(extraItems);
                }
                mainFragment.bindService(imageIds);
                currentFragment = mainFragment;
                selectedItems = new ArrayList<>(imageIds.size());
                // Registered inside onCreate, as the activity result API requires registration
                // before the activity starts.
                addImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            // The child screen works on the same MainService images, so after it
                            // confirms, the chosen set is every image whose hidden flag is now
                            // set.
                            if (result.getResultCode() == RESULT_OK) {
                                selectedItems.clear();
                                for (MediaItem item : AppUtils.getMainService().getImages()) {
                                    if (item.hidden) {
                                        selectedItems.add(item);
                                    }
                                }
                                selectedCount = selectedItems.size();
                                updateConfirmTitle(selectedCount);
                            }
                        });
                break;
            }
            default:
                finish();
                return;
        }

        // commitNow attaches the fragment synchronously, so it is in place before the selection
        // snapshot below.
        fm.beginTransaction().replace(R.id.container, currentFragment)
                .commitNow();

        // Snapshots the folder and image selection as it stood on entry; restoreSelection and back
        // rely on these lists.
        MainService mainService = AppUtils.getMainService();
        if (type == 1) {
            for (EventFolder folder : mainService.albums) {
                if (folder.selected) {
                    selectedEventFolderIds.add(folder.folderId);
                }
            }
        } else if (type == 2) {
            for (PersonFolder folder: mainService.persons) {
                if (folder.selected) {
                    selectedPersonFolderIds.add(folder.folderId);
                }
            }
        }

        // For type 6 the initially chosen images also become the working list, so selectedItems
        // matches the hidden flags on entry.
        for (MediaItem item : mainService.getImages()) {
            if (item.hidden) {
                initialSelectedImageIds.add(item.mediaId);
                if (type == 6) {
                    selectedItems.add(item);
                }
            }
        }
    }

    /**
     * Puts every image's hidden flag back to its entry state, e.g. snapshot [4, 9] leaves only
     * items 4 and 9 hidden; contains on an ArrayList makes this a linear scan per image.
     */
    public final void restoreSelection() {
        MainService mainService = AppUtils.getMainService();
        for (MediaItem item : mainService.getImages()) {
            item.hidden = initialSelectedImageIds.contains(item.mediaId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_confirm) {
            // Outside type 4, confirm inside a folder commits that folder's choice first; at top
            // level it falls through to finishWithResult.
            if (type != 4) {
                if (!atTopLevel) {
                    List<MediaItem> items = mainFragment.adapter.selectedItems;
                    // A folder counts as selected exactly when at least one of its images is
                    // checked in the folder view.
                    openedFolder.flag = !AppUtils.isListEmpty(items);
                    FolderType type = openedFolder.type;
                    if (type == FolderType.FOLDER_EVENT) {
                        EventFolder data = (EventFolder) openedFolder.data;
                        data.selected = openedFolder.flag;
                    } else if (type == FolderType.FOLDER_PERSON) {
                        PersonFolder data = (PersonFolder) openedFolder.data;
                        data.selected = openedFolder.flag;
                    }
                    // The finish step runs about 10 ms later on the main-thread Handler rather
                    // than inside the menu callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (items.isEmpty()) {
                                finishWithResult();
                            } else {
                                filterEventPerson(items);
                            }
                        }
                    }, 10);
                    return true;
                }
            } else {
                // In type 4, confirm while results are shown only returns to the full list with
                // edit mode on; a second confirm finishes.
                if (showingSearchResult) {
                    showingSearchResult = false;
                    titleView.setText(getIntent().getStringExtra("title"));
                    titleView.setTextAppearance(this, R.style.ActionBarTitleTextAppearance);
                    mainFragment.setEditMode2(true);
                    return true;
                }

            }

            finishWithResult();
            return true;
        }
        if (item.getItemId() == R.id.search) {
            setSearchMode(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Types 3 and 5, and any other type outside 1, 2, 4 and 6, just undo all changes and
        // leave.
        if (type != 1 && type != 2 && type != 4 && type != 6) {
            restoreSelection();
            super.onBackPressed();
            return;
        }

        if (type == 4) {
            if (searching) {
                // Back in search mode first closes an open suggestion panel, then the search box
                // itself.
                if (suggestView.showing) {
                    suggestView.dismiss();
                    return;
                }

                setSearchMode(false);
                return;
            } else if (showingSearchResult) {
                showingSearchResult = false;
                MainService mainService = AppUtils.getMainService();
                // Leaving search results resets every image to the hidden state captured when the
                // results were shown.
                for (MediaItem item : mainService.getImages()) {
                    item.hidden = folderImageIds.contains(item.mediaId);
                }

                titleView.setText(getIntent().getStringExtra("title"));
                titleView.setTextAppearance(this,R.style.ActionBarTitleTextAppearance);
                mainFragment.setEditMode2(true);
                return;
            }
        }

        // With the type 4 or 6 selection active, back only clears it and keeps the screen open.
        if (type == 4 || type == 6) {
            if (allSelected) {
                mainFragment.clearSelection();
                allSelected = false;
                return;
            }
        }

        if (type == 1 || type == 2) {
            if (!atTopLevel) {
                FolderType type = openedFolder.type;
                List<MediaItem> items = null;
                if (type == FolderType.FOLDER_EVENT) {
                    EventFolder data = (EventFolder) openedFolder.data;
                    items = data.items;
                } else if (type == FolderType.FOLDER_PERSON) {
                    PersonFolder data = (PersonFolder) openedFolder.data;
                    items = data.items;
                } else {
                    return;
                }
                // Restores the opened folder's images to the hidden state captured when it was
                // opened, discarding checks made inside it.
                for (MediaItem item: items) {
                    if (item != null) {
                        boolean hidden = folderImageIds.contains(item.mediaId);
                        if (item.hidden != hidden) {
                            item.hidden = hidden;
                        }
                    }
                }
                // Puts the folder list back; commit is asynchronous, unlike the commitNow in
                // onCreate.
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction()
                        .replace(R.id.container, currentFragment)
                        .commit();
                atTopLevel = true;
                updateConfirmTitle(selectedCount);
                return;
            } else {
                // Leaving from the folder list restores each folder's selected flag from the entry
                // snapshot before image flags are reset.
                MainService mainService = AppUtils.getMainService();
                if (type == 1) {
                    for (EventFolder folder : mainService.albums) {
                        folder.selected = selectedEventFolderIds.contains(folder.folderId);
                    }
                } else if (type == 2) {
                    for (PersonFolder folder : mainService.persons) {
                        folder.selected = selectedPersonFolderIds.contains(folder.folderId);
                    }
                }
            }
        }

        restoreSelection();
        super.onBackPressed();
    }

    /**
     * Reached from confirm only when checkedItems is non-empty, so the opened folder is already
     * marked selected and its items are examined. Checked items become hidden and the folder's
     * unchecked items lose the flag. If fewer checked items were already hidden than the folder
     * had hidden, e.g. 3 versus 5, the fragment selection is cleared before finishing.
     */
    private void filterEventPerson(List<MediaItem> checkedItems) {
        int originalCount = 0;
        int newCount = 0;
        FolderType type = openedFolder.type;
        List<MediaItem> items = null;
        if (type == FolderType.FOLDER_EVENT) {
            EventFolder data = (EventFolder) openedFolder.data;
            if (data.selected) {
                items = data.items;
            }
        } else if (type == FolderType.FOLDER_PERSON) {
            PersonFolder data = (PersonFolder) openedFolder.data;
            if (data.selected) {
                items = data.items;
            }
        }

        // items stays null for an unselected folder or a type other than event or person, which
        // skips all flag changes.
        if (items != null) {
            for (MediaItem item: items) {
                if (item != null) {
                    if (item.hidden) {
                        originalCount++;
                    }
                }
            }

            for (MediaItem checkedItem: checkedItems) {
                if (checkedItem != null) {
                    if (checkedItem.hidden) {
                        newCount++;
                    } else {
                        checkedItem.hidden = true;
                    }
                }
            }

            for (MediaItem item: items) {
                if (item != null) {
                    if (!checkedItems.contains(item)) {
                        if (item.hidden) {
                            item.hidden = false;
                        }
                    }
                }
            }
        }

        if (newCount < originalCount) {
            mainFragment.clearSelection();
            allSelected = false;
        }

        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.sb_delete) {
            // The clear button first empties the text, which the watcher answers by dismissing the
            // panel; a second tap on an empty box closes search.
            if (searchEdit.getText().toString().length() == 0) {
                // cancel search
                setSearchMode(false);
            } else {
                searchEdit.setText("");
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.select_all) {
            // Ignores changes not made by touch, such as setChecked from updateConfirmTitle, so
            // syncing the box can't re-run select-all.
            if (!buttonView.isPressed()) {
                return;
            }
            if (currentFragment instanceof FolderFragment) {
                if (atTopLevel) {
                    FolderFragment fragment = (FolderFragment) currentFragment;
                    if (fragment.selectable) {
                        GalleryFolderAdapter adapter = fragment.adapter;
                        if (adapter.selectionMode) {
                            for (int i = 0; i < adapter.folderData.items.size(); i++) {
                                FolderListViewModel.FolderItem item = adapter.folderData.items.get(i);
                                item.flag = isChecked;
                                // The selected flag is set by field name on the folder data's
                                // superclass; any failure is swallowed and that folder keeps its
                                // old flag.
                                try {
                                    Field selected = item.data.getClass().getSuperclass().getDeclaredField("selected");
                                    selected.setBoolean(item.data, isChecked);
                                } catch (Exception ignored) {
                                }

                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Select-all at the folder list marks or clears every image in every folder of
                    // the current kind, not only the visible ones.
                    MainService mainService = AppUtils.getMainService();
                    if (type == 1) {
                        for (EventFolder folder : mainService.albums) {
                            for (MediaItem item: folder.items) {
                                if (item != null) {
                                    item.hidden = isChecked;
                                }
                            }
                        }
                    } else if (type == 2) {
                        for (PersonFolder folder: mainService.persons) {
                            for (MediaItem item: folder.items) {
                                if (item != null) {
                                    item.hidden = isChecked;
                                }
                            }
                        }
                    }

                } else {
                    // Inside an opened folder select-all acts only on that folder's images and
                    // returns before recountSelected, whose folder totals would not match.
                    mainFragment.setAllSelected(isChecked);
                    updateConfirmTitle(mainFragment.getSelectedCount());
                    return;
                }
            } else if (currentFragment instanceof StoryFragment) {
                StoryFragment fragment = (StoryFragment) currentFragment;
                if (fragment.selectable) {
                    StoryAdapter adapter = fragment.adapter;
                    if (adapter.showCheckBoxes) {
                        for (int i = 0; i < adapter.dataSource.getItemCount(); i++) {
                            MediaItem item = adapter.dataSource.getItem(i);
                            if (item != null) {
                                item.hidden = isChecked;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (currentFragment instanceof MainFragment) {

            }

            // Rebuilds selectedCount and totalCount from the data, which also syncs the select-all
            // box.
            recountSelected();
        }
    }

    public final void updateConfirmTitle(int selectedCount) {
        // In type 4 item 0 is the search entry, so confirm sits at index 1; other types remove
        // search and confirm is index 0.
        MenuItem item = optionsMenu.getItem(type == 4 ? 1 : 0);
        String fmt = getString(R.string.ab_menu_item_confirm);
        item.setTitle(String.format(fmt, selectedCount));
        // The box is checked only when every item is selected, e.g. 3 of 3; it isn't touched
        // inside a folder or when no total is known.
        if (atTopLevel && totalCount != 0) {
            selectAllBox.setChecked(selectedCount == totalCount);
        }
    }

    @Override
    public void onItemClick(View view, MediaItem item) {
    }

    /**
     * Checking a folder marks or clears all of its images, and selectedCount moves only for items
     * that actually flip: with 4 items of which 1 is already hidden, checking adds 3.
     */
    @Override
    public void onCheckChanged(View view, FolderListViewModel.FolderItem folder, boolean isChecked) {
        FolderType eventType = FolderType.FOLDER_EVENT;
        FolderType personType = FolderType.FOLDER_PERSON;
        FolderType type = folder.type;
        if (type == eventType) {
            EventFolder eventFolder = (EventFolder) folder.data;
            eventFolder.selected = isChecked;
        } else if (type == personType) {
            PersonFolder personFolder = (PersonFolder) folder.data;
            personFolder.selected = isChecked;
        }

        List<MediaItem> items = null;
        if (type == eventType) {
            items = ((EventFolder) folder.data).items;
        } else if (type == personType) {
            items = ((PersonFolder) folder.data).items;
        } else {
            return;
        }

        if (items != null) {
            for (MediaItem item: items) {
                if (item != null && item.hidden != isChecked) {
                    item.hidden = isChecked;
                    if (isChecked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                }
            }
        }

        updateConfirmTitle(selectedCount);
    }

    /**
     * Incremental update; it relies on each check event matching one real state change.
     */
    @Override
    public void onItemChecked(View checkBox, MediaItem item, boolean isChecked) {
        if (isChecked) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        updateConfirmTitle(selectedCount);
    }

    @Override
    public void onTagClick(String tag) {
        // setText already triggers the watcher's search for non-empty text; the explicit call runs
        // a search with the tag as well.
        searchEdit.setText(tag);
        searchManager.search(searchType, tag);
    }

    @Override
    public void onItemLongClick(View view, FolderListViewModel.FolderItem item) {
    }

    @Override
    public void onItemClick(View view, FolderListViewModel.FolderItem item) {
        List<MediaItem> items;
        FolderType type = item.type;

        if (type == FolderType.FOLDER_EVENT) {
            items = ((EventFolder) item.data).items;
        } else if (type == FolderType.FOLDER_PERSON) {
            items = ((PersonFolder) item.data).items;
        } else {
            return;
        }

        // Records which of the folder's images were hidden on opening, so back can restore them.
        folderImageIds.clear();
        for (MediaItem mediaItem: items) {
            if (mediaItem != null && mediaItem.hidden) {
                folderImageIds.add(mediaItem.mediaId);
            }
        }

        // Created lazily for folder modes, which start with a FolderFragment and have no image
        // fragment yet.
        if (mainFragment == null) {
            mainFragment = new MainFragment(false, true, this, null);
            mainFragment.keepSelection = false;
        }
        mainFragment.submitItems(items);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.container, mainFragment).commit();

        int selectedItemCount = 0;
        for (MediaItem mediaItem: items) {
            if (mediaItem != null && mediaItem.hidden) {
                selectedItemCount++;
            }
        }

        // The title shows the folder's own count here, while selectedCount keeps the overall count
        // for the folder list.
        updateConfirmTitle(selectedItemCount);
        openedFolder = item;
        atTopLevel = false;
    }

    /**
     * Counts from the shared data instead of trusting the running total. For types 1 and 2
     * totalCount sums the sizes of all folders' item lists, while only selected folders add to
     * selectedCount. Type 3 counts story labels whose image is hidden, and type 6 reports the size
     * of the passed id list.
     */
    public final void recountSelected() {
        MainService mainService;
        switch (type) {
            case 4:
                selectedCount = 0;
                mainService = AppUtils.getMainService();
                for (MediaItem item: mainService.getImages()) {
                    if (item.hidden) {
                        selectedCount++;
                    }
                }

                break;
            case 5:
                selectedCount = 0;
                totalCount = imageIds.size();
                mainService = AppUtils.getMainService();
                // Ids that MainService no longer resolves are skipped but still count toward
                // totalCount.
                for (Integer id: imageIds) {
                    MediaItem item = mainService.getImageById(id);
                    if (item != null && item.hidden) {
                        selectedCount++;
                    }
                }
                break;
            case 2:
                selectedCount = 0;
                totalCount = 0;
                for (PersonFolder folder : AppUtils.getMainService().persons) {
                    totalCount += folder.items.size();
                    if (folder.selected) {
                        for (MediaItem item: folder.items) {
                            if (item != null && item.hidden) {
                                selectedCount++;
                            }
                        }
                    }
                }
                break;
            case 1:
                selectedCount = 0;
                totalCount = 0;
                for (EventFolder folder : AppUtils.getMainService().albums) {
                    totalCount += folder.items.size();
                    if (folder.selected) {
                        for (MediaItem item: folder.items) {
                            if (item != null && item.hidden) {
                                selectedCount++;
                            }
                        }
                    }
                }
                break;
            case 3:
                selectedCount = 0;
                totalCount = 0;
                mainService = AppUtils.getMainService();
                for (Label label : mainService.stories) {
                    totalCount++;
                    MediaItem item = mainService.getImageById(label.index);
                    if (item != null) {
                        if (item.hidden) {
                            selectedCount++;
                        }
                    }
                }
                break;
            case 6:
                selectedCount = imageIds.size();
                break;
            // Unknown types leave the title untouched.
            default:
                return;
        }

        updateConfirmTitle(selectedCount);
    }

    @Override
    public void onFolderClick(View view, int id, MediaItem item) {
        // Only type 6 has the add and delete tiles that call this.
        if (type != 6) {
            return;
        }

        MainFragment fragment = mainFragment;
        // A tap toggles selection mode; entering it first unmarks every chosen image so the
        // fragment starts with nothing checked.
        if (fragment.selectionActive) {
            fragment.clearSelection();
            allSelected = false;
        } else {
            for (MediaItem selected : selectedItems) {
                selected.hidden = false;
            }
            fragment.enableSelection();
            allSelected = true;
        }
        AppUtils.vibrate();
    }

    @Override
    public void onFolderLongClick(View view, int position, MediaItem item) {
        if (type != 6) {
            return;
        }

        int id = view.getId();
        // Tile view ids equal their drawable resource ids, so comparing against the drawables
        // identifies the delete and add tiles.
        if (id == R.drawable.event_delete) {
            MainFragment fragment = this.mainFragment;
            if (fragment.selectionActive) {
                List<MediaItem> checkedItems = fragment.adapter.selectedItems;
                MainViewModel viewModel = fragment.viewModel;
                // Each checked image is unmarked, dropped from the chosen list with selectedCount
                // reduced once per actual removal, and removed from the view model.
                for (MediaItem selected: checkedItems) {
                    selected.hidden = false;
                    if (selectedItems.remove(selected)) {
                        selectedCount--;
                    }
                    viewModel.removeImage(selected, false);
                }
                RecyclerView.Adapter<?> adapter = mainFragment.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                updateConfirmTitle(selectedCount);
            } else {
                for (MediaItem selected : selectedItems) {
                    selected.hidden = false;
                }
                mainFragment.enableSelection();
            }
        } else if (id == R.drawable.event_add) {
            MainFragment fragment = this.mainFragment;
            if (fragment.selectionActive) {
                fragment.clearSelection();
                // Leaving selection mode re-marks the chosen images, so the child picker's entry
                // snapshot treats them as already selected.
                for (MediaItem selected : selectedItems) {
                    selected.hidden = true;
                }
            }
            // Starts a type 4 picker over all images; the launcher callback registered in onCreate
            // rebuilds selectedItems from its result.
            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("title", getString(R.string.select_image_title_other));
            addImageLauncher.launch(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, MediaItem item) {

    }

    @Override
    public void onResume() {
        super.onResume();
        AlbumApplication.switchScene(AlbumDatabase.LayoutMode.IMAGE_LIST);
    }

    @Override
    public void onFolderCheckChanged(View view, int id, MediaItem item, boolean isChecked) {
        // Type 6 counts through the tile handlers and selectedItems, so fragment check events are
        // ignored.
        if (type == 6) {
            return;
        }

        int count;
        // Types other than 4 ask the fragment for its count instead of keeping a running total.
        if (type != 4) {
            count = mainFragment.getSelectedCount();
        } else {
            if (isChecked) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            count = selectedCount;
        }
        updateConfirmTitle(count);
    }

    @Override
    public void onFolderChanged(int position, MediaItem item) {
        // Opens the tapped image on its own in the image viewer.
        Intent intent = new Intent(this, ImageViewActivity.class);
        intent.setAction("com.norvalin.tagalbum.action.SINGLE_IMAGE");
        intent.putExtra("imageId", item.mediaId);
        startActivity(intent);
    }

    /**
     * Builds the result as "type" plus "imageList"; the HashSet drops repeats while the list keeps
     * first-seen order.
     */
    public final void finishWithResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("type", type);
        HashSet<Integer> uniqueIds = new HashSet<>();
        ArrayList<Integer> integerArrayList = new ArrayList<>();
        MainService mainService = AppUtils.getMainService();
        switch (type) {
            case 1:
            case 2:
                List<? extends Folder> folders;
                HashMap<Integer, Integer> dict = new HashMap<>();
                if (type == 2) {
                    folders = mainService.persons;
                } else {
                    folders = mainService.albums;
                }

                // Example: folder 7 with hidden ids 1 and 2 and folder 8 with 2 and 3 give
                // imageList [1, 2, 3] and folder map {7: 2, 8: 2}; folders without hidden images
                // are left out of the map.
                for (Folder folder: folders) {
                    if (folder.selected) {
                        int counts = 0;
                        for (MediaItem item : folder.items) {
                            if (item != null && item.hidden) {
                                counts++;
                                if (!uniqueIds.contains(item.mediaId)) {
                                    uniqueIds.add(item.mediaId);
                                    integerArrayList.add(item.mediaId);
                                }
                            }
                        }

                        if (counts > 0) {
                            dict.put(folder.folderId, counts);
                        }
                    }
                }

                // The "folder" extra is added only when at least one selected folder had hidden
                // images.
                if (dict.size() > 0) {
                    resultIntent.putExtra("folder", dict);
                }
                break;
            case 3:
                for (Label label : mainService.stories) {
                    MediaItem item = mainService.getImageById(label.index);
                    if (item != null) {
                        if (item.hidden && !uniqueIds.contains(item.mediaId)) {
                            uniqueIds.add(item.mediaId);
                            integerArrayList.add(item.mediaId);
                        }
                    }
                }
                break;
            case 4:
                List<MediaItem> items = mainService.getImages();
                for (MediaItem item: items) {
                    if (item.hidden) {
                        if (!uniqueIds.contains(item.mediaId)) {
                            uniqueIds.add(item.mediaId);
                            integerArrayList.add(item.mediaId);
                        }
                    }
                }
                break;
            case 5:
                // Type 5 reads the fragment adapter's selected items and keeps those still hidden,
                // without removing repeats.
                items = mainFragment.adapter.selectedItems;
                for (MediaItem item : items) {
                    if (item.hidden) {
                        integerArrayList.add(item.mediaId);
                    }
                }
                break;
            case 6:
                // Type 6 returns the working list as is, in its current order.
                for (MediaItem item: selectedItems) {
                    integerArrayList.add(item.mediaId);
                }
            default:
                break;
        }

        resultIntent.putIntegerArrayListExtra("imageList", integerArrayList);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The search entry exists only in type 4, which is why updateConfirmTitle's confirm index
        // depends on the type.
        inflater.inflate(R.menu.select_image, menu);
        if (type != 4) {
            menu.removeItem(R.id.search);
        }
        optionsMenu = menu;
        // First point where the menu exists, so the initial count and title are set here.
        recountSelected();
        return true;
    }

    /**
     * Switches the type 4 action bar between the search box and the title with back button; the
     * category spinner is hidden in both states.
     */
    public final void setSearchMode(boolean state) {
        this.searching = state;
        ActionBar actionBar = getSupportActionBar();
        View actionView = actionBar.getCustomView();
        if (state) {
            actionView.findViewById(R.id.spinner_category).setVisibility(View.GONE);
            actionView.findViewById(R.id.search_box).setVisibility(View.VISIBLE);
            actionView.findViewById(R.id.title).setVisibility(View.GONE);
            actionView.findViewById(R.id.back).setVisibility(View.GONE);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, 0);
            if (optionsMenu != null) {
                // Item 0 is the search entry in type 4, hidden while the box is open.
                optionsMenu.getItem(0).setVisible(false);
            }
        } else {
            actionView.findViewById(R.id.search_box).setVisibility(View.GONE);
            actionView.findViewById(R.id.spinner_category).setVisibility(View.GONE);
            actionView.findViewById(R.id.title).setVisibility(View.VISIBLE);
            actionView.findViewById(R.id.back).setVisibility(View.VISIBLE);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(actionView.getWindowToken(), 0);

            if (optionsMenu != null) {
                optionsMenu.getItem(0).setVisible(true);
            }

            // cancel search
            searchManager.cancel();
        }

        // Posted so it runs after this call returns, passing the new state to SelectionViewTask.
        new Handler().post(new SelectionViewTask(this, state, 1));
    }

    /**
     * Receives search results from both the search manager and the suggestion panel, routing both
     * into the same display step.
     */
    public class SearchCallback implements SearchListener, SearchPanel.SearchPanelListener {
        public final SelectImageActivity activity = SelectImageActivity.this;

        @Override
        public void onSearchSubmit(SearchResult2 result) {
            SelectImageActivity instance = SelectImageActivity.this;
            ((InputMethodManager) instance.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(instance.searchEdit.getWindowToken(), 0);
            // Leaving search mode also cancels the search manager before the result is shown.
            instance.setSearchMode(false);
            // The title reads the type label, the search term and the number of hits through the
            // search_result_title format.
            String msg = String.format(instance.getString(R.string.search_result_title),
                    instance.suggestView.getTypeLabel(result.type),
                    result.term, result.items.size());
            instance.titleView.setText(msg);
            instance.titleView.setTextAppearance(instance, R.style.ActionBarTextAppearance);
            instance.optionsMenu.getItem(0).setVisible(false);
            // Snapshots the current hidden images so back from the results restores them.
            instance.folderImageIds.clear();
            for (MediaItem item: AppUtils.getMainService().getImages()) {
                if (item.hidden) {
                    instance.folderImageIds.add(item.mediaId);
                }
            }
            instance.showingSearchResult = true;
            // The results replace the fragment's list; showingSearchResult makes confirm and back
            // return to the full list.
            instance.mainFragment.submitItems(result.items);
        }

        @Override
        public void onResult(final SearchResult2 result) {
            // Results may arrive off the main thread
            runOnUiThread(() -> onSearchSubmit(result));
        }
    }
}
