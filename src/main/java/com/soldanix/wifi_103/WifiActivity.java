/*
 * Shows the current Wi-Fi network and the device IP and port, letting them be edited only in debug
 * mode and saving them whenever the screen pauses. Scan results from Manager are reduced to an
 * array of SSIDs for a list dialog. The reselect button opens the system wireless settings, and
 * onResume refreshes the network names on return.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.dataCenter.Manager;

import java.util.List;

public class WifiActivity extends Activity implements View.OnClickListener {


	private Manager manager;
	private TextView connectedView, reselectedView;
	private EditText ipEdit, portEdit;
	private TextView ipEditShow, portEditShow;
	private List<ScanResult> results;
	private String[] resultArrays;
	/**
	 * Id handled by onCreateDialog; resultArrays must be built before this dialog is created.
	 */
	private static final int DIALOG_WIFI_LIST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);

		manager = Manager.instance(getApplication());

		findViewById(R.id.wifi_back).setOnClickListener(this);
		findViewById(R.id.wifi_reselect).setOnClickListener(this);
		connectedView = (TextView) findViewById(R.id.wifi_connectedName);
		reselectedView = (TextView) findViewById(R.id.wifi_reselectedName);
		ipEdit = (EditText) findViewById(R.id.wifi_deviceIp);
		ipEditShow = (TextView) findViewById(R.id.wifi_deviceIpShow);
		portEdit = (EditText) findViewById(R.id.wifi_port);
		portEditShow = (TextView) findViewById(R.id.wifi_portShow);

		results = manager.getWifiResults(this);// get the WiFi scan results

		// Debug shows editable fields, otherwise read-only text views; both pairs are loaded with
		// the same stored IP and port.
		if (manager.isDebug()) {
			ipEditShow.setVisibility(View.GONE);
			portEditShow.setVisibility(View.GONE);
			ipEdit.setVisibility(View.VISIBLE);
			portEdit.setVisibility(View.VISIBLE);
		} else {
			ipEditShow.setVisibility(View.VISIBLE);
			portEditShow.setVisibility(View.VISIBLE);
			ipEdit.setVisibility(View.GONE);
			portEdit.setVisibility(View.GONE);
		}
		// Null scan results give an empty SSID array rather than a null one.
		int size = 0;
		if (results != null) size = results.size();
		resultArrays = new String[size];
		for (int i = 0; i < size; i++)
			resultArrays[i] = results.get(i).SSID;
		findViewById(R.id.wifi_reselect).setOnClickListener(this);
		ipEdit.setText(manager.getIp(this));
		ipEditShow.setText(manager.getIp(this));
		portEdit.setText(manager.getPort(this));
		portEditShow.setText(manager.getPort(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so returning from the system wireless settings refreshes the shown
		// network.
		checkWifiInfo();
	}
	private void checkWifiInfo() {
		boolean isConnected = manager.isWifiOK(this);
		// Judging whether the WIFI connection is available
		if (isConnected) {
			WifiInfo info = manager.getConnectedInfo(this);
			connectedView.setText(info.getSSID());
			reselectedView.setText(info.getSSID());
		} else {
			connectedView.setText(R.string.no);
			reselectedView.setText(R.string.nodevice);
		}
	}

	@Override
	protected void onPause() {
		// The edit fields are read even when hidden; outside debug mode they still hold the values
		// loaded in onCreate, so the same IP and port are written back.
		super.onPause();
		// Save the IP and port number.
		manager.setIp(this, ipEdit.getText().toString().trim());
		manager.setPort(this, portEdit.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wifi_back) {
			finish();
		} else if (v.getId() == R.id.wifi_reselect) {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_WIFI_LIST :
				// Items get a null listener, so tapping an SSID only closes the dialog.
				return new AlertDialog.Builder(this).setItems(resultArrays, null).create();
			default :
				break;
		}
		return super.onCreateDialog(id);
	}

}
