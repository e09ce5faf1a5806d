/*
 * Builds a BeautyView in a plain Robolectric activity, taps its two choices, and records each view
 * id the listener receives.
 */
package com.mellario.idphotomaker.view;

import android.app.Activity;
import android.view.View;

import com.mellario.idphotomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BeautyViewTest {

    /** Taps on "original" and "beauty" reach the listener with the tapped view. */
    @Test
    public void choicesReportToListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyView view = new BeautyView(activity);
        List<Integer> taps = new ArrayList<>();
        // Ids are collected in the order the callbacks arrive.
        view.setOnSelectChangeListener(v -> taps.add(v.getId()));
        view.findViewById(R.id.beauty_tv).performClick();
        view.findViewById(R.id.original_tv).performClick();
        // The order matches the tap order, and each tap is reported once.
        assertEquals(Arrays.asList(R.id.beauty_tv, R.id.original_tv), taps);
    }
}
