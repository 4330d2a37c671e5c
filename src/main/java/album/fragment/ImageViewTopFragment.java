/*
 * A fragment that shows and edits the properties of the media item open in an image viewer: path,
 * time, size, location, albums, tags, stories, detected people and matching holidays.
 * showImageInfo stores the item, and once onViewCreated has set viewReady it fills every section
 * through the refresh methods. Each chip it creates is a TagWidget carrying its model object as
 * the view tag and a TagWidgetType under R.id.tag_widget_type, and onClick, onClose, onLongClick
 * and onTagWidgetClick dispatch on that type. Location lookups queue a LocationUtil.LookupRequest
 * with this fragment as callback, and onAddressResult and setQueryingLocation post their UI work
 * back through cancelable's handler or the activity's UI thread. handleTouchEvent and
 * onBackPressed route input to the album and tag edit modes and to the PersonEditView face overlay
 * added to the activity's content view.
 */
package album.fragment;

import app.ads.BindRunnable;
import app.ads.BuilderArgument;
import app.async.DataChangeObserver;
import app.callback.CallbackDispatcher;
import app.callback.ServiceCallback;
import app.callback.SessionCallback;
import app.database.AlbumDatabaseHelper;
import app.dialog.AddToAlbumDialog;
import app.dialog.StoryEditDialog;
import app.dialog.TagConfirmListener;
import app.dialog.SimpleTitlePaddingListener;
import app.dialog.TagEditor;
import app.popup.PersonTagLoaderThread;
import app.util.AppUtils;
import app.util.HolidayUtil;

import album.model.DateFilter;
import album.model.EventFolder;
import album.model.Folder;
import album.model.FolderType;
import album.model.Label;
import album.model.LocationFolder;
import album.model.MediaItem;
import album.model.PersonFace;
import album.model.PersonFolder;
import album.model.PlainFolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.mlkit.vision.common.internal.MobileVisionBase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.ui.activity.BaseAppCompatActivity;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.MainActivityNewTask;
import com.norvalin.tagalbum.ui.activity.ShowInMapActivity;
import com.norvalin.tagalbum.ui.activity.StoryViewActivity;
import com.norvalin.tagalbum.ui.viewmodel.MainViewModel;
import com.norvalin.tagalbum.ui.widget.FlowLayout;
import com.norvalin.tagalbum.ui.widget.PersonEditView;
import com.norvalin.tagalbum.ui.widget.TagWidget;

import geocode.LocationUtil;

import calendar.lunar.LunarDateParser;
import calendar.lunar.SearchTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own click, long-click and chip-close listener, and it is the address
 * callback for LocationUtil lookups. Its state is mostly public fields, which helper classes built
 * with this fragment as an argument can read and change.
 */
public class ImageViewTopFragment extends ImageViewBaseFragment implements View.OnClickListener,
        LocationUtil.AddressCallback, ViewTreeObserver.OnGlobalLayoutListener, TagWidget.OnCloseListener, View.OnLongClickListener {
    private static final String TAG = "ImageViewTopFragment";
    /**
     * Used as a child-count threshold in refreshAlbumList, not as a list index: a count above it
     * means at least one album chip was added.
     */
    public static final int ZERO_INDEX = 0;
    public TextView pathText;
    public TextView timeText;
    public TextView sizeText;
    public TextView locationText;
    public TextView eventText;
    public TextView tagsText;
    public ImageView selectLocButton;
    public ImageView showInMapButton;
    public ProgressBar queryProgress;
    public FlowLayout albumList;
    public ImageView modAlbumButton;
    public ImageView addAlbumButton;
    public FlowLayout tagList;
    public ImageView modTagButton;
    public ImageView addTagButton;
    public TextView storyInfoText;
    public ImageView addStoryButton;
    public ImageView modStoryButton;
    public ImageView viewStoryButton;
    public TextView personInfoText;
    public FlowLayout personList;
    public ImageView faceDetectButton;
    public ImageView faceEditButton;
    public ImageView showFaceButton;
    /**
     * True when locationText shows the stored address and false when it shows coordinates;
     * showLocation sets it and a click on locationText asks for the opposite.
     */
    public boolean locationIsText = true;
    /**
     * Set in onViewCreated after every view field is bound and cleared in onDestroy; showImageInfo
     * stops after storing the item while this is false, so no view field is touched before it
     * exists.
     */
    public boolean viewReady = false;
    /**
     * Album and tag edit modes, entered through the mod buttons. While one is on, handleTouchEvent
     * only forwards touches that land on a chip of that list and leaves the mode on any other
     * touch, and onTagWidgetClick ignores clicks on that kind of chip.
     */
    public boolean albumsExpanded = false;
    public boolean tagsExpanded = false;
    /**
     * True only while the face overlay was opened for manual editing by startFaceEdit;
     * handleTouchEvent then sends every touch to personEditView.
     */
    public boolean faceEditing = false;
    /**
     * True while personEditView is attached to the activity content view, whether read-only or
     * editable; back presses and outside touches use it to close the overlay.
     */
    public boolean faceOverlayShown = false;
    /**
     * Set by a long press on a person chip; while true, handleTouchEvent swallows every touch.
     * hidePersonEditor clears it.
     */
    public boolean longPressing = false;
    public FlowLayout holidayLayout;
    /**
     * Records which kind of chip last opened a folder viewer; UNSPECIFIED until the first such
     * click.
     */
    public TagWidgetType selectedFolderType = TagWidgetType.UNSPECIFIED;
    /**
     * Registered in onCreate so its result callback exists before the fragment starts, as the
     * Activity Result API requires; openFolderViewer launches through it.
     */
    public ActivityResultLauncher<Intent> intentLauncher;
    public ActivityResultLauncher<String> permissionLauncher;
    /**
     * Created lazily by showPersonEditor and reused for later overlays. onDestroy shuts down its
     * executor and drops the reference.
     */
    public PersonEditView personEditView;
    public BaseAppCompatActivity.PermissionCallback activityCallback;

    /**
     * Polls until selectLocButton has been laid out, then gives the progress bar the button's
     * width as both its width and height, so the spinner takes the button's square slot.
     */
    public Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            int width = selectLocButton.getWidth();
            // A width of zero means layout has not run yet, so the runnable re-posts itself 20 ms
            // later. It goes through cancelable, which lets setQueryingLocation(false) withdraw a
            // pending retry with cancelable.remove.
            if (width <= 0) {
                cancelable.handler.postDelayed(cancelable.enqueue(this), 20L);
                return;
            }
            ViewGroup.LayoutParams params = queryProgress.getLayoutParams();
            params.width = width;
            params.height = width;
            queryProgress.setLayoutParams(params);
            queryProgress.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The framework needs a public no-argument constructor to recreate a fragment after a
     * configuration change or process restore.
     */
    public ImageViewTopFragment() {
        super();
    }

    /**
     * Passes the shared view model to the base fragment.
     */
    public ImageViewTopFragment(MainViewModel modelView) {
        super(modelView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // TopFragmentResultCallback receives what the launched activity returns, for example after
        // the folder viewer opened by openFolderViewer closes.
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new TopFragmentResultCallback(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new CallbackDispatcher(this, 10));
        // The root is cast to TableLayout in onViewCreated, so the layout's top element must be a
        // TableLayout.
        View root = inflater.inflate(R.layout.image_view_top_bar, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TableLayout table = (TableLayout) view;
        pathText = view.findViewById(R.id.property_path);
        timeText = view.findViewById(R.id.property_time);
        sizeText = view.findViewById(R.id.property_size);
        locationText = view.findViewById(R.id.property_location);
        eventText = view.findViewById(R.id.property_event);
        tagsText = view.findViewById(R.id.property_tags);
        selectLocButton = view.findViewById(R.id.select_loc);
        showInMapButton = view.findViewById(R.id.show_in_map);
        queryProgress = view.findViewById(R.id.query_progress);
        addAlbumButton = view.findViewById(R.id.add_album);
        modAlbumButton = view.findViewById(R.id.mod_album);
        albumList = view.findViewById(R.id.album_list);
        addTagButton = view.findViewById(R.id.add_tag);
        modTagButton = view.findViewById(R.id.mod_tag);
        tagList = view.findViewById(R.id.tag_list);
        storyInfoText = view.findViewById(R.id.story_info);
        modStoryButton = view.findViewById(R.id.mod_story);
        viewStoryButton = view.findViewById(R.id.view_story);
        addStoryButton = view.findViewById(R.id.add_story);
        personInfoText = view.findViewById(R.id.person_info);
        personList = view.findViewById(R.id.person_list);
        faceDetectButton = view.findViewById(R.id.face_detect);
        faceEditButton = view.findViewById(R.id.face_edit);
        showFaceButton = view.findViewById(R.id.show_face);
        holidayLayout = view.findViewById(R.id.holidays);

        // Every button uses this fragment as its listener, and onClick tells them apart by view
        // id; chips created later go to onClick's default branch.
        locationText.setOnClickListener(this);
        selectLocButton.setOnClickListener(this);
        showInMapButton.setOnClickListener(this);
        addAlbumButton.setOnClickListener(this);
        modAlbumButton.setOnClickListener(this);
        addTagButton.setOnClickListener(this);
        modTagButton.setOnClickListener(this);
        modStoryButton.setOnClickListener(this);
        viewStoryButton.setOnClickListener(this);
        addStoryButton.setOnClickListener(this);
        faceDetectButton.setOnClickListener(this);
        faceEditButton.setOnClickListener(this);
        showFaceButton.setOnClickListener(this);

        // The flag is set only after all fields are bound. An item handed to showImageInfo before
        // this point was stored without being drawn, so it is rendered here.
        viewReady = true;
        if (null != item) {
            showImageInfo(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared before anything else so a late showImageInfo call does not touch views that are
        // going away.
        viewReady = false;

        View view = getView();
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this);
        }
        // The person editor's executor may still run suggestion work, so it is shut down before
        // the reference is dropped.
        if (personEditView != null) {
            personEditView.executor.shutdown();
            personEditView = null;
        }
    }

    @Override
    public void onGlobalLayout() {
    }

    public void showImageInfo(MediaItem image) {
        // The new item is stored even when the view is not ready, so onViewCreated can render it
        // later.
        MediaItem prev = item;
        item = image;

        if (!viewReady) {
            return;
        }
        // Observers are attached per item, so the previous item's selectedState observer is
        // removed first; otherwise changes to an item no longer shown would still reach this
        // fragment.
        if (null != prev) {
            prev.selectedState.removeObservers(this);
        }
        if (null == image) {
            return;
        }
        image.selectedState.observe(this, new DataChangeObserver(this, 2));
        pathText.setText(image.path);
        Calendar calendar = Calendar.getInstance();
        // dateTaken is stored in seconds, and both Calendar and DateFormat.format expect
        // milliseconds, so it is multiplied by 1000 as a long to avoid int overflow.
        calendar.setTimeInMillis(image.dateTaken * 1000L);
        timeText.setText(DateFormat.format(requireContext().getString(R.string.time_format),
                image.dateTaken * 1000L).toString());
        // The size line prints orientation first and duration second as "WxH"; showPersonEditor
        // uses the same two fields as image width and height.
        sizeText.setText(String.format(Locale.getDefault(), "%dx%d", image.orientation, image.duration));
        boolean showInMap = true;
        // Three cases. A stored address is shown as text. Otherwise a zero latitude or longitude
        // counts as no location and hides the map button. Otherwise the raw coordinates are shown,
        // and the map button stays available.
        if (!TextUtils.isEmpty(item.address)) {
            showLocation(item, true);
            showInMap = true;
        } else if (item.longitude == 0 || item.latitude == 0) {
            locationText.setText(R.string.no_location);
            showInMap = false;
        } else {
            showLocation(item, false);
        }
        showInMapButton.setVisibility(showInMap ? View.VISIBLE : View.INVISIBLE);

        // The select-location button is offered only when there is a location and LocationUtil
        // holds no lookup for this mediaId; a pending lookup shows the spinner instead.
        boolean readyToSelectLoc = showInMap;
        boolean querying = false;
        if (showInMap) {
            LocationUtil.LookupRequest request = LocationUtil.getInstance().findRequest(item.mediaId);
            if (request != null) {
                // baidu is querying this id
                readyToSelectLoc = false;
                querying = true;
            }
        }
        setQueryingLocation(querying);
        selectLocButton.setVisibility(readyToSelectLoc ? View.VISIBLE : View.INVISIBLE);

        refreshAlbumList();
        refreshTagChips();
        refreshStoryInfo();
        refreshPersonTags();
        // The first child of holidayLayout is kept, and only the holiday chips added after it on
        // earlier calls are removed.
        while (holidayLayout.getChildCount() > 1) {
            holidayLayout.removeViewAt(holidayLayout.getChildCount() - 1);
        }
        // loadState packs a date as a decimal yyyymmdd number: 12340506 gives year 1234, date
        // 0506, month 5, day 6.
        int year = item.loadState / 10000;
        int date = item.loadState % 10000;
        int month = date / 100;
        int day = date % 100;
        // rotation holds a second date packed the same way. It is checked with the last
        // matchesDate argument set to true, while loadState's date is checked with false.
        int year1 = item.rotation / 10000;
        date = item.rotation % 10000;
        int month1 = date / 100;
        int day1 = date % 100;
        // A filter adds one chip under its first name if either date matches. HolidayUtil then
        // adds its own chip for the first date when it reports a named holiday, so the same day
        // can get chips from both sources.
        List<DateFilter> filters = BuilderArgument.dateFilters;
        for (DateFilter filter : filters) {
            if (filter.matchesDate(year, month, day, false) || filter.matchesDate(year1, month1, day1, true)) {
                addHolidayWidget(filter.names.get(0));
            }
        }
        HolidayUtil.HolidayInfo i = HolidayUtil.getHolidayInfo(year, month, day);
        if (i.isHoliday && !TextUtils.isEmpty(i.name)) {
            addHolidayWidget(i.name);
        }
    }

    /**
     * Album chips keep the EventFolder as their view tag, which onClose and onTagWidgetClick cast
     * back, and they get a close listener so they can be removed.
     */
    public final void addAlbumWidget(EventFolder album) {
        TagWidget widget = (TagWidget) LayoutInflater.from(requireContext()).inflate(R.layout.image_info_item, null);
        widget.setText(album.name);
        widget.setTag(album);
        widget.setTag(R.id.tag_widget_type, TagWidgetType.ALBUM);
        widget.setOnClickListener(this);
        widget.setOnCloseListener(this);
        albumList.addView(widget);
    }

    /**
     * Holiday chips keep only the holiday name as their tag and have no close listener, so they
     * cannot be deleted from here.
     */
    public final void addHolidayWidget(String name) {
        TagWidget widget = (TagWidget) LayoutInflater.from(requireContext()).inflate(R.layout.image_info_item, null);
        widget.setText(name);
        widget.setTag(name);
        widget.setTag(R.id.tag_widget_type, TagWidgetType.HOLIDAY);
        widget.setOnClickListener(this);
        holidayLayout.addView(widget);
    }

    /**
     * item.tagIds holds album ids, looked up through getAlbumById. Chips are rebuilt from scratch,
     * and ids with no album left are pruned from the item.
     */
    public final void refreshAlbumList() {
        albumList.removeAllViews();
        if (null != item.tagIds) {
            MainService service = AppUtils.getMainService();
            ArrayList<Integer> skipList = new ArrayList<>();
            for (Integer id : item.tagIds) {
                EventFolder album = service.getAlbumById(id);
                if (null == album) {
                    skipList.add(id);
                    continue;
                }
                addAlbumWidget(album);
            }
            // Removal happens after the loop because changing a list while a for-each loop walks
            // it throws ConcurrentModificationException. Since id is an Integer, remove(Object) is
            // called, which removes by value, not by index.
            for (Integer id : skipList) {
                // drop ids of albums that no longer exist
                item.tagIds.remove(id);
            }
        }
        // Exactly one of the album list and the eventText placeholder is visible, and the edit
        // button appears only with the list.
        boolean hasAlbum = (albumList.getChildCount() > ZERO_INDEX);
        modAlbumButton.setVisibility(hasAlbum ? View.VISIBLE : View.GONE);
        albumList.setVisibility(hasAlbum ? View.VISIBLE : View.GONE);
        eventText.setVisibility(hasAlbum ? View.GONE : View.VISIBLE);
    }

    /**
     * item.personIds holds tag ids, looked up with getTagById, despite the field name. Visibility
     * is set from whether the list is empty before the loop rebuilds the chips.
     */
    public final void refreshTagChips() {
        boolean hasTag = !AppUtils.isListEmpty(item.personIds);
        modTagButton.setVisibility(hasTag ? View.VISIBLE : View.GONE);
        tagList.setVisibility(hasTag ? View.VISIBLE : View.GONE);
        tagsText.setVisibility(hasTag ? View.GONE : View.VISIBLE);
        tagList.removeAllViews();
        if (null != item.personIds) {
            MainService service = AppUtils.getMainService();
            // An explicit Iterator is used so ids with no tag left can be removed in the middle of
            // the walk without ConcurrentModificationException.
            Iterator<Integer> iterator = item.personIds.iterator();
            while (iterator.hasNext()) {
                int id = iterator.next();
                PlainFolder tag = service.getTagById(id);
                if (null == tag) {
                    iterator.remove();
                    continue;
                }
                TagWidget widget = (TagWidget) LayoutInflater.from(requireContext()).inflate(R.layout.image_info_item, null);
                widget.setText(tag.name);
                widget.setTag(tag);
                widget.setTag(R.id.tag_widget_type, TagWidgetType.TAG);
                widget.setOnClickListener(this);
                widget.setOnCloseListener(this);
                tagList.addView(widget);
            }
        }
    }

    /**
     * Called when a chip's close control is used. Only TAG and ALBUM chips reach a confirmation
     * dialog; a close on any other chip type matches no case and nothing happens. The callback
     * receives the folder, so the removal itself happens only after the user confirms.
     */
    @Override
    public void onClose(View view) {
        Object obj = view.getTag(R.id.tag_widget_type);
        if (!(obj instanceof TagWidgetType)) {
            return;
        }
        TagWidgetType type = (TagWidgetType) obj;
        switch (type) {
            case TAG: {
                PlainFolder tag = (PlainFolder) view.getTag();
                Log.d(TAG, "delete tag: " + tag);
                if (tag != null) {
                    AppUtils.showConfirmDialog(requireContext(), String.format(getString(R.string.delete_tag_confirm), tag.name),
                            new ImageRemovalCallback(this, tag));
                }
                break;
            }
            case ALBUM: {
                EventFolder album = (EventFolder) view.getTag();
                Log.d(TAG, "delete event: " + album);
                if (album != null) {
                    AppUtils.showConfirmDialog(requireContext(), String.format(getString(R.string.delete_event_confirm), album.name),
                            new TagRemovalCallback(this, album));
                }
                break;
            }
        }
    }

    /**
     * Callback for a reverse-geocode lookup that was requested with this fragment as its callback.
     * It resolves the image by id, lets the service store location ids when the image has none,
     * normalizes the address parts, then posts a runnable with parallel lists of place names and
     * addresses. Every early exit turns the querying indicator off.
     */
    @Override
    public void onAddressResult(ReverseGeoCodeResult result, int imageId) {
        MainService service = AppUtils.getMainService();
        MediaItem image = service.imagesById.get(imageId);
        // The image can be deleted while the lookup is in flight; then the spinner is turned off
        // and nothing else happens.
        if (null == image) {
            Log.w(TAG, "image already deleted for id: " + imageId);
            setQueryingLocation(false);
            return;
        }
        // A null or failed result posts DeferredTask with mode 1 through the cancelable handler
        // before the spinner is turned off.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.w(TAG, "cannot get location info through baidu for image: " + image.path);
            cancelable.handler.post(cancelable.enqueue(new DeferredTask(this, 1)));
            setQueryingLocation(false);
            return;
        }
        // Only an image with no address and no country or city id is handed to the service. If the
        // service then assigns a country id, BindRunnable finishes the update and the POI handling
        // below is skipped.
        if (TextUtils.isEmpty(image.address) && image.countryId == 0 && image.cityId == 0) {
            AppUtils.getMainService().onAddressResult(result, imageId);
            if (image.countryId > 0) {
                cancelable.handler.post(cancelable.enqueue(new BindRunnable(this, image, 8)));
                setQueryingLocation(false);
                return;
            }
        }
        // The address detail is edited in place. When a country is known but no city, the district
        // moves up to city and the town to district; with no district either, the country name is
        // used as the city. For example, an empty city with a district "D" and town "T" becomes
        // city "D" and district "T".
        ReverseGeoCodeResult.AddressComponent c = result.getAddressDetail();
        if (!TextUtils.isEmpty(c.countryName) && TextUtils.isEmpty(c.city)) {
            if (!TextUtils.isEmpty(c.district)) {
                c.city = c.district;
                c.district = c.town;
            } else {
                c.city = c.countryName;
            }
        }
        String address = LocationUtil.formatAddress(result);
        // The formatted address, country and city must all be non-empty after normalization, or no
        // choice is offered.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(c.countryName) || TextUtils.isEmpty(c.city)) {
            Log.w(TAG, "cannot get location info for image: " + image.path);
            setQueryingLocation(false);
            return;
        }
        // Two parallel lists: addrSrc gets each POI's name and addrList the matching address at
        // the same index. A POI is taken only when both its name and address are non-empty.
        ArrayList<String> addrSrc = new ArrayList<>();
        ArrayList<String> addrList = new ArrayList<>();
        List<PoiInfo> poiList = result.getPoiList();
        if (null != poiList && !poiList.isEmpty()) {
            for (PoiInfo poi : poiList) {
                if (!TextUtils.isEmpty(poi.name) && !TextUtils.isEmpty(poi.address)) {
                    addrSrc.add(poi.name);
                    addrList.add(poi.address);
                }
            }
        }
        // With no usable POI, the formatted address becomes the only entry in both lists, so the
        // runnable always gets at least one entry.
        if (addrSrc.isEmpty()) {
            if (TextUtils.isEmpty(address)) {
                address = image.address;
            }
            if (TextUtils.isEmpty(address)) {
                setQueryingLocation(false);
                return;
            }
            addrSrc.add(address);
            addrList.add(address);
        }
        // The fault count for this image is reset before the result is posted, since the lookup
        // returned a usable address.
        AlbumDatabaseHelper.getInstance().resetLocFaultCount(imageId);
        cancelable.handler.post(cancelable.enqueue(new androidx.camera.core.y(this, image, addrSrc, addrList, 1)));
    }

    /**
     * Dispatches by view id for the fixed buttons; chip clicks fall to the default branch and go
     * to onTagWidgetClick. Nothing happens until an item has been set.
     */
    @Override
    public void onClick(View view) {
        if (null == item) {
            // not ready
            return;
        }
        switch (view.getId()) {
            case R.id.show_in_map: {
                if (item == null || !isLocationValid(item)) {
                    Toast.makeText(requireContext(), R.string.gps_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opening the map turns off the showViewInMapTips preference and passes the
                // address, coordinates and mediaId to ShowInMapActivity.
                AppUtils.logEvent("ViewPoi", null);
                AppSettings settings = AppSettings.getInstance();
                settings.editor.putBoolean("showViewInMapTips", false);
                settings.editor.commit();
                Intent intent = new Intent(requireContext(), ShowInMapActivity.class);
                // The address falls back in three steps: the localized name of the location folder
                // for spotId, then the stored address, then the formatted coordinates.
                LocationFolder location = AppUtils.getMainService().getLocationById(item.spotId, 4);
                String address = AppUtils.pickLocalizedText(requireContext(), location);
                if (TextUtils.isEmpty(address)) {
                    address = item.address;
                }
                if (TextUtils.isEmpty(address)) {
                    address = AppUtils.formatLatLng(item);
                }
                intent.putExtra("address", address);
                intent.putExtra("latitude", item.latitude);
                intent.putExtra("longitude", item.longitude);
                intent.putExtra("imageId", item.mediaId);
                startActivity(intent);
                break;
            }
            // Starts a reverse-geocode lookup for the current item. A request already pending for
            // this mediaId only produces a toast; otherwise the spinner is shown and the request
            // is queued with this fragment as callback, or sent with lookupDirectly when the
            // failure count blocks the queue.
            case R.id.select_loc: {
                if (item == null || !isLocationValid(item)) {
                    Toast.makeText(requireContext(), R.string.gps_invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                AppUtils.logEvent("ModPoi", null);
                if (item == null) {
                    // not ready
                    return;
                }
                AppSettings settings = AppSettings.getInstance();
                settings.editor.putBoolean("showSelectPoiTips", false);
                settings.editor.commit();

                // Returning here leaves the existing request and its spinner as they are, so a
                // second tap cannot start a second lookup for the same image.
                LocationUtil.LookupRequest request = LocationUtil.getInstance().findRequest(item.mediaId);
                if (request != null) {
                    Toast.makeText(requireContext(), R.string.querying_location, Toast.LENGTH_SHORT).show();
                    return;
                }

                setQueryingLocation(true);
                LocationUtil locationUtil = LocationUtil.getInstance();
                float latitude = item.latitude;
                float longitude = item.longitude;
                int imageId = item.mediaId;
                // after 3 failures the queue is paused for an hour
                if (locationUtil.failureCount >= 3
                        && System.currentTimeMillis() - locationUtil.lastFailureTime >= 3600000L) {
                    // The counters reset only when there are already three failures and at least
                    // 3600000 ms (one hour) have passed since the last one. For example, three
                    // failures 30 minutes ago leave failureCount at 3, and the branch below goes
                    // to lookupDirectly.
                    locationUtil.failureCount = 0;
                    locationUtil.lastFailureTime = 0L;
                }
                if (locationUtil.failureCount < 3) {
                    // Requests are put at index 0 so this image's lookup is served ahead of older
                    // queued ones. A pending request is moved to the front and given this fragment
                    // as its callback. Both list changes hold the lock on requests, which the
                    // worker thread shares.
                    LocationUtil.LookupRequest pending = locationUtil.findRequest(imageId);
                    if (pending != null) {
                        pending.callback = this;
                        synchronized (locationUtil.requests) {
                            locationUtil.requests.remove(pending);
                            locationUtil.requests.add(0, pending);
                        }
                    } else {
                        synchronized (locationUtil.requests) {
                            LocationUtil.LookupRequest newRequest =
                                    new LocationUtil.LookupRequest(latitude, longitude, imageId, this);
                            locationUtil.requests.add(0, newRequest);
                        }
                    }
                    // The worker thread is created and started only when none exists, so there is
                    // at most one worker per LocationUtil instance.
                    if (locationUtil.worker == null) {
                        locationUtil.worker = locationUtil.new WorkerThread(null);
                        locationUtil.worker.start();
                    }
                    Log.d("LocationUtil", "getAddressFromLatLongByBaidu");
                    break;
                }
                // Reached only while failureCount is still 3 or more within the hour: the queue is
                // bypassed and the lookup is made directly with this fragment as callback.
                locationUtil.lookupDirectly(latitude, longitude, imageId, this);
                break;
            }
            // Each click on the location text switches between the address and coordinate forms;
            // showLocation falls back to coordinates when there is no address.
            case R.id.property_location:
                showLocation(item, !locationIsText);
                break;
            // TopFragmentResultCallback is the dialog's listener for the albums chosen for this
            // item.
            case R.id.add_album: {
                AppUtils.logEvent("Add2Album", null);
                AddToAlbumDialog dialog = new AddToAlbumDialog(requireContext(), true);
                dialog.listener = new TopFragmentResultCallback(this);
                dialog.showDialog(item);
                break;
            }
            case R.id.mod_album:
                AppUtils.logEvent("ModAlbum", null);
                setAlbumEditMode(true);
                break;
            // Builds the tag editor dialog by hand: it binds the editor's views, seeds it with the
            // item's current tag names, fills the suggestion panel with the ten most recent tags
            // and the tag panel with the ten largest, and then shows the dialog. SessionCallback
            // receives the edited tags with the service.
            case R.id.add_tag: {
                AppUtils.logEvent("AddTag", null);
                MainService service = AppUtils.getMainService();
                TagEditor editor = new TagEditor(requireContext());
                editor.listener = new SessionCallback(this, service);
                // Stays null when the item has no tags; ids with no tag left are skipped, so the
                // list can be shorter than personIds.
                ArrayList<String> tagNames = null;
                if (!AppUtils.isListEmpty(item.personIds)) {
                    tagNames = new ArrayList<>(item.personIds.size());
                    for (Integer id : item.personIds) {
                        PlainFolder tag = service.getTagById(id);
                        if (null != tag) {
                            tagNames.add(tag.name);
                        }
                    }
                }
                View dialogView = LayoutInflater.from(editor.context).inflate(R.layout.dialog_edit_tag, null);
                editor.tagContainer = dialogView.findViewById(R.id.tag_list);
                editor.suggestionLayout = dialogView.findViewById(R.id.recent_tag_list);
                editor.tagPanel = dialogView.findViewById(R.id.often_tag_list);
                editor.inputField = dialogView.findViewById(R.id.tag_input);
                // The positive button is created with a null listener, and its real listener is
                // attached after show(). This keeps AlertDialog from dismissing by itself on OK,
                // so TagConfirmListener decides when to close.
                AlertDialog tagDialog = new AlertDialog.Builder(editor.context)
                        .setTitle(R.string.edit_tag_title).setView(dialogView)
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, null).create();
                tagDialog.setOnShowListener(new SimpleTitlePaddingListener(editor, tagDialog, dialogView, 0));
                tagDialog.setCanceledOnTouchOutside(false);
                tagDialog.getWindow().clearFlags(131080);
                tagDialog.getWindow().setSoftInputMode(4);
                MainService tagService = AppUtils.getMainService();
                ArrayList<String> allTagNames;
                // The service tag list is copied under its own lock so that only names are handed
                // to the editor for autocomplete.
                synchronized (tagService.tags) {
                    allTagNames = new ArrayList<>(tagService.tags.size());
                    for (PlainFolder tag : tagService.tags) {
                        allTagNames.add(tag.name);
                    }
                }
                editor.allTags = allTagNames;
                editor.suggestionPopup = new ListPopupWindow(editor.context);
                editor.suggestionPopup.setAnchorView(editor.inputField);
                editor.suggestionPopup.setOnItemClickListener(editor);
                editor.inputField.setOnEditorActionListener(editor);
                editor.inputField.addTextChangedListener(editor);
                // The input field is taken out, the existing tags are added as chips, and the
                // field is re-added; since addView appends, the field ends up as the last child of
                // tagContainer.
                if (!AppUtils.isListEmpty(tagNames)) {
                    editor.tagContainer.removeView(editor.inputField);
                    if (tagNames != null) {
                        for (String tagName : tagNames) {
                            editor.addTag(tagName, true);
                        }
                        if (tagNames.size() >= 5) {
                            editor.tagContainer.removeView(editor.inputField);
                        }
                    }
                    editor.tagContainer.addView(editor.inputField);
                    // When the editor already holds five or more tags, a delayed task runs on the
                    // editor 100 ms later.
                    if (editor.tags.size() >= 5) {
                        new Handler().postDelayed(new androidx.appcompat.widget.a_2(editor, 11), 100L);
                    }
                }
                // The "no recent tags" placeholder is hidden whenever any tag exists.
                List<PlainFolder> recentTags = AppUtils.getMainService().tags;
                if (recentTags.size() > 0) {
                    editor.suggestionLayout.findViewById(R.id.no_recent_tags).setVisibility(View.GONE);
                }
                // The service list is copied before sorting so its own order is left alone;
                // TimestampComparator(true) orders the copy, and at most the first ten become
                // chips.
                ArrayList<PlainFolder> sortedRecent = new ArrayList<>(recentTags.size());
                sortedRecent.addAll(recentTags);
                Collections.sort(sortedRecent, new PlainFolder.TimestampComparator(true));
                for (int i = 0; i < sortedRecent.size() && i < 10; i++) {
                    PlainFolder tag = sortedRecent.get(i);
                    TagWidget widget = (TagWidget) LayoutInflater.from(editor.context)
                            .inflate(R.layout.tag_widget, null);
                    widget.setText(tag.name);
                    widget.setTag(tag);
                    widget.setOnClickListener(editor);
                    widget.setTint(editor.context.getResources().getColor(R.color.tag_show_background));
                    widget.setTextSize(0, editor.context.getResources().getDimension(R.dimen.tag_text_size));
                    widget.setTextColor(editor.context.getResources().getColor(R.color.tag_show_text));
                    widget.updateBackground(false);
                    editor.suggestionLayout.addView(widget);
                }
                // The same service tag list feeds the second panel, with its placeholder hidden
                // whenever any tag exists.
                List<PlainFolder> oftenTags = AppUtils.getMainService().tags;
                if (oftenTags.size() > 0) {
                    editor.tagPanel.findViewById(R.id.no_often_tags).setVisibility(View.GONE);
                }
                // The copy is sorted with Folder.SizeComparator(true), and at most ten chips are
                // made, styled the same way as the recent list.
                ArrayList<PlainFolder> sortedOften = new ArrayList<>(oftenTags.size());
                sortedOften.addAll(oftenTags);
                Collections.sort(sortedOften, new Folder.SizeComparator(true));
                for (int i = 0; i < sortedOften.size() && i < 10; i++) {
                    PlainFolder tag = sortedOften.get(i);
                    TagWidget widget = (TagWidget) LayoutInflater.from(editor.context)
                            .inflate(R.layout.tag_widget, null);
                    widget.setText(tag.name);
                    widget.setTag(tag);
                    widget.setOnClickListener(editor);
                    widget.setTint(editor.context.getResources().getColor(R.color.tag_show_background));
                    widget.setTextSize(0, editor.context.getResources().getDimension(R.dimen.tag_text_size));
                    widget.setTextColor(editor.context.getResources().getColor(R.color.tag_show_text));
                    widget.updateBackground(false);
                    editor.tagPanel.addView(widget);
                }
                editor.tagContainer.setOnClickListener(editor);
                tagDialog.show();
                editor.inputField.requestFocus();
                // getButton returns a button only after the dialog is shown, which is why this
                // listener is set after show().
                tagDialog.getButton(-1).setOnClickListener(new TagConfirmListener(editor, tagDialog));
                break;
            }
            case R.id.mod_tag:
                AppUtils.logEvent("ModTag", null);
                setTagEditMode(true);
                break;
            // Adding and changing a story open the same dialog with the item's current labels;
            // ServiceCallback(this, 8) receives the outcome.
            case R.id.add_story:
            case R.id.mod_story: {
                AppUtils.logEvent("EditStory", null);
                StoryEditDialog storyDialog = new StoryEditDialog(requireContext(), this);
                storyDialog.callback = new ServiceCallback(this, 8);
                storyDialog.showEditDialog(item.labels);
                break;
            }
            case R.id.view_story: {
                AppUtils.logEvent("ViewStory2", null);
                Intent intent = new Intent(requireContext(), StoryViewActivity.class);
                intent.putExtra("imageId", item.mediaId);
                startActivity(intent);
                break;
            }
            // A pending page change on the activity first needs confirmation; on confirm, the
            // activity fixes the EXIF orientation for the current page and clears the flag before
            // detection runs. Declining does nothing.
            case R.id.face_detect: {
                AppUtils.logEvent("DetectFace", null);
                ImageViewActivity activity = (ImageViewActivity) getActivity();
                if (activity != null && activity.pageChangePending) {
                    AppUtils.showConfirmDialog(getContext(), getString(R.string.save_rotation_before_continue),
                            new AppUtils.DialogCallback() {
                                @Override
                                public void onClick(int i) {
                                }

                                @Override
                                public void onResult(boolean confirmed) {
                                    if (confirmed) {
                                        activity.fixExifOrientation(activity.currentPosition);
                                        activity.pageChangePending = false;
                                        detectFaces();
                                    }
                                }
                            });
                } else {
                    detectFaces();
                }
                break;
            }
            // Same confirmation gate as face detection, followed by manual face editing.
            case R.id.face_edit: {
                AppUtils.logEvent("EditFace", null);
                ImageViewActivity activity = (ImageViewActivity) getActivity();
                if (activity != null && activity.pageChangePending) {
                    AppUtils.showConfirmDialog(getContext(), getString(R.string.save_rotation_before_continue),
                            new AppUtils.DialogCallback() {
                                @Override
                                public void onClick(int i) {
                                }

                                @Override
                                public void onResult(boolean confirmed) {
                                    if (confirmed) {
                                        activity.fixExifOrientation(activity.currentPosition);
                                        activity.pageChangePending = false;
                                        startFaceEdit();
                                    }
                                }
                            });
                } else {
                    startFaceEdit();
                }
                break;
            }
            // Shows the stored faces read-only. showPersonEditor rewrites each face's rect values
            // in place while mapping them to the screen, and the list passed here is built from
            // PersonFace copies.
            case R.id.show_face: {
                AppUtils.logEvent("ShowFace", null);
                ArrayList<PersonFace> faceList = new ArrayList<>(item.faces.size());
                for (PersonFace face : item.faces) {
                    PersonFace newFace = new PersonFace(face);
                    faceList.add(newFace);
                }
                showPersonEditor(faceList, true);
                break;
            }
            // Chips inflated by this fragment carry a type under R.id.tag_widget_type; any other
            // unknown id is ignored.
            default:
                Object obj = view.getTag(R.id.tag_widget_type);
                if (obj != null) {
                    onTagWidgetClick(view);
                }
                break;
        }
    }

    /**
     * Coordinates beyond ±180 are shifted by 181 before AppUtils.isValidLatLng checks them. A
     * longitude of 200 becomes 19, and -190 becomes -9; latitude is shifted by the same rule.
     */
    public final boolean isLocationValid(MediaItem item) {
        float longitude = item.longitude;
        float latitude = item.latitude;
        if (longitude < -180) {
            longitude = longitude + 181;
        } else if (longitude > 180) {
            longitude = longitude - 181;
        }
        if (latitude < -180) {
            latitude = latitude + 181;
        } else if (latitude > 180) {
            latitude = latitude - 181;
        }
        return AppUtils.isValidLatLng(latitude, longitude);
    }

    /**
     * Turns off the manual-edit tip, passes copies of the item's faces (null when there are none)
     * to an editable overlay, and sets faceEditing so touches reach the editor.
     */
    public final void startFaceEdit() {
        AppSettings settings = AppSettings.getInstance();
        settings.editor.putBoolean("showManualEditFaceTips", false);
        settings.editor.commit();
        ArrayList<PersonFace> faceList = null;
        if (item.faces != null) {
            faceList = new ArrayList<>(item.faces.size());
            for (PersonFace face : item.faces) {
                PersonFace newFace = new PersonFace(face);
                faceList.add(newFace);
            }
        }
        faceEditing = true;
        showPersonEditor(faceList, false);
        // The person-editing tip is scheduled 1500 ms later only while its preference is still
        // true, with true as the default, and it goes through cancelable so it can be withdrawn.
        if (AppSettings.getInstance().preferences.getBoolean("showManualEditPersonTips", true)) {
            cancelable.handler.postDelayed(cancelable.enqueue(new androidx.core.widget.a_2(this, 10)), 1500L);
        }
    }

    /**
     * Runs face detection on the bitmap currently shown by the activity. With no bitmap it returns
     * before the loading indicator is shown.
     */
    public final void detectFaces() {
        ImageViewActivity activity = (ImageViewActivity) getActivity();
        if (activity != null) {
            Bitmap bitmap = activity.getCurrentBitmap();
            if (bitmap == null) {
                // no image currently
                return;
            }
            activity.showLoading(true);
            // Detector creation and the call on the bitmap run on a new thread. FaceDetectCallback
            // and ImageViewMenuListener are attached to the returned result, and both receive the
            // detector and the activity, which they need to handle the outcome and the loading
            // state.
            new Thread() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    h3.d_2 detector = h3.c_2.a(new h3.e(1, 2, 1, 2, false, 0.1F, null));
                    b1.p result = ((MobileVisionBase) detector).b(bitmap, 0);

                    FaceDetectCallback cb = new FaceDetectCallback(ImageViewTopFragment.this,
                            start, detector, activity);
                    result.b(b1.g_2.a, cb);
                    result.a(new ImageViewMenuListener(detector, activity));
                }
            }.start();
        }
    }

    /**
     * Resets the current page's zoom, hides the activity's info, turns off auto-rotate, maps each
     * face rect from image pixels to screen pixels, and fills the overlay with one editor box per
     * face. The overlay is then attached to the content view, so it must not already be attached
     * there, because ViewGroup.addView rejects a child that already has a parent. hidePersonEditor
     * detaches it.
     */
    public final void showPersonEditor(List<PersonFace> faceList, boolean readOnly) {
        ImageViewActivity activity = (ImageViewActivity) getActivity();
        if (activity != null) {
            activity.pagerAdapter.getPageView(activity.currentPosition).resetScaleAndCenter();
            activity.setInfoVisible(false);
            activity.disableAutoRotate();
        }
        // The owner is held through a WeakReference, so the reused overlay does not keep this
        // fragment reachable on its own.
        if (personEditView == null) {
            PersonEditView view = new PersonEditView(requireContext(), null);
            view.owner = new WeakReference<>(this);
            personEditView = view;
        }
        personEditView.readOnly = readOnly;
        if (faceList != null) {
            // Rects are converted only when the activity is present; without it they stay in image
            // coordinates.
            for (PersonFace face : faceList) {
                int[] rectangle = face.rect;
                // convert the rect into pixel in screen
                if (null == activity) {
                    continue;
                }
                int width;
                int height;
                // At 90 or 270 degrees the displayed image is turned sideways, so orientation and
                // duration swap roles as width and height.
                int rotation = activity.getCurrentOrientation();
                boolean exchange = (rotation == 90 || rotation == 270);
                width = exchange ? item.duration : item.orientation;
                height = exchange ? item.orientation : item.duration;
                int[] screenSize = AppUtils.screenSize;
                float scale = activity.getCurrentScale();
                // The scaled image is centered on the screen, and the offsets are the margins on
                // each side. For example, a 1080×2340 screen, an image 2000×1500 and a scale of
                // 0.54 give a scaled size of 1080×810, so offsetX is 0 and offsetY is (2340-810)/2
                // = 765.
                float offsetX = (screenSize[0] - width * scale) / 2;
                float offsetY = (screenSize[1] - height * scale) / 2;
                // Even indices are x values and odd ones are y values. Because rect is an int
                // array, the compound operators truncate: with the numbers above, x 1000 becomes
                // 540, and y 500 becomes 270 + 765 = 1035.
                for (int i = 0; i < rectangle.length; i++) {
                    rectangle[i] *= scale;
                    if (i % 2 == 0) {
                        rectangle[i] += offsetX;
                    } else {
                        rectangle[i] += offsetY;
                    }
                }
            }
            PersonEditView view = personEditView;
            view.removeAllEditors();
            // The box bounds use min and max, so a rect stored with its corners in either order
            // still gives a proper left, top, right and bottom.
            boolean hasEmptyBox = false;
            if (!AppUtils.isListEmpty(faceList)) {
                // set the face area
                for (PersonFace face : faceList) {
                    int[] rectangle = face.rect;
                    float left = Math.min(rectangle[0], rectangle[2]);
                    float top = Math.min(rectangle[1], rectangle[3]);
                    float right = Math.max(rectangle[0], rectangle[2]);
                    float bottom = Math.max(rectangle[1], rectangle[3]);
                    // Boxes with no person name are flagged through the second-to-last argument,
                    // and they are the ones sent for name suggestions.
                    if (TextUtils.isEmpty(face.person.name)) {
                        view.addEditor(face.person.name, left, top, right, bottom, true, false);
                        hasEmptyBox = true;
                    } else {
                        view.addEditor(face.person.name, left, top, right, bottom, false, false);
                    }
                }
                // Suggestions are looked up only in editable mode, and only for editor boxes whose
                // name is empty; PersonTagLoaderThread does the search off the UI thread.
                if (!view.readOnly) {
                    if (hasEmptyBox) {
                        // if any name is empty, we run a searching thread for suggestion.
                        ArrayList<PersonEditView.EditorBox> emptyEditors = new ArrayList<>();
                        for (PersonEditView.EditorBox editor : view.editors) {
                            if (TextUtils.isEmpty(editor.name)) {
                                emptyEditors.add(editor);
                            }
                        }
                        if (emptyEditors.size() > 0) {
                            new PersonTagLoaderThread(view, emptyEditors).start();
                        }
                    }
                }
            }
        }
        ((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(personEditView);
        // Marks the overlay as attached, so back presses and outside touches can close it.
        faceOverlayShown = true;
    }

    /**
     * Closes the overlay. Without force, personEditView.canExit() can refuse, and then nothing
     * changes, flags included. When it closes, the overlay is detached, its boxes are cleared, and
     * the activity's info and auto-rotate come back.
     */
    public void hidePersonEditor(boolean force) {
        ImageViewActivity activity = (ImageViewActivity) getActivity();
        if (activity != null) {
            if (personEditView != null) {
                if (force || personEditView.canExit()) {
                    ((ViewGroup) getActivity().findViewById(android.R.id.content)).removeView(personEditView);
                    personEditView.removeAllEditors();
                } else {
                    return;
                }
            }
            activity.setInfoVisible(true);
            activity.enableAutoRotate();
        }
        // All three overlay flags are reset together, so handleTouchEvent goes back to normal
        // routing.
        faceEditing = false;
        faceOverlayShown = false;
        longPressing = false;
    }

    /**
     * Consumes the back press while the face overlay is shown and posts the follow-up through
     * cancelable; otherwise the base handling goes ahead.
     */
    @Override
    public boolean onBackPressed() {
        if (faceOverlayShown) {
            cancelable.handler.post(cancelable.enqueue(new androidx.appcompat.widget.a_2(this, 13)));
            return true;
        }
        return false;
    }

    /**
     * Opens the images behind a chip. Album, tag and person chips gather their folder's items,
     * type, name and id for openFolderViewer; holiday chips start a search instead. An empty tag
     * or person only shows a toast.
     */
    public final void onTagWidgetClick(View widget) {
        Object obj = widget.getTag(R.id.tag_widget_type);
        if (!(obj instanceof TagWidgetType)) {
            return;
        }
        List<MediaItem> images = null;
        FolderType type = null;
        int id = 0;
        String name = null;
        TagWidgetType widgetType = (TagWidgetType) obj;
        switch (widgetType) {
            case ALBUM:
                // Clicks on album chips are ignored while album edit mode is on.
                if (albumsExpanded) {
                    return;
                } else {
                    EventFolder album = (EventFolder) widget.getTag();
                    Log.d(TAG, "click event: " + album);
                    selectedFolderType = widgetType;
                    images = album.items;
                    type = FolderType.FOLDER_EVENT;
                    name = album.name;
                    id = album.folderId;
                }
                break;
            // Clicks on tag chips are ignored while tag edit mode is on; a null tag or a tag with
            // no items shows "null" or its name in the toast instead of opening an empty viewer.
            case TAG:
                if (tagsExpanded) {
                    return;
                } else {
                    PlainFolder tag = (PlainFolder) widget.getTag();
                    Log.d(TAG, "click tag: " + tag);
                    if (tag != null && !AppUtils.isListEmpty(tag.items)) {
                        selectedFolderType = widgetType;
                        images = tag.items;
                        type = FolderType.FOLDER_TAG;
                        name = tag.name;
                        id = tag.folderId;
                    } else {
                        String tagName = tag != null ? tag.name : "null";
                        String msg = String.format(getString(R.string.no_images_under_tag), tagName);
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            // Person chips carry a PersonFace; the folder comes from its person, and a missing
            // face, person or item list only produces a toast.
            case PERSON:
                PersonFace face = (PersonFace) widget.getTag();
                if (face == null || face.person == null || AppUtils.isListEmpty(face.person.items)) {
                    String personName = face != null && face.person != null ? face.person.name : "null";
                    String msg = String.format(getString(R.string.no_images_under_person), personName);
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedFolderType = widgetType;
                PersonFolder person = face.person;
                images = person.items;
                type = FolderType.FOLDER_PERSON;
                name = person.name;
                id = person.folderId;
                break;
            // A holiday chip searches every image in the service by the holiday name through
            // LunarDateParser, and the listener handles the result; the method returns here
            // without opening a viewer.
            case HOLIDAY:
                String holidayName = (String) widget.getTag();
                if (!TextUtils.isEmpty(holidayName)) {
                    SearchTask searchTask = new LunarDateParser();
                    searchTask.listener = new androidx.camera.core.impl.utils.futures.a_2(this, 8);
                    searchTask.runSearch(AppUtils.getMainService().getImages(), holidayName, true, 0);
                }
                return;
            default:
                return;
        }
        openFolderViewer(images, type, name, id);
    }

    /**
     * Starts the folder viewer activity for a list of items through intentLauncher, so the result
     * comes back to TopFragmentResultCallback.
     */
    public final void openFolderViewer(List<MediaItem> items, FolderType type, String name, int id) {
        // The viewer gets item ids, not objects; the array has exactly one slot per item.
        int[] idList = new int[items.size()];
        int i = 0;
        for (MediaItem img : items) {
            idList[i++] = img.mediaId;
        }
        Intent intent = new Intent(requireContext(), MainActivityNewTask.class);
        intent.setAction("com.norvalin.tagalbum.action.SHOW_IMAGES");
        intent.putExtra("imageList", idList);
        String fname = null;
        // Search results take their title from the R.string.search_result_title format, using
        // entry 4 of the sb_categories array, the name and the item count.
        if (type == FolderType.FOLDER_SEARCH) {
            String[] cats = getResources().getStringArray(R.array.sb_categories);
            fname = getString(R.string.search_result_title, cats[4], name, items.size());
        } else {
            // Other folders are titled name(count): a tag "Beach" with 12 items becomes
            // "Beach(12)".
            fname = String.format(Locale.getDefault(), "%s(%d)", name, items.size());
        }
        intent.putExtra("folderName", fname);
        intent.putExtra("folderType", type);
        intent.putExtra("folderId", id);
        intentLauncher.launch(intent);
    }

    /**
     * Shows either the address text or the coordinates in locationText and records which one in
     * locationIsText. With no address it always falls back to coordinates.
     */
    public final void showLocation(MediaItem image, boolean textOrLatLong) {
        if (null == image) {
            return;
        }
        if (TextUtils.isEmpty(image.address)) {
            textOrLatLong = false;
        }
        // In text mode, the localized name of the item's location folder is appended with no
        // separator unless the address already ends with it: address "Main Street" and name "Park"
        // give "Main StreetPark". In coordinate mode, zero latitude or longitude leaves the text
        // unchanged, and coordinates that fail the validity check get the localized invalid marker
        // in parentheses.
        if (textOrLatLong) {
            String sceneTag = image.address;
            if (image.spotId > 0) {
                MainService service = AppUtils.getMainService();
                LocationFolder folder = service.getLocationById(image.spotId, 4);
                if (null != folder) {
                    String name = AppUtils.pickLocalizedText(requireContext(), folder);
                    if (!TextUtils.isEmpty(name) && !sceneTag.endsWith(name)) {
                        sceneTag = sceneTag + name;
                    }
                }
            }
            locationText.setText(sceneTag);
        } else if (image.longitude != 0 && image.latitude != 0) {
            String latLongString = AppUtils.formatLatLng(image);
            if (!AppUtils.isValidLatLng(image.latitude, image.longitude)) {
                latLongString = latLongString + "(" + getString(R.string.text_invalid) + ")";
            }
            locationText.setText(latLongString);
        }
        // This is set even when nothing was written, so a click with zero coordinates and no
        // address still records the coordinate state.
        locationIsText = textOrLatLong;
    }

    /**
     * Turns the location-query indicator on or off. It can be called from lookup callbacks, so the
     * view change is sent to the UI thread.
     */
    public final void setQueryingLocation(boolean querying) {
        // When querying stops, a layoutRunnable still waiting for the button's width is withdrawn
        // from cancelable so it cannot show the spinner again.
        if (!querying) {
            cancelable.remove(layoutRunnable);
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // With no activity attached, nothing beyond the cancel above happens.
        activity.runOnUiThread(new androidx.camera.core.p0_2(this, querying, 5));
    }

    /**
     * Touch routing, checked in order of priority. Returning true consumes the event and false
     * leaves it to the caller.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        // With no item, every touch is consumed.
        if (item == null) {
            return true;
        }
        // During a long press on a person chip, touches are swallowed until hidePersonEditor
        // clears the flag.
        if (longPressing) {
            return true;
        }
        // In manual face editing, the overlay receives every touch.
        if (faceEditing && personEditView != null) {
            personEditView.dispatchTouchEvent(ev);
            return true;
        }
        // In album edit mode, a touch on a chip goes to that chip so its close control works, and
        // any other touch leaves edit mode; either way the event is consumed.
        if (albumsExpanded) {
            if (dispatchToChild(ev, albumList)) {
                // we dispatched touch info to child
                return true;
            }
            setAlbumEditMode(false);
            return true;
        }
        if (tagsExpanded) {
            if (dispatchToChild(ev, tagList)) {
                // we dispatched touch info to child
                return true;
            }
            setTagEditMode(false);
            return true;
        }
        // A touch while a read-only overlay is shown closes it with force, without asking canExit.
        if (faceOverlayShown) {
            hidePersonEditor(true);
            return true;
        }
        return false;
    }

    /**
     * return true if we dispatched the ev to children
     */
    public final boolean dispatchToChild(MotionEvent ev, FlowLayout flowLayout) {
        // The first chip whose global visible rect contains the event point gets the event; the
        // event's x and y are compared directly with global coordinates.
        boolean consumed = false;
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            TagWidget widget = (TagWidget) flowLayout.getChildAt(i);
            if (widget != null) {
                Rect widgetRect = new Rect();
                widget.getGlobalVisibleRect(widgetRect);
                Point p = new Point((int) ev.getX(), (int) ev.getY());
                if (AppUtils.isPointInRect(p, widgetRect)) {
                    consumed = true;
                    // The event is translated into the chip's local coordinates before dispatch.
                    // MotionEvent.transform changes the caller's event object itself.
                    Matrix matrix = new Matrix();
                    matrix.setTranslate(-widgetRect.left, -widgetRect.top);
                    ev.transform(matrix);
                    widget.dispatchTouchEvent(ev);
                    break;
                }
            }
        }
        return consumed;
    }

    /**
     * Does nothing when the mode already matches; otherwise it redraws every album chip's
     * background for the new mode.
     */
    public final void setAlbumEditMode(boolean enterOrExit) {
        if (albumsExpanded == enterOrExit) {
            return;
        }
        albumsExpanded = enterOrExit;
        for (int i = 0; i < albumList.getChildCount(); i++) {
            TagWidget widget = (TagWidget) albumList.getChildAt(i);
            if (widget != null) {
                widget.updateBackground(enterOrExit);
            }
        }
    }

    /**
     * The same toggle as setAlbumEditMode, applied to tag chips.
     */
    public final void setTagEditMode(boolean enterOrExit) {
        if (tagsExpanded == enterOrExit) {
            return;
        }
        tagsExpanded = enterOrExit;
        for (int i = 0; i < tagList.getChildCount(); i++) {
            TagWidget widget = (TagWidget) tagList.getChildAt(i);
            if (widget != null) {
                widget.updateBackground(enterOrExit);
            }
        }
    }

    /**
     * Type 3 counts as audio and type 2 as text. Other types only add to the total.
     */
    public final void refreshStoryInfo() {
        if (AppUtils.isListEmpty(item.labels)) {
            storyInfoText.setText(R.string.no_story);
            modStoryButton.setVisibility(View.GONE);
            viewStoryButton.setVisibility(View.GONE);
            addStoryButton.setVisibility(View.VISIBLE);
        } else {
            // For labels of types 3, 3, 2 and 1, the text gets total 4, audio count 2 and video
            // count 1.
            int total = item.labels.size();
            int audioCount = 0;
            int videoCount = 0;
            for (Label story : item.labels) {
                if (story.type == 3) {
                    audioCount++;
                } else if (story.type == 2) {
                    videoCount++;
                }
            }
            String text = String.format(Locale.getDefault(), getString(R.string.story_info), total, audioCount, videoCount);
            storyInfoText.setText(text);
            addStoryButton.setVisibility(View.GONE);
            modStoryButton.setVisibility(View.VISIBLE);
            viewStoryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no faces, the info text and the detect and edit buttons show; with faces, detection is
     * hidden, and the edit and show buttons and the chip list appear.
     */
    public final void refreshPersonTags() {
        if (AppUtils.isListEmpty(item.faces)) {
            personInfoText.setVisibility(View.VISIBLE);
            faceDetectButton.setVisibility(View.VISIBLE);
            faceEditButton.setVisibility(View.VISIBLE);
            showFaceButton.setVisibility(View.GONE);
            personList.setVisibility(View.GONE);
        } else {
            personInfoText.setVisibility(View.GONE);
            faceDetectButton.setVisibility(View.GONE);
            faceEditButton.setVisibility(View.VISIBLE);
            showFaceButton.setVisibility(View.VISIBLE);
            personList.setVisibility(View.VISIBLE);
        }
        // Chips are rebuilt from scratch each time, and face.person.name is read for each face, so
        // every face needs a person.
        personList.removeAllViews();
        if (item.faces != null) {
            for (PersonFace face : item.faces) {
                TagWidget widget = (TagWidget) LayoutInflater.from(requireContext()).inflate(R.layout.image_info_item, null);
                widget.setText(face.person.name);
                widget.setTag(face);
                widget.setTag(R.id.tag_widget_type, TagWidgetType.PERSON);
                // Person chips get click, long-click and close listeners. A short click opens the
                // person's images, and a long press previews that face.
                widget.setOnClickListener(this);
                widget.setOnLongClickListener(this);
                widget.setOnCloseListener(this);
                personList.addView(widget);
            }
        }
    }

    /**
     * Handles a long press on a chip. A person chip shows its face read-only and posts
     * DeferredTask with mode 0 after 1000 ms; other chip types act as a normal click.
     */
    @Override
    public boolean onLongClick(View v) {
        if (item == null) {
            return false;
        }
        Object obj = v.getTag(R.id.tag_widget_type);
        if (obj != null) {
            if (obj instanceof TagWidgetType) {
                TagWidgetType type = (TagWidgetType) obj;
                switch (type) {
                    case PERSON:
                        PersonFace face = (PersonFace) v.getTag();
                        if (face != null) {
                            // longPressing makes handleTouchEvent swallow touches while the
                            // preview is shown.
                            longPressing = true;
                            PersonFace newFace = new PersonFace(face);
                            ArrayList<PersonFace> faceList = new ArrayList<>();
                            faceList.add(newFace);
                            showPersonEditor(faceList, true);
                            cancelable.handler.postDelayed(cancelable.enqueue(new DeferredTask(this, 0)), 1000L);
                        }
                        break;
                    default:
                        // for other tag cases, use simple click
                        onTagWidgetClick(v);
                        break;
                }
            }
            // Returning true for any typed chip consumes the long press, so the framework does not
            // also deliver a click for it.
            return true;
        }
        return false;
    }

    /**
     * Stored on each chip under R.id.tag_widget_type; onClick, onClose, onLongClick and
     * onTagWidgetClick choose their behavior by it. UNSPECIFIED is only the starting value of
     * selectedFolderType.
     */
    public enum TagWidgetType {
        UNSPECIFIED,
        ALBUM,
        TAG,
        PERSON,
        HOLIDAY,
    }
}
