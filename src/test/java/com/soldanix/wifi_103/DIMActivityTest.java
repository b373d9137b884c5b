/*
 * Drives the DIM screen with the lamp running its DIM driver and reads back the light frames (type
 * 0x01) the lamp took. A touch on the ring and a move of the bar both set data unit 1. The switch
 * sets data unit 4 to 0 and leaves the manager not open.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.SeekBar;

import com.soldanix.bean.DeviceType;

import org.junit.Test;
import org.robolectric.Robolectric;


import lamp.LampStandIn;

public class DIMActivityTest extends LampTestBase {

	@Test
	public void ringBarAndSwitchSendTheWhiteLevel() throws Exception {
		LampStandIn.reset("DIM");
		manager.setCurrentDriver(DeviceType.DIM);
		connectLamp();
		DIMActivity activity = Robolectric.buildActivity(DIMActivity.class).setup().get();
		// straight above the centre: angle pi, half the white level
		touchAboveCentre(activity.findViewById(R.id.dim_colorView));
		byte[] f = lastLight();
		// f[3] is a raw header byte, since the data units read through unit() begin at index 12.
		assertEquals(1, f[3]);
		assertEquals(127, unit(f, 1));
		assertEquals(1, unit(f, 4));

		((SeekBar) activity.findViewById(R.id.dim_bar)).setProgress(60);
		assertEquals(60, unit(lastLight(), 1));

		activity.findViewById(R.id.dim_switch).performClick();
		// off, still playing: the state ModeDecider reads back as closed
		assertEquals(0, unit(lastLight(), 4));
		assertFalse(manager.isOpen());
	}
}
