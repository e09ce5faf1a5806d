/*
 * Tests ImageHandlerView's erase and recover strokes and its undo and redo stacks over a 100x100
 * layout. The package-visible helpers layOut, photoAndPerson, blueView and cancelThenStroke are
 * reused by StickerViewTest. stroke and seen come from HandleImageActivityTest.
 */
package com.mellario.idphotomaker.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
public class ImageHandlerViewTest {

    static void layOut(View view) {
        // Exact 100x100 measuring and layout match the size of the bitmaps built below.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
    }

    static Bitmap[] photoAndPerson() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        Bitmap person = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        person.eraseColor(Color.GREEN);
        // The zero-filled array writes transparent pixels into columns 50–99, so the person is
        // green on the left half and transparent on the right.
        person.setPixels(new int[50 * 100], 0, 50, 50, 0, 50, 100);
        return new Bitmap[]{photo, person};
    }

    /** A laid-out view over the photo and the person, on a blue background. */
    static ImageHandlerView blueView() {
        ImageHandlerView view = new ImageHandlerView(RuntimeEnvironment.getApplication());
        layOut(view);
        Bitmap[] bitmaps = photoAndPerson();
        view.setBitmap(bitmaps[0], bitmaps[1]);
        view.setBackGroundColor(Color.BLUE);
        return view;
    }

    /** Undo takes back the last stroke first, erase or recover; redo restores them in the order they were undone; a new stroke empties redo. */
    @Test
    public void undoRedoStack() {
        ImageHandlerView view = blueView();
        view.setMode(ImageHandlerView.MODE_ERASE);
        // Erasing over the green half lets the blue background show. Recovering over the
        // transparent half brings back the magenta photo.
        stroke(view, 20, 5, 45);
        view.setMode(ImageHandlerView.MODE_RECOVER);
        stroke(view, 60, 55, 95);
        assertEquals(Color.BLUE, seen(view, 25, 20));
        assertEquals(Color.MAGENTA, seen(view, 75, 60));

        // undoOperation returns whether more steps remain rather than whether it undid anything.
        // The first undo returns true and removes the recover stroke.
        assertTrue(view.undoOperation());
        assertEquals(Color.BLUE, seen(view, 75, 60));
        assertEquals(Color.BLUE, seen(view, 25, 20));
        // This undo returns false yet still takes back the erase, so the green person returns.
        assertFalse(view.undoOperation());
        assertEquals(Color.GREEN, seen(view, 25, 20));
        // With the stack empty, the call does nothing and returns false.
        assertFalse(view.undoOperation());

        // redoOperation uses the same rule: true while further redo steps remain. The erase comes
        // back first.
        assertTrue(view.redoOperation());
        assertEquals(Color.BLUE, seen(view, 25, 20));
        assertEquals(Color.BLUE, seen(view, 75, 60));
        assertFalse(view.redoOperation());
        // This last redo returns false but restores the recover stroke.
        assertEquals(Color.MAGENTA, seen(view, 75, 60));
        assertTrue(view.canUndo());
        view.undoOperation();
        stroke(view, 80, 5, 45);
        // A new stroke after an undo empties the redo stack.
        assertFalse(view.canRedo());
    }

    /** After a gesture is cancelled with one finger down, the next (recover) stroke draws. */
    static void cancelThenStroke(View view) {
        // Precondition: (75, 20) has not been recovered yet.
        assertEquals(Color.BLUE, seen(view, 75, 20));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 75, 60, 0));
        // A DOWN followed by CANCEL leaves one pointer seen as down and then abandoned; the
        // following stroke must still draw.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 75, 60, 0));
        stroke(view, 20, 55, 95);
        assertEquals(Color.MAGENTA, seen(view, 75, 20));
    }

    @Test
    public void cancelledGesture() {
        // The view is left in its default mode here, and the stroke still produces magenta at (75,
        // 20).
        cancelThenStroke(blueView());
    }
}
