package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.view.DeviceListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import lamp.LampStandIn;

/** The lamp's access-point settings, opened from the network screen. */
public class UserSettingActivityTest extends LampTestBase {

	/**
	 * Kept by openUserSetting so that the restore test can pass the settings screen's result back
	 * to the network screen with the matching intent.
	 */
	private NetworkActivity network;
	private Intent toSetting;

	/** The phone is on the lamp's own AP (LAN off); Settings on the network screen opens the screen. */
	private UserSettingActivity openUserSetting() {
		joinPhoneTo("LAMP_A1B2C3");
		Intent toNetwork = new Intent(app, NetworkActivity.class).putExtra("ip", "127.0.0.1")
				.putExtra("mac", "LAMP_A1B2C3").putExtra("ssid", "LAMP_A1B2C3");
		network = Robolectric.buildActivity(NetworkActivity.class, toNetwork).setup().get();
		network.findViewById(R.id.user_setting_btn).performClick();
		toSetting = shadowOf(network).getNextStartedActivity();
		return Robolectric.buildActivity(UserSettingActivity.class, toSetting).setup().get();
	}

	@Test
	public void applyKeepsTheNewNameAndPasswordOnTheLamp() throws Exception {
		UserSettingActivity setting = openUserSetting();
		EditText name = setting.findViewById(R.id.sssid_editText);
		TextView passwd = setting.findViewById(R.id.passwd);
		assertEquals("LAMP_A1B2C3", name.getText().toString());
		waitFor("the AP password", () -> "12345678".equals(passwd.getText().toString()));

		setting.findViewById(R.id.change_ssidpassword_btn).performClick();
		Intent toChange = shadowOf(setting).getNextStartedActivity();
		ChangeSSIDPasswordActivity change = Robolectric.buildActivity(ChangeSSIDPasswordActivity.class, toChange)
				.setup().get();
		((EditText) change.findViewById(R.id.ssid_password)).setText("newpass99");
		((EditText) change.findViewById(R.id.ssid_password_again)).setText("newpass99");
		change.findViewById(R.id.ssid_ok).performClick();
		// Robolectric does not route results between activities by itself, so the change screen's
		// result code and intent are delivered to the settings screen by hand.
		shadowOf(setting).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("newpass99", passwd.getText().toString());

		name.setText("MyLamp");
		setting.findViewById(R.id.setting_apply).performClick();
		waitFor("the settings to be applied", setting::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		// containsAll ignores order and any other lines taken, so only these three must be
		// present: the new AP name, the new WPA2 key and the restart.
		assertTrue(LampStandIn.commandsTaken().containsAll(Arrays.asList(
				"AT+WAP=11BGN,MyLamp,CH1\n", "AT+WAKEY=WPA2PSK,AES,newpass99\n", "AT+Z\n")));

		// A new search reads the AP name back from the lamp.
		joinPhoneTo("HomeNet");
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		DeviceListView rows = list.findViewById(R.id.deviceList_list);
		waitFor("the new AP name", () -> rows.getData().size() == 1 && "MyLamp".equals(rows.getData().get(0).ssid));
	}

	/** The row's lamp is restored, whatever the lamp address setting says; the row keeps its network. */
	@Test
	public void restoreSendsTheFactoryResetAndCloses() throws Exception {
		manager.setIp(app, "127.0.0.2");
		UserSettingActivity setting = openUserSetting();
		setting.findViewById(R.id.user_setting_restore).performClick();
		// The restore asks first, and only the dialog's positive button goes on to send it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the restore's answer", setting::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertTrue(LampStandIn.commandsTaken().contains("AT+RELD\n"));
		// Given the OK result, the network screen passes its row's ssid on in its own result, and
		// that ssid is still the lamp's factory AP name.
		shadowOf(network).receiveResult(toSetting, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
		assertEquals("LAMP_A1B2C3", shadowOf(network).getResultIntent().getStringExtra("ssid"));
	}
}
