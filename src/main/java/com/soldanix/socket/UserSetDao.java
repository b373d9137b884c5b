package com.soldanix.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soldanix.bean.Device;
import com.soldanix.wifi_103.UserSettingActivity;

import java.net.InetAddress;
import java.net.SocketException;

/**
 * Reads and changes a module's access-point settings for UserSettingActivity. Commands go to the
 * device's address at the module's port; what touches the screen runs on the main thread.
 */
public class UserSetDao {

	private static final int PORT = 48899;
	private static UserSetDao userSetDao;
	private UserSettingActivity activity;
	private Device device;
	private UDPManager udpManager;
	private Handler handler = new Handler(Looper.getMainLooper());

	/** Waiting for the answer to the key query. */
	private boolean isSearching;
	/** "+ok" answers still to come from the setting series in progress. */
	private int answersDue;

	public static UserSetDao instance(Context context, Device device) {
		if (userSetDao == null) {
			userSetDao = new UserSetDao();
		}
		userSetDao.activity = (UserSettingActivity) context;
		userSetDao.device = device;
		try {
			userSetDao.udpManager = UDPManager.getInstance(context, PORT);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return userSetDao;
	}

	/** Asks the module for its access-point key and shows it. */
	public void searchPasswd() {
		start();
		isSearching = true;
		send("AT+WAKEY\n");
	}

	/**
	 * Sets the access-point name, and its key when one was chosen, then restarts the module. The
	 * restart's answer ends the series.
	 */
	public void applySetting(String pwd, String ssid) {
		start();
		answersDue = TextUtils.isEmpty(pwd) ? 2 : 3;
		send("AT+WAP=11BGN," + ssid + ",CH1\n");
		if (!TextUtils.isEmpty(pwd)) {
			send("AT+WAKEY=WPA2PSK,AES," + pwd + "\n");
		}
		send("AT+Z\n");
	}

	/** Restores the module's factory settings. */
	public void restore() {
		start();
		answersDue = 1;
		send("AT+RELD\n");
	}

	/** Takes the module's replies and enters its command mode. */
	private void start() {
		udpManager.setUdpReceiveListener(receiveListener);
		udpManager.startUdpReceive();
		send("HF-A11ASSISTHREAD");
		send("+ok");
	}

	private void send(String command) {
		udpManager.send(command, device.getIp(), PORT);
	}

	private DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener() {

		@Override
		public void afterReceive(InetAddress from, String receiveResult) {
			String result = receiveResult.trim();
			if (isSearching && result.startsWith("+ok=")) {
				// "+ok=WPA2PSK,AES,<key>", or "+ok=OPEN,NONE" for an open access point.
				isSearching = false;
				String[] fields = result.substring(4).split(",");
				final String key = fields.length > 2 ? fields[2] : "";
				handler.post(new Runnable() {
					@Override
					public void run() {
						activity.setPasswd(key);
					}
				});
			} else if ("+ok".equals(result) && answersDue > 0) {
				answersDue--;
				if (answersDue == 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							activity.settingResult();
						}
					});
				}
			}
		}
	};
}
