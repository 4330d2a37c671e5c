// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served here:
// a loaded splash-screen ad (this stand-in never delivers one).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsSplashScreenAd {
    interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    boolean isAdEnable();

    View getView(Context context, SplashScreenAdInteractionListener listener);
}
