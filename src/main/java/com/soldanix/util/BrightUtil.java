package com.soldanix.util;

public class BrightUtil {

	/**
	 * A brightness of 0 to 255 as the percent the screens show, truncated: 255 gives 100, 128 gives
	 * 50 and 12 gives 4.
	 */
	public static int convert100(int bright) {
		return bright * 100 / 255;
	}
}
