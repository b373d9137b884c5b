/*
 * Holds one network record as strings plus a current-network flag, and derives display security
 * labels from the raw security string by substring tests. Both security getters call contains on
 * that field, so they throw NullPointerException if setSecurity was never called with a non-null
 * value.
 */
package com.soldanix.bean;

import java.io.Serializable;

public class WifiCell implements Serializable{
private static final long serialVersionUID = 3495486885409516748L;
private String ch,ssid,bssid,security,mode;
private String extch,nt,wps,dpid;
private String ip;
public String getCh() {
	return ch;
}
public void setCh(String ch) {
	this.ch = ch;
}
public String getSsid() {
	return ssid;
}
public void setSsid(String ssid) {
	this.ssid = ssid;
}
public String getBssid() {
	return bssid;
}
public void setBssid(String bssid) {
	this.bssid = bssid;
}
/**
 * True only when getSecurityType falls through to "NONE", meaning the string contains none of
 * "/TKIP", "/AES" or "WEP".
 */
public boolean getIsLock(){
	return "NONE".equals(this.getSecurityType());
}
public String getSecurity() {
	
	// The tests run in order and the first match wins: "WPA2PSK/AES" gives "WPA2PSK", "NONE" gives
	// "OPEN", and a string that matches none of them, such as "WEP", gives "SHARED".
	return security.contains("WPAPSK") ? "WPAPSK" : security
			.contains("WPA2PSK") ? "WPA2PSK" : (security
			.contains("NONE") ? "OPEN" : "SHARED");
}
public String getSecurityType() {
	// Order matters here: "/TKIP" is checked before "/AES", and "WEP-H" and "WEP-A" before plain
	// "WEP", so "WEP-H" yields "WEP-H" rather than "WEP".
	return security.contains("/TKIP") ? "TKIP" : (security
			.contains("/AES") ? "AES" : (security.contains("WEP-H") ? "WEP-H"
			: (security.contains("WEP-A") ? "WEP-A"
					: (security.contains("WEP") ? "WEP" : "NONE"))));
}
public void setSecurity(String security) {
	this.security = security;
}
public String getMode() {
	return mode;
}
public void setMode(String mode) {
	this.mode = mode;
}
public String getExtch() {
	return extch;
}
public void setExtch(String extch) {
	this.extch = extch;
}
public String getNt() {
	return nt;
}
public void setNt(String nt) {
	this.nt = nt;
}
public String getWps() {
	return wps;
}
public void setWps(String wps) {
	this.wps = wps;
}
public String getDpid() {
	return dpid;
}
public void setDpid(String dpid) {
	this.dpid = dpid;
}
private boolean isCurrentNet;
public boolean isCurrentNet() {
	return isCurrentNet;
}
public void setCurrentNet(boolean isCurrentNet) {
	this.isCurrentNet = isCurrentNet;
}
public String getIp() {
	return ip;
}
public void setIp(String ip) {
	this.ip = ip;
}



}
