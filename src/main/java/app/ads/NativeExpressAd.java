/*
 * Loads one native express ad sized to a container view and renders it into that container. loadAD
 * must finish first, with ExpressLoadListener setting expressAd, before show does anything. show
 * attaches the listeners, renders the ad and swaps the rendered view into the container, and
 * destroy releases the ad.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zh.pocket.error.ADError;

public class NativeExpressAd extends BaseNativeAd {
    public TTNativeExpressAd expressAd;

    @Override
    public void loadAD() {
        if (this.activityRef.get() != null) {
            // The accepted width is the container width converted to dp, with a height of 0. A
            // container that has not yet been laid out reports a width of 0.
            TTAdSdk.getAdManager().createAdNative(this.activityRef.get())
                    .loadNativeExpressAd(new AdSlot.Builder().setCodeId(this.placementId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize((float) AdProvider.pxToDp(this.container.getWidth()), 0.0f).setAdLoadType(TTAdLoadType.PRELOAD).build(), new ExpressLoadListener(this));
        }
    }

    @Override
    public void show() {
        // Returns quietly when nothing was loaded, after destroy, or once the activity has been
        // collected.
        if (this.expressAd == null || this.activityRef == null || this.activityRef.get() == null) {
            return;
        }
        // The interaction listener is attached before render so that render success or failure
        // reaches it.
        this.expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int i) {
                if (NativeExpressAd.this.listener != null) {
                    NativeExpressAd.this.listener.onADClicked();
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                if (NativeExpressAd.this.listener != null) {
                    NativeExpressAd.this.listener.onADExposure();
                }
            }

            @Override
            public void onRenderFail(View view, String str, int i) {
                if (NativeExpressAd.this.listener != null) {
                    NativeExpressAd.this.listener.onFailed(new ADError(i, str));
                }
            }

            @Override
            public void onRenderSuccess(View view, float f, float f2) {
                // Clearing the container first leaves a single ad view in it, even if show runs
                // again.
                NativeExpressAd.this.container.removeAllViews();
                NativeExpressAd.this.container.addView(view);
            }
        });
        this.expressAd.render();
        this.expressAd.setDislikeCallback(activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any dislike choice removes the ad view from the container; the ad object itself
                // is kept until destroy.
                container.removeAllViews();
            }
        });
    }

    @Override
    public void destroy() {
        if (this.expressAd != null) {
            this.expressAd.destroy();
            // Clearing the field makes later show calls return early until a new load sets it
            // again.
            this.expressAd = null;
        }
    }

    public NativeExpressAd(Activity activity, String str, ViewGroup viewGroup) {
        super(activity, str, viewGroup);
    }
}
