package app.ads;

import android.app.Activity;

import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;

/**
 * Contract for full-screen ads: load first, then show once loading has been reported. Events reach
 * the listener set here.
 */
public interface FullscreenAd {

    void loadAD(Boolean muted);

    void setFullscreenVideoADListener(FullscreenVideoADListener listener);

    void showAD(Activity activity);

}
