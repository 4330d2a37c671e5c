/*
 * Starts the ad platform SDKs for the app. If an ad config is already cached, the platforms are
 * initialized at once. Lifecycle and foreground listeners are registered next, once per process.
 * Fresh config is then requested from "medium/config". On success the response is saved as JSON
 * under "ad_config", stored in AdConfigCache.adConfig, and the platforms are initialized again
 * from it. On failure only an error is logged, and whatever ran from the cache stays in place.
 */
package com.zh.pocket;

import app.ads.ActivityLifecycleTracker;
import app.ads.ActivityStack;
import app.ads.AdConfigCache;
import app.ads.AppContextHolder;
import app.ads.HttpRequester;
import app.ads.CalendarConverter;
import app.ads.PreferenceStore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.ConfigRequestBean;
import com.zh.pocket.api.bean.ConfigResponseBean;
import com.zh.pocket.utils.ActivityFrontBackProcessor;

/**
 * 广告 SDK 入口, 业务侧调用 {@link #initSDK} 即可.
 */
public class PocketSdk {

    /**
     * Set before anything is registered, so any later call returns at once and callbacks are not
     * added twice.
     */
    private static boolean listenersRegistered;

    private static void registerListeners() {
        if (listenersRegistered) return;
        listenersRegistered = true;
        //activity生命周期监听
        AppContextHolder.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(ActivityStack.getInstance()));
        //app前后台监听
        ActivityStack stack = ActivityStack.getInstance();
        // Every foreground or background change reported by the stack is handed to
        // ActivityFrontBackProcessor.
        ActivityStack.ForegroundListener listener = new ActivityStack.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean isForeground) {
                ActivityFrontBackProcessor.handleForegroundChange(isForeground);
            }
        };
        if (!stack.listeners.contains(listener)) {
            stack.listeners.add(listener);
        }
    }

    /**
     * Source numbers select the platform: 1 for GDTAdSdk, 2 for TTAdSdk, 3 for KsAdSDK. Each runs
     * only when getAppIdBySource returns a non-empty id, so a config lacking a source simply skips
     * that SDK.
     */
    private static void initAdSdks(final Context context) {
        //gdt
        if (!TextUtils.isEmpty(AdConfigCache.getAppIdBySource(1))) {
            GDTAdSdk.init(context, AdConfigCache.getAppIdBySource(1));
        }
        //头条
        if (!TextUtils.isEmpty(AdConfigCache.getAppIdBySource(2))) {
            TTAdConfig.Builder ads = new TTAdConfig.Builder()
                    .appId(AdConfigCache.getAppIdBySource(2))
                    //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .useTextureView(true);
            // 取应用名称, 失败为 null
            String appName;
            synchronized (CalendarConverter.class) {
                try {
                    // The app name comes from the label resource in the package's application
                    // info; any failure, such as an unknown package or a missing resource, leaves
                    // null, which is passed to appName as is.
                    int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
                    appName = context.getResources().getString(labelRes);
                } catch (Exception e) {
                    e.printStackTrace();
                    appName = null;
                }
            }
            TTAdSdk.init(context, ads.appName(appName)
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(false) //测试阶段打开，可以通过日志排查问题
                    .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                    .supportMultiProcess(false) //是否支持多进程
                    .build(), new TTAdSdk.InitCallback() {
                @Override
                public void fail(int code, String msg) {
                }

                @Override
                public void success() {
                }
            });

        }
        //快手
        if (!TextUtils.isEmpty(AdConfigCache.getAppIdBySource(3))) {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(AdConfigCache.getAppIdBySource(3))
                    .showNotification(true).debug(false).build());
        }
    }

    /**
     * Public entry for initializing the platforms from whatever AdConfigCache holds at the time of
     * the call.
     */
    public static void initAds(Context context) {
        initAdSdks(context);
    }

    public static void initSDK(final Context context, final String channelCode, final String chlType) {

        //先初始化广告
        ConfigResponseBean get = AdConfigCache.adConfig;
        // Initializing from the cached config first lets platforms start without waiting for the
        // network; when the request then succeeds, initAdSdks runs a second time with the new ids.
        if (AdConfigCache.adConfig != null) initAdSdks(context);

        //注册生命周期及前后台监听
        registerListeners();

        //网络请求广告api
        HttpRequester.getInstance().request("medium/config", new ConfigRequestBean(chlType),
                new RequestCallback<ConfigResponseBean>() {
                    @Override
                    public void onSuccess(final ConfigResponseBean response) {
                        String json = new Gson().toJson(response);
                        // The JSON is saved only if Gson produced a non-empty string; apply writes
                        // the preference without blocking this callback.
                        if (!TextUtils.isEmpty(json)) {
                            PreferenceStore.getInstance().preferences.edit().putString("ad_config", json).apply();
                        }
                        // 请求广告配置成功,初始化广告
                        AdConfigCache.adConfig = response;
                        initAds(context);
                        Log.d("PocketSdk", "广告sdk初始化成功");
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("PocketSdk", "广告sdk初始化失败：" + t.getMessage());
                    }
                });
    }
}
