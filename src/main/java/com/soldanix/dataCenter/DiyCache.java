/*
 * Rebuilds the DIY lights from packets the lamp sends back. Byte 12 packs a package number in its
 * low four bits, a color-pair slot in bits 4 to 6 and the static or dynamic mode in bit 7; bytes
 * 13 to 20 hold two colors with brightness, and byte 21 can switch the light off. Each packet
 * fills two colors of the light picked by the package number and flags that package as received.
 * Once package 7 is flagged, each packet schedules a delayed save through the manager, then the
 * done listener.
 */
package com.soldanix.dataCenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class DiyCache implements OnCmdResultListener {
	private Manager manager;
	private static DiyCache cache;
	private List<Light> lights;// 所有弹窗
	/**
	 * Eight flags, one per package 0 to 7; nothing in this class clears them.
	 */
	private List<Boolean> checks;// 每个窗口是否已经设置过
	private OnDiyDoneListener diyDoneListener;

	/* 保存数据并通知监听 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// setDiyLights receives the same list object this cache edits in place.
			super.handleMessage(msg);
			manager.setDiyLights(lights);// 保存数据
			if (diyDoneListener != null) {
				diyDoneListener.onDiyDone();
			}
		}
	};

	private DiyCache(Context context) {
		checks = new ArrayList<Boolean>();
		for (int i = 0; i < 8; i++) {
			checks.add(false);
		}
		lights = Manager.instance(context).getDiyLights();
		this.manager = Manager.instance(context);
	}

	public static DiyCache instance(Context context) {
		// A new Manager (another lamp opened) gets a new cache with its lists and flags; the old one stops listening.
		if (cache == null || cache.manager != Manager.instance(context)) {
			if (cache != null) Manager.instance(context).removeOnCmdResultListener(cache);
			cache = new DiyCache(context);
		}
		return cache;
	}

	@Override
	public void onCmdResult(byte[] result) {
		if (result != null && result.length >= 22) {
			buildDIYLight(result);
		}
	}

	private void buildDIYLight(byte[] result) {
		byte[] buffer = new byte[10];
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 10; i++) {
			buffer[i] = result[i + 12];
			int int8bit = MathUtil.getInt(buffer[i]);
			sb.append(int8bit);
		}
		int[] bit = MathUtil.checkBit(buffer[0]);// 10 进制Byte 转2进制数组
		// Weights bits 0 to 3 as 1, 2, 4 and 8; bits 3 to 0 of 0, 1, 0, 1 give package 5.
		int packageIndex = bit[3] * 2 * 2 * 2 + bit[2] * 2 * 2 + bit[1] * 2 + bit[0] * 1;
		// Package numbers past the light list or the eight flags are dropped before anything
		// changes.
		if (packageIndex >= lights.size() || packageIndex >= checks.size()) {
			return;
		}
		Light l = lights.get(packageIndex);// 根据数据返回对应的弹窗
		checks.set(packageIndex, true);// 当前窗口已经接收过数据

		/* 设置的动态还是静态 */
		if (bit[7] == 0) {
			l.getDiyLight().setMode(1);// 动态
		} else {
			l.getDiyLight().setMode(0);// 静态
		}
		/* buffer[9] 为1时设为关闭模式 */
		if (buffer[9] == 1) {
			l.getDiyLight().setMode(2);// 关闭
		}

		/* 设置的对应索引，每个巢里面包含 2 个 */
		int colorIndex = (bit[6]) * 2 * 2 + bit[5] * 2 + bit[4];

		/* 第一组颜色 */
		int r1 = MathUtil.getInt(buffer[1]);
		int g1 = MathUtil.getInt(buffer[2]);
		int b1 = MathUtil.getInt(buffer[3]);
		int br1 = MathUtil.getInt(buffer[4]);
		RGBColor color = buildRGBColorByByte(r1, g1, b1, br1);
		// colorIndex from bits 6 to 4 picks a pair: bits 1, 1, 0 give 6, so this color goes to
		// slot 12 and the next one to 13.
		l.getDiyLight().setColor(colorIndex * 2, color);
		/* 第二组颜色 */
		int r2 = MathUtil.getInt(buffer[5]);
		int g2 = MathUtil.getInt(buffer[6]);
		int b2 = MathUtil.getInt(buffer[7]);
		int br2 = MathUtil.getInt(buffer[8]);
		RGBColor color1 = buildRGBColorByByte(r2, g2, b2, br2);
		l.getDiyLight().setColor(colorIndex * 2 + 1, color1);

		// Only the flag for package 7 triggers the save, 250 ms later; the flags for packages 0 to
		// 6 are not checked.
		if (checks.get(7).booleanValue()) {
			saveHandler.sendEmptyMessageDelayed(0, 250);// 延迟保存
		}

	}

	private RGBColor buildRGBColorByByte(int r, int g, int b, int br) {
		RGBColor c = null;
		// An all-zero color is a clear cell (transparent), not a real color.
		if (r == 0 && g == 0 && b == 0) {// 透明处理
			// Clear cells still get black and the packet's brightness.
			c = new RGBColor(android.graphics.Color.BLACK);
			c.setClear(true);
		} else {
			int color = android.graphics.Color.rgb(r, g, b);
			c = new RGBColor(color);
		}
		c.setBright(br);
		return c;
	}

	public List<Light> getDiyLights() {
		return lights;
	}

	public interface OnDiyDoneListener {
		void onDiyDone();
	}

	/* 反向数据处理完成监听 */
	public void setOnDiyDoneListener(OnDiyDoneListener l) {
		this.diyDoneListener = l;
	}
}
