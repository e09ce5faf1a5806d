/*
 * Robolectric test that shows RemindDiaLog over a plain Activity. It looks for the reminder text
 * in the dialog's window and presses the cancel button. A one-element array counts onCancelClick
 * calls, because the anonymous listener cannot change a local int.
 */
package com.cysano.paycommon.payWindow;

import android.app.Activity;
import android.view.View;

import com.cysano.paycommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemindDiaLogTest {

    /** The reminder shows its payment hint; its close button tells the listener and closes it. */
    @Test
    public void showsHintAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] cancels = new int[1];
        RemindDiaLog dialog = new RemindDiaLog(activity, new RemindDiaLog.OnClickCustomDialogListener() {
            @Override
            public void onOkClick() {
            }

            @Override
            public void onCancelClick() {
                cancels[0]++;
            }
        });
        dialog.show();
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the dialog's decor view must carry the reminder string.
        dialog.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.remind_message), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(dialog.isShowing());
        // Cancel must call the listener once and dismiss the dialog.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertEquals(1, cancels[0]);
        assertFalse(dialog.isShowing());
    }
}
