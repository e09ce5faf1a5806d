/*
 * Shows a row of colour buttons, tints most of them in code, and turns each click into a call on
 * one ColorChangeListener. Plain colours are reported through onColorChange. Reserved negative
 * values route a click to the custom-colour or gradient callback instead. Nothing is reported
 * until a listener is set.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mellario.idphotomaker.R;

public class ColorChooseView extends LinearLayout implements View.OnClickListener {

    /**
     * Opaque ARGB values. COLOR_BLUE both tints its button and is the colour reported for it, and
     * COLOR_DARK_BLUE does the same for gradient_ib.
     */
    public static final int COLOR_BLUE = 0xFF438EDB;
    public static final int COLOR_DARK_BLUE = 0xFFAAAAAA;
    /**
     * These negative values mark requests, not colours. Every opaque ARGB colour, with alpha 0xFF,
     * is also a negative int. Any colour equal to -998 or -999 would be taken as a request, but
     * none of the colours sent here has those values.
     */
    private static final int COLOR_GRADIENT = -998;
    private static final int COLOR_PICKER = -999;

    private ColorChangeListener mColorChangeListener;

    public void setColorChangeClickListener(ColorChangeListener colorChangeClickListener) {
        mColorChangeListener = colorChangeClickListener;
    }

    public ColorChooseView(Context context) {
        super(context);
        setup(context);
    }

    public ColorChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ColorChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.color_picker_layout, this, true);
        setupColorView(linearLayout);
    }


    /**
     * Each tint is set here while onClick picks the reported value separately, so the two must be
     * kept in step by hand. blue_dark_ib, white_ib and random_color get no tint in code.
     */
    private void setupColorView(LinearLayout linearLayout) {
        ImageButton blueIB = (ImageButton) linearLayout.findViewById(R.id.blue_ib);
        blueIB.setColorFilter(COLOR_BLUE);
        blueIB.setOnClickListener(this);

        ImageButton redIb = (ImageButton) linearLayout.findViewById(R.id.red_ib);
        redIb.setColorFilter(Color.RED);
        redIb.setOnClickListener(this);

        ImageButton blueDarkIb = (ImageButton) linearLayout.findViewById(R.id.blue_dark_ib);
        blueDarkIb.setOnClickListener(this);

        ImageButton gradientIb = (ImageButton) linearLayout.findViewById(R.id.gradient_ib);
        gradientIb.setColorFilter(COLOR_DARK_BLUE);
        gradientIb.setOnClickListener(this);

        ImageButton yellowIb = (ImageButton) linearLayout.findViewById(R.id.yellow_ib);
        yellowIb.setColorFilter(Color.YELLOW);
        yellowIb.setOnClickListener(this);

        ImageButton greenIb = (ImageButton) linearLayout.findViewById(R.id.green_ib);
        greenIb.setColorFilter(Color.GREEN);
        greenIb.setOnClickListener(this);

        ImageButton whiteIb = (ImageButton) linearLayout.findViewById(R.id.white_ib);
        whiteIb.setOnClickListener(this);

        ImageButton randomIb = (ImageButton) linearLayout.findViewById(R.id.random_color);
        randomIb.setOnClickListener(this);
    }

    /**
     * The sentinels are checked before the plain-colour branch, so COLOR_PICKER and COLOR_GRADIENT
     * never reach onColorChange.
     */
    private void noticeColorChange(int color) {
        if (mColorChangeListener != null) {
            if (color == COLOR_PICKER) {
                mColorChangeListener.onPickCustomColor();
            } else if (color == COLOR_GRADIENT) {
                mColorChangeListener.onPickGradientColor();
            } else {
                mColorChangeListener.onColorChange(color);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below report nothing.
        switch (v.getId()) {
            case R.id.blue_ib:
                noticeColorChange(COLOR_BLUE);
                break;
            case R.id.red_ib:
                noticeColorChange(Color.RED);
                break;
            case R.id.blue_dark_ib:
                // This colour is a literal rather than a constant, and no matching tint is set for
                // its button in code.
                noticeColorChange(0xFF0066AC);
                break;
            case R.id.gradient_ib:
                noticeColorChange(COLOR_DARK_BLUE);
                break;
            case R.id.yellow_ib:
                noticeColorChange(Color.YELLOW);
                break;
            case R.id.green_ib:
                noticeColorChange(Color.GREEN);
                break;
            case R.id.white_ib:
                noticeColorChange(Color.WHITE);
                break;
            // The random button sends COLOR_PICKER, which noticeColorChange turns into
            // onPickCustomColor.
            case R.id.random_color:
                noticeColorChange(COLOR_PICKER);
                break;
        }
    }

    /**
     * Callbacks for a chosen ARGB colour and for the two requests that carry no colour.
     */
    public interface ColorChangeListener {
        void onColorChange(int color);

        void onPickCustomColor();

        void onPickGradientColor();
    }
}
