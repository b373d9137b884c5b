/*
 * Checks which driver screen the loading screen opens. When the lamp answers on port 8899, its
 * replies choose the screen: CT here, after one 0x08, nine 0x09 and forty 0x0A frames. When
 * nothing answers on port 1, the screen opens RGBTabActivity once its timeout passes.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import lamp.LampStandIn;

public class LoadingActivityTest extends LampTestBase {

	@Test
	public void opensTheScreenOfTheLampsDriver() throws Exception {
		LampStandIn.reset("CT");
		manager.setPort(app, "8899");
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		long start = SystemClock.uptimeMillis();
		waitFor("the driver screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		// Less than 7100 ms means the screen opened before the timeout, so the lamp's replies
		// chose it.
		assertTrue("opened by the lamp's replies, not the timeout", SystemClock.uptimeMillis() - start < 7100);
		assertEquals(CTActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, framesOfType(0x08).size());
		assertEquals(9, framesOfType(0x09).size());
		assertEquals(40, framesOfType(0x0A).size());
		assertTrue(activity.isFinishing());
	}

	/** No lamp at the kept address: after its timeout it opens the screen of the driver kept in the app. */
	@Test
	public void opensTheKeptDriverScreenWhenNoLampAnswers() throws Exception {
		manager.setPort(app, "1");
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The short real idle lets start-up run. The 7100 ms of looper time that follows passes
		// the timeout without waiting that long.
		idle(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
		assertEquals(RGBTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// With port 1, nothing reaches the lamp.
		assertTrue(LampStandIn.framesTaken().isEmpty());
	}
}
