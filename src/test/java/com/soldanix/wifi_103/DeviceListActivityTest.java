/*
 * Drives the device list screen against the lamp on 127.0.0.1. A search fills rows from UDP
 * replies. A tap sends one 0x08 frame and forty 0x0A frames, then starts RGBTabActivity. The row's
 * driver button round-trips through DriverSelectActivity and keeps the choice in the "wifi103Conf"
 * preferences under the MAC. A further test sends raw UDP replies to the app's own socket and
 * checks which of them add rows. Another reopens the lamp under its CT driver and checks that a
 * new Manager stores the lamp's CT scene while a saved RGB scene stays in the database.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.dataCenter.SqliteManager;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.view.DeviceListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import lamp.LampStandIn;

public class DeviceListActivityTest extends LampTestBase {

	@Test
	public void searchListsTheLamp() throws Exception {
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		DeviceListView list = (DeviceListView) activity.findViewById(R.id.deviceList_list);
		// Checking size alone is not enough: the condition also waits until the row's ssid is set.
		waitFor("the lamp's row", () -> list.getData().size() == 1 && list.getData().get(0).ssid != null);
		assertEquals("ACCF23A1B2C3", list.getData().get(0).mac);
		assertEquals("127.0.0.1", list.getData().get(0).ip);
		assertEquals("LAMP_A1B2C3", list.getData().get(0).ssid);
		// The idle lets the list lay out its child views, because getChildAt returns only rows
		// already built.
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

	@Test
	public void delButtonsRemoveTheRow() throws Exception {
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		DeviceListView list = listed(activity);
		View del = activity.findViewById(R.id.deviceList_del);
		// The header delete button toggles the rows' delete buttons: the first press shows them
		// and the second hides them.
		del.performClick();
		idle(100);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.deviceItem_del).getVisibility());
		del.performClick();
		idle(100);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.deviceItem_del).getVisibility());
		// A third press shows them again, so the row's own delete button can be clicked.
		del.performClick();
		idle(100);
		list.getChildAt(0).findViewById(R.id.deviceItem_del).performClick();
		idle(100);
		assertEquals(0, list.getData().size());
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void driverChoiceShowsAndIsKeptForTheNextSearch() throws Exception {
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		DeviceListView list = listed(activity);
		list.getChildAt(0).findViewById(R.id.deviceItem_driverBtn).performClick();
		Intent toSelect = shadowOf(activity).getNextStartedActivity();
		assertEquals(DriverSelectActivity.class.getName(), toSelect.getComponent().getClassName());
		DriverSelectActivity select = Robolectric.buildActivity(DriverSelectActivity.class, toSelect).setup().get();
		select.findViewById(R.id.setting_ct).performClick();
		// Choosing CT finishes the select screen at once. Its result is then handed to the list by
		// hand, because Robolectric does not deliver it.
		assertTrue(select.isFinishing());
		shadowOf(activity).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		idle(100);
		assertEquals("CT", rowText(list, R.id.deviceItem_colorText));
		// The choice is kept as "1" under the lamp's MAC, which is what lets the next search
		// restore CT.
		assertEquals("1", app.getSharedPreferences("wifi103Conf", 0).getString("ACCF23A1B2C3", null));
		// A new search rebuilds the row from the lamp's reply and the kept preference.
		activity.findViewById(R.id.deviceList_search).performClick();
		waitFor("the row again", () -> list.getData().size() == 1);
		idle(300);
		assertEquals(DeviceType.CT, list.getData().get(0).type);
		assertEquals("CT", rowText(list, R.id.deviceItem_colorText));

		// With the static device cleared and no intent, the screen has no lamp to show, so CT is
		// not checked.
		DriverSelectActivity.device = null; // the screen rebuilt after its process ended
		select = Robolectric.buildActivity(DriverSelectActivity.class).setup().get();
		assertFalse(((CheckBox) select.findViewById(R.id.setting_ct)).isChecked());
	}

	/** A lamp opened again gets a new Manager, and the lamp's scene replies are stored through it. */
	@Test
	public void reopenedAsCtStoresTheLampsCtScene() throws Exception {
		connectLamp();
		Light scene = new Light().initRGBLight(Color.rgb(90, 40, 0));
		scene.setName("Party"); // a named scene is stored on the phone too
		// Saves a named RGB scene at index 0, so the database must still hold it after the lamp is
		// reopened as CT.
		manager.saveRGBLight(scene, 0);
		ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
		DeviceListView list = listed(controller.get());
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor("the first screen", () -> shadowOf(controller.get()).getNextStartedActivity() != null);
		// Pausing and resuming returns the list to the front, so the same row can be tapped a
		// second time.
		controller.pause().resume();
		LampStandIn.start("CT"); // the lamp now runs its CT driver
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Manager.instance(app) is read on each poll, so the check reaches the new Manager that
		// the second open makes.
		waitFor("the lamp's CT scene", () -> !Manager.instance(app).getCTLights().get(0).isEmpty());
		assertEquals(90, Manager.instance(app).getCTLights().get(0).getBright());
		idle(300);
		assertEquals(Color.rgb(90, 40, 0), SqliteManager.instance(app).getRGBLights().get(0).getColor());
	}

	/** Only "ip,MAC,..." replies add rows, one per MAC. */
	@Test
	public void onlyLampRepliesAddRows() throws Exception {
		DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		DeviceListView list = listed(activity);
		// The UDP socket is private, so reflection reads it to learn the local port that replies
		// must go to.
		Field f = DatagramSocketConnector.class.getDeclaredField("socket");
		f.setAccessible(true);
		int port = ((DatagramSocket) f.get(DatagramSocketConnector.instance(0))).getLocalPort();
		try (DatagramSocket out = new DatagramSocket()) {
			// Only the last reply adds a row. The first does not begin with an IP, the second is
			// an AT answer, and the third repeats the MAC already listed.
			for (String reply : new String[] {"LAMP-WIFI,ACCF23000001,127.0.0.1", "+ok=ACCF23000002",
					"127.0.0.1,ACCF23A1B2C3,LAMP-WIFI", "127.0.0.1,ACCF23000003,LAMP-WIFI"}) {
				byte[] b = reply.getBytes();
				out.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), port));
			}
		}
		// Waiting for more than one row, then idling, lets any later reply land before the exact
		// count of two is checked.
		waitFor("the second lamp", () -> list.getData().size() > 1);
		idle(300);
		assertEquals(2, list.getData().size());
		assertEquals("ACCF23A1B2C3", list.getData().get(0).mac);
		assertEquals("ACCF23000003", list.getData().get(1).mac);
	}

	/**
	 * Waits until the row has its ssid, then idles so its child view exists.
	 */
	private static DeviceListView listed(Activity activity) throws InterruptedException {
		DeviceListView list = (DeviceListView) activity.findViewById(R.id.deviceList_list);
		waitFor("the lamp's row", () -> list.getData().size() == 1 && list.getData().get(0).ssid != null);
		idle(300);
		return list;
	}

	private static String rowText(DeviceListView list, int id) {
		return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
	}
}
