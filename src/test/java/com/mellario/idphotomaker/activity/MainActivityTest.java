/*
 * Tests the main screen reached as a user would, by building SplashActivity and launching
 * MainActivity from the intent it starts. The controller is kept in a field so tearDown can
 * destroy the built activity after each test, even one that failed partway. open clicks a view,
 * runs the main looper and returns either the component class or the data string of the next
 * started intent, so screen launches and store links are checked with one helper. The uses count
 * on screen follows the VIP_FILM preference, both at start and after a payment event.
 */
package com.mellario.idphotomaker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cysano.common.feedback.activity.CustomAdActivity;
import com.cysano.common.feedback.activity.FeedbackInputActivity;
import com.cysano.common.feedback.activity.WenJuanActivity;
import com.cysano.common.util.Preferences;
import com.cysano.paycommon.weChat.WxPayEvent;
import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.dialog.AttendanceDiaLog;
import com.mellario.idphotomaker.dialog.VipDiaLog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Stays null until startMain runs, and tearDown destroys only an activity that was built.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Device.setUpStorage();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Uses the splash screen's first started intent, so MainActivity gets the extras the launcher
     * path gives.
     */
    private MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return controller.get();
    }

    /**
     * Each call takes exactly one started intent off the queue, so checks must match clicks one to
     * one. View intents have no component, hence the fallback to the data string.
     */
    private String open(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    /** Job 1: the launcher reaches the main screen, which shows the uses left and closes when storage is refused. */
    @Test
    public void startShowsUsesAndRefusalCloses() {
        // Two uses are stored before start, so tv_chishu shows 2.
        Preferences.getSharedPreference().putValue("VIP_FILM", 2);
        MainActivity main = startMain();
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_chishu)).getText().toString());
        // At start the screen requests storage write permission. A denial opens a dialog whose
        // positive button finishes the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }

    /** Job 2: the drawer and the side actions of the main screen open their screens, dialogs and store page. */
    @Test
    public void sideActions() {
        MainActivity main = startMain();
        main.findViewById(R.id.ic_setting).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // The drawer opens through an animation. The loop advances the looper in 20 ms steps and
        // draws the decor view each pass, for up to 50 passes or one second, until the left drawer
        // reports open.
        Canvas frame = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.LEFT); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.left_drawer)));
        // Each side action launches one screen or the store page, compared by class name or by
        // market data string.
        assertEquals(WenJuanActivity.class.getName(), open(main.findViewById(R.id.rl_wenjuan)));
        assertEquals(FeedbackInputActivity.class.getName(), open(main.findViewById(R.id.rl_opinion)));
        assertEquals("market://details?id=com.mellario.idphotomaker", open(main.findViewById(R.id.rl_pingfen)));
        assertEquals(CustomAdActivity.class.getName(), open(main.findViewById(R.id.rl_fuli)));
        assertEquals(HistoryRecordActivity.class.getName(), open(main.findViewById(R.id.lishijilu)));
        // qq_kefu shows a toast when its target app is absent.
        main.findViewById(R.id.qq_kefu).performClick();
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        // rl_volume opens the VIP dialog.
        main.findViewById(R.id.rl_volume).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDiaLog);
        // The rating dialog's qupingfeng button opens the store page and also dismisses the
        // dialog.
        main.findViewById(R.id.pf_button).performClick();
        AttendanceDiaLog rating = (AttendanceDiaLog) ShadowDialog.getLatestDialog();
        assertEquals("market://details?id=com.mellario.idphotomaker", open(rating.findViewById(R.id.qupingfeng)));
        assertFalse(rating.isShowing());
        // wx_icon and weixin_xcx have no assertion after them, so the test only requires that
        // neither click throws.
        main.findViewById(R.id.wx_icon).performClick();
        main.findViewById(R.id.weixin_xcx).performClick();
        ShadowLooper.idleMainLooper();
        // no store app: rating starts nothing and does not crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.rl_pingfen).performClick();
    }

    /** Job 3: unpaid billing leaves the uses, a WeChat payment event sets them to 3. */
    @Test
    public void vipPurchase() {
        MainActivity main = startMain();
        TextView uses = main.findViewById(R.id.tv_chishu);
        // ok_btn in the VIP dialog tries billing, which is unpaid here, so the failure toast shows
        // and uses stay at 0.
        main.findViewById(R.id.v_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", uses.getText().toString());
        // Each event is posted and then the looper is idled so a main-thread subscriber has run
        // before the text is read. Code -2 leaves uses at 0, while code 0 sets them to 3 both on
        // screen and in VIP_FILM.
        EventBus.getDefault().post(new WxPayEvent(-2));
        ShadowLooper.idleMainLooper();
        assertEquals("0", uses.getText().toString());
        EventBus.getDefault().post(new WxPayEvent(0));
        ShadowLooper.idleMainLooper();
        assertEquals("3", uses.getText().toString());
        assertEquals(3, Preferences.getSharedPreference().getValue("VIP_FILM", 0));
    }
}
