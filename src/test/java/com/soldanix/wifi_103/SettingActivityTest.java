/*
 * Checks that tapping the CT option on the settings screen, with an RGB driver current, stores
 * ringStyle 1 in the "conf" preferences, starts CTActivity, broadcasts the close action and
 * finishes the screen, then confirms that CT is the current device.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.Manager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends LampTestBase {

	@Test
	public void ctChoiceIsKeptAndOpensTheCtScreen() {
		manager.setCurrentDriver(DeviceType.RGB);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.setting_ct).performClick();

		assertEquals(1, app.getSharedPreferences("conf", Context.MODE_PRIVATE).getInt("ringStyle", -1));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CTActivity.class.getName(), next.getComponent().getClassName());
		boolean closed = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// One broadcast with the close action is enough, and any other broadcasts are ignored.
			closed |= "com.soldanix.ltech.close".equals(i.getAction());
		}
		assertTrue(closed);
		assertTrue(activity.isFinishing());

		// The device type is read through Manager.instance(app) after manager.stop(), so the CT
		// choice must outlast the test's own manager.
		manager.stop();
		assertEquals(DeviceType.CT, Manager.instance(app).getCurrentDevice());
	}
}
