package com.mellario.idphotomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellario.idphotomaker.edge.Edge;
import com.mellario.idphotomaker.util.ViewSizeUtil;

/**
 * Shows the photo under a fixed crop window centred in the view. The user drags and pinches the
 * photo, which always covers the window; getCroppedImage returns the photo's pixels under it.
 */
public class CropImageView extends View {

    /**
     * Set once a crop is attempted on a photo, so a null crop can be told from a missing photo.
     */
    public boolean isCropImg = false;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final RectF mCropRect = new RectF();
    // height / width of the window; 0 takes the view's own ratio
    private float mAspectRatio = 0;
    private int mMaxScale = 3;
    private boolean mCornerPaint = false;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMargin;
    private final int mCornerLength;

    // touch state: last single point, or last distance and centre of two fingers
    private float mLastX, mLastY, mLastDistance;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMargin = ViewSizeUtil.dp2px(context, 20);
        mCornerLength = ViewSizeUtil.dp2px(context, 20);
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(ViewSizeUtil.dp2px(context, 1));
        mCornerLinePaint.setColor(Color.WHITE);
        mCornerLinePaint.setStyle(Paint.Style.STROKE);
        mCornerLinePaint.setStrokeWidth(ViewSizeUtil.dp2px(context, 4));
    }

    /**
     * The photo starts centred, just covering the window; null clears the view.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetMatrix();
        invalidate();
    }

    /**
     * Zoom limit, as a multiple of the scale at which the photo just covers the window.
     */
    public void setMaxScale(int maxScale) {
        mMaxScale = maxScale;
        fixMatrix();
        invalidate();
    }

    /**
     * @param aspectRatio height / width of the crop window
     */
    public void setCropAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        updateCropRect();
        fixMatrix();
        invalidate();
    }

    public void setIsmCornerPaint(boolean cornerPaint) {
        mCornerPaint = cornerPaint;
        invalidate();
    }

    /**
     * The photo's own pixels under the crop window, in a new bitmap; null without a photo or when
     * the copy fails.
     */
    public Bitmap getCroppedImage() {
        Bitmap bitmap = mBitmap;
        if (bitmap == null || bitmap.isRecycled() || mCropRect.isEmpty()) {
            return null;
        }
        isCropImg = true;
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return null;
        }
        RectF src = new RectF(mCropRect);
        inverse.mapRect(src);
        Rect srcRect = new Rect(Math.max(0, Math.round(src.left)), Math.max(0, Math.round(src.top)),
                Math.min(bitmap.getWidth(), Math.round(src.right)), Math.min(bitmap.getHeight(), Math.round(src.bottom)));
        if (srcRect.width() <= 0 || srcRect.height() <= 0) {
            return null;
        }
        try {
            // always a copy: the caller recycles it while the view still shows mBitmap
            Bitmap cropped = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);
            new Canvas(cropped).drawBitmap(bitmap, srcRect, new Rect(0, 0, srcRect.width(), srcRect.height()), null);
            return cropped;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
        resetMatrix();
    }

    /**
     * The largest window of the ratio inside the view less its margin, centred; Edge holds it.
     */
    private void updateCropRect() {
        float availableW = getWidth() - 2 * mMargin;
        float availableH = getHeight() - 2 * mMargin;
        if (availableW <= 0 || availableH <= 0) {
            return;
        }
        float ratio = mAspectRatio > 0 ? mAspectRatio : (float) getHeight() / getWidth();
        float cropW = availableW;
        float cropH = availableW * ratio;
        if (cropH > availableH) {
            cropH = availableH;
            cropW = availableH / ratio;
        }
        float left = (getWidth() - cropW) / 2;
        float top = (getHeight() - cropH) / 2;
        mCropRect.set(left, top, left + cropW, top + cropH);
        Edge.LEFT.setCoordinate(mCropRect.left);
        Edge.TOP.setCoordinate(mCropRect.top);
        Edge.RIGHT.setCoordinate(mCropRect.right);
        Edge.BOTTOM.setCoordinate(mCropRect.bottom);
    }

    private float getCoverScale() {
        return Math.max(mCropRect.width() / mBitmap.getWidth(), mCropRect.height() / mBitmap.getHeight());
    }

    private void resetMatrix() {
        mMatrix.reset();
        if (mBitmap == null || mCropRect.isEmpty()) {
            return;
        }
        float scale = getCoverScale();
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mCropRect.centerX() - mBitmap.getWidth() * scale / 2,
                mCropRect.centerY() - mBitmap.getHeight() * scale / 2);
    }

    /**
     * Keeps the scale between covering the window and mMaxScale times that, and the photo over
     * the whole window.
     */
    private void fixMatrix() {
        if (mBitmap == null || mCropRect.isEmpty()) {
            return;
        }
        float[] values = new float[9];
        mMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float minScale = getCoverScale();
        float maxScale = minScale * Math.max(1, mMaxScale);
        if (scale < minScale) {
            mMatrix.postScale(minScale / scale, minScale / scale, mCropRect.centerX(), mCropRect.centerY());
        } else if (scale > maxScale) {
            mMatrix.postScale(maxScale / scale, maxScale / scale, mCropRect.centerX(), mCropRect.centerY());
        }
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        float dx = 0;
        float dy = 0;
        if (image.left > mCropRect.left) {
            dx = mCropRect.left - image.left;
        } else if (image.right < mCropRect.right) {
            dx = mCropRect.right - image.right;
        }
        if (image.top > mCropRect.top) {
            dy = mCropRect.top - image.top;
        } else if (image.bottom < mCropRect.bottom) {
            dy = mCropRect.bottom - image.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                saveTouch(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                float[] touch = getTouch(event, -1);
                if (touch[2] > 0 && mLastDistance > 0) {
                    float factor = touch[2] / mLastDistance;
                    mMatrix.postScale(factor, factor, touch[0], touch[1]);
                }
                mMatrix.postTranslate(touch[0] - mLastX, touch[1] - mLastY);
                fixMatrix();
                saveTouch(event, -1);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void saveTouch(MotionEvent event, int skipIndex) {
        float[] touch = getTouch(event, skipIndex);
        mLastX = touch[0];
        mLastY = touch[1];
        mLastDistance = touch[2];
    }

    /**
     * Centre of the pointers (but skipIndex, which is lifting) and, for two or more, the distance
     * of the first two of them; 0 for one pointer.
     */
    private float[] getTouch(MotionEvent event, int skipIndex) {
        float[] x = new float[2];
        float[] y = new float[2];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i == skipIndex) {
                continue;
            }
            x[count] = event.getX(i);
            y[count] = event.getY(i);
            count++;
        }
        if (count < 2) {
            return new float[]{x[0], y[0], 0};
        }
        return new float[]{(x[0] + x[1]) / 2, (y[0] + y[1]) / 2, (float) Math.hypot(x[1] - x[0], y[1] - y[0])};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        }
        if (mCropRect.isEmpty()) {
            return;
        }
        // shade outside the window
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadePaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mBorderPaint);
        if (mCornerPaint) {
            drawCorners(canvas);
        }
    }

    private void drawCorners(Canvas canvas) {
        float l = mCropRect.left;
        float t = mCropRect.top;
        float r = mCropRect.right;
        float b = mCropRect.bottom;
        canvas.drawLine(l, t, l + mCornerLength, t, mCornerLinePaint);
        canvas.drawLine(l, t, l, t + mCornerLength, mCornerLinePaint);
        canvas.drawLine(r, t, r - mCornerLength, t, mCornerLinePaint);
        canvas.drawLine(r, t, r, t + mCornerLength, mCornerLinePaint);
        canvas.drawLine(l, b, l + mCornerLength, b, mCornerLinePaint);
        canvas.drawLine(l, b, l, b - mCornerLength, mCornerLinePaint);
        canvas.drawLine(r, b, r - mCornerLength, b, mCornerLinePaint);
        canvas.drawLine(r, b, r, b - mCornerLength, mCornerLinePaint);
    }
}
