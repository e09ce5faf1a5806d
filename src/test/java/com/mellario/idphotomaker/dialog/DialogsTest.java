/*
 * Exercises the app's small dialogs on a bare Activity built in setUp. It covers the offer
 * dialog's two buttons and three spinner dialogs that ignore back and close through dismiss or
 * their cancel button. assertShows checks that exactly one view in the dialog's window carries a
 * string resource and that the dialog is showing. shownUntilDismissed takes the latest dialog
 * Robolectric recorded, so it must follow the matching show() directly.
 */
package com.mellario.idphotomaker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.idphotomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Requiring exactly one match fails both when the text is missing and when it appears twice.
     */
    private void assertShows(Dialog dialog, int text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(dialog.isShowing());
    }

    /** CustomDiaLog shows its offer; OK and cancel each call their listener method and close the dialog. */
    @Test
    public void customDialogButtons() {
        List<String> calls = new ArrayList<>();
        CustomDiaLog.OnClickCustomDialogListener listener = new CustomDiaLog.OnClickCustomDialogListener() {
            @Override
            public void onCancelClick() {
                calls.add("cancel");
            }

            @Override
            public void onOkClick() {
                calls.add("ok");
            }
        };
        // OK is pressed first and cancel second, which fixes the expected call order; a new dialog
        // is made each pass because the previous one has closed.
        for (int button : new int[]{R.id.ok_btn, R.id.cancel_btn}) {
            CustomDiaLog dialog = new CustomDiaLog(activity, listener);
            dialog.show();
            assertShows(dialog, R.string.custom_dialog_price);
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("ok", "cancel"), calls);
    }

    /**
     * A back press followed by an idle looper must leave the dialog showing, so back does not
     * close it.
     */
    private MaterialDialog shownUntilDismissed(int text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertShows(dialog, text);
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The film and camera spinners show their message and close only by dismiss(); ProgressDialog's Cancel calls its cancel listener. */
    @Test
    public void progressDialogs() {
        FilmProgressDialog film = new FilmProgressDialog(activity);
        // Dismissing before show, and dismissing twice after it, must not throw.
        film.dismiss();
        film.show();
        MaterialDialog shown = shownUntilDismissed(R.string.film_progress);
        film.dismiss();
        film.dismiss();
        // The wrapper's dismiss must close the MaterialDialog that it showed.
        assertFalse(shown.isShowing());

        CameraProgressDialog camera = new CameraProgressDialog(activity);
        camera.show();
        shown = shownUntilDismissed(R.string.progress_waiting);
        camera.dismiss();
        assertFalse(shown.isShowing());

        // A one-element array lets the lambda count calls.
        int[] cancels = new int[1];
        // OnCancelListener returns the dialog itself, so show() can be chained.
        new ProgressDialog(activity).OnCancelListener(dialog -> cancels[0]++).show();
        shown = shownUntilDismissed(R.string.dealing_with_the_photo);
        // The negative button must run the cancel listener exactly once and close the dialog.
        shown.getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancels[0]);
        assertFalse(shown.isShowing());
    }
}
