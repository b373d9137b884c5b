package com.soldanix.wifi_103;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.Cmd;
import com.soldanix.dataCenter.DiyCache;
import com.soldanix.dataCenter.HeartBeatSender;
import com.soldanix.dataCenter.Manager;
import com.soldanix.dataCenter.SqliteManager;
import com.soldanix.socket.CmdResultNotifier;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.socket.NetworkDao;
import com.soldanix.socket.SocketManager;
import com.soldanix.socket.UDPManager;
import com.soldanix.socket.UserSetDao;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lamp.LampStandIn;

/**
 * Runs the app under Robolectric against the lamp stand-in on 127.0.0.1: the lamp address setting
 * points there and the phone is on the Wi-Fi network "HomeNet". The app keeps singletons in
 * statics, which Robolectric does not reset, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LampTestBase {

	protected Application app;
	protected Manager manager;

	@Before
	public void startLamp() throws Exception {
		LampStandIn.start("RGB");
		LampStandIn.reset("RGB");
		resetStatic(Manager.class, "manager");
		resetStatic(SqliteManager.class, "manager");
		resetStatic(Cache.class, "cache");
		resetStatic(DiyCache.class, "cache");
		resetStatic(CmdResultNotifier.class, "notifier");
		resetStatic(SocketManager.class, "socketManager");
		resetStatic(HeartBeatSender.class, "sender");
		// A new UDP socket, so no datagram of an earlier test is left to read.
		DatagramSocketConnector.instance(0).close();
		resetStatic(UDPManager.class, "udpManager");
		resetStatic(NetworkDao.class, "netDao");
		resetStatic(UserSetDao.class, "userSetDao");
		Cmd.resetAddress();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		joinPhoneTo("HomeNet");
		manager = Manager.instance(app);
		manager.setIp(app, "127.0.0.1");
	}

	@After
	public void closeLamp() {
		SocketManager.instance().close();
	}

	static void resetStatic(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Puts the phone on a Wi-Fi network, as the platform reports it (the name in quotes). */
	static void joinPhoneTo(String ssid) {
		Context context = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(wifi).setExtraInfo("\"" + ssid + "\"");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(info);
	}

	/** Connects the app to the lamp the way an opened lamp is connected, sends allowed. */
	protected void connectLamp() {
		manager.connect("127.0.0.1", 8899);
		manager.setSend(true);
	}

	/**
	 * Runs the main looper while as much real time passes, so replies from other threads are handled
	 * and the app's delays keep their length.
	 */
	protected static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Idles until the condition holds; fails after about ten seconds of real time. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** The frames of one type that the lamp took since the test began. */
	protected static List<byte[]> framesOfType(int type) {
		List<byte[]> frames = new ArrayList<byte[]>();
		for (byte[] frame : LampStandIn.framesTaken()) {
			if ((frame[4] & 0xff) == type) {
				frames.add(frame);
			}
		}
		return frames;
	}

	/** The last frame of a type that the lamp took. */
	protected static byte[] lastFrame(int type) {
		List<byte[]> frames = framesOfType(type);
		assertFalse("no frame of type " + type, frames.isEmpty());
		return frames.get(frames.size() - 1);
	}

	/** The last light frame the lamp took, after the app's frames have reached it. */
	protected static byte[] lastLight() throws InterruptedException {
		idle(200);
		return lastFrame(0x01);
	}

	/** Idles until the lamp has taken more light frames than before, then a little more; the last one. */
	protected static byte[] nextLight(int before) throws InterruptedException {
		waitFor("a light frame", () -> framesOfType(0x01).size() > before);
		return lastLight();
	}

	/** Touches a ring plate 80 px straight above its centre: angle pi, the middle of the ring. */
	protected static void touchAboveCentre(View ring) {
		float x = ring.getWidth() / 2f, y = ring.getHeight() / 2f - 80;
		ring.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** The ten data units of a frame as unsigned numbers. */
	protected static int unit(byte[] frame, int index) {
		return frame[12 + index] & 0xff;
	}
}
