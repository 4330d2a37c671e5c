/*
 * Builds a four-page swipeable statistics screen from the SearchParams held by the main service,
 * with one dot indicator per page. onCreate inflates the summary, first-picture, most-pictures and
 * location pages in that order into pageViews, which the pager adapter serves by position, and
 * then creates the dots. onPageSelected keeps the selected dot in step with the pager, and
 * onWindowFocusChanged places the dot row once page heights are known. Image and footprint taps
 * open ImageViewActivity or FootprintMapActivity, and image lists are handed over through
 * AlbumApplication.instance.pendingItems.
 */
package com.norvalin.tagalbum.ui.activity;

import app.ads.AdUtils;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.a_2;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.async.ThumbnailThread;

import app.util.AppUtils;
import app.util.ImageUtils;

import album.model.CityFolder;
import album.model.CountryFolder;
import album.model.MediaItem;
import album.model.SearchParams;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;

import geocode.LocationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class StatisticActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Reference taken from MainService in onCreate. Its fields feed the text of every page, and
     * the location branch writes offset back into it when offset is negative.
     */
    public SearchParams statistics;

    /**
     * Filled once in onCreate and not changed afterwards. The adapter, the dot loop and
     * onWindowFocusChanged all index it by page position, so its order is the swipe order.
     */
    public final List<View> pageViews = new ArrayList<>();
    public ViewPager viewPager;

    public ViewGroup indicatorContainer;
    /**
     * States are checked in order, so a selected dot takes indicator_selected and any other
     * enabled dot takes indicator_unselected.
     */
    public ColorStateList indicatorColors;

    /**
     * Serves prebuilt pages instead of inflating them. instantiateItem attaches the stored view
     * and returns that view as its own key, which is why isViewFromObject compares by identity.
     * destroyItem only detaches the view, so the same view can be attached again later.
     */
    public final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            AdUtils.logDebug("instantiateItem: ", position, "StatisticActivity");
            View page = pageViews.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            AdUtils.logDebug("destroyItem: ", position, "StatisticActivity");
            container.removeView((View) object);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any view setup when the inherited initialized flag is false, which leaves
        // the activity without content.
        if (!initialized) return;
        setContentView(R.layout.activity_statistics);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        findViewById(R.id.back).setOnClickListener(this);

        statistics = AppUtils.getMainService().statistics;

        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_enabled};
        int[] colors = new int[]{getResources().getColor(R.color.indicator_selected),
                getResources().getColor(R.color.indicator_unselected)};
        indicatorColors = new ColorStateList(states, colors);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The five statistics values fill stat_summary in this order, with since passed through
        // AppUtils.formatFileSize.
        View view = inflater.inflate(R.layout.stat_page_summary, null, false);
        String formatStr = getString(R.string.stat_summary);
        String summary = String.format(formatStr, statistics.type, statistics.sort,
                AppUtils.formatFileSize(statistics.since), statistics.endYear, statistics.startYear);
        ((TextView) view.findViewById(R.id.summary)).setText(summary);
        pageViews.add(view);

        view = inflater.inflate(R.layout.stat_page_first_picture, null, false);
        formatStr = getString(R.string.stat_first_picture);
        String description = String.format(formatStr, AppUtils.formatTimestamp(statistics.endTime, this));
        ((TextView) view.findViewById(R.id.description)).setText(description);
        // The picture is loaded only when anchor is set. The drawable is sized by the image view's
        // layout height, and the item becomes the view tag that onClick reads.
        if (statistics.anchor != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            imageView.setImageDrawable(ImageUtils.loadDrawable(statistics.anchor.path,
                    statistics.anchor.orientation, statistics.anchor.duration,
                    lp.height, false, false));
            imageView.setTag(statistics.anchor);
            imageView.setOnClickListener(this);
        }
        pageViews.add(view);

        view = inflater.inflate(R.layout.stat_page_most_picture, null, false);
        formatStr = getString(R.string.stat_most_pictures);
        int dateKey = statistics.count;
        description = String.format(formatStr, statistics.page, AppUtils.formatDateKey(dateKey, this));
        ((TextView) view.findViewById(R.id.description)).setText(description);
        // dateKey is encoded as yyyyMMdd
        Calendar calendar = Calendar.getInstance();
        // For example, the key 20190315 gives year 2019, month (315 / 100) - 1 = 2 (zero-based
        // March) and day 315 % 100 = 15.
        calendar.set(Calendar.YEAR, dateKey / 10000);
        calendar.set(Calendar.MONTH, (dateKey % 10000) / 100 - 1);
        calendar.set(Calendar.DAY_OF_MONTH, (dateKey % 10000) % 100);
        // The Calendar starts from the current instant and only its date fields are changed. The
        // millisecond value is divided by 1000 before it is passed to getImagesOnDay.
        List<MediaItem> topPhotos = AppUtils.getMainService().getImagesOnDay(calendar.getTimeInMillis() / 1000);
        // When the day has no images, the page keeps its layout image and gets no click handler.
        // Otherwise the whole list becomes the tag, and ThumbnailThread is started with the list,
        // the layout params and the view.
        if (topPhotos.size() > 0) {
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setTag(topPhotos);
            imageView.setOnClickListener(this);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            new ThumbnailThread(this, topPhotos, lp, imageView).start();
        }
        pageViews.add(view);

        view = inflater.inflate(R.layout.stat_page_location, null, false);
        // Clamping a negative offset to zero first means the "both zero" test below also catches
        // negative offsets when limit is 0.
        if (statistics.offset < 0) statistics.offset = 0;
        // With offset and limit both zero, the page shows only no_location_stat and both name
        // lists keep their layout text.
        if (statistics.offset == 0 && statistics.limit == 0) {
            description = getString(R.string.no_location_stat);
        } else {
            formatStr = getString(R.string.location_stat);
            description = String.format(formatStr, statistics.offset, statistics.limit);

            MainService service = AppUtils.getMainService();

            SpannableStringBuilder countryList = new SpannableStringBuilder();
            SpannableStringBuilder cityList = new SpannableStringBuilder();

            // Cities keep service order, each one underlined and followed by a space. A city whose
            // localized name is empty is skipped before its country is looked up, so that city
            // contributes no country either.
            List<CityFolder> cities = service.cities;
            List<CountryFolder> countries = new ArrayList<>();
            for (CityFolder city : cities) {
                String name = AppUtils.pickLocalizedName(this, city);
                if (TextUtils.isEmpty(name)) continue;
                SpannableString cityStr = new SpannableString(name);
                cityStr.setSpan(new UnderlineSpan(), 0, cityStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                cityList.append(cityStr).append(' ');
                CountryFolder country = service.getCountryById(city.parentId);
                // contains relies on CountryFolder equality, so each country appears once, in the
                // order its first named city appears.
                if (country != null && !countries.contains(country)) {
                    countries.add(country);
                }
            }

            // Countries with an empty localized label are skipped. The others are underlined and
            // space-separated in the same way as cities.
            for (CountryFolder country : countries) {
                String label = AppUtils.pickLocalizedLabel(this, country);
                if (TextUtils.isEmpty(label)) continue;
                SpannableString countryStr = new SpannableString(label);
                countryStr.setSpan(new UnderlineSpan(), 0, countryStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                countryList.append(countryStr).append(' ');
            }

            ((TextView) view.findViewById(R.id.country_list)).setText(countryList);
            ((TextView) view.findViewById(R.id.city_list)).setText(cityList);
        }

        // While LocationUtil still has pending requests, the querying note is appended to
        // whichever description was chosen above.
        if (LocationUtil.getInstance().hasPendingRequests()) {
            description = AdUtils.newBuilder(description).append(getString(R.string
                            .stat_location_querying)).toString();
        }
        ((TextView) view.findViewById(R.id.description)).setText(description);

       // The footprint listener is set in both branches, so the map can be opened even when there
       // is no location data.
       view.findViewById(R.id.footprint).setOnClickListener(this);

        pageViews.add(view);

        // The pages were added after setAdapter, so the adapter is told that its count changed.
        pagerAdapter.notifyDataSetChanged();

        indicatorContainer = (ViewGroup) findViewById(R.id.indicator);
        int indicatorSize = getResources().getDimensionPixelSize(R.dimen.stat_indicator_size);
        int indicatorMargin = getResources().getDimensionPixelSize(R.dimen.stat_indicator_margin);
        // One dot is created per page, with a top margin twice the side margin. Only dot 0 starts
        // selected, to match the pager's initial page.
        for (int i = 0; i < pageViews.size(); i++) {
            View indicator = new View(this);
            indicator.setBackgroundResource(R.drawable.indicator_dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            lp.topMargin = indicatorMargin * 2;
            lp.leftMargin = indicatorMargin;
            lp.rightMargin = indicatorMargin;
            indicator.setLayoutParams(lp);
            indicator.setBackgroundTintList(indicatorColors);
            if (i == 0) {
                indicator.setSelected(true);
            }
            indicatorContainer.addView(indicator);
        }

        // Runs after each layout pass until the pager's real screen position is known.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] loc = new int[2];
                viewPager.getLocationOnScreen(loc);
                // A top of 0 means the pager reaches the top of the screen, so the back button is
                // pushed down by the system status_bar_height dimension, or by 0 if that resource
                // is not found. The listener removes itself only in this branch, so it keeps
                // running on every layout until the condition is met.
                if (loc[1] == 0) {
                    View back = findViewById(R.id.back);
                    FrameLayout.LayoutParams margins = (FrameLayout.LayoutParams) back.getLayoutParams();
                    int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
                    margins.topMargin += height;
                    back.setLayoutParams(margins);
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Back runs a_2 100 ms later through a new Handler. Footprint opens the map with footprintTime
     * 2. An image tag is either a MediaItem from the first-picture page or an ArrayList from the
     * most-pictures page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                new Handler().postDelayed(new a_2(this, 9), 100);
                break;
            case R.id.footprint: {
                Intent intent = new Intent(this, FootprintMapActivity.class);
                intent.putExtra("footprintTime", 2);
                startActivity(intent);
            }
                break;
            case R.id.image: {
                Intent intent = new Intent(this, ImageViewActivity.class);
                Object value = v.getTag();
                if (value instanceof MediaItem) {
                    MediaItem item = (MediaItem) value;
                    // A single item is widened to every image on its dateTaken day, falling back
                    // to the item alone when that day returns nothing. The list is then sorted
                    // with DateTakenComparator(false).
                    List<MediaItem> pendingItems = AppUtils.getMainService().getImagesOnDay(item.dateTaken);
                    if (pendingItems.size() == 0)
                        pendingItems.add(item);
                    Collections.sort(pendingItems, new MediaItem.DateTakenComparator(false));
                    AlbumApplication.instance.pendingItems = pendingItems;
                } else if (value instanceof ArrayList) {
                    AlbumApplication.instance.pendingItems = (List<MediaItem>) value;
                }
                // Both image paths open the viewer at position 0 of the list placed in
                // pendingItems.
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Selects only the dot whose index equals the new page, which works because dots and pages
     * were created one for one.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            indicatorContainer.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs on each focus gain, when page heights are laid out. Each page's R.id.page content is
     * treated as vertically centred on the real screen height, so its bottom edge is height -
     * (height - contentHeight) / 2; for example, 2000 and 1200 give 2000 - 400 = 1600. The lowest
     * edge across all pages becomes the dot row's Y.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            int[] screenSize = {displayMetrics.widthPixels, displayMetrics.heightPixels};
            int bottomY = 0;
            // Loops over the dot count, which equals pageViews.size() as set in onCreate.
            for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                View page = pageViews.get(i);
                View content = page.findViewById(R.id.page);
                int offset = (screenSize[1] - content.getHeight()) / 2;
                int y = screenSize[1] - offset;
                if (y > bottomY) bottomY = y;
            }
            // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural width. The
            // row is then centred horizontally; for example, (1080 - 120) / 2 = 480.
            indicatorContainer.measure(0, 0);
            int indicatorWidth = indicatorContainer.getMeasuredWidth();
            indicatorContainer.setTranslationX((screenSize[0] - indicatorWidth) / 2f);
            indicatorContainer.setTranslationY(bottomY);
        }
    }
}
