package com.soldanix.util;

import android.util.Log;

/**
 * The app's debug log, written while Constant.DEBUG is true.
 */
public class LogUtil {

	public static void d(String msg) {
		if (Constant.DEBUG) {
			Log.d("wifi_103", String.valueOf(msg));
		}
	}
}
