/*
 * Loads and shows an interstitial ad through KsAdSDK. load asks the SDK for an ad, and its
 * InterstitialLoadListener stores the result in interstitialAd. showAD then shows that ad in the
 * held activity and maps the ad's interaction events onto the shared listener.
 */
package app.ads;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zh.pocket.error.ADError;

public class KsInterstitialAdapter extends BaseInterstitialAdapter{
    public KsInterstitialAd interstitialAd;

    public KsInterstitialAdapter(Activity activity, String codeId) {
        super(activity, codeId);
    }

    @Override
    public void load(Boolean highestPrice) {
        // placementId must be a decimal number, or Long.parseLong throws NumberFormatException.
        // highestPrice is not used.
        KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new InterstitialLoadListener(this));
    }

    @Override
    public void showAD() {
        // Showing is skipped silently until an ad has loaded, and also when the activity reference
        // is missing or cleared.
        if(interstitialAd==null|| activityRef ==null||activityRef.get()==null) return;

        KsVideoPlayConfig config =new KsVideoPlayConfig.Builder().build();
        // The interaction listener is attached on every show. Both onAdClosed and onPageDismiss
        // forward onADClosed, so one close can reach the listener twice.
        interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if(listener!=null) listener.onADClicked();
            }

            @Override
            public void onAdShow() {
                if(listener!=null) listener.onADExposure();
            }

            @Override
            public void onAdClosed() {
                if(listener!=null) listener.onADClosed();
            }

            @Override
            public void onPageDismiss() {
                if(listener!=null) listener.onADClosed();
            }

            @Override
            public void onVideoPlayError(int i, int i1) {
                // The first error code becomes the ADError code with a fixed message, and the
                // second code is dropped.
                if(listener!=null) listener.onFailed(new ADError(i,"广告视频播放出错"));
            }

            @Override
            public void onVideoPlayStart() { }

            @Override
            public void onSkippedAd() { }

            @Override
            public void onVideoPlayEnd() { }
        });

        interstitialAd.showInterstitialAd(activityRef.get(), config);
    }


    @Override
    public void close() {

    }

    @Override
    public void destroy() {

    }
}
