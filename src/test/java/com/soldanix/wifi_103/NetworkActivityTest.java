/*
 * Joins the lamp to a Wi-Fi network through the network screen that the list row's network button
 * starts. An open network is joined after the confirm dialog. A secured one is joined after
 * WifiPasswordActivity returns the password. Each join ends with "AT+Z\n" and passes the SSID back
 * to the list row. Turning LAN off sends AP mode before the restart. One test builds the screen
 * straight from an intent to check when the LAN toggle starts checked.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.view.DeviceListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import lamp.LampStandIn;

/** Joining the lamp to a Wi-Fi network from the list row's network button. */
public class NetworkActivityTest extends LampTestBase {

	/**
	 * Kept so the network screen's result can be handed back to the list and its row checked.
	 */
	private DeviceListActivity list;
	/**
	 * The intent that started the network screen, needed again by receiveResult.
	 */
	private Intent toNetwork;

	/** Searches, taps the row's network button and builds the network screen it starts (LAN on). */
	private NetworkActivity openNetworkScreen() throws Exception {
		list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		DeviceListView rows = list.findViewById(R.id.deviceList_list);
		waitFor("the lamp's row", () -> rows.getData().size() == 1 && rows.getData().get(0).ssid != null);
		// Tapping only after the lamp has been sent its link query (AT+WSLK) lets the network
		// screen open with LAN on.
		waitFor("the link query", () -> LampStandIn.commandsTaken().contains("AT+WSLK\n"));
		idle(300);
		rows.getChildAt(0).findViewById(R.id.deviceItem_netBtn).performClick();
		toNetwork = shadowOf(list).getNextStartedActivity();
		NetworkActivity network = Robolectric.buildActivity(NetworkActivity.class, toNetwork).setup().get();
		ListView nets = network.findViewById(R.id.wirelessList);
		// The lamp's scan lists two networks: HomeNet at 0 and OpenCafe at 1.
		waitFor("the lamp's scan", () -> nets.getAdapter() != null && nets.getAdapter().getCount() == 2);
		return network;
	}

	private static void tapNetwork(ListView nets, int position) {
		// The row comes from the adapter, because the list may not have laid out its child views
		// yet.
		nets.performItemClick(nets.getAdapter().getView(position, null, nets), position, position);
	}

	@Test
	public void openNetworkIsJoinedAfterYesAndShownOnTheRow() throws Exception {
		NetworkActivity network = openNetworkScreen();
		tapNetwork(network.findViewById(R.id.wirelessList), 1); // OpenCafe
		// An open network asks for confirmation first. Yes starts the join.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both conditions are needed: the screen finishes and the restart command reaches the
		// lamp.
		waitFor("the join", () -> network.isFinishing() && LampStandIn.commandsTaken().contains("AT+Z\n"));
		assertTrue(LampStandIn.commandsTaken().containsAll(Arrays.asList(
				"AT+WSSSID=OpenCafe\n", "AT+WSKEY=OPEN,NONE\n", "AT+WMODE=STA\n")));
		assertEquals(Activity.RESULT_OK, shadowOf(network).getResultCode());
		Intent joined = shadowOf(network).getResultIntent();
		assertEquals("OpenCafe", joined.getStringExtra("ssid"));
		// The result is handed to the list by hand. The row then shows the joined SSID.
		shadowOf(list).receiveResult(toNetwork, Activity.RESULT_OK, joined);
		idle(300);
		DeviceListView rows = list.findViewById(R.id.deviceList_list);
		TextView connect = rows.getChildAt(0).findViewById(R.id.deviceItem_connect);
		assertEquals("Connect to WiFi OpenCafe", connect.getText().toString());
	}

	@Test
	public void securedNetworkIsJoinedWithThePasswordTyped() throws Exception {
		NetworkActivity network = openNetworkScreen();
		tapNetwork(network.findViewById(R.id.wirelessList), 0); // HomeNet
		// A secured network starts the password screen instead of a dialog.
		Intent toPassword = shadowOf(network).getNextStartedActivity();
		WifiPasswordActivity password = Robolectric.buildActivity(WifiPasswordActivity.class, toPassword).setup().get();
		((EditText) password.findViewById(R.id.wifi_pwd)).setText("12345678");
		password.findViewById(R.id.wifipwd_ok).performClick();
		shadowOf(network).receiveResult(toPassword, shadowOf(password).getResultCode(),
				shadowOf(password).getResultIntent());
		waitFor("the join", () -> network.isFinishing() && LampStandIn.commandsTaken().contains("AT+Z\n"));
		// The key command carries the security type, the cipher and the typed password.
		assertTrue(LampStandIn.commandsTaken().containsAll(Arrays.asList(
				"AT+WSSSID=HomeNet\n", "AT+WSKEY=WPA2PSK,AES,12345678\n", "AT+WMODE=STA\n")));
		assertEquals("HomeNet", shadowOf(network).getResultIntent().getStringExtra("ssid"));
	}

	/** Opened with no network of the lamp's, and with the phone's Wi-Fi on but joined to none. */
	@Test
	public void opensWithoutTheLampsNetworkOrThePhonesNetworkName() throws Exception {
		Intent intent = new Intent(app, NetworkActivity.class).putExtra("ip", "127.0.0.1");
		NetworkActivity network = Robolectric.buildActivity(NetworkActivity.class, intent).setup().get();
		// An intent with only an ip starts with LAN off.
		assertFalse(((ToggleButton) network.findViewById(R.id.lanTgBtn)).isChecked());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The phone's network name is cleared, and the intent's "mac" extra is set to the name the
		// lamp scan would match. With both changes, LAN starts on.
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setExtraInfo(null);
		intent.putExtra("mac", "HomeNet");
		network = Robolectric.buildActivity(NetworkActivity.class, intent).setup().get();
		assertTrue(((ToggleButton) network.findViewById(R.id.lanTgBtn)).isChecked());
	}

	@Test
	public void lanOffRestartsTheLampAsAccessPoint() throws Exception {
		NetworkActivity network = openNetworkScreen();
		ToggleButton lan = network.findViewById(R.id.lanTgBtn);
		assertTrue(lan.isChecked());
		lan.performClick();
		waitFor("the restart", () -> LampStandIn.commandsTaken().contains("AT+Z\n"));
		List<String> commands = LampStandIn.commandsTaken();
		int ap = commands.indexOf("AT+WMODE=AP\n");
		// The list is the failure message. AP mode must be sent before the restart.
		assertTrue(commands.toString(), ap >= 0 && ap < commands.indexOf("AT+Z\n"));
	}
}
