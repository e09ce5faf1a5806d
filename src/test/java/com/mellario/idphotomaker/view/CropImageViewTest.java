/*
 * Checks that CropImageView fits a 300x500 photo into a 400x600 view and sizes the crop window to
 * a 1.5 ratio. It also checks that getCroppedImage returns exactly the photo's pixels under that
 * window, before and after vertical drags. Edge holds the window's coordinates in static state, so
 * they are read after setCropAspectRatio.
 */
package com.mellario.idphotomaker.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.mellario.idphotomaker.edge.Edge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /**
     * The crop must be 300x450, and each sampled pixel must equal the photo's pixel shifted down
     * by top rows.
     */
    private static void assertCrop(Bitmap photo, Bitmap crop, int top) {
        assertEquals(300, crop.getWidth());
        assertEquals(450, crop.getHeight());
        for (int[] p : new int[][]{{0, 0}, {299, 0}, {150, 200}, {0, 449}, {299, 449}}) {
            assertEquals(photo.getPixel(p[0], p[1] + top), crop.getPixel(p[0], p[1]));
        }
    }

    /**
     * x stays at 200; only y changes between events.
     */
    private static void touch(CropImageView view, int action, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, 200, y, 0));
    }

    /** The window takes the ratio, centred within the margin; the crop is the photo's pixels under it, also after a drag, which stops where the photo still covers the window. */
    @Test
    public void cropsPixelsUnderWindow() {
        Bitmap photo = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 500; y++) {
            for (int x = 0; x < 300; x++) {
                // Each pixel gets a distinct colour, with the low bits of x in red, the low bits
                // of y in green and the high bits of both in blue, so any offset in the crop
                // changes a compared pixel.
                photo.setPixel(x, y, Color.rgb(x & 0xFF, y & 0xFF, (x >> 8) * 16 + (y >> 8)));
            }
        }
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 600);
        view.setImageBitmap(photo);
        view.setCropAspectRatio(1.5f);
        // The photo is scaled by min(400/300, 600/500) = 1.2 to 360x600, giving a left offset of
        // (400 − 360)/2 = 20. A 1.5 window 360 wide is 540 tall, so its top is (600 − 540)/2 = 30.
        assertEquals(20, Edge.LEFT.getCoordinate(), 0.01);
        assertEquals(30, Edge.TOP.getCoordinate(), 0.01);
        assertEquals(1.5f, Edge.getHeight() / Edge.getWidth(), 0.001);
        // In photo pixels the window is 360/1.2 = 300 wide and 450 tall, and its top is 30/1.2 =
        // 25.
        assertCrop(photo, view.getCroppedImage(), 25);
        touch(view, MotionEvent.ACTION_DOWN, 300);
        // A 24-pixel drag moves the crop by 24/1.2 = 20 photo rows, from 25 to 45.
        touch(view, MotionEvent.ACTION_MOVE, 276);
        assertCrop(photo, view.getCroppedImage(), 45);
        touch(view, MotionEvent.ACTION_MOVE, 0);
        // The large drag stops where the window reaches the photo's bottom, at 500 − 450 = 50.
        assertCrop(photo, view.getCroppedImage(), 50);
    }
}
