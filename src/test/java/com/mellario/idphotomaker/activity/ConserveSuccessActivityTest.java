/*
 * Drives the save-success screen under Robolectric. A fake share app is registered for image
 * sends, and a photo is saved through StringUtil and passed as the filePath extra. The test then
 * clicks share, rate, home and back in turn and reads each started intent off the shadow activity.
 * Each getNextStartedActivity call takes one intent off the queue, so every click must be followed
 * by its own check in this order.
 */
package com.mellario.idphotomaker.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.util.StringUtil;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConserveSuccessActivityTest {

    /**
     * Runs Device.setUpStorage before each test, ahead of any file the test saves.
     */
    @Before
    public void setUp() {
        Device.setUpStorage();
    }

    /** Job 10: the saved photo is shared through the FileProvider chooser; rate, home and back act. */
    @Test
    public void shareRateHomeBack() throws Exception {
        // Registers an activity that accepts ACTION_SEND of image types in the default category,
        // so the shadow package manager can resolve the image send intent that the share button
        // builds.
        ComponentName shareApp = new ComponentName("com.example.share", "com.example.share.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(shareApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(shareApp, filter);
        // Saves a 60 by 80 photo. Its width of 60 is what the stream decoded from the content URI
        // is checked against below.
        String path = StringUtil.saveFile(Device.photo(60, 80));
        Intent saved = new Intent(RuntimeEnvironment.getApplication(), ConserveSuccessActivity.class).putExtra("filePath", path);
        // setup() runs create, start and resume, so the views exist before any click.
        ConserveSuccessActivity success = Robolectric.buildActivity(ConserveSuccessActivity.class, saved).setup().get();

        success.findViewById(R.id.fbt_share).performClick();
        // The share intent is nested: the chooser carries the real ACTION_SEND intent in
        // EXTRA_INTENT, and that intent carries the file as a content URI in EXTRA_STREAM.
        Intent chooser = shadowOf(success).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.mellario.idphotomaker.my.package.name.provider", uri.getAuthority());
        // Reading the URI through the content resolver checks that the provider serves the saved
        // file's bytes, not just a well-formed URI.
        try (InputStream in = success.getContentResolver().openInputStream(uri)) {
            assertEquals(60, BitmapFactory.decodeStream(in).getWidth());
        }

        success.findViewById(R.id.fbt_haoping).performClick();
        assertEquals("market://details?id=com.mellario.idphotomaker", shadowOf(success).getNextStartedActivity().getDataString());
        success.findViewById(R.id.fbt_back_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // Going home starts MainActivity and also finishes this screen.
        assertTrue(success.isFinishing());

        // A second instance is built because the first one is already finishing.
        ConserveSuccessActivity again = Robolectric.buildActivity(ConserveSuccessActivity.class, saved).setup().get();
        again.findViewById(R.id.iv_back).performClick();
        assertTrue(again.isFinishing());
        // no store app: rating starts nothing and does not crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        again.findViewById(R.id.fbt_haoping).performClick();
        // Null means the click handled the refused start without recording any started activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
