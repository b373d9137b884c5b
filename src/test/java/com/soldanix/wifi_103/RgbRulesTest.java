/*
 * Checks two rules below the colour screens. ColorEditView clamps, trims and reports values only
 * while in edit mode. SqliteManager keeps each scene in its own slot, holds only what was saved
 * last, and does not store a scene under its default name.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.dataCenter.SqliteManager;
import com.soldanix.view.ColorEditView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RgbRulesTest extends LampTestBase {

	@Test
	public void colorFieldClampsAndTrimsOnlyInEditMode() {
		ColorEditView field = new ColorEditView(app);
		List<Integer> reported = new ArrayList<Integer>();
		field.setOnColorEditChangeListener((view, value) -> reported.add(value));

		// Outside edit mode the text stays as set and nothing is reported.
		field.setText("300");
		assertEquals("300", field.getText().toString());
		assertTrue(reported.isEmpty());

		field.setInEdit(true);
		field.setText("300");
		// 300 is clamped to 255, and only 255 is reported.
		assertEquals("255", field.getText().toString());
		assertEquals(Integer.valueOf(255), reported.get(reported.size() - 1));
		field.setText("");
		// An empty field becomes 0 and reports 0.
		assertEquals("0", field.getText().toString());
		assertEquals(Integer.valueOf(0), reported.get(reported.size() - 1));
		field.setText("007");
		// Leading zeros are trimmed, so 007 reads as 7.
		assertEquals("7", field.getText().toString());
		assertEquals(Integer.valueOf(7), reported.get(reported.size() - 1));
		assertTrue(!reported.contains(300));
		field.setText("12");
		field.getText().insert(1, "."); // a dot typed inside the value
		assertEquals("12", field.getText().toString());
		// Eleven digits overflow an int, yet the field must still clamp to 255 rather than fail.
		field.setText("99999999999"); // more digits than an int holds
		assertEquals("255", field.getText().toString());
		assertEquals(Integer.valueOf(255), reported.get(reported.size() - 1));
	}

	/** A scene read back stands in its own slot and holds what was saved last. */
	@Test
	public void storedScenesKeepTheirSlotAndTheLastChange() {
		SqliteManager db = SqliteManager.instance(app);
		Light desk = new Light().initDimLight(40);
		desk.setName("Desk");
		db.saveDIMScene(5, desk);
		assertEquals("Desk", db.getDIMLights().get(5).getName());
		// A slot never saved still has an entry, one that reads as empty.
		assertTrue(db.getDIMLights().get(2).isEmpty());

		Light disco = new Light().initDynamicLight(0x21, 1, 100, 0);
		disco.setName("Disco");
		disco.getDiyLight().setColor(0, new RGBColor(Color.RED));
		db.saveRGBScene(4, disco);
		disco.getDiyLight().setColor(0, new RGBColor(Color.BLACK)); // the cell set back to black
		// Pattern 0x22 is never saved, so its cell 0 is the value of a cell with nothing stored.
		// After the resave in black, cell 0 of 0x21 must match that value and not keep red.
		db.saveRGBScene(4, disco);
		assertEquals(db.getDiyLight(0x22).getDiyLight().getColor(0).getColor(), // as a cell never stored
				db.getDiyLight(0x21).getDiyLight().getColor(0).getColor());

		Light calm = new Light().initRGBLight(Color.GREEN);
		calm.setName("Calm");
		// A static scene saved over the dynamic one in slot 4 replaces it in full.
		db.saveRGBScene(4, calm);
		Light stored = db.getRGBLights().get(4);
		assertFalse(stored.isDynamic());
		assertEquals("Calm", stored.getName());
		assertEquals(Color.GREEN, stored.getColor());
	}

	@Test
	public void defaultSceneNamesAreNotStored() {
		SqliteManager db = SqliteManager.instance(app);
		List<Light> lights = db.getRGBLights();
		// There are nine RGB slots, named Scene 1 to Scene 9 with nothing stored.
		assertEquals(9, lights.size());
		for (int i = 0; i < 9; i++) {
			assertEquals("Scene " + (i + 1), lights.get(i).getName());
		}

		Light light = new Light().initRGBLight(Color.BLUE);
		light.setBright(90);
		// A name equal to the slot's default, Scene 3 for index 2, counts as unnamed. Nothing is
		// stored and the slot stays empty.
		light.setName("Scene 3");
		db.saveRGBScene(2, light);
		assertTrue(db.getRGBLights().get(2).isEmpty());

		light.setName("Dinner");
		db.saveRGBScene(2, light);
		Light stored = db.getRGBLights().get(2);
		assertEquals("Dinner", stored.getName());
		assertEquals(Color.BLUE, stored.getColor());
		assertEquals(90, stored.getBright());

		List<Light> ct = db.getCTLights();
		// CT has three slots with the same default names.
		assertEquals(3, ct.size());
		assertEquals("Scene 3", ct.get(2).getName());
	}
}
