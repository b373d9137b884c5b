package com.soldanix.bean;

import java.io.Serializable;

/**
 * A lamp's Wi-Fi module as the network screens address it: its IP address and its access-point
 * name.
 */
public class Device implements Serializable {
	private static final long serialVersionUID = -3021573853213560932L;
	private String ip;
	private String name;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
