/*
 * Toolbar for fine tuning, with a brush-width seek bar, erase and recover mode buttons, and undo
 * and redo buttons, reporting user actions through OnStateChangeListener. The seek bar reports the
 * width only when a drag ends. Mode clicks recolor the two mode icons and notify the listener.
 * Undo/redo clicks ask the listener whether the button should stay enabled and recolor it from the
 * answer. setupState lets an owner restore width, mode and button states on a fresh instance; it
 * needs the view lookups done by setup, which every constructor runs first.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mellario.idphotomaker.R;

/**
 * description: 图片精细调整界面
 */
public class FineTuningView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = FineTuningView.class.getName();
    /**
     * Edit mode values; the erase and recover icons are colored or gray according to whether
     * mEditMode matches them.
     */
    public static final int EDIT_MODE_ERASE = 1;//擦除
    public static final int EDIT_MODE_RECOVER = 2;//恢复

    private SeekBar mSeekBar;

    private ImageButton mEraseIb;
    private ImageButton mRecoverIb;
    private ImageButton mUndoIb;
    private ImageButton mRedoIb;

    //画笔宽度
    private int mBrushWidth = 10;
    private OnStateChangeListener onStateChangeListener;
    private int mEditMode = EDIT_MODE_ERASE;
    /**
     * Last applied enablement; it starts false, so a first call with false leaves the layout's
     * icon as it is.
     */
    private boolean undoButtonEnable = false;
    private boolean redoButtonEnable = false;

    /**
     * Only the end of a drag is reported, giving one callback per gesture rather than one per
     * progress step; setProgress called from code does not reach onStopTrackingTouch.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is used as the width directly, e.g. releasing at 30 stores 30 and sends
            // onBrushWidthChange(30); the range comes from the seek bar defined in the layout.
            int progress = seekBar.getProgress();
            Log.d(TAG, "onStopTrackingTouch: width: " + progress);
            mBrushWidth = progress;
            if (onStateChangeListener != null) {
                onStateChangeListener.onBrushWidthChange(progress);
            }
        }
    };

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public FineTuningView(final Context context) {
        super(context);
        setup(context);
    }

    public FineTuningView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public FineTuningView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    /**
     * Needs setup to have run, since it touches mSeekBar and the buttons; it calls
     * changeMiddleState unconditionally, so a listener that is already set hears the mode even
     * when it did not change.
     */
    public void setupState(int brushWidth, int editMode, boolean undoEnable, boolean redoEnable) {
        this.mBrushWidth = brushWidth;
        mSeekBar.setProgress(brushWidth);
        this.mEditMode = editMode;
        changeMiddleState();
        setUndoButtonEnable(undoEnable);
        setRedoButtonEnable(redoEnable);
    }

    //笔刷大小改变
    public void setBrushWidth(int brushWidth) {
        // Moves only the seek bar; mBrushWidth and the listener are not updated, because a
        // programmatic setProgress does not trigger onStopTrackingTouch.
        if (mSeekBar != null) {
            mSeekBar.setProgress(brushWidth);
        }
    }


    private void setup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.fine_tuning_layout, this, true);
        setupView(view);
    }

    private void setupView(View view) {
        mSeekBar = view.findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Setting the default of 10 after attaching the listener fires only onProgressChanged,
        // which does nothing.
        mSeekBar.setProgress(mBrushWidth);

        mEraseIb = view.findViewById(R.id.erase_iv);
        mEraseIb.setOnClickListener(this);

        mRecoverIb = view.findViewById(R.id.recover_iv);
        mRecoverIb.setOnClickListener(this);

        mUndoIb = view.findViewById(R.id.undo_iv);
        mUndoIb.setOnClickListener(this);

        mRedoIb = view.findViewById(R.id.redo_iv);
        mRedoIb.setOnClickListener(this);

        mEraseIb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A mode click is ignored when that mode is already active, so the listener hears only
        // real changes.
        switch (view.getId()) {
            case R.id.erase_iv:
                if (mEditMode != EDIT_MODE_ERASE) {
                    mEditMode = EDIT_MODE_ERASE;
                    changeMiddleState();
                }
                break;
            case R.id.recover_iv:
                if (mEditMode != EDIT_MODE_RECOVER) {
                    mEditMode = EDIT_MODE_RECOVER;
                    changeMiddleState();
                }
                break;
            case R.id.undo_iv:
                if (onStateChangeListener != null) {
                    // The return value becomes the new enabled state of the undo button, e.g.
                    // false grays it; without a listener the click does nothing.
                    boolean enable = onStateChangeListener.onUndoClick();
                    setUndoButtonEnable(enable);
                }
                break;
            case R.id.redo_iv:
                if (onStateChangeListener != null) {
                    boolean enable = onStateChangeListener.onRedoClick();
                    setRedoButtonEnable(enable);
                }
                break;
        }
    }

    public void setUndoButtonEnable(boolean undoButtonEnable) {
        // Compares first so that repeated equal calls do not reload the drawable.
        if (this.undoButtonEnable != undoButtonEnable) {
            this.undoButtonEnable = undoButtonEnable;
            mUndoIb.setImageDrawable(getResources().getDrawable(this.undoButtonEnable ? R.drawable.ic_undo : R.drawable.ic_undo_gray));
        }
    }


    public void setRedoButtonEnable(boolean redoButtonEnable) {
        if (this.redoButtonEnable != redoButtonEnable) {
            this.redoButtonEnable = redoButtonEnable;
            mRedoIb.setImageDrawable(getResources().getDrawable(this.redoButtonEnable ? R.drawable.ic_redo : R.drawable.ic_redo_gray));
        }
    }

    private void changeMiddleState() {
        // Notifies before redrawing the icons; the listener receives mEditMode, 1 for erase or 2
        // for recover.
        if (onStateChangeListener != null) {
            onStateChangeListener.onEditModeChange(mEditMode);
        }
        mEraseIb.setImageDrawable(getResources().getDrawable(mEditMode == EDIT_MODE_ERASE ? R.drawable.ic_erase : R.drawable.ic_erase_gray));
        mRecoverIb.setImageDrawable(getResources().getDrawable(mEditMode == EDIT_MODE_RECOVER ? R.drawable.ic_restore : R.drawable.ic_restore_gray));
    }


    /**
     * Callbacks from this toolbar; the two boolean methods return whether the matching button
     * stays enabled.
     */
    public interface OnStateChangeListener{

        void onBrushWidthChange(int brushWidth);

        void onEditModeChange(int editMode);

        boolean onUndoClick();

        boolean onRedoClick();

    }
}
