package com.soldanix.util;

public class MathUtil {

	/**
	 * The unsigned value of a byte, 0 to 255.
	 */
	public static int getInt(byte b) {
		return b & 0xff;
	}

	/**
	 * The eight bits of a byte, index 0 the lowest: 0x05 gives {1, 0, 1, 0, 0, 0, 0, 0}.
	 */
	public static int[] checkBit(byte b) {
		int[] bits = new int[8];
		for (int i = 0; i < 8; i++) {
			bits[i] = (b >> i) & 1;
		}
		return bits;
	}
}
