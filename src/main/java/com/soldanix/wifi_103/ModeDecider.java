/*
 * Decodes the device's reply to the current-mode query (command 0x88) and stores its parts in
 * Manager: driver type, optional device address, open and play flags, and then either a scene
 * index, a dynamic style light or a static ring light built for the driver. Along the way it picks
 * a broadcast action string and hands it to the listener. The result listener is registered in the
 * constructor and removed on the first reply it receives, so start() must follow construction.
 */
package com.soldanix.wifi_103;

import android.content.Context;
import android.graphics.Color;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Cmd;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.MathUtil;

/**
 * 模式决策器，决定当前灯光处于何状态
 */
public class ModeDecider implements OnCmdResultListener {
	private Manager manager;
	private Light light = new Light();// 当前灯光
	private String action;// 发出何种广播
	private OnModeDecideListener decideListener;

	/**
	 * @param decideListener
	 *            the decideListener to set
	 */
	public void setOnModeDecideListener(OnModeDecideListener decideListener) {
		this.decideListener = decideListener;
	}

	public ModeDecider(Context context) {
		manager = Manager.instance(context);
		manager.addOnCmdBackListener(0x88, this);// 添加查询模式结果的监听器
	}

	/**
	 * 启动决定器
	 */
	public void start() {
		manager.queryCurrentMode();
	}

	@Override
	public void onCmdResult(byte[] data) {
		manager.removeOnCmdResultListener(this);
		// Byte 3 selects the driver: 0x03 is RGB, 0x02 is CT, and any other value, even a bad one,
		// becomes DIM.
		int type = data[3];
		if (type == 0x03) {// RGB驱动
			manager.setCurrentDriver(DeviceType.RGB);
		} else if (type == 0x02) {// CT驱动
			manager.setCurrentDriver(DeviceType.CT);
		} else {// 其它为dim
			manager.setCurrentDriver(DeviceType.DIM);
		}

		byte[] recvAddr = new byte[5];// 服务器当前地址
		boolean addrState = false;// 服务器当前地址有效标志
		// Bytes 5 to 9 form the address. It is used only if some byte is nonzero and the last byte
		// is 0x01; otherwise Cmd's address is left as it was.
		for (int i = 0; i < 5; i++) {
			recvAddr[i] = data[i + 5];// 5~9为地址
			if (recvAddr[i] != 0) {
				addrState = true;
			}
		}

		if (recvAddr[4] != 0x01) {
			addrState = false;
			recvAddr = new byte[5];
		}

		if (addrState) {
			Cmd.setAddress(recvAddr);
			manager.setSend(true);
		} else {
			manager.setSend(true);
		}
		// Sending is enabled whether or not an address was received.
		manager.setSend(true);

		// Bytes 12 to 21 become dataUnits, so a reply shorter than 22 bytes throws
		// ArrayIndexOutOfBoundsException.
		byte[] dataUnits = new byte[10];
		for (int i = 0; i < 10; i++) {
			dataUnits[i] = data[i + 12];
		}

		boolean isOpen = false;
		boolean isPlay = false;
		int state = (dataUnits[4]);// 第4位为状态：1、3为开，0、1为播放
		// Traced per value: 1 means open and playing, 3 means open and not playing, 0 means
		// playing and closed, and anything else means neither.
		if (state == 1 || state == 3) {
			isOpen = true;
		}
		if (state == 0 || state == 1) {
			isPlay = true;
		}
		manager.setOpen(isOpen);
		manager.setPlay(isPlay);
		int ctrlCode = (dataUnits[5]);// 第5位为情景序号
		int fx = MathUtil.getInt(dataUnits[0]);// 模式类型
		// A nonzero scene index takes priority. Otherwise fx 0xFE means a static light for the
		// current driver, and any other fx is a dynamic mode.
		if (ctrlCode != 0) {// 情景模式
			manager.setSceneIndex(ctrlCode);
			action = "com.soldanix.litech.rgb.scene";
		} else {
			if (fx == 0xFE) {// 按当前驱动初始化灯光
				initRing(dataUnits);
			} else {// 动态模式
				Light dynamic = new Light().initDynamicLight(0, 0, 0, 0);
				int speed = (dataUnits[7]);// 动态灯光速度
				int brt = MathUtil.getInt(dataUnits[6]);// 动态灯光亮度
				dynamic.setMode(fx);
				// Speed is stored one lower than the raw byte, so raw 1 becomes 0.
				dynamic.setSpeed(speed - 1);
				dynamic.setBrt(brt);
				manager.setStyleLight(dynamic);
				// For fx above 0x1F the action is not set here; if nothing else set it, the
				// listener gets null and LoadingActivity falls back to the RGB ring action.
				if (fx <= 0x1f) {
					action = "com.soldanix.litech.rgb.style";
				}

			}
		}

		if (decideListener != null) {
			decideListener.modeDecided(action);
		}
	}

	private void initRing(byte[] info) {
		switch (manager.getCurrentDevice()) {
		case RGB:
			initRingRGB(info);
			manager.setRingLight(light);
			action = "com.soldanix.ltech.rgb.ring";
			break;
		case CT:
			initRingCT(info);
			manager.setRingLight(light);
			action = "com.soldanix.ltech.ct.ring";
			break;
		case DIM:
			initRingDIM(info);
			manager.setRingLight(light);
			action = "com.soldanix.ltech.dim.ring";
			break;

		default:
			break;
		}
	}

	/**
	 * @param info
	 */
	private void initRingCT(byte[] info) {
		int bright = MathUtil.getInt(info[1]);
		int cw = MathUtil.getInt(info[2]);
		// The first argument is 255 − cw, so cw 200 gives (55, 200); the two always sum to 255.
		light = new Light().initCTLight(255 - cw, cw);
		light.setBright(bright);
	}

	/**
	 * @param info
	 */
	private void initRingDIM(byte[] info) {
		int w = MathUtil.getInt(info[1]);
		// DIM uses only byte 1 and sets no separate brightness.
		light = new Light().initDimLight(w);
	}

	/**
	 * 按RGB驱动初始化灯光
	 */
	private void initRingRGB(byte[] bs) {
		int r = MathUtil.getInt(bs[1]);
		int g = MathUtil.getInt(bs[2]);
		int b = MathUtil.getInt(bs[3]);
		// For RGB, brightness is read from byte 6 of the data units, after the three colour bytes
		// 1 to 3.
		int bright = MathUtil.getInt(bs[6]);
		light = new Light().initRGBLight(Color.rgb(r, g, b));
		light.setBright(bright);
	}

	/**
	 * 模式决定监听器，在模式决定后调用
	 */
	public interface OnModeDecideListener {
		/**
		 * @param action
		 *            当决策结束时回调本方法
		 */
		public void modeDecided(String action);
	}
}
