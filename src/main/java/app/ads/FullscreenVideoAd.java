package app.ads;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsScene;
import com.zh.pocket.error.ADError;

/**
 * Full-screen video ad: loadAD asks the SDK for an ad, FullscreenLoadListener stores the result in
 * fullscreenAd, and showAD attaches the playback callbacks and plays it. Playback events map to
 * the listener: start to exposure, end to complete, page dismiss to closed.
 */
public class FullscreenVideoAd extends FullscreenAdBase {
    public KsFullScreenVideoAd fullscreenAd;

    @Override
    public void loadAD(Boolean muted) {
        // codeId must be a decimal number. Otherwise Long.parseLong throws NumberFormatException
        // before any request is made. The muted flag is not used here.
        KsScene scene = new KsScene.Builder(Long.parseLong(this.codeId))
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new FullscreenLoadListener(this));
    }

    public FullscreenVideoAd(Activity activity, String codeId) {
        super(activity, codeId);
    }

    @Override
    public void showAD(Activity activity) {
        // Returns without notice if no ad has loaded yet or the SDK reports it as not usable.
        if (fullscreenAd == null || !fullscreenAd.isAdEnable()) return;
        fullscreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onADClicked();
                }
            }

            @Override
            public void onPageDismiss() {
                if (listener != null) {
                    listener.onADClosed();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
                if (listener != null) {
                    // The player's what code becomes the error code, and the message is always a
                    // fixed Chinese text.
                    listener.onFailed(new ADError(what, "视频播放错误"));
                }
            }

            @Override
            public void onVideoPlayStart() {
                if (listener != null) {
                    listener.onADExposure();
                }
            }
        });
        // The callbacks are set before playback, so the start event is not missed.
        fullscreenAd.showFullScreenVideoAd(activity, null);
    }
}
