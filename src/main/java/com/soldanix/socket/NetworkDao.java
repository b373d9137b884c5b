/*
 * Drives a Wi-Fi module over UDP through UDPManager: it scans for networks, sends a chosen
 * network's name and key, or switches the module to access-point mode and restarts it. Public
 * methods store their arguments in fields and post a message. The Handler then starts a worker
 * thread that sends the command sequence to the device's IP on port 48899, pausing 30 ms between
 * commands. Replies arrive through receiveListener, which either rebuilds wifiCells from a scan
 * reply or, on a plain "+ok" after a finished sequence, reports to the NetworkActivity given as
 * context.
 */
package com.soldanix.socket;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.soldanix.bean.Device;
import com.soldanix.bean.WifiCell;
import com.soldanix.util.LogUtil;
import com.soldanix.wifi_103.NetworkActivity;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;

public class NetworkDao {

	/**
	 * There is one shared instance, and instance() replaces its context, list and device on every
	 * call.
	 */
	public static NetworkDao netDao;

	Context context;

	/**
	 * The caller owns this list; a scan reply clears it and refills it in place.
	 */
	private List<WifiCell> wifiCells;

	private int wifiPosition;

	private String key;

	private Device device;

	private String ssid;

	/**
	 * 搜索Wifi的超时时间
	 */
	private final int REFRESH_WIF_OUT_TIME = 100;
	private final int H_SEARCHWIFI_RECEIVE = 101;
	private final int H_REBOOT_RECEIVE = 111;
	private final int H_NOPASSWORD = 102;
	private final int H_HAVEPASSWORD = 103;

	UDPManager udpManager;

	/**
	 * Messages run on the thread whose Looper the Handler was created on, and each command
	 * sequence gets its own thread so its sleeps do not block that thread.
	 */
	private Handler netDaoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			udpManager.setUdpReceiveListener(receiveListener);

			switch (msg.what) {
			case H_SEARCHWIFI_RECEIVE:
				new Thread(searchWifiRunnable).start();
				break;
			case H_HAVEPASSWORD:
				new Thread(sendHavePasswordRunnable).start();
				break;
			case H_NOPASSWORD:
				new Thread(sendNoPasswordRunnable).start();
				break;
			case H_REBOOT_RECEIVE:
				new Thread(rebootRunnable).start();
				break;

			default:
				break;
			}
		}
	};

	private NetworkDao() {
		try {
			udpManager = UDPManager.getInstance(context,
					48899);
		} catch (SocketException e) {
			e.printStackTrace();
		}

		udpManager.startUdpReceive();
		udpManager.setUdpReceiveListener(receiveListener);
	}

	public static NetworkDao instance(Context context,
			List<WifiCell> wifiCells, Device device) {
		if (netDao == null) {
			netDao = new NetworkDao();
		}
		// These fields are replaced even when the instance already exists, so results go to the
		// latest caller.
		netDao.context = context;
		netDao.wifiCells = wifiCells;
		netDao.device = device;
		return netDao;
	}

	/**
	 * 结果为一个wifiCells 集合
	 */
	public void searchWifiTab(String ssid) {
		this.ssid = ssid;
		netDaoHandler.sendEmptyMessage(H_SEARCHWIFI_RECEIVE);
	}

	/**
	 * 重启设备
	 */
	public void reboot() {
		netDaoHandler.sendEmptyMessage(H_REBOOT_RECEIVE);
	}

	/**
	 * 有密码添加
	 * 
	 * @param position
	 * @param key
	 */
	public void sendHavePassword(int position, String key) {
		// The worker thread reads this later, and so does rebootResult, which looks up the same
		// list position.
		this.wifiPosition = position;
		this.key = key;
		netDaoHandler.sendEmptyMessage(H_HAVEPASSWORD);
	}

	/**
	 * 无密码添加
	 * 
	 * @param position
	 * 
	 */
	public void sendNoPassword(int position) {
		this.wifiPosition = position;
		netDaoHandler.sendEmptyMessage(H_NOPASSWORD);
	}

	/**
	 * 发有密码wifi名称和密码
	 */
	private Runnable sendHavePasswordRunnable = new Runnable() {
		@Override
		public void run() {

			// A position outside the list throws here, before any command is sent.
			String ssid = wifiCells.get(wifiPosition).getSsid();
			String auth = wifiCells.get(wifiPosition).getSecurity();
			String encry = wifiCells.get(wifiPosition).getSecurityType();
			LogUtil.d("-----------key:" + key);
			try {
				udpManager.QuitAt();// 退出AT指令
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
				udpManager.setSsidWifi(ssid, device.getIp(),
						48899);
				Thread.sleep(30);
				udpManager.setSkeyWifi(auth, encry, key, device.getIp(),
						48899);
				Thread.sleep(30);
				udpManager.setFAPSTA(device.getIp(), 48899);
				Thread.sleep(30);
				udpManager.setModeSTA(device.getIp(), 48899);
				Thread.sleep(30);
				udpManager.restartDevice(device.getIp(),
						48899);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Setting 3 marks the with-key sequence as finished, so the next plain "+ok" reply is
			// reported.
			flag = 3;
		}
	};

	/**
	 * 发无密码的wifi名称
	 */
	private Runnable sendNoPasswordRunnable = new Runnable() {
		@Override
		public void run() {
			String ssid = wifiCells.get(wifiPosition).getSsid();
			try {
				udpManager.setSsidWifi(ssid, device.getIp(),
						48899);
				Thread.sleep(30);
				udpManager.setSkeyWifi("OPEN", "NONE", device.getIp(),
						48899);
				Thread.sleep(30);
				udpManager.setFAPSTA(device.getIp(), 48899);
				Thread.sleep(30);
				udpManager.setModeSTA(device.getIp(), 48899);
				udpManager.restartDevice(device.getIp(),
						48899);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flag = 2;
		}
	};

	/**
	 * 搜索wifi
	 */
	private Runnable searchWifiRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				udpManager.QuitAt();// 退出AT指令
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
				udpManager.searchTabWifi();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 重启的标志
	 */
	int flag = 0;

	/**
	 * 重启设备 连接AP热点确定重启
	 */
	private Runnable rebootRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				udpManager.QuitAt();// 退出AT指令
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
				udpManager.setModeAP(device.getIp(), 48899);
				Thread.sleep(30);
				udpManager.restartDevice(device.getIp(),
						48899);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flag = 1;
		}
	};

	// 监听函数
	DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener() {

		@Override
		public void afterReceive(InetAddress inetAddress, String reply)
				throws InterruptedException {
			try {
				LogUtil.d("****************************");
				Thread.sleep(100);
				if (reply.contains("+ok=\n\r")) {
					wifiCells.clear();
					// Drops the last four characters of the reply before it is split.
					String dataStr = reply
							.substring(0, reply.length() - 4);
					String str = reply.substring(0, 6);
					WifiManager wm = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wm.getConnectionInfo();
					if ("+ok=\n\r".equals(str)) {

						String[] wifiDatas = dataStr.split("\n\r");
						// After splitting, index 0 is "+ok=" and index 1 the next line, so
						// scanning starts at index 2. A line becomes a cell only if it has exactly
						// nine comma-separated fields.
						for (int i = 2; i < wifiDatas.length; i++) {
							String[] wifiSrcs = wifiDatas[i].split(",");
							WifiCell wifiCell = new WifiCell();
							if (wifiSrcs.length == 9) {
								wifiCell.setCh(wifiSrcs[0]);
								wifiCell.setSsid(wifiSrcs[1]);
								wifiCell.setBssid(wifiSrcs[2]);
								wifiCell.setSecurity(wifiSrcs[3]);
								wifiCell.setMode(wifiSrcs[4]);
								wifiCell.setExtch(wifiSrcs[5]);
								wifiCell.setNt(wifiSrcs[6]);
								wifiCell.setWps(wifiSrcs[7]);
								wifiCell.setDpid(wifiSrcs[8]);
								// The network named in searchWifiTab, compared ignoring case, gets
								// the replying device's address. substring(1) drops the slash that
								// InetAddress.toString puts before the literal address when no
								// host name is known.
								if (ssid.equalsIgnoreCase(wifiSrcs[1])) {
									wifiCell.setIp(inetAddress.toString()
											.substring(1));
									wifiCell.setCurrentNet(true);
								}
								// The platform gives the phone's SSID in quotes.
								if (wifiInfo.getSSID().replace("\"", "").equals(
										wifiCell.getSsid())) {
									wifiCell.setCurrentNet(true);
								}
								wifiCells.add(wifiCell);
							}
						}
					}
					wifiTabResult();
				} else if ("+ok".equals(reply.trim()) && flag == 1) {
					rebootResult();
				} else if ("+ok".equals(reply.trim()) && flag == 2) {
					rebootResult();
				} else if ("+ok".equals(reply.trim()) && flag == 3) {
					rebootResult();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 获取到wifi 结构
	 */
	public void wifiTabResult() {
		// The context must be a NetworkActivity, or this cast fails.
		NetworkActivity na = (NetworkActivity) context;
		na.wifiDataResult();
	}

	/**
	 * 获取到重启结果
	 */
	public void rebootResult() {
		String ssid = wifiCells.get(wifiPosition).getSsid();
		// Cleared first so that a repeated "+ok" is not reported again.
		flag = 0;
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		String name = wifiInfo.getSSID();
		int ip = wifiInfo.getIpAddress();
		String ipStr = "";
		if (ip != 0)
			ipStr = (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
					+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
		NetworkActivity na = (NetworkActivity) context;
		na.rebootResult(ssid);
	}
}
