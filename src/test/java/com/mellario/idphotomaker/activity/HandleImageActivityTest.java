/*
 * Tests the cut-out editor with synthetic images whose colours make each result readable from a
 * single pixel. The source photo is all PHOTO colour, and the cut-out is PERSON colour on its left
 * half and transparent on its right. handleIntent writes both as PNGs under StringUtil file names
 * and passes their paths with a PhotoInfoBean. stroke drives drawing with touch events, seen
 * renders the view to read back what is painted, and icon reads the colour of a button's icon.
 * editEdgesAndBackground chains erase, undo, redo, brush width, recover, background colours and
 * the final save in one activity, so each step depends on the state the step before left behind.
 */
package com.mellario.idphotomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.StringUtil;
import com.mellario.idphotomaker.view.ImageHandlerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import static com.mellario.idphotomaker.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandleImageActivityTest {
    /**
     * MAGENTA marks the source photo and GREEN the person layer, so a pixel of either colour tells
     * which layer shows there.
     */
    static final int PHOTO = Color.MAGENTA, PERSON = Color.GREEN;

    @Before
    public void setUp() {
        Device.setUpStorage();
        OpenCVLoader.initDebug();
    }

    /**
     * Builds a launch intent from a 100 by 140 photo and a cut-out of the same size, with white
     * and one blue in the bean's colour list. The editor first shows white as the background.
     */
    static Intent handleIntent() throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        Bitmap person = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
        person.eraseColor(PERSON);
        // setPixels with a zero array, stride 50, starting at x = 50 and covering 50 by 140 pixels
        // clears columns 50 to 99 to transparent and leaves columns 0 to 49 GREEN.
        person.setPixels(new int[50 * 140], 0, 50, 50, 0, 50, 140);
        String src = StringUtil.makeSrcFileName(), dst = StringUtil.makeDstFileName();
        Device.write(photo, new File(src), Bitmap.CompressFormat.PNG);
        Device.write(person, new File(dst), Bitmap.CompressFormat.PNG);
        PhotoInfoBean bean = new PhotoInfoBean(100, 140, 300, 0, 0);
        bean.setColorList(Arrays.asList("#FFFFFF", "#438EDB"));
        return new Intent(RuntimeEnvironment.getApplication(), HandleImageActivity.class)
                .putExtra(HandleImageActivity.PHOTO_SRC_URI, src).putExtra(HandleImageActivity.PHOTO_DST_URI, dst)
                .putExtra(HandleImageActivity.PHOTO_INFO_BEAN, bean);
    }

    /**
     * Sends DOWN at x1, a MOVE every 10 pixels from x1 up to x2, then UP at x2, all on row y with
     * one shared timestamp. For 20 to 120 that is eleven MOVEs, at 20, 30 and so on up to 120.
     */
    public static void stroke(View view, float y, float x1, float x2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (float x = x1; x <= x2; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y, 0));
    }

    /**
     * Draws the whole view into a new bitmap of the view's size and returns one pixel. The check
     * therefore sees what the view actually paints, background included, in view coordinates.
     */
    public static int seen(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /**
     * Returns the pixel at (24, 24) of the button's bitmap drawable. It reads rgb(30, 136, 229)
     * when the button has a step to act on and rgb(158, 158, 158) when it has none.
     */
    static int icon(View button) {
        return ((BitmapDrawable) ((ImageButton) button).getDrawable()).getBitmap().getPixel(24, 24);
    }

    /** Erase and recover strokes, undo / redo, brush width, colour buttons, custom colour, done -> saved composite -> clothes screen. */
    @Test
    public void editEdgesAndBackground() throws Exception {
        HandleImageActivity activity = Robolectric.buildActivity(HandleImageActivity.class, handleIntent()).setup().get();
        ImageHandlerView view = activity.findViewById(R.id.image_handler_view);
        // Nothing can be checked until the view holds its source bitmap, so the test waits for it.
        waitFor(() -> view.getSrcBitmap() != null);
        View undo = activity.findViewById(R.id.undo_iv), redo = activity.findViewById(R.id.redo_iv);
        // Before any edit, view point (60, 100) shows the person and (200, 100) shows the white
        // background.
        assertEquals(PERSON, seen(view, 60, 100));
        assertEquals(Color.WHITE, seen(view, 200, 100));
        // A stroke along row 100 from 20 to 120 erases the person there, so (60, 100) turns
        // background white.
        stroke(view, 100, 20, 120);
        assertEquals(Color.WHITE, seen(view, 60, 100));
        assertEquals(Color.rgb(30, 136, 229), icon(undo));
        // Undo brings the person back, turns the undo icon grey and turns redo active. Redo then
        // erases it again.
        undo.performClick();
        assertEquals(PERSON, seen(view, 60, 100));
        assertEquals(Color.rgb(158, 158, 158), icon(undo));
        assertEquals(Color.rgb(30, 136, 229), icon(redo));
        redo.performClick();
        assertEquals(Color.WHITE, seen(view, 60, 100));

        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // setProgress alone does not call onStopTrackingTouch. The test calls it by hand, the way
        // a finished drag would, so the activity picks up the width of 50.
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // With the wider brush, a stroke on row 200 also clears row 220, 20 pixels off the stroke
        // line.
        stroke(view, 200, 20, 120);
        assertEquals(Color.WHITE, seen(view, 60, 220));
        // In recover mode, a stroke on row 300 from 150 to 250 restores the original photo, so
        // MAGENTA shows at (200, 300) where the background was.
        activity.findViewById(R.id.recover_iv).performClick();
        stroke(view, 300, 150, 250);
        assertEquals(PHOTO, seen(view, 200, 300));

        // fine_tuning_tv starts in the selected title colour, and clicking background_tv moves the
        // selection there.
        int selected = activity.getResources().getColor(R.color.photo_modify_detail_title_selected_color);
        assertEquals(selected, ((TextView) activity.findViewById(R.id.fine_tuning_tv)).getCurrentTextColor());
        TextView background = activity.findViewById(R.id.background_tv);
        background.performClick();
        assertEquals(selected, background.getCurrentTextColor());
        // red_ib repaints the background, sampled at (200, 100), red.
        activity.findViewById(R.id.red_ib).performClick();
        assertEquals(Color.RED, seen(view, 200, 100));
        // The custom colour dialog appears only after the main looper runs. Its positive button
        // applies the colour, which leaves the background BLUE.
        activity.findViewById(R.id.random_color).performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Color.BLUE, seen(view, 200, 100));

        // Done saves a composite under cellphonealarm/final and starts ChangeClothesActivity with
        // its path and the bean, whose current background is BLUE.
        activity.findViewById(R.id.done_ib).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeClothesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Color.BLUE, ((PhotoInfoBean) next.getParcelableExtra("PHOTO_INFO")).getCurrentBgColor());
        Uri saved = next.getParcelableExtra("PHOTO_URI");
        assertTrue(saved.getPath().startsWith(Device.STORAGE + "/cellphonealarm/final/"));
        Bitmap composite = BitmapFactory.decodeFile(saved.getPath());
        // In the saved composite, (60, 50) keeps the person, (60, 100) shows the BLUE background
        // where the first stroke erased, and (200, 300) shows the recovered photo.
        assertEquals(PERSON, composite.getPixel(60, 50));
        assertEquals(Color.BLUE, composite.getPixel(60, 100));
        assertEquals(PHOTO, composite.getPixel(200, 300));
    }

    /** Back leaves the screen and deletes the cut-out's temp files. */
    @Test
    public void backDeletesTempFiles() throws Exception {
        // The intent is kept so both temp paths can be read back after back is pressed.
        Intent intent = handleIntent();
        HandleImageActivity activity = Robolectric.buildActivity(HandleImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.back_ib).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(new File(intent.getStringExtra(HandleImageActivity.PHOTO_SRC_URI)).exists());
        assertFalse(new File(intent.getStringExtra(HandleImageActivity.PHOTO_DST_URI)).exists());
    }
}
