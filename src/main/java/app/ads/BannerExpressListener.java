package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.error.ADError;

import java.util.List;

/**
 * Receives the load result for an express banner and wires the first ad's events to the owner's
 * BannerADListener. It shows the rendered view in container and clears that container when the
 * user picks a dislike reason. Each listener call reads owner.listener at that moment, so a
 * listener set after loading still gets later events.
 */
public class BannerExpressListener implements TTAdNative.NativeExpressAdListener {
    public final ExpressBannerAd owner;
    public final ViewGroup container;

    public BannerExpressListener(ExpressBannerAd owner, ViewGroup container) {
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
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty result ends here without telling the listener, so onFailed only comes
        // from onError or a render failure.
        if (ads == null || ads.size() <= 0) {
            return;
        }
        // Only the first ad is used, matching the single-ad request made by ExpressBannerAd.
        TTNativeExpressAd ad = ads.get(0);
        if (ad == null) return;

        // The dislike callback needs a live activity, so it is skipped once the weak reference has
        // been cleared.
        if (owner.activityRef != null && owner.activityRef.get() != null) {
            ad.setDislikeCallback(owner.activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (owner.listener != null) {
                    owner.listener.onADClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                BannerADListener listener = owner.listener;
                if (listener != null) {
                    listener.onADExposure();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (owner.listener != null) {
                    owner.listener.onFailed(new ADError(code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing the container first keeps it to a single banner view when renders
                // repeat.
                container.removeAllViews();
                if (view != null) {
                    container.addView(view);
                }
            }
        });
        if (owner.activityRef != null && owner.activityRef.get() != null) {
            // This callback is set after the interaction listener. Its onSelected removes the
            // banner once the user chooses a dislike reason.
            ad.setDislikeCallback(owner.activityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    container.removeAllViews();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // Nothing appears until render() is called. Success then lands in onRenderSuccess and
        // failure in onRenderFail.
        ad.render();
    }

}
