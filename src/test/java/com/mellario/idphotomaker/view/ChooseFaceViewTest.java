/*
 * Checks ChooseFaceView's face buttons and sex toggle. It reads which drawable resource each
 * ImageButton was created from and what the listener receives.
 */
package com.mellario.idphotomaker.view;

import android.app.Activity;
import android.widget.ImageButton;

import com.mellario.idphotomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseFaceViewTest {

    /**
     * The drawable's shadow records the resource id it was loaded from, so icons can be compared
     * by id.
     */
    private static int icon(ChooseFaceView view, int id) {
        return shadowOf(((ImageButton) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A tapped face lights up and is reported with its large face; the sex button switches to the women's faces at the first. */
    @Test
    public void facesReportToListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view starts on the men's faces with index 0 selected.
        ChooseFaceView view = new ChooseFaceView(activity, ChooseFaceView.SEXUAL_MAN, 0);
        int[] last = new int[3];
        view.setOnFacesChangeListener((sex, index, hd) -> {
            last[0] = sex;
            last[1] = index;
            last[2] = hd;
        });
        // The selected face shows its normal icon.
        assertEquals(R.drawable.ic_man_one_l, icon(view, R.id.one_iv));
        view.findViewById(R.id.three_iv).performClick();
        // The third button reports index 2, counting from zero, together with its "b" drawable.
        assertArrayEquals(new int[]{ChooseFaceView.SEXUAL_MAN, 2, R.drawable.ic_man_three_b}, last);
        assertEquals(R.drawable.ic_man_three_l, icon(view, R.id.three_iv));
        // Faces that are not selected switch to their _gray icons.
        assertEquals(R.drawable.ic_man_one_l_gray, icon(view, R.id.one_iv));

        view.findViewById(R.id.sex_ib).performClick();
        // The toggle switches to the women's faces and reports index 0, reselecting the first
        // face.
        assertArrayEquals(new int[]{ChooseFaceView.SEXUAL_WOMAN, 0, R.drawable.ic_woman_one_b}, last);
        assertEquals(R.drawable.ic_woman, icon(view, R.id.sex_ib));
        assertEquals(R.drawable.ic_woman_one_l, icon(view, R.id.one_iv));
        assertEquals(R.drawable.ic_woman_three_l_gray, icon(view, R.id.three_iv));
        // getHDFace returns the same drawable the listener was last given.
        assertEquals(R.drawable.ic_woman_one_b, view.getHDFace());
    }
}
