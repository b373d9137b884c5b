/*
 * Checks the lamp protocol from both sides: the 25-byte frames the app sends, and how ModeDecider,
 * Cache and DiyCache read lamp replies built by reply. A sent frame starts 0x55 0xAA and has its
 * length, driver and type in bytes 2 to 4. The address fills bytes 5 to 9, the data units start at
 * byte 12, the checksum is at 22, and 0xAA 0x55 ends it. A mode reply also sets the address that
 * later Cmd frames carry, which the tests read back with new Cmd().getCmd(). Further tests cover a
 * frame split over two TCP writes and a heartbeat started twice.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Cache;
import com.soldanix.dataCenter.Cmd;
import com.soldanix.dataCenter.DiyCache;
import com.soldanix.dataCenter.HeartBeatSender;
import com.soldanix.dataCenter.SqliteManager;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolRulesTest extends LampTestBase {

	/** A lamp reply: address 9 8 7 6 and byte 9 as given, then the data units. */
	private static byte[] reply(int type, int driver, int addr9, int... units) {
		// Only the driver, type, address and units are filled. The header, length, checksum and
		// trailer bytes stay zero.
		byte[] f = new byte[25];
		f[3] = (byte) driver;
		f[4] = (byte) type;
		System.arraycopy(new byte[] { 9, 8, 7, 6, (byte) addr9 }, 0, f, 5, 5);
		for (int i = 0; i < units.length; i++) f[12 + i] = (byte) units[i];
		return f;
	}

	/**
	 * Feeds a type 0x88 mode reply to a fresh ModeDecider and returns the action it reports. It
	 * returns "none" if the listener is never called and null if it is called with null. The array
	 * slot lets the lambda write the result.
	 */
	private String decide(int driver, int addr9, int... units) {
		String[] action = { "none" };
		ModeDecider decider = new ModeDecider(app);
		decider.setOnModeDecideListener(a -> action[0] = a);
		decider.onCmdResult(reply(0x88, driver, addr9, units));
		return action[0];
	}

	/**
	 * Bytes 5 to 9: the five-byte address.
	 */
	private static byte[] address(byte[] frame) {
		return Arrays.copyOfRange(frame, 5, 10);
	}

	@Test
	public void framesCarryLayoutCheckAndTheLampsAddress() throws Exception {
		connectLamp();
		new ModeDecider(app).start();
		// Waits until new Cmd frames carry an address whose last byte is 1.
		waitFor("the lamp's address", () -> address(new Cmd().getCmd())[4] == 1);
		manager.setWaiting(false);
		Light light = new Light().initRGBLight(Color.rgb(10, 20, 30));
		light.setBright(40);
		manager.sendLight(light, true, true);
		manager.queryCurrentMode();
		// Two 0x08 query frames and one 0x01 light frame are expected.
		waitFor("the frames", () -> framesOfType(0x08).size() == 2 && framesOfType(0x01).size() == 1);

		byte[] f = framesOfType(0x01).get(0);
		// The length is 25, the driver byte is 3 for RGB, the type is 0x01, and the address is 1 2
		// 3 4 1.
		assertArrayEquals(new byte[] { 0x55, (byte) 0xAA, 25, 3, 1, 1, 2, 3, 4, 1 }, Arrays.copyOf(f, 10));
		// Unit 0 is 0xFE, units 1 to 3 are red 10, green 20 and blue 30, unit 4 is 1 and unit 6 is
		// brightness 40.
		assertArrayEquals(new byte[] { (byte) 0xFE, 10, 20, 30, 1, 0, 40, 0, 0, 0 }, Arrays.copyOfRange(f, 12, 22));
		int sum = 0;
		// The checksum adds bytes 3 to 21 unsigned; the (byte) cast below keeps only the low 8
		// bits of the sum.
		for (int i = 3; i < 22; i++) sum += f[i] & 0xff;
		assertArrayEquals(new byte[] { (byte) sum, (byte) 0xAA, 0x55 }, Arrays.copyOfRange(f, 22, 25));
		// Query frames carry five zero address bytes even though light frames carry the lamp's
		// address.
		for (byte[] query : framesOfType(0x08)) assertArrayEquals(new byte[5], address(query));
	}

	@Test
	public void modeDeciderReadsDriverAddressStateAndMode() {
		// Driver 3 reads as RGB, and unit 0 of 0xFE gives a colour from units 1 to 3. Unit 4 of 1
		// is open and playing. Address byte 9 of 2 leaves new frames with a zero address.
		assertEquals("com.soldanix.ltech.rgb.ring", decide(3, 2, 0xFE, 10, 20, 30, 1, 0, 200));
		assertEquals(DeviceType.RGB, manager.getCurrentDevice());
		assertEquals(Color.rgb(10, 20, 30), manager.getRingLight().getColor());
		assertTrue(manager.isOpen() && manager.isPlay());
		assertArrayEquals(new byte[5], address(new Cmd().getCmd()));

		// Driver 2 is CT, with brightness in unit 1 and warm white in unit 2. Unit 4 of 3 is open
		// but not playing. Address byte 9 of 1 makes new frames carry 9 8 7 6 1.
		assertEquals("com.soldanix.ltech.ct.ring", decide(2, 1, 0xFE, 100, 55, 0, 3));
		assertEquals(DeviceType.CT, manager.getCurrentDevice());
		assertEquals(55, manager.getRingLight().getCtWW());
		assertEquals(100, manager.getRingLight().getBright());
		assertTrue(manager.isOpen() && !manager.isPlay());
		assertArrayEquals(new byte[] { 9, 8, 7, 6, 1 }, address(new Cmd().getCmd()));

		// Driver 0x7F is DIM, with its level in unit 1. Unit 4 of 0 is closed and playing.
		assertEquals("com.soldanix.ltech.dim.ring", decide(0x7F, 0, 0xFE, 90, 0, 0, 0));
		assertEquals(DeviceType.DIM, manager.getCurrentDevice());
		assertEquals(90, manager.getRingLight().getDimW());
		assertTrue(!manager.isOpen() && manager.isPlay());

		// Unit 4 of 2 marks a scene, with its index in unit 5. Here that is scene 4, closed and
		// not playing.
		assertEquals("com.soldanix.litech.rgb.scene", decide(3, 0, 0xFE, 0, 0, 0, 2, 4));
		assertEquals(4, manager.getSceneIndex());
		assertTrue(!manager.isOpen() && !manager.isPlay());

		// A unit 0 other than 0xFE is a style mode. Unit 7 of 3 is expected to read as speed 2.
		// For mode 0x20 the mode is still stored, but the listener is told null.
		assertEquals("com.soldanix.litech.rgb.style", decide(3, 0, 5, 0, 0, 0, 1, 0, 150, 3));
		assertEquals(5, manager.getStyleLight().getMode());
		assertEquals(2, manager.getStyleLight().getSpeed());
		assertNull(decide(3, 0, 0x20, 0, 0, 0, 1, 0, 150, 3));
		assertEquals(0x20, manager.getStyleLight().getMode());
	}

	@Test
	public void cacheSavesSceneRepliesForTheDriver() {
		SqliteManager sql = SqliteManager.instance(app);
		Light named = new Light().initRGBLight(Color.RED);
		named.setName("Sofa");
		// The names are saved through the RGB table. The CT and DIM replies below expect the same
		// names at the same slots.
		sql.saveRGBScene(0, named);
		named.setName("Desk");
		sql.saveRGBScene(1, named);
		Cache cache = Cache.instance(app);
		// Unit 5 is the slot counted from 1, so slot 1 lands at index 0, with brightness 200 from
		// unit 6.
		cache.onCmdResult(reply(0x89, 3, 0, 0xFE, 10, 20, 30, 1, 1, 200));
		// A style reply for slot 2: mode 5, brightness 150 from unit 6, and unit 7 of 4 read as
		// speed 3.
		cache.onCmdResult(reply(0x89, 3, 0, 5, 0, 0, 0, 1, 2, 150, 4));
		// A frame cut to 21 bytes must leave slot 1 holding 10, 20, 30.
		cache.onCmdResult(Arrays.copyOf(reply(0x89, 3, 0, 0xFE, 1, 1, 1, 1, 1, 9), 21));
		// Slots 0 and 10 lie outside 1 to 9 and must leave the first two entries as they are.
		for (int slot : new int[] { 0, 10 }) cache.onCmdResult(reply(0x89, 3, 0, 0xFE, 1, 1, 1, 1, slot, 9));
		List<Light> rgb = sql.getRGBLights();
		assertFalse(rgb.get(0).isDynamic());
		assertEquals(Color.rgb(10, 20, 30), rgb.get(0).getColor());
		assertEquals(200, rgb.get(0).getBright());
		assertTrue(rgb.get(1).isDynamic());
		assertEquals(5, rgb.get(1).getMode());
		assertEquals(3, rgb.get(1).getSpeed());

		// The reply is stored under the driver set here, so the driver is switched before each of
		// the CT and DIM replies.
		manager.setCurrentDriver(DeviceType.CT);
		cache.onCmdResult(reply(0x89, 2, 0, 0xFE, 100, 55, 0, 1, 1));
		Light ct = manager.getCTLights().get(0);
		assertEquals("Sofa", ct.getName());
		assertEquals(55, ct.getCtWW());

		manager.setCurrentDriver(DeviceType.DIM);
		cache.onCmdResult(reply(0x89, 1, 0, 0xFE, 90, 0, 0, 1, 2));
		Light dim = sql.getDIMLights().get(1);
		assertEquals("Desk", dim.getName());
		assertEquals(90, dim.getDimW());
	}

	@Test
	public void diyCacheFillsPatternsAndReportsAfterWindowSeven() throws Exception {
		DiyCache cache = DiyCache.instance(app);
		boolean[] done = { false };
		cache.setOnDiyDoneListener(() -> done[0] = true);
		// As the test expects, flag bits 0x80|0x20 give mode 0, 0x10 gives mode 1 and 0x80 alone
		// gives mode 2. The low bits pick the entry: 3, 4 and 5. Units 1 to 3 are expected as
		// colour 4 of entry 3, and colour 5 stays clear.
		cache.onCmdResult(reply(0x8A, 3, 0, 0x80 | 0x20 | 3, 10, 20, 30, 40, 0, 0, 0, 50));
		cache.onCmdResult(reply(0x8A, 3, 0, 0x10 | 4, 1, 1, 1, 1, 1, 1, 1, 1));
		cache.onCmdResult(reply(0x8A, 3, 0, 0x80 | 5, 1, 1, 1, 1, 1, 1, 1, 1, 1));
		// Low bits of 8 do not trigger the done listener; only the reply with low bits 7 does.
		cache.onCmdResult(reply(0x8A, 3, 0, 8, 1, 1, 1, 1));
		idle(300);
		assertFalse(done[0]);
		List<Light> p = cache.getDiyLights();
		DIYLight d3 = p.get(3).getDiyLight();
		assertEquals(0, d3.getMode());
		assertEquals(Color.rgb(10, 20, 30), d3.getColor(4).getColor());
		assertTrue(d3.getColor(5).isClear());
		assertEquals(1, p.get(4).getDiyLight().getMode());
		assertEquals(Color.rgb(1, 1, 1), p.get(4).getDiyLight().getColor(3).getColor());
		assertEquals(2, p.get(5).getDiyLight().getMode());

		cache.onCmdResult(reply(0x8A, 3, 0, 7));
		idle(300);
		assertTrue(done[0]);
	}

	/** A lamp that sends a frame in two pieces and then closes the connection. */
	@Test
	public void frameInPiecesArrivesWholeAndAClosedLinkEndsTheReading() throws Exception {
		List<byte[]> got = new CopyOnWriteArrayList<byte[]>();
		// The data is cloned because the buffer passed to the listener is not assumed to stay
		// unchanged.
		manager.addOnCmdBackListener(0x88, data -> got.add(data.clone()));
		byte[] frame = reply(0x88, 3, 1, 0xFE, 10, 20, 30);
		// Port 0 picks a free port, with a backlog of 1 on loopback only.
		try (ServerSocket lamp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			manager.connect("127.0.0.1", lamp.getLocalPort());
			try (Socket link = lamp.accept()) {
				// The first 10 bytes go out, then a 300 ms pause, then the other 15. The reader
				// must join them into one 25-byte frame.
				link.getOutputStream().write(frame, 0, 10);
				link.getOutputStream().flush();
				Thread.sleep(300);
				link.getOutputStream().write(frame, 10, 15);
				waitFor("the frame", () -> !got.isEmpty());
			}
		}
		// After the socket closes, the extra wait must bring no second frame and no partial one.
		idle(500);
		assertEquals(1, got.size());
		assertArrayEquals(frame, got.get(0));
	}

	@Test
	public void heartbeatStartedTwiceBeatsOncePerInterval() throws Exception {
		connectLamp();
		HeartBeatSender sender = HeartBeatSender.instance(manager);
		sender.start();
		sender.start();
		idle(5400);
		int beats = 0;
		// Other 0x09 frames can be present, so only those with unit 5 equal to 1 count as beats.
		// About 5.4 s after two starts there must be exactly one.
		for (byte[] f : framesOfType(0x09)) beats += unit(f, 5) == 1 ? 1 : 0;
		assertEquals(1, beats);
	}
}
