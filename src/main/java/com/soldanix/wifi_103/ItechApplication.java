/*
 * At start, compares the installed version code with the one saved in private preferences; if it
 * grew, the "itech" database is deleted and the new code saved. It also installs itself as the
 * default uncaught-exception handler, which prints the trace, deletes that database and kills the
 * process.
 */
package com.soldanix.wifi_103;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ItechApplication extends Application implements Thread.UncaughtExceptionHandler {
	private final String CONFIG = "applicationConf";
	private final String CONFIG_VERSION_CODE = "version_code";

	@Override
	public void onCreate() {
		super.onCreate();
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			SharedPreferences conf = getSharedPreferences(CONFIG, MODE_PRIVATE);
			// On a first install no code is stored, so 0 is read and any positive version code
			// triggers the deletion.
			int old = conf.getInt(CONFIG_VERSION_CODE, 0);
			update(old, packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void update(int oldCode, int versionCode) {
		if (oldCode < versionCode) {// 版本号增加时，删除旧数据库并记录新版本号
			deleteDatabase("itech");
			SharedPreferences conf = getSharedPreferences(CONFIG, MODE_PRIVATE);
			SharedPreferences.Editor editor = conf.edit();
			editor.putInt(CONFIG_VERSION_CODE, versionCode);
			editor.commit();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// After any uncaught exception, the next launch starts without the "itech" database.
		deleteDatabase("itech");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
