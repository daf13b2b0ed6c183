/*
 * Base for activities that show a full-screen ad: initAds loads one interstitial and shows it as
 * soon as it arrives.
 */
package com.renvotia.applock100.ui;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renvotia.applock100.R;

public class BaseActivity extends AppCompatActivity {

    public void initAds() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Because the ad is shown from onAdLoaded, it appears whenever loading finishes, even if
        // the user has moved on. A failed load is only logged with its error code.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("BaseActivity", "Interstitial failed to load: " + errorCode);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
