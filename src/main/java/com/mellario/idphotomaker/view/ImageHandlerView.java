/*
 * Lets the user paint erase and recover strokes over a photo while panning and pinching it, and
 * shows a magnifier under the finger. Each frame is rebuilt on an offscreen bitmap. The source
 * bitmap goes down first. Next comes a background-color layer, in which recover strokes clear
 * holes and erase strokes repaint the color. Last comes the destination bitmap layer, in which
 * erase strokes cut holes. One-finger moves add points to the current Line, and lifting the finger
 * commits it to the undo list; two-finger scroll and pinch transform the offscreen canvas and are
 * recorded as Transform steps, which transform() inverts to map new touch points and reset()
 * undoes.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.mellario.idphotomaker.R;

import java.util.ArrayList;

public class ImageHandlerView extends AppCompatImageView {


    /**
     * Stroke modes, kept in each Line. An erase stroke paints the background color and cuts the
     * destination bitmap; a recover stroke clears the background color so the source bitmap shows
     * through.
     */
    public static final int MODE_ERASE = 1;
    public static final int MODE_RECOVER = 2;
    /**
     * Mode given to each new Line built when a stroke is committed; setMode also changes the line
     * in progress.
     */
    private int mode = MODE_RECOVER;
    /**
     * Drawn at the bottom of each frame, stretched to the view bounds.
     */
    private Bitmap mSrcBitmap = null;
    /**
     * Drawn on top in its own layer, with every erase stroke cut out of it.
     */
    private Bitmap mDstBitmap = null;
    private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * View bounds from onSizeChanged; the offscreen bitmap and both source bitmaps are drawn to
     * it, so it must exist before the first onDraw.
     */
    private Rect rect;
    /**
     * Offscreen frame, made on the first draw at view size. Its canvas is kept across frames, so
     * pan and zoom calls on bitmapCanvas add up until reset() undoes them.
     */
    private Bitmap bitmap = null;
    private Canvas bitmapCanvas = null;
    /**
     * Last touch point mapped into stroke coordinates by transform().
     */
    private float mMapX = 0, mMapY = 0;
    /**
     * Product of all pinch factors since the last reset; a pinch that ends at or below 1 resets
     * the view.
     */
    private float mScaleFactor = 1.f;
    private Paint mSrcPaint, mBgPaint;
    private int mBgColor = Color.YELLOW;
    private int mStrokeWidth = 10;
    /**
     * Committed strokes in drawing order; undo takes from the end.
     */
    private ArrayList<Line> lines = new ArrayList<>();
    /**
     * Redo stack: undone strokes, the last one undone at the end.
     */
    private ArrayList<Line> tempLines = new ArrayList<>();
    /**
     * The erase strokes of lines, in the same order, replayed on the destination layer; undo and
     * redo keep it in step with lines.
     */
    private ArrayList<Line> mEraseLines = new ArrayList<>();
    /**
     * Stroke being drawn; it starts in setup and is replaced by a fresh Line on each ACTION_UP, so
     * it is never null.
     */
    private Line current;
    private Xfermode mXfermode, mOverXfermode;
    /**
     * Set on ACTION_POINTER_UP and cleared again when any finger goes down, so a stroke stops
     * taking points once an extra finger has lifted.
     */
    private boolean isPointerUp = false;
    /**
     * Fingers down, raised and lowered by the down and up actions and zeroed on cancel; above one,
     * drawing pauses and scrolling pans.
     */
    private int mFingerCount = 0;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetectorCompat gestureDetector;
    /**
     * Circular clip of the magnifier, built in setupEnlarge relative to the magnifier's top-left
     * corner.
     */
    private Path mPath = new Path();
    private Matrix mEnlargeMatrix = new Matrix();
    private boolean isTouching = false;
    private Paint mTouchPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Raw view coordinates of the finger, used to place and aim the magnifier.
     */
    private int mCurrentX;
    private int mCurrentY;
    /**
     * Magnifier's top-left corner on screen; drawEnlarge moves X between the left and right side.
     */
    private int mEnlargeX = 5;
    private int mEnlargeY = 5;
    /**
     * Built with the RADIUS of the moment, since field initializers run before setup();
     * setupEnlarge() sets it again once RADIUS is the ring bitmap's half width.
     */
    private Rect enlargeRect = new Rect(mEnlargeX, mEnlargeY, mEnlargeX + RADIUS * 2 + 5 + 50, mEnlargeY + RADIUS * 2 + 50);
    private Bitmap ringBitmap;
    /**
     * Static, so every instance shares it; setupEnlarge sets it to half the ring bitmap's width.
     */
    private static int RADIUS = 150;
    private static final String TAG = ImageHandlerView.class.getName();
    /**
     * The scale of mEnlargeMatrix; the magnified area is centered on the finger with it.
     */
    private static final int FACTOR = 3;
    private OperationChangeListener operationChangeListener;
    /**
     * Pan and zoom steps in the order they were applied; transform() inverts them oldest first and
     * reset() undoes them newest first.
     */
    private ArrayList<Transform> transformArrayList = new ArrayList<>();
    /**
     * Receives the same translations as bitmapCanvas and is handed to each new Line.
     */
    private Matrix matrix = new Matrix();
    private int mWidth;
    private int mHeight;

    /**
     * Frees both bitmaps and drops the references, so later frames draw neither. A second call
     * does nothing because of the null and isRecycled checks.
     */
    public void recycle() {
        if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
            mSrcBitmap.recycle();
            mSrcBitmap = null;
        }
        if (mDstBitmap != null && !mDstBitmap.isRecycled()) {
            mDstBitmap.recycle();
            mDstBitmap = null;
        }
    }


    public void setOperationChangeListener(OperationChangeListener operationChangeListener) {
        this.operationChangeListener = operationChangeListener;
    }

    public ImageHandlerView(Context context) {
        super(context);
        setup(context);
    }

    public ImageHandlerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ImageHandlerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }


    private void setup(Context context) {
        setClickable(true);
        setFocusable(true);
        mSrcPaint = new Paint();
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBgPaint.setStrokeWidth(mStrokeWidth);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgPaint.setStrokeJoin(Paint.Join.ROUND);
        mBgPaint.setAntiAlias(true);
        p.setStrokeWidth(mStrokeWidth);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        // Ring graphic of the magnifier; its width sets RADIUS in setupEnlarge, so it has to load
        // first.
        ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_fdj);
        // SRC_OUT with a transparent paint clears the pixels a stroke covers; SRC_OVER paints the
        // stroke color on top.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        mOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

        current = new Line(mode, mStrokeWidth, matrix);
        gestureDetector = new GestureDetectorCompat(context, myGestureListener);
        scaleGestureDetector = new ScaleGestureDetector(context, new MyScaleGestureListener());
        //圆的半径、有圆的圆心、图片可缩放的倍数
        setupEnlarge();
    }

    /**
     * Sizes the magnifier from the ring bitmap. Example: a ring 300 pixels wide gives RADIUS 150,
     * an enlargeRect from (5,5) to (360,355), and a clip circle of radius 135 centered at
     * (150,150).
     */
    private void setupEnlarge() {
        RADIUS = ringBitmap.getWidth() / 2;
        enlargeRect.set(mEnlargeX, mEnlargeY, mEnlargeX + RADIUS * 2 + 5 + 50, mEnlargeY + RADIUS * 2 + 50);
        mPath.addCircle(RADIUS, RADIUS, RADIUS - 15, Path.Direction.CW);
        mEnlargeMatrix.setScale(FACTOR, FACTOR);


        mTouchPointPaint.setColor(Color.WHITE);
        mTouchPointPaint.setStrokeWidth(1);
        mTouchPointPaint.setStyle(Paint.Style.STROKE);
        mTouchPointPaint.setStrokeCap(Paint.Cap.ROUND);
        mTouchPointPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Keeps both references and redraws. Nothing is copied, so recycle() later recycles these same
     * objects.
     */
    public void setBitmap(Bitmap srcBitmap, Bitmap dstBitmap) {
        mSrcBitmap = srcBitmap;
        mDstBitmap = dstBitmap;
        invalidate();
    }

    public int getBgColor() {
        return mBgColor;
    }

    /**
     * The magnifier and the touch circle show only while exactly one finger is down.
     */
    private boolean isDrawEnLargeView() {
        return !isMultipleTouch() && isTouching;
    }

    /**
     * Also updates the stroke in progress. A Line has a single width, so the change applies to all
     * of its segments.
     */
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        if (null != current) {
            current.strokeWidth = strokeWidth;
        }
    }

    public void setBackGroundColor(int color) {
        mBgColor = color;
        invalidate();
    }


    /**
     * Moves the most recently undone stroke back onto lines, and onto mEraseLines if it erases,
     * then returns whether more can be redone. With nothing to redo it only returns false.
     */
    public boolean redoOperation() {

        if (tempLines.size() > 0) {
            Line line = tempLines.get(tempLines.size() - 1);
            lines.add(line);
            if (line.mode == MODE_ERASE) {
                mEraseLines.add(line);
            }
            tempLines.remove(line);
            checkButtonEnable();
            invalidate();
        }
        return canRedo();

    }

    private void checkButtonEnable() {
    }

    /**
     * Moves the last committed stroke to the redo stack and out of mEraseLines too, so it leaves
     * both layers. Returns whether strokes remain to undo.
     */
    public boolean undoOperation() {

        if (lines.size() > 0) {
            int size = lines.size();
            Line line = lines.get(size - 1);
            tempLines.add(line);
            Log.d(TAG, "undoOperation: 点击了撤销按钮: " + tempLines.size());
            lines.remove(line);
            if (line.mode == MODE_ERASE) {
                mEraseLines.remove(line);
            }
            checkButtonEnable();
            invalidate();
        }
        return canUndo();
    }

    public boolean canUndo() {
        Log.d(TAG, "canUndo: " + lines.size());
        return lines.size() > 0;
    }

    public boolean canRedo() {
        Log.d(TAG, "canRedo: " + tempLines.size());
        return tempLines.size() > 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only rect and the size fields follow a resize; the offscreen bitmap is made once, when
        // it is still null.
        rect = new Rect(0, 0, w, h);
        mWidth = w;
        mHeight = h;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Needs rect from onSizeChanged to size the bitmap.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
            bitmapCanvas = new Canvas(bitmap);
        }
        // Cleared each frame, then rebuilt from the bitmaps and all strokes, so undo and redo take
        // effect just by redrawing. The redraw goes through bitmapCanvas's current pan and zoom.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawOnBitmapCanvas(bitmapCanvas);
        // The frame is drawn at the size it was made, matching the view, and the magnifier then
        // samples this same bitmap.
        canvas.drawBitmap(bitmap, null, rect, p);
        drawEnlarge(canvas);

    }


    private void drawEnlarge(Canvas canvas) {
        //绘制放大镜
        if (isDrawEnLargeView()) {
            // When the finger is over the magnifier's left-corner area, the magnifier moves to the
            // right edge, 5 pixels in. enlargeRect itself stays at the left.
            if (enlargeRect.contains(mCurrentX, mCurrentY)) {
                mEnlargeX = mWidth - RADIUS * 2 - 5;
            } else {
                mEnlargeX = 5;
            }
            canvas.save();
            canvas.translate(mEnlargeX, mEnlargeY);
            canvas.clipPath(mPath);
            // After clipping to the circle at the magnifier's corner, this shift puts the finger's
            // point, scaled by FACTOR, at the circle's center. With RADIUS 150 and the finger at
            // (100,200), the shift is (-150,-450), and (100,200) times 3 is (300,600), which lands
            // at (150,150).
            canvas.translate(RADIUS - mCurrentX * FACTOR, RADIUS - mCurrentY * FACTOR);
            canvas.drawBitmap(bitmap, mEnlargeMatrix, null);
            canvas.restore();
            canvas.save();
            // Drawn after restore, unclipped, so the ring frames the magnified disc.
            canvas.drawBitmap(ringBitmap, mEnlargeX, mEnlargeY, null);
            canvas.restore();
        }
    }

    /**
     * Order matters: the source goes first, then the background layer, then the foreground layer,
     * then the touch circle on top.
     */
    private void drawOnBitmapCanvas(Canvas bitmapCanvas) {
        if (mSrcBitmap != null) {
            bitmapCanvas.drawBitmap(mSrcBitmap, null, rect, mSrcPaint);
        }
        drawBg(bitmapCanvas);
        drawFg(bitmapCanvas);
        if (isDrawEnLargeView()) {
            mTouchPointPaint.setColor(Color.WHITE);
            mTouchPointPaint.setStrokeWidth(1);
            mTouchPointPaint.setShadowLayer(2, 0, 0, Color.BLACK);
            // Brush outline at the mapped point, with radius half the stroke width in integer
            // division, so a width of 15 gives 7.
            bitmapCanvas.drawCircle(mMapX, mMapY, mStrokeWidth / 2, mTouchPointPaint);
        }
    }


    /**
     * Draws the destination bitmap in its own layer and cuts out every committed erase stroke,
     * plus the current one if it erases. The separate layer keeps these cuts from clearing what
     * drawBg put below.
     */
    private void drawFg(Canvas canvas) {
        //挖洞
        int layerID = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        if (mDstBitmap != null) {
            canvas.drawBitmap(mDstBitmap, null, rect, mSrcPaint);
        }
        mBgPaint.setXfermode(mXfermode);
        for (int i = 0; i < mEraseLines.size(); i++) {
            drawFgLine(canvas, mEraseLines.get(i));
        }
        if (current.mode == MODE_ERASE) {
            drawFgLine(canvas, current);
        }
        // The paint is shared with drawBg, so its transfer mode is cleared before the layer is
        // merged.
        mBgPaint.setXfermode(null);
        canvas.restoreToCount(layerID);
    }


    /**
     * 可擦除 - 在画布上绘制当前的操作痕迹
     */
    private void drawBg(Canvas canvas) {
        int layerID = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The color fills its own layer, so recover strokes that clear it reveal the source bitmap
        // underneath instead of wiping it.
        canvas.drawColor(mBgColor);
        // Strokes replay in order, so a later erase repaints color a recover stroke cleared, and
        // the reverse.
        for (int i = 0; i < lines.size(); i++) {
            drawBgLine(canvas, lines.get(i));
        }
        // The stroke in progress is drawn too, so it shows live before ACTION_UP commits it.
        drawBgLine(canvas, current);
        mBgPaint.setXfermode(null);
        canvas.restoreToCount(layerID);
    }

    /**
     * Picks the transfer mode per stroke: a recover stroke clears the layer along its path, and an
     * erase stroke paints the background color. Points are joined pairwise, so a stroke with fewer
     * than two points draws nothing.
     */
    private void drawBgLine(Canvas canvas, Line line) {

        if (line.mode == MODE_RECOVER) {
            mBgPaint.setXfermode(mXfermode);
            mBgPaint.setColor(Color.TRANSPARENT);
        } else if (line.mode == MODE_ERASE) {
            mBgPaint.setXfermode(mOverXfermode);
            mBgPaint.setColor(mBgColor);
        }
        mBgPaint.setStrokeWidth(line.strokeWidth);
        for (int i = 0; i < line.points.size() - 1; i++) {
            float x = line.points.get(i).x;
            float y = line.points.get(i).y;
            float x2 = line.points.get(i + 1).x;
            float y2 = line.points.get(i + 1).y;
            canvas.drawLine(x, y, x2, y2, mBgPaint);
        }
    }

    /**
     * Relies on drawFg having set SRC_OUT on the shared paint; with a transparent color, each
     * segment clears the destination layer. Like drawBgLine, it needs two points to draw anything.
     */
    private void drawFgLine(Canvas canvas, Line line) {
        mBgPaint.setColor(Color.TRANSPARENT);
        mBgPaint.setStrokeWidth(line.strokeWidth);
        for (int i = 0; i < line.points.size() - 1; i++) {
            float x = line.points.get(i).x;
            float y = line.points.get(i).y;
            float x2 = line.points.get(i + 1).x;
            float y2 = line.points.get(i + 1).y;
            canvas.drawLine(x, y, x2, y2, mBgPaint);
        }
    }

    private boolean isMultipleTouch() {
        return mFingerCount > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandle = true;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Both detectors see every event before the switch, so panning and pinching update the
        // transforms alongside the stroke logic.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mFingerCount++;
                isTouching = true;
                isPointerUp = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP: {
                // The stroke is committed on every ACTION_UP, even when it is empty, so a tap
                // still adds an undo entry. It also empties the redo list.
                mFingerCount--;
                if (current.mode == MODE_ERASE) {
                    mEraseLines.add(current);
                }
                lines.add(current);
                tempLines.clear();
                if (null != operationChangeListener) {
                    operationChangeListener.onLinesAdd();
                }
                current = new Line(mode, mStrokeWidth, matrix);
                isTouching = false;
                invalidate();
                checkButtonEnable();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Points are taken only with one finger and no extra finger lifted since the last
                // down, so a pan or pinch adds nothing to the stroke.
                if (isPointerUp || isMultipleTouch()) {
                    break;
                }
                mCurrentX = (int) event.getX();
                mCurrentY = (int) event.getY();
                // The point is stored in unzoomed stroke coordinates, so it stays in place when
                // bitmapCanvas replays it under the current transform.
                transform(event.getX(), event.getY());
                ViewPoint point = new ViewPoint();
                point.x = mMapX;
                point.y = mMapY;
                current.points.add(point);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mFingerCount++;
                isPointerUp = false;
                // Extra fingers are left to the detectors; the event is reported as not handled.
                isHandle = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mFingerCount--;
                isPointerUp = true;
                isHandle = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away: no finger is left down and the unfinished stroke is
                // dropped.
                mFingerCount = 0;
                isTouching = false;
                current.points.clear();
                invalidate();
                break;
            default:
                isHandle = super.onTouchEvent(event);
        }
        return isHandle;
    }

    /**
     * Maps a view point back to stroke coordinates by undoing each recorded step, oldest first. A
     * pan subtracts its offset, and a zoom divides the distance from its focus. Example: after one
     * zoom of 2 about (100,100), a touch at (300,300) maps to (200,200). With no steps, the point
     * is kept as it is.
     */
    private void transform(float originalX, float originalY) {


        if (transformArrayList.size() == 0) {
            mMapX = originalX;
            mMapY = originalY;
        } else {

            float newX = originalX;
            float newY = originalY;

            for (int i = 0; i < transformArrayList.size(); i++) {
                Transform transform = transformArrayList.get(i);

                if (transform.mode == Transform.TRANSLATE) {

                    newX = newX - transform.getOffsetX();
                    newY = newY - transform.getOffsetY();
                } else if (transform.mode == Transform.SCALE) {
                    newX = (newX - transform.offsetX) / transform.getScale() + transform.offsetX;
                    newY = (newY - transform.offsetY) / transform.getScale() + transform.offsetY;

                }
            }

            mMapX = newX;
            mMapY = newY;
        }

    }


    private GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {

        private Transform transform;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // One finger with no pinch leaves the event to the stroke handling in onTouchEvent.
            if (!isMultipleTouch() && !scaleGestureDetector.isInProgress()) {
                return true;
            } else { // 多只手指

                int size = transformArrayList.size();
                // Consecutive scroll events add to the last step if it is a pan, so one drag makes
                // one Transform; after a zoom, a new pan step starts.
                if (size > 0 && transformArrayList.get(size - 1).mode == Transform.TRANSLATE) {

                    transform = transformArrayList.get(size - 1);

                } else {
                    transform = new Transform(Transform.TRANSLATE);
                    transformArrayList.add(transform);
                }
                // distanceX and distanceY are the old position minus the new, so their negation is
                // how far the fingers moved.
                transform.offsetX = transform.offsetX + (-distanceX);
                transform.offsetY = transform.offsetY + (-distanceY);
                matrix.postTranslate(-distanceX, -distanceY);
                // bitmapCanvas is kept between frames, so this shift holds for every later redraw
                // until reset().
                bitmapCanvas.translate(-distanceX, -distanceY);

                postInvalidateOnAnimation();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    };

    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private Transform transform;

        private float scale = 1.f;

        private float focusX = 0;
        private float focusY = 0;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale = detector.getScaleFactor();
            mScaleFactor = mScaleFactor * scale;
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            // Each onScale call adds its own step holding that event's factor, not the running
            // total, so transform() and reset() apply the factors one by one.
            transform = new Transform(Transform.SCALE);
            transformArrayList.add(transform);

            transform.scale = transform.scale * scale;

            // For zoom steps the offsets hold the focus point, not a shift.
            transform.offsetX = focusX;
            transform.offsetY = focusY;

            bitmapCanvas.scale(scale, scale, focusX, focusY);
            postInvalidateOnAnimation();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // 判断最小只能缩放到原来的倍数
            if (mScaleFactor <= 1.f) {
                // reset() also drops every pan, so the image returns to where it started.
                reset();
            }

            super.onScaleEnd(detector);
        }

    }

    public Bitmap getSrcBitmap() {
        return mSrcBitmap;
    }

    public Bitmap getDstBitmap() {
        return mDstBitmap;
    }

    /**
     * Undoes the steps newest first, each by its inverse: a zoom by 1/scale about the same focus,
     * a pan by the negated offset. This returns bitmapCanvas to its starting transform, then
     * matrix, the list and the zoom total are cleared. With no steps it returns at once.
     */
    public void reset() {

        int size = transformArrayList.size();
        if (size == 0) {
            return;
        }

        for (int i = size - 1; i >= 0; i--) {
            Transform transform = transformArrayList.get(i);

            if (transform.getMode() == Transform.SCALE) {
                bitmapCanvas.scale(1.f / transform.getScale(), 1.f / transform.getScale(), transform.offsetX, transform.offsetY);

            } else if (transform.getMode() == Transform.TRANSLATE) {
                bitmapCanvas.translate(-transform.getOffsetX(), -transform.getOffsetY());

            }
        }
        matrix.reset();
        transformArrayList.clear();

        mScaleFactor = 1.f;
        postInvalidateOnAnimation();
    }

    /**
     * Changes the stroke in progress as well, so the whole current stroke takes the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (null != current) {
            current.mode = mode;
        }
    }

    /**
     * One stroke: its points in stroke coordinates, plus the mode and width it ends with.
     */
    class Line {
        private int strokeWidth = 10;
        private int mode = MODE_RECOVER;
        ArrayList<ViewPoint> points = new ArrayList<>();

        Line(int mode, int strokeWidth, Matrix matrix) {
            this.mode = mode;
            this.strokeWidth = strokeWidth;
        }
    }

    class ViewPoint {
        float x;
        float y;
    }

    /**
     * One pan or zoom step. For TRANSLATE the offsets are the total shift; for SCALE they are the
     * focus point, and scale is the factor.
     */
    class Transform {

        final static int SCALE = 1;
        final static int TRANSLATE = 2;
        private int mode = TRANSLATE;
        private float scale = 1.f;

        private float offsetX = 0.f;
        private float offsetY = 0.f;


        public Transform(float scale) {
            this.mode = SCALE;
            this.scale = scale;

        }

        public Transform(float offsetX, float offsetY) {
            this.mode = TRANSLATE;
            this.offsetX = offsetX;
            this.offsetY = offsetY;

        }

        /**
         * new Transform(Transform.TRANSLATE) binds to this int overload, not the float one, so
         * scale stays 1 and the offsets stay 0.
         */
        public Transform(int mode) {
            this.mode = mode;

        }

        public int getMode() {
            return mode;
        }

        public float getScale() {
            return scale;
        }

        public float getOffsetX() {
            return this.offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }
    }


    /**
     * onLinesAdd is called each time ACTION_UP commits a stroke.
     */
    public interface OperationChangeListener {
        void onLinesAdd();

        void onLinesRemove();
    }

}
