/*
 * Loads a single express native ad into a container and passes its events to the listener
 * inherited from BaseNativeAd. loadAD must run first: its callback stores the first returned view
 * in expressView, and show then renders that view and makes it the container's only child. destroy
 * releases the stored view, after which show does nothing until another load succeeds.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.nativ.NativeADListener;
import com.zh.pocket.error.ADError;

import java.util.List;

/**
 * 优量汇模板渲染广告
 */
public class NativeExpressAd2 extends BaseNativeAd {
    /**
     * Holds at most one loaded view; it is replaced on each load callback and cleared by destroy.
     */
    public NativeExpressADView expressView;
    public NativeExpressAd2(Activity activity, String placementId, ViewGroup frameLayout) {
        super(activity, placementId, frameLayout);
    }

    @Override
    public void show() {
        if (null != expressView && null != container) {
            expressView.render();
            container.removeAllViews();
            container.addView(expressView);
        }
    }

    @Override
    public void loadAD() {
        // Loading needs an activity; if activityRef is null or its activity is gone, no request is
        // made and the listener hears nothing.
        if (null != activityRef && null != activityRef.get()) {
            // The ad is sized to fill its parent's width and wrap its content height.
            NativeExpressAD ad = new NativeExpressAD(activityRef.get(), new ADSize(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    , placementId, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    if (null != listener) {
                        // The SDK's error code and message are copied into an ADError for the
                        // listener.
                        listener.onFailed(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                    }
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // The previous view is destroyed before the new list is read, so a reload that
                    // returns an empty list leaves expressView null while still reporting
                    // onADLoaded, and show then does nothing.
                    if (null != expressView) {
                        expressView.destroy();
                        expressView = null;
                    }
                    if (null != list && list.size() > 0) {
                        expressView = list.get(0);
                    }
                    if (null != listener) {
                        listener.onADLoaded();
                    }
                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    if (null != listener) {
                        // Render failures report the fixed ADError.RENDER_FAILED rather than an
                        // SDK code.
                        listener.onFailed(ADError.RENDER_FAILED);
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    if (null != listener) {
                        listener.onADExposure();
                    }
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    if (null != listener) {
                        listener.onADClicked();
                    }
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    if (null != listener) {
                        listener.onADClosed();
                    }
                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }
            });
            // 视频播放设置：仅WIFI环境下自动播放，且初始是静音状态
            ad.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());
            ad.loadAD(1);
        }
    }

    @Override
    public void destroy() {
        // A second call does nothing, since expressView is null after the first.
        if (null != expressView) {
            expressView.destroy();
            expressView = null;
        }
    }
}
