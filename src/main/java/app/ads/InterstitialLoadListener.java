/*
 * Receives interstitial load results for a KsInterstitialAdapter. It stores the loaded ad on the
 * adapter and reports success or errors to the adapter's current listener.
 */
package app.ads;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.error.ADError;

import java.util.List;

public class InterstitialLoadListener implements KsLoadManager.InterstitialAdListener {
    public final KsInterstitialAdapter adapter;

    public InterstitialLoadListener(KsInterstitialAdapter adapter) {
        this.adapter=adapter;
    }

    @Override
    public void onError(int i, String s) {
        InterstitialADListener listener = adapter.listener;
        if(listener!=null) listener.onFailed(new ADError(i,s));
    }

    @Override
    public void onRequestResult(int i) {

    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
        // A null or empty list returns without any callback. Otherwise only the first ad is kept,
        // and it is stored before onADLoaded so that showAD can find it.
        if(list==null || list.size()<=0) return;
        adapter.interstitialAd= list.get(0);
        InterstitialADListener listener = adapter.listener;
        if(listener!=null) listener.onADLoaded();
    }
}
