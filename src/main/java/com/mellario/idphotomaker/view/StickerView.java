/*
 * Edits a photo with finger strokes over a layered bitmap: a source image at the bottom, then a
 * solid background colour, then a foreground image, with an optional clothes image on top. Each
 * stroke is a Line of mapped touch points. In recover mode a stroke opens the colour layer to show
 * the source, and in erase mode it repaints the colour and cuts away the foreground. onTouchEvent
 * builds the current Line and commits it to lines (and to mEraseLines for erase strokes) on finger
 * up, and onDraw rebuilds the whole composite from these lists on every frame, so undo and redo
 * only move Lines between lists. While canMove is set, one-finger drags and pinches move the
 * clothes instead; while drawing, a magnifier lens shows the area under the finger.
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
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.mellario.idphotomaker.R;

import java.util.ArrayList;

public class StickerView extends AppCompatImageView {

    /**
     * Releases the source, foreground and offscreen bitmaps and drops the references. The first
     * two are the caller's own objects from setBitmap, so the caller must not use them afterwards.
     * The ring and clothes bitmaps are kept, and a later onDraw creates a new offscreen bitmap.
     */
    public void recycle() {
        if (mSrcBitmap != null) {
            if (!mSrcBitmap.isRecycled()) {
                mSrcBitmap.recycle();//回收位图占用的内存空间，把位图标记为Dead
            }
            mSrcBitmap = null;
            invalidate();
        }
        if (mDstBitmap != null) {
            if (!mDstBitmap.isRecycled()) {
                mDstBitmap.recycle();//回收位图占用的内存空间，把位图标记为Dead
            }
            mDstBitmap = null;
            invalidate();
        }
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();//回收位图占用的内存空间，把位图标记为Dead
            }
            bitmap = null;

        }
    }

    /**
     * onLinesAdd is called from ACTION_UP each time a stroke with at least one point is committed
     * to the history.
     */
    public interface OperationChangeListener {
        /**
         * 添加笔迹
         * */
        void onLinesAdd();
        /**
         * 移除笔迹
         * */
        void onLinesRemove();
    }

    private OperationChangeListener operationChangeListener;

    public void setOperationChangeListener(OperationChangeListener operationChangeListener) {
        this.operationChangeListener = operationChangeListener;
    }

    public static final int MODE_ERASE = 1;//擦除
    public static final int MODE_RECOVER = 2;//恢复
    /**
     * Also used in drawEnlarge to offset the lens, so the matrix scale and the offset always use
     * the same factor.
     */
    private static final int FACTOR = 3;//触摸放大的倍数
    private static final String TAG = ImageHandlerView.class.getName();
    /**
     * Static, so shared by every StickerView. setupEnlarge overwrites it with half the ring image
     * width, and the lens layout and clip circle are built from it.
     */
    private static int RADIUS = 150;
    /**
     * Static, and rewritten by drawEnlarge on every lens draw; it moves the lens to the right side
     * when the finger is inside enlargeRect.
     */
    private static int ENLARGE_X = 5;//触摸放大镜的左上角坐标X(现在有两个位置--左上方，右上方)
    private static int ENLARGE_Y = 5;//左上角坐标y

    private int mWidth, mHeight;//画板的宽高
    private Bitmap ringBitmap;//放大镜背景
    private Bitmap bitmap;//画笔所在的图片
    private Canvas bitmapCanvas;//画笔画布


    private Paint mBgPaint;//画笔
    private Paint mSrcPaint;//绘制底部图片画笔
    /**
     * Mapped coordinates go into stroke points and the touch-point circle, while the raw mCurrentX
     * and mCurrentY place the lens. The two differ only when transformArrayList holds entries.
     */
    private float mMapX = 0;//映射后的触摸点坐标X
    private float mMapY = 0;//映射后的触摸点坐标Y

    private Xfermode mXfermode;//擦/复的笔擦式的画笔
    private Xfermode mOverXfermode;//正常画笔样式

    private Bitmap mSrcBitmap = null;
    private Bitmap mDstBitmap = null;

    private int mCurrentX;//真实位置中的点
    private int mCurrentY;//真实位置中的点
    private Rect rect;//底部图片Rect

    private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);//画布画笔，主要绘制底部背景或则画笔点

    private float mScaleFactor = 1.f;//默认缩放的比例
    private int mBgColor = Color.YELLOW;
    private int mStrokeWidth = 10;

    /**
     * lines holds every committed stroke of both modes in drawing order, and mEraseLines holds
     * just the erase-mode ones among them. undoOperation, redoOperation and ACTION_UP change both
     * lists together so that drawFg matches drawBg. tempLines is the redo stack, and its last
     * entry is redone first.
     */
    private ArrayList<Line> lines = new ArrayList<>();
    private ArrayList<Line> tempLines = new ArrayList<>();//剩余操作集合
    private ArrayList<Line> mEraseLines = new ArrayList<>();//擦除操作集合

    /**
     * The stroke being drawn. It is never null after setup, since ACTION_UP replaces it with a
     * fresh Line using the current mode and width.
     */
    private Line current;

    /**
     * 当前线条修改类型（Line中的mode值）
     */
    private int mode = MODE_RECOVER;

    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    private boolean isPointerUp = false;    // 当第二个手指抬起时，此值被设置为true，这个过程中的move事件不再处理
    /**
     * Counts fingers down: plus one on ACTION_DOWN and ACTION_POINTER_DOWN, minus one on the
     * matching ups, and reset to 0 on ACTION_CANCEL. More than one finger stops stroke recording
     * and hides the lens.
     */
    private int mFingerCount = 0;



    private Path mPath = new Path();        // 裁剪放大镜圆形区域
    private Matrix mEnlargeMatrix = new Matrix();   // 放大镜放大区域的放大倍数

    private boolean isTouching = false; // 是否按下

    private RectF mClothesRectF = new RectF();      // 衣服的显示位置
    /**
     * setClothesResource sets mClothesRectF once per clothes image. Drags and pinches only
     * accumulate in mClothesMatrix, which drawClothes applies on top of the rect.
     */
    private Matrix mClothesMatrix = new Matrix();      // 衣服的模板矩阵


    /**
     * When true, touches move the clothes image, record no stroke points and show no lens.
     */
    private boolean canMove = false;
    private Paint mTouchPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 手指点击的那个点
    /**
     * Built from the RADIUS of the moment, before setupEnlarge replaces it; setupEnlarge sets it
     * again so its size follows the ring image.
     */
    private Rect enlargeRect = new Rect(ENLARGE_X, ENLARGE_Y, ENLARGE_X + RADIUS * 2 + 5 + 50, ENLARGE_Y + RADIUS * 2 + 50);

    /**
     * Read by transform to map touch points and by reset to undo the recorded steps; reset clears
     * mScaleFactor along with it.
     */
    private ArrayList<Transform> transformArrayList = new ArrayList<>();//每一步的矩阵操作
    private Matrix matrix = new Matrix();

    /**
     * A stroke with its own mode and width. Whatever setMode or setStrokeWidth gives current stays
     * with that Line, so later changes leave committed strokes as they were.
     */
    class Line {
        private int strokeWidth;
        ArrayList<ViewPoint> points;
        private int mode = MODE_RECOVER;

        Line(int mode, int strokeWidth, Matrix matrix) {
            this.points = new ArrayList<>();
            this.mode = mode;
            this.strokeWidth = strokeWidth;
        }
    }

    class ViewPoint {
        float x, y;
    }


    public StickerView(Context context) {
        super(context);
        setup(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * ringBitmap must be decoded before setupEnlarge runs, because setupEnlarge reads its width to
     * set RADIUS.
     */
    private void setup(Context context) {
        setClickable(true);
        setFocusable(true);
        //part1 绘制底部图片画笔属性值
        mSrcPaint = new Paint();

        //part2 本次绘制画笔属性值
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBgPaint.setStrokeWidth(mStrokeWidth);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgPaint.setStrokeJoin(Paint.Join.ROUND);
        mBgPaint.setAntiAlias(true);
        //（2）主画布画笔
        p.setStrokeWidth(mStrokeWidth);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);


        //part3 放大显示画笔
        ringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_fdj);
        // Combined with the transparent colour that drawBgLine and drawFgLine set, SRC_OUT clears
        // the pixels under the stroke in the current layer instead of painting them.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        mOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        current = new Line(mode, mStrokeWidth, matrix);

        gestureDetector = new GestureDetectorCompat(context, myGestureListener);
        scaleGestureDetector = new ScaleGestureDetector(context, new MyScaleGestureListener());

        setupEnlarge();
    }


    private void setupEnlarge() {

        RADIUS = ringBitmap.getWidth() / 2;
        enlargeRect.set(ENLARGE_X, ENLARGE_Y, ENLARGE_X + RADIUS * 2 + 5 + 50, ENLARGE_Y + RADIUS * 2 + 50);
        // The clip circle sits at the lens centre (RADIUS, RADIUS), with a radius 15 smaller than
        // half the ring image. For example, a ring width of 200 gives RADIUS 100 and a clip radius
        // of 85, and with ENLARGE_X at 5 enlargeRect spans 5 to 260 across and 5 to 255 down.
        mPath.addCircle(RADIUS, RADIUS, RADIUS - 15, Path.Direction.CW);

        mEnlargeMatrix.setScale(FACTOR, FACTOR);

        mTouchPointPaint.setColor(Color.WHITE);
        mTouchPointPaint.setStrokeWidth(1);
        mTouchPointPaint.setStyle(Paint.Style.STROKE);
        mTouchPointPaint.setStrokeCap(Paint.Cap.ROUND);
        mTouchPointPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    private GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (canMove) {
                // 移动模式
                if (!isMultipleTouch()) {
                    // 单指滑动
                    mClothesMatrix.postTranslate(-distanceX, -distanceY);

                    postInvalidateOnAnimation();
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
    };

    /**
     * Keeps the given bitmaps without copying. srcBitmap is drawn under the colour layer and shows
     * through recover strokes, and dstBitmap is the foreground that erase strokes cut away.
     */
    public void setBitmap(Bitmap srcBitmap, Bitmap dstBitmap) {
        mSrcBitmap = srcBitmap;
        mDstBitmap = dstBitmap;
        invalidate();
    }

    /**
     * The lens and the touch-point circle appear only while a single finger is down in drawing
     * mode.
     */
    private boolean isDrawEnLargeView() {
        return isTouching && !isMultipleTouch() && !canMove;
    }

    /**
     * Also changes the stroke in progress, so a width change mid-stroke redraws the whole current
     * stroke at the new width.
     */
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        if (current != null) {
            current.strokeWidth = strokeWidth;
        }
    }

    public void setBackGroundColor(int color) {
        mBgColor = color;
        invalidate();
    }


    /**
     * Moves the last undone stroke back onto lines (and onto mEraseLines if it erases) and returns
     * whether more remain. For example, after undoing B and then A from [A, B], redo restores A
     * first.
     */
    public boolean redoOperation() {
        if (tempLines.size() > 0) {
            Line redo = tempLines.get(tempLines.size() - 1);
            lines.add(redo);
            if (redo.mode == MODE_ERASE) {
                mEraseLines.add(redo);
            }
            tempLines.remove(redo);
            checkButtonEnable();
            invalidate();
        }
        return canRedo();
    }

    private void checkButtonEnable() {

    }

    /**
     * Undone lines go to tempLines; a new stroke in onTouchEvent clears tempLines, so redo cannot
     * bring them back after it.
     */
    public boolean undoOperation() {

        // Moves the newest stroke to the redo stack and returns whether any stroke is left. From
        // [A, B], one undo leaves [A] with tempLines [B] and returns true; a second leaves [] with
        // [B, A] and returns false. An empty history is left unchanged.
        if (lines.size() > 0) {
            int size = lines.size();
            Line undo = lines.get(size - 1);
            tempLines.add(undo);
            Log.d(TAG, "undoOperation: 点击了撤销按钮: " + tempLines.size());
            lines.remove(undo);
            if (undo.mode == MODE_ERASE) {
                mEraseLines.remove(undo);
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
        // onDraw sizes the offscreen bitmap and every image draw from this rect, so the view has
        // to be laid out before it draws.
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

        // The offscreen bitmap is created at the first size and again when the size changes.
        if (bitmap == null || bitmap.getWidth() != rect.width() || bitmap.getHeight() != rect.height()) {
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }

        // 清空画布
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The composite is rebuilt from all stored strokes on every frame rather than drawn step
        // by step, which lets undo and redo take effect just by editing the lists.
        drawOnBitmapCanvas(bitmapCanvas);

        if (bitmap != null && !bitmap.isRecycled()) {
            /*对原始的bitmap进行的绘制渲染*/
            canvas.drawBitmap(bitmap, null, rect, p);
        }

        // 绘制放大镜部分
        drawEnlarge(canvas);
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    /**
     * Returns the offscreen composite from the last onDraw, not a copy. It is null before the
     * first draw and after recycle, changes on each redraw, and may include the touch-point circle
     * if taken while a finger is down.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    private Bitmap mClothesBitmap;

    /**
     * Decodes the new clothes image before recycling the old one, then fits it to the full view
     * width at the bottom, keeping its aspect ratio. mWidth and mHeight must already be set by
     * onSizeChanged, or the rect collapses to zero size. On any exception the clothes image is
     * dropped, so drawClothes skips it.
     */
    public void setClothesResource(int resourceId) {
        try {
            Bitmap oldBitmap = mClothesBitmap;
            mClothesBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }

            mClothesRectF.left = 0;
            mClothesRectF.right = mWidth;

            // The sum is done in integers before the float conversion. A 700x300 image in a
            // 1000x1200 view gives 300*1000/700 = 428, so the image spans from top 772 to bottom
            // 1200.
            float height = mClothesBitmap.getHeight() * mWidth / mClothesBitmap.getWidth();
            mClothesRectF.top = mHeight - height;
            mClothesRectF.bottom = mHeight;

            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            if (mClothesBitmap != null) {
                mClothesBitmap.recycle();
                mClothesBitmap = null;
            }
            invalidate();
        }
    }

    private void drawClothes(Canvas canvas) {
        if (mClothesBitmap != null) {
            canvas.save();
            canvas.concat(mClothesMatrix);
            canvas.drawBitmap(mClothesBitmap, null, mClothesRectF, null);
            canvas.restore();
        }
    }

    private void drawEnlarge(Canvas canvas) {
        if (!isDrawEnLargeView()) {
            return;
        }
        // enlargeRect stays where setupEnlarge put it at the top left. A finger inside it sends
        // the lens to the right edge (view width 1080 with RADIUS 100 gives x 875), and any other
        // point brings it back to x 5.
        if (enlargeRect.contains(mCurrentX, mCurrentY)) {
            ENLARGE_X = mWidth - RADIUS * 2 - 5;
        } else {
            ENLARGE_X = 5;
        }
        canvas.save();
        canvas.translate(ENLARGE_X, ENLARGE_Y);
        canvas.clipPath(mPath);
        // Moves the magnified touch point to the lens centre. With RADIUS 100, FACTOR 3 and a
        // touch at (200, 300), the offset is (-500, -800), so the point, scaled to (600, 900),
        // lands at (100, 100).
        canvas.translate(RADIUS - mCurrentX * FACTOR, RADIUS - mCurrentY * FACTOR);
        // 将绘制的图片进行放大
        canvas.drawBitmap(bitmap, mEnlargeMatrix, null);
        canvas.restore();
        //（3）放大镜装饰部分
        canvas.save();
        // The ring image is drawn after the clip is restored, so the whole of it shows around the
        // clipped magnified circle.
        canvas.drawBitmap(ringBitmap, ENLARGE_X, ENLARGE_Y, null);
        canvas.restore();
    }

    // 这部分内容是绘制的bitmap部分
    private void drawOnBitmapCanvas(Canvas canvas) {

        // Paints in a fixed order: source image, colour layer, foreground layer, clothes, and the
        // touch circle while the lens is shown. Each later item covers the earlier ones.
        if (mSrcBitmap != null) {
            canvas.drawBitmap(mSrcBitmap, null, rect, mSrcPaint);
        }

        // 背景部分
        drawBg(canvas);
        // 前景部分
        drawFg(canvas);

        // 绘制衣服部分
        drawClothes(canvas);
        // The circle goes into the offscreen bitmap, so the lens magnifies it too. Its radius is
        // mStrokeWidth / 2 in integer division, e.g. 7 for a width of 15.
        if (isDrawEnLargeView()) {
            mTouchPointPaint.setColor(Color.WHITE);
            mTouchPointPaint.setStrokeWidth(1);
            mTouchPointPaint.setShadowLayer(2, 0, 0, Color.BLACK);
            canvas.drawCircle(mMapX, mMapY, mStrokeWidth / 2, mTouchPointPaint);
        }
    }

    private void drawFg(Canvas canvas) {
        // The foreground and its erase cuts go into a separate layer, so SRC_OUT clears only
        // foreground pixels and the layers below show through the cuts.
        int saved = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        if (mDstBitmap != null) {
            canvas.drawBitmap(mDstBitmap, null, rect, mSrcPaint);
        }


        mBgPaint.setXfermode(mXfermode);
        for (int l = 0; l < mEraseLines.size(); l++) {
            drawFgLine(canvas, mEraseLines.get(l));
        }

        // The erase stroke in progress is cut as it is drawn; a recover stroke never touches the
        // foreground.
        if (current.mode == MODE_ERASE) {
            drawFgLine(canvas, current);
        }

        mBgPaint.setXfermode(null);

        canvas.restoreToCount(saved);
    }

    private void drawBg(Canvas canvas) {

        // The colour layer starts as solid mBgColor and strokes of both modes are replayed in
        // history order, so a later stroke over the same spot wins. A recover stroke followed by
        // an erase stroke at one spot shows the colour again.
        int saved = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        canvas.drawColor(mBgColor);
        for (int l = 0; l < lines.size(); l++) {
            drawBgLine(canvas, lines.get(l));
        }
        // The unfinished stroke is drawn too, so it shows while the finger moves.
        drawBgLine(canvas, current);

        mBgPaint.setXfermode(null);

        canvas.restoreToCount(saved);
    }

    /**
     * Recover mode clears the colour layer (transparent colour with SRC_OUT) to reveal the source
     * image, and erase mode paints mBgColor back with SRC_OVER. Any other mode leaves the previous
     * xfermode and colour on mBgPaint.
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
        // Points are joined pairwise, so a stroke with fewer than two points draws nothing.
        for (int i = 0; i < line.points.size() - 1; i++) {
            float x = line.points.get(i).x;
            float y = line.points.get(i).y;
            float x1 = line.points.get(i + 1).x;
            float y1 = line.points.get(i + 1).y;
            canvas.drawLine(x, y, x1, y1, mBgPaint);
        }
    }


    /**
     * Relies on the caller having set mXfermode on mBgPaint; with it, the transparent colour
     * clears the foreground along the stroke.
     */
    private void drawFgLine(Canvas canvas, Line line) {
        mBgPaint.setColor(Color.TRANSPARENT);
        mBgPaint.setStrokeWidth(line.strokeWidth);
        for (int i = 0; i < line.points.size() - 1; i++) {
            float x = line.points.get(i).x;
            float y = line.points.get(i).y;
            float x1 = line.points.get(i + 1).x;
            float y1 = line.points.get(i + 1).y;
            canvas.drawLine(x, y, x1, y1, mBgPaint);
        }
    }

    private boolean isMultipleTouch() {
        return mFingerCount > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = true;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }


        // Both detectors see every event before the switch, so pinches and drags reach the clothes
        // listeners whatever the action is.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        switch (action) {

            case MotionEvent.ACTION_POINTER_DOWN:
                mFingerCount += 1;
                isPointerUp = false;
                handled = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mFingerCount -= 1;
                isPointerUp = true;
                handled = false;
                break;

            case MotionEvent.ACTION_DOWN:
                mFingerCount += 1;
                isTouching = true;
                isPointerUp = false;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // Points are stored only with one finger down, no finger lifted since the last
                // down, and drawing mode. In move mode the mapped point is computed but discarded.
                if (!isPointerUp && !isMultipleTouch()) {
                    mCurrentX = (int) event.getX();
                    mCurrentY = (int) event.getY();

                    transform(mCurrentX, mCurrentY);

                    ViewPoint point = new ViewPoint();
                    point.x = mMapX;
                    point.y = mMapY;

                    if (!canMove) {
                        current.points.add(point);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                mFingerCount -= 1;
                // A stroke is committed only in drawing mode and only if it has at least one
                // point. Committing clears the redo stack and fires onLinesAdd.
                if (!canMove) {
                    if (current.mode == MODE_ERASE) {
                        if (current.points.size() > 0) {
                            mEraseLines.add(current);
                        }
                    }
                    if (current.points.size() > 0) {
                        lines.add(current);
                        tempLines.clear();
                        if (operationChangeListener != null) {
                            operationChangeListener.onLinesAdd();
                        }
                    }
                }

                // A fresh Line is made on every up, even in move mode, and takes the mode and
                // width set at this moment.
                current = new Line(mode, mStrokeWidth, matrix);
                isTouching = false;
                invalidate();
                checkButtonEnable();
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
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    /**
     * Maps a raw touch point back through the recorded steps in list order. A TRANSLATE subtracts
     * its offset, and a SCALE divides the distance from its offset point. For example, (110, 220)
     * through a TRANSLATE of (10, 20) gives (100, 200), then a SCALE of 2 about (0, 0) gives (50,
     * 100). With no steps the point passes through unchanged.
     */
    private void transform(float x, float y) {
        if (transformArrayList.size() == 0) {
            mMapX = x;
            mMapY = y;
        } else {
            float px = x;
            float py = y;

            for (int i = 0; i < transformArrayList.size(); i++) {
                Transform transform = transformArrayList.get(i);
                if (transform.mode == Transform.TRANSLATE) {
                    px = px - transform.getOffsetX();
                    py = py - transform.getOffsetY();
                } else if (transform.mode == Transform.SCALE) {
                    px = (px - transform.offsetX) / transform.getScale() + transform.offsetX;
                    py = (py - transform.offsetY) / transform.getScale() + transform.offsetY;
                }
            }
            mMapX = px;
            mMapY = py;
        }
    }

    /**
     * 还原所有的矩阵操作
     */
    public void reset() {
        // Applies the inverse of each recorded step to bitmapCanvas in reverse order, then clears
        // the list, the matrix and mScaleFactor. With no steps it returns at once.
        int size = transformArrayList.size();
        if (size == 0) {
            return;
        }
        for (int i = size - 1; i >= 0; i--) {
            Transform transform = transformArrayList.get(i);
            if (transform.getMode() == Transform.SCALE) {
                bitmapCanvas.scale(1 / transform.getScale(), 1 / transform.getScale(), transform.offsetX, transform.offsetY);
            } else if (transform.getMode() == Transform.TRANSLATE) {
                bitmapCanvas.translate(-transform.getOffsetX(), -transform.getOffsetY());
            }
        }
        matrix.reset();
        transformArrayList.clear();
        mScaleFactor = 1.f;
        postInvalidateOnAnimation();
    }

    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        /**
         * onScale代表着onMove在onScaleBegin与onScaleEnd之间也在调用
         * */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // In move mode each pinch step scales the clothes about the fingers' focus point; in
            // drawing mode the pinch is ignored.
            if (canMove) {
                float scaleFactor = detector.getScaleFactor();
                mClothesMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

                postInvalidateOnAnimation();
            }
            // Returning true makes the detector report each next scale factor relative to this
            // step, which the step-by-step postScale needs.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }

    }


    /**
     * Also changes the stroke in progress, so switching mode mid-stroke changes how the whole
     * current stroke is drawn and which lists it joins on finger up.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (current != null) {
            current.mode = mode;
        }
    }

    /**
     * One recorded view step: SCALE uses scale and its offset point, and TRANSLATE uses the
     * offsets. The constructor taking only a mode keeps scale 1 and offsets 0.
     */
    class Transform {
        static final int SCALE = 1;
        static final int TRANSLATE = 2;

        private int mode = TRANSLATE;
        private float scale = 1.0f;
        private float offsetX = 0, offsetY = 0;

        public Transform(float scale) {
            mode = SCALE;
            this.scale = scale;
        }

        public Transform(float offsetX, float offsetY) {
            mode = TRANSLATE;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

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
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }
    }
}
