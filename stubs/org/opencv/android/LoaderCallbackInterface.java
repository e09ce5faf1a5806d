/*
 * Stand-in for the Android loader callback of OpenCV (absent from the served desktop jar).
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
