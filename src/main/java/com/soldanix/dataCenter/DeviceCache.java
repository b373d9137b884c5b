/*
 * Keeps one shared map from an int index to a device type, falling back to RGB for any index never
 * set.
 */
package com.soldanix.dataCenter;

import android.util.SparseArray;

import com.soldanix.bean.DeviceType;

public class DeviceCache {
	private SparseArray<DeviceType> deviceTypes;
	private static DeviceCache cache;

	public static DeviceCache getInstance() {
		if (cache == null) {
			cache = new DeviceCache();
		}
		return cache;
	}

	private DeviceCache() {
		deviceTypes = new SparseArray<DeviceType>();
	}

	public void setDeviceType(int index, DeviceType type) {
		deviceTypes.put(index, type);
	}

	/**
	 * A later setDeviceType for the same index replaces the earlier type.
	 */
	public DeviceType getDeviceType(int index) {
		DeviceType type = deviceTypes.get(index);
		if (type == null) {
			type = DeviceType.RGB;
		}
		return type;
	}
}
