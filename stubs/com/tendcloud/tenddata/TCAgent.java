/*
 * Stand-in for an analytics SDK: events are only logged.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "onEvent: " + event);
    }
}
