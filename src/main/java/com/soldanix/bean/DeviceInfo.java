package com.soldanix.bean;

/**
 * One row of the lamp list: the lamp's address and MAC, its access-point name (ssid), the network
 * it has joined (wifiSSID), its driver and the path of its photo.
 */
public class DeviceInfo {
	public String ip;
	public String mac;
	public String ssid;
	public String wifiSSID;
	public DeviceType type = DeviceType.RGB;
	public String img;

	public String getIp() {
		return ip;
	}
}
