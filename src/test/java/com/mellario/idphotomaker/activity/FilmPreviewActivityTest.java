/*
 * Runs the background-removal flow against a local HTTP server from BackgroundRemovalServer. Its
 * URL reaches the app through the removebg.url system property, which setUp sets and tearDown
 * clears. The first test walks the screens from the main screen through the camera to
 * FilmPreviewActivity, ChooseSizeActivity and a PreviewActivity launch, and checks the saved film
 * and the saved pixels. The other two cover a take-photo button with no uses left and a stopped
 * server. VIP_FILM is set before any screen is built, because the number of uses left decides
 * whether the camera or the VIP dialog comes up.
 */
package com.mellario.idphotomaker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.cysano.common.util.Preferences;
import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.dialog.VipDiaLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import removebg.BackgroundRemovalServer;

import static com.mellario.idphotomaker.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmPreviewActivityTest {
    /**
     * Started fresh for each test. failingServiceShowsFailure stops it early, and tearDown stops
     * it again.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Device.setUpStorage();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        server = BackgroundRemovalServer.start(0);
        System.setProperty("removebg.url", "http://127.0.0.1:" + server.getAddress().getPort() + BackgroundRemovalServer.PATH);
        // Storage write permission is granted up front, so the save steps are not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps this test's server URL out of any later test.
        System.clearProperty("removebg.url");
        server.stop(0);
    }

    /** Main screen -> camera permission -> camera -> FilmPreviewActivity: cut out, saved to history, white chosen and saved -> size screen -> preview. */
    @Test
    public void removeBackground() throws Exception {
        // Two uses left, so the take-photo button asks for the camera permission instead of
        // opening the VIP dialog.
        Preferences.getSharedPreference().putValue("VIP_FILM", 2);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.take_photo_rl).performClick();
        // The first click only requests CAMERA. The grant is then given to the shadow application
        // and passed back through onRequestPermissionsResult with the recorded request code, the
        // way the system would deliver it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Device.takePhoto delivers a 300 by 400 photo to the main screen as the camera result,
        // which leads it to start FilmPreviewActivity.
        Device.takePhoto(main, Device.photo(300, 400));
        Intent film = shadowOf(main).getNextStartedActivity();
        // Clearing the queue and destroying the main screen leave FilmPreviewActivity as the only
        // screen whose started intents are read next.
        shadowOf(main).clearNextStartedActivities();
        home.destroy();
        ActivityController<FilmPreviewActivity> controller = Robolectric.buildActivity(FilmPreviewActivity.class, film).setup();
        FilmPreviewActivity activity = controller.get();
        // Waits until the latest dialog is no longer showing, which is when the cut-out result has
        // come back from the server.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Exactly one file in the film folder, so the cut-out was saved to history once.
        assertEquals(1, new File(Device.STORAGE, "cellphonealarm/film").list().length);
        // Runs any work posted to the main thread before save is clicked.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.save_film).performClick();
        Intent size = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseSizeActivity.class.getName(), size.getComponent().getClassName());
        assertEquals("FilmPreviewActivity", size.getStringExtra("TYPE_ACTIVITY"));
        Uri uri = size.getParcelableExtra("PHOTO_URI");
        // PHOTO_URI holds a plain file path under Pictures, not a content URI, which is why it
        // decodes directly with decodeFile.
        assertEquals(new File(Device.STORAGE, "Pictures/" + size.getStringExtra("PHOTO_NAME")).getPath(), uri.toString());
        Bitmap saved = BitmapFactory.decodeFile(uri.toString());
        // The corner pixel at (2, 2) must be the white background. The pixel at (150, 350) must
        // keep a red channel of 120 within 10, so that part of the photo was not replaced by the
        // background.
        assertEquals(Color.WHITE, saved.getPixel(2, 2));
        assertEquals(120, Color.red(saved.getPixel(150, 350)), 10);
        controller.destroy();
        // ChooseSizeActivityTest.open builds the size screen. next_tv may start PreviewActivity
        // after some delay, so the wait polls until a start is queued.
        ChooseSizeActivity choose = ChooseSizeActivityTest.open(Robolectric.buildActivity(ChooseSizeActivity.class, size));
        choose.findViewById(R.id.next_tv).performClick();
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        assertEquals(PreviewActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    /** After the first time, with no uses left, the take-photo button opens the VIP dialog and no camera. */
    @Test
    public void noUsesLeftOpensVipDialog() {
        // With FIRST_TIME_ENTER true and VIP_FILM at 0, the button checks uses left. Camera
        // permission is granted beforehand, so a missing grant cannot be why no camera starts.
        Preferences.getSharedPreference().putValue("FIRST_TIME_ENTER", true);
        Preferences.getSharedPreference().putValue("VIP_FILM", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.take_photo_rl).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDiaLog);
        // No startActivityForResult was recorded, so no camera intent went out.
        assertNull(shadowOf(home.get()).getNextStartedActivityForResult());
        home.destroy();
    }

    /** A failing service shows the failure view and saves no film. */
    @Test
    public void failingServiceShowsFailure() throws Exception {
        Preferences.getSharedPreference().putValue("VIP_FILM", 2);
        // Stopping the server before the screen is built makes the removal request fail.
        server.stop(0);
        // Builds the intent by hand with the same PHOTO_URI and PHOTO_NAME extras that the camera
        // path provides, skipping the main screen.
        File photo = Device.write(Device.photo(300, 400), new File(Device.STORAGE, "Pictures/1.jpg"), Bitmap.CompressFormat.JPEG);
        Intent intent = new Intent().putExtra("PHOTO_URI", Uri.parse(photo.getPath())).putExtra("PHOTO_NAME", "1.jpg");
        ActivityController<FilmPreviewActivity> controller = Robolectric.buildActivity(FilmPreviewActivity.class, intent).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_failure).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.ll_view).getVisibility());
        // The film folder does not exist at all, so nothing reached history.
        assertFalse(new File(Device.STORAGE, "cellphonealarm/film").exists());
        controller.destroy();
    }
}
