/*
 * LampStandIn: a stand-in for the lamp, that is the Wi-Fi LED controller and its Wi-Fi module,
 * written for this project so the app's code can run against it under Robolectric, in tests and
 * in a start command. It is not the lamp's firmware and knows only what the app's own callers
 * show. It serves 127.0.0.1 only (loopback):
 *   - TCP port 8899, the lamp controller: 25-byte frames laid out as com.soldanix.dataCenter.Cmd
 *     lays them out (0x55 0xAA 0x19, driver, type, 5 address bytes, 2 unused, 10 data units,
 *     check = low byte of the sum of bytes 3..21, 0xAA 0x55). Replies carry type | 0x80.
 *   - UDP port 48899, the Wi-Fi module: the assist handshake and AT lines, echoed like a module
 *     with echo on, each answer an exact string with no trailing newline.
 *
 * Start it as a single-file program:   java stubs/lamp/LampStandIn.java [RGB|CT|DIM]
 * (default RGB; it keeps running until stopped), or in-process from tests with
 * LampStandIn.start("RGB") and LampStandIn.reset("RGB") between tests; framesTaken() and
 * commandsTaken() give what it took since the last reset.
 *
 * It prints one line, starting "lamp:", per TCP frame taken and sent (type in hex, driver,
 * address bytes, the ten data units as unsigned numbers), per bad frame, per UDP datagram taken,
 * per restart (what network it joined) and when a port is already taken by another copy.
 */
package lamp;

import java.io.*;
import java.net.*;
import java.util.*;

public final class LampStandIn {

	public static final int TCP_PORT = 8899;
	public static final int UDP_PORT = 48899;
	private static final int LEN = 25;
	private static final byte[] ADDRESS = { 0x01, 0x02, 0x03, 0x04, 0x01 };
	private static final String IP = "127.0.0.1";
	private static final String MAC = "ACCF23A1B2C3";
	private static final String MODULE_NAME = "LAMP-WIFI";
	private static final String FACTORY_AP_NAME = "LAMP_A1B2C3";
	private static final String FACTORY_AP_KEY = "WPA2PSK,AES,12345678";
	/** What the module sees: ch, ssid, bssid, security, mode, and the password (null: open). */
	private static final String[][] NETWORKS = {
			{ "6", "HomeNet", "1C:BB:A8:10:20:30", "WPA2PSK/AES", "11BGN", "12345678" },
			{ "11", "OpenCafe", "2C:BB:A8:40:50:60", "OPEN/NONE", "11BG", null } };

	// Everything below is guarded by the class lock.
	private static boolean started;
	private static int driver = 3;
	private static byte[] light;
	private static final byte[][] scenes = new byte[9][];
	private static final Map<Integer, byte[]> diy = new HashMap<>();
	private static String apName, apKey, wantSsid, wantKey, wifiMode;
	private static boolean fapsta;
	private static String[] joined;
	private static final List<byte[]> frames = new ArrayList<>();
	private static final List<String> commands = new ArrayList<>();

	private LampStandIn() {
	}

	public static void main(String[] args) throws InterruptedException {
		String d = args.length > 0 ? args[0] : "RGB";
		try {
			driverCode(d);
		} catch (IllegalArgumentException e) {
			System.out.println("usage: java stubs/lamp/LampStandIn.java [RGB|CT|DIM]");
			System.exit(2);
		}
		start(d);
		System.out.println("lamp: running as " + d.toUpperCase() + "; stop it with Ctrl-C");
		Thread.currentThread().join();
	}

	/** Starts both servers once per JVM; a later call only sets the driver. */
	public static synchronized void start(String driverName) {
		int code = driverCode(driverName);
		if (started) {
			driver = code;
			return;
		}
		started = true;
		factory(code);
		InetAddress lo = loopback();
		try {
			ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(lo, TCP_PORT));
			daemon("lamp-tcp", () -> acceptLoop(server));
			System.out.println("lamp: controller (TCP) on " + IP + ":" + TCP_PORT + ", driver " + driver);
		} catch (IOException e) {
			System.out.println(notServing("TCP", TCP_PORT, e));
		}
		try {
			DatagramSocket udp = new DatagramSocket(new InetSocketAddress(lo, UDP_PORT));
			daemon("lamp-udp", () -> udpLoop(udp));
			System.out.println("lamp: Wi-Fi module (UDP) on " + IP + ":" + UDP_PORT);
		} catch (IOException e) {
			System.out.println(notServing("UDP", UDP_PORT, e));
		}
	}

	/** Factory state for the given driver, and empty logs; the servers keep running. */
	public static synchronized void reset(String driverName) {
		factory(driverCode(driverName));
		frames.clear();
		commands.clear();
	}

	public static synchronized List<byte[]> framesTaken() {
		List<byte[]> copy = new ArrayList<>();
		for (byte[] f : frames) {
			copy.add(f.clone());
		}
		return copy;
	}

	public static synchronized List<String> commandsTaken() {
		return new ArrayList<>(commands);
	}

	private static int driverCode(String name) {
		String n = name == null ? "RGB" : name.trim().toUpperCase();
		return switch (n) {
		case "RGB" -> 3;
		case "CT" -> 2;
		case "DIM" -> 1;
		default -> throw new IllegalArgumentException("driver must be RGB, CT or DIM, not " + name);
		};
	}

	private static void factory(int code) {
		driver = code;
		light = code == 3 ? units(0xFE, 255, 255, 255, 1, 0, 255, 0, 0, 0)
				: units(0xFE, 255, 0, 0, 1, 0, 0, 0, 0, 0);
		Arrays.fill(scenes, null);
		diy.clear();
		factoryWifi();
	}

	private static void factoryWifi() {
		apName = FACTORY_AP_NAME;
		apKey = FACTORY_AP_KEY;
		wantSsid = null;
		wantKey = null;
		wifiMode = "AP";
		fapsta = false;
		joined = null;
	}

	private static byte[] units(int... v) {
		byte[] u = new byte[10];
		for (int i = 0; i < 10; i++) {
			u[i] = (byte) v[i];
		}
		return u;
	}

	private static InetAddress loopback() {
		try {
			return InetAddress.getByName(IP);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String notServing(String what, int port, IOException e) {
		return e instanceof BindException
				? "lamp: " + what + " port " + IP + ":" + port + " is taken (another copy serves it?); not serving it here"
				: "lamp: cannot serve " + what + " port " + port + ": " + e;
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- TCP: the controller

	private static void acceptLoop(ServerSocket server) {
		int n = 0;
		while (true) {
			try {
				Socket s = server.accept();
				s.setTcpNoDelay(true);
				daemon("lamp-conn-" + (++n), () -> serve(s));
			} catch (IOException e) {
				System.out.println("lamp: accept failed: " + e);
				return;
			}
		}
	}

	/** Reads whole frames; never closes the connection itself (the app's reader spins on EOF). */
	private static void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] f = new byte[LEN];
			while (true) {
				in.readFully(f);
				if (!valid(f)) {
					System.out.println("lamp: bad frame skipped: " + hex(f));
					continue;
				}
				byte[] reply = take(f.clone());
				if (reply != null) {
					synchronized (out) {
						out.write(reply, 0, LEN);
						out.flush();
					}
					System.out.println("lamp: sent " + describe(reply));
				}
			}
		} catch (EOFException e) {
			System.out.println("lamp: the app ended a connection");
		} catch (IOException e) {
			System.out.println("lamp: connection failed: " + e);
		}
	}

	private static boolean valid(byte[] f) {
		return (f[0] & 0xFF) == 0x55 && (f[1] & 0xFF) == 0xAA && f[2] == LEN
				&& (f[23] & 0xFF) == 0xAA && (f[24] & 0xFF) == 0x55 && f[22] == check(f);
	}

	private static byte check(byte[] f) {
		int sum = 0;
		for (int i = 3; i < 22; i++) {
			sum += f[i] & 0xFF;
		}
		return (byte) sum;
	}

	/** Takes one good frame and returns the reply frame, or null for none. */
	private static synchronized byte[] take(byte[] f) {
		frames.add(f.clone());
		System.out.println("lamp: took " + describe(f));
		int type = f[4] & 0xFF;
		byte[] u = Arrays.copyOfRange(f, 12, 22);
		switch (type) {
		case 0x01, 0x02 -> light = u;
		case 0x03 -> {
			int slot = u[5] & 0xFF;
			if (slot >= 1 && slot <= 9) {
				scenes[slot - 1] = u;
			} else {
				System.out.println("lamp: scene slot " + slot + " out of range, ignored");
			}
		}
		case 0x04 -> diy.put(u[0] & 0x7F, u);
		case 0x08 -> {
			return frame(0x88, light);
		}
		case 0x09 -> {
			int slot = u[5] & 0xFF;
			if (slot < 1 || slot > 9 || scenes[slot - 1] == null) {
				System.out.println("lamp: scene slot " + slot + " holds nothing, no answer");
				return null;
			}
			byte[] r = scenes[slot - 1].clone();
			r[5] = (byte) slot;
			return frame(0x89, r);
		}
		case 0x0A -> {
			byte[] r = diy.get(u[0] & 0x7F);
			if (r == null) {
				r = new byte[10];
				r[0] = (byte) (u[0] & 0x7F);
			}
			return frame(0x8A, r.clone());
		}
		default -> System.out.println(String.format("lamp: frame type 0x%02x ignored", type));
		}
		return null;
	}

	private static byte[] frame(int type, byte[] u) {
		byte[] f = new byte[LEN];
		f[0] = 0x55;
		f[1] = (byte) 0xAA;
		f[2] = LEN;
		f[3] = (byte) driver;
		f[4] = (byte) (type | 0x80);
		System.arraycopy(ADDRESS, 0, f, 5, 5);
		System.arraycopy(u, 0, f, 12, 10);
		f[22] = check(f);
		f[23] = (byte) 0xAA;
		f[24] = 0x55;
		return f;
	}

	private static String describe(byte[] f) {
		StringBuilder sb = new StringBuilder(String.format("0x%02x driver %d address", f[4] & 0xFF, f[3] & 0xFF));
		for (int i = 5; i < 10; i++) {
			sb.append(String.format(" %02x", f[i] & 0xFF));
		}
		sb.append(" units [");
		for (int i = 12; i < 22; i++) {
			sb.append(i > 12 ? ", " : "").append(f[i] & 0xFF);
		}
		return sb.append(']').toString();
	}

	private static String hex(byte[] f) {
		StringBuilder sb = new StringBuilder();
		for (byte b : f) {
			sb.append(String.format("%02x ", b & 0xFF));
		}
		return sb.toString().trim();
	}

	// ---------------------------------------------------------------- UDP: the Wi-Fi module

	private static void udpLoop(DatagramSocket udp) {
		byte[] buf = new byte[2048];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				String text = new String(p.getData(), 0, p.getLength(), "UTF-8");
				SocketAddress from = p.getSocketAddress();
				for (String answer : answer(text, from)) {
					byte[] b = answer.getBytes("UTF-8");
					udp.send(new DatagramPacket(b, b.length, from));
				}
			} catch (IOException e) {
				System.out.println("lamp: UDP failed: " + e);
				return;
			}
		}
	}

	/** The datagrams to send back for one datagram taken, echo first. */
	private static synchronized List<String> answer(String text, SocketAddress from) {
		commands.add(text);
		System.out.println("lamp: udp took \"" + text.replace("\n", "\\n").replace("\r", "\\r") + "\" from " + from);
		List<String> out = new ArrayList<>();
		String t = text.trim();
		if (t.equals("HF-A11ASSISTHREAD")) {
			out.add(IP + "," + MAC + "," + MODULE_NAME);
			return out;
		}
		if (!t.startsWith("AT+")) {
			return out; // "+ok" (enter command mode) and anything else: no answer
		}
		out.add(text);
		String cmd = t.substring(3);
		String arg = cmd.contains("=") ? cmd.substring(cmd.indexOf('=') + 1) : null;
		String name = arg == null ? cmd : cmd.substring(0, cmd.indexOf('='));
		String ok = "+ok"; // null: the line is not understood, answer "+ERR=-1"
		switch (arg == null ? name : name + "=") {
		case "Q" -> { }
		case "WSCAN" -> ok = scanTable();
		case "WSLK" -> ok = joined == null ? "+ok=Disconnected" : "+ok=" + joined[1] + "(" + joined[2] + ")";
		case "WAP" -> ok = "+ok=11BGN," + apName + ",CH1";
		case "WAP=" -> {
			String[] p = arg.split(",", -1);
			if (p.length == 3 && !p[1].isEmpty()) apName = p[1];
			else ok = null;
		}
		case "WAKEY" -> ok = "+ok=" + apKey;
		case "WAKEY=" -> {
			if (keySetting(arg)) apKey = arg;
			else ok = null;
		}
		case "WSSSID=" -> {
			if (!arg.isEmpty()) wantSsid = arg;
			else ok = null;
		}
		case "WSKEY=" -> {
			String[] p = arg.split(",", -1);
			if (keySetting(arg)) wantKey = p.length == 3 ? p[2] : null;
			else ok = null;
		}
		case "WMODE=" -> {
			if (arg.equals("STA") || arg.equals("AP")) wifiMode = arg;
			else ok = null;
		}
		case "FAPSTA=" -> {
			if (arg.equals("on") || arg.equals("off")) fapsta = arg.equals("on");
			else ok = null;
		}
		case "Z" -> restart();
		case "RELD" -> {
			factoryWifi();
			System.out.println("lamp: Wi-Fi factory settings restored (AP " + apName + ", mode AP)");
		}
		default -> ok = null;
		}
		out.add(ok == null ? "+ERR=-1" : ok);
		return out;
	}

	/** "auth,encry,key", or "OPEN,NONE" with no key. */
	private static boolean keySetting(String arg) {
		String[] p = arg.split(",", -1);
		return (p.length == 3 && !p[0].isEmpty() && !p[1].isEmpty() && !p[2].isEmpty())
				|| arg.equals("OPEN,NONE");
	}

	private static String scanTable() {
		StringBuilder sb = new StringBuilder("+ok=\n\rCh,SSID,BSSID,Security,Indicator");
		for (String[] n : NETWORKS) {
			sb.append("\n\r").append(n[0]).append(',').append(n[1]).append(',').append(n[2]).append(',')
					.append(n[3]).append(',').append(n[4]).append(",NONE,In,NO,0");
		}
		return sb.append("\n\r\n\r").toString();
	}

	/** Applies the kept station settings, as the module does when it restarts. */
	private static void restart() {
		joined = null;
		if ("STA".equals(wifiMode) && wantSsid != null) {
			for (String[] n : NETWORKS) {
				if (n[1].equals(wantSsid) && (n[5] == null || n[5].equals(wantKey))) {
					joined = n;
				}
			}
		}
		System.out.println("lamp: restarted in " + wifiMode + " mode" + (fapsta ? " (FAPSTA on)" : "")
				+ (joined != null ? ", joined " + joined[1]
						: "STA".equals(wifiMode) ? ", could not join " + wantSsid : ", no network joined"));
	}
}
