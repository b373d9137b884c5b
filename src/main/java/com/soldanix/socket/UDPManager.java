package com.soldanix.socket;

import android.content.Context;

import com.soldanix.dataCenter.Manager;
import com.soldanix.util.Constant;
import com.soldanix.util.LogUtil;

import java.net.SocketException;

/**
 * Talks to a lamp's Wi-Fi module over UDP with the module's AT commands. Datagrams leave from a
 * socket on any free local port and go to the module's port; replies reach the receive listener.
 * Commands without an address go to the lamp address setting (Manager.getIp).
 */
public class UDPManager {

	private static UDPManager udpManager;
	private DatagramSocketConnector connector;
	private Context context;
	private int port;

	private UDPManager(int port) throws SocketException {
		this.port = port;
		connector = DatagramSocketConnector.instance(0);
	}

	/**
	 * One instance for the app. A null context keeps the one an earlier caller gave; with none at
	 * all, commands go to Constant.DEFAULT_IP.
	 */
	public static synchronized UDPManager getInstance(Context context, int port) throws SocketException {
		if (udpManager == null) {
			udpManager = new UDPManager(port);
		}
		if (context != null) {
			udpManager.context = context.getApplicationContext();
		}
		return udpManager;
	}

	public void setUdpReceiveListener(DatagramSocketConnector.ReceiveListener listener) {
		connector.setReceiveListener(listener);
	}

	public void startUdpReceive() {
		connector.startReceive();
	}

	/** 退出AT指令 */
	public void QuitAt() {
		send("AT+Q\n");
	}

	/** The assist handshake; the module answers "ip,MAC,name". */
	public void connectWiFi() {
		send("HF-A11ASSISTHREAD");
	}

	/** Enters command mode. */
	public void cmdForWifi() {
		send("+ok");
	}

	public void searchTabWifi() {
		send("AT+WSCAN\n");
	}

	/** Asks for the network the module has joined. */
	public void queryLink() {
		send("AT+WSLK\n");
	}

	/** Asks for the module's own access point. */
	public void queryAP() {
		send("AT+WAP\n");
	}

	public void setSsidWifi(String ssid, String ip, int port) {
		send("AT+WSSSID=" + ssid + "\n", ip, port);
	}

	public void setSkeyWifi(String auth, String encry, String key, String ip, int port) {
		send("AT+WSKEY=" + auth + "," + encry + "," + key + "\n", ip, port);
	}

	/** For an open network, which has no key. */
	public void setSkeyWifi(String auth, String encry, String ip, int port) {
		send("AT+WSKEY=" + auth + "," + encry + "\n", ip, port);
	}

	public void setFAPSTA(String ip, int port) {
		send("AT+FAPSTA=on\n", ip, port);
	}

	public void setModeSTA(String ip, int port) {
		send("AT+WMODE=STA\n", ip, port);
	}

	public void setModeAP(String ip, int port) {
		send("AT+WMODE=AP\n", ip, port);
	}

	public void restartDevice(String ip, int port) {
		send("AT+Z\n", ip, port);
	}

	public void send(String command, String ip, int port) {
		LogUtil.d("udp send " + ip + ":" + port + " " + command.trim());
		connector.send(command.getBytes(), ip, port);
	}

	private void send(String command) {
		String ip = context == null ? Constant.DEFAULT_IP : Manager.instance(context).getIp(context);
		send(command, ip, port);
	}
}
