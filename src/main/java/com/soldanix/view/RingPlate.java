/*
 * Extends ColorPlate with a round picker that draws a ring thumb and animates it toward the last
 * touched point. A touch inside radius sets a target and a line slope k from the thumb, and each
 * onDraw moves the thumb along that line until it is within 20 px horizontally. setColor and the
 * level setters instead place the thumb in a single frame. setColor searches the plate bitmap for
 * a pixel of that colour; the level setters map 0 to 255 to an angle and report the pixel under
 * the thumb to the colour listener. Touches also report an angle in radians to the angle listener.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.soldanix.wifi_103.RGBActivity;

public class RingPlate extends ColorPlate {

	public static interface OnAngleChangedListener {
		void angleChanged(View view, double angle);
	}

	private Paint thumbPaint;

	private float distance;
	private boolean isOut;

	private float radius;

	private int plateWidth;
	private int plateHeight;

	private int thumbX;
	private int thumbY;
	private int targetX;
	private int targetY;
	private int lastX;
	private int lastY;
	private boolean isCheckColor;
	private boolean isCheckAngle;
	private boolean isThumbHidden;
	private int color;
	private int angle;

	private float k;// 斜率
	private final int offset = -10;
	private final int step = 20;
	private final int thumbRadius = 15;
	private OnAngleChangedListener angleChangedListener;

	/**
	 * Static, so setTouchRadius affects every instance. It is the distance from the centre at
	 * which the level setters place the thumb.
	 */
	private static int touchRadius = 120;

	public RingPlate(Context context) {
		super(context);
	}

	public RingPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
		centerPoint = new Point();

		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);
		thumbPaint.setStrokeWidth(4);
		thumbPaint.setStyle(Paint.Style.STROKE);
		color = Color.WHITE;

	}

	@Override
	public void setPlate(int id) {
		super.setPlate(id);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(plate.getWidth(),
				plate.getHeight());
		setLayoutParams(layoutParams);

		plateWidth = plate.getWidth();
		plateHeight = plate.getHeight();
		centerPoint = new Point(plateWidth / 2, plateHeight / 2);
		thumbX = centerPoint.x;
		thumbY = centerPoint.y;
		// Touch area radius is half the plate's smaller side minus 10, so a 300x300 plate accepts
		// touches under 140 px from the centre.
		radius = Math.min(plate.getWidth() / 2, plate.getHeight() / 2) + offset;
		invalidate();
	}

	public void setThumbTarget(int x, int y) {
		this.targetX = x;
		this.targetY = y;
		invalidate();
	}

	public void setThumbColor(int color) {
		thumbPaint.setColor(color);
	}

	public void dismissThumb() {
		isThumbHidden = true;
		invalidate();
	}

	public void showThumb() {
		isThumbHidden = false;
	}

	/**
	 * 通过颜色选择
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		this.color = color;
		isCheckColor = true;
		invalidate();
	}

	/**
	 * 通过暖白进度设置
	 * 
	 * @param ww
	 */
	public void setCTWW(int ww) {
		// Inverts the level so that 255 maps to angle 0, which is the centre; lower values move
		// the thumb around the ring.
		angle = 255 - ww;
		isCheckAngle = true;
		invalidate();
	}

	/**
	 * 通过白色调节设置位置
	 * 
	 * @param w
	 */
	public void setDIMW(int w) {
		angle = 255 - w;
		isCheckAngle = true;
		invalidate();
	}

	private int direction = 1;
	private int redrawCount = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isCheckColor && !isCheckAngle) {
			if (!isThumbHidden) {
				moveThumb(canvas, targetX, targetY);
			}
			// Hiding skips the thumb for this one frame only, because the flag is cleared straight
			// afterwards.
			isThumbHidden = false;
		} else {

			if (isCheckColor) {
				isCheckColor = false;
				// -1 is Color.WHITE, which puts the thumb at the centre without scanning.
				if (color == -1) {
					canvas.drawCircle(centerPoint.x, centerPoint.y,
							thumbRadius, thumbPaint);
					this.targetX = centerPoint.x;
					this.targetY = centerPoint.y;
					return;
				}
				// Scans column by column and stops at the first exact pixel match. With no match,
				// nothing is drawn this frame and the target stays as it was.
				for (int i = 0; i < plateWidth; i++) {
					for (int j = 0; j < plateHeight; j++) {
						int readColor = plate.getPixel(i, j);
						if (readColor == color) {
							targetX = i;
							targetY = j;
							canvas.drawCircle(i, j, thumbRadius, thumbPaint);
							return;
						}
					}
				}
			}

			if (isCheckAngle) {
				isCheckAngle = false;
				if (angle == 0) {
					canvas.drawCircle(centerPoint.x, centerPoint.y,
							thumbRadius, thumbPaint);
					this.targetX = centerPoint.x;
					this.targetY = centerPoint.y;
					if (colorChangedListener != null) {

						colorChangedListener.colorChanged(this,
								plate.getPixel(centerPoint.x, centerPoint.y));
					}
				} else {

					// Maps 0 to 255 onto a full turn. For example, angle 64 gives 64 / 255 * 2π ≈
					// 1.577 rad; with touchRadius 120 that yields x = 119 and y = 0 after
					// truncation, just right of centre. Angle 0 points straight down, as in
					// getAngle.
					double a = (angle / (double) 0xff * Math.PI * 360) / 180;

					int x = (int) (Math.sin(a) * touchRadius);
					int y = (int) (Math.cos(a) * touchRadius);

					canvas.drawCircle(centerPoint.x + x, centerPoint.y + y,
							thumbRadius, thumbPaint);
					targetX = centerPoint.x + x;
					targetY = centerPoint.y + y;

					if (colorChangedListener != null) {

						colorChangedListener.colorChanged(
								this,
								plate.getPixel(centerPoint.x + x, centerPoint.y
										+ y));
					}
				}

			}
		}
	}

	/**
	 * 移动动画
	 * 
	 * @param canvas
	 * @param x
	 * @param y
	 */
	private void moveThumb(Canvas canvas, float x, float y) {

		float len = targetX - thumbX;
		// Within 20 px horizontally, the thumb is drawn at the target, redrawn there for two more
		// frames, and then the loop stops.
		if (Math.abs(len) < step) {
			canvas.drawCircle(targetX, targetY, thumbRadius, thumbPaint);
			if (redrawCount >= 2) {
				redrawCount = 0;
			} else {
				redrawCount++;
				invalidate();
			}
		} else {
			if (len > 0) {
				direction = 1;
			} else {
				direction = -1;
			}
			// Advances 20 px along the line of slope k; k 0.75 gives dx 16, dy 12. The compound
			// assignment truncates to int, so x moves at least 1 px and a steep line still arrives.
			thumbX += direction * Math.max(1, step / Math.sqrt(1 + k * k));
			thumbY = (int) (k * (thumbX - lastX)) + lastY;
			canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
			invalidate();
		}
	}

	@Override
	protected boolean onTouchPoint(float x, float y) {

		super.onTouchPoint(x, y);

		if (isOut) {

			return false;
		} else {

			if (angleChangedListener != null) {
				// A touch under 55 px from the centre reports -1 to the angle listener, unless the
				// view is hosted in an RGBActivity.
				if (distance < 55 && !(getContext() instanceof RGBActivity)) {
					angleChangedListener.angleChanged(this, -1);
				} else {
					double angle = getAngle(distance, centerPoint.x,
							centerPoint.y, x, y);
					angleChangedListener.angleChanged(this, angle);
				}
			}

			targetX = (int) x;
			targetY = (int) y;

			// The line starts from the thumb's current spot, so a new touch during the animation
			// bends the path from there.
			lastX = thumbX;
			lastY = thumbY;

			float len = targetX - thumbX;
			if (len == 0) {
				// A purely vertical move gets slope 1, but moveThumb then snaps straight to the
				// target because the horizontal gap is zero.
				k = 1;
			} else {
				k = (targetY - lastY) / len;
			}
			invalidate();
		}

		return true;
	}

	@Override
	protected boolean checkTouchPoint(float x, float y) {
		int pointX = centerPoint.x;
		int pointY = centerPoint.y;
		// onTouchPoint reads the distance and isOut left by the latest call to this method.
		distance = (float) Math.sqrt((pointX - x) * (pointX - x) + (pointY - y)
				* (pointY - y));
		if (distance < radius) {
			isOut = false;
			return true;
		} else {
			isOut = true;
			return false;
		}

	}

	/**
	 * 获取角度
	 * 
	 * @param distance
	 *            点到中心的距离
	 * @param x
	 *            中心点x
	 * @param y
	 *            中心点y
	 * @param pointX
	 *            点x
	 * @param pointY
	 *            点y
	 * @return
	 */
	private double getAngle(float distance, int x, final int y,
			final float pointX, final float pointY) {
		// asin gives b in [-π/2, π/2] from the horizontal offset. The quadrant tests turn it into
		// an angle measured from straight down, moving through right, up and left: below is 0,
		// right is π/2, above is π and left is 3π/2.
		float sin_b = (pointX - x) / distance;
		double b = (float) Math.asin(sin_b);

		if (pointX >= x && pointY >= y) {
			return b;
		} else if (pointX >= x && pointY <= y) {
			return Math.PI - b;
		} else if (pointX <= x && pointY <= y) {
			return Math.PI - b;
		} else if (pointX <= x && pointY >= y) {
			return Math.PI * 2 + b;
		}

		return 0;
	}

	public void setOnAngleChangedListener(OnAngleChangedListener listener) {
		this.angleChangedListener = listener;
	}

	public static void setTouchRadius(int i) {
		// Zero is ignored, which keeps the previous radius.
		if (i != 0) {
			touchRadius = i;
		}
	}

	public int getTouchRadius() {
		// Computes the current target's distance from the centre, truncated to an int.
		return (int) Math.sqrt((targetX - centerPoint.x)
				* (targetX - centerPoint.x) + (targetY - centerPoint.y)
				* (targetY - centerPoint.y));
	}
}
