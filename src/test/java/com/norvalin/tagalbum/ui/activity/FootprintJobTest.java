package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.widget.TextView;

import album.fragment.MainFragmentTest;
import app.util.AppUtils;
import appserver.AppServer;
import device.MediaStoreProvider;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * On an English device: the statistics' place page lists places known only by their Chinese names, its
 * footprint button opens the map naming them, and the score upload gets a rank from the app server (stand-in). Issue
 * 22 on a Chinese device: the map's statistic line is Chinese, its tappable parts on the time name and the counts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FootprintJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void placePageListsEveryPlaceAndTheFootprintMapNamesThemWithARank() throws Exception {
        Photos.write(tmp.getRoot(), "beijing.jpg", "2023:01:22 10:00:00", 39.9042, 116.4074);
        Photos.write(tmp.getRoot(), "shanghai.jpg", "2023:10:02 10:00:00", 31.2304, 121.4737);
        ContentProviderController.of(new MediaStoreProvider(tmp.getRoot())).create("media");
        AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppRunner run = new AppRunner(app);
        run.allowPermissions = true;
        run.launch(AppRunner.launcherIntent(app));
        run.click(app.getString(R.string.agreement_agree));
        MainService service = AppUtils.getMainService();
        for (int i = 0; i < 30 && service.cities.size() < 2; i++) {
            AppRunner.settle(); // the address lookups (geocoder stand-in) run in the background
        }

        assertTrue(run.click(app.getString(R.string.menu_statistic)));
        StatisticActivity statistic = (StatisticActivity) run.top();
        statistic.viewPager.setCurrentItem(3); // swiped to the place page
        AppRunner.settle();
        assertEquals("China ", ((TextView) statistic.findViewById(R.id.country_list)).getText().toString());
        assertEquals("北京 上海 ", ((TextView) statistic.findViewById(R.id.city_list)).getText().toString());

        statistic.findViewById(R.id.footprint).performClick();
        run.follow();
        FootprintMapActivity map = (FootprintMapActivity) run.top();
        assertEquals("Countries: China\nCities: 北京 上海", map.countryOrCityView.getText().toString());
        for (int i = 0; i < 10 && !map.statisticView.getText().toString().contains("% of users"); i++) {
            AppRunner.settle();
        }
        // the only device the server has scores from: none scored less
        assertEquals("[all time] you've been to [1] countries and [2] cities, more than 0% of users: time for a trip",
                map.statisticView.getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseStatisticLinesTappablePartsAreTheTimeNameAndCounts() throws Exception {
        Photos.write(tmp.getRoot(), "beijing.jpg", "2023:01:22 10:00:00", 39.9042, 116.4074);
        AppRunner run = MainFragmentTest.start(tmp.getRoot());
        for (int i = 0; i < 30 && AppUtils.getMainService().cities.isEmpty(); i++) {
            AppRunner.settle(); // the address lookup
        }
        assertTrue(run.click(RuntimeEnvironment.getApplication().getString(R.string.menu_footprint)));
        Spanned line = (Spanned) ((FootprintMapActivity) run.top()).statisticView.getText();
        List<String> parts = new ArrayList<>();
        for (FootprintMapActivity.FootprintSpan span : line.getSpans(0, line.length(), FootprintMapActivity.FootprintSpan.class)) {
            parts.add(line.subSequence(line.getSpanStart(span), line.getSpanEnd(span)) + " " + span.action);
        }
        assertTrue(line.toString(), line.toString().matches("\\[\\p{IsHan}+]足迹遍布\\[1]个国家\\[1]个城市.*"));
        assertTrue(parts.get(0), parts.get(0).matches("\\[\\p{IsHan}+] 1")); // the time name opens the time menu
        assertEquals(List.of("[1] 2", "[1] 3"), parts.subList(1, 3));
    }
}
