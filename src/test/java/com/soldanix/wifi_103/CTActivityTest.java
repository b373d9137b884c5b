package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.DeviceType;
import com.soldanix.view.SceneItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lamp.LampStandIn;

public class CTActivityTest extends LampTestBase {

	private CTActivity open() {
		return screen().get();
	}

	private ActivityController<CTActivity> screen() {
		LampStandIn.reset("CT");
		manager.setCurrentDriver(DeviceType.CT);
		connectLamp();
		return Robolectric.buildActivity(CTActivity.class).setup();
	}

	@Test
	public void slotsStopBlinkingWhenTheScreenCloses() {
		ActivityController<CTActivity> screen = screen();
		SceneItem slot = (SceneItem) screen.get().findViewById(R.id.ct_scene_1);
		screen.get().findViewById(R.id.ct_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The slot's state is read only after destroy. If it still changed during the next 3000
		// ms, the slot would still be blinking after the screen closed.
		screen.pause().stop().destroy();
		boolean shown = slot.isCheck();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(shown, slot.isCheck());
	}

	@Test
	public void ringBarAndSwitchSendTheLight() throws Exception {
		CTActivity activity = open();
		// straight above the centre: angle pi, half white and half warm white
		touchAboveCentre(activity.findViewById(R.id.ct_colorView));
		// Unit 4 reads 1 here while the light is on and 0 after the switch click below.
		byte[] f = lastLight();
		assertEquals(2, f[3]);
		assertEquals(255, unit(f, 1));
		assertEquals(127, unit(f, 2));
		assertEquals(1, unit(f, 4));

		((SeekBar) activity.findViewById(R.id.ct_bar)).setProgress(100);
		// Setting the bar to 100 changes unit 1 to 100 and leaves unit 2 at 127.
		f = lastLight();
		assertEquals(100, unit(f, 1));
		assertEquals(127, unit(f, 2));

		activity.findViewById(R.id.ct_switch).performClick();
		f = lastLight();
		assertEquals(0, unit(f, 4));
		assertFalse(manager.isOpen());
	}

	@Test
	public void saveNamesAStoredSceneAndATapRecallsIt() throws Exception {
		CTActivity activity = open();
		((SeekBar) activity.findViewById(R.id.ct_bar)).setProgress(80);
		SceneItem slot = (SceneItem) activity.findViewById(R.id.ct_scene_2);
		activity.findViewById(R.id.ct_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(slot.isCheck());
		// Save checks the slot at once and clears it again within 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(slot.isCheck());

		slot.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.dialog_edit)).setText("Reading");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Naming slot 2 sends one type 0x03 frame, with unit 5 holding 2 and unit 1 the bar's 80.
		// The name lands in getCTLights() at index 1.
		waitFor("the stored scene", () -> framesOfType(0x03).size() == 1);
		byte[] f = framesOfType(0x03).get(0);
		assertEquals(2, f[3]);
		assertEquals(2, unit(f, 5));
		assertEquals(80, unit(f, 1));
		assertEquals("Reading", manager.getCTLights().get(1).getName());
		assertEquals("Reading", ((TextView) activity.findViewById(R.id.ct_scene_2_name)).getText().toString());

		((SeekBar) activity.findViewById(R.id.ct_bar)).setProgress(150); // the recall keeps the stored 80
		slot.performClick();
		// The recall is a type 0x02 frame. It carries the stored 80, not the bar's current 150.
		waitFor("the recalled scene", () -> framesOfType(0x02).size() == 1);
		f = framesOfType(0x02).get(0);
		assertEquals(2, f[3]);
		assertEquals(2, unit(f, 5));
		assertEquals(80, unit(f, 1));
	}
}
