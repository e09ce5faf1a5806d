/*
 * Robolectric tests of the size screen. One goes from MainActivity's camera step to a 25:35 crop
 * passed to ChooseFaceActivity; the other checks the static getFilterData. open finishes setup and
 * waits until loading is over. pick opens a size dialog from a button, taps one row and confirms
 * it.
 */
package com.mellario.idphotomaker.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.common.util.Preferences;
import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.edge.Edge;
import com.mellario.idphotomaker.model.PhotoInfoBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static com.mellario.idphotomaker.Device.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseSizeActivityTest {

    @Before
    public void setUp() {
        Device.setUpStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    public static ChooseSizeActivity open(ActivityController<ChooseSizeActivity> controller) throws Exception {
        controller.setup();
        ChooseSizeActivity activity = controller.get();
        // Loading counts as over when the wait dialog is hidden and the private documentList2
        // field, read by reflection, is non-null.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && ReflectionHelpers.getField(activity, "documentList2") != null);
        return activity;
    }

    static void pick(ChooseSizeActivity activity, int button, int index) {
        activity.findViewById(button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Running the main looper lets the dialog's list lay out its rows, so a view holder exists
        // at the index.
        ShadowLooper.idleMainLooper();
        RecyclerView list = dialog.getRecyclerView();
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Ordinary making: camera -> size screen; hint tapped away; "一寸" from the common list sets a 25:35 window; next saves the crop and opens ChooseFaceActivity. */
    @Test
    public void chooseSizeAndCrop() throws Exception {
        // Setting the flag first skips the first-time dialog, so the tap goes straight to the
        // camera.
        Preferences.getSharedPreference().putValue("FIST_PUTONG", true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.choose_from_photo_rl).performClick();
        Device.takePhoto(main, Device.photo(300, 400));
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        // The main screen is destroyed once its intent for the size screen has been taken.
        home.destroy();
        ChooseSizeActivity activity = open(Robolectric.buildActivity(ChooseSizeActivity.class, intent));
        View hint = activity.findViewById(R.id.ll_tishi);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        // Row 1 of the common-size list must set the crop window's height over width to 35/25 =
        // 1.4, within 0.01.
        pick(activity, R.id.size_commonSize_btn, 1);
        assertEquals(35f / 25, Edge.getHeight() / Edge.getWidth(), 0.01);
        activity.findViewById(R.id.next_tv).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseFaceActivity.class.getName(), next.getComponent().getClassName());
        // The bean's toString must give the size name followed by its millimetres.
        assertEquals("一寸：25*35mm", next.getParcelableExtra("PHOTO_INFO").toString());
        Uri crop = next.getParcelableExtra("PHOTO_URI");
        // The crop must be saved under Pictures, with a ratio of 1.4 within 0.02 to allow for
        // whole pixels.
        assertTrue(crop.toString().startsWith(Device.STORAGE + "/Pictures/"));
        Bitmap saved = BitmapFactory.decodeFile(crop.toString());
        assertEquals(35f / 25, saved.getHeight() / (float) saved.getWidth(), 0.02);
        // A fresh size screen opened with the same intent must keep the hint hidden.
        ChooseSizeActivity again = open(Robolectric.buildActivity(ChooseSizeActivity.class, intent));
        assertEquals(View.GONE, again.findViewById(R.id.ll_tishi).getVisibility());
    }

    /** getFilterData keeps the sizes that fit the view (edges included); null list or view gives null. */
    @Test
    public void filterData() {
        // The view is 400x500. A 400x500 size fits exactly and is kept; 401 wide or 501 high is
        // dropped, so sizes equal to the view fit.
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 500);
        PhotoInfoBean fits = new PhotoInfoBean(400, 500, 300, 0, 0);
        List<PhotoInfoBean> list = Arrays.asList(new PhotoInfoBean(401, 300, 300, 0, 0), fits,
                new PhotoInfoBean(300, 501, 300, 0, 0));
        assertEquals(Collections.singletonList(fits), ChooseSizeActivity.getFilterData(list, view));
        // A null list or a null view must both give null.
        assertNull(ChooseSizeActivity.getFilterData(null, view));
        assertNull(ChooseSizeActivity.getFilterData(list, null));
    }
}
