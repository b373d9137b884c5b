package com.soldanix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells the user when the phone's Wi-Fi connection is gone; DeviceListActivity registers it for
 * connectivity changes.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo == null || !wifiInfo.isConnected()) {
			Toast.makeText(context, "Wi-Fi is not connected", Toast.LENGTH_SHORT).show();
		}
	}
}
