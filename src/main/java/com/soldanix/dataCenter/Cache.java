/*
 * Turns scene reports from the lamp into saved scene lights. Each packet is cut to the ten bytes
 * at offsets 12 to 21, and the current device type picks the RGB, CT or dimmer decoder. Each
 * decoder reads a one-based scene slot from byte 5, names the light from the name list cached from
 * the manager's scene lights, and saves it at the matching zero-based slot. One static cache is
 * kept and is rebuilt whenever the manager instance changes.
 */
package com.soldanix.dataCenter;

import android.content.Context;
import android.graphics.Color;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class Cache implements OnCmdResultListener {

	private static Cache cache;
	private Manager manager;
	private Context context;
	/**
	 * Scene names in slot order; slot N in a packet uses names.get(N - 1), and the list's size
	 * bounds which slots are accepted.
	 */
	private List<String> names;

	private Cache(Context context) {
		this.manager = Manager.instance(context);
		this.names = new ArrayList<String>();
		List<Light> list = manager.getSceneLights();
		for (Light light : list) {
			names.add(light.getName());
		}
	}

	public static Cache instance(Context context) {
		// A new Manager (another lamp opened) gets a new cache that saves through it; the old one stops listening.
		if (cache == null || cache.manager != Manager.instance(context)) {
			if (cache != null) Manager.instance(context).removeOnCmdResultListener(cache);
			cache = new Cache(context);
		}
		return cache;
	}

	/**
	 * Call after the manager's scene lights change so the names and the valid slot range follow
	 * them.
	 */
	public void resetNames() {
		this.names.clear();
		List<Light> list = manager.getSceneLights();
		for (Light light : list) {
			names.add(light.getName());
		}
	}

	@Override
	public void onCmdResult(byte[] result) {
		buildSceneLights(context, result);
	}

	private synchronized void buildSceneLights(Context context, byte[] result) {

		// Packets shorter than 22 bytes are dropped because the copy below reads bytes 12 to 21.
		if (result == null || result.length < 22) {
			return;
		}
		byte[] buffer = new byte[10];
		for (int i = 0; i < 10; i++) {
			buffer[i] = result[i + 12];
		}
		DeviceType type = Manager.instance(context).getCurrentDevice();
		switch (type) {
		case RGB:
			buildRGB(buffer);
			break;
		case CT:
			buildCT(buffer);
			break;
		case DIM:
			buildDIM(buffer);
			break;

		default:
			break;
		}
	}

	/**
	 * Slots are one-based; with three names only 1, 2 and 3 pass, and a byte at or above 128 reads
	 * as a negative int and fails.
	 */
	private boolean isValidIndex(int index) {
		return index >= 1 && index <= names.size();
	}

	private void buildCT(byte[] buffer) {
		int index = buffer[5];
		if (!isValidIndex(index)) {
			return;
		}
		int br = MathUtil.getInt(buffer[1]);
		int ww = MathUtil.getInt(buffer[2]);
		// For ww = 200 this gives a CT light of 55 and 200 and a display color of rgb(255, 255,
		// 55).
		Light l = new Light().initCTLight((255 - ww), ww);
		l.setColor(android.graphics.Color.rgb(255, 255, 255 - ww));
		l.setBright(br);
		l.setName(names.get(index - 1));
		manager.saveScene(l, index - 1);// 保存场景到本地
	}

	private void buildDIM(byte[] buffer) {
		int index = buffer[5];
		if (!isValidIndex(index)) {
			return;
		}
		int br = MathUtil.getInt(buffer[1]);
		Light l = new Light().initDimLight(br);
		// Brightness fills alpha and all three channels, so br = 128 gives a gray at about half
		// opacity.
		l.setColor(Color.argb(br, br, br, br));
		l.setName(names.get(index - 1));
		manager.saveScene(l, index - 1);// 保存场景到本地
	}

	private void buildRGB(byte[] buffer) {
		int index = buffer[5];
		if (!isValidIndex(index)) {
			return;
		}
		Light l;
		// A value of 254 in byte 0 marks a static color in bytes 1 to 3; any other value is a
		// dynamic effect type.
		if (MathUtil.getInt(buffer[0]) == 254) {
			int r = MathUtil.getInt(buffer[1]);
			int g = MathUtil.getInt(buffer[2]);
			int b = MathUtil.getInt(buffer[3]);
			int speed = MathUtil.getInt(buffer[6]);
			l = new Light().initRGBLight(Color.rgb(r, g, b));
			l.setBright(speed);
			l.setName(names.get(index - 1));
		} else {
			int type = MathUtil.getInt(buffer[0]);
			// Byte 7 is taken as a signed byte and shifted down by one, so 3 gives speed 2.
			int speed = buffer[7] - 1;
			int br = MathUtil.getInt(buffer[6]);
			l = new Light().initDynamicLight(type, speed, br, 0);
			l.setName(names.get(index - 1));
		}
		manager.saveScene(l, index - 1);// 保存场景到本地
	}

}
