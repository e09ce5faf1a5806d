/*
 * Configures the inherited splash-ad screen: it reports MainActivity as its target and gives 0
 * instead of a splash image resource id.
 */
package com.mellario.idphotomaker.activity;

import android.annotation.SuppressLint;

import com.cysano.common.BaseSplashAdActivity;

@SuppressLint("Registered")
public class SplashActivity extends BaseSplashAdActivity {
    @Override
    public Class getTargetActivity() {
        return MainActivity.class;
    }

    @Override
    public int getSplashImage() {
        return 0;
    }
}
