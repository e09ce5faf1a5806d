/*
 * Drives the custom-size dialog opened from the size screen and checks its validation. After each
 * edit, the neutral button text shows the hint for a broken rule, or nothing when all rules hold,
 * and the positive button is enabled only while every field is valid. The width and height limits
 * come from Edge, read before the dialog opens. Confirming writes the size into the size screen's
 * title and sets Edge's ratio. The dialog field must be assigned before type() or ok() is used.
 */
package com.mellario.idphotomaker.dialog;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.idphotomaker.Device;
import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.activity.ChooseSizeActivity;
import com.mellario.idphotomaker.activity.ChooseSizeActivityTest;
import com.mellario.idphotomaker.activity.PreviewActivityTest;
import com.mellario.idphotomaker.edge.Edge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomSizeDialogTest {
    /**
     * Assigned once the dialog opens, and read by type() and ok().
     */
    private MaterialDialog dialog;

    /**
     * Sets a field's text and runs pending main-looper work so the dialog's reaction to the edit
     * is applied. It then returns the hint shown on the neutral button.
     */
    private String type(int field, Object value) {
        ((EditText) dialog.getCustomView().findViewById(field)).setText(String.valueOf(value));
        ShadowLooper.idleMainLooper();
        return dialog.getActionButton(DialogAction.NEUTRAL).getText().toString();
    }

    private boolean ok() {
        return dialog.getActionButton(DialogAction.POSITIVE).isEnabled();
    }

    /** Hints and OK rules: empty field, width 70..window width, height 100..window height, min KB 1..320, max KB 8..2048; OK only while all of them hold (the KB fields start empty); width above height does not block; OK sets the size and the window ratio. */
    @Test
    public void rules() throws Exception {
        Device.setUpStorage();
        Intent intent = new Intent().putExtra("PHOTO_URI", PreviewActivityTest.photo("1.png"))
                .putExtra("PHOTO_NAME", "1.png").putExtra("TYPE_ACTIVITY", "other");
        ChooseSizeActivity activity = ChooseSizeActivityTest.open(Robolectric.buildActivity(ChooseSizeActivity.class, intent));
        // The window limits are read before the dialog opens, and the range hints quote these
        // values.
        int maxW = (int) Edge.getWidth();
        int maxH = (int) Edge.getHeight();
        activity.findViewById(R.id.size_customizeSize_btn).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        // The KB fields start empty, which keeps OK disabled from the start.
        assertFalse(ok());
        assertEquals("请输入宽度像素", type(R.id.customDialog_pixelW, ""));
        assertFalse(ok());
        // 69 is one below the minimum of 70, and maxW + 1 is one above the window width.
        assertEquals("宽度范围：70 ~ " + maxW, type(R.id.customDialog_pixelW, 69));
        assertEquals("宽度范围：70 ~ " + maxW, type(R.id.customDialog_pixelW, maxW + 1));
        assertEquals("请输入高度像素", type(R.id.customDialog_pixelH, ""));
        assertEquals("高度范围：100 ~ " + maxH, type(R.id.customDialog_pixelH, 99));
        assertEquals("高度范围：100 ~ " + maxH, type(R.id.customDialog_pixelH, maxH + 1));
        // Width and height are now valid, but OK stays off while the KB fields are empty.
        type(R.id.customDialog_pixelH, 120);
        assertFalse(ok());
        type(R.id.customDialog_pixelW, 70);
        assertFalse(ok());
        // A width of 150 above the height of 120 is accepted.
        type(R.id.customDialog_pixelW, 150);
        assertFalse(ok());
        // 0 and 321 fall just outside the allowed 1 to 320.
        assertEquals("最小文件大小范围：1k~320k", type(R.id.customDialog_minKB, 0));
        assertEquals("最小文件大小范围：1k~320k", type(R.id.customDialog_minKB, 321));
        type(R.id.customDialog_minKB, 20);
        assertFalse(ok());
        assertEquals("最大文件大小范围：8k~2048k", type(R.id.customDialog_maxKB, 7));
        assertEquals("最大文件大小范围：8k~2048k", type(R.id.customDialog_maxKB, 2049));
        assertFalse(ok());
        // The upper bound 2048 itself is accepted: the hint clears and OK turns on.
        assertEquals("", type(R.id.customDialog_maxKB, 2048));
        assertTrue(ok());
        // Clearing one valid field disables OK again.
        type(R.id.customDialog_pixelW, "");
        assertFalse(ok());
        // While the width is an invalid 50, making another field valid does not re-enable OK.
        type(R.id.customDialog_pixelW, 50);
        type(R.id.customDialog_maxKB, 1000);
        assertFalse(ok());
        // Fixing the width clears the hint again.
        assertEquals("", type(R.id.customDialog_pixelW, 150));
        type(R.id.customDialog_maxKB, "");
        assertFalse(ok());
        assertEquals("", type(R.id.customDialog_maxKB, 2048));
        assertEquals("分辨率范围：100~600", type(R.id.customDialog_resolution, 350));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The title shows the confirmed width*height in pixels.
        assertEquals("自定义尺寸：150*120像素", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // Edge's height/width must become 120/150 = 0.8, within 0.01.
        assertEquals(120 / 150f, Edge.getHeight() / Edge.getWidth(), 0.01);
    }
}
