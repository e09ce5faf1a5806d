/*
 * Stand-in for OpenCV's Android bitmap glue (the served jar's Utils needs Android natives):
 * copies the pixels between a Bitmap and an RGBA CV_8UC4 Mat, as on Android.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            rgba[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /**
     * The Mat has the bitmap's size and is CV_8UC4 (RGBA), CV_8UC3 (RGB) or CV_8UC1 (gray).
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        Mat rgbaMat = mat;
        if (mat.channels() == 1) {
            rgbaMat = new Mat();
            Imgproc.cvtColor(mat, rgbaMat, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            rgbaMat = new Mat();
            Imgproc.cvtColor(mat, rgbaMat, Imgproc.COLOR_RGB2RGBA);
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        byte[] rgba = new byte[w * h * 4];
        rgbaMat.get(0, 0, rgba);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (rgba[i * 4 + 3] & 0xff) << 24 | (rgba[i * 4] & 0xff) << 16
                    | (rgba[i * 4 + 1] & 0xff) << 8 | (rgba[i * 4 + 2] & 0xff);
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
