/*
 * Checks when the application start-up and its crash handler empty the database. Each check
 * reopens SqliteManager, so the first RGB scene's name is read from storage.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.SqliteManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class ItechApplicationTest extends LampTestBase {

	@Test
	public void startClearsTheDatabaseOnlyWhenTheVersionRises() throws Exception {
		storeScene();
		app.onCreate(); // stored version_code is 1 since the test's own start
		assertEquals("Mine", storedScene());
		// Lowering the stored version to 0 makes the next onCreate see a higher version and clear
		// the database.
		app.getSharedPreferences("applicationConf", 0).edit().putInt("version_code", 0).commit();
		app.onCreate();
		// A cleared database gives scene 0 its default name again.
		assertEquals("Scene 1", storedScene());
		assertEquals(1, app.getSharedPreferences("applicationConf", 0).getInt("version_code", 0));
	}

	@Test
	public void crashClearsTheDatabase() throws Exception {
		storeScene();
		// An uncaught exception on another thread reaches the app's handler, which kills the
		// process and clears the database.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("a crash the test makes");
		});
		crash.start();
		crash.join();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("Scene 1", storedScene());
	}

	private void storeScene() {
		Light light = new Light().initRGBLight(0xffff0000);
		light.setName("Mine");
		SqliteManager.instance(app).saveRGBScene(0, light);
		assertEquals("Mine", storedScene());
	}

	/** The first RGB scene's name as a newly opened database gives it. */
	private String storedScene() {
		try {
			// Without this reset, instance() would return the cached manager instead of reopening
			// the database.
			resetStatic(SqliteManager.class, "manager");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return SqliteManager.instance(app).getRGBLights().get(0).getName();
	}
}
