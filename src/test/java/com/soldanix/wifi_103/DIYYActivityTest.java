/*
 * Drives the DIY screen and checks the pattern frames (type 0x04) and light frames (type 0x01)
 * that reach the lamp. A pattern is sent as five 0x04 frames, numbered 0 to 4 in the high bits of
 * data unit 0. The second test then stops the screen, the Manager and the database singleton, and
 * opens them anew. This shows that picked cell colours, sent frames and brightness are stored and
 * read back from the database.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.soldanix.dataCenter.Manager;
import com.soldanix.dataCenter.SqliteManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class DIYYActivityTest extends LampTestBase {

	/**
	 * Kept in a field so the second test can pause, stop and destroy the same screen before
	 * reopening it.
	 */
	private ActivityController<DIYYActivity> screen;

	/**
	 * Connects first, so the screen's setup can send, then idles 1000 ms so the frames set off by
	 * setup have reached the lamp.
	 */
	private DIYYActivity open() throws Exception {
		connectLamp();
		screen = Robolectric.buildActivity(DIYYActivity.class).setup();
		idle(1000);
		return screen.get();
	}

	private static void wheel(DIYYActivity activity, int id, int item) {
		((WheelView) activity.findViewById(id)).scrollTo(item, 0);
	}

	/** The last {@code n} frames of a type the lamp took. */
	private static List<byte[]> last(int type, int n) {
		// subList throws if fewer than n frames were taken; with 12 frames and n 5 it returns
		// indexes 7 to 11.
		List<byte[]> frames = framesOfType(type);
		return frames.subList(frames.size() - n, frames.size());
	}

	@Test
	public void wheelsSendThePatternsDiyFrames() throws Exception {
		DIYYActivity activity = open();
		int before = framesOfType(0x04).size();
		wheel(activity, R.id.diy_diy, 2);
		idle(300);
		// 300 ms after the wheel moved, no new pattern frame has arrived, so the screen sends the
		// pattern only after a delay.
		assertEquals(before, framesOfType(0x04).size());
		waitFor("D3's frames", () -> framesOfType(0x04).size() >= before + 5);
		List<byte[]> d3 = framesOfType(0x04).subList(before, before + 5);
		for (int f = 0; f < 5; f++) {
			// For f 3: 128 + 48 + 2 = 178. Frame number f sits at 16 times f, the pattern wheel's
			// item sits in the low bits, and 128 is set in Gradual mode.
			assertEquals(128 + f * 16 + 2, unit(d3.get(f), 0)); // Gradual, frame f, pattern D3
		}

		wheel(activity, R.id.diy_mode, 2);
		wheel(activity, R.id.diy_speed, 5);
		wheel(activity, R.id.diy_brt, 4);
		idle(1000);
		List<byte[]> strobe = last(0x04, 5);
		for (int f = 0; f < 5; f++) {
			// After the mode wheel moves to item 2, the 128 bit is gone and only frame number plus
			// pattern remain.
			assertEquals(f * 16 + 2, unit(strobe.get(f), 0));
			assertEquals(1, unit(strobe.get(f), 9));
		}
		byte[] preview = last(0x01, 1).get(0);
		assertEquals(34, unit(preview, 0));
		assertEquals(127, unit(preview, 6));
		assertEquals(6, unit(preview, 7));
	}

	@Test
	public void cellsTakeThePickedColourAndAreKept() throws Exception {
		DIYYActivity activity = open();
		wheel(activity, R.id.diy_brt, 4);
		idle(500);
		activity.findViewById(R.id.diy_rgb_r).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		((EditText) activity.findViewById(R.id.diy_rgb_r)).setText("200");
		((EditText) activity.findViewById(R.id.diy_rgb_g)).setText("10");
		((EditText) activity.findViewById(R.id.diy_rgb_b)).setText("20");
		GridView grid = (GridView) activity.findViewById(R.id.diy_grid);
		assertEquals(10, grid.getCount());
		// All ten cells fit inside the grid's height.
		assertTrue(grid.getChildAt(9).getBottom() <= grid.getHeight()); // no cell cut off
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		idle(100);
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		idle(100);
		// A long press on cell 5 clears the colour that the click just before gave it, so of the
		// two cells only 5 keeps a bitmap background.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(5), 5, 5);
		idle(100);
		assertTrue(grid.getChildAt(5).getBackground() instanceof BitmapDrawable);
		assertTrue(!(grid.getChildAt(4).getBackground() instanceof BitmapDrawable));

		View play = activity.findViewById(R.id.diy_play);
		int frames = framesOfType(0x04).size();
		play.performClick();
		waitFor("D1's frames", () -> framesOfType(0x04).size() == frames + 5);
		// Each frame carries two cells: units 1 to 4 for cell 2f and units 5 to 8 for cell 2f+1.
		// Frame 2 therefore holds cells 4 and 5, and bytes 17 to 19 are units 5 to 7.
		byte[] cells45 = last(0x04, 5).get(2);
		assertEquals(200, unit(cells45, 1));
		assertEquals(10, unit(cells45, 2));
		assertEquals(20, unit(cells45, 3));
		assertEquals(255, unit(cells45, 4));
		assertArrayEquals(new byte[3], Arrays.copyOfRange(cells45, 17, 20)); // cell 5, cleared
		List<byte[]> sent = last(0x04, 5);
		// Bytes 13 to 15 are units 1 to 3 of frame 0, cell 0's colour.
		assertArrayEquals(new byte[3], Arrays.copyOfRange(sent.get(0), 13, 16)); // cell 0, never set

		int lights = framesOfType(0x01).size();
		play.performClick();
		// A second press on play sends one light frame, not a new pattern.
		waitFor("the pause", () -> framesOfType(0x01).size() == lights + 1);
		assertEquals(3, unit(last(0x01, 1).get(0), 4));
		assertEquals(32, unit(last(0x01, 1).get(0), 0));

		// Destroying the screen, stopping the Manager and clearing the database singleton forces
		// the next Manager to read everything from storage.
		screen.pause().stop().destroy();
		Manager.instance(app).stop();
		resetStatic(SqliteManager.class, "manager");
		Manager next = Manager.instance(app);
		assertEquals(Color.rgb(200, 10, 20), next.getDiyLights().get(0).getDiyLight().getColor(4).getColor());
		// The five frames stored under "32" must equal, byte for byte, the five that were sent.
		List<byte[]> kept = next.queryByteList("32");
		assertEquals(5, kept.size());
		for (int f = 0; f < 5; f++) {
			assertArrayEquals(sent.get(f), kept.get(f));
		}

		// Opened again, D1 keeps its brightness.
		manager = next;
		View playAgain = open().findViewById(R.id.diy_play);
		int previews = framesOfType(0x01).size();
		playAgain.performClick();
		// Unit 6 of the preview is 127, the value the brightness wheel gave before the restart.
		assertEquals(127, unit(nextLight(previews), 6));
	}
}
