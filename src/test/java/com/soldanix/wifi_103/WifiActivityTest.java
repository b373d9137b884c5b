/*
 * Checks that the lamp address screen shows the IP and port stored in the manager, along with the
 * joined network's name, and that edits to the IP and port are stored when the screen pauses, with
 * the IP trimmed of spaces.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.dataCenter.Manager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WifiActivityTest extends LampTestBase {

	@Test
	public void showsAndKeepsTheLampAddress() {
		manager.setIp(app, "localhost");
		manager.setPort(app, "8898");
		ActivityController<WifiActivity> controller = Robolectric.buildActivity(WifiActivity.class).setup();
		WifiActivity activity = controller.get();
		EditText ip = (EditText) activity.findViewById(R.id.wifi_deviceIp);
		EditText port = (EditText) activity.findViewById(R.id.wifi_port);
		assertEquals(View.VISIBLE, ip.getVisibility());
		assertEquals("localhost", ip.getText().toString());
		assertEquals("8898", port.getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.wifi_connectedName)).getText().toString().contains("HomeNet"));
		ip.setText(" 127.0.0.1 ");
		port.setText("8899");
		controller.pause();
		assertEquals("127.0.0.1", Manager.instance(app).getIp(app));
		assertEquals("8899", Manager.instance(app).getPort(app));
	}
}
