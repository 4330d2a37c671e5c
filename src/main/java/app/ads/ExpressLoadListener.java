/*
 * Receives the result of a native express ad request, keeps the first returned ad on the owning
 * NativeExpressAd, and forwards load success or failure to that owner's listener.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zh.pocket.error.ADError;

import java.util.List;

public class ExpressLoadListener implements TTAdNative.NativeExpressAdListener {
    public final NativeExpressAd owner;

    public ExpressLoadListener(NativeExpressAd nativeExpressAd) {
        this.owner = nativeExpressAd;
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Only the first ad is kept. On a null or empty list expressAd stays as it was, yet
        // onADLoaded still fires.
        if (list != null && list.size() > 0) {
            this.owner.expressAd = list.get(0);
        }
        if (this.owner.listener != null) {
            this.owner.listener.onADLoaded();
        }
    }

    @Override
    public void onError(int i, String str) {
        if (this.owner.listener != null) {
            this.owner.listener.onFailed(new ADError(i, str));
        }
    }
}
