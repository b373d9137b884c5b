package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour plate picture: a touch on the plate reports the plate's colour under the finger to the
 * OnColorChangedListener.
 */
public class ColorPlate extends View {

	protected Bitmap plate;
	protected Point centerPoint;
	protected OnColorChangedListener colorChangedListener;

	public ColorPlate(Context context) {
		super(context);
		init();
	}

	public ColorPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		centerPoint = new Point();
	}

	/** Loads the plate picture and centres on it. */
	public void setPlate(int resId) {
		plate = BitmapFactory.decodeResource(getResources(), resId);
		centerPoint = new Point(plate.getWidth() / 2, plate.getHeight() / 2);
		requestLayout();
		invalidate();
	}

	/** Acts as a touch at the centre of the plate. */
	public void moveToCenter() {
		if (checkTouchPoint(centerPoint.x, centerPoint.y)) {
			onTouchPoint(centerPoint.x, centerPoint.y);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (checkTouchPoint(x, y)) {
			return onTouchPoint(x, y);
		}
		return true;
	}

	/** Whether a touch at (x, y) lies on the plate. */
	protected boolean checkTouchPoint(float x, float y) {
		return plate != null && x >= 0 && y >= 0 && x < plate.getWidth() && y < plate.getHeight();
	}

	/** Reports the plate's colour at (x, y) to the listener. */
	protected boolean onTouchPoint(float x, float y) {
		if (colorChangedListener != null && plate != null) {
			colorChangedListener.colorChanged(this, plate.getPixel((int) x, (int) y));
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (plate != null) {
			setMeasuredDimension(plate.getWidth(), plate.getHeight());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (plate != null) {
			canvas.drawBitmap(plate, 0, 0, null);
		}
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.colorChangedListener = listener;
	}

	public interface OnColorChangedListener {
		void colorChanged(View view, int color);
	}
}
