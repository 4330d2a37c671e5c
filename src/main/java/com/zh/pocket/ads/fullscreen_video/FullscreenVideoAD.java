/*
 * Loads a fullscreen video ad in two stages: an ad/info request says which source to use for the
 * adsense id, then the platform ad id cached for that source picks and builds a platform ad, which
 * is loaded. Callbacks from the platform ad are forwarded one by one to the inherited listener,
 * each guarded by a null check. On the first platform failure the fallback flag is set and a new
 * ad/info request is sent carrying the source that just failed; a second failure goes to the
 * listener. showAD only acts after a response has built a platform ad.
 */
package com.zh.pocket.ads.fullscreen_video;

import app.ads.AdConfigCache;
import app.ads.AdUtils;
import app.ads.FullscreenAd;
import app.ads.FullscreenAdBase;
import core.FullscreenVideoAdFactory;
import core.FullscreenVideoAdProvider;
import app.ads.HttpRequester;
import app.ads.FullscreenVideoAd;
import app.ads.InterstitialAd;
import app.ads.TTFullscreenAd;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoRequestBean;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

import java.util.Objects;

public class FullscreenVideoAD extends FullscreenAdBase {

    /**
     * Source sent with each ad/info request: -1 until a response arrives, then the source from the
     * latest response, so the retry request reports the source that failed.
     */
    private int source = -1;
    /**
     * Platform ad from the latest response; it stays null when no platform ad id is cached for the
     * source, and showAD then does nothing.
     */
    private FullscreenAd videoAd;
    /**
     * Set on the first platform failure and never cleared in this class, so each instance retries
     * at most once.
     */
    private boolean fallback = false;

    public FullscreenVideoAD(Activity activity, String adsenseId) {
        super(activity, adsenseId);
    }

    /**
     * Overload that loads with split FALSE; the one retry after a failure also goes through it.
     */
    public void loadAD() {
        loadAD(Boolean.FALSE);
    }

    @Override
    public void loadAD(Boolean split) {
        AdInfoRequestBean requestBean = new AdInfoRequestBean();
        requestBean.setAdsense_id(codeId);
        requestBean.setSource(source);
        HttpRequester.getInstance().request("ad/info", requestBean, new RequestCallback<AdInfoResponseBean>() {
            @Override
            public void onSuccess(AdInfoResponseBean responseBean) {
                // A null response, or an activity that is no longer referenced, is reported as
                // REQUEST_ERROR because there is nothing to build the ad with.
                if (null != responseBean && null != activityRef.get()) {
                    source = responseBean.getSource();
                    // Double-checked lazy creation of the shared provider, synchronized on its
                    // class so that only one instance is made.
                    if (FullscreenVideoAdProvider.instance == null) {
                        synchronized (FullscreenVideoAdProvider.class) {
                            if (FullscreenVideoAdProvider.instance == null) {
                                FullscreenVideoAdProvider.instance = new FullscreenVideoAdProvider();
                            }
                        }
                    }
                    FullscreenVideoAdFactory factory = (FullscreenVideoAdFactory) FullscreenVideoAdProvider.instance.factory;
                    int adSource = responseBean.getSource();
                    Activity activity = activityRef.get();
                    Objects.requireNonNull(factory);
                    // The id is looked up by both adsense id and source, so a retry that gets a
                    // different source also gets a different platform id.
                    String platformAdId = AdConfigCache.getPlatformAdId(codeId, adSource);
                    // Pick the platform implementation by ad source
                    if (TextUtils.isEmpty(platformAdId)) {
                        // An empty id is reported below as NO_PLATFORM_AD_ID and does not trigger
                        // the fallback retry.
                        videoAd = null;
                    } else if (adSource == 1) {
                        videoAd = new InterstitialAd(activity, platformAdId);
                    } else if (adSource == 3) {
                        videoAd = new FullscreenVideoAd(activity, platformAdId);
                    } else {
                        // Any source other than 1 or 3 ends up here, for example 2, or -1 if a
                        // response returns it.
                        videoAd = new TTFullscreenAd(activity, platformAdId);
                    }
                    if (null != videoAd) {
                        // Every callback passes straight through to the caller's listener, except
                        // onFailed, which first tries one more source.
                        videoAd.setFullscreenVideoADListener(new FullscreenVideoADListener() {
                            @Override
                            public void onSuccess() {
                                if (null != listener) {
                                    listener.onSuccess();
                                }
                            }

                            @Override
                            public void onFailed(ADError error) {
                                // The retry has already happened, so the error from the second
                                // platform is the one the caller sees.
                                if (fallback) {
                                    if (null != listener) {
                                        listener.onFailed(error);
                                    }
                                } else {
                                    Log.d("PocketSdk", AdUtils.newBuilder("全屏视频广告加载失败，加载第二家广告（正常展示广告可忽略）。具体加载失败原因：").append(error.toString()).toString());
                                    // fallback is set before the reload so that a failing retry
                                    // cannot start a third request.
                                    fallback = true;
                                    loadAD();
                                }
                            }

                            @Override
                            public void onADLoaded() {
                                if (null != listener) {
                                    listener.onADLoaded();
                                }
                            }

                            @Override
                            public void onVideoCached() {
                                if (null != listener) {
                                    listener.onVideoCached();
                                }
                            }

                            @Override
                            public void onADShow() {
                                if (null != listener) {
                                    listener.onADShow();
                                }
                            }

                            @Override
                            public void onADExposure() {
                                if (null != listener) {
                                    listener.onADExposure();
                                }
                            }

                            @Override
                            public void onADClicked() {
                                if (null != listener) {
                                    listener.onADClicked();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                if (null != listener) {
                                    listener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onADClosed() {
                                if (null != listener) {
                                    listener.onADClosed();
                                }
                            }

                            @Override
                            public void onPreload() {
                                if (null != listener) {
                                    listener.onPreload();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                if (null != listener) {
                                    listener.onSkippedVideo();
                                }
                            }
                        });
                        // split from this call is passed to the platform ad.
                        videoAd.loadAD(split);
                    } else {
                        if (null != listener) {
                            listener.onFailed(ADError.NO_PLATFORM_AD_ID);
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(ADError.REQUEST_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed ad/info request is reported as REQUEST_ERROR directly, with no fallback
                // retry.
                if (null != listener) {
                    listener.onFailed(ADError.REQUEST_ERROR);
                }
            }
        });
    }

    @Override
    public void showAD(Activity activity) {
        // Before any response has built an ad, or after an empty platform id, the call is silently
        // ignored.
        if (null != videoAd) {
            videoAd.showAD(activity);
        }
    }

    /**
     * Has an empty body, so the platform ad is not asked to release anything.
     */
    public void destroy() {
    }
}
