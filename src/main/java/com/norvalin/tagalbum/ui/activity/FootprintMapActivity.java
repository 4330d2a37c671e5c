/*
 * Shows the places where the user's photos were taken, as flag markers on a map and as two blocks
 * of clickable text. The first block is a statistic line with the time period, the country count,
 * the city count and an optional percentage. The second block lists the countries and cities.
 * onCreate reads shared state from the main service and picks the period from the intent. It then
 * calls refreshLocations, which stores the period, calls updateStatistics, builds the location
 * spans, places markers and fits the camera. When a rank upload is started, its results come back
 * through onValuesUpdated, which redraws the statistics on the UI thread. Clicking a span either
 * opens a period menu or opens a country's or city's photos through openPhotoFolder.
 */
package com.norvalin.tagalbum.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ads.LogUtils;
import app.ads.AdUtils;
import app.ads.UiTaskRunnable;
import app.async.FootprintFilterMenuListener;
import app.async.FootprintSnapshotCallback;
import app.async.MapClickListener;
import app.async.MarkerClickListener;
import app.async.MultiActionClickListener;
import app.callback.SessionCallback;
import app.footprint.FootprintRankCallback;
import app.footprint.StatUploader;
import app.util.AppUtils;
import store.AgreementStatusStore;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.FolderType;
import album.model.MediaItem;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;

import geocode.LocationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the action bar's back view and as the rank listener that receives
 * the upload's percentages.
 */
public class FootprintMapActivity extends BaseAppCompatActivity implements View.OnClickListener, FootprintRankCallback.RankListener {

	public ActionBar actionBar = null;
	public MapView mapView;
	public BaiduMap baiduMap;
	public Menu optionsMenu;
	
	/**
	 * Pixel padding kept around the fitted bounds. It starts from dpToPx(10) and grows by the flag
	 * bitmap's width, so markers at the edges are not cut off; e.g. 30 plus a 48-wide bitmap gives
	 * 78.
	 */
	public int mapPadding;

	/** Map marker list */
	public final List<Marker> markers = new ArrayList<>();
	/**
	 * Created when the field is initialized; onCreate retries from a decoded drawable bitmap if
	 * this is null.
	 */
	public BitmapDescriptor flagIcon = BitmapDescriptorFactory.fromResource(R.mipmap.red_flag);
	public boolean mapLoaded = false;

	/**
	 * Cities for the current period, replaced on every refreshLocations call; markers are built
	 * from this list.
	 */
	public List<CityFolder> footprints;
	public boolean statisticExcess = false;
	/**
	 * One entry per period, chosen by timeIndex in updateStatistics, and read only when
	 * statisticExcess is true. onCreate swaps in the service's own array, so onValuesUpdated's
	 * arraycopy writes into that shared array.
	 */
	public float[] percentages = new float[3];
	/**
	 * Set only by refreshLocations; updateStatistics and the span's period menu read it through
	 * AgreementStatusStore.ordinal.
	 */
	public int footprintTime = 1;
	// Held here while the rank upload runs: the upload keeps its callback only weakly.
	public FootprintRankCallback rankCallback;

	public TextView statisticView;
	public TextView countryOrCityView;

	//-------------------- Activity lifecycle --------------------

	@Override
	public void finish() {
		super.finish();
		// The exit animation follows the base class's initialized flag, matching onCreate, which
		// skips all setup when the flag is false.
		if (initialized) {
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base activity is not initialized, nothing below runs, so the views, the map and
		// the service fields stay unset.
		if (!initialized) return;
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		mapPadding = AppUtils.dpToPx(this, 10.0F);
		if (flagIcon == null) {
			flagIcon = BitmapDescriptorFactory.fromBitmap(AppUtils.loadDrawableBitmap(this, R.mipmap.red_flag));
		}
		// Only a decoded bitmap adds its width to the padding; without one, the padding stays at
		// the base value.
		if (flagIcon != null && flagIcon.getBitmap() != null) {
			mapPadding += flagIcon.getBitmap().getWidth();
		}

		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.common_action_bar);

		View viewToBack = actionBar.getCustomView().findViewById(R.id.back);
		viewToBack.setOnClickListener(this);

		TextView viewTitle = actionBar.getCustomView().findViewById(R.id.title);
		viewTitle.setText(R.string.ab_title_footprint);

		setContentView(R.layout.activity_footprint_map);
		statisticView = findViewById(R.id.statistic);
		countryOrCityView = findViewById(R.id.country_or_city);

		mapView = findViewById(R.id.baidu_map);
		baiduMap = mapView.getMap();
		// Rotate and overlook gestures are turned off, so the user can only pan and zoom.
		UiSettings uiSettings = baiduMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setOverlookingGesturesEnabled(false);

		MainService mainService = AppUtils.getMainService();
		// Read before refreshLocations because updateStatistics, called from it, uses both values.
		statisticExcess = mainService.footprintAvailable;
		percentages = mainService.values;

		// This local hides the field. Its default of 1 is kept only when there is no intent. An
		// index at or past the LogUtils table length falls back to 0 before it is mapped to a
		// period code.
		int footprintTime = 1;
		if (getIntent() != null) {
			footprintTime = getIntent().getIntExtra("footprintTime", 0);
			if (footprintTime >= LogUtils.getFormatsThree().length) footprintTime = 0;
			footprintTime = LogUtils.getFormatsThree()[footprintTime];
		}
		// Must run after the views and the map are bound above, since it fills both text views and
		// adds overlays.
		refreshLocations(footprintTime);

		//检查地点排名
		if (mainService.footprintReady) {
			// The upload starts only when the service reports footprint data ready; results arrive
			// in onValuesUpdated through mRankListener.
			rankCallback = new FootprintRankCallback();
			rankCallback.mRankListener = this;
			new StatUploader(rankCallback).start();
		}

		//地点正在获取的提示
		AppSettings settings = AppSettings.getInstance();
		boolean showRetrievingLocationTips = settings.preferences.getBoolean("showRetrievingLocationTips", true);
		// The flag is cleared and committed before the dialog shows, so this hint appears at most
		// once, and only while location requests are pending.
		if (showRetrievingLocationTips && LocationUtil.getInstance().hasPendingRequests()) {
			settings.editor.putBoolean("showRetrievingLocationTips", false);
			settings.editor.commit();
			AppUtils.showAlertDialog(this, R.string.warm_hint, R.string.tips_location_in_progress, false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.footprint, menu);
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share: {
				AppUtils.logEvent("ShareFootprint", null);
				Toast toast = Toast.makeText(this, R.string.generating_share_image, Toast.LENGTH_LONG);
				toast.show();
				// The long toast is handed to the snapshot callback together with the activity,
				// and the map image arrives later through that callback.
				baiduMap.snapshot(new FootprintSnapshotCallback(this, toast));
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onValuesUpdated(float[] values, boolean excess, boolean cached) {
		// Copies exactly three values, so the incoming array needs at least three entries.
		// updateStatistics touches views, so it is run through runOnUiThread.
		System.arraycopy(values, 0, percentages, 0, 3);
		statisticExcess = excess;
		AppUtils.getMainService().onValuesUpdated(values, excess, cached);
		runOnUiThread(() -> updateStatistics());
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.back:
				super.onBackPressed();
				break;
		}
	}

	/**
	 * 统计与地点文字中的可点击片段
	 */
	public class FootprintSpan extends ClickableSpan {
		/**
		 * Folder id of the linked country or city; it stays 0 for spans built with the
		 * one-argument constructor.
		 */
		public int itemId;
		public final int action;

		public FootprintSpan(int action) {
			super();
			this.action = action;
		}

		public FootprintSpan(int action, int itemId) {
			this(action);
			this.itemId = itemId;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Styles every span as a link: primary colour, fake bold and underline.
			int color = ContextCompat.getColor(FootprintMapActivity.this, R.color.primary);
			ds.setColor(color);
			ds.setFakeBoldText(true);
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			switch (AgreementStatusStore.ordinal(action)) {
				case 0:
					// The entry for the current period is removed from the popup, so only the
					// other periods are offered; e.g. ordinal 1 drops last_year.
					int time = 0;
					switch (AgreementStatusStore.ordinal(footprintTime)) {
						case 0: time = R.id.this_year; break;
						case 1: time = R.id.last_year; break;
						case 2: time = R.id.all_time;
					}
					PopupMenu selectTimeMenu = new PopupMenu(FootprintMapActivity.this, statisticView, Gravity.START | Gravity.CENTER_VERTICAL);
					selectTimeMenu.getMenuInflater().inflate(R.menu.select_time, selectTimeMenu.getMenu());
					selectTimeMenu.getMenu().removeItem(time);
					selectTimeMenu.setOnMenuItemClickListener(new FootprintFilterMenuListener(FootprintMapActivity.this));
					selectTimeMenu.show();
					// Opening the menu turns off showSwitchTimeTips, so updateStatistics stops
					// posting the delayed hint.
					AppSettings settings = AppSettings.getInstance();
					settings.editor.putBoolean("showSwitchTimeTips", false);
					settings.editor.commit();
					break;

				case 3:
					//查看某个国家照片
					openPhotoFolder(FootprintMapActivity.this, true, itemId);
					break;

				case 4:
					//查看某个城市照片
					openPhotoFolder(FootprintMapActivity.this, false, itemId);
					break;
			}
		}

	}

	/**
	 * Wraps the PNG in a content URI from the FileProvider authority and opens a chooser.
	 * getUriForFile throws if the path is outside the provider's configured roots.
	 */
	public static void shareFootprintImage(FootprintMapActivity activity, String imagePath) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		Uri uri = FileProvider.getUriForFile(activity, "com.norvalin.fileprovider", new File(imagePath));
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent = Intent.createChooser(shareIntent, activity.getString(R.string.footprint_share_title));
		activity.startActivity(shareIntent);
	}

	/**
	 * Looks up the folder by id in the service's map and returns silently if the id is unknown. It
	 * then sends the media ids, in list order, to MainActivityNewTask with the SHOW_IMAGES action.
	 * The title is the name followed by the count, e.g. "Kyoto(12)".
	 */
	public static void openPhotoFolder(FootprintMapActivity activity, boolean isCountry, int itemId) {
		MainService mainService = AppUtils.getMainService();
		List<MediaItem> items;
		String name;

		if (isCountry) {
			CountryFolder folder = mainService.countryMap.get(itemId);
			if (folder == null) return;
			items = folder.items;
			name = AppUtils.pickLocalizedLabel(activity, folder);
		} else {
			CityFolder folder = mainService.cityMap.get(itemId);
			if (folder == null) return;
			items = folder.items;
			name = AppUtils.pickLocalizedName(activity, folder);
		}

		int itemSize = items.size();
		int[] intIds = new int[itemSize];
		for (int i = 0; i < itemSize; i++) {
			intIds[i] = items.get(i).mediaId;
		}

		Intent intent = new Intent(activity, MainActivityNewTask.class);
		intent.setAction("com.norvalin.tagalbum.action.SHOW_IMAGES");
		intent.putExtra("imageList", intIds);
		intent.putExtra("folderName", String.format(Locale.getDefault(), "%s(%d)", name, items.size()));
		intent.putExtra("folderType", isCountry ? FolderType.FOLDER_COUNTRY : FolderType.FOLDER_CITY);

		activity.startActivity(intent);
	}

	/**
	 * 根据年份刷新地点
	 */
	public final void refreshLocations(int footprintTime) {
		// Stored first because updateStatistics, called below, reads the field rather than the
		// argument.
		this.footprintTime = footprintTime;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		// year becomes the previous year for ordinal 1 and -1 for ordinal 2, and is then passed to
		// getVisitedCities.
		switch (AgreementStatusStore.ordinal(footprintTime)) {
			case 1: year--; break;
			case 2: year = -1;
		}
		updateStatistics();

		MainService mainService = AppUtils.getMainService();
		String countryListTitle = getString(R.string.country_list);
		String cityListTitle = getString(R.string.city_list);

		List<CountryFolder> displayCountries = new ArrayList<>();
		List<CityFolder> displayCities = mainService.getVisitedCities(year);

		// Countries come from each city's parent country. They are deduplicated by folderId with a
		// linear scan, keeping first-seen order; a city with no country adds nothing.
		for (CityFolder city: displayCities) {
			CountryFolder country = mainService.getCountryOfCity(city.folderId);
			if (country != null) {
				boolean exists = false;
				for (CountryFolder c: displayCountries) {
					if (country.folderId == c.folderId) {
						exists = true;
						break;
					}
				}
				if (!exists) displayCountries.add(country);
			}
		}

		// countrySpanStart follows the builder's length: each ' ' plus label adds 1 and then the
		// label length. E.g. a title of length 4 with labels "AB" and "CDE" gives spans [5,7) and
		// [8,11).
		int countrySpanStart = countryListTitle.length();
		int countrySpanEnd;
		int citySpanStart;
		int citySpanEnd;
		List<SpanRange> countrySpanRanges = new ArrayList<>();
		List<SpanRange> citySpanRanges = new ArrayList<>();

		StringBuilder contentBuilder = new StringBuilder(countryListTitle);
		if (displayCountries.size() > 0) {
			for (CountryFolder country : displayCountries) {
				String label = AppUtils.pickLocalizedLabel(this, country);
				contentBuilder.append(' ').append(label);
				countrySpanStart++;
				countrySpanEnd = countrySpanStart + label.length();
				countrySpanRanges.add(new SpanRange(countrySpanStart, countrySpanEnd, country.folderId));
				countrySpanStart = countrySpanEnd;
			}
		}
		else {
			String noCityNorContry = getString(R.string.no_country_nor_city);
			contentBuilder.append(' ').append(noCityNorContry);
			// The offset still moves past the space and the placeholder, so the city offsets
			// computed below line up with the text.
			countrySpanStart += noCityNorContry.length() + 1;
		}

		contentBuilder.append('\n').append(cityListTitle);
		// The city offset is the builder length after '\n' and the city title, hence the +1.
		citySpanStart = countrySpanStart + cityListTitle.length() + 1;
		if (displayCities.size() > 0) {
			for (CityFolder city : displayCities) {
				String name = AppUtils.pickLocalizedName(this, city);
				contentBuilder.append(' ').append(name);
				citySpanStart++;
				citySpanEnd = citySpanStart + name.length();
				citySpanRanges.add(new SpanRange(citySpanStart, citySpanEnd, city.folderId));
				citySpanStart = citySpanEnd;
			}
		}
		else {
			// The placeholder is the last text, so no offset needs updating.
			contentBuilder.append(' ').append(getString(R.string.no_country_nor_city));
		}

		SpannableString spannableLocation = new SpannableString(contentBuilder.toString());
		FootprintSpan span;
		for (SpanRange spanRange: countrySpanRanges) {
			// Country spans carry action 4 and city spans action 5; FootprintSpan.onClick maps
			// these codes through AgreementStatusStore.ordinal.
			span = new FootprintSpan(4, spanRange.itemId);
			spannableLocation.setSpan(span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		for (SpanRange spanRange: citySpanRanges) {
			span = new FootprintSpan(5, spanRange.itemId);
			spannableLocation.setSpan(span, spanRange.start, spanRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		countryOrCityView.setText(spannableLocation);
		// Clicks on ClickableSpan fire only with LinkMovementMethod set.
		countryOrCityView.setMovementMethod(LinkMovementMethod.getInstance());
		//此设置将会消除文字被点击的底色
		countryOrCityView.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
		
		footprints = displayCities;

		AppSettings settings = AppSettings.getInstance();
		boolean showNoLocationTips = settings.preferences.getBoolean("showNoLocationTips", true);
		//如果没有足迹，则显示提示
		if (footprints.size() == 0 && showNoLocationTips) {
			findViewById(R.id.layout_tips).setVisibility(View.VISIBLE);
			findViewById(R.id.close).setOnClickListener(new MultiActionClickListener(this, 0));
		}
		
		// Both the overlays and the marker list are cleared, so each refresh replaces the markers
		// instead of adding to them.
		baiduMap.clear();
		markers.clear();
		
		// Fallback raw coordinates used when no city gives a usable point.
		float minLat = 31.352648F, minLng = 78.42663F; 
		float maxLat = 46.094704F, maxLng = 132.5F;

		//记录所有城市处于东西南北四极上的点，并以此确定屏幕边界
		AppUtils.getMainService();
		if (!AppUtils.isListEmpty(footprints)) {
			// The extremes start at opposite limits, so the first recorded point sets all four.
			float i_lng = Float.MAX_VALUE, i_lat = Float.MAX_VALUE;
			float a_lng = -Float.MAX_VALUE, a_lat = -Float.MAX_VALUE;
			for (CityFolder cDisplay: footprints) {
				// Each city is placed by its first item only. A city with no items, or with a zero
				// latitude or longitude, gets no marker and does not affect the bounds.
				if (AppUtils.isListEmpty(cDisplay.items)) continue;
				MediaItem mImage = cDisplay.items.get(0);
				if (mImage.latitude == 0 || mImage.longitude == 0) continue;
				MarkerOptions markerOptions = new MarkerOptions()
					.position(LocationUtil.gpsToBaiduLatLng(mImage.latitude, mImage.longitude))
					.icon(flagIcon);
				Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
				marker.setTitle(AppUtils.pickLocalizedName(this, cDisplay));
				markers.add(marker);

				// Extremes are kept in raw coordinates and converted only at the corners further
				// down.
				if (mImage.latitude < i_lat) i_lat = mImage.latitude;
				if (mImage.latitude > a_lat) a_lat = mImage.latitude;
				if (mImage.longitude < i_lng) i_lng = mImage.longitude;
				if (mImage.longitude > a_lng) a_lng = mImage.longitude;
			}
			// This holds only if at least one point was recorded; otherwise the fallback bounds
			// stay.
			if (i_lat <= a_lat) {
				minLat = i_lat; minLng = i_lng;
				maxLat = a_lat; maxLng = a_lng;
			}
		}

		LatLng sw = LocationUtil.gpsToBaiduLatLng(minLat, minLng);
		LatLng ne = LocationUtil.gpsToBaiduLatLng(maxLat, maxLng);
		LatLngBounds bounds = new LatLngBounds.Builder().include(ne).include(sw).build();

		// Before the map has loaded, fitting is deferred to SessionCallback, which receives the
		// bounds; after loading, the bounds are applied at once with the same padding on every
		// side.
		if (!mapLoaded) {
			baiduMap.setOnMapLoadedCallback(new SessionCallback(this, bounds));
		} else {
			MapStatusUpdate mStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds, mapPadding, mapPadding, mapPadding, mapPadding);
			baiduMap.setMapStatus(mStatusUpdate);
		}

		// Both listeners are set again on every refresh.
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
		baiduMap.setOnMapClickListener(new MapClickListener(this));

	}

	/**
	 * 显示统计
	 */
	public final void updateStatistics() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int timeNameResId = 0;
		int timeIndex = 0;

		// Character offsets of the clickable parts inside the R.string.statistic text for the
		// Chinese wording; other locales use the values below. Editing that string's wording
		// shifts these offsets.
		int timeNameRange0 = 6, timeNameRange1 = 8;
		int strRange0 = 11, strRange1 = 13;

		switch (AgreementStatusStore.ordinal(footprintTime)) {
			case 0: timeNameResId = R.string.time_this_year; break;
			// timeIndex selects which percentages entry the excess sentence uses.
			case 1: timeNameResId = R.string.time_last_year; year--; timeIndex = 1; break;
			case 2: timeNameResId = R.string.time_all_time; year = -1; timeIndex = 2;
		}
		
		//不同语言下，统计文字中可点击片段的偏移不同
		if (!AppUtils.isChineseLocale(this)) {
			timeNameRange0 = 18; timeNameRange1 = 20;
			strRange0 = 35; strRange1 = 37;
		}
		
		MainService mainService = AppUtils.getMainService();
		List<CityFolder> cities = mainService.getVisitedCities(year);
		
		List<CountryFolder> countries = new ArrayList<>();
		for (CityFolder city: cities) {
			CountryFolder country = mainService.getCountryOfCity(city.folderId);
			if (country != null) {
				boolean exists = false;
				for (CountryFolder f : countries) {
					if (country.folderId == f.folderId) {
						exists = true;
						break;
					}
				}
				if (!exists) countries.add(country);
			}
		}
		int countryCount = countries.size();
		int cityCount = cities.size();
		String timeName = getString(timeNameResId);
		
		String countryCountString = String.format(Locale.getDefault(), "%d", countryCount);
		String cityCountString = String.format(Locale.getDefault(), "%d", cityCount);
		String allText = String.format(getString(R.string.statistic), timeName, countryCountString, cityCountString);
		
		// E.g. a time name of length 2 with counts "3" and "12" in the Chinese layout gives
		// ccStart 8, ccEnd 11, cyStart 14 and cyEnd 18.
		int timeNameEnd = timeName.length() + 2;
		int ccStart = timeName.length() + timeNameRange0;
		int ccEnd   = timeName.length() + countryCountString.length() + timeNameRange1;
		int cyStart = timeName.length() + countryCountString.length() + strRange0;
		int cyEnd   = timeName.length() + countryCountString.length() + cityCountString.length() + strRange1;

		if (statisticExcess) {
			// The value is truncated to int. 97.4 becomes 97 and uses the "great" string, 4.9
			// becomes 4 and uses the "little" one, and 50.9 becomes 50 and uses the plain one.
			int i = (int) percentages[timeIndex];
			int resId;
			if (i >= 95) {
				resId = R.string.statistic_excess_great;
			} else if (i <= 5) {
				resId = R.string.statistic_excess_little;
			} else {
				resId = R.string.statistic_excess;
			}

			String excessString = String.format(getString(resId), i);
			// Appended after the counts, so the span offsets computed above stay valid.
			allText = AdUtils.newBuilder(allText).append(excessString).toString();
		}
		SpannableString spannableStatistic = new SpannableString(allText);
		FootprintSpan span;
		
		// Action codes 1, 2 and 3 mark the time name, the country count and the city count.
		span = new FootprintSpan(1);
		spannableStatistic.setSpan(span, 0, timeNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span = new FootprintSpan(2);
		spannableStatistic.setSpan(span, ccStart, ccEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span = new FootprintSpan(3);
		spannableStatistic.setSpan(span, cyStart, cyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		statisticView.setText(spannableStatistic);
		statisticView.setMovementMethod(LinkMovementMethod.getInstance());
		//此设置将会消除文字被点击的底色
		statisticView.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));

		//"时间过滤"功能提醒
		AppSettings settings = AppSettings.getInstance();
		boolean showSwithTimeTips = settings.preferences.getBoolean("showSwitchTimeTips", true);
		if (showSwithTimeTips) {
			// Measures the time span's text bounds and, 1500 ms later, posts UiTaskRunnable with
			// that rect and code 5 on a Handler tied to the calling thread's looper.
			Rect rect = new Rect();
			statisticView.getPaint().getTextBounds(allText, 0, timeNameEnd, rect);
			new Handler().postDelayed(new UiTaskRunnable(this, rect, 5), 1500);
		}
	}

	/**
	 * A half-open range [start, end) in the built location text, plus the folder id it links to.
	 */
	public static class SpanRange {
		public int start;
		public int end;
		//Countries or cities
		public int itemId;

		public SpanRange(int start, int end, int itemId) {
			this.start = start; //start character index
			this.end = end; //end character index
			this.itemId = itemId; //city folderId or country countryId
		}
	}

}
