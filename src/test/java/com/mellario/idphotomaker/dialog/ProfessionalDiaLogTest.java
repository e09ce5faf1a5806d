/*
 * Checks where the professional dialog's option leads when billing reports a valid product. The
 * shared static PayCommonConfig instance is replaced with a subclass that always answers true, and
 * the test reads which activity the click starts. The original instance is saved in a field and
 * restored after each test, so the replacement does not leak into later tests.
 */
package com.mellario.idphotomaker.dialog;

import android.app.Activity;
import android.content.Context;

import com.cysano.paycommon.PayCommonConfig;
import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.activity.TaoBaoEntranceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfessionalDiaLogTest {
    /**
     * Captured when the test instance is created, before the test replaces the shared config.
     */
    private final PayCommonConfig billing = PayCommonConfig.sharedCommonConfig;

    @Before
    public void setUp() {
        Device.setUpStorage();
    }

    @After
    public void tearDown() {
        PayCommonConfig.sharedCommonConfig = billing;
    }

    /**
     * Shows a new dialog, clicks the option, checks that the dialog closed, and returns the class
     * name of the started activity. If nothing was started, the null intent makes this throw
     * NullPointerException.
     */
    private static String choose(Activity activity, int id) {
        ProfessionalDiaLog dialog = new ProfessionalDiaLog(activity);
        dialog.show();
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 12: with a valid product, VIP opens the professional service instead of the subscription. */
    @Test
    public void vipWithValidProduct() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous subclass overrides only the product-validity check.
        PayCommonConfig.sharedCommonConfig = new PayCommonConfig() {
            @Override
            public boolean getProductIsValid(Context context) {
                return true;
            }
        };
        assertEquals(TaoBaoEntranceActivity.class.getName(), choose(activity, R.id.vip_zhi));
    }
}
