/*
 * Drives the id-photo preview screen under Robolectric and checks its labels, its photo grid, and
 * what saving writes, broadcasts and starts. Each test writes a source PNG to fake storage and
 * passes it in intent extras, either through the size-choosing screen or directly with a
 * PhotoInfoBean. setUp must prepare storage before photo() runs, because photo() writes under
 * Device.STORAGE. Background loading and saving are polled with waitFor instead of being assumed
 * finished after a click.
 */
package com.mellario.idphotomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.model.PhotoInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.mellario.idphotomaker.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Before
    public void setUp() {
        Device.setUpStorage();
    }

    /**
     * Writes a generated 300x400 photo as PNG into the Pictures folder of the fake storage. It
     * returns a Uri built from the plain file path, with no scheme, so the screen under test reads
     * that same file; CustomSizeDialogTest reuses it.
     */
    public static Uri photo(String name) throws Exception {
        File file = Device.write(Device.photo(300, 400), new File(Device.STORAGE, "Pictures/" + name), Bitmap.CompressFormat.PNG);
        return Uri.parse(file.getPath());
    }

    /**
     * Returns the current text of the view with this id, which must be a TextView or the cast
     * throws.
     */
    static String text(PreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Size screen (film path) -> "一寸" -> preview labels and grid; save writes the 4x2 sheet and single photos, scans them and opens the saved screen; remake goes home. */
    @Test
    public void previewAndSave() throws Exception {
        // The FilmPreviewActivity type extra is what sends the size screen's next step to
        // PreviewActivity, as asserted below.
        Intent size = new Intent().putExtra("PHOTO_URI", photo("1.png")).putExtra("PHOTO_NAME", "1.png")
                .putExtra("TYPE_ACTIVITY", "FilmPreviewActivity");
        ChooseSizeActivity choose = ChooseSizeActivityTest.open(Robolectric.buildActivity(ChooseSizeActivity.class, size));
        // Picks entry index 1 of the common-size list, the size that the assertions below expect
        // as 25x35 mm.
        ChooseSizeActivityTest.pick(choose, R.id.size_commonSize_btn, 1);
        choose.findViewById(R.id.next_tv).performClick();
        // The next activity is started asynchronously, so the test polls with peek, which does not
        // consume it, and then takes it with get.
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        assertEquals("一寸", text(activity, R.id.photo_size_tv));
        assertEquals("(25 * 35mm)", text(activity, R.id.photo_size_number_tv));
        // Both pixel values match millimetres / 25.4 × 300 rounded down: 25 mm gives 295.3 and 35
        // mm gives 413.4.
        assertEquals("295 * 413px", text(activity, R.id.photo_pixel_size));
        assertEquals("300ppi", text(activity, R.id.photo_pixel_dpi));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.all_imageView).getVisibility());
        // Waits for the first grid image to be loaded, so the save click works on a filled grid.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.photo_iv1)).getDrawable() != null);
        activity.findViewById(R.id.save_to_photo_ll).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConserveSuccessActivity.class.getName(), saved.getComponent().getClassName());
        // The filePath extra names the single saved photo, whose size must equal the chosen pixel
        // size.
        Bitmap single = BitmapFactory.decodeFile(saved.getStringExtra("filePath"));
        assertEquals(295, single.getWidth());
        assertEquals(413, single.getHeight());
        // Filtering on the photo_ prefix leaves out the source 1.png in the same folder, so only
        // the sheet and the single photo count.
        File[] pictures = new File(Device.STORAGE, "Pictures").listFiles((dir, name) -> name.startsWith("photo_"));
        assertEquals(2, pictures.length);
        // The assertions rely on the sheet sorting before the single photo by file name.
        Arrays.sort(pictures);
        Bitmap sheet = BitmapFactory.decodeFile(pictures[0].getPath());
        // Four columns by two rows of 295x413 cells gives 1180x826.
        assertEquals(295 * 4, sheet.getWidth());
        assertEquals(413 * 2, sheet.getHeight());
        // The same offset in the first cell and in the last cell, column 3 of row 1, must have the
        // same colour, because every cell holds the same photo.
        assertEquals(sheet.getPixel(100, 300), sheet.getPixel(100 + 295 * 3, 300 + 413));
        // Expects one media-scan broadcast per saved file, counting only paths under
        // Pictures/photo_.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && i.getData().getPath().startsWith(Device.STORAGE + "/Pictures/photo_")).count());
        // Remake must start the main screen and also finish the preview.
        activity.findViewById(R.id.remake_ll).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A custom size (no name, no mm) shows the fallback name and no mm size; above 1050 px the 8-photo grid is hidden;
     *  its view is beyond the drawing cache, so save fails: the wait dialog closes with the read-failure toast. */
    @Test
    public void customSizeAboveGridLimit() throws Exception {
        // Gives a bean with no name and no millimetre size, at 700x1051 px and 350 ppi.
        Intent intent = new Intent().putExtra("PHOTO_URI", photo("2.png")).putExtra("PHOTO_NAME", "2.png")
                .putExtra("PHOTO_INFO_BEAN", new PhotoInfoBean(700, 1051, 350, 0, 0));
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The fallback name keeps its trailing space, and the millimetre label stays empty.
        assertEquals("自定义尺寸 ", text(activity, R.id.photo_size_tv));
        assertEquals("", text(activity, R.id.photo_size_number_tv));
        assertEquals("700 * 1051px", text(activity, R.id.photo_pixel_size));
        assertEquals("350ppi", text(activity, R.id.photo_pixel_dpi));
        // A height of 1051 is one pixel above the 1050 limit, so the grid container is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.all_imageView).getVisibility());
        // Only the single photo view is awaited, since the grid is hidden.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.photo_iv)).getDrawable() != null);
        activity.findViewById(R.id.save_to_photo_ll).performClick();
        // Waits until the latest dialog, the wait dialog, has closed, and then expects the failure
        // toast and no started activity.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.toast_read_picture_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
