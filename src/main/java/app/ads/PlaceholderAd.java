package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Ad that does nothing: loading, showing and destroying have no effect and never call a listener.
 */
public class PlaceholderAd extends BaseNativeAd {

    public PlaceholderAd(Activity activity, String placementId, ViewGroup container) {
        super(activity, placementId, container);
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void show() {

    }

    @Override
    public void destroy() {

    }
}
