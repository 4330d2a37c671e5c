/*
 * Requests a splash screen ad from the KsAdSDK load manager when show is called, and on success
 * places the ad's view into the given container. Loading is asynchronous: show returns at once,
 * and the outcome reaches the inherited listener through the nested SDK callbacks. Load errors,
 * show errors and unusable ads all become onFailed, the ad starting to show becomes onADExposure,
 * and both a normal end and a skip become onADDismissed. Every forwarding step checks the listener
 * first, so with no listener set all events are dropped.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.error.ADError;

public class SplashAdLoader extends SplashAd {




    public SplashAdLoader(Activity context, String placementId) {
        super(context, placementId);
    }


    @Override
    public void show(ViewGroup container) {
        // With no activity available nothing is requested and no callback fires.
        if (null != activityRef && activityRef.get()!=null)
        {
            // The placement id must parse as a decimal long; otherwise Long.parseLong throws
            // NumberFormatException before any request is made.
            KsScene scene = new KsScene.Builder(Long.parseLong(placementId)).build();

            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int i, String s) {
                    if (null != listener)
                    {
                        listener.onFailed(new ADError(i,s));
                    }
                }

                @Override
                public void onRequestResult(int i) {

                }

                @Override
                public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd splashScreenAd) {
                    // A null or disabled ad is dropped and reported to the listener as a failure.
                    if ((splashScreenAd == null || !splashScreenAd.isAdEnable()) && null != listener)
                    {
                        listener.onFailed(ADError.REQUEST_ERROR);
                    }
                    // After a failure report the method falls through; only a non-null ad that is
                    // enabled goes on to view creation.
                    if ( splashScreenAd != null)
                    {
                        if(splashScreenAd .isAdEnable())
                        {
                            // 获取SplashView
                            if (activityRef != null && activityRef.get() != null) {
                                // The activity is checked again because this callback runs after
                                // the request, when the reference may no longer hold one; if it is
                                // gone, no view is made and nothing is reported.
                                View splashView = splashScreenAd .getView(activityRef.get(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        if (null != listener)
                                        {
                                            listener.onADClicked();
                                        }
                                    }

                                    @Override
                                    public void onAdShowError(int i, String s) {
                                        if (null != listener)
                                        {
                                            listener.onFailed(new ADError(i,s));
                                        }
                                    }

                                    @Override
                                    public void onAdShowStart() {
                                        if (null != listener)
                                        {
                                            listener.onADExposure();
                                        }
                                    }

                                    @Override
                                    public void onAdShowEnd() {
                                        // A normal end and a skip are reported the same way, so
                                        // the listener cannot tell them apart.
                                        if (null != listener)
                                        {
                                            listener.onADDismissed();
                                        }
                                    }

                                    @Override
                                    public void onSkippedAd() {
                                        if (null != listener)
                                        {
                                            listener.onADDismissed();
                                        }
                                    }

                                    @Override
                                    public void onDownloadTipsDialogShow() {

                                    }

                                    @Override
                                    public void onDownloadTipsDialogDismiss() {

                                    }

                                    @Override
                                    public void onDownloadTipsDialogCancel() {

                                    }
                                });
                                // A null container or view leaves the ad unattached with no
                                // failure reported.
                                if (null != container && splashView != null) {
                                    container.addView(splashView);
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
