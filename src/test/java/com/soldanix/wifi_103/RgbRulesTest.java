package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.soldanix.bean.Light;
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

		field.setText("300");
		assertEquals("300", field.getText().toString());
		assertTrue(reported.isEmpty());

		field.setInEdit(true);
		field.setText("300");
		assertEquals("255", field.getText().toString());
		assertEquals(Integer.valueOf(255), reported.get(reported.size() - 1));
		field.setText("");
		assertEquals("0", field.getText().toString());
		assertEquals(Integer.valueOf(0), reported.get(reported.size() - 1));
		field.setText("007");
		assertEquals("7", field.getText().toString());
		assertEquals(Integer.valueOf(7), reported.get(reported.size() - 1));
		assertTrue(!reported.contains(300));
	}

	@Test
	public void defaultSceneNamesAreNotStored() {
		SqliteManager db = SqliteManager.instance(app);
		List<Light> lights = db.getRGBLights();
		assertEquals(9, lights.size());
		for (int i = 0; i < 9; i++) {
			assertEquals("Scene " + (i + 1), lights.get(i).getName());
		}

		Light light = new Light().initRGBLight(Color.BLUE);
		light.setBright(90);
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
		assertEquals(3, ct.size());
		assertEquals("Scene 3", ct.get(2).getName());
	}
}
