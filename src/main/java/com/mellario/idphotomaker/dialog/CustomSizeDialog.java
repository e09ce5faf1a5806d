/*
 * Builds a dialog where the user enters a photo width and height in pixels, a resolution, and a
 * minimum and maximum file size in KB, and hands the numbers to a callback when OK is pressed.
 * Text watchers on the fields parse the input into int fields, set per-field validity flags and
 * post message codes to a main-thread Handler. The Handler shows the matching hint on the neutral
 * button and switches OK on or off. The starting width and height given to the constructor also
 * become the upper limits. Set the callback with setOnPositiveInterface, then call show.
 */
package com.mellario.idphotomaker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.mellario.idphotomaker.R;

public class CustomSizeDialog {

    /**
     * Message codes read by the switch in mHandler: 2 to 10 pick a hint for the neutral button,
     * and 11 and 12 switch OK on or off, so each value must stay distinct.
     */
    private static final int PIXEL_W = 2;
    private static final int PIXEL_WIDTH_RANGE = 3;
    private static final int PIXEL_H = 4;
    private static final int PIXEL_HIGH_RANGE = 5;
    private static final int PIXEL_RANGE = 6;
    private static final int RESOLUTION = 7;
    private static final int MIN_KB_RANGE = 8;
    private static final int MAX_KB_RANGE = 9;
    private static final int MAX_MIN = 10;
    private static final int POSITIVE_ENABLE = 11;
    private static final int POSITIVE_DISABLE = 12;
    /**
     * Sent as the resolution until the resolution field is edited. It has no flag and no enable or
     * disable message, so it never changes whether OK is enabled.
     */
    private int resolution = 300;

    private Context context;
    private MaterialDialog mMaterialDialog;
    private OnPositiveInterface onPositiveInterface;
    /**
     * Serves as a text label for hints. It is disabled in the constructor and only its text is
     * changed afterwards.
     */
    private MDButton mdNeutralBtn;
    private MDButton mdPositiveBtn;

    private EditText pixelWEditText, pixelHEditText, resolutionEditText,maxKBEditText,minKBEditText;
    /**
     * These keep the last value that parsed. Clearing a field leaves the old number in place, so
     * the range checks below run against it; a cleared field still leaves its flag unset.
     */
    private int pixelW, pixelH,maxKB,minKB;
    /**
     * Upper limits for width and height, copied from the constructor's starting size. The lower
     * limits 70 and 100 are written into the watchers and hint strings.
     */
    private int pixelWMax, pixelHMax;
    /**
     * Whether each field last held a value in range. allFieldsValid reads all four.
     */
    private boolean isSetPixelW, isSetPixelH, isMaxKB,isMinKB;

    /**
     * Bound to the main looper, so every button change runs on the UI thread after the current
     * watcher callback returns, in the order the messages were sent. Returning false lets
     * Handler.handleMessage run too, which does nothing here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PIXEL_W:
                    mdNeutralBtn.setText(R.string.customDialog_pixelW);
                    break;
                case PIXEL_WIDTH_RANGE:
                    // Example: with pixelWMax 295 the width_range format string is given "：70 ~
                    // 295".
                    mdNeutralBtn.setText(context.getResources().getString(R.string.width_range, "：70 ~ " + pixelWMax));
                    break;
                case PIXEL_H:
                    mdNeutralBtn.setText(R.string.customDialog_pixelH);
                    break;
                case PIXEL_HIGH_RANGE:
                    mdNeutralBtn.setText(context.getResources().getString(R.string.heigh_range, "：100 ~ " + pixelHMax));
                    break;
                case PIXEL_RANGE:
                    mdNeutralBtn.setText(R.string.customDIalog_pixel);
                    break;
                case RESOLUTION:
                    mdNeutralBtn.setText(context.getResources().getString(R.string.resolution_range, "：100~600"));
                    break;
                case MIN_KB_RANGE:
                    mdNeutralBtn.setText(context.getResources().getString(R.string.min_range, "：1k~320k"));
                    break;
                case MAX_KB_RANGE:
                    mdNeutralBtn.setText(context.getResources().getString(R.string.max_range, "：8k~2048k"));
                    break;
                case MAX_MIN:
                    mdNeutralBtn.setText(R.string.min_max);
                    break;
                // Clears the hint as OK comes on, so a fully valid form shows no hint text.
                case POSITIVE_ENABLE:
                    mdNeutralBtn.setText("");
                    mdPositiveBtn.setEnabled(true);
                    mdPositiveBtn.setTextColor(Color.BLUE);
                    break;
                // Leaves the hint as it is. The watcher queues any new hint from afterTextChanged,
                // so that message is handled after this one.
                case POSITIVE_DISABLE:
                    mdPositiveBtn.setEnabled(false);
                    mdPositiveBtn.setTextColor(Color.GRAY);
                    break;
            }
            return false;
        }
    });

    /**
     * Called from the OK handler with width, height, resolution, minimum KB and maximum KB, in
     * that order.
     */
    public interface OnPositiveInterface {
        void getPhotoData(int pixelW, int pixelH, int resolution, int minKB, int maxKB);
    }

    /**
     * Returns this so the call can be chained after the constructor. With no listener set,
     * pressing OK delivers no data.
     */
    public CustomSizeDialog setOnPositiveInterface(OnPositiveInterface onPositiveInterface) {
        this.onPositiveInterface = onPositiveInterface;
        return this;
    }

    /**
     * pixelW and pixelH are both the values prefilled in the size fields and the largest values
     * allowed. Example: new CustomSizeDialog(ctx, 295, 413) shows 295 and 413 and caps width at
     * 295 and height at 413.
     */
    public CustomSizeDialog(Context context, int pixelW, int pixelH) {
        this.context = context;
        pixelWMax = pixelW;
        pixelHMax = pixelH;
        mMaterialDialog = new MaterialDialog.Builder(context)
                .title(context.getResources().getString(R.string.custom_size))
                .customView(R.layout.dialog_custom_view, false)
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        if (onPositiveInterface != null) {
                            // Sends the last parsed values. OK is only enabled while the size and
                            // KB fields all hold valid values.
                            onPositiveInterface.getPhotoData(CustomSizeDialog.this.pixelW, CustomSizeDialog.this.pixelH, resolution, minKB, maxKB);
                        }
                    }
                })
                .negativeText(android.R.string.cancel)
                .neutralText(R.string.customDialog_pixelW)
                .build();
        // Back presses and outside taps cannot cancel the dialog.
        mMaterialDialog.setCancelable(false);

        // If the custom view is missing, the fields are not looked up and no watchers are
        // attached.
        View view = mMaterialDialog.getCustomView();

        if (view != null) {
            pixelWEditText = view.findViewById(R.id.customDialog_pixelW);
            SpannableString pixelWText = new SpannableString(pixelW + "");
            pixelWEditText.setText(pixelWText);

            pixelHEditText = view.findViewById(R.id.customDialog_pixelH);
            SpannableString pixelHText = new SpannableString(pixelH + "");
            pixelHEditText.setText(pixelHText);

            resolutionEditText = view.findViewById(R.id.customDialog_resolution);

            maxKBEditText = view.findViewById(R.id.customDialog_maxKB);
            minKBEditText = view.findViewById(R.id.customDialog_minKB);
            // Watchers are attached after the size fields get their starting text, so that text
            // does not run them. The flags are set directly below instead.
            myAddTextChangedListener();
        }
        this.pixelW = pixelW;
        this.pixelH = pixelH;
        // Only the lower limits are tested, because the upper limits equal these same values.
        // Example: a start size of 60 x 413 leaves isSetPixelW false, so OK cannot come on until
        // the width is fixed.
        isSetPixelW = pixelW >= 70;
        isSetPixelH = pixelH >= 100;

        // This message is queued and runs after the constructor finishes. OK stays disabled by the
        // setEnabled(false) below until the KB fields are filled in; the message only shows the
        // first KB hint. The buttons are read after the send, but before the message is handled,
        // so the handler sees non-null buttons.
        mHandler.sendEmptyMessage(MIN_KB_RANGE);
        mdNeutralBtn = mMaterialDialog.getActionButton(DialogAction.NEUTRAL);
        mdPositiveBtn = mMaterialDialog.getActionButton(DialogAction.POSITIVE);
        mdPositiveBtn.setEnabled(false);
        // Nothing in this class enables it again. mHandler only changes its text.
        mdNeutralBtn.setEnabled(false);
    }

    public void show() {
        if (mMaterialDialog != null) {
            mMaterialDialog.show();
            showKeyboard(mMaterialDialog);
        }
    }

    private void showKeyboard(MaterialDialog mMaterialDialog) {
        mMaterialDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getSystemService can return null, which is why it is checked. SHOW_IMPLICIT lets
                // the system decline to open the keyboard.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(pixelWEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * OK comes back only when the width, height and both KB flags are set and the minimum KB is
     * not above the maximum (else the MAX_MIN hint is shown). Each flag is cleared on every edit
     * of its field and set again only while the field holds a value in range. The
     * width-greater-than-height case only shows a hint and never blocks OK.
     */
    private boolean allFieldsValid() {
        return isSetPixelW && isSetPixelH && isMaxKB && isMinKB && minKB <= maxKB;
    }

    /**
     * The width, height and both KB watchers follow the same steps. onTextChanged clears the
     * field's flag and queues POSITIVE_DISABLE. afterTextChanged then parses any non-empty text,
     * queues at most one hint, sets the flag again when the value is in range, and queues
     * POSITIVE_ENABLE if allFieldsValid passes. The disable message is sent first, so the queue
     * handles it before any enable from the same edit.
     */
    private void myAddTextChangedListener() {
        pixelWEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSetPixelW = false;
                mHandler.sendEmptyMessage(POSITIVE_DISABLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pixelWEditText.getText().toString().trim().length() != 0) {
                    pixelW = Integer.parseInt(pixelWEditText.getText().toString().trim());
                }

                // Hints are checked in this order: empty field, then out of range, then width
                // above height. Example: with limits 295 x 413 and height 413, typing 300 gives
                // the width range hint, while 200 gives no hint and sets the flag.
                if (pixelWEditText.getText().toString().trim().length() == 0) {
                    mHandler.sendEmptyMessage(PIXEL_W);
                } else if (pixelW < 70 || pixelW > pixelWMax) {
                    mHandler.sendEmptyMessage(PIXEL_WIDTH_RANGE);
                } else if (pixelW > pixelH) {
                    mHandler.sendEmptyMessage(PIXEL_RANGE);
                }

                if (pixelWEditText.getText().toString().trim().length() != 0 && pixelW >= 70 && pixelW <= pixelWMax) {
                    isSetPixelW = true;
                }

                if (allFieldsValid()) {
                    mHandler.sendEmptyMessage(POSITIVE_ENABLE);
                }
            }
        });


        // Follows the same steps as the width watcher, with 100 and pixelHMax as the limits. It
        // compares against the stored pixelW, so an edit to the height alone can bring up the
        // width-above-height hint.
        pixelHEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSetPixelH = false;
                mHandler.sendEmptyMessage(POSITIVE_DISABLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pixelHEditText.getText().toString().trim().length() != 0) {
                    pixelH = Integer.parseInt(pixelHEditText.getText().toString().trim());
                }

                if (pixelHEditText.getText().toString().trim().length() == 0) {
                    mHandler.sendEmptyMessage(PIXEL_H);
                } else if (pixelH < 100 || pixelH > pixelHMax) {
                    mHandler.sendEmptyMessage(PIXEL_HIGH_RANGE);
                } else if (pixelW > pixelH) {
                    mHandler.sendEmptyMessage(PIXEL_RANGE);
                }

                if (pixelHEditText.getText().toString().trim().length() != 0 && pixelH >= 100 && pixelH <= pixelHMax) {
                    isSetPixelH = true;
                }

                if (allFieldsValid()) {
                    mHandler.sendEmptyMessage(POSITIVE_ENABLE);
                }
            }
        });



        // The resolution hint is queued before every change to this field, so it shows while the
        // user types here. An emptied field keeps the last parsed value, which starts at 300.
        resolutionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mHandler.sendEmptyMessage(RESOLUTION);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (resolutionEditText.getText().toString().trim().length() != 0) {
                    resolution = Integer.parseInt(resolutionEditText.getText().toString().trim());
                }
            }
        });


        maxKBEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMaxKB = false;
                mHandler.sendEmptyMessage(POSITIVE_DISABLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (maxKBEditText.getText().toString().trim().length() != 0) {
                    maxKB = Integer.parseInt(maxKBEditText.getText().toString().trim());
                }

                // This test runs on the last parsed value even when the field is empty, so an
                // emptied field gets whatever hint its old number earns. Example: max 10 with min
                // 20 passes the range test and reaches MAX_MIN, and allFieldsValid stays false
                // until one side changes.
                if (maxKB < 8 || maxKB > 2048) {
                    mHandler.sendEmptyMessage(MAX_KB_RANGE);
                } else if (minKB > maxKB) {
                    mHandler.sendEmptyMessage(MAX_MIN);
                }

                if (maxKBEditText.getText().toString().trim().length() != 0 && maxKB >= 8 && maxKB <= 2048) {
                    isMaxKB = true;
                }

                if (allFieldsValid()) {
                    mHandler.sendEmptyMessage(POSITIVE_ENABLE);
                }
            }
        });



        minKBEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isMinKB = false;
                mHandler.sendEmptyMessage(POSITIVE_DISABLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (minKBEditText.getText().toString().length() != 0) {
                    minKB = Integer.parseInt(minKBEditText.getText().toString().trim());
                }

                // The 1 to 320 range matches the MIN_KB_RANGE hint. MAX_MIN is only checked once
                // the minimum is in range. Example: a minimum of 400 shows the range hint, not
                // MAX_MIN, even when the maximum is 100.
                if (minKB < 1 || minKB > 320) {
                    mHandler.sendEmptyMessage(MIN_KB_RANGE);
                } else if (minKB > maxKB) {
                    mHandler.sendEmptyMessage(MAX_MIN);
                }

                if (minKBEditText.getText().toString().trim().length() != 0 && minKB >= 1 && minKB <= 320) {
                    isMinKB = true;
                }

                if (allFieldsValid()) {
                    mHandler.sendEmptyMessage(POSITIVE_ENABLE);
                }
            }
        });

    }
}
