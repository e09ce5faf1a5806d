/*
 * Runs StickerView through the same undo, redo and cancel checks as ImageHandlerViewTest, using
 * its shared layout and bitmap helpers. It adds checks that drags in move mode and single taps
 * never reach the undo stack.
 */
package com.mellario.idphotomaker.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mellario.idphotomaker.activity.HandleImageActivityTest.seen;
import static com.mellario.idphotomaker.activity.HandleImageActivityTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /** Only painted strokes enter the undo stack (no drags in move mode, no taps); undo and redo take back and restore them; a new stroke empties redo; a cancelled gesture leaves the next stroke drawing. */
    @Test
    public void undoRedoStack() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        ImageHandlerViewTest.layOut(view);
        Bitmap[] bitmaps = ImageHandlerViewTest.photoAndPerson();
        view.setBitmap(bitmaps[0], bitmaps[1]);
        view.setBackGroundColor(Color.BLUE);
        view.setMode(StickerView.MODE_ERASE);
        // With moving allowed, the stroke moves the picture instead of painting, so nothing is
        // stacked and the person stays green.
        view.setCanMove(true);
        stroke(view, 20, 5, 45);
        assertFalse(view.canUndo());
        assertEquals(Color.GREEN, seen(view, 25, 20));
        view.setCanMove(false);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 25, 20, 0));
        // A tap is a DOWN and an UP at the same point with no movement in between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 25, 20, 0));
        assertFalse(view.canUndo());

        stroke(view, 20, 5, 45);
        // Two erase strokes follow, each becoming one undo step.
        stroke(view, 60, 5, 45);
        assertEquals(Color.BLUE, seen(view, 25, 20));
        // As in ImageHandlerView, true means another step remains. This call takes back the second
        // stroke.
        assertTrue(view.undoOperation());
        assertEquals(Color.GREEN, seen(view, 25, 60));
        assertEquals(Color.BLUE, seen(view, 25, 20));
        // This returns false yet still takes back the first stroke.
        assertFalse(view.undoOperation());
        assertEquals(Color.GREEN, seen(view, 25, 20));
        assertTrue(view.redoOperation());
        assertEquals(Color.BLUE, seen(view, 25, 20));
        assertEquals(Color.GREEN, seen(view, 25, 60));
        // The last redo returns false but still restores the second stroke.
        assertFalse(view.redoOperation());
        assertEquals(Color.BLUE, seen(view, 25, 60));
        view.undoOperation();
        stroke(view, 80, 5, 45);
        // A new stroke after an undo empties the redo stack.
        assertFalse(view.canRedo());

        view.setMode(StickerView.MODE_RECOVER);
        // Recover mode is set so the shared cancel check finds a magenta pixel after its stroke.
        ImageHandlerViewTest.cancelThenStroke(view);
    }
}
