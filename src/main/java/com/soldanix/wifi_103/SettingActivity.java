/*
 * Shows the Wi-Fi connection state, checks the box for the current device type, and switches the
 * app to another device type. Choosing a type stores it in Manager and in the ring config. If the
 * type differs from the one active when the screen opened, a close broadcast goes out and that
 * type's screen is started. The screen finishes after any choice, and manager.onCreate and
 * manager.onDestroy follow the activity's lifecycle.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.Manager;

public class SettingActivity extends Activity implements View.OnClickListener {

	private Manager manager;
	/**
	 * Read once in onCreate. The go methods compare against it, so choosing the type already
	 * active only records the config and closes.
	 */
	private DeviceType device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		findViewById(R.id.setting_back).setOnClickListener(this);

		findViewById(R.id.setting_rgb).setOnClickListener(this);
		findViewById(R.id.setting_ct).setOnClickListener(this);
		findViewById(R.id.setting_dim).setOnClickListener(this);

		manager = Manager.instance(getApplicationContext());

		device = manager.getCurrentDevice();

		initDriver(device);

		WifiInfo info = Manager.instance(getApplicationContext())
				.getConnectedInfo(getApplicationContext());

		TextView status = (TextView) findViewById(R.id.setting_wifistatus);
		TextView ssid = (TextView) findViewById(R.id.setting_ssid);
		// A null WifiInfo is treated as not connected, and the SSID line is hidden.
		if (info != null) {
			status.setText("Connected to Wi-Fi network ");
			ssid.setText(info.getSSID());
		} else {
			status.setText("No Connected");
			ssid.setVisibility(View.GONE);
		}

		// Paired with manager.onDestroy() in onDestroy.
		manager.onCreate();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		manager.onDestroy();
	}

	/**
	 * Checks only the box matching the type. Any other type leaves all three boxes as the layout
	 * sets them.
	 */
	private void initDriver(DeviceType device) {

		switch (device) {
		case RGB:

			CheckBox rgbBox = (CheckBox) findViewById(R.id.setting_rgb);

			rgbBox.setChecked(true);

			break;
		case CT:
			CheckBox ctBox = (CheckBox) findViewById(R.id.setting_ct);
			ctBox.setChecked(true);

			break;
		case DIM:
			CheckBox dimBox = (CheckBox) findViewById(R.id.setting_dim);

			dimBox.setChecked(true);

			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;

		case R.id.setting_rgb:
			goRGB();
			break;
		case R.id.setting_ct:
			goCT();
			break;
		case R.id.setting_dim:
			goDIM();

			break;

		default:
			break;
		}
	}

	/**
	 * Coming from CT, for example, this stores RGB, broadcasts the close action, starts
	 * RGBTabActivity, writes RING_RGB to the ring config and finishes.
	 */
	private void goRGB() {
		manager.setCurrentDriver(DeviceType.RGB);
		if (device != DeviceType.RGB) {
			sendBroadcast(new Intent("com.soldanix.ltech.close"));
			Intent i = new Intent(this, RGBTabActivity.class);

			startActivity(i);

		}
		manager.setConfig(this, Manager.RING_CONFIG, Manager.RING_STYLE, Manager.RING_RGB);
		finish();
	}

	private void goCT() {
		manager.setCurrentDriver(DeviceType.CT);
		// The close broadcast and the new screen only happen on an actual type change.
		if (device != DeviceType.CT) {
			sendBroadcast(new Intent("com.soldanix.ltech.close"));

			Intent i = new Intent(this, CTActivity.class);

			startActivity(i);
		}
		manager.setConfig(this, Manager.RING_CONFIG, Manager.RING_STYLE, Manager.RING_CT);
		finish();
	}

	private void goDIM() {
		manager.setCurrentDriver(DeviceType.DIM);
		if (device != DeviceType.DIM) {
			sendBroadcast(new Intent("com.soldanix.ltech.close"));
			Intent i = new Intent(this, DIMActivity.class);

			startActivity(i);

		}
		// The config is written even when the type did not change.
		manager.setConfig(this, Manager.RING_CONFIG, Manager.RING_STYLE, Manager.RING_DIM);
		finish();
	}

}
