/*
 * Stand-in for the ad page of the maker's common library: no ad network here, so a plain screen.
 */
package com.cysano.common.feedback.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CustomAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("暂无广告");
        setContentView(textView);
    }
}
