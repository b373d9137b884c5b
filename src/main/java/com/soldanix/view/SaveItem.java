/*
 * Shows a saved slot as an ImageView, with its frame image over either a rounded colour fill or a
 * background picture, and can blink between two looks. A DrawBlink Handler reposts itself every
 * 500 ms; each tick picks one of four toggle routines from isDynamic and isBlinkDynamic, flips
 * isShowCurColor and redraws. curColor and curDrawable hold the resting look that stopBlink
 * restores, and saveColor is the colour blinked against. startBlink and startBlinkDynamic each
 * stop any running blink before starting.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldanix.wifi_103.R;

public class SaveItem extends ImageView {

	private Paint paint;
	private BitmapDrawable curDrawable;
	private BitmapDrawable defaultDynamicDrawable;

	private int curColor;
	private int saveColor;
	private RectF rectF;
	private boolean isDynamic;
	private boolean isBlinkDynamic;
	private Handler drawBlinkHandler;
	private boolean isShowCurColor;
	private boolean isShowColor;

	public SaveItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SaveItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SaveItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setImageResource(R.drawable.bound1);
		paint = new Paint();

		defaultDynamicDrawable = new BitmapDrawable(getResources(),
				getRoundedCornerBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.box2)));

	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// The fill rect is rebuilt at each layout, so it always matches the view's current size.
		rectF = new RectF(0, 0, r - l, b - t);
		return super.setFrame(l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The colour fill shows in plain colour mode, and during a picture blink only on its
		// colour phase. The frame image from super is drawn last, on top.
		if (!isDynamic && !isBlinkDynamic) {
			canvas.drawRoundRect(rectF, 30, 30, paint);
		}
		if (isBlinkDynamic) {
			if (isShowColor) {
				canvas.drawRoundRect(rectF, 30, 30, paint);
			}
		}
		super.onDraw(canvas);
	}

	public void setColor(int bright, int color) {
		// bright becomes the alpha over the colour's RGB; for example, bright 128 with 0xFF00FF00
		// gives 0x8000FF00.
		curColor = Color.argb(bright, Color.red(color), Color.green(color),
				Color.blue(color));
		paint.setColor(curColor);
		isDynamic = false;
		invalidate();
	}

	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
		// The picture is decoded and rounded again on every call, whatever the flag value.
		curDrawable = new BitmapDrawable(getResources(),
				getRoundedCornerBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.box2)));
		setBackgroundDrawable(curDrawable);
	}

	public void setBitmap(Bitmap b) {
		// Scales an 88x88 slot from a 480x854 reference screen, so on a 1080x1920 display it
		// becomes 198x197.
		int[] size = getMatchSize(getContext(), 480, 854, 88, 88);
		Bitmap roundedCornerBitmap = getRoundedCornerBitmap(Bitmap
				.createScaledBitmap(b, size[0], size[1], true));
		BitmapDrawable bd = new BitmapDrawable(getResources(),
				roundedCornerBitmap);
		setBackgroundDrawable(bd);
		// The picture is what stopBlink and the blink steps restore.
		curDrawable = bd;
		curColor = 0;
	}

	public void startBlink(int bright, int color) {
		// An earlier blink is stopped first, so its pending tick never runs.
		stopBlink();
		this.saveColor = Color.argb(bright, Color.red(color),
				Color.green(color), Color.blue(color));
		paint.setColor(saveColor);
		// A colour blink alternates the fill between saveColor and curColor.
		isBlinkDynamic = false;
		drawBlinkHandler = new DrawBlink();
		drawBlinkHandler.sendEmptyMessage(0);
	}

	public void startBlinkDynamic() {
		stopBlink();
		isBlinkDynamic = true;
		drawBlinkHandler = new DrawBlink();
		drawBlinkHandler.sendEmptyMessage(0);
	}

	public void stopBlink() {
		if (drawBlinkHandler != null) {
			// Removing pending ticks and dropping the handler ends the loop, because each tick
			// reschedules itself through drawBlinkHandler.
			drawBlinkHandler.removeMessages(0);
			drawBlinkHandler = null;
		}

		if (isDynamic) {
			setBackgroundDrawable(curDrawable);
		} else {
			paint.setColor(curColor);
			if (isBlinkDynamic) {
				setBackgroundDrawable(curDrawable);
			}
		}
		// isShowCurColor is not reset, so the next blink may start on either phase.
		isBlinkDynamic = false;
		invalidate();

	}

	private class DrawBlink extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDynamic) {
				if (isBlinkDynamic) {
					blinkDynamicAndDynamic();
				} else {
					blinkDynamicAndColor();
				}
			} else {
				if (isBlinkDynamic) {
					blinkColorAndDynamic();
				} else {
					blinkColor();
				}
			}

			// Flipped after the step, so consecutive ticks alternate between the two phases.
			isShowCurColor = !isShowCurColor;
			drawBlinkHandler.sendEmptyMessageDelayed(0, 500);
			invalidate();
		};
	}

	private void blinkColor() {
		if (isShowCurColor) {
			paint.setColor(saveColor);
		} else {
			paint.setColor(curColor);
		}

	}

	private void blinkColorAndDynamic() {
		if (isShowCurColor) {
			// In the picture phase, isShowColor is false, so the default picture shows with no
			// fill; the other phase removes the background and shows the curColor fill.
			isShowColor = false;
			setBackgroundDrawable(defaultDynamicDrawable);
		} else {
			paint.setColor(curColor);
			setBackgroundDrawable(null);
			isShowColor = true;
		}
	}

	private void blinkDynamicAndColor() {
		if (isShowCurColor) {
			paint.setColor(saveColor);
		} else {
			setBackgroundDrawable(curDrawable);
		}

	}

	private void blinkDynamicAndDynamic() {

		if (isShowCurColor) {
			// Alternates the default picture with the slot's own picture.
			setBackgroundDrawable(defaultDynamicDrawable);
		} else {
			setBackgroundDrawable(curDrawable);
		}

	}

	/*
	 * 圆角图片的生成方法
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final int color = Color.BLACK;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));

			// Paints an opaque black rounded mask with 20 px corners on a cleared, transparent
			// bitmap. SRC_IN then keeps source pixels only where the mask is, so the corners
			// become transparent.
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, 20, 20, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, rect, paint);
		} catch (Exception e) {
			// Any exception returns the source bitmap without rounding.
			output = bitmap;
		}
		return output;
	}

	public static int[] getMatchSize(Context ctx, int matchX, int matchY,
			int x, int y) {
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		int displayX = wm.getDefaultDisplay().getWidth();
		int displayY = wm.getDefaultDisplay().getHeight();
		// Each axis scales separately, so the result's aspect ratio follows the screen rather than
		// the requested size.
		int resultx = (int) (x * displayX * 1.0 / matchX);
		int resulty = (int) (y * displayY * 1.0 / matchY);

		return new int[] { resultx, resulty };
	}

}
