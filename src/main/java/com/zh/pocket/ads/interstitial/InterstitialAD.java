/*
 * Loads an interstitial ad by first sending an ad/info request for the placement id, then building
 * the platform adapter that matches the returned source and its cached platform ad id, and loading
 * it with the caller's isShow value. Adapter callbacks are passed on to the inherited listener,
 * each only when that listener is set. The first adapter failure sets a one-time fallback flag and
 * repeats the whole request with the failed source; later failures reach the listener. showAD,
 * close and destroy forward to the adapter once one exists.
 */
package com.zh.pocket.ads.interstitial;

import app.ads.AdConfigCache;
import app.ads.AdUtils;
import app.ads.BaseInterstitialAdapter;
import app.ads.HttpRequester;
import app.ads.InterstitialAdApi;
import core.InterstitialAdFactory;
import core.InterstitialAdProvider;
import app.ads.KsInterstitialAdapter;
import app.ads.GdtInterstitialAdapter;
import app.ads.TtInterstitialAd;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoRequestBean;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

import java.util.Objects;

public class InterstitialAD extends BaseInterstitialAdapter {

    /**
     * -1 before any response, afterwards the source of the latest response, which is sent back on
     * the retry request.
     */
    private int source = -1;
    /**
     * Adapter built from the latest response; null until then, or when no platform id is cached.
     */
    private InterstitialAdApi interstitialAd;
    /**
     * Limits the fallback to one retry for each instance, because nothing here resets it.
     */
    private boolean fallback = false;

    public InterstitialAD(Activity activity, String adsenseId) {
        super(activity, adsenseId);
    }

    /**
     * Loads with isShow FALSE.
     */
    public void load() {
        load(Boolean.FALSE);
    }

    @Override
    public void load(Boolean isShow) {
        AdInfoRequestBean requestBean = new AdInfoRequestBean();
        requestBean.setAdsense_id(placementId);
        // On the first call this sends -1; on the retry it sends the source whose adapter failed.
        requestBean.setSource(source);
        HttpRequester.getInstance().request("ad/info", requestBean, new RequestCallback<AdInfoResponseBean>() {
            @Override
            public void onSuccess(AdInfoResponseBean responseBean) {
                // A null response or a released activity leaves nothing to build, so it is
                // reported as REQUEST_ERROR.
                if (null != responseBean && null != activityRef.get()) {
                    source = responseBean.getSource();
                    // Double-checked lazy creation of the shared provider, synchronized on the
                    // provider class.
                    if (InterstitialAdProvider.instance == null) {
                        synchronized (InterstitialAdProvider.class) {
                            if (InterstitialAdProvider.instance == null) {
                                InterstitialAdProvider.instance = new InterstitialAdProvider();
                            }
                        }
                    }
                    InterstitialAdFactory factory = (InterstitialAdFactory) InterstitialAdProvider.instance.factory;
                    int adSource = responseBean.getSource();
                    Activity activity = activityRef.get();
                    Objects.requireNonNull(factory);
                    // The lookup is keyed by placement id and source together.
                    String platformAdId = AdConfigCache.getPlatformAdId(placementId, adSource);
                    // Pick the platform implementation by ad source
                    if (TextUtils.isEmpty(platformAdId)) {
                        // A missing id becomes NO_PLATFORM_AD_ID below, with no fallback attempt.
                        interstitialAd = null;
                    } else if (adSource == 1) {
                        interstitialAd = new GdtInterstitialAdapter(activity, platformAdId);
                    } else if (adSource == 3) {
                        interstitialAd = new KsInterstitialAdapter(activity, platformAdId);
                    } else {
                        // Any other source, such as 2 or an unexpected value, uses this adapter.
                        interstitialAd = new TtInterstitialAd(activity, platformAdId);
                    }
                    if (null != interstitialAd) {
                        interstitialAd.setInterstitialADListener(new InterstitialADListener() {
                            @Override
                            public void onSuccess() {
                                if (null != listener) {
                                    listener.onSuccess();
                                }
                            }

                            @Override
                            public void onFailed(ADError error) {
                                // Once a retry has been made, the adapter's error is passed on
                                // unchanged.
                                if (fallback) {
                                    if (null != listener) {
                                        listener.onFailed(error);
                                    }
                                } else {
                                    Log.d("PocketSdk", AdUtils.newBuilder("插屏广告加载失败，加载第二家广告（正常展示广告可忽略）。具体加载失败原因：").append(error.toString()).toString());
                                    fallback = true;
                                    // fallback is already true, so if this reload fails it reports
                                    // to the listener instead of retrying again; the retry reuses
                                    // isShow from the original call.
                                    load(isShow);
                                }
                            }

                            @Override
                            public void onADLoaded() {
                                if (null != listener) {
                                    listener.onADLoaded();
                                }
                            }

                            @Override
                            public void onADClosed() {
                                if (null != listener) {
                                    listener.onADClosed();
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
                        });
                        // The adapter receives the isShow value given to this load call.
                        interstitialAd.load(isShow);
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
                if (null != listener) {
                    listener.onFailed(ADError.REQUEST_ERROR);
                }
            }
        });
    }

    @Override
    public void showAD() {
        // Does nothing until a successful response has created an adapter.
        if (null != interstitialAd) {
            interstitialAd.showAD();
        }
    }

    @Override
    public void close() {
        // Forwards only when an adapter exists, so calling this before loading is a no-op.
        if (null != interstitialAd) {
            interstitialAd.close();
        }
    }

    @Override
    public void destroy() {
        // The field is not cleared afterwards, so a later showAD still reaches the destroyed
        // adapter.
        if (null != interstitialAd) {
            interstitialAd.destroy();
        }
    }
}
