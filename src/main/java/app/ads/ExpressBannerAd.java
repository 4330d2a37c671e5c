/*
 * Loads a single express banner for the placement id, sized to the container, and hands the result
 * to BannerExpressListener, which fills the container and forwards events to the listener.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class ExpressBannerAd extends BannerAd {

    public ExpressBannerAd(Activity activity, String placementId) {
        super(activity, placementId);
    }

    @Override
    public void loadAD(ViewGroup container) {
        // With no live activity the load is dropped silently and no listener call is made.
        if (this.activityRef == null || this.activityRef.get() == null) return;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this.activityRef.get());
        // The accepted size comes from the container's current pixel size, which is 0 before the
        // container has been laid out, converted by AdProvider.pxToDp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(AdProvider.pxToDp(container.getWidth()), AdProvider.pxToDp(container.getHeight()))
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        adNative.loadBannerExpressAd(adSlot, new BannerExpressListener(this, container));
    }

}
