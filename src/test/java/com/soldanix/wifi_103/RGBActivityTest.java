package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;


public class RGBActivityTest extends LampTestBase {

	/** A tap (down, then up) at (x, y) of the view. */
	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void controlsSendTheLight() throws Exception {
		connectLamp();
		RGBActivity activity = Robolectric.buildActivity(RGBActivity.class).setup().get();
		idle(300);
		int n = framesOfType(0x01).size();

		// The ring: the colour under the finger, 120 px right of the centre, at full brightness.
		Bitmap ring = BitmapFactory.decodeResource(app.getResources(), R.drawable.color_big);
		int cx = ring.getWidth() / 2, cy = ring.getHeight() / 2;
		int picked = ring.getPixel(cx + 120, cy);
		tap(activity.findViewById(R.id.rgb_plate), cx + 120, cy);
		byte[] f = nextLight(n);
		assertEquals(Color.red(picked), unit(f, 1));
		assertEquals(Color.green(picked), unit(f, 2));
		assertEquals(Color.blue(picked), unit(f, 3));
		assertEquals(255, unit(f, 6));

		// The bars replace the ring; a touch on the red bar's plate.
		activity.findViewById(R.id.rgb_edit).performClick();
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.rgbEdit_r);
		assertEquals(View.VISIBLE, bar.getVisibility());
		n = framesOfType(0x01).size();
		tap(bar.getChildAt(2), 10, 99); // 99 of 198 px filled: 127
		f = nextLight(n);
		assertEquals(127, unit(f, 1));
		assertEquals(Color.blue(picked), unit(f, 3));

		// The R field, in edit mode after a touch.
		EditText red = (EditText) activity.findViewById(R.id.rgbText).findViewById(R.id.colorPlate_rgb_r);
		tap(red, 5, 5);
		n = framesOfType(0x01).size();
		red.setText("77");
		f = nextLight(n);
		assertEquals(77, unit(f, 1));
		assertEquals(Color.blue(picked), unit(f, 3));

		// Brightness: never below 12.
		SeekBar bright = (SeekBar) activity.findViewById(R.id.rgb_bar);
		n = framesOfType(0x01).size();
		bright.setProgress(100);
		assertEquals(100, unit(nextLight(n), 6));
		n = framesOfType(0x01).size();
		bright.setProgress(3);
		assertEquals(12, unit(nextLight(n), 6));

		// The switch off: closed and playing, 0 as ModeDecider reads unit 4 back.
		n = framesOfType(0x01).size();
		activity.findViewById(R.id.rgb_switch).performClick();
		f = nextLight(n);
		assertEquals(0, unit(f, 4));
		assertTrue(!manager.isOpen());
	}
}
