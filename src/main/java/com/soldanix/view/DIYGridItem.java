/*
 * Shows a grid cell image that paints a rounded rectangle in a chosen color and brightness, or
 * shows a gradient background instead once cleared. setColor and clear both set the flag that
 * onDraw checks before painting the fill.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soldanix.wifi_103.R;

/**
 * DIY自定义列表view
 * 
 * 
 */
public class DIYGridItem extends ImageView {

	/** 画笔 */
	private Paint paint;
	/** 前景图与清除后的图片 */
	private Bitmap fg, clearImg;

	/** 是否已清除 */
	private boolean isCleared;

	private Matrix matrix;

	/** 颜色 */
	private int color;
	/** 颜色圆角矩形区域 */
	private RectF rectF;

	public DIYGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DIYGridItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		fg = BitmapFactory.decodeResource(getResources(),
				R.drawable.bottom2_j);
		setImageResource(R.drawable.bottom2_j);

		clearImg = BitmapFactory.decodeResource(getResources(),
				R.drawable.jianbian);
		paint = new Paint();
		matrix = new Matrix();
		// The fill area is fixed in pixels, from (3,2) to (42,40), whatever the view's actual
		// size.
		rectF = new RectF(3, 2, 42, 40);
	}

	public void setColor(int bright, int color) {
		paint.setColor(color);
		// The alpha has to be set after the color, because setColor also takes the alpha from the
		// color value; here bright replaces it.
		paint.setAlpha(bright);
		isCleared = false;
		setBackgroundColor(Color.TRANSPARENT);
		invalidate();
	}

	public void clear() {
		isCleared = true;
		// clear only sets the flag and background; the rectangle is left out from the next draw
		// on.
		setBackgroundResource(R.drawable.jianbian);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isCleared) {
			canvas.drawRoundRect(rectF, 5, 5, paint);
		}

	}
}
