/*
 * Full-screen screen that loads a reward video ad and shows it as soon as it has loaded. onCreate
 * reads the ad ids from AppSettings and either finishes at once or starts loading. Everything
 * after that is driven by the listener's callbacks. A closed ad records the next allowed ad time
 * and returns RESULT_OK with a reward. A failure, apart from one error code, shows a toast and
 * finishes without setting a result. onDestroy releases the ad object.
 */
package com.norvalin.tagalbum.ui.activity;

import app.ads.AdUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.tips.AdsController;
import app.util.AppUtils;

import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.zh.pocket.ads.reward_video.RewardVideoAD;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.error.ADError;

public class ViewAdsActivity extends AppCompatActivity {
    public RewardVideoAD rewardVideoAd;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The incoming transition is set here, and finish plays the reverse pair when the screen
        // leaves.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_ads);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        // init ads
        String pocketAppId = AppSettings.getInstance().getPocketAppId();
        String rewardId = AppSettings.getInstance().getPocketRewardId();
        // If either id is empty, no ad is created and the screen closes with the thank-you toast.
        // No result is set on this path, so the caller gets the default cancelled result.
        if (TextUtils.isEmpty(pocketAppId) || TextUtils.isEmpty(rewardId)) {
            Toast.makeText(this, R.string.thanks_for_view_ads, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            rewardVideoAd = new RewardVideoAD(this, rewardId);
            // rewardVideoListener is an instance field, and field initializers run before
            // onCreate, so it is never null here.
            rewardVideoAd.setRewardVideoADListener(rewardVideoListener);
            Log.d("ViewAdsActivity", "start load ads, rewardId=" + rewardId);
            rewardVideoAd.loadAD();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // rewardVideoAd stays null when onCreate finished early, which is why it is checked before
        // release. Setting it to null stops a late onADLoaded from calling showAD on a destroyed
        // ad.
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
    }

    public final RewardVideoADListener rewardVideoListener = new RewardVideoADListener() {
        @Override
        public void onFailed(ADError adError) {
            Log.e("ViewAdsActivity", "onFailed: " + adError);
            int errCode = AdsController.getErrorCode(adError);
            AdUtils.logDebug("errCode=", errCode, "ViewAdsActivity");
            if (errCode == 40021) {
                // error 40021 is only logged, the activity stays open
                Log.d("ViewAdsActivity", "ignore 40021");
                return;
            }
            // Every other failure shows the failure toast, logs an AdFail event with the reward id
            // and closes the screen without a result.
            Toast.makeText(ViewAdsActivity.this, R.string.view_ads_failed, Toast.LENGTH_SHORT).show();
            Bundle params = new Bundle();
            params.putString("Adlocation", AppSettings.getInstance().getPocketRewardId());
            AppUtils.logEvent("AdFail", params);
            finish();
        }

        @Override
        public void onSuccess() {
            Log.d("ViewAdsActivity", "onSuccess");
        }

        @Override
        public void onReward() {
            Log.d("ViewAdsActivity", "onReward");
            Bundle params = new Bundle();
            params.putString("Adlocation", AppSettings.getInstance().getPocketRewardId());
            AppUtils.logEvent("AdReward", params);
        }

        @Override
        public void onADExposure() {
            Log.d("ViewAdsActivity", "onADExposure");
        }

        @Override
        public void onADClicked() {
            Log.d("ViewAdsActivity", "onADClicked");
            Bundle params = new Bundle();
            params.putString("$Adlocation", AppSettings.getInstance().getPocketRewardId());
            AppUtils.logEvent("$AdClick", params);
        }

        @Override
        public void onADClosed() {
            Log.d("ViewAdsActivity", "onADClosed");
            Toast.makeText(ViewAdsActivity.this, R.string.thanks_for_view_ads, Toast.LENGTH_SHORT).show();
            // The stored time is five days ahead of now, that is 5*24*3600 = 432000 seconds added
            // to the current time in seconds.
            AppSettings.getInstance().setLastAdTime(AppUtils.currentTimeSeconds()+5*24*3600L);
            Intent result = new Intent();
            // The caller receives an amount of 10 and the reward type "ads" in the result intent.
            result.putExtra("amount", 10);
            result.putExtra("rewardType", "ads");
            setResult(RESULT_OK, result);
            finish();
        }

        @Override
        public void onADShow() {
            Log.d("ViewAdsActivity", "onADShow");
            Bundle params = new Bundle();
            params.putString("$Adlocation", AppSettings.getInstance().getPocketRewardId());
            AppUtils.logEvent("$AdDisplay", params);
        }

        @Override
        public void onVideoCached() {
            Log.d("ViewAdsActivity", "onVideoCached");
        }

        @Override
        public void onVideoComplete() {
            Log.d("ViewAdsActivity", "onVideoComplete");
        }

        @Override
        public void onADLoaded() {
            Log.d("ViewAdsActivity", "onADLoaded");
            progressBar.setVisibility(View.GONE);
            if (rewardVideoAd != null) {
                rewardVideoAd.showAD();
            }
        }

        @Override
        public void onSkippedVideo() {
            Log.d("ViewAdsActivity", "onSkippedVideo");
        }
    };
}
