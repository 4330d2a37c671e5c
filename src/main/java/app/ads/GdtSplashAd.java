/*
 * Shows a splash ad through the SplashAD SDK class: show creates a SplashAD for the live activity
 * and placement id, loads it straight into the given container, and relays dismissal, failure,
 * click and countdown ticks to the inherited listener. Presentation, exposure and load callbacks
 * are not forwarded.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.error.ADError;

public class GdtSplashAd extends SplashAd {
    public GdtSplashAd(Activity activity, String str) {
        super(activity, str);
    }

    @Override
    public void show(ViewGroup viewGroup) {
        // Both the reference and its referent are checked; with no live activity show returns
        // without loading or notifying the listener.
        if (this.activityRef != null && this.activityRef.get() != null) {
            // A new SplashAD is built on every call, and the trailing 4000 is passed as its
            // millisecond fetch delay; showAd then fetches and displays into viewGroup.
            new SplashAD(this.activityRef.get(), this.placementId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    if (GdtSplashAd.this.listener != null) {
                        GdtSplashAd.this.listener.onADDismissed();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    if (GdtSplashAd.this.listener != null) {
                        // The SDK error's code and message are copied into an ADError for the
                        // listener.
                        GdtSplashAd.this.listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                    }
                }

                @Override
                public void onADPresent() {
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADLoaded(long j) {
                }

                @Override
                public void onADClicked() {
                    if (GdtSplashAd.this.listener != null) {
                        GdtSplashAd.this.listener.onADClicked();
                    }
                }

                @Override
                public void onADTick(long j) {
                    // The remaining-time value j is passed through unchanged for a countdown
                    // display.
                    if (GdtSplashAd.this.listener != null) {
                        GdtSplashAd.this.listener.onADTick(j);
                    }
                }
            }, 4000).showAd(viewGroup);
        }
    }
}
