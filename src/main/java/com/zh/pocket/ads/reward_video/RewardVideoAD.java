/*
 * Reward video ad with a two-step load: loadAD posts the placement id and the last source to
 * ad/info, and the inline callback records the returned source, looks up a platform ad id and
 * builds one of three reward video delegates. An inline listener relays every delegate event to
 * the user's listener and turns the first load failure into one more full loadAD. showAD and
 * destroy act on the delegate only after a successful reply has created one.
 */
package com.zh.pocket.ads.reward_video;

import app.ads.AdConfigCache;
import app.ads.AdUtils;
import app.ads.BaseAdAdapter;
import app.ads.HttpRequester;
import app.ads.OcrOptionClickListener2;
import app.ads.RewardVideoAdLoader;
import ads.RewardVideoStatement;
import app.ads.KsRewardVideoAdapter;
import app.ads.TtRewardVideoAdapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.bean.AdInfoRequestBean;
import com.zh.pocket.api.bean.AdInfoResponseBean;
import com.zh.pocket.error.ADError;

import java.util.Objects;

public class RewardVideoAD extends BaseAdAdapter {
    /**
     * Starts at -1 and then holds the source from the latest reply, so a retried request carries
     * the source that just failed; for example, the first request sends -1, the reply names source
     * 1, and the retry sends 1.
     */
    private int source = -1;
    private OcrOptionClickListener2 delegate;
    /**
     * Set by the first delegate failure and not cleared anywhere in this class, so at most one
     * retry happens per instance; later failures go straight to the listener.
     */
    private boolean fallbackRequested = false;

    /**
     * This two-argument constructor passes true as the preload flag to the base class.
     */
    public RewardVideoAD(Activity activity, String placementId) {
        super(activity, placementId, true);
    }

    public RewardVideoAD(Activity activity, String placementId, boolean preload) {
        super(activity, placementId, preload);
    }

    public static int setSource(RewardVideoAD ad, int source) {
        ad.source = source;
        return source;
    }

    public static OcrOptionClickListener2 getDelegate(RewardVideoAD ad) {
        return ad.delegate;
    }

    public static OcrOptionClickListener2 setDelegate(RewardVideoAD ad, OcrOptionClickListener2 delegate) {
        ad.delegate = delegate;
        return delegate;
    }

    public static boolean setFallbackRequested(RewardVideoAD ad, boolean fallbackRequested) {
        ad.fallbackRequested = fallbackRequested;
        return fallbackRequested;
    }

    public static boolean isFallbackRequested(RewardVideoAD ad) {
        return ad.fallbackRequested;
    }

    @Override
    public void destroy() {
        if (delegate != null) delegate.destroy();
    }

    /**
     * The retry path uses this overload, so a retried load always passes false rather than the
     * caller's original isImmediately.
     */
    public void loadAD() {
        loadAD(false);
    }

    @Override
    public void loadAD(Boolean isImmediately) {
        final AdInfoRequestBean params = new AdInfoRequestBean();
        params.setAdsense_id(placementId);
        params.setSource(source);
        // Each reply replaces the stored delegate, either with a new one or with null when no
        // platform id is configured.
        HttpRequester.getInstance().request("ad/info", params, new RequestCallback<AdInfoResponseBean>() {
            @Override
            public void onSuccess(AdInfoResponseBean bean) {
                // A null body or a collected Activity counts as REQUEST_ERROR and does not trigger
                // a retry.
                if (bean == null || activityRef.get() == null) {
                    if (listener != null) listener.onFailed(ADError.REQUEST_ERROR);
                    return;
                }
                RewardVideoAD.setSource(RewardVideoAD.this,bean.getSource());
                // Double-checked locking ensures only one RewardVideoStatement is created when
                // callbacks race.
                if (RewardVideoStatement.instance == null) {
                    synchronized (RewardVideoStatement.class) {
                        if (RewardVideoStatement.instance == null) {
                            RewardVideoStatement.instance = new RewardVideoStatement();
                        }
                    }
                }
                Object loader = RewardVideoStatement.instance.loader;
                int source = bean.getSource();
                Activity activity = activityRef.get();
                // Throws NullPointerException if the shared statement's loader field is null,
                // before any delegate is built.
                Objects.requireNonNull(loader);
                String platformAdId = AdConfigCache.getPlatformAdId(placementId, source);
                OcrOptionClickListener2 delegate;
                // A null platform id and an empty one both mean no delegate; sources 1 and 3 map
                // to dedicated loaders, and any other value, -1 included, uses
                // TtRewardVideoAdapter.
                if (TextUtils.isEmpty(platformAdId)) {
                    delegate = null;
                } else if (source == 1) {
                    // Only this branch receives the serverVerify setting from the base class.
                    delegate = new RewardVideoAdLoader(activity, platformAdId, serverVerify);
                } else if (source == 3) {
                    delegate = new KsRewardVideoAdapter(activity, platformAdId);
                } else {
                    delegate = new TtRewardVideoAdapter(activity, platformAdId);
                }
                RewardVideoAD.setDelegate(RewardVideoAD.this,delegate);
                if (RewardVideoAD.getDelegate(RewardVideoAD.this) != null) {
                    // The relay reads the base listener field on every event, so a listener that
                    // is set or replaced after loading still receives later callbacks.
                    RewardVideoAD.getDelegate(RewardVideoAD.this).setRewardVideoADListener(new RewardVideoADListener() {
                        @Override
                        public void onADClicked() {
                            if (listener!=null) listener.onADClicked();
                        }

                        @Override
                        public void onADClosed() {
                            if (listener!=null) listener.onADClosed();
                        }

                        @Override
                        public void onADExposure() {
                            if (listener!=null) listener.onADExposure();
                        }

                        @Override
                        public void onADLoaded() {
                            if (listener!=null) listener.onADLoaded();
                        }

                        @Override
                        public void onADShow() {
                            if (listener!=null) listener.onADShow();
                        }

                        @Override
                        public void onFailed(ADError error) {
                            // The first failure triggers one more load; only a second failure reaches the listener.
                            if (!isFallbackRequested(RewardVideoAD.this)){
                                Log.d("PocketSdk", AdUtils.newBuilder("激励视频广告加载失败，加载第二家广告（正常展示广告可忽略）。具体加载失败原因：")
                                        .append(error.toString()).toString());
                                RewardVideoAD.setFallbackRequested(RewardVideoAD.this,true);
                                // The retry begins again from the server request, so a new
                                // delegate and relay are built for whatever source the next reply
                                // names.
                                RewardVideoAD.this.loadAD();
                            }else {
                                if (listener!=null) listener.onFailed(error);
                            }
                        }

                        @Override
                        public void onReward() {
                            if (listener!=null) listener.onReward();
                        }

                        @Override
                        public void onSkippedVideo() {
                            if (listener!=null) listener.onSkippedVideo();
                        }

                        @Override
                        public void onSuccess() {
                            if (listener!=null) listener.onSuccess();
                        }

                        @Override
                        public void onVideoCached() {
                            if (listener!=null) listener.onVideoCached();
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener!=null) listener.onVideoComplete();
                        }
                    });
                    // The caller's isImmediately value reaches only the delegate's load call.
                    RewardVideoAD.getDelegate(RewardVideoAD.this).loadAD(isImmediately);
                } else {
                    if (listener!=null) listener.onFailed(ADError.NO_PLATFORM_AD_ID);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A transport failure is wrapped as an ADError with code 40005 and the throwable's
                // message, and it is not retried.
                if (listener!=null) listener.onFailed(new ADError(40005,throwable.getMessage()));
            }
        });
    }

    @Override
    public void showAD() {
        // Does nothing until a successful reply has stored a delegate.
        if (delegate != null) delegate.showAD();
    }
}
