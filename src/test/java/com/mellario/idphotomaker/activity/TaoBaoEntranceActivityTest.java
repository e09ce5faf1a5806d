/*
 * Follows the main screen's professional button through a dialog's free option into the
 * service-list screen. It then checks that the list's entry and its animated banner each open the
 * shared web screen with a fixed address and title. assertPage builds that web screen from each
 * captured intent.
 */
package com.mellario.idphotomaker.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaoBaoEntranceActivityTest {

    @Before
    public void setUp() {
        Device.setUpStorage();
    }

    /**
     * Relies on the web screen's layout, where the content root's first child is a title bar with
     * the title TextView as its second child, and the root's second child is the WebView.
     * Reordering that layout breaks these index lookups. The URL compared is the one Robolectric
     * recorded as last loaded.
     */
    private static void assertPage(Intent intent, String url, String title) {
        BaseWebViewActivity web = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(title, ((TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(url, shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }

    /** Job 12: the professional button's free queue opens the service list with its GIF banner; both entries open their pages. */
    @Test
    public void serviceEntries() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.professional_id).performClick();
        // The button's dialog is the latest one shown, and its free option starts the list screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mianfei).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Destroying the main screen after taking its intent leaves the list screen as the only
        // live activity.
        main.destroy();
        TaoBaoEntranceActivity store = Robolectric.buildActivity(TaoBaoEntranceActivity.class, next).setup().get();
        ListView list = store.findViewById(R.id.lv_list);
        // The list has five rows, and the first holds the given label.
        assertEquals(5, list.getCount());
        assertEquals("p图抠图", list.getItemAtPosition(0));
        ImageView gif = store.findViewById(R.id.iv_gif_red);
        // The banner image loads asynchronously, so the test waits for its drawable before
        // clicking it.
        Device.waitFor(() -> gif.getDrawable() != null);

        store.findViewById(R.id.rl_click_come_in).performClick();
        // getNextStartedActivity consumes each intent, so the banner click that follows is checked
        // against a new intent.
        assertPage(shadowOf(store).getNextStartedActivity(), "https://s.click.taobao.com/OgB7ALw", "商城");
        gif.performClick();
        assertPage(shadowOf(store).getNextStartedActivity(), "https://s.click.taobao.com/gTYV2Lw", "双十一抢红包");
    }
}
