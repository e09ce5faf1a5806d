/*
 * Stand-in for the Android loader callback base of OpenCV (absent from the served desktop jar):
 * a failed load is only logged.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader";
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV init failed, status " + status);
        }
    }
}
