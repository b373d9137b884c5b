/*
 * Startup screen that connects to the device on a worker thread and asks ModeDecider for the
 * current driver and mode, then queries scenes and DIY data. It opens the RGB, CT or DIM main
 * screen when DiyCache reports the DIY data done or after a 7.1 s timeout, whichever comes first.
 * 500 ms after that it broadcasts the action ModeDecider chose, defaulting to the RGB ring action.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.DiyCache;
import com.soldanix.dataCenter.HeartBeatSender;
import com.soldanix.dataCenter.Manager;
import com.soldanix.view.RingPlate;

/**
 * 加载界面
 */
public class LoadingActivity extends Activity {
	private ModeDecider modeDecider;// 模式决策器
	private String action;
	private Manager manager;
	private String address;
	private int port;
	/**
	 * Guards startHandler so the timeout and the DIY-done callback open the main screen only once.
	 */
	private boolean isDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		modeDecider = new ModeDecider(this);
		modeDecider.setOnModeDecideListener(decideListener);// 添加模式决策监听
		this.manager = Manager.instance(getApplication());
		HeartBeatSender.instance(this.manager).start();// 启动心跳包
		address = this.manager.getIp(this);
		// Integer.valueOf throws NumberFormatException if the stored port text is not numeric.
		port = Integer.valueOf(this.manager.getPort(this));
		this.manager.setSend(true);
		Manager manager = Manager.instance(getApplication());
		// Listeners for replies 0x89 and 0x8a are registered before the worker thread connects, so
		// replies to the later queries reach Cache and DiyCache.
		manager.addOnCmdBackListener(0x89, Cache.instance(getApplication()));
		DiyCache.instance(getApplication()).setOnDiyDoneListener(diyDoneListener);
		manager.addOnCmdBackListener(0x8a, DiyCache.instance(getApplication()));
		new Thread(runnable).start();// 连接和检测子线程
		// Fallback so the app still proceeds if the DIY data never completes.
		startHandler.sendEmptyMessageDelayed(0, 7100);// 超时后直接进入主界面
	}

	private void queryDiy(int mode) {
		// Sends five DIY queries, indexes 0 to 4, for one mode.
		for (int i = 0; i < 5; i++) {
			manager.queryDIY(i, mode);
		}
	}

	private Handler startHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDone) {
				isDone = true;
				Intent i;
				DeviceType device = manager.getCurrentDevice();
				if (device == DeviceType.RGB) {
					i = new Intent(LoadingActivity.this, RGBTabActivity.class);
				} else if (device == DeviceType.CT) {
					i = new Intent(LoadingActivity.this, CTActivity.class);
				} else {
					i = new Intent(LoadingActivity.this, DIMActivity.class);
				}

				if ((LoadingActivity.this.manager.getCurrentDevice() == DeviceType.CT) || LoadingActivity.this.manager.getCurrentDevice() == DeviceType.DIM) {

					RingPlate.setTouchRadius(LoadingActivity.this.manager.getRadius(LoadingActivity.this));
				}

				LoadingActivity.this.startActivity(i);// 进入灯光主界面
				// The handler is bound to the main looper, not to this activity's lifecycle, so
				// the delayed broadcast still goes out after finish().
				sendBroadcastHandler.sendEmptyMessageDelayed(0, 500);// 延时发送广播
				finish();// 结束本界面
			}
		};
	};

	private Handler sendBroadcastHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (TextUtils.isEmpty(action)) {
				action = "com.soldanix.ltech.rgb.ring";
			}
			sendBroadcast(new Intent(action));
		};
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The mode query is sent only after connect returns, because both run in order on this
			// thread.
			manager.connect(address, port);
			modeDecider.start();
		}
	};

	private ModeDecider.OnModeDecideListener decideListener = new ModeDecider.OnModeDecideListener() {

		@Override
		public void modeDecided(String action) {
			LoadingActivity.this.action = action;
			// Nine scene queries (0 to 8), then five DIY queries for each mode 0x21 to 0x28: 40
			// DIY queries in all.
			for (int i = 0; i < 9; i++) {
				manager.queryScene(i);
			}
			for (int i = 0; i < 8; i++) {
				queryDiy(i + 0x21);
			}
		}
	};

	private DiyCache.OnDiyDoneListener diyDoneListener = new DiyCache.OnDiyDoneListener() {

		@Override
		public void onDiyDone() {
			// sendEmptyMessage posts to the main looper, so the screen switch runs on the UI
			// thread whichever thread calls this.
			startHandler.sendEmptyMessage(0);// 获取到自定义后启动进入程序，不再延时等待
		}
	};

}
