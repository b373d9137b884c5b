/*
 * Implements a vertical level bar. A touch sets a value from 0 to 255 by how high the finger is,
 * and the view fills a rectangle from the bottom up to that height under a border bitmap. The
 * value reaches the listener through a Handler after 100 ms. isSendBlocked keeps at most one
 * report queued while dragging and clears when that report is delivered; lifting the finger
 * bypasses the block, so the final value is still queued.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.soldanix.wifi_103.R;

public class RectPlate extends View {

	private Bitmap border;

	private Rect rect;
	private Paint rectPaint;
	private Matrix matrix;

	private final int offset = -2;
	private final int colorMax = 255;
	// 现在颜色
	private int color;
	// 进度
	private int process;
	// 矩形宽
	private int width;
	// 矩形高
	private int height;
	private boolean isActionUp = false;
	private boolean isSendBlocked;

	private ColorPlate.OnColorChangedListener colorChangeListener;

	public RectPlate(Context context) {
		super(context);
		init(context);
	}

	public RectPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		border = BitmapFactory.decodeResource(getResources(),
				R.drawable.integral2);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(border.getWidth(),
				border.getHeight());
		layoutParams.setMargins(0, 0, 0, 0);
		setLayoutParams(layoutParams);

		matrix = new Matrix();
		rectPaint = new Paint();
		rect = new Rect();

		// The bar area is the border size minus 2 px, and height is the divisor in every value
		// conversion.
		width = border.getWidth() + offset;
		height = border.getHeight() + offset;

	}

	public void setPlateBackground(int color) {
		rectPaint.setColor(color);
		invalidate();
	}

	private Handler colorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			colorChangeListener.colorChanged(RectPlate.this, msg.what);
			isSendBlocked = false;
		}
	};

	private void setColorProcess(int progress) {
		// Converts the bar height to 0 to 255. With height 198, progress 99 gives 99 * 255 / 198 =
		// 127, and results outside that range are clamped.
		color = progress * colorMax / height;

		color = Math.max(0, color);
		color = Math.min(colorMax, color);

		process = progress * (height) / colorMax;
		rect.set(2, height - progress, width, height);

		if (colorChangeListener != null && (!isSendBlocked || isActionUp)) {
			// The value travels as the message's what code and reaches the listener unchanged.
			colorHandler.sendEmptyMessageDelayed(color, 100);
			isSendBlocked = true;
			isActionUp = false;
		}

		invalidate();
	}

	public void setColor255(int c) {
		color = c;
		color = Math.max(0, color);
		color = Math.min(colorMax, color);
		// Inverse mapping for values set from code: 255 fills the whole bar and 0 empties it.
		// There is no finger-lift bypass here, so a call made while a report is pending is not
		// reported.
		process = color * (height) / colorMax;
		rect.set(2, height - process, width, height);
		if (colorChangeListener != null && !isSendBlocked) {
			colorHandler.sendEmptyMessageDelayed(color, 100);
			isSendBlocked = true;
		}

		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bar is drawn first, so the border bitmap covers its edges.
		canvas.drawRect(rect, rectPaint);
		canvas.drawBitmap(border, matrix, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a background set, that background's bounds width and height are passed in place of
		// the parent's measure specs.
		if (getBackground() != null) {
			super.onMeasure(getBackground().getBounds().width(), getBackground()
					.getBounds().height());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			isActionUp = true;
		}
		// Progress counts up from the bottom of the bar because view y grows downward. Every touch
		// action updates the bar, not only moves.
		setColorProcess((int) (height - event.getY()));
		return true;
	}

	public void setOnColorChangeListener(ColorPlate.OnColorChangedListener listener) {
		this.colorChangeListener = listener;
	}

}
