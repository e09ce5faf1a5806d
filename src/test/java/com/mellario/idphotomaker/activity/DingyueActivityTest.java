/*
 * Reaches the subscription screen through the main screen's professional dialog, then reads the
 * price text after each option click to check how type, retouch option and amount combine.
 * MainActivity is built only to capture the intent its dialog starts. It is destroyed once that
 * intent is taken, and the subscription screen is then built from the intent so it gets the extras
 * a real launch gives.
 */
package com.mellario.idphotomaker.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysano.paycommon.PayCommonConfig;
import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DingyueActivityTest {

    @Before
    public void setUp() {
        Device.setUpStorage();
    }

    /** Job 13 (from the professional dialog's VIP button): type, retouch option and amount set the price; checkout with unpaid billing fails. */
    @Test
    public void priceAndCheckout() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.professional_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_zhi).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.destroy();
        DingyueActivity dingyue = Robolectric.buildActivity(DingyueActivity.class, next).setup().get();
        TextView price = dingyue.findViewById(R.id.shuzhi);
        assertEquals("8.88", price.getText().toString());
        // jishu raises the base of 8.88 by 10.00 to 18.88, and jinxiuf then lowers it by 2.00 to
        // 16.88.
        dingyue.findViewById(R.id.jishu).performClick();
        assertEquals("18.88", price.getText().toString());
        dingyue.findViewById(R.id.jinxiuf).performClick();
        assertEquals("16.88", price.getText().toString());
        ViewGroup amount = dingyue.findViewById(R.id.amount_view);
        // Child 2 of amount_view is clicked twice. 50.64 is 3 × 16.88, so the price is the unit
        // price times an amount of 3.
        amount.getChildAt(2).performClick();
        amount.getChildAt(2).performClick();
        assertEquals("50.64", price.getText().toString());
        // At the same amount of 3, putong with jinxius gives 23.64, which is a unit price of 7.88.
        dingyue.findViewById(R.id.putong).performClick();
        dingyue.findViewById(R.id.jinxius).performClick();
        assertEquals("23.64", price.getText().toString());
        dingyue.findViewById(R.id.jieshuan).performClick();
        // Checkout writes the shown total into PayCommonConfig.LIFETIME_PRICE. The total is a
        // double, so it is compared with a tolerance.
        assertEquals(23.64, PayCommonConfig.LIFETIME_PRICE, 1e-9);
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }
}
