/*
 * Robolectric tests of BitmapUtil's save, rotate and scale helpers. Each test builds a small photo
 * with Device.photo and passes it to one BitmapUtil call. It then decodes the written file with
 * BitmapFactory and compares sample pixels or sizes, so a round trip that changes colours or
 * dimensions fails. Storage is prepared and OpenCV is loaded before every test.
 */
package com.mellario.idphotomaker.util;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.mellario.idphotomaker.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any BitmapUtil call that writes a file.
        Device.setUpStorage();
        OpenCVLoader.initDebug();
    }

    /** saveToPhoto writes the photo with its own colours into Pictures and asks the media scanner for its file; null saves nothing. */
    @Test
    public void saveToPhotoKeepsColours() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap photo = Device.photo(40, 50);
        // The returned Uri's string is a plain file path rather than a content Uri, which is why
        // it goes straight to decodeFile and new File below.
        Uri uri = BitmapUtil.saveToPhoto(photo, app);
        assertTrue(uri.toString().startsWith("/storage/emulated/0/Pictures/"));
        Bitmap saved = BitmapFactory.decodeFile(uri.toString());
        // Exact ARGB values are compared at a corner and an interior point, so the save must be
        // lossless at these points.
        assertEquals(photo.getPixel(1, 1), saved.getPixel(1, 1));
        assertEquals(photo.getPixel(20, 40), saved.getPixel(20, 40));
        // Taking get(0) relies on the scan request being the first broadcast the app sent in this
        // test.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(uri.toString())), scan.getData());
        // A null photo returns null instead of throwing.
        assertNull(BitmapUtil.saveToPhoto(null, app));
    }

    /** writeToLocal saves the photo with its own colours as a final file. */
    @Test
    public void writeToLocalKeepsColours() {
        Bitmap photo = Device.photo(40, 50);
        assertTrue(BitmapUtil.writeToLocal(photo));
        // The parent folder of the final file name is listed and its first entry is read, so this
        // relies on that folder holding only this save.
        File[] saved = new File(StringUtil.makeFinalFileName()).getParentFile().listFiles();
        Bitmap read = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(photo.getPixel(1, 1), read.getPixel(1, 1));
        assertEquals(photo.getPixel(20, 40), read.getPixel(20, 40));
    }

    /** savePic writes a PNG; the EXIF rotation is read and applied, a photo without it stays as it is; setImgSize scales. */
    @Test
    public void savePicRotateAndScale() throws Exception {
        File png = new File(Device.STORAGE, "Pictures/p.png");
        png.getParentFile().mkdirs();
        BitmapUtil.savePic(Device.photo(40, 20), png.getPath());
        assertEquals(40, BitmapFactory.decodeFile(png.getPath()).getWidth());
        // A PNG carries no EXIF orientation, so the degree is 0.
        assertEquals(0, BitmapUtil.getBitmapDegree(png.getPath()));
        // An empty path also gives 0 instead of an exception.
        assertEquals(0, BitmapUtil.getBitmapDegree(""));

        // JPEG is used because the EXIF orientation tag is written into it next.
        File jpg = Device.write(Device.photo(40, 20), new File(Device.STORAGE, "Pictures/p.jpg"), Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        int degree = BitmapUtil.getBitmapDegree(jpg.getPath());
        assertEquals(90, degree);
        Bitmap photo = BitmapFactory.decodeFile(jpg.getPath());
        // Rotating the 40x20 photo by 90 degrees swaps its sides to 20x40.
        Bitmap turned = BitmapUtil.rotateBitmapByDegree(photo, degree);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        // When it makes a new bitmap, rotateBitmapByDegree recycles its input, so the decoded
        // photo must not be used after this call.
        assertTrue(photo.isRecycled());
        // A zero angle returns the same instance, neither copied nor recycled.
        assertSame(turned, BitmapUtil.rotateBitmapByDegree(turned, 0));

        // The scale goes to exactly 35x45 even though this differs from the 20x40 source ratio.
        Bitmap sized = BitmapUtil.setImgSize(turned, 35, 45);
        assertEquals(35, sized.getWidth());
        assertEquals(45, sized.getHeight());
    }
}
