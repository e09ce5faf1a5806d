/*
 * Checks OpenCVUtil.cropBitmap on a 40x30 photo whose top ten rows are grey and whose rest is
 * brown, with a mask painted over the same top band. The result arrives through a callback, so a
 * latch holds the test for up to ten seconds until it fires. Single-element arrays carry the Mat
 * and the bitmap out of the lambda.
 */
package com.mellario.idphotomaker.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpenCVUtilTest {

    /** grabCut keeps the photo under the transparent part of the mask, to every edge, and clears what the mask covers; the Mat is BGRA for imwrite, the bitmap has the photo's colours. */
    @Test
    public void keepsUnmaskedPersonAndClearsMaskedBackground() throws Exception {
        // The native library has to load before any Mat is made.
        assertTrue(OpenCVLoader.initDebug());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Bitmap mask = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 60, 30));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 200, 200));
        new Canvas(photo).drawRect(0, 0, 40, 10, paint);
        // The mask paint is translucent black and covers rows 0–9 only; the rest of the mask stays
        // fully transparent.
        paint.setColor(0x4C000000);
        new Canvas(mask).drawRect(0, 0, 40, 10, paint);
        Mat[] result = new Mat[1];
        Bitmap[] cut = new Bitmap[1];
        CountDownLatch done = new CountDownLatch(1);
        OpenCVUtil.cropBitmap(photo, mask, (mat, bitmap) -> {
            result[0] = mat;
            cut[0] = bitmap;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Mat.get takes the row first, so (5, 20) lies inside the masked band, and its alpha must
        // be 0.
        assertEquals(0, result[0].get(5, 20)[3], 0);
        assertEquals(0, result[0].get(0, 0)[3], 0);
        // The points are row, column pairs and include the bottom row, both side columns and row
        // 11, just below the band. The expected BGRA 30,60,120,255 is the brown rgb(120,60,30) in
        // reversed channel order.
        for (int[] p : new int[][]{{20, 20}, {29, 0}, {15, 2}, {29, 39}, {11, 39}}) {
            assertArrayEquals(p[0] + "," + p[1], new double[]{30, 60, 120, 255}, result[0].get(p[0], p[1]), 0);
        }
        // Bitmap.getPixel takes x first, and the bitmap keeps RGB order.
        assertEquals(Color.rgb(120, 60, 30), cut[0].getPixel(20, 20));
    }
}
