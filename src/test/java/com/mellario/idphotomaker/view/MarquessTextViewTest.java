/*
 * Checks that MarquessTextView selects itself once shown, and that after setMarquess(true) it
 * reports being focused while the view hierarchy gives it no real focus.
 */
package com.mellario.idphotomaker.view;

import android.app.Activity;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarquessTextViewTest {

    /** The text stays selected and counts as focused once marquee is on, without holding real focus. */
    @Test
    public void marqueeWithoutFocus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarquessTextView text = new MarquessTextView(activity);
        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        activity.setContentView(text);
        // Selection is already on after setContentView, before setMarquess is called.
        assertTrue(text.isSelected());
        assertFalse(text.isFocused());
        text.setMarquess(true);
        assertTrue(text.isFocused());
        // isFocused is true while hasFocus is false, so focus is only reported, not held.
        assertFalse(text.hasFocus());
    }
}
