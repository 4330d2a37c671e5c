/*
 * Shows a splash ad by first asking the ad server which platform should serve the placement, then
 * building that platform's splash ad and forwarding its events to this object's listener. Each
 * show call posts an "ad/info" request. On success, the returned source picks a platform id from
 * AdConfigCache and one of three splash ad types. The first platform failure on an instance is
 * logged and the whole request is repeated once, sending the failed source back. Later failures,
 * request errors and missing platform ids reach the listener as onFailed.
 */
package com.zh.pocket.ads.splash;

import app.ads.AdConfigCache;
import app.ads.HttpRequester;
import app.ads.AdUtils;
import app.ads.SplashAd;
import app.ads.GdtSplashAd;
import app.ads.SplashAdBase;
import app.ads.SplashAdLoader;
import app.ads.TextResultConverter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoRequestBean;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

import java.util.Objects;

/**
 * 开屏广告
 */
public class SplashAD extends SplashAd {


    /**
     * Source sent to the server. It is -1 until the first response, then the source of the last
     * platform chosen, so a retry request names the platform that just failed.
     */
    private int source = -1;

    /**
     * Set on the first platform failure and never cleared, so each instance retries at most once.
     * A later failure, even from a later show call, goes straight to the listener.
     */
    private boolean fallbackStarted = false;


    public SplashAD(Activity activity, String placementId) {
        super(activity, placementId);

    }

    @Override
    public void show(final ViewGroup group) {
        show(group, false);
    }

    public void show(final ViewGroup group, final Boolean isFallback) {
        AdInfoRequestBean adInfoRequestBean = new AdInfoRequestBean();
        adInfoRequestBean.setAdsense_id(placementId);
        adInfoRequestBean.setSource(source);
        HttpRequester.getInstance().request("ad/info", adInfoRequestBean, new RequestCallback<AdInfoResponseBean>() {

            @Override
            public void onSuccess(AdInfoResponseBean adInfoResponseBean) {
                // A missing response body or an activity that can no longer be obtained both end
                // as REQUEST_ERROR, because no ad can be built without either.
                if (adInfoResponseBean == null || activityRef.get() == null) {
                    if (listener != null) {
                        listener.onFailed(ADError.REQUEST_ERROR);
                    }
                    return;
                }
                // Stored before the platform ad is made, so the retry started in onFailed sends
                // this source in its request.
                source = adInfoResponseBean.getSource();
                // lazily create the shared holder of the splash ad loader
                if (TextResultConverter.instance == null) {
                    // Double-checked creation under the class lock keeps a single shared
                    // TextResultConverter even if responses arrive on several threads.
                    synchronized (TextResultConverter.class) {
                        if (TextResultConverter.instance == null) {
                            TextResultConverter.instance = new TextResultConverter(0);
                        }
                    }
                }
                Object loader = TextResultConverter.instance.delegate;
                int adSource = adInfoResponseBean.getSource();
                Activity activity = activityRef.get();
                // Throws NullPointerException when the shared holder has no delegate, before any
                // platform ad is created.
                Objects.requireNonNull(loader);
                // An empty id means the cache has no platform ad id for this placement and source,
                // which ends as NO_PLATFORM_AD_ID. For example, source 3 with id "abc" yields a
                // SplashAdLoader, while source 2 with "abc" falls through to SplashAdBase.
                String sourceId = AdConfigCache.getPlatformAdId(placementId, adSource);
                SplashAd splashAD;
                // pick the platform implementation for the returned source
                if (TextUtils.isEmpty(sourceId)) {
                    splashAD = null;
                } else if (adSource == 1) {
                    splashAD = new GdtSplashAd(activity, sourceId);
                } else if (adSource == 3) {
                    splashAD = new SplashAdLoader(activity, sourceId);
                } else {
                    splashAD = new SplashAdBase(activity, sourceId);
                }
                if (splashAD != null) {
                    splashAD.setSplashADListener(new SplashADListener() {
                        @Override
                        public void onFailed(ADError error) {
                            // First failure: log the reason and rerun the request with the same
                            // group. The new request carries the failed source, and the flag keeps
                            // this branch from running again.
                            if (!fallbackStarted) {
                                Log.d(
                                    "PocketSdk",
                                    AdUtils.newBuilder("开屏广告加载失败，加载第二家广告（正常展示广告可忽略）。具体加载失败原因：")
                                        .append(error.toString())
                                        .toString()
                                );
                                fallbackStarted = true;
                                show(group, isFallback);
                                return;
                            }
                            // A failure after the single retry has been used is forwarded
                            // unchanged.
                            if (listener != null) {
                                listener.onFailed(error);
                            }
                        }

                        @Override
                        public void onADExposure() {
                            if (listener != null) {
                                listener.onADExposure();
                            }
                        }

                        @Override
                        public void onADDismissed() {
                            if (listener != null) {
                                listener.onADDismissed();
                            }
                        }

                        @Override
                        public void onADClicked() {
                            if (listener != null) {
                                listener.onADClicked();
                            }
                        }

                        @Override
                        public void onADTick(long millisUntilFinished) {
                            if (listener != null) {
                                listener.onADTick(millisUntilFinished);
                            }
                        }
                    });
                    splashAD.show(group);
                } else {
                    if (listener != null) {
                        listener.onFailed(ADError.NO_PLATFORM_AD_ID);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The Throwable is dropped, so the listener sees only REQUEST_ERROR with no detail
                // about the transport failure.
                if (listener != null) {
                    listener.onFailed(ADError.REQUEST_ERROR);
                }
            }
        });
    }
}
