/*
 * Requests feed ads from KsAdSDK for a banner slot: loadAD builds a scene from the placement id
 * asking for three ads, and a load error is passed to the inherited listener as an ADError
 * carrying the SDK's code and message.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zh.pocket.error.ADError;

import java.util.List;

public class BannerAdType3 extends BannerAd {
    public BannerAdType3(Activity activity, String str) {
        super(activity, str);
    }

    @Override
    public void loadAD(final ViewGroup viewGroup) {
        // Long.parseLong throws NumberFormatException before any request is made if placementId is
        // not a decimal number, so the id for this type must be numeric.
        KsAdSDK.getLoadManager().loadConfigFeedAd(new KsScene.Builder(Long.parseLong(this.placementId)).adNum(3).build(), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String str) {
                if (BannerAdType3.this.listener != null) {
                    BannerAdType3.this.listener.onFailed(new ADError(i, str));
                }
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
            }
        });
    }
}
