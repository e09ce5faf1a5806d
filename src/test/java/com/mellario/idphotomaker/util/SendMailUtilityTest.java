/*
 * Opens the main screen through the splash screen and calls its feedback action. It then unpacks
 * the chooser intent to check the mail inside it: action, MIME type, recipient, subject and body.
 */
package com.mellario.idphotomaker.util;

import android.content.Intent;
import android.os.Build;

import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.activity.MainActivity;
import com.mellario.idphotomaker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendMailUtilityTest {

    /** The main screen's feedback mail opens a mail-app chooser whose mail carries the app version and device details. */
    @Test
    public void feedbackMailCarriesDeviceDetails() {
        Device.setUpStorage();
        // The main screen is built from the intent the splash screen starts next.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        // The handler is called directly rather than through a view click.
        main.onClickYiJianFanKui();
        // The chooser is the next activity the main screen starts.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("请选择邮件应用", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The actual mail intent sits inside the chooser under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message/rfc822 type narrows the chooser to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject has the app version, then the model, release and SDK level separated by
        // commas in parentheses. Build values come from Robolectric, so the expected string
        // follows the SDK the test runs on.
        assertEquals("意见反馈 - 证件照(16.0.5)(" + Build.MODEL + ", " + Build.VERSION.RELEASE + ", " + Build.VERSION.SDK_INT + ")",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("请描述您遇到的问题：", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Destroying the controller ends the activity lifecycle started above.
        controller.destroy();
    }
}
