/*
 * Hosts the album's main screen: it swaps gallery fragments into R.id.container according to an
 * integer mode, and drives the action bar's category spinner, search box, title and back view.
 * onCreate picks the starting mode from the intent action: 6 selects images and returns them as a
 * result, 2 opens a country or city list, and SHOW_IMAGES shows a given image list in mode 10.
 * switchMode and showFragment share currentMode and scrollHelper, and backStack holds FolderState
 * snapshots that onBackPressed replays to restore earlier views. Typed queries go to
 * SearchManager, whose results reach searchPanel through onResult; submitting one pushes the
 * current view and shows the hits in mode 7. Delayed handler messages end the double-back exit
 * window, the pinch cool-down and each first-scan hint refresh.
 */
package com.norvalin.tagalbum.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.camera.core.p0_2;
import androidx.core.util.Pair;

import app.callback.CallbackDispatcher;
import app.callback.DeferredAction;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;

import app.database.AlbumDatabaseHelper;

import store.AgreementStatusStore;

import album.fragment.BaseGalleryFragment;
import album.fragment.EmptyFragment;
import album.fragment.FolderFragment;
import album.fragment.MainFragment;
import album.fragment.StoryFragment;
import album.fragment.TagFragment;
import album.fragment.TimelineFragment;

import gallery.FolderActionListener;
import gallery.IconSpinnerAdapter;

import app.ads.AdUtils;
import app.ads.LogUtils;
import search.SearchItem;


import app.async.CityNameCallback;
import app.async.MainTipRunnable;
import app.async.TitleLongClickListener;
import app.async.ViewClickHandler;
import app.async.ViewSelectionRunnable;

import app.footprint.NetworkManager;

import app.popup.SearchHistoryView;
import app.popup.SearchPanel;

import calendar.lunar.SearchListener;
import calendar.lunar.SearchManager;
import calendar.lunar.SearchResult2;
import calendar.lunar.SearchType;

import geocode.TranslateUtil;

import app.util.AppUtils;

import album.model.CityFolder;
import album.model.Folder;
import album.model.FolderType;
import album.model.MediaItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class MainActivity extends ScrollActivity implements FolderActionListener,
		SearchListener, SearchPanel.SearchPanelListener, NetworkManager.Callback,
		SearchHistoryView.SearchHistoryClickListener {
    /**
     * Single reused toast: each new message cancels the previous one before showing, so rapid
     * repeats don't queue up.
     */
    public Toast toast;
    public EditText searchText;
    /**
     * Created lazily by toggleSuggestions on first show and reused afterwards; null until then.
     */
    public SearchHistoryView suggestionPopup;
    /** main page fragment */
    public final MainFragment mainFragment = new MainFragment(true, false, this, this);
    /** timeline fragment */
    public TimelineFragment timelineFragment;
    /**
     * Created on first entry to mode 3 and kept, so its pending scroll position survives later
     * switches.
     */
    public TagFragment dateFragment;
    /** folder info fragment */
	public FolderFragment folderFragment;
	/**
	 * Created on first entry to mode 9 and kept; savedScrollPosition is set on it when a
	 * FolderState is passed in.
	 */
	public StoryFragment countryFragment;
	public ActionBar actionBar = null;
	public SearchPanel searchPanel;
	/**
	 * True while the action bar shows the search box instead of the category spinner;
	 * dispatchTouchEvent and onBackPressed read it.
	 */
	public boolean searchMode = false;
	public View customView = null;
	/**
	 * Saved by setSearchMode(true) so that leaving search restores the up button and title exactly
	 * as they were.
	 */
	public boolean wasHomeUpShown = false;
	public boolean titleWasVisible = false;
	public final SearchManager searchManager = new SearchManager();
	public SearchType searchType = SearchType.ALL;
	/**
	 * Set only in onCreateOptionsMenu when a menu is inflated; stays null when that method returns
	 * early, so every use is null-checked.
	 */
	public Menu optionsMenu = null;
	public Spinner categorySpinner = null;
	public boolean showCountry = false;
	public boolean showCity = false;
	/**
	 * Mode codes as switchMode handles them: 1 main grid, 2 location folders, 3 tags, 4 events, 5
	 * folders, 6 image selection, 7 search results, 8 persons, 9 stories, 10 a given image list.
	 */
	public int currentMode = 1;
	/**
	 * -1 until the network task answers, then 1 on success or 0 on failure; 0 removes the help
	 * item from the options menu.
	 */
	public int loginState = -1;
	public ScaleGestureDetector scaleDetector;
	/**
	 * True between the first back press and the end of the exit window; a second press while it is
	 * true leaves the activity.
	 */
	public boolean exitPending = false;
	/**
	 * True for about a second after a pinch step; while set, dispatchTouchEvent stops feeding the
	 * scale detector so one gesture moves a single step.
	 */
	public boolean scaling = false;
	public TextView titleView;
	public View backView;
	/**
	 * 1 means the image grid (mainFragment); 2, 3 and 4 are the timeline grouping modes that
	 * switchTimeType logs as day, month and year.
	 */
	public int timeType = 1;
	/**
	 * Each entry records a view to return to; onSearchSubmit pushes, onBackPressed pops, and
	 * picking a new category clears it.
	 */
	public final Stack<FolderFragment.FolderState> backStack = new Stack<>();
	/**
	 * In selection mode, true means a long press returns one image at once and no confirm menu is
	 * shown.
	 */
	public boolean singleSelect = false;
	public List<Integer> imageIds;
	/**
	 * Echoed back unchanged in every selection result, so the caller can match the result to its
	 * request.
	 */
	public int sessionId;

    public final View.OnClickListener clickListener = new ViewClickHandler(this, 0);
	public final TranslateUtil.TranslateCallback itemClickListener = new CityNameCallback(this);
	public final View.OnLongClickListener longClickListener = new TitleLongClickListener(this);
	public final AdapterView.OnItemSelectedListener categoryListener = new ViewModeSelectedListener();

	/** The category spinner's listener; ViewSelectionRunnable reaches the activity through outer. */
	public class ViewModeSelectedListener implements AdapterView.OnItemSelectedListener {
		public final MainActivity outer = MainActivity.this;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Positions at or beyond the length of LogUtils.getFormatsSeven() only show an error
			// toast and change nothing.
			if (pos >= LogUtils.getFormatsSeven().length) { //out of bound
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(MainActivity.this, R.string.invalid_spinner_pos, Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			// A disabled spinner ignores selection events; onCreate disables it for SHOW_IMAGES so
			// the category can't be changed there.
			if (!categorySpinner.isEnabled()) {
				return;
			}
			// The mode switch runs 200 ms later through the handler's queue, not inside the
			// spinner callback.
			handler.handler.postDelayed(handler.enqueue(new ViewSelectionRunnable(this, pos, 0)), 200L);
		    backView.setVisibility(View.GONE);
		    titleView.setVisibility(View.GONE);
			// A new category starts a fresh navigation root, so earlier back-stack entries, the
			// back view and the title are dropped.
			backStack.clear();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	public AdapterView.OnItemSelectedListener searchCategoryListener

			= new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Spinner positions 0–6 follow the order of R.array.sb_categories; any other position
			// keeps the previous searchType.
			switch (pos) {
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
					break;
				default:
					break;
			}
			// The panel is told the type even when it did not change, so panel and field never
			// disagree.
			searchPanel.setSearchType(searchType);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	public final TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String qs = s.toString();
			// Every edit that leaves text starts a new search; clearing the field closes the
			// result panel instead of searching for nothing.
			if (qs.length() == 0) {
				searchPanel.dismiss();
			} else {
				searchManager.search(searchType, qs);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any keystroke hides the search-history popup so it does not cover the live results.
			toggleSuggestions(false);
		}
	};
	public final TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME search key is handled; empty text is consumed without searching, and
			// other actions return false for default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		    	String qs = searchText.getText().toString();
		    	if (qs.length() > 0) {
					searchManager.search(searchType, qs);
				}
		    	return true;
			}
			return false;
		}
	};

	public MainActivity() {
        super();
        // Points scrollHelper at mainFragment before onCreate, so dispatchTouchEvent and
        // onBackPressed never find it null, even when the permission check stops onCreate early.
        scrollHelper = mainFragment;
	}

	/**
	 * Called when the storage permission request made from the placeholder screen returns
	 * (AllPermissionsHandler): once granted, the photo list comes back and the scan starts again.
	 */
	public final void onFirstStart(boolean granted) {
		// A refused permission changes nothing; the placeholder fragment stays shown.
		if (granted) {
			checkPermissions();
			restartScan(this);
		}
	}

	/**
	 * Restarts scanning only when getMainService already has a service instance; with none,
	 * nothing is bound or started.
	 */
	public static void restartScan(MainActivity activity) {

		MainService service = AlbumApplication.instance.getMainService(null, false);
		if (service != null) {
			AlbumApplication app = AlbumApplication.instance;
			// Binds this activity's callback dispatcher before starting the scan, so callbacks
			// from the new scan reach it.
			app.mainServiceHolder.bind(app, new CallbackDispatcher(activity, 7), false);
			service.startScan(true, false);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permission the rest of setup is skipped, so actionBar, customView and the
        // listeners stay null; onDestroy checks the same flag.
        if (!permissionGranted) {
            return;
        }
        actionBar = getSupportActionBar();
        // Only the custom view is shown, so the title and back controls below come from the
        // inflated layout, not the stock action bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    imageIds = null;
	    Intent intent = getIntent();
	    String action = intent.getAction();
	    if (action != null) {
            // The intent action fixes the starting mode: SELECT_IMAGES gives mode 6, the COUNTRY
            // and CITY actions give mode 2 plus a flag; other actions leave mode 1.
            if (action.compareTo("com.norvalin.tagalbum.action.SELECT_IMAGES") == 0) {
                currentMode = 6;
                singleSelect = intent.getBooleanExtra("singleSelect", false);
                sessionId = intent.getIntExtra("sessionId", 0);
            } else if (action.compareTo("com.norvalin.tagalbum.action.SHOW_COUNTRY_IMAGES") == 0) {
		    	currentMode = 2;
		    	showCountry = true;
		    } else if (action.compareTo("com.norvalin.tagalbum.action.SHOW_CITY_IMAGES") == 0) {
		    	currentMode = 2;
		    	showCity = true;
		    }
	    }
        // The scene is switched before any layout is inflated, and again in onResume, so selection
        // mode always uses the SELECT layout.
        AlbumApplication.switchScene(currentMode == 6 ? AlbumDatabase.LayoutMode.SELECT : AlbumDatabase.LayoutMode.DEFAULT);
	    if (currentMode == 6) {
	    	actionBar.setCustomView(R.layout.select_image_actionbar);
            backView = actionBar.getCustomView().findViewById(R.id.back);
	    	backView.setOnClickListener(clickListener);
	    	mainFragment.selectionActive = true;
	    	mainFragment.animationsOff = singleSelect;
	        // imageList holds ids that are already selected; without it the fragment starts in
	        // plain edit mode, with it the ids go to bindService.
	        int[] ids = intent.getIntArrayExtra("imageList"); //already selected items
	    	if (ids == null) {
                mainFragment.setEditMode2(true);
            } else {
	    		imageIds = new ArrayList<>(ids.length);
	    		for (int id : ids) {
	    			imageIds.add(id);
	    		}
                mainFragment.bindService(imageIds);
            }
	    } else {
	    	actionBar.setCustomView(R.layout.main_actionbar);
            if (showCountry || showCity) {
                // backView is still null at this point, so setHomeVisible falls back to the action
                // bar's own up arrow.
                setHomeVisible(true); //enable as UP button
            }
        }
        setContentView(R.layout.activity_main);
        // commitNow attaches mainFragment synchronously, so the rest of onCreate runs with it
        // already added.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mainFragment)
                .commitNow();
        customView = actionBar.getCustomView();
		
		// Search, title and spinner views are wired only outside selection mode; in mode 6
		// titleView, searchText, categorySpinner and searchPanel stay null, so the methods that
		// use them assume another mode.
		if (currentMode != 6) {
            customView.findViewById(R.id.sb_delete).setOnClickListener(clickListener);
            titleView = customView.findViewById(R.id.title);
            searchText = customView.findViewById(R.id.search_text);
            backView = customView.findViewById(R.id.back);
        	searchText.addTextChangedListener(searchWatcher);
        	searchText.setOnEditorActionListener(editorListener);
        	backView.setOnClickListener(clickListener);
        	titleView.setOnClickListener(clickListener);
        	titleView.setOnLongClickListener(longClickListener);
        	categorySpinner = customView.findViewById(R.id.spinner_category);
        	categorySpinner.setOnItemSelectedListener(categoryListener);
            ArrayAdapter<String> adapter = new IconSpinnerAdapter(this, R.layout.spinner_title,
                    getResources().getStringArray(R.array.categories),
                    AppUtils.getResourceIds(this, R.array.category_icons));
        	adapter.setDropDownViewResource(R.layout.spinner_item);
        	categorySpinner.setAdapter(adapter);
        	// Both dropdowns get the natural width of one row, measured by measureSpinnerWidth.
        	categorySpinner.setDropDownWidth(measureSpinnerWidth());
        	Spinner searchSpinner = customView.findViewById(R.id.spinner_sb_category);
        	searchSpinner.setOnItemSelectedListener(searchCategoryListener);
        	ArrayAdapter<String> sbAdapter = new IconSpinnerAdapter(this, R.layout.spinner_title,
                    getResources().getStringArray(R.array.sb_categories),
                    AppUtils.getResourceIds(this, R.array.sb_category_icons));
        	sbAdapter.setDropDownViewResource(R.layout.spinner_item);
        	searchSpinner.setAdapter(sbAdapter);
			searchSpinner.setDropDownWidth(measureSpinnerWidth());
            handler.handler.post(handler.enqueue(new DeferredAction(this, searchSpinner, 6)));
            // Shifts the category dropdown 50 pixels to the left of the spinner.
            categorySpinner.setDropDownHorizontalOffset(-50);
            if (showCountry || showCity) {
                // For a country or city list the title replaces the spinner, and the up button set
                // earlier leads back.
                categorySpinner.setVisibility(View.GONE);
            }
            searchManager.listener = this;
			searchPanel = new SearchPanel(this, customView, 0, 0);
			searchPanel.listener = this;
        }
        // SHOW_IMAGES shows the folder name as title, a matching spinner entry and the passed
        // image list in mode 10.
        if (action != null && action.equals("com.norvalin.tagalbum.action.SHOW_IMAGES")) {
        	setTitle2(intent.getStringExtra("folderName"));
        	FolderType folderType = (FolderType) intent.getSerializableExtra("folderType");
        	// A search-result folder has no matching category, so the spinner is hidden instead of
        	// selected.
        	if (folderType == FolderType.FOLDER_SEARCH) {
        		categorySpinner.setVisibility(View.GONE);
        	} else {
        		// spinner entry for the folder type
        		int index = 2;
        		// Maps the folder type's ordinal to a spinner index: ordinals 1–4 keep 2, 5 gives
        		// 6, 6 gives 7, 7 gives 3, 8 gives 4, 12 gives 5, and every other ordinal gives 1;
        		// ordinal 7, for example, selects index 3.
        		switch (folderType.ordinal()) {
        		case 1:
        		case 2:
        		case 3:
        		case 4:
					break;
				case 5:
					index = 6;
					break;
				case 6:
					index = 7;
					break;
				case 7:
					index = 3;
					break;
				case 8:
					index = 4;
					break;
				case 12:
					index = 5;
					break;
				default:
					index = 1;
					break;
        		}
        		// The index passes through AgreementStatusStore.resolveCode before it becomes the
        		// spinner position.
        		categorySpinner.setSelection(AgreementStatusStore.resolveCode(index)); //trigger handler
            }
            // The intent must carry imageList here, because its length is read directly.
            int[] ids = intent.getIntArrayExtra("imageList");
            imageIds = new ArrayList<>(ids.length);
            for (int id : ids) {
            	imageIds.add(id);
            }
			mainFragment.bindService(imageIds);
        	// Shows the list in mode 10; layoutState is filled only for a positive folderId, so an
        	// id of 0 leaves the previous state.
        	switchMode(10, null);
            int folderId = intent.getIntExtra("folderId", 0);
            if (folderId > 0) {
            	mainFragment.layoutState = new FolderFragment.FolderState(folderType, folderId, 0, 0);
            }
            // Disabled after the selection so the user can't leave the given list through the
            // category spinner.
            categorySpinner.setEnabled(false);
        }
		initViews();
		scaleDetector = new ScaleGestureDetector(this, new ScaleListener());// Detects the pinch gestures
		if (currentMode != 6) {
			// Outside selection mode a background request is started whose answer arrives in
			// onResult(boolean, Object, Object) and sets loginState.
			NetworkManager.getInstance().executor.execute(
					new NetworkManager.GetTask("http://www.album.example/tagalbum/help/", true, this, this));
        }
        AppSettings pref = AppSettings.getInstance();
		// Counts launches: the stored value goes up by one on every create and is committed
		// synchronously.
		int startCount = pref.preferences.getInt("startCount", 0) + 1;
		pref.editor.putInt("startCount", startCount);
		pref.editor.commit();
		AlbumApplication app = AlbumApplication.instance;
		// Binds the main service with this activity's callback dispatcher on every create,
		// including launches that skip the network request.
		app.mainServiceHolder.bind(app, new CallbackDispatcher(this, 7), false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Matches onCreate: if setup was skipped for lack of permission, the service is left alone
        // too.
        if (!permissionGranted) {
            return;
        }
        // Selection (6) and image-list (10) screens leave the service running; every other mode
        // stops it when the activity is destroyed.
        switch (currentMode) {
        case 6:
        case 10:
			break;
		default:
			// Stops the service and its scan together and sets exitOnScanEnd; nothing happens when
			// no service instance exists.
			MainService service = AlbumApplication.instance.getMainService(null, false);
			if (service != null) {
                Log.d("MainService", "stop");
				service.rebindService();
				service.stopSelf();
				service.exitOnScanEnd = true;
				service.stopScanning();
            }
			System.gc();
			break;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Checking on every resume lets a permission revoked while paused swap in the placeholder,
		// and a granted one restore the grid.
		checkPermissions();
		AlbumApplication.switchScene(currentMode == 6 ?
                AlbumDatabase.LayoutMode.SELECT : AlbumDatabase.LayoutMode.DEFAULT);
        // Only the main grid restarts scanning on resume, with the same arguments restartScan
        // uses.
        if (currentMode == 1) {
			MainService service = AlbumApplication.instance.getMainService(null, false);
			if (service != null) {
				service.startScan(true, false);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Log.d("MainActivity", "onNewIntent:" + intent);
		super.onNewIntent(intent);
		if (intent != null && intent.getAction() != null) {
		    String action = intent.getAction();
			// LOCATE_IMAGE resets the action bar to its main state and then shows the given date,
			// or the plain grid when imageDate is 0.
			if (action.equals("com.norvalin.tagalbum.action.LOCATE_IMAGE")) {
                int imageDate = intent.getIntExtra("imageDate", 0);
	            //reset action bar mode
		        titleWasVisible = false;
		        // titleWasVisible is cleared first because setSearchMode(false) below restores
		        // title visibility from it; this keeps the title hidden.
		        titleView.setVisibility(View.GONE);
		        setHomeVisible(false);
		        categorySpinner.setVisibility(View.VISIBLE);
		        categorySpinner.setSelection(0); //trigger handler
		        setSearchMode(false);
	            if (imageDate != 0) {
                    showDate(imageDate);
                } else {
	                switchMode(1, null);
                }
            }
		}
	}

	public final void checkPermissions() {
		String[] permissions;
		// Up to Android 10 (API 29) write access to external storage is also required; newer
		// versions check only read access.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE };
		} else {
			permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
		}
	    if (PermissionRequestActivity.hasAllPermissions(this, permissions)) {
	    	AppSettings pref = AppSettings.getInstance();
	    	pref.setPermissionGranted(true);
	        // The grid is restored only when the placeholder is what is showing, so a granted
	        // check on every resume does not reset the view.
	        if (scrollHelper instanceof EmptyFragment) {
				categorySpinner.setSelection(0); //trigger handler
				mainFragment.setEditMode2(true);
				showFragment(mainFragment);
	        }
	    } else {
	        // The placeholder is created once; later denied checks see it already in place and do
	        // nothing.
	        if (!(scrollHelper instanceof EmptyFragment)) {
                showFragment(new EmptyFragment());
            }
		}
	}
	
	public void showFolderImages(List<MediaItem> items, FolderFragment.FolderState state) {
		// Items are submitted before the mode switch so mainFragment shows the new list once it is
		// displayed.
		mainFragment.submitItems(items);
		switchMode(10, null);
        mainFragment.layoutState = state;
        // The name tip is considered only for city folders and only while the
        // showCorrectCityChineseNameTips preference is still true.
        if (state.type == FolderType.FOLDER_CITY &&
				AppSettings.getInstance().preferences.getBoolean("showCorrectCityChineseNameTips", true)) {
            // scrollHelper is mainFragment after the switch above, so its folder id is the city
            // being shown.
            int cityId = scrollHelper.getFolderId();
            CityFolder city = AppUtils.getMainService().getCityById(cityId);
            Log.d("MainActivity", "city: " + city);
			if (city == null) {
				return;
			}
			String name = AppUtils.pickLocalizedName(this, city);
			if (TextUtils.isEmpty(name)) {
				return;
			}
			// Characters below U+0100 have a zero high byte: 'L' (0x004C) & 0xff00 is 0, so the
			// tip is posted, while 0x5317 & 0xff00 is 0x5300, so it isn't.
			if ((name.charAt(0) & 0xff00) == 0) { //name starts with a non-CJK character
				// The tip shows 1.5 seconds later through the handler queue, after the list has
				// appeared.
				handler.handler.postDelayed(handler.enqueue(new MainTipRunnable(this, 0)), 1500L);
			}
		}
	}
	
	public final void setSearchMode(boolean visible) {
		if (visible) {
			customView.findViewById(R.id.spinner_category).setVisibility(View.GONE);
			customView.findViewById(R.id.search_box).setVisibility(View.VISIBLE);
			// Up-button and title visibility are saved before they are hidden, so
			// setSearchMode(false) can put them back.
			wasHomeUpShown = (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
			titleWasVisible = titleView.getVisibility() == View.VISIBLE;
			titleView.setVisibility(View.GONE);
			setHomeVisible(false);
			searchText.setFocusable(true);
			searchText.setFocusableInTouchMode(true);
			searchText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchText, 0);
			if (optionsMenu != null) {
				// The first menu item is hidden while searching and shown again when search ends.
				optionsMenu.getItem(0).setVisible(false);
			}
		} else {
			customView.findViewById(R.id.search_box).setVisibility(View.GONE);
			customView.findViewById(R.id.spinner_category).setVisibility(View.VISIBLE);
			titleView.setVisibility(titleWasVisible ? View.VISIBLE : View.GONE);
			setHomeVisible(wasHomeUpShown);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(customView.getWindowToken(), 0);
			if (optionsMenu != null) {
				optionsMenu.getItem(0).setVisible(true);
			}
	    	// Leaving search stops a running query and drops its results, so late results from the
	    	// old query aren't shown.
	    	searchManager.cancel();
	    	searchManager.clearResults();
		}
		// The flag changes only after the views are updated, so the touch and back handlers see
		// the new state only once it is in place.
		searchMode = visible;
		handler.handler.post(handler.enqueue(new p0_2(this, visible, 2)));
	}
	
	public final void toggleSuggestions(boolean showing) {
		if (showing) {
			// The popup is built once against the custom view and reused; hiding does nothing when
			// it was never created.
			if (suggestionPopup == null) {
				suggestionPopup = new SearchHistoryView(this, customView);
				suggestionPopup.listener = this;
			}
			suggestionPopup.show();
		} else if (suggestionPopup != null) {
			suggestionPopup.dismiss();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTagClick(String value) {
		// setText also runs searchWatcher, which starts a search for any non-empty text; the
		// explicit search below runs after it.
		searchText.setText(value);
		searchManager.search(searchType, value);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSearchSubmit(SearchResult2 result) {
		AppUtils.logEvent("$ViewSearch", null);
		customView.findViewById(R.id.search_box).setVisibility(View.GONE);
	    searchMode = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(customView.getWindowToken(), 0);
		// The current view's type, folder id and scroll range are saved so that back returns to
		// the same position; with no range both are stored as 0.
		Pair<Integer, Integer> sel = scrollHelper.getSelectionRange();
        FolderFragment.FolderState state = new FolderFragment.FolderState(
                scrollHelper.getDataSet(), scrollHelper.getFolderId(),
                sel != null ? sel.first : 0, sel != null ? sel.second : 0);
		if (currentMode == 10) {
            // Packs the type ordinal into bits 28 and up: ordinal 2 with id 57 gives 536870969,
            // which onBackPressed splits back into 2 and 57; the id must stay below 2^28 or it
            // overlaps the type bits.
            state.id = state.type.ordinal() << 28 | state.id; //combine type & id
            state.type = FolderType.FOLDER_STAGGERED_IMAGE;
			if (titleWasVisible) {
				state.label = titleView.getText().toString();
			}
		}
		// Pushed before switching to the results, so back from the result list returns to this
		// snapshot.
		backStack.push(state);
		setTitle2(String.format(getString(R.string.search_result_title),
				searchPanel.getTypeLabel(result.type), result.fullQuery, result.items.size()));
		// Mode 7 is the one mode switchMode re-enters on purpose, so a second search in a row
		// still shows its new items.
		switchMode(7, result.items);
		// move the query to the front of the search history, keeping at most 20 entries
		AppSettings setting = AppSettings.getInstance();
		String query = result.fullQuery;
		// The history list is loaded from preferences on first use and kept in memory afterwards.
		if (setting.searchHistory == null) {
			setting.searchHistory = setting.getSearchHistory();
		}
		if (setting.searchHistory.contains(query)) {
			// A query that is already first changes nothing, so the method returns without
			// rewriting preferences.
			if (setting.searchHistory.get(0).equals(query)) {
				return;
			}
			setting.searchHistory.remove(query);
		}
		setting.searchHistory.add(0, query);
		// A string set has no order, so each entry gets a two-digit rank prefix, e.g. "00cats",
		// "01beach"; only the first 20 are stored, though the in-memory list keeps every entry.
		HashSet<String> set = new HashSet<>(setting.searchHistory.size());
		for (int i = 0; i < setting.searchHistory.size() && i < 20; i++) {
			set.add(String.format(Locale.getDefault(), "%02d", i) + setting.searchHistory.get(i));
		}
		setting.editor.putStringSet("searchHistory", set).commit();
	}

	/**
	 * Shows the title and back view together; hidden again by onBackPressed once the back stack is
	 * empty.
	 */
	public void setTitle2(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
    }
	
	public void showDate(int date) {
        mainFragment.setEditMode2(true);
        showFragment(mainFragment);
		// If mainFragment's view does not exist yet, the date is stored and the fragment scrolls
		// once it is ready.
		if (mainFragment.viewReady) {
			mainFragment.scrollToItem(date);
		} else {
			mainFragment.pendingScroll = date;
		}
		// Sets grid state directly instead of going through switchMode, so the same-mode check and
		// the permission check are skipped.
		timeType = 1;
		currentMode = 1;
    }

    public final void showFragment(BaseGalleryFragment fragment) {
		// Passing null or the fragment already shown does nothing, so repeated calls don't replace
		// and recreate the view.
		if (fragment != null && scrollHelper != fragment) {
			fragment.listener = this;
			// scrollHelper changes at once, while the replace transaction runs later through
			// commit; touch and back handling use the new fragment before it is attached.
			scrollHelper = fragment;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment)
					.commit();
		}
	}

    public final void switchMode(int mode, Object data) {
		// Without permission every mode change is refused and currentMode keeps its value.
		if (!AppSettings.getInstance().isPermissionGranted()) {
		    return;
        }
    	// Re-entering the current mode returns at once, and the data argument is ignored, except
    	// for search results, whose new items are still submitted.
    	if (currentMode == mode && mode != 7) {
    		return;
    	}
    	// currentMode is updated even for an unknown mode, which leaves fragment null so
    	// showFragment changes nothing on screen.
    	currentMode = mode;
    	BaseGalleryFragment fragment = null;
    	switch (mode) {
		case 1:
			mainFragment.setEditMode2(true);
			fragment = mainFragment;
			break;
		case 2:
			// Mode 2 takes a FolderType as data and defaults to FOLDER_COUNTRY; modes 3 and 9 take
			// a FolderState, and mode 7 takes a List of MediaItem.
			fragment = getFolderFragment(data != null ? (FolderType) data : FolderType.FOLDER_COUNTRY);
			break;
		case 3:
			if (dateFragment == null) {
                dateFragment = new TagFragment();
            }
	        fragment = dateFragment;
			if (data != null) {
                FolderFragment.FolderState state = (FolderFragment.FolderState) data;
				dateFragment.pendingScrollPosition = new Pair<>(state.position, state.offset);
            }
			break;
		case 4:
			fragment = getFolderFragment(FolderType.FOLDER_EVENT);
			break;
		case 5:
			fragment = getFolderFragment(FolderType.FOLDER_FOLDER);
			break;
		case 7:
            fragment = mainFragment;
            // mainFragment serves modes 1, 7 and 10: 1 and 10 switch its edit mode on or off, and
            // 7 replaces its items with the results.
            mainFragment.submitItems((List<MediaItem>) data);
            break;
		case 8:
			fragment = getFolderFragment(FolderType.FOLDER_PERSON);
			break;
        case 9:
			if (countryFragment == null) {
                countryFragment = new StoryFragment(false);
            }
			if (data != null) {
                FolderFragment.FolderState state = (FolderFragment.FolderState) data;
				countryFragment.savedScrollPosition = new Pair<>(state.position, state.offset);
			}
            fragment = countryFragment;
			break;
		case 10:
			mainFragment.setEditMode2(false);
			fragment = mainFragment;
			break;
		default:
			break;
		}
		// When any non-folder fragment is shown, the shared folder fragment is reset to
		// FOLDER_NONE so it holds no stale type.
		if (!(fragment instanceof FolderFragment) && folderFragment != null) {
            folderFragment.setType(FolderType.FOLDER_NONE);
        }
		showFragment(fragment);
    }

	public final int modeForFolder(FolderType folderType) {
		// Maps a folder type's ordinal to the switchMode code that shows it: ordinal 7 gives 8
		// (persons), 8 gives 9 (stories), 12 gives 3 (tags), and unlisted ordinals fall back to
		// the grid, 1.
		switch (folderType.ordinal()) {
            case 1:
            case 2:
            case 3:
            case 4:
                return 2;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 8;
            case 8:
                return 9;
            case 12:
                return 3;
            default:
                return 1;
        }
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFolderClick(View imageView, int pos, MediaItem item) {
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFolderLongClick(View imageView, int pos, MediaItem item) {
        // In single selection a long press is the selection itself: it returns the image id with
        // the session id and closes.
        if (currentMode == 6 && singleSelect) {
        	Intent data = new Intent();
        	data.putExtra("imageId", item.mediaId);
        	data.putExtra("sessionId", sessionId);
        	setResult(RESULT_OK, data);
        	finish();
        } else {
        	Intent intent = new Intent(this, ImageViewActivity.class);
        	if (currentMode == 1) {
        		intent.setAction("com.norvalin.tagalbum.action.SHOW_ALL_IMAGES");
        	}
            // The current list goes to the viewer through the application object rather than
            // intent extras, and position indexes into it.
            List<MediaItem> list = mainFragment.viewModel.imagesLiveData.getValue();
            AlbumApplication.instance.pendingItems = list;
			intent.putExtra("position", pos);
        	startActivity(intent);
        }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFolderCheckChanged(View imageView, int pos, MediaItem item, boolean checked) {
		// In selection mode the confirm item's title follows the number of checked items.
		if (currentMode == 6 && optionsMenu != null) {
			String title = String.format(
					getString(R.string.menu_confirm), mainFragment.getSelectedCount());
			optionsMenu.getItem(0).setTitle(title);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFolderChanged(int selectedPos, MediaItem item) {
		// Opens the viewer on just this image, identified by its media id.
		Intent intent = new Intent(this, ImageViewActivity.class);
    	intent.setAction("com.norvalin.tagalbum.action.SINGLE_IMAGE");
		intent.putExtra("imageId", item.mediaId);
		startActivity(intent);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the result panel is open, any touch only dismisses it and goes no further.
		if (searchPanel != null && searchPanel.showing) {
			searchPanel.dismiss();
	    	return true;
		}
		// while searching, consume touches outside the action bar
		if (searchMode) {
			// In search mode, touches outside the action bar's custom view are swallowed, so the
			// list underneath can't be used.
			View v = actionBar.getCustomView();
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			Point p = new Point((int) ev.getX(), (int) ev.getY());
			if (!AppUtils.isPointInRect(p, r)) {
			    return true;
		    }
		}
		// Views get the event first; the fragment's own handling and the pinch detector see only
		// touches that no view consumed.
		if (super.dispatchTouchEvent(ev)) {
			return true;
		}

		if (scrollHelper.handleTouch(ev)) {
			return true;
		}
		// Pinch gestures count only on the main grid, and not during the cool-down after a pinch
		// step.
		if (currentMode == 1 && !scaling) {
			scaleDetector.onTouchEvent(ev);
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean handleMessage(@NonNull Message msg) {
		// msg.what values outside AdUtils.getArrayOfTwentyThree() return false without reaching
		// the superclass.
		if (msg.what < 0 || msg.what >= AdUtils.getArrayOfTwentyThree().length) {
			return false;
		}
		// The message code is looked up in that table and passed through resolveCode; the case
		// numbers below are the resolved codes, not msg.what.
		switch (AgreementStatusStore.resolveCode(AdUtils.getArrayOfTwentyThree()[msg.what])) {
			case 9:
				exitPending = false;
				break;
			case 10:
				scaling = false;
				break;
			// Shows a list carried in msg.obj the same way showFolderImages does, but without
			// setting layoutState.
			case 11: {
				@SuppressWarnings("unchecked")
				List<MediaItem> items = (List<MediaItem>) msg.obj;
				mainFragment.submitItems(items);
				switchMode(10, null);
				break;
			}
            // Called with null, updateFirstScanHint treats the call as a timer tick and schedules
            // the next one.
            case 21: //first scan hint
                updateFirstScanHint(null);
                break;
			default:
				break;
		}
		// Every in-range message also reaches the superclass, and the method still returns false.
		super.handleMessage(msg);
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		// Back is ignored while the fragment is in selection mode.
		if (scrollHelper.isSelectionMode()) {
			return;
        }
		// A saved view is restored before any exit handling; leaving search mode first restores
		// the spinner the saved view expects.
		if (backStack.size() > 0) {
            setSearchMode(false);
		    FolderFragment.FolderState state = backStack.pop();
		    // An empty label hides the title; titleWasVisible is cleared too, so a later
		    // setSearchMode(false) keeps it hidden.
		    if (!TextUtils.isEmpty(state.label)) {
                setTitle2(state.label);
            } else {
		        titleWasVisible = false;
                titleView.setVisibility(View.GONE);
            }

            Object data = state;
            int mode = 1;
		    // Ordinals 1–7 restore the shared folder fragment's state and switch by folder type; 8
		    // and 12 pass the whole state to modes 9 and 3, which read its scroll position.
		    switch (state.type.ordinal()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    folderFragment.setState(state);
                    mode = modeForFolder(state.type);
                    data = state.type;
                    switchMode(mode, data);
                    break;
                case 8:
                case 12:
                    mode = modeForFolder(state.type);
                    switchMode(mode, data);
                    break;
                // Timeline states map 9, 10 and 11 to group modes 2, 3 and 4; timeType is reset to
                // 1 first so switchTimeType does not return early and shows the timeline fragment
                // again.
                case 9:
                case 10:
                case 11:
                    timeType = 1;
                    switch (state.type.ordinal()) {
                        case 9:
                            mode = 2;
                            break;
                        case 10:
                            mode = 3;
                            break;
                        case 11:
                            mode = 4;
                            break;
                        default:
                            break;
                    }
                    switchTimeType(mode, state.position, state.offset);
                    break;
                case 13: {
                    // the folder type is packed into the top bits of the id
                    FolderType type = FolderType.values()[state.id >>> 28];
                    // The low 28 bits are the folder id that onSearchSubmit packed with the type.
                    int id = state.id & 0xfffffff;
                    MainService service = AppUtils.getMainService();
                    List<MediaItem> items = null;
                    Folder folder;
                    switch (type.ordinal()) {
                        case 1:
                            folder = service.getCountryById(id);
                            if (folder != null) {
                                items = folder.items;
                            }
                            break;
                        case 2:
                            folder = service.getCityById(id);
                            if (folder != null) {
                                items = folder.items;
                            }
                            break;
                        case 3:
                            folder = service.getLocationById(id, 3);
                            if (folder != null) {
                                items = folder.items;
                            }
                            break;
                        case 4:
                            folder = service.getLocationById(id, 4);
                            if (folder != null) {
                                items = folder.items;
                            }
                            break;
                        case 5:
                            folder = service.getAlbumById(id);
                            if (folder != null) {
                                items = folder.items;
                            }
                            break;
                        case 6:
                            folder = service.getFolderById(id);
                            if (folder != null) {
                                items = folder.items;
                            }
                            break;
                        case 7:
                            folder = service.getPersonById(id);
                            if (folder != null) {
                                items = folder.items;
                            }
                            break;
                        case 12:
                            folder = service.getTagById(id);
                            if (folder != null) {
                                items = folder.items;
                            }
                            break;
                        default:
                            break;
                    }
                    // A folder that can no longer be found yields null items, which are still
                    // passed on.
                    showFolderImages(items, new FolderFragment.FolderState(type, id, state.position, state.offset));
                    break;
                }
                // Any other type returns to the main grid, with the state as data.
                default:
                    switchMode(mode, data);
                    break;
		    }
			// The back view and title are shown only while there is somewhere to go back to.
			if (backStack.size() == 0) {
				backView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
			}
			return;
		}
		// Cancelling a selection sets the result and then reaches finish() at the end, as mode 10
		// does directly.
		if (currentMode == 6) {
			setResult(RESULT_CANCELED);
        } else if (currentMode != 10) {
			// In search mode back closes the result panel first and leaves search on the next
			// press; it never exits from here.
			if (searchMode) {
				if (searchPanel.showing) {
					searchPanel.dismiss();
				} else {
					setSearchMode(false);
				}
				return;
			}
			MainService service = AppUtils.getMainService();
			// While a scan with a non-zero count is running and reports done, exit needs
			// confirmation; the dialog shows the count, and only a confirm calls the default back
			// handling.
			if (service.isScanRunning() && service.isScanDone() && service.getScanCount() > 0) {
				AppUtils.showConfirmDialog(this, String.format(
						getString(R.string.first_scan_exit_warn), service.getScanCount()),
						new AppUtils.DialogCallback() {
							@Override
							public void onClick(int which) {
							}

							@Override
							public void onResult(boolean confirmed) {
								if (confirmed) {
									MainActivity.super.onBackPressed();
								}
							}
						});
				return;
			}
			// A second press inside the window exits; the pending message is removed first so it
			// can't act after the exit.
			if (exitPending) {
				handler.handler.removeMessages(9);
				super.onBackPressed();
				return;
			}
			// The first press only arms the window and shows a toast; exitPending is cleared only
			// by case 9 of handleMessage.
			exitPending = true;
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(this, R.string.exit_confirm, Toast.LENGTH_SHORT);
			toast.show();
			handler.sendEmptyMessageDelayed(9, 1000L);
			return;
		}
		// Selection and image-list screens close on back at once, without the double-press window.
		finish();
	}

	public final void switchTimeType(int newType, int position, int offset) {
        // Going back to the grid (1) is never done here; callers show mainFragment themselves, as
        // the pinch handler does.
        if (newType == 1 || newType == timeType) {
            return;
        }
		switch (newType) {
		case 2:
            AppUtils.logEvent("TimelineDay", null);
            break;
		case 3:
            AppUtils.logEvent("TimelineMonth", null);
            break;
		case 4:
            AppUtils.logEvent("TimelineYear", null);
            break;
		default:
			break;
		}
    	// Only a move from the grid shows the timeline fragment; switching between grouping modes
    	// reuses the one already shown.
    	if (timeType == 1) {
    		if (timelineFragment == null) {
    			timelineFragment = new TimelineFragment();
    		}
			showFragment(timelineFragment);
    	}
    	timeType = newType;
		// A position and offset of 0 and 0 mean "no saved position", so the fragment keeps any
		// earlier pending scroll.
		if (position != 0 || offset != 0) {
			timelineFragment.pendingScrollPosition = new Pair<>(position, offset);
		}
		if (newType != timelineFragment.groupMode) {
			timelineFragment.groupMode = newType;
			// Reloads only when the fragment's view exists; before that the new groupMode is only
			// stored.
			if (timelineFragment.viewCreated) {
				timelineFragment.reloadTimeline();

			}
		}
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppUtils.setMenuIconsVisible(menu, true);
        // Country and city lists, single selection and SHOW_IMAGES screens get no menu, and
        // optionsMenu stays null for them.
        boolean t = showCountry || showCity ||
                (currentMode == 6 && singleSelect);
        if (getIntent().getAction() != null) {
			t |= getIntent().getAction().equals("com.norvalin.tagalbum.action.SHOW_IMAGES");
		}
		if (t) {
            return true;
		}
		MenuInflater menuInflater = getMenuInflater();
        // The code passed through resolveCode picks the selection menu or the main menu.
        int resId = AgreementStatusStore.resolveCode(currentMode) == 5 ?
                R.menu.select_image : R.menu.main_menu;
		menuInflater.inflate(resId, menu);
		optionsMenu = menu;
		// The selection menu loses its search item and starts with a confirm title showing 0
		// selected.
		if (currentMode == 6) {
		    menu.removeItem(R.id.search);
		    String title = String.format(
					getString(R.string.ab_menu_item_confirm), 0);
            menu.getItem(0).setTitle(title);
        } else if (loginState == 0) {
			menu.removeItem(R.id.menu_help);
		}
        return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search:
			if (!searchMode) {
				setSearchMode(true);
			}
			return true;
		case R.id.menu_help:
            AppUtils.logEvent("ViewHelp", null);
			AppUtils.openUrl(this, "http://www.album.example/tagalbum/help/");
			return true;
		case R.id.menu_last_year_today:
			AppUtils.logEvent("LastYearToday", null);
            openActivity(LastYearDayActivity.class);
			return true;
		case R.id.menu_remember:
			AppUtils.logEvent("DoYouRemember", null);
            openActivity(DoYouRememberActivity.class);
			return true;
		case R.id.menu_untagged_image:
			AppUtils.logEvent("ViewUntaggedImages", null);
            openActivity(UntaggedImageActivity.class);
			return true;
		case R.id.menu_new_image:
            AppUtils.logEvent("ViewNewImages", null);
            openActivity(NewImageActivity.class);
            return true;
        case R.id.footprint:
			AppUtils.logEvent("ViewFootprint", null);
            openActivity(FootprintMapActivity.class);
            return true;
        case R.id.menu_manage_event:
			AppUtils.logEvent("ManageEvent", null);
            openActivity(EventManagerActivity.class);
            return true;
		case R.id.settings:
			AppUtils.logEvent("Settings", null);
			openActivity(SettingsActivity.class);
			return true;
        case R.id.menu_statistic:
			AppUtils.logEvent("ViewStatistics", null);
			openActivity(StatisticActivity.class);
			return true;
		case R.id.menu_about:
			AppUtils.logEvent("About", null);
            openActivity(AboutActivity.class);
			return true;
		case R.id.menu_confirm:
			List<MediaItem> items = mainFragment.adapter.selectedItems;
			// Confirming with nothing selected does nothing, and the activity stays open.
			if (items.size() != 0) {
				int[] ids = new int[items.size()];
				int i = 0;
			    for (MediaItem selected : items) {
			        ids[i++] = selected.mediaId;
			    }
			    Intent data = new Intent();
			    data.putExtra("imageList", ids);
			    data.putExtra("sessionId", sessionId);
			    setResult(RESULT_OK, data);
				finish();
			}
			return true;
		// The up arrow acts as back, and returning true keeps the superclass from handling it.
		case android.R.id.home:
			onBackPressed();
			return true; //prevents super call
		default:
			break;
		}
	    return super.onOptionsItemSelected(item);
	}
	
	public final void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public final void setHomeVisible(boolean visible) {
		// Uses the custom back view when it exists; before onCreate has found it, the stock up
		// arrow is toggled instead.
		if (backView != null) {
			backView.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(visible);
		}
	}

    /**
     * Updates the Chinese name of a city and refreshes the title if the city is shown.
     *
     * @param city city folder
     * @param name updated Chinese name
     */
    public final void renameCity(CityFolder city, String name) {
		// Renaming to the current name only reports that it is already correct and writes nothing.
		if (TextUtils.equals(city.countryName, name)) {
			Toast.makeText(this, String.format(getString(R.string.current_chinese_name_is_correct), name),
					Toast.LENGTH_SHORT).show();
			return;
		}
		city.countryName = name;
		AlbumDatabaseHelper.getInstance().updateCityName(city);
		// The title is refreshed only when the city filter is active and this city is the one
		// shown.
		if (isCityFilterActive() && city.folderId == scrollHelper.getFolderId()) {

			String title = titleView.getText().toString();
			// The text from the first '(' on is kept: "Paris (120)" renamed to "NewName" becomes
			// "NewName (120)".
			int index = title.indexOf('(');
			titleView.setText(AdUtils.newBuilder(name).append(title.substring(index)).toString());
			Toast.makeText(this, String.format(getString(R.string.update_chinese_name_succ), name),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResult(SearchResult2 result) {
		// The result is added through runOnUiThread, so the panel is touched on the UI thread
		// whichever thread delivers it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				searchPanel.addItem(new SearchItem(result));
			}
		});
	}

	@Override
	public void onResult(boolean succeeded, Object jsonResult, Object cookieStore) {
		// Receives the answer to the network request started in onCreate; only failure with an
		// inflated menu runs further UI work.
		loginState = succeeded ? 1 : 0;
		if (!succeeded && optionsMenu != null) {
			runOnUiThread(new androidx.appcompat.widget.a_2(this, 5));
		}
	}
	
	public final FolderFragment getFolderFragment(FolderType type) {
		// One FolderFragment is shared by every folder mode and only retyped, so its scroll state
		// carries across types unless setState replaces it.
		if (folderFragment == null) {
			folderFragment = new FolderFragment(false);
		}
		folderFragment.setType(type);
		return folderFragment;
	}

	public final boolean isCityFilterActive() {
		// Spinner position 1 is the location category; any other position means the city filter is
		// off.
		int i = categorySpinner.getSelectedItemPosition();
		if (i != 1) {
			return false;
		}
		// In the folder list a district data set means the city filter is active; in the image
		// grid it is the city data set.
		FolderType type = scrollHelper.getDataSet();
		if (scrollHelper instanceof FolderFragment) {
			return type == FolderType.FOLDER_DISTRICT;
		} else {
			return type == FolderType.FOLDER_CITY;
		}
	}

	public final void updateFirstScanHint(MainService service) {
	    // A null service marks a timer tick from handleMessage; only ticks schedule the next
	    // refresh, so a call with a service updates the text once.
	    boolean timer = service == null;
	    if (service == null) {
	        service = AppUtils.getMainService();
        }
        // When no scan is running the timer is cancelled and the hint hidden, which ends the
        // refresh loop.
        if (!service.isScanRunning()) {
            handler.handler.removeMessages(21);
            findViewById(R.id.first_scan_hint_layout).setVisibility(View.GONE);
            return;
        }
        // The scan count is multiplied by 1000 and formatted as a duration in milliseconds: 90
        // becomes 90000 ms.
        String hint = getString(R.string.first_scan_hint,
                AppUtils.formatDuration(service.getScanCount() * 1000));
        TextView hintView = findViewById(R.id.first_scan_hint);
        hintView.setText(hint);
        if (timer) {
            handler.sendEmptyMessageDelayed(21, 1000L);
        }
    }

	public final int measureSpinnerWidth() {
        @SuppressLint("InflateParams")
        View itemView = LayoutInflater.from(this).inflate(R.layout.spinner_item, null);
        // An unattached row measured with no limits gives its natural width, which the dropdowns
        // use as their width.
        itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return itemView.getMeasuredWidth();
    }

	/**
	 * Turns pinch gestures on the main grid into column changes or timeline grouping steps; each
	 * step sets scaling to start the cool-down.
	 */
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		public ScaleListener() {
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
		    // A factor of exactly 1 means no change and is not handled.
		    if (scaleFactor == 1f) {
		    	return false;
		    }
			Log.d("MainActivity", "scale=" + scaleFactor + ", timeType=" +
					app.ads.AppUtils.timeTypeName(timeType) + ", column=" + AlbumApplication.currentColumn);

			if (currentMode == 1) {
	            if (scaleFactor < 1) { // pinch in: more columns, then coarser timeline
	            	// Pinch in, by resolved timeType code: 0 adds a column up to 4 and at 4 moves
	            	// to timeline type 2; codes 1 and 2 move to types 3 and 4.
	            	switch (AgreementStatusStore.resolveCode(timeType)) {
	    				case 0:
	    					scaling = true;
	    					if (AlbumApplication.currentColumn < 4) {
	    						AlbumApplication.updateImageColumn(AlbumApplication.currentColumn + 1);
	    					} else {
	    						switchTimeType(2, 0, 0);
	    					}
	    					break;
	    				case 1:
	    					scaling = true;
	    					switchTimeType(3, 0, 0);
	    					break;
	    				case 2:
	    					scaling = true;
	    					switchTimeType(4, 0, 0);
	    					break;
                        default:
                        	break;
	    			}
	            } else { // pinch out: finer timeline, then fewer columns
	            	// Pinch out, by resolved code: 0 removes a column down to 1; 1 returns to the
	            	// grid; 2 and 3 step back to types 2 and 3.
	            	switch (AgreementStatusStore.resolveCode(timeType)) {
	    				case 0:
	    					if (AlbumApplication.currentColumn > 1) {
	    						scaling = true;
	    						AlbumApplication.updateImageColumn(AlbumApplication.currentColumn - 1);
	    					}
	    					break;
	    				case 1:
	    					// switchTimeType never goes back to the grid, so timeType is reset
	    					// here and mainFragment shown directly.
	    					scaling = true;
	                    	timeType = 1;
							showFragment(mainFragment);
	            			break;
	    				case 2:
	    					scaling = true;
	    					switchTimeType(2, 0, 0);
	    					break;
	    				case 3:
	    					scaling = true;
	    					switchTimeType(3, 0, 0);
	    					break;
	    				default:
	    					break;
	    			}
	            }
			}
	        if (scaling) {
	            // Any earlier cool-down message is removed so one message, one second after the
	            // last step, clears scaling.
	            handler.handler.removeMessages(10);
	            handler.sendEmptyMessageDelayed(10, 1000L);
				// After a step false is returned; true is returned only when no step was taken.
				return false;
	        }
			return true;
		}
	}

}
