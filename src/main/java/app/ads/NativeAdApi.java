/*
 * Operations a native ad object offers: listener registration, loading, showing and destroying.
 */
package app.ads;

import com.zh.pocket.ads.nativ.NativeADListener;

public interface NativeAdApi {
    void setNativeADListener(NativeADListener listener);
    void destroy();
    void loadAD();
    void show();
}
