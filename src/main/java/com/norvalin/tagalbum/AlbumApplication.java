/*
 * Sets up the album app process: it fixes the storage paths, loads settings and build metadata,
 * registers broadcast receivers and, in the main process only, prepares databases, help tips and
 * analytics before handing slower work to a background thread. Column-count state lives in static
 * fields plus one LiveData per layout mode, which saveImageColumn, updateImageColumn and
 * switchScene keep in step. Services are reached through three ServiceBinder holders created in
 * the constructor. Many steps in onCreate read AppSettings, so it must be initialised before the
 * column loop and everything after it. BackgroundInitThread starts last and reads the paths and
 * mainProcess flag that onCreate has already set.
 */
package com.norvalin.tagalbum;

import app.ads.BuilderArgument;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.baidu.mapapi.SDKInitializer;
import com.norvalin.tagalbum.AlbumDatabase.AlbumPaths;
import com.norvalin.tagalbum.broadcast.AlbumBroadcastReceiver;
import com.norvalin.tagalbum.broadcast.IPCBroadcastReceiver;
import com.norvalin.tagalbum.service.DataTransferService;
import com.norvalin.tagalbum.service.LiteService;
import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.ServiceBinder;
import com.norvalin.tagalbum.ui.activity.FootprintMapActivity;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.norvalin.tagalbum.ui.activity.MainActivity;
import com.norvalin.tagalbum.ui.activity.ShowInMapActivity;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.type.ReportPolicy;

import album.model.MediaItem;
import app.database.AlbumDatabaseHelper;
import app.database.MappedIndexCache;
import app.footprint.NetworkManager;
import geocode.TranslateUtil;
import app.tips.AdsController;
import app.tips.HelpTipsController;
import app.tips.MainServiceWaiter;
import app.util.AppUtils;
import app.util.CancelableHandler;
import app.util.ResponseHandler;
import app.util.ShellCommand;
import app.util.ThumbnailFileUtils;
import startup.AlbumLoaderThread;
import startup.SettingSyncListener;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class AlbumApplication extends Application {
    /**
     * Set in the constructor, so static helpers and BackgroundInitThread can reach the application
     * without a Context being passed in.
     */
    public static AlbumApplication instance;
    public final ServiceBinder<MainService> mainServiceHolder;
    public final ServiceBinder<LiteService> liteServiceHolder;
    public final ServiceBinder<DataTransferService> dataTransferServiceHolder;
    public final AlbumBroadcastReceiver albumReceiver;
    public Drawable drawable;
    public List<MediaItem> pendingItems;
    /**
     * Runs the shell command with a 1000 ms limit and returns true for any exit code except
     * exactly 127; the application argument is not read.
     */
    public static boolean isReachable(@SuppressWarnings("unused") AlbumApplication application,
                                      String host) {
        return ShellCommand.execute(host, 1000L).result.exitCode != 127;
    }
    public int versionCode;
    public String versionName;
    static public String channel;
    static public String deviceId;
    static public String packageName;
    static public int appId;
    /**
     * Current layout mode; currentColumn mirrors the column count saved for this mode.
     */
    static public AlbumDatabase.LayoutMode scene = AlbumDatabase.LayoutMode.DEFAULT;
    static public int currentColumn = 3;
    /**
     * One LiveData per layout mode, filled in the constructor; the map is static, so each new
     * AlbumApplication replaces every entry with a fresh LiveData.
     */
    public static final Map<AlbumDatabase.LayoutMode, MutableLiveData<Integer>> columnLiveData = new HashMap<>();
    public static boolean initialized = false;
    public static boolean ready = false;
    /**
     * True only when this process's name equals the package name; set in onCreate and used to skip
     * main-only setup in other processes.
     */
    public boolean mainProcess = false;
    /**
     * Refreshed in onCreate from AppUtils.isNetworkAvailable; true until then.
     */
    public boolean online = true;

    public AlbumApplication() {
        super();
        instance = this;
        drawable = null;
        pendingItems = null;
        mainServiceHolder = new ServiceBinder<>(MainService.class);
        liteServiceHolder = new ServiceBinder<>(LiteService.class);
        dataTransferServiceHolder = new ServiceBinder<>(DataTransferService.class);
        versionCode = 0;
        mainProcess = false;
        online = true;
        albumReceiver = new AlbumBroadcastReceiver();

        // Every LayoutMode gets a LiveData before any lookup, so the get below and later gets in
        // saveImageColumn and switchScene find an entry.
        for (AlbumDatabase.LayoutMode mode : AlbumDatabase.LayoutMode.values()) {
            columnLiveData.put(mode, new MutableLiveData<>());
        }
        MutableLiveData<Integer> liveData = columnLiveData.get(scene);
        assert liveData != null;
        // Publishes the starting column (3 unless currentColumn was changed earlier) for the
        // starting scene; onCreate later overwrites it with the saved value.
        liveData.setValue(currentColumn);
    }

    /**
     * Persists and publishes a column count for one layout mode; only counts from 1 to 4 are
     * accepted.
     */
    public static void saveImageColumn(AlbumDatabase.LayoutMode target, int column) {
        // Out-of-range input is dropped with no write: for example column 5 or 0 leaves the stored
        // value, currentColumn and the LiveData unchanged.
        if (column < 1 || column > 4)
            return;
        // currentColumn follows only the active scene; saving a column for another mode changes
        // just that mode's stored value and LiveData.
        if (scene == target)
            currentColumn = column;
        // The key is "imageColumn_" plus the mode name, e.g. "imageColumn_DEFAULT"; commit writes
        // synchronously before returning.
        AppSettings.getInstance().editor.putInt("imageColumn_" + target.name(), column <= 4 &&
                column >= 1 ? column : 3).commit();
        MutableLiveData<Integer> liveData = columnLiveData.get(target);
        assert liveData != null;
        // LiveData.setValue may only be called on the main thread, so calls from other threads go
        // through postValue, which delivers the value later.
        if (AppUtils.isMainThread())
            liveData.setValue(column);
        else
            liveData.postValue(column);
    }

    /**
     * Records an "ImageColumn" analytics event carrying the current scene and the new column, then
     * saves the column for the current scene only.
     */
    public static void updateImageColumn(int column) {
        Bundle bundle = new Bundle();
        bundle.putString("Scene", scene.toString());
        bundle.putInt("Column", column);
        AppUtils.logEvent("ImageColumn", bundle);
        saveImageColumn(scene, column);
    }

    /**
     * Changes the active layout mode and loads that mode's column from its LiveData; switching to
     * the mode already active does nothing.
     */
    public static void switchScene(AlbumDatabase.LayoutMode layoutMode) {
        if (scene == layoutMode)
            return;

        Log.d("AlbumApplication", "switch scene to " + layoutMode);
        scene = layoutMode;
        // Reads the value saveImageColumn last set for this mode, which onCreate's loop publishes
        // for each mode it accepts.
        currentColumn = Objects.requireNonNull(columnLiveData.get(layoutMode)).getValue();
    }

    @Override
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi", "BlockedPrivateApi"})
    @SuppressWarnings({"RedundantSuppression"})
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Replaces the process-wide defaults for HttpsURLConnection, so it affects every later
     * connection that uses them, not only this app's own requests.
     */
    public static void installHttpsDefaults() {
        try {
            // Trust managers backed by the system trust store
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);

            // Log each verified host, then defer to the platform's hostname check
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // The wrapper only adds a debug log line; the accept or reject decision is the one
            // returned by the previous default verifier.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    Log.d("AlbumApplication", "verify certificate: " + hostname);
                    return defaultVerifier.verify(hostname, session);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter passes this application as the Context to its holder's bind, together with the
     * caller's callback and bindNew flag, and returns whatever bind returns.
     */
    public LiteService getLiteService(ServiceBinder.BindCallback<LiteService> callback,
                                      boolean bindNew) {
        return liteServiceHolder.bind(this, callback, bindNew);
    }

    public MainService getMainService(ServiceBinder.BindCallback<MainService> callback,
                                      boolean bindNew) {
        return mainServiceHolder.bind(this, callback, bindNew);
    }

    public DataTransferService getDataTransferService(ServiceBinder.BindCallback<DataTransferService> callback,
                                                      boolean bindNew) {
        return dataTransferServiceHolder.bind(this, callback, bindNew);
    }

    /**
     * Starts both services, then binds MainService with no callback so the holder obtains a
     * reference to it.
     */
    public void startServices() {
        ServiceBinder.startService(this, MainService.class);
        ServiceBinder.startService(this, LiteService.class);
        getMainService(null, true);
    }

    /**
     * Unbinds only when a service reference is held; clearing the service and connection
     * afterwards makes the null check fail on a later call, so the connection is not unbound
     * twice.
     */
    public void unbindDataTransferService() {
        if (dataTransferServiceHolder.service != null) {
            try {
                dataTransferServiceHolder.context.unbindService(dataTransferServiceHolder.connection);
                dataTransferServiceHolder.service = null;
                dataTransferServiceHolder.connection = null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Finds this process's name by matching its pid against the running processes; if no entry
        // matches, the name stays empty and the process is treated as non-main.
        String process;
        int pid = android.os.Process.myPid();     		//获取应用pid
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);		//获取系统ActivityManager
        process = "";
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : manager.getRunningAppProcesses()) {                   	//遍历正在运行的进程信息
            Log.d("Utils", runningAppProcessInfo.toString());
            if (runningAppProcessInfo.pid == pid) {             //查找与当前pid一致的进程
                process = runningAppProcessInfo.processName;   //得到进程的名字
                break;
            }
        }

        // The main process carries the bare package name; any other process of the app has a
        // different name and gets only the shared setup below.
        mainProcess = process.equals(getPackageName());

        // All app-private paths sit under the external files directory and end in "/" when they
        // are directories, so later paths are built by appending names.
        AlbumPaths.deviceIdPath = getExternalFilesDir(null).getAbsolutePath() + "/.deviceId";

        AlbumPaths.root = getExternalFilesDir(null).getAbsolutePath() + "/";
        String mediaFile = AlbumPaths.root + ".nomedia";
        // An empty ".nomedia" file tells Android's media scanner to skip this folder, keeping
        // thumbnails and covers out of the gallery; it is written only when missing.
        if (!ThumbnailFileUtils.isFileExists(mediaFile))
            ThumbnailFileUtils.writeTextFile(mediaFile, "");
        AlbumPaths.thumbnails = AlbumPaths.root + "thumbnails/";
        AlbumPaths.nationalFlags = AlbumPaths.root + "national_flags/";
        AlbumPaths.covers = AlbumPaths.root + "covers/";
        // Each cover subfolder is built from covers, so covers must be assigned first; the day,
        // month and year timelines depend on timeline in the same way.
        AlbumPaths.countryCovers = AlbumPaths.covers + "country/";
        AlbumPaths.cityCovers = AlbumPaths.covers + "city/";
        AlbumPaths.districtCovers = AlbumPaths.covers + "district/";
        AlbumPaths.spotCovers = AlbumPaths.covers + "spot/";
        AlbumPaths.eventCovers = AlbumPaths.covers + "event/";
        AlbumPaths.folderCovers = AlbumPaths.covers + "folder/";
        AlbumPaths.personCovers = AlbumPaths.covers + "person/";
        AlbumPaths.storyCovers = AlbumPaths.covers + "story/";
        AlbumPaths.timeline = AlbumPaths.covers + "timeline/";
        AlbumPaths.dayTimeline = AlbumPaths.timeline + "day/";
        AlbumPaths.monthTimeline = AlbumPaths.timeline + "month/";
        AlbumPaths.yearTimeline = AlbumPaths.timeline + "year/";
        AlbumPaths.tempDirectory = AlbumPaths.root + "temp/";
        // Uses the shared Pictures folder, so transferDir below lands in public storage rather
        // than app-private storage.
        AlbumPaths.publicPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/";

        AlbumPaths.lock = AlbumPaths.root + "lock/";

        AlbumPaths.imageScanLock = AlbumPaths.lock + "image_scan.lock";

        AlbumPaths.mmap = AlbumPaths.root + "mmap/";
        AlbumPaths.story = AlbumPaths.root + "story/";
        AlbumPaths.face = AlbumPaths.root + "face/";

        AlbumPaths.payConfig = AlbumPaths.root + "config/pay.json";
        AlbumPaths.res = AlbumPaths.root + "res/";
        AlbumPaths.transferDir = AlbumPaths.publicPictures + "tagalbum/transfer/";
        // The work folder of the versions before 8, which DataMigrator moves under root.
        AlbumPaths.ExternalPaths.externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tagalbum/";
        AlbumPaths.ExternalPaths.thumbnailPath = AlbumPaths.ExternalPaths.externalPath + "thumbnails";
        AlbumPaths.ExternalPaths.deviceIdPath = AlbumPaths.ExternalPaths.externalPath + ".deviceId";

        // AppSettings must be initialised with this Context before any of the reads below.
        AppSettings.instance = AppSettings.getInstance();
        AppSettings.getInstance().init(this);

        // Reloads each mode's saved column and writes it back through saveImageColumn, which
        // publishes it to that mode's LiveData; if DEFAULT's saved value is 2, currentColumn
        // becomes 2.
        for (AlbumDatabase.LayoutMode m : AlbumDatabase.LayoutMode.values()) {
            int column = AppSettings.getInstance().getImageColumn(m);
            saveImageColumn(m, column);
            if (m == AlbumDatabase.LayoutMode.DEFAULT)
                currentColumn = column;
        }

        AppSettings.getInstance().preferences.getInt("versionCode", 0);
        // If the package lookup fails, versionCode keeps the 0 set in the constructor and
        // versionName stays null.
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        deviceId = AppUtils.getOrCreateDeviceId();

        // The meta-data keys are prefixed with the package name; a missing APP_ID reads as 0 and a
        // missing CHANNEL_ID as null.
        packageName = getPackageName();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                appId = info.metaData.getInt(packageName + ".APP_ID");
                channel = info.metaData.getString(packageName + ".CHANNEL_ID");
            }

            // The asset file, when present and non-empty, replaces the channel read from
            // meta-data.
            loadChannelFromAsset();

            Log.d("AlbumApplication", "channel: " + channel);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        online = AppUtils.isNetworkAvailable(this);

        IntentFilter filter = new IntentFilter();
        // Screen and Wi-Fi state changes are watched only in the main process; every process
        // receives connectivity changes.
        if (mainProcess) {
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        }
        //noinspection deprecation
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(albumReceiver, filter);
        
        IPCBroadcastReceiver ipcBroadcastReceiver = new IPCBroadcastReceiver();
        IntentFilter ipcFilter = new IntentFilter();
        // The IPC actions are split by process: the main process listens for new-image notices,
        // while other processes listen for the main service's creation and for ".STOP_SCAN".
        if (instance.mainProcess)
            ipcFilter.addAction("com.norvalin.tagalbum.action.NEW_IMAGE");
        else {
            ipcFilter.addAction("com.norvalin.tagalbum.action.MAIN_SERVICE_CREATED");
            ipcFilter.addAction(".STOP_SCAN");
        }
        registerReceiver(ipcBroadcastReceiver, ipcFilter);
    
        if (mainProcess) {
            // Sends the stop-scan action, which among the actions registered here only non-main
            // processes listen for.
            AppUtils.sendBroadcastAction(".STOP_SCAN");
            ThumbnailFileUtils.copyAssets(this, "databases/", "databases/", false, false);
            // The database assets are copied before AlbumDatabaseHelper.getInstance is called, so
            // the helper is created after the copies have run.
            ThumbnailFileUtils.copyAssets(this, "databases/tag_album.db", "databases/tag_album2.db", false, true);

            AlbumDatabaseHelper.getInstance();

            BuilderArgument.init();
            AppSettings settings = AppSettings.getInstance();
            SettingSyncListener syncListener = SettingSyncListener.INSTANCE;
            // The listener map is shared, so the lookup and insert happen under its lock;
            // SettingSyncListener is appended to the "imageColumn_DEFAULT" list, creating the list
            // when the key has none.
            synchronized (settings.listeners) {
                List<AppSettings.SettingsChangeListener> listeners = settings.listeners.get("imageColumn_DEFAULT");
                if (listeners != null) {
                    listeners.add(syncListener);
                } else {
                    ArrayList<AppSettings.SettingsChangeListener> newListeners = new ArrayList<>();
                    newListeners.add(syncListener);
                    settings.listeners.put("imageColumn_DEFAULT", newListeners);
                }
            }

            AppSettings startSettings = AppSettings.getInstance();
            // A missing "firstRun" reads as true; it is stored as false at once, so the following
            // check sees firstRun true only in the launch that wrote it.
            boolean firstRun = startSettings.preferences.getBoolean("firstRun", true);
            if (firstRun) {
                startSettings.editor.putBoolean("firstRun", false);
                startSettings.editor.commit();
            }
            // On the first run with API level 29 or newer, the fix-GPS-location setting is turned
            // off.
            if (firstRun && Build.VERSION.SDK_INT >= 29)
                AppSettings.getInstance().setFixGpsLocation(false);

            BuilderArgument builderArgument = BuilderArgument.getInstance();
            // Only on the first start of a new day
            if (AppUtils.getDateKey(AppSettings.getInstance().preferences.getLong("lastStartTime", 0L) * 1000L)
                    != AppUtils.getDateKey(System.currentTimeMillis()))
                builderArgument.clearExpiredTips(1);

            HelpTipsController helpTipsController = HelpTipsController.getInstance();
            // The waiter is started with the controller, and the CancelableHandler is set on the
            // controller in the next step.
            new MainServiceWaiter(helpTipsController).start();
            helpTipsController.handler = new CancelableHandler(helpTipsController);

            // Tips are registered in this order; the create calls pass text, preference key, host
            // activity, anchor view id (0 where no view is given) and two flags, and the last
            // argument names another tip's key or is null.
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_search,
                    "showSearchTips", MainActivity.class, R.id.search, false, false, null));
            // Type 2 tips carry a text resource and type 3 tips carry a layout; these are built
            // field by field and pass no view id or related key.
            HelpTipsController.TipInfo longPressDateTip = new HelpTipsController.TipInfo();
            longPressDateTip.type = 2;
            longPressDateTip.textRes = R.string.tips_show_date;
            longPressDateTip.key = "showLongPressDateTips";
            longPressDateTip.activityClass = MainActivity.class;
            longPressDateTip.done = false;
            helpTipsController.registerTip(longPressDateTip);
            HelpTipsController.TipInfo pinchToZoomTip = new HelpTipsController.TipInfo();
            pinchToZoomTip.type = 3;
            pinchToZoomTip.layoutId = R.layout.pinch_to_zoom;
            pinchToZoomTip.key = "showPinchToZoomTips";
            pinchToZoomTip.activityClass = MainActivity.class;
            pinchToZoomTip.done = false;
            helpTipsController.registerTip(pinchToZoomTip);
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_drag_scrollbar,
                    "showScrollbarTips", MainActivity.class, R.id.scroll_btn, true, false, null));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_mod_city_name,
                    "showCorrectCityChineseNameTips", MainActivity.class, R.id.title, false, true, null));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_long_press_folder,
                    "showLongPressFolderTips", MainActivity.class, 0, false, true, null));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_change_poi,
                    "showSelectPoiTips", ImageViewActivity.class, R.id.select_loc, false, false, null));
            // This tip's last argument names "showSelectPoiTips", the key of the tip registered
            // just above.
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_view_in_map,
                    "showViewInMapTips", ImageViewActivity.class, R.id.show_in_map, false, false, "showSelectPoiTips"));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_auto_face_detect,
                    "showAutoFaceDetectTips", ImageViewActivity.class, R.id.face_detect, false, false, null));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_edit_face,
                    "showManualEditFaceTips", ImageViewActivity.class, R.id.face_edit, false, false, "showAutoFaceDetectTips"));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_head_picture,
                    "showMoveHeadTips", ImageViewActivity.class, R.id.btn_head, false, false, null));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_ocr,
                    "showOcrTips", ImageViewActivity.class, R.id.btn_ocr, false, false, null));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_rotate,
                    "showRotateTips", ImageViewActivity.class, R.id.btn_rotate, false, false, null));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_share,
                    "showFaceShareTips", ImageViewActivity.class, R.id.btn_share, false, false, null));
            HelpTipsController.TipInfo locateImageTip = new HelpTipsController.TipInfo();
            locateImageTip.type = 2;
            locateImageTip.textRes = R.string.tips_locate_image;
            locateImageTip.key = "showLocateImageTips";
            locateImageTip.activityClass = ImageViewActivity.class;
            locateImageTip.done = false;
            helpTipsController.registerTip(locateImageTip);
            HelpTipsController.TipInfo manualEditPersonTip = new HelpTipsController.TipInfo();
            manualEditPersonTip.type = 3;
            manualEditPersonTip.layoutId = R.layout.manual_edit_person_tips;
            manualEditPersonTip.key = "showManualEditPersonTips";
            manualEditPersonTip.activityClass = ImageViewActivity.class;
            // Unlike the other hand-built tips, this one is registered with done already true.
            manualEditPersonTip.done = true;
            helpTipsController.registerTip(manualEditPersonTip);
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_switch_footprint_time,
                    "showSwitchTimeTips", FootprintMapActivity.class, 0, false, true, null));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_share_footprint,
                    "showShareFootprintTips", FootprintMapActivity.class, R.id.share, false, false, "showSwitchTimeTips"));
            helpTipsController.registerTip(HelpTipsController.TipInfo.create(R.string.tips_navigation,
                    "showNavigationTips", ShowInMapActivity.class, R.id.menu_navigate, false, false, null));

            // The album loader runs on its own thread, started after the database helper and tips
            // are in place.
            new AlbumLoaderThread(this).start();

            Log.d("AlbumApplication", "init huawei");

            // Two HiAnalytics report policies are installed: the scheduled-time policy with a
            // threshold of 600, and the policy triggered when the app moves to the background.
            ReportPolicy immediatelyReportingPolicy, processBackgroundReportingPolicy;
            processBackgroundReportingPolicy = ReportPolicy.ON_MOVE_BACKGROUND_POLICY;
            immediatelyReportingPolicy = ReportPolicy.ON_SCHEDULED_TIME_POLICY;
            immediatelyReportingPolicy.setThreshold(600L);
            HashSet<ReportPolicy> policySet = new HashSet<>();
            policySet.add(immediatelyReportingPolicy);
            policySet.add(processBackgroundReportingPolicy);
            HiAnalytics.getInstance(instance).setReportPolicies(policySet);
            HiAnalytics.getInstance(this).setChannel(channel);

            // Network access for the analytics SDK is enabled only after the user has agreed;
            // otherwise this step leaves it as it is.
            if (AppSettings.getInstance().isAgreed()) {
                Log.d("AlbumApplication", "turn on huawei network");
                AccessNetworkManager.getInstance().setAccessNetwork(true);
            }
        }

        // Started in every process, after all setup above, since its run method reads instance,
        // mainProcess and the paths set in onCreate.
        BackgroundInitThread backgroundInitThread = new BackgroundInitThread();
        backgroundInitThread.start();
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        String name = callback.getClass().getName();
        Log.d("AlbumApplication", "register activity lifecycle callback: " + name);
        if (name.contains(getPackageName()) || name.startsWith("androidx") || name.startsWith("app."))
            super.registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Reads at most 100 bytes in a single read and uses them, trimmed, as the channel; an empty
     * file leaves the channel as it was, and a missing asset is logged and ignored.
     */
    public final void loadChannelFromAsset() {
        try (InputStream inputStream = getAssets().open("channel")) {
            byte[] buffer = new byte[100];
            int length = inputStream.read(buffer);
            if (length > 0) {
                channel = new String(buffer, 0, length, StandardCharsets.UTF_8)
                        .trim();
            }
        }
        catch (Exception e) {
            Log.e("AlbumApplication", "loadChannelFromAsset: " + e.getMessage());
        }
    }
    
    @SuppressLint("StaticFieldLeak")
    public static class BackgroundInitThread extends Thread {
        /**
         * Appended to the server base URL read from the TranslateUtil.SERVER_SETTING system
         * property to form the request address.
         */
        private static final String PAY_CONFIG_PATH = "/pay/config.php";

        @Override
        public void run() {
            // The map SDK is told of the privacy agreement before initialize is called; without
            // agreement neither call is made, and an initialize failure is printed without
            // stopping the thread.
            if (AppSettings.getInstance().isAgreed()) {
                SDKInitializer.setAgreePrivacy(instance, true);
                try {
                    SDKInitializer.initialize(instance);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AlbumApplication application = instance;
            if (application.mainProcess) {
                String localConfigPath = AlbumPaths.ExternalPaths.deviceIdPath;
                // Copies the device id file from the old external folder only when the old one
                // exists and the new one does not, so an existing new file is never replaced.
                if (ThumbnailFileUtils.isFileExists(localConfigPath) && !ThumbnailFileUtils.isFileExists(AlbumPaths.deviceIdPath))
                    ThumbnailFileUtils.copyFile(localConfigPath, AlbumPaths.deviceIdPath, false);

                try {
                    // listFiles returns null when the folder is missing or unreadable, which skips
                    // the import; only regular files are imported, and any failure stops the
                    // remaining imports.
                    File[] files = new File(AlbumPaths.mmap).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isFile())
                                MappedIndexCache.importIndexFile(file.getAbsolutePath());
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                ThumbnailFileUtils.clearExpiredTemp(application);

                // Ads setup and the configuration request run only when the user has agreed.
                if (AppSettings.getInstance().isAgreed()) {
                    AdsController.getInstance().initPocketAds();
                    try {
                        Context context = instance;
                        JSONObject json = new JSONObject();
                        String wxVersion = null;
                        String aliVersion = null;
                        // Each lookup leaves its version null when that package is not installed;
                        // JSONObject.put with a null value stores no key, so only installed apps
                        // appear in the body.
                        try {
                            wxVersion = context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionName;
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                        json.put("wxVersion", wxVersion);
                        try {
                            aliVersion = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0).versionName;
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                        json.put("aliVersion", aliVersion);
                        NetworkManager networkManager = NetworkManager.getInstance();
                        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
                        ResponseHandler responseHandler = new ResponseHandler();
                        // The UTF-8 JSON body is posted on the NetworkManager executor, so this
                        // thread does not wait for the reply; errors while building the request
                        // are printed.
                        networkManager.executor.execute(new NetworkManager.PostTask(System.getProperty(TranslateUtil.SERVER_SETTING) + PAY_CONFIG_PATH, true, body,
                                responseHandler, null, true));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
