/*
 * Reads and writes string pairs in an app-private SharedPreferences file whose name the caller
 * passes on every call. It can save a batch of pairs, read one value, or wipe the whole file.
 */
package com.soldanix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class UtilCache {

	public static boolean save(Context ctx, String configName,
			Map<String, String> params) {
		SharedPreferences sp = ctx.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (String key : params.keySet()) {
			editor.putString(key, params.get(key));
		}
		// commit writes synchronously and returns whether the write succeeded, and save passes
		// that result back to the caller.
		return editor.commit();
	}

	public static String get(Context ctx, String configName, String key) {
		SharedPreferences sp = ctx.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		// A missing key yields "", so callers cannot tell an absent key from a stored empty value.
		return sp.getString(key, "");
	}

	public static void clear(Context ctx, String configName) {
		SharedPreferences sp = ctx.getSharedPreferences(configName,
				Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
}
