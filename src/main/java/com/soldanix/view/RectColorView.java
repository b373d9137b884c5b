/*
 * Draws a swatch: either a rounded rectangle in the current colour over an optional background
 * colour, or a bitmap placed at (6, 6), and then a frame bitmap on top that switches between a
 * normal and a checked image. Subclasses supply the frame images, the background colour, the
 * padding and the corner radius through the protected hooks, which init reads once. setColor,
 * setBitmap and setDIYBitmap choose which fill mode onDraw uses.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

class RectColorView extends View {
	protected int color;
	private RectF rectF;
	private Paint paint;
	private Paint bgPaint;
	private Bitmap normal;
	private Bitmap checked;

	private Matrix matrix;

	private boolean isDynamic;
	private boolean isImg;
	private boolean isChecked;
	private Bitmap img;
	private Bitmap bitmap;
	private int offset;
	private int radius;

	public RectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RectColorView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Runs from the constructors, so overridden hooks run before the subclass's own field
	 * initialisers. A null checked image falls back to the normal one.
	 */
	private void init(Context context) {
		normal = getNormalImg();
		checked = getCheckImg();
		if (checked == null) {
			checked = normal;
		}

		paint = new Paint();
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.FILL);

		bgPaint = new Paint();
		bgPaint.setAlpha(255);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(getBgColor());

		matrix = new Matrix();

		offset = getOffset();
		radius = getRadius();
		// The fill rect extends offset pixels past each side of the frame image; for example,
		// offset 4 with a 40x40 image gives (-4, -4, 44, 44).
		rectF = new RectF(-offset, -offset, normal.getWidth() + offset,
				normal.getHeight() + offset);

	}

	protected Bitmap getNormalImg() {
		return null;
	}

	protected Bitmap getCheckImg() {
		return null;
	}

	protected int getBgColor() {
		return 0;
	}

	public void setChecked(boolean isCheck) {
		this.isChecked = isCheck;
		invalidate();
	}

	public boolean isCheck() {
		return isChecked;
	}

	protected int getOffset() {
		return 0;
	}

	protected int getRadius() {
		return 0;
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
		isDynamic = false;
		isImg = false;
		invalidate();
	}

	public void setBright(int bright) {
		// Paint.setColor also replaces the alpha, so a later setColor undoes this change; this
		// call does not redraw on its own.
		paint.setAlpha(bright);
	}

	public void setBitmap(int resId) {
		isDynamic = true;
		isImg = false;
		img = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setDIYBitmap(Bitmap b) {
		isImg = true;
		bitmap = b;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// isDynamic is tested first, and setDIYBitmap leaves it set, so after setBitmap the
		// resource image keeps showing until setColor clears both flags.
		if (isDynamic) {
			canvas.drawBitmap(img, 6, 6, null);
		} else {
			if (isImg) {
				canvas.drawBitmap(bitmap, 6, 6, null);
			} else {
				// A background colour of 0, which is fully transparent, skips the background pass.
				if (bgPaint.getColor()!=0) {
					canvas.drawRoundRect(rectF, radius, radius, bgPaint);
				}
				canvas.drawRoundRect(rectF, radius, radius, paint);
			}
		}
		// The frame is drawn last, at the origin with an identity matrix, over whichever fill was
		// drawn.
		if (isChecked) {
			canvas.drawBitmap(checked, matrix, null);
		} else {
			canvas.drawBitmap(normal, matrix, null);
		}
	}

}
