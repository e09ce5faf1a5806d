/*
 * Robolectric test of the clothes screen. It writes a plain green 100x140 image to the path from
 * StringUtil.makeFinalFileName and opens ChangeClothesActivity on it with a blue background
 * colour. Results are read as colours off the StickerView through HandleImageActivityTest.seen.
 * tapClothes makes a list entry exist before tapping it. The test then walks through the overlay,
 * restore, dragging, painting with undo and redo, and the file handed to PreviewActivity.
 */
package com.mellario.idphotomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.model.PhotoInfoBean;
import com.mellario.idphotomaker.util.StringUtil;
import com.mellario.idphotomaker.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.mellario.idphotomaker.Device.waitFor;
import static com.mellario.idphotomaker.activity.HandleImageActivityTest.seen;
import static com.mellario.idphotomaker.activity.HandleImageActivityTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeClothesActivityTest {
    /**
     * Colours the test expects at the bottom of the view after tapping entry 1 (MAN) and entry 14
     * (WOMAN).
     */
    static final int MAN = Color.rgb(26, 35, 126), WOMAN = Color.rgb(173, 20, 87);

    @Before
    public void setUp() {
        Device.setUpStorage();
        // Runs after the storage folders are reset.
        OpenCVLoader.initDebug();
    }

    /**
     * scrollToPosition only requests a layout. Measuring and laying out the list at once, at its
     * current size, creates the view holder for the position; without that,
     * findViewHolderForAdapterPosition could return null.
     */
    static void tapClothes(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clothing_ib).performClick();
    }

    /** Men's and women's clothes, restore, moving them, painting with undo / redo, next -> saved photo -> preview. */
    @Test
    public void changeClothes() throws Exception {
        Bitmap composite = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
        composite.eraseColor(Color.GREEN);
        String path = StringUtil.makeFinalFileName();
        Device.write(composite, new File(path), Bitmap.CompressFormat.PNG);
        PhotoInfoBean bean = new PhotoInfoBean(100, 140, 300, 0, 0);
        bean.setCurrentBgColor(Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeClothesActivity.class)
                .putExtra("PHOTO_URI", Uri.parse(path)).putExtra("PHOTO_INFO", bean);
        ChangeClothesActivity activity = Robolectric.buildActivity(ChangeClothesActivity.class, intent).setup().get();
        StickerView view = activity.findViewById(R.id.sticker_view);
        // The image arrives after setup, so the test polls until the view shows green at (100,
        // 100).
        waitFor(() -> seen(view, 100, 100) == Color.GREEN);
        int w = view.getWidth(), h = view.getHeight();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        tapClothes(list, 1);
        // The clothes cover the bottom centre while the middle still shows the photo.
        assertEquals(MAN, seen(view, w / 2, h - 2));
        assertEquals(Color.GREEN, seen(view, w / 2, h / 2));
        tapClothes(list, 14);
        assertEquals(WOMAN, seen(view, w / 2, h - 2));
        // Restore removes the clothes, so the bottom shows green again.
        activity.findViewById(R.id.restore_iv).performClick();
        assertEquals(Color.GREEN, seen(view, w / 2, h - 2));

        tapClothes(list, 1);
        // A drag near the bottom moves the clothes to the right: x 50 now shows the photo and x
        // 150 still shows the clothes.
        stroke(view, h - 20, 20, 120);
        assertEquals(Color.GREEN, seen(view, 50, h - 2));
        assertEquals(MAN, seen(view, 150, h - 2));

        // In fine-tuning mode a stroke paints instead of moving. At y 40 it paints the blue
        // background colour over the photo, and undo and redo switch that pixel between green and
        // blue.
        activity.findViewById(R.id.fine_tuning_tv).performClick();
        stroke(view, 40, 20, 120);
        assertEquals(Color.BLUE, seen(view, 60, 40));
        View undo = activity.findViewById(R.id.undo_iv), redo = activity.findViewById(R.id.redo_iv);
        undo.performClick();
        assertEquals(Color.GREEN, seen(view, 60, 40));
        redo.performClick();
        assertEquals(Color.BLUE, seen(view, 60, 40));
        // Back in clothes mode, another drag moves the clothes on, so x 150 at the bottom shows
        // the photo again.
        activity.findViewById(R.id.choose_clothes_tv).performClick();
        stroke(view, h - 20, 20, 120);
        assertEquals(Color.GREEN, seen(view, 150, h - 2));

        // Next must open PreviewActivity, keep the blue background in the bean, and save a file
        // holding the painted pixel, the photo at the bottom centre and the clothes at x 250.
        activity.findViewById(R.id.next_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Color.BLUE, ((PhotoInfoBean) next.getParcelableExtra("PHOTO_INFO_BEAN")).getCurrentBgColor());
        Bitmap saved = BitmapFactory.decodeFile(((Uri) next.getParcelableExtra("PHOTO_URI")).getPath());
        assertEquals(Color.BLUE, saved.getPixel(60, 40));
        assertEquals(Color.GREEN, saved.getPixel(w / 2, h - 2));
        assertEquals(MAN, saved.getPixel(250, h - 2));
    }
}
