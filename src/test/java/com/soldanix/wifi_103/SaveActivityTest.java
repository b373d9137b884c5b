/*
 * Follows a light from RGBActivity's save button through SaveActivity. The grid slot chosen and
 * the name typed in the dialog must appear both in a type 0x03 store frame to the lamp and in
 * SQLite. Other tests check three more things. A Light with a photo must survive the parceling
 * that Intent extras go through. SaveItem's blink must restart and stop while leaving its
 * drawables as they were. OK with no slot chosen must do nothing.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.GridView;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.SqliteManager;
import com.soldanix.view.SaveItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class SaveActivityTest extends LampTestBase {

	@Test
	public void namedSlotIsStoredAndSent() throws Exception {
		connectLamp();
		RGBActivity rgb = Robolectric.buildActivity(RGBActivity.class).setup().get();
		idle(300);
		// The touch at 270, 150 must pick a colour other than white, which the assert below
		// checks, so the colour compared later is a real pick.
		RGBActivityTest.tap(rgb.findViewById(R.id.rgb_plate), 270, 150);
		idle(300);
		rgb.findViewById(R.id.rgb_save).performClick();
		Intent next = shadowOf(rgb).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
		Light light = (Light) next.getSerializableExtra(SaveActivity.LIGHT_SAVE);
		assertTrue(light.getColor() != Color.WHITE);

		SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
		GridView grid = (GridView) save.findViewById(R.id.save_grid);
		// Grid position 3 is index 3. The frame counts slots from 1, so unit 5 holds 4.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		save.findViewById(R.id.save_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Reading");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor("the store frame", () -> framesOfType(0x03).size() == 1);
		byte[] f = framesOfType(0x03).get(0);
		assertEquals(4, unit(f, 5));
		assertEquals(Color.red(light.getColor()), unit(f, 1));
		assertEquals(Color.green(light.getColor()), unit(f, 2));
		assertEquals(Color.blue(light.getColor()), unit(f, 3));
		Light stored = SqliteManager.instance(app).getRGBLights().get(3);
		assertEquals("Reading", stored.getName());
		// Alpha is masked off, so only the red, green and blue parts must match.
		assertEquals(light.getColor() & 0xffffff, stored.getColor() & 0xffffff);
		assertTrue(save.isFinishing());
	}

	/** The platform parcels an Intent's extras, a scene's photo with them. */
	@Test
	public void lightWithAPhotoPassesToTheSaveScreen() {
		Light light = new Light().initRGBLight(Color.RED);
		light.setImg(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		Bundle extras = new Bundle();
		extras.putSerializable(SaveActivity.LIGHT_SAVE, light);
		Parcel parcel = Parcel.obtain();
		// Writing the Bundle to a Parcel and reading it back serialises the Light, bitmap
		// included, as starting an activity would.
		extras.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle passed = parcel.readBundle(Light.class.getClassLoader());
		assertEquals(Color.RED, ((Light) passed.getSerializable(SaveActivity.LIGHT_SAVE)).getColor());
	}

	/** A save slot's blink: started again, stopped, and stopped after a dynamic blink. */
	@Test
	public void saveItemBlinkRestartsAndStopsCleanly() throws Exception {
		SaveItem item = new SaveItem(app);
		Drawable frame = item.getDrawable();
		item.startBlink(255, Color.RED);
		// The second startBlink replaces the first one.
		item.startBlink(255, Color.BLUE);
		item.stopBlink();
		idle(600); // the first blink's tick is gone with it
		item.startBlinkDynamic();
		idle(600);
		item.stopBlink();
		// A slot that is not dynamic is left with no background after a dynamic blink.
		assertNull(item.getBackground());

		item.setDynamic(true);
		// After setDynamic, the blink must put back the same drawable and background objects that
		// were there before it.
		Drawable box = item.getBackground();
		item.startBlinkDynamic();
		idle(600);
		item.stopBlink();
		assertSame(frame, item.getDrawable());
		assertSame(box, item.getBackground());
	}

	@Test
	public void okWithNoSlotDoesNothing() throws Exception {
		connectLamp();
		Intent intent = new Intent(app, SaveActivity.class)
				.putExtra(SaveActivity.LIGHT_SAVE, new Light().initRGBLight(Color.RED));
		SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
		// No grid item was clicked, so there is no slot.
		save.findViewById(R.id.save_ok).performClick();
		idle(200);
		// No name dialog and no store frame appear, and every RGB slot stays empty.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, framesOfType(0x03).size());
		List<Light> lights = SqliteManager.instance(app).getRGBLights();
		for (Light l : lights) {
			assertTrue(l.isEmpty());
		}
	}
}
