package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zh.pocket.error.ADError;

/**
 * Load callback for a splash ad: on success it wires the ad's events to the owner's listener and
 * puts the splash view in container. Errors, timeouts and an unusable view are each reported to
 * that listener.
 */
public  class SplashLoadListener implements TTAdNative.SplashAdListener {
    public final SplashAdBase owner;
    public final ViewGroup container;

    public SplashLoadListener(SplashAdBase owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void onError(int code, String message) {
        if (owner.listener != null) {
            owner.listener.onFailed(new ADError(code, message));
        }
    }

    @Override
    public void onTimeout() {
        if (owner.listener != null) {
            // A timeout is reported with the fixed VIDEO_LOAD_RETRY_ERROR, not with a code from
            // the SDK.
            owner.listener.onFailed(ADError.VIDEO_LOAD_RETRY_ERROR);
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad, or an activity that is gone or finishing, ends here with no listener call.
        if (ad == null) return;

        if (owner.activityRef == null || owner.activityRef.get() == null || owner.activityRef.get().isFinishing()) {
            return;
        }
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (owner.listener != null) {
                    owner.listener.onADClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (owner.listener != null) {
                    owner.listener.onADExposure();
                }
            }

            // Skipping and reaching the end of the countdown both report onADDismissed, so the
            // listener cannot tell them apart.
            @Override
            public void onAdSkip() {
                if (owner.listener != null) {
                    owner.listener.onADDismissed();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (owner.listener != null) {
                    owner.listener.onADDismissed();
                }
            }
        });
        View splashView = ad.getSplashView();
        // With no view or no container there is nothing to show, so the listener is told the ad
        // was dismissed, letting the app move on.
        if (splashView == null || container == null) {
            if (owner.listener != null) {
                owner.listener.onADDismissed();
            }
        } else {
            container.removeAllViews();
            container.addView(splashView);
        }
    }

}
