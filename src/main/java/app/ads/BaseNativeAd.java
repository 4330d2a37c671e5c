/*
 * Base state for native ads: the placement id, the target container, and a listener stored by
 * setNativeADListener for subclasses to use. The activity is held weakly, so activityRef.get()
 * returns null once the activity is collected.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.zh.pocket.ads.nativ.NativeADListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BaseNativeAd implements NativeAdApi {
    public Reference<Activity> activityRef;
    public ViewGroup container;
    public NativeADListener listener;
    public String placementId;

    public BaseNativeAd(Activity activity, String str, ViewGroup viewGroup) {
        this.activityRef = new WeakReference(activity);
        this.placementId = str;
        this.container = viewGroup;
    }

    @Override
    public void setNativeADListener(NativeADListener nativeADListener) {
        this.listener = nativeADListener;
    }
}
