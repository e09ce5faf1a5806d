/*
 * Stand-in for the ad base activity of the maker's common library: no ad network here, so the
 * show*Ad calls show no ad. Subclasses still name their ad containers.
 */
package com.cysano.common;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    public abstract ViewGroup getBannerView();

    public abstract ViewGroup getFloatView();

    public abstract ViewGroup getNativeLView();

    public abstract ViewGroup getNativeMView();

    public abstract ViewGroup getNativeSView();

    public abstract ViewGroup getVedioView();

    public abstract ViewGroup getInterstitalView();

    public abstract String[] getAdType();

    /**
     * Called when an ad of the given type is tapped; never called here.
     */
    public void onAdClick(int adType) {
    }

    public void showBannerAd() {
        Log.d(TAG, "showBannerAd: no ad");
    }

    public void showFloatAd() {
        Log.d(TAG, "showFloatAd: no ad");
    }

    public void showNativeLAd() {
        Log.d(TAG, "showNativeLAd: no ad");
    }
}
