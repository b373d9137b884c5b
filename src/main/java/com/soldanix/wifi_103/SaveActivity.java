/*
 * Lets the user store the light passed in the intent into one of nine scene slots under a typed
 * name. onCreate loads the scene list from Manager, attaches a picture to each of the first nine
 * slots, writes the list back and fills the grid. Tapping a slot records it in checkedIndex and
 * previews the incoming light there. OK opens the naming dialog only once a slot is chosen, and
 * confirming the dialog saves through Manager and closes the screen.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.soldanix.adapter.SaveGridAdapter;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;

import java.util.List;

public class SaveActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra key; the caller must put a Serializable Light under it, because onCreate casts
	 * it and both onItemClick and the save listener read it.
	 */
	public static final String LIGHT_SAVE = "lightsave";

	private GridView saveGrid;
	private Light saveLight;
	private List<Light> lights;
	/**
	 * -1 means no slot is chosen yet. The grid tap sets it, and onPrepareDialog and the save
	 * listener both index lights with it.
	 */
	private int checkedIndex;

	private View dialogView;
	private EditText nameEdit;

	private Manager manager;

	private static final int DIALOG_SAVE = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);

		saveLight = (Light) getIntent().getSerializableExtra(LIGHT_SAVE);
		checkedIndex = -1;

		manager = Manager.instance(getApplicationContext());

		findViewById(R.id.save_cancel).setOnClickListener(this);

		findViewById(R.id.save_ok).setOnClickListener(this);

		saveGrid = (GridView) findViewById(R.id.save_grid);

		lights = manager.getSceneLights();

		// Only the first nine entries get a picture, so the scene list must hold at least nine
		// lights.
		for (int i = 0; i < 9; i++) {
			lights.get(i).setImg(manager.getRGBSceneImg(i));
		}
		
		// Hands the list, now carrying the pictures, back to Manager.
		manager.setSceneLights(lights);

		saveGrid.setAdapter(new SaveGridAdapter(this, lights));
		saveGrid.setOnItemClickListener(this);

		// Inflated once and reused, so the dialog built in onCreateDialog and nameEdit share this
		// same view.
		dialogView = getLayoutInflater().inflate(R.layout.dialog_name, null);
		nameEdit = (EditText) dialogView.findViewById(R.id.dialog_edit);

	}

	/**
	 * Resets the adapter's checked slot to -1, with colour 0, brightness 0 and the static flag,
	 * before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {

		((SaveGridAdapter) saveGrid.getAdapter()).setCheckedIndex(-1, 0, 0,
				false);

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_cancel:
			cancel();
			break;
		case R.id.save_ok:
			ok();
			break;
		default:
			break;
		}
	}

	private void cancel() {
		finish();
	}

	private void ok() {
		// While no slot is chosen, OK does nothing.
		if (checkedIndex != -1) {
			showDialog(DIALOG_SAVE);
		}
	}

	/**
	 * Runs before every showing of the dialog, so the field shows the chosen slot's current name
	 * with the caret at its end; for "Party" the selection is placed at 5.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		String name = lights.get(checkedIndex).getName();

		nameEdit.setText(name);
		nameEdit.setSelection(name.length());
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		return new AlertDialog.Builder(this).setView(dialogView)
				.setPositiveButton(R.string.ok, nameClickListener)
				.setNegativeButton(R.string.cancel, null).create();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped position becomes the save target, and the adapter previews the incoming
		// light's colour, brightness and dynamic flag in that cell.
		checkedIndex = position;
		((SaveGridAdapter) saveGrid.getAdapter()).setCheckedIndex(
				checkedIndex, saveLight.getColor(), saveLight.getBright(),
				saveLight.isDynamic());

	}

	private DialogInterface.OnClickListener nameClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			String name = nameEdit.getText().toString().trim();

			saveLight.setName(name);

			// The in-memory list is updated first, then the same slot index goes to Manager for
			// saving and to removeRGBImg.
			lights.set(checkedIndex, saveLight);

		
			manager.saveRGBLight(saveLight, checkedIndex);
			 manager. removeRGBImg(SaveActivity.this, checkedIndex );
			((SaveGridAdapter) saveGrid.getAdapter()).notifyDataSetChanged();

			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(SaveActivity.this, R.string.sceneSaveSucceed, 0)
					.show();

			finish();
		}
	};

}
