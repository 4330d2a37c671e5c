/*
 * Holds what the fullscreen ads share: a weak reference to the activity, the placement code id,
 * and the listener that subclasses notify.
 */
package app.ads;

import android.app.Activity;

import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class FullscreenAdBase implements FullscreenAd {
    public Reference<Activity> activityRef;
    public String codeId;
    public FullscreenVideoADListener listener;

    public FullscreenAdBase(Activity activity, String str) {
        // The weak reference lets the activity be collected, so subclasses must check get() for
        // null before using it.
        this.activityRef = new WeakReference<>(activity);
        this.codeId = str;
    }

    @Override
    public void setFullscreenVideoADListener(FullscreenVideoADListener fullscreenVideoADListener) {
        this.listener = fullscreenVideoADListener;
    }
}
