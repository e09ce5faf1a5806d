/*
 * Stand-in for an analytics SDK: events are only logged.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static ZhugeSDK instance = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return instance;
    }

    public void openExceptionTrack() {
        Log.d(TAG, "openExceptionTrack");
    }

    public void init(Context context) {
        Log.d(TAG, "init");
    }

    public void track(Context context, String event) {
        Log.d(TAG, "track: " + event);
    }

    public void flush(Context context) {
        Log.d(TAG, "flush");
    }
}
