/*
 * Stand-in for an analytics wrapper: events are only logged.
 */
package com.example.talkingdata;

import android.content.Context;
import android.util.Log;

public class TalkingData {
    private static final String TAG = "TalkingData";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "onEvent: " + event);
    }
}
