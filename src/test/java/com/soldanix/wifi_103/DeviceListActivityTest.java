package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.soldanix.view.DeviceListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceListActivityTest extends LampTestBase {

	@Test
	public void searchListsTheLamp() throws Exception {
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		DeviceListView list = (DeviceListView) activity.findViewById(R.id.deviceList_list);
		waitFor("the lamp's row", () -> list.getData().size() == 1 && list.getData().get(0).ssid != null);
		assertEquals("ACCF23A1B2C3", list.getData().get(0).mac);
		assertEquals("127.0.0.1", list.getData().get(0).ip);
		assertEquals("LAMP_A1B2C3", list.getData().get(0).ssid);
		idle(300);
		android.view.View row = list.getChildAt(0);
		assertTrue(row != null);
		assertEquals("ACCF23A1B2C3", ((TextView) row.findViewById(R.id.deviceItem_mac)).getText().toString());
	}

	@Test
	public void tapOpensTheDriverScreen() throws Exception {
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		DeviceListView list = (DeviceListView) activity.findViewById(R.id.deviceList_list);
		waitFor("the lamp's row", () -> list.getData().size() == 1);
		idle(300);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor("the driver screen", () -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
		android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(RGBTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, framesOfType(0x08).size());
		assertEquals(40, framesOfType(0x0A).size());
	}
}
