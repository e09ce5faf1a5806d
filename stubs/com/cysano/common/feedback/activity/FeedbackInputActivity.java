/*
 * Stand-in for the feedback screen of the maker's common library: the feedback service is not
 * rebuilt, so a plain screen naming the app.
 */
package com.cysano.common.feedback.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedbackInputActivity extends Activity {
    public static String APP_NAME;
    public static String DEVICE_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("意见反馈 - " + APP_NAME);
        setContentView(textView);
    }
}
