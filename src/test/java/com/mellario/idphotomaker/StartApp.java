package com.mellario.idphotomaker;

import android.Manifest;
import android.content.Intent;

import com.mellario.idphotomaker.activity.MainActivity;
import com.mellario.idphotomaker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README: mvn -B test -Dtest=StartApp): the launcher activity under Robolectric,
 * storage and camera permission granted as a user grants them, through to the main screen, whose
 * picture is written to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.setUpStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Device.screenshot(main, new File("target/main-screen.png"));
    }
}
