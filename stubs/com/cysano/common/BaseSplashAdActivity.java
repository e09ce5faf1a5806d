/*
 * Stand-in for the splash-ad activity of the maker's common library: no ad is shown, it starts
 * the target activity and finishes.
 */
package com.cysano.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseSplashAdActivity extends Activity {

    public abstract Class getTargetActivity();

    /**
     * The splash image resource, 0 for none; unused here.
     */
    public abstract int getSplashImage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, getTargetActivity()));
        finish();
    }
}
