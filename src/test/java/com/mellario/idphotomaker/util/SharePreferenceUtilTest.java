/*
 * Round-trips one value of each type through SharePreferenceUtil's static helpers. It then reads
 * the "configure" preferences directly, confirming that the helpers write that file under the same
 * keys.
 */
package com.mellario.idphotomaker.util;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilTest {

    /** Values land in the "configure" preferences and read back; absent keys give 0, false and "". */
    @Test
    public void storesAndReadsBack() {
        // A fresh store returns 0, 0L, false and "" for keys never written.
        assertEquals(0, SharePreferenceUtil.getInt("n"));
        assertEquals(0L, SharePreferenceUtil.getLong("t"));
        assertFalse(SharePreferenceUtil.getBoolean("NO_NOT_NOTICE_DRAW_MASK_ANIMATION"));
        assertEquals("", SharePreferenceUtil.getString("s"));
        SharePreferenceUtil.putInt("n", 7);
        // 1L << 40 is outside the int range, so a long stored as an int would not read back equal.
        SharePreferenceUtil.putLong("t", 1L << 40);
        SharePreferenceUtil.putBoolean("NO_NOT_NOTICE_DRAW_MASK_ANIMATION", true);
        SharePreferenceUtil.putString("s", "x");
        assertEquals(7, SharePreferenceUtil.getInt("n"));
        assertEquals(1L << 40, SharePreferenceUtil.getLong("t"));
        assertTrue(SharePreferenceUtil.getBoolean("NO_NOT_NOTICE_DRAW_MASK_ANIMATION"));
        assertEquals("x", SharePreferenceUtil.getString("s"));
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("configure", 0);
        assertEquals(7, stored.getInt("n", 0));
        assertEquals("x", stored.getString("s", null));
    }
}
