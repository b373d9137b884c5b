package com.soldanix.dataCenter;

/**
 * One 25-byte frame for the lamp controller. Bytes 0-2 are the header (0x55 0xAA and the frame
 * length), byte 3 the driver (RGB 3, CT 2, DIM 1), byte 4 the frame type, bytes 5-9 the lamp
 * address, bytes 12-21 the ten data units, byte 22 the check (the low byte of the sum of bytes 3
 * to 21) and bytes 23-24 the tail (0xAA 0x55).
 */
public class Cmd {

	public static final int LENGTH = 25;
	private static final int DATA_START = 12;
	private static final int CHECK = 22;

	/** The lamp address that ModeDecider read, or all zeros. */
	private static byte[] address = new byte[5];

	private byte[] frame = new byte[LENGTH];

	public Cmd() {
		frame[0] = (byte) 0x55;
		frame[1] = (byte) 0xAA;
		frame[2] = (byte) LENGTH;
		frame[23] = (byte) 0xAA;
		frame[24] = (byte) 0x55;
	}

	public static void setAddress(byte[] addr) {
		address = addr.clone();
	}

	public static void resetAddress() {
		address = new byte[5];
	}

	public void setDevice(int device) {
		frame[3] = (byte) device;
	}

	public void setFrameType(int type) {
		frame[4] = (byte) type;
	}

	public void setDataUnit(int index, byte value) {
		frame[DATA_START + index] = value;
	}

	/**
	 * The address is taken when the frame is made, so a frame made after resetAddress goes out
	 * with a blank address.
	 */
	public byte[] getCmd() {
		System.arraycopy(address, 0, frame, 5, 5);
		int sum = 0;
		for (int i = 3; i < CHECK; i++) {
			sum += frame[i] & 0xff;
		}
		frame[CHECK] = (byte) sum;
		return frame.clone();
	}
}
