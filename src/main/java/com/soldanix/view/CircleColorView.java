/*
 * Draws a filled circle in the paint's color with an optional bitmap on top, sizing the circle
 * from that bitmap. setForeground reads the bitmap's size and sets the center and a radius just
 * inside the smaller half-side. setColor and setAlpha change only the paint. Each setter calls
 * invalidate so that onDraw repaints, and until a foreground is set the center and radius stay
 * zero.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 圆形显示颜色的View
 * 
 * 
 */
public class CircleColorView extends View {

	/** 圆心坐标 */
	private int centerX, centerY;
	/** 半径 */
	private int radius;
	/** 画笔 */
	private Paint paint;
	/** 正中间的小图标 */
	private Bitmap foreground;
	/** 偏移量 */
	private final int offset = -2;
	/** 前景矩阵 */
	private Matrix matrix = new Matrix();

	public CircleColorView(Context context) {
		super(context);
		paint = new Paint();
	}

	public CircleColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	/**
	 * 设置颜色值
	 * 
	 * @param a
	 * @param r
	 * @param g
	 * @param b
	 */
	public void setColor(int a, int r, int g, int b) {
		paint.setARGB(a, r, g, b);
		invalidate();
	}

	public void setColor(int color) {
		setColor(Color.alpha(color), Color.red(color), Color.green(color),
				Color.blue(color));
	}

	/**
	 * 设置透明值
	 * 
	 * @param alpha
	 */
	public void setAlpha(int alpha) {
		// Changes only the circle's paint alpha; the foreground bitmap is drawn with no paint and
		// keeps its own opacity.
		paint.setAlpha(alpha);
		invalidate();
	}

	/**
	 * 设置一个小图标
	 * 
	 * @param foreground
	 */
	public void setForeground(int foreground) {
		this.foreground = BitmapFactory.decodeResource(getResources(),
				foreground);
		// Only this resource overload also resizes the view to the bitmap using LinearLayout
		// parameters; the Bitmap overload leaves the layout as it is.
		this.setLayoutParams(new LinearLayout.LayoutParams(this.foreground
				.getWidth(), this.foreground.getHeight()));
		centerX = this.foreground.getWidth() / 2;
		centerY = this.foreground.getHeight() / 2;
		// Example: a 60x50 bitmap gives center (30,25) and radius min(30,25)-2 = 23.
		radius = Math.min(centerX, centerY) + offset;
		invalidate();
	}

	public void setForeground(Bitmap foreground) {
		this.foreground = foreground;
		centerX = this.foreground.getWidth() / 2;
		centerY = this.foreground.getHeight() / 2;
		radius = Math.min(centerX, centerY) + offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, radius, paint);
		if (foreground != null) {
			// The matrix is never changed here, so the bitmap is drawn at the view's top-left
			// corner, and its middle then lines up with the circle center.
			canvas.drawBitmap(foreground, matrix, null);
		}
	}

}
