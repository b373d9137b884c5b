/*
 * Drives the light editor from a lamp left at rgb(10, 20, 30) with brightness 200. The red bar,
 * the reset button, the brightness bar and the switch each send a light frame. Save then starts
 * SaveActivity with the light as it stands. The edit dialog clamps typed values to 0 to 255 and
 * keeps the old value for text that is not a number.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.soldanix.bean.Light;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


public class EditorActivityTest extends LampTestBase {

	/**
	 * Set by openEditor. Every test calls openEditor before reading this field.
	 */
	private EditorActivity editor;

	/** The editor on a lamp showing rgb(10, 20, 30) at 200, past its 500 ms send lock. */
	private void openEditor() throws InterruptedException {
		connectLamp();
		Light light = new Light().initRGBLight(Color.rgb(10, 20, 30));
		light.setBright(200);
		manager.setTempLight(light);  // as RGBActivity.onPause leaves it
		manager.setWaiting(false);    // as RGBActivity leaves it after its setup
		editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
		idle(700);
	}

	@Test
	public void controlsSendTheLightAndSaveOpensSaveScreen() throws Exception {
		openEditor();
		int n = framesOfType(0x01).size();
		ViewGroup rBar = (ViewGroup) editor.findViewById(R.id.editor_rPlate);
		RGBActivityTest.tap(rBar.getChildAt(2), 10, 99); // 99 of 198 px filled: 127
		// Only red changes, so green, blue and brightness 200 stay as set in openEditor.
		byte[] f = nextLight(n);
		assertEquals(127, unit(f, 1));
		assertEquals(20, unit(f, 2));
		assertEquals(30, unit(f, 3));
		assertEquals(200, unit(f, 6));

		n = framesOfType(0x01).size();
		editor.findViewById(R.id.editor_reset).performClick();
		f = nextLight(n);
		// Reset sends white at full brightness.
		assertEquals(255, unit(f, 1));
		assertEquals(255, unit(f, 2));
		assertEquals(255, unit(f, 3));
		assertEquals(255, unit(f, 6));

		n = framesOfType(0x01).size();
		((SeekBar) editor.findViewById(R.id.editor_bar)).setProgress(5);
		// Bar progress 5 arrives as brightness 12 in unit 6.
		assertEquals(12, unit(nextLight(n), 6));

		n = framesOfType(0x01).size();
		editor.findViewById(R.id.editor_switch).performClick();
		assertEquals(0, unit(nextLight(n), 4)); // closed, playing

		editor.findViewById(R.id.editor_save).performClick();
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
		Light saved = (Light) next.getSerializableExtra(SaveActivity.LIGHT_SAVE);
		// The saved light carries the edits made on this screen: white from the reset and
		// brightness 12 from the bar.
		assertEquals(Color.WHITE, saved.getColor());
		assertEquals(12, saved.getBright());
	}

	@Test
	public void editDialogClampsAndKeepsOldValueForText() throws Exception {
		openEditor();
		int n = framesOfType(0x01).size();
		editor.findViewById(R.id.editor_edit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog opens filled with the current red, 10.
		assertEquals("10", ((EditText) dialog.findViewById(R.id.editor_rEdit)).getText().toString());
		((EditText) dialog.findViewById(R.id.editor_rEdit)).setText("300");
		((EditText) dialog.findViewById(R.id.editor_gEdit)).setText("abc");
		((EditText) dialog.findViewById(R.id.editor_bEdit)).setText("-5");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		byte[] f = nextLight(n);
		// 300 becomes 255, "abc" leaves green at its old 20, and -5 becomes 0.
		assertEquals(255, unit(f, 1));
		assertEquals(20, unit(f, 2));
		assertEquals(0, unit(f, 3));
	}
}
