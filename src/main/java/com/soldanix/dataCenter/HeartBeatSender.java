package com.soldanix.dataCenter;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the lamp link alive: once started it calls Manager.sendHeartbeat every INTERVAL ms on the
 * main thread. The frame only leaves while a lamp is connected, since the socket drops it
 * otherwise.
 */
public class HeartBeatSender {

	private static final long INTERVAL = 5000;
	private static HeartBeatSender sender;
	private Manager manager;
	private boolean isStarted;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable beat = new Runnable() {
		@Override
		public void run() {
			manager.sendHeartbeat();
			handler.postDelayed(this, INTERVAL);
		}
	};

	/**
	 * Every call points the sender at the manager given, since a new lamp gets a new Manager.
	 */
	public static HeartBeatSender instance(Manager manager) {
		if (sender == null) {
			sender = new HeartBeatSender();
		}
		sender.manager = manager;
		return sender;
	}

	/**
	 * A second call does not start a second sender.
	 */
	public void start() {
		if (!isStarted) {
			isStarted = true;
			handler.postDelayed(beat, INTERVAL);
		}
	}
}
