/*
 * Robolectric tests of the face screen and the steps that lead to it. One test follows the whole
 * ordinary flow from MainActivity through the camera and ChooseSizeActivity to the cut-out handed
 * to HandleImageActivity. The others cover the tip and whitening buttons, a cancelled cut-out, and
 * a photo missing from Pictures. drawMask traces an outline on the mask view with touch events.
 * openFaceScreen starts the screen and waits for its image. faceIntent writes a 295x413 test photo
 * and builds the intent the screen reads.
 */
package com.mellario.idphotomaker.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.common.util.Preferences;
import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.dialog.PuTongDiaLog;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.mellario.idphotomaker.Device.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseFaceActivityTest {

    @Before
    public void setUp() {
        Device.setUpStorage();
        // Only storage is granted here; ordinaryMaking grants the camera through the permission
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * All events share one timestamp. The path starts at the bottom left and rises over steps 0 to
     * 3 (0.95, 0.75, 0.55, 0.35 of the height). It stays at 0.15 for steps 4 to 16 and falls over
     * steps 17 to 20 (0.35 back to 0.95), ending at the bottom right, so the middle of the image
     * lies between its sides.
     */
    static void drawMask(View mask) {
        int w = mask.getWidth(), h = mask.getHeight();
        long t = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.05f, h * 0.95f, 0));
        for (int i = 0; i <= 20; i++) {
            float x = w * (0.05f + 0.9f * i / 20), y = h * (i < 4 ? 0.95f - 0.2f * i : i > 16 ? 0.15f + 0.2f * (i - 16) : 0.15f);
            mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w * 0.95f, h * 0.95f, 0));
    }

    /**
     * The image can arrive after setup returns, so the test polls until the ImageView has a
     * drawable.
     */
    static ChooseFaceActivity openFaceScreen(Intent intent) throws InterruptedException {
        ChooseFaceActivity face = Robolectric.buildActivity(ChooseFaceActivity.class, intent).setup().get();
        ImageView image = face.findViewById(R.id.image_view);
        waitFor(() -> image.getDrawable() != null);
        return face;
    }

    /** Ordinary making: main screen -> first-time dialog -> camera permission -> camera -> size screen -> mask -> grabCut -> edges screen. */
    @Test
    public void ordinaryMaking() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View ordinary = main.findViewById(R.id.choose_from_photo_rl);
        ordinary.performClick();
        // The first tap shows the first-time dialog. Its ok button leads to the toast checked
        // below and leaves the flag false, so the next tap shows the dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
        assertFalse((boolean) Preferences.getSharedPreference().getValue("FIST_PUTONG", false));
        ordinary.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog, sets the flag and goes on to request the camera permission.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue((boolean) Preferences.getSharedPreference().getValue("FIST_PUTONG", false));
        // Robolectric does not answer the request. The test grants CAMERA itself and calls the
        // callback with the request code the activity used.
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Answers the camera intent with a 600x800 photo, which must lead to the size screen with
        // TYPE_ACTIVITY "other".
        Device.takePhoto(main, Device.photo(600, 800));
        Intent size = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseSizeActivity.class.getName(), size.getComponent().getClassName());
        assertEquals("other", size.getStringExtra("TYPE_ACTIVITY"));
        // Empties the queue so later checks on the main screen see only activities started after
        // this point.
        shadowOf(main).clearNextStartedActivities();

        ChooseSizeActivity sizeScreen = Robolectric.buildActivity(ChooseSizeActivity.class, size).setup().get();
        // Done once the size screen's wait dialog exists and is hidden.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        sizeScreen.findViewById(R.id.next_tv).performClick();
        // Next finishes off the main thread, so the test polls until a start is queued.
        waitFor(() -> shadowOf(sizeScreen).peekNextStartedActivity() != null);
        Intent faceIntent = shadowOf(sizeScreen).getNextStartedActivity();
        assertEquals(ChooseFaceActivity.class.getName(), faceIntent.getComponent().getClassName());

        ChooseFaceActivity face = openFaceScreen(faceIntent);
        View mask = face.findViewById(R.id.mask_iv), image = face.findViewById(R.id.image_view);
        int[] maskAt = new int[2], imageAt = new int[2];
        mask.getLocationOnScreen(maskAt);
        image.getLocationOnScreen(imageAt);
        // The mask must lie exactly over the image, at the same screen position and size, so the
        // touch points land on the image.
        assertArrayEquals(imageAt, maskAt);
        assertEquals(image.getWidth() + "x" + image.getHeight(), mask.getWidth() + "x" + mask.getHeight());
        drawMask(mask);
        // Done runs the cut-out off the main thread; the test polls for the start of
        // HandleImageActivity.
        face.findViewById(R.id.done_ib).performClick();
        waitFor(() -> shadowOf(face).peekNextStartedActivity() != null);
        Intent handle = shadowOf(face).getNextStartedActivity();
        assertEquals(HandleImageActivity.class.getName(), handle.getComponent().getClassName());
        PhotoInfoBean bean = handle.getParcelableExtra(HandleImageActivity.PHOTO_INFO_BEAN);
        assertTrue(bean.getPixelW() > 0);
        assertTrue(new File(handle.getStringExtra(HandleImageActivity.PHOTO_SRC_URI)).isFile());
        Bitmap cut = BitmapFactory.decodeFile(handle.getStringExtra(HandleImageActivity.PHOTO_DST_URI));
        int w = cut.getWidth(), h = cut.getHeight();
        // A corner and a lower-left point must be transparent. The point at half width and three
        // fifths height must be opaque, with red more than 40 above blue, like the ellipse colour
        // rgb(120, 60, 30).
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertEquals(0, Color.alpha(cut.getPixel(w / 5, h * 9 / 10)));
        int person = cut.getPixel(w / 2, h * 3 / 5);
        assertEquals(255, Color.alpha(person));
        assertTrue(Color.red(person) > Color.blue(person) + 40);
        // With the flag now set, a tap skips the first-time dialog and goes straight to the camera
        // intent.
        ordinary.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PuTongDiaLog);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        controller.destroy();
    }

    /**
     * Passes both the file path and its bare name. missingPhotoShowsFailure swaps only the name,
     * so the screen finds no such file under Pictures.
     */
    static Intent faceIntent() throws Exception {
        File photo = Device.write(Device.photo(295, 413), new File(Device.STORAGE, "Pictures/face.png"), Bitmap.CompressFormat.PNG);
        return new Intent(RuntimeEnvironment.getApplication(), ChooseFaceActivity.class)
                .putExtra("PHOTO_URI", Uri.parse(photo.getPath())).putExtra("PHOTO_NAME", "face.png")
                .putExtra("PHOTO_INFO", new PhotoInfoBean(295, 413, 300, 0, 0));
    }

    /** Done without a mask plays the tip instead of cutting out; whitening saves its file once and reuses it on the next toggle. */
    @Test
    public void tipAndWhitening() throws Exception {
        ChooseFaceActivity face = openFaceScreen(faceIntent());
        View tip = face.findViewById(R.id.tip_container);
        // Tapping the tip hides it. Done with no mask drawn shows it again with its animation
        // running and starts no activity.
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        face.findViewById(R.id.done_ib).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(((AnimationDrawable) face.findViewById(R.id.tip_image_view).getBackground()).isRunning());
        assertNull(shadowOf(face).peekNextStartedActivity());

        File temp = new File(StringUtil.getTempDirectory());
        View whiten = face.findViewById(R.id.whiting_ib);
        // Over three toggles the temp folder must hold exactly one file each time: the first
        // toggle writes it and later toggles reuse it. The icon is rgb(255, 152, 0) after toggles
        // 1 and 3 and rgb(158, 158, 158) after toggle 2.
        for (int i = 0; i < 3; i++) {
            whiten.performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(1, temp.list().length);
            assertEquals(i == 1 ? Color.rgb(158, 158, 158) : Color.rgb(255, 152, 0), HandleImageActivityTest.icon(whiten));
        }
        // The single temp file must have content.
        assertTrue(temp.listFiles()[0].length() > 0);
    }

    /** A cancelled cut-out drops its result: only the next run opens the edges screen. */
    @Test
    public void cancelledCutOutIsDropped() throws Exception {
        ChooseFaceActivity face = openFaceScreen(faceIntent());
        drawMask(face.findViewById(R.id.mask_iv));
        face.findViewById(R.id.done_ib).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        face.findViewById(R.id.done_ib).performClick();
        waitFor(() -> shadowOf(face).peekNextStartedActivity() != null);
        shadowOf(face).getNextStartedActivity();
        // After the second run's start is taken, a one-second wait and an idle main looper give a
        // late result from the first run time to arrive. It must start nothing, and the temp
        // folder must hold two files.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(face).peekNextStartedActivity());
        assertEquals(2, new File(StringUtil.getTempDirectory()).list().length);
    }

    /** A storage path whose file is not in Pictures (e.g. deleted) shows the read failure and closes the wait dialog. */
    @Test
    public void missingPhotoShowsFailure() throws Exception {
        // Only the name changes; the photo path still points to face.png.
        ChooseFaceActivity face = Robolectric.buildActivity(ChooseFaceActivity.class, faceIntent().putExtra("PHOTO_NAME", "gone.png")).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(face.getString(R.string.toast_read_picture_fail), ShadowToast.getTextOfLatestToast());
        // The wait dialog must be closed after the failure toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
