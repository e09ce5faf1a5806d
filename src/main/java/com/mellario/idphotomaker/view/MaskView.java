/*
 * Lets the user drag a finger across the view to mark off a region. During the drag, onTouchEvent
 * collects points and onDraw joins them with linePaint. On lift, the points form a closed path,
 * framed by lines to a side edge and a top corner, which onDraw fills with maskPaint. A gesture
 * with fewer than 10 move points is dropped and clears isDrawMask. createBitmap renders what is
 * currently shown into a new bitmap.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaskView extends View {
	private static final String TAG = MaskView.class.getName();
	private Line current = new Line();
	private List<Line> lines = new ArrayList<>();
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	/**
	 * True after a lift: onDraw then shows the filled path instead of the stroke.
	 */
	private boolean isTouchUp = false;
	private boolean isDrawMask = false;

	public MaskView(Context context) {
		super(context);
		setup(context);
	}

	public MaskView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup(context);
	}
	public void setMaskColor(int color){
		maskPaint.setColor(color);
	}


	private void setup(Context context) {
		linePaint.setColor(Color.parseColor("#91CF4F"));
		linePaint.setStrokeWidth(10.f);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		maskPaint.setColor(Color.parseColor("#4C000000"));
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!isTouchUp) {
			drawTouchLine(canvas, current);
		} else {

			canvas.drawPath(path, maskPaint);
		}
	}

	private void drawTouchLine(Canvas canvas, Line line) {
		for (int i = 0; i < line.points.size() - 1; i++) {
			Point currentPoint = line.points.get(i);
			Point nextPoint = line.points.get(i + 1);
			canvas.drawLine(currentPoint.x, currentPoint.y, nextPoint.x, nextPoint.y, linePaint);
		}
	}

	@NonNull
	public Bitmap createBitmap() throws OutOfMemoryError{
		Log.e("SVI-->",getWidth()+"----"+getHeight());

		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandle = true;
		performClick();
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				isTouchUp = false;
				isDrawMask = true;
				path = new Path();
				// The path starts at (0,0) because no moveTo is made. A touch in the left half
				// runs down the left edge to the touch height; otherwise the path runs along the
				// top to the right corner, then down. At exactly half the width, the right side is
				// chosen.
				if (x < getWidth() * 0.5) {
					path.lineTo(0, 0);
					path.lineTo(0, y);
				} else {
					path.lineTo(getWidth(), 0);
					path.lineTo(getWidth(), y);
				}
				current.points.clear();

				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// The closing side follows where the finger lifts, with the opposite tie rule: at
				// exactly half, it goes left. Example: width 1000, down at (200,300), up at
				// (800,500) gives (0,0), (0,300), the stroke, (1000,500), (1000,0), and filling
				// closes the path along the top edge.
				if (x > getWidth() * 0.5) {
					path.lineTo(getWidth(), y);
					path.lineTo(getWidth(), 0);
				} else {
					path.lineTo(0, y);
					path.lineTo(0, 0);
				}

				// Fewer than 10 move points counts as a tap: the path is emptied, so nothing is
				// filled.
				if (current.points.size() < 10) {
					path.rewind();
					isDrawMask = false;
				} else {
					isDrawMask = true;
				}

				isTouchUp = true;

				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				current.points.add(new Point(x, y));
				path.lineTo(x, y);
				invalidate();
				break;
			default:
				isHandle = super.onTouchEvent(event);
		}
		return isHandle;
	}

	public boolean isDrawMask() {
		return isDrawMask;
	}

	/**
	 * Returns the point at x on the line through start and end, using slope and intercept.
	 * Example: (0,0) and (10,20) give slope 2, so x of 5 yields (5,10). When both x values match,
	 * the float division gives infinity or NaN.
	 */
	Point getPointBetween(Point start, Point end, float x) {

		// 返回的点在 start 与 end 所在的直线上
		float x1 = start.x;
		float y1 = start.y;

		float x2 = end.x;
		float y2 = end.y;
		float kAB = (y1 - y2) / (x1 - x2);
		float bAB = y1 - kAB * x1;

		float y = kAB * x + bAB;

		return new Point(x, y);
	}

	class Line {

		public boolean addPoint(Point point) {
			return points.add(point);
		}

		List<Point> points = new ArrayList<>();
	}

	class Point {
		private float x;
		private float y;

		Point() {
		}

		Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}

}
