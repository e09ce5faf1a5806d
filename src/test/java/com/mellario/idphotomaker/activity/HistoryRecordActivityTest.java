/*
 * Tests the history grid. Film PNGs named by their time in milliseconds are written into the film
 * folder, and the history screen is then opened through the main screen's button so that it lists
 * them. openHistory waits until the grid has children or a toast appears, which covers both a
 * filled and an empty folder. tap sends real touch events to the window root so the grid's own
 * item click is reached, while click performs a click on a view inside one grid row. Both idle the
 * main looper so the effects run before the next check.
 */
package com.mellario.idphotomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.history.GridItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest {
    /**
     * Folder the films are written into and counted in.
     */
    private static final File FILMS = new File(Device.STORAGE, "cellphonealarm/film");

    @Before
    public void setUp() {
        Device.setUpStorage();
    }

    /**
     * Writes a 40 by 60 transparent bitmap with a brown oval from (10, 12) to (30, 60) as
     * <time>.png. The corner (0, 0) stays transparent, which is used later to detect the applied
     * background.
     */
    private static File film(long time) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(120, 60, 30));
        new Canvas(bitmap).drawOval(10, 12, 30, 60, paint);
        return Device.write(bitmap, new File(FILMS, time + ".png"), Bitmap.CompressFormat.PNG);
    }

    /**
     * Clicks MainActivity's lishijilu button to get the intent, destroys the main screen, then
     * builds the history screen from that intent.
     */
    private HistoryRecordActivity openHistory() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.lishijilu).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.destroy();
        HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class, next).setup().get();
        GridView grid = history.findViewById(R.id.gridview);
        // Loading either fills the grid or shows the empty-folder toast, so the wait accepts
        // either outcome.
        Device.waitFor(() -> grid.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return history;
    }

    /**
     * Finds the view's centre in window coordinates and dispatches DOWN, then UP 50 ms later, to
     * the root view. The touch is therefore routed through the hierarchy as on a device instead of
     * calling a listener directly.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Position indexes the grid's current child views, not adapter items.
     */
    private static void click(GridView grid, int position, int id) {
        grid.getChildAt(position).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Job 11: films by date, newest first; a tap opens the film on three backgrounds; select, select all, delete; empty folder. */
    @Test
    public void historyOfFilms() throws Exception {
        // Two films fall on the same day at different hours and a third is on a later day. The
        // grid lists the later day first, then the same-day pair.
        film(new GregorianCalendar(2024, 0, 1, 9, 0).getTimeInMillis());
        film(new GregorianCalendar(2024, 0, 1, 18, 0).getTimeInMillis());
        film(new GregorianCalendar(2024, 2, 5, 12, 0).getTimeInMillis());
        HistoryRecordActivity history = openHistory();
        GridView grid = history.findViewById(R.id.gridview);
        assertEquals(3, grid.getChildCount());
        String[] dates = {"2024年03月05日", "2024年01月01日", "2024年01月01日"};
        for (int i = 0; i < 3; i++) {
            assertEquals(dates[i], ((TextView) grid.getChildAt(i).findViewById(R.id.shijian)).getText().toString());
        }

        // Tapping row 0's date text goes through the touch path and opens FilmShowActivity with
        // that film's path as PHOTO_URI.
        tap(grid.getChildAt(0).findViewById(R.id.shijian));
        Intent show = shadowOf(history).getNextStartedActivity();
        assertEquals(((GridItem) grid.getItemAtPosition(0)).getPath(), show.getStringExtra("PHOTO_URI"));
        FilmShowActivity film = Robolectric.buildActivity(FilmShowActivity.class, show).setup().get();
        ShadowLooper.idleMainLooper();
        // The gallery offers three backgrounds.
        assertEquals(3, ((RecyclerView) film.findViewById(R.id.gallery)).getAdapter().getItemCount());
        film.findViewById(R.id.next_tv).performClick();
        Intent size = shadowOf(film).getNextStartedActivity();
        assertEquals(ChooseSizeActivity.class.getName(), size.getComponent().getClassName());
        assertEquals("FilmPreviewActivity", size.getStringExtra("TYPE_ACTIVITY"));
        Uri saved = size.getParcelableExtra("PHOTO_URI");
        // The film is transparent at (0, 0), so white there shows that next_tv saved it on a white
        // background.
        assertEquals(Color.WHITE, BitmapFactory.decodeFile(saved.toString()).getPixel(0, 0));

        // The path is read before deleting so the file can be checked afterwards.
        String second = ((GridItem) grid.getItemAtPosition(1)).getPath();
        // Marking row 1 reveals shanchu. Deleting then removes both the file and its row, leaving
        // 2 of 3.
        click(grid, 1, R.id.xuanzongannue);
        assertEquals(View.VISIBLE, history.findViewById(R.id.shanchu).getVisibility());
        history.findViewById(R.id.shanchu).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(second).exists());
        assertEquals(2, FILMS.list().length);
        assertEquals(2, grid.getChildCount());
        // select all, clear both marks by hand: the next select-all selects again
        history.findViewById(R.id.quanxuan).performClick();
        click(grid, 0, R.id.xuanzongannue);
        click(grid, 1, R.id.xuanzongannue);
        history.findViewById(R.id.quanxuan).performClick();
        history.findViewById(R.id.shanchu).performClick();
        // No files left means the second quanxuan selected both remaining films.
        assertEquals(0, FILMS.list().length);

        // Reopening history on the now-empty folder ends with the empty-folder toast instead of
        // grid rows.
        openHistory();
        assertEquals("未检测到图片", ShadowToast.getTextOfLatestToast());
    }
}
