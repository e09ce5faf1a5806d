/*
 * Stand-in for the Android loader of OpenCV (absent from the served desktop jar): loads the
 * served desktop natives behind the org.opencv.* Java API.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

public class OpenCVLoader {
    private static final String TAG = "OpenCVLoader";

    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "OpenCV natives not loaded", t);
            return false;
        }
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        boolean loaded = initDebug();
        callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return loaded;
    }
}
