package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.soldanix.bean.Light;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import kankan.wheel.widget.WheelView;

public class StyleActivityTest extends LampTestBase {

	/** Opens the screen for a lamp that is on, as ModeDecider leaves the manager, and lets its setup send. */
	private StyleActivity open() throws Exception {
		connectLamp();
		manager.setOpen(true);
		manager.setPlay(true);
		StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
		idle(1200);
		return activity;
	}

	/** The 0x01 frames the lamp took after the first {@code skip}. */
	private static List<byte[]> lightsAfter(int skip) {
		List<byte[]> frames = framesOfType(0x01);
		return frames.subList(skip, frames.size());
	}

	@Test
	public void wheelAndBarsSendOneLightAfterTheyStop() throws Exception {
		StyleActivity activity = open();
		// Frames already sent by the setup are counted here so that lightsAfter can skip them.
		int before = framesOfType(0x01).size();
		((WheelView) activity.findViewById(R.id.style_mode)).scrollTo(12, 0);
		((SeekBar) activity.findViewById(R.id.style_speed)).setProgress(3);
		((SeekBar) activity.findViewById(R.id.style_brt)).setProgress(100);
		// 300 ms after the last change nothing has gone out yet, so the frame is held back until
		// the changes stop rather than sent once per change.
		idle(300);
		assertEquals(0, lightsAfter(before).size());
		waitFor("the light", () -> lightsAfter(before).size() > 0);
		// The extra 200 ms gives a second frame time to arrive, and the size check of 1 would then
		// reject it.
		idle(200);
		List<byte[]> sent = lightsAfter(before);
		assertEquals(1, sent.size());
		assertEquals(12, unit(sent.get(0), 0));
		assertEquals(1, unit(sent.get(0), 4));
		assertEquals(100, unit(sent.get(0), 6));
		// Speed progress 3 shows as 4 in unit 7, one more than the bar's value.
		assertEquals(4, unit(sent.get(0), 7));
	}

	@Test
	public void switchAndPlayPauseReachTheLamp() throws Exception {
		StyleActivity activity = open();
		int before = framesOfType(0x01).size();
		activity.findViewById(R.id.style_switch).performClick();
		assertFalse(manager.isOpen());
		activity.findViewById(R.id.style_play).performClick();
		activity.findViewById(R.id.style_play).performClick();
		activity.findViewById(R.id.style_switch).performClick();
		assertTrue(manager.isOpen());
		// Each of the four clicks yields one frame, and the frames arrive in click order.
		waitFor("four lights", () -> lightsAfter(before).size() == 4);
		List<byte[]> sent = lightsAfter(before);
		assertEquals(0, unit(sent.get(0), 4)); // off
		assertEquals(3, unit(sent.get(1), 4)); // on, paused
		assertEquals(1, unit(sent.get(2), 4)); // on, playing
		assertEquals(1, unit(sent.get(3), 4)); // switched on again
	}

	@Test
	public void lampFoundInAModeStaysOnThatMode() throws Exception {
		manager.setStyleLight(new Light().initDynamicLight(5, 2, 128, 0));
		open();
		List<byte[]> sent = framesOfType(0x01);
		byte[] last = sent.get(sent.size() - 1);
		assertEquals(5, unit(last, 0));
		// A stored speed of 2 reads back as 3, the same plus-one as in the bar test; because this
		// is the only frame sent, the setup kept the found mode instead of sending another one.
		assertEquals(3, unit(last, 7));
		assertEquals(128, unit(last, 6));
		assertEquals(1, sent.size());
	}
}
