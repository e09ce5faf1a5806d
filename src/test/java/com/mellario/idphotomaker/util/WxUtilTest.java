/*
 * Opens the main screen through the splash screen and clicks the mini-program button. It checks
 * that the click records getTiaozhuan in the "lock" preferences even when WeChat is not installed.
 */
package com.mellario.idphotomaker.util;

import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.activity.MainActivity;
import com.mellario.idphotomaker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WxUtilTest {

    /** The main screen's mini-program button stores the jump flag even though WeChat is absent. */
    @Test
    public void miniProgramButtonStoresJumpFlag() {
        Device.setUpStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Checked before the click, so the flag read below is the one set by the click in this
        // state.
        assertFalse(WxUtil.getWxData());
        controller.get().findViewById(R.id.weixin_xcx).performClick();
        // The default of false makes a missing key fail the assertion.
        assertTrue(controller.get().getSharedPreferences("lock", 0).getBoolean("getTiaozhuan", false));
        controller.destroy();
    }
}
