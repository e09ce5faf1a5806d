package com.mellario.idphotomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device as the tests and the start see it: external storage at /storage/emulated/0 (the code
 * assumes that path), a camera app that writes its photo, and screenshots.
 */
public final class Device {
    public static final File STORAGE = new File("/storage/emulated/0");

    private Device() {
    }

    /** Points Robolectric's external storage at /storage/emulated/0 and empties the app's folders there. */
    public static void setUpStorage() {
        for (String name : new String[]{"Pictures", "cellphonealarm"}) {
            delete(new File(STORAGE, name));
        }
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** A photo: a person-like dark ellipse on a plain light background. */
    public static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 200, 200));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(120, 60, 30));
        canvas.drawOval(width / 4f, height / 5f, width * 3 / 4f, height, paint);
        return bitmap;
    }

    /**
     * Answers the camera intent that the activity started as the camera app does: writes the photo
     * into the file of EXTRA_OUTPUT (a file in the public Pictures folder) and returns RESULT_OK.
     */
    public static void takePhoto(Activity activity, Bitmap photo) throws IOException {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(photo, new File(new File(STORAGE, "Pictures"), output.getLastPathSegment()), Bitmap.CompressFormat.JPEG);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Writes the bitmap into the file (its folder made as needed) and returns the file. */
    public static File write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. Background threads really run. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Writes a PNG of what the activity's window shows. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        write(bitmap, file, Bitmap.CompressFormat.PNG);
    }
}
