/*
 * Covers SceneActivity's grid of nine RGB scene slots on a connected lamp. A tap recalls a slot
 * with a type 0x02 frame, and the play button sends an auto-mode light frame. Slots the lamp holds
 * but SQLite does not are filled from the lamp's replies to a type 0x09 poll, and leaving the
 * screen ends that poll. A long tap lets a camera or gallery picture become the slot's image.
 * store goes through Manager, so its scenes reach the lamp as 0x03 frames, and cell maps a slot to
 * the grid's visible child.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.soldanix.bean.Light;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;


public class SceneActivityTest extends LampTestBase {

	/** Stores a scene through the app: a default name keeps it out of SQLite, so only the lamp has it. */
	private void store(String name, int slot, int r, int g, int b) {
		// For example, store("Party", 2, 10, 20, 30) is later recalled with 0xFE, 10, 20, 30 in
		// units 0 to 3 and brightness 200 in unit 6.
		Light light = new Light().initRGBLight(Color.rgb(r, g, b));
		light.setName(name);
		light.setBright(200);
		manager.saveRGBLight(light, slot);
	}

	private SceneActivity open() throws Exception {
		SceneActivity activity = Robolectric.buildActivity(SceneActivity.class).setup().get();
		idle(100);
		return activity;
	}

	private static View cell(GridView grid, int slot) {
		// The grid's children are only its visible items, so the slot is offset by the first
		// visible position.
		return grid.getChildAt(slot - grid.getFirstVisiblePosition());
	}

	private static String name(GridView grid, int slot) {
		return ((TextView) cell(grid, slot).findViewById(R.id.sceneItem_name)).getText().toString();
	}

	@Test
	public void tapRecallsTheStoredSceneAndPlayStartsAuto() throws Exception {
		connectLamp();
		store("Party", 2, 10, 20, 30);
		waitFor("the stored scene", () -> framesOfType(0x03).size() == 1);
		SceneActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.scene_grid);
		assertEquals(9, grid.getCount());
		// Party is a stored name, and the other slots show their defaults.
		assertEquals("Party", name(grid, 2));
		assertEquals("Scene 1", name(grid, 0));
		assertEquals("Scene 9", name(grid, 8));

		grid.performItemClick(cell(grid, 2), 2, 2);
		waitFor("the recall", () -> framesOfType(0x02).size() == 1);
		byte[] recall = lastFrame(0x02);
		// Index 2 goes out as slot 3 because the lamp counts slots from 1.
		assertEquals(3, unit(recall, 5));
		assertEquals(0xFE, unit(recall, 0));
		assertEquals(10, unit(recall, 1));
		assertEquals(20, unit(recall, 2));
		assertEquals(30, unit(recall, 3));
		assertEquals(200, unit(recall, 6));

		activity.findViewById(R.id.scene_play).performClick();
		waitFor("auto mode", () -> framesOfType(0x01).size() == 1);
		// Unit 0 of 0xFD marks auto mode rather than a colour.
		assertEquals(0xFD, unit(lastFrame(0x01), 0));
	}

	@Test
	public void slotKeptOnlyInTheLampFillsFromItsReply() throws Exception {
		connectLamp();
		store("Scene 6", 5, 40, 50, 60);
		Light dynamic = new Light().initDynamicLight(20, 0, 100, 0);
		dynamic.setName("Scene 7");
		manager.saveRGBLight(dynamic, 6);
		waitFor("the lamp's scenes", () -> framesOfType(0x03).size() == 2);
		SceneActivity activity = open();
		GridView grid = (GridView) activity.findViewById(R.id.scene_grid);
		// At first slot 5 is empty, since SQLite holds nothing for it.
		assertTrue(manager.getSceneLights().get(5).isEmpty());

		// The slot can fill only from the lamp's reply to the screen's 0x09 polls, so the test
		// waits for the polls and then for the slot.
		waitFor("the scene poll", () -> framesOfType(0x09).size() >= 8);
		waitFor("the slot from the lamp's reply", () -> !manager.getSceneLights().get(5).isEmpty());
		idle(100);
		assertEquals("Scene 6", name(grid, 5));
		View item = cell(grid, 5).findViewById(R.id.sceneItem_color);
		// The cell shows brightness 200 as the alpha, giving argb(200, 40, 50, 60).
		assertEquals(Color.argb(200, 40, 50, 60), ((ColorDrawable) item.getBackground()).getColor());

		// A dynamic scene from the lamp is recalled with its brightness.
		waitFor("the dynamic slot", () -> !manager.getSceneLights().get(6).isEmpty());
		grid.performItemClick(cell(grid, 6), 6, 6);
		waitFor("the recall", () -> framesOfType(0x02).size() == 1);
		// Dynamic mode 20 is in unit 0 and brightness 100 in unit 6, as initDynamicLight was
		// given.
		assertEquals(20, unit(lastFrame(0x02), 0));
		assertEquals(100, unit(lastFrame(0x02), 6));
	}

	@Test
	public void leavingTheScreenEndsTheScenePoll() throws Exception {
		connectLamp();
		ActivityController<SceneActivity> screen = Robolectric.buildActivity(SceneActivity.class).setup();
		waitFor("the scene poll", () -> framesOfType(0x09).size() >= 9);
		// The count is taken 300 ms after destroy and must not grow over the next 3000 ms.
		screen.pause().stop().destroy();
		idle(300);
		int polled = framesOfType(0x09).size();
		idle(3000);
		assertEquals(polled, framesOfType(0x09).size());
	}

	/** Opens the screen on a connected lamp and long-taps the slot, which offers camera and gallery. */
	private ActivityController<SceneActivity> longTap(int slot) throws Exception {
		connectLamp();
		ActivityController<SceneActivity> screen = Robolectric.buildActivity(SceneActivity.class).setup();
		idle(100);
		GridView grid = (GridView) screen.get().findViewById(R.id.scene_grid);
		// Calls the grid's long-click listener directly with the slot's view, position and id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, slot), slot, slot);
		return screen;
	}

	/** Returns the picked picture to the screen, which shows it on the slot and keeps it. */
	private void returnPicture(ActivityController<SceneActivity> screen, Intent request, Intent result, int slot)
			throws Exception {
		// The screen is paused and stopped before the result arrives, then restarted and resumed.
		// The picture must therefore survive that lifecycle.
		screen.pause().stop();
		shadowOf(screen.get()).receiveResult(request, Activity.RESULT_OK, result);
		screen.restart().resume();
		idle(100);
		GridView grid = (GridView) screen.get().findViewById(R.id.scene_grid);
		// A BitmapDrawable here shows that the picture replaced the plain colour.
		assertTrue(cell(grid, slot).findViewById(R.id.sceneItem_color).getBackground() instanceof BitmapDrawable);
		assertNotNull(manager.getRGBSceneImg(slot));
	}

	/** A gallery whose provider gives no file path hands the picture over as content. */
	@Test
	public void longTapGivesTheSlotAGalleryPictureWithoutAPath() throws Exception {
		ActivityController<SceneActivity> screen = longTap(3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://test.cloud/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// test.cloud has no provider, so the registered stream is the only way to read the
		// picture.
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		returnPicture(screen, pick, new Intent().setData(picture), 3);
	}

	@Test
	public void longTapGivesTheSlotACameraPicture() throws Exception {
		ActivityController<SceneActivity> screen = longTap(4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Use Camera", dialog.getListView().getAdapter().getItem(0));
		assertEquals("Photo Library", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(0);

		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// The result carries the bitmap in the data extra and has no output Uri.
		returnPicture(screen, camera, new Intent().putExtra("data", picture), 4);
	}
}
