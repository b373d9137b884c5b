/*
 * Color-temperature control for a light. A ring plate, a brightness bar and an on/off switch edit
 * one working Light, and each edit is sent through the shared Manager, turning the switch on first
 * if it was off. Three scene tiles recall stored lights through the Manager. Tapping save starts a
 * one-second blink loop; while it runs, a tile tap opens a naming dialog whose OK stores the
 * working light into that slot and ends the loop. Scene names persist in the itemName preferences,
 * and a broadcast with the close action finishes the screen.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RingPlate;
import com.soldanix.view.SceneItem;

import java.util.List;

public class CTActivity extends Activity implements View.OnClickListener {
	private CheckBox switchBox;
	private TextView brightView, wView, wwView;
	private SeekBar brightBar;
	private SceneItem item1, item2, item3;
	private TextView itemName1, itemName2, itemName3;
	private EditText nameEdit;
	private CircleColorView preview;
	private Manager manager;
	private Light light;

	/**
	 * True from startBlink until stopBlink; while true, a scene tap picks a slot to save into
	 * instead of recalling it.
	 */
	private boolean isBlink;

	private List<Light> lights;
	private CompoundButton.OnCheckedChangeListener switchBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Sends the working light with the new on/off state and records that state in the
			// Manager. The other listeners rely on this path, because checking an unchecked box
			// fires this callback.
			manager.sendLight(light, isChecked, true);
			manager.setOpen(isChecked);
		}
	};

	// 调色板
	private ColorPlate.OnColorChangedListener colorChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View view, int color) {
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			preview.setColor(light.getBright(), r, g, b);
			light.setColor(color);
			// Checking an off switch fires the switch listener, which already sends the light, so
			// the direct send happens only when the switch is already on; otherwise the light
			// would be sent twice.
			if (!switchBox.isChecked()) {
				switchBox.setChecked(true);
			} else {
				manager.sendLight(light, true, true);
			}

		}
	};

	// 环形调色板
	private RingPlate.OnAngleChangedListener angleChangedListener = new RingPlate.OnAngleChangedListener() {

		@Override
		public void angleChanged(View view, double angle) {

			// split the ring angle into white and warm-white values
			double ratio = angle / (2 * Math.PI);
			// w is the white share of a full turn: an angle of pi gives ratio 0.5, w 128 and warm
			// white 127. In both branches W and WW sum to 255.
			int w = (int) (256 * ratio);
			int i = (int) ((2 * Math.PI - angle) / (2 * Math.PI) * 255);
			// A negative angle is pinned to full white and no warm white.
			if (angle < 0) {
				wView.setText(String.valueOf(255));
				wwView.setText(String.valueOf(0));
				light.setCtW(255);
				light.setCtWW(0);
			} else {
				wView.setText(String.valueOf(w));
				wwView.setText(String.valueOf(255 - w));
				light.setCtW(w);
				light.setCtWW(255 - w);
			}
			if (!switchBox.isChecked()) {
				switchBox.setChecked(true);
			} else {
				manager.sendLight(light, true, true);
			}
			// After a manual change the light no longer matches a stored scene, so every tile
			// loses its selection frame.
			item1.setChecked(false);
			item2.setChecked(false);
			item3.setChecked(false);
		}
	};
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// Values below Constant.BRIGHT_MIN are raised to it, so the bar never sets a lower
			// brightness. The label shows BrightUtil.convert100 of the clamped value, and the
			// preview alpha follows it.
			progress = Math.max(progress, Constant.BRIGHT_MIN);
			brightView.setText(String.valueOf(BrightUtil
					.convert100(progress)));
			light.setBright(progress);
			preview.setAlpha(progress);
			if (!switchBox.isChecked()) {
				switchBox.setChecked(true);
			} else {
				manager.sendLight(light, true, true);
			}
			item1.setChecked(false);
			item2.setChecked(false);
			item3.setChecked(false);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ct);
		manager = Manager.instance(this);
		// Waiting is set for the whole setup, including any sends triggered below by the initial
		// switch state and bar progress, and cleared before manager.onCreate.
		manager.setWaiting(true);
		light = new Light().initRGBLight(Color.WHITE);
		final RingPlate ringPlate = (RingPlate) findViewById(R.id.ct_colorView);
		ringPlate.setPlate(R.drawable.color_big2);
		ringPlate.setOnColorChangedListener(colorChangedListener);
		ringPlate.setOnAngleChangedListener(angleChangedListener);
		preview = (CircleColorView) findViewById(R.id.ct_preview);
		preview.setForeground(R.drawable.bound3);
		brightView = (TextView) findViewById(R.id.ct_barText);
		brightBar = (SeekBar) findViewById(R.id.ct_bar);
		brightBar.setOnSeekBarChangeListener(seekBarChangeListener);
		switchBox = (CheckBox) findViewById(R.id.ct_switch);
		switchBox.setOnCheckedChangeListener(switchBoxChangeListener);
		// The listener is attached first, so if the Manager reports open, checking the box sends
		// the working light and records the state.
		switchBox.setChecked(manager.isOpen());
		wView = (TextView) findViewById(R.id.ct_wvalue);
		wwView = (TextView) findViewById(R.id.ct_wwvalue);
		item1 = (SceneItem) findViewById(R.id.ct_scene_1);
		item1.setOnClickListener(this);
		item2 = (SceneItem) findViewById(R.id.ct_scene_2);
		item2.setOnClickListener(this);
		item3 = (SceneItem) findViewById(R.id.ct_scene_3);
		item3.setOnClickListener(this);
		itemName1 = (TextView) findViewById(R.id.ct_scene_1_name);
		itemName2 = (TextView) findViewById(R.id.ct_scene_2_name);
		itemName3 = (TextView) findViewById(R.id.ct_scene_3_name);
		// Slots 0 to 2 are indexed directly, so this list must hold at least three lights.
		lights = manager.getCTLights();

		// Empty slots get default brightness 48, 96 and 192 and a yellow color with the alpha
		// given here.
		if (lights.get(0).isEmpty()) {
			lights.get(0).setBright(48);
			lights.get(0).setColor(
					Color.argb(48, 255, 255, 0));
		}
		if (lights.get(1).isEmpty()) {
			lights.get(1).setBright(96);
			lights.get(1).setColor(
					Color.argb(96, 255, 255, 0));
		}
		if (lights.get(2).isEmpty()) {
			lights.get(2).setBright(192);
			lights.get(2).setColor(
					Color.argb(96, 255, 255, 0));
		}

		// Names come from the itemName preferences, falling back to Scene1 to Scene3; the OK
		// handler writes the same keys.
		SharedPreferences sp = getSharedPreferences("itemName", MODE_PRIVATE);
		String name1 = sp.getString("itemName1", "Scene1");
		String name2 = sp.getString("itemName2", "Scene2");
		String name3 = sp.getString("itemName3", "Scene3");

		item1.setColor(lights.get(0).getBright(), lights.get(0)
				.getColor());
		itemName1.setText(name1);

		item2.setColor(lights.get(1).getBright(), lights.get(1)
				.getColor());
		itemName2.setText(name2);

		item3.setColor(lights.get(2).getBright(), lights.get(2)
				.getColor());

		itemName3.setText(name3);
		findViewById(R.id.ct_save).setOnClickListener(this);
		findViewById(R.id.ct_setting).setOnClickListener(this);

		IntentFilter filter = new IntentFilter("com.soldanix.ltech.close");
		// Registered here and unregistered in onDestroy, so the close broadcast can finish this
		// screen at any point in its life.
		this.registerReceiver(receiver, filter);

		// These run last because they can fire the ring and bar listeners, which use the switch,
		// labels and tiles looked up above. setProgress(255) fires onProgressChanged when it
		// changes the bar's value.
		ringPlate.moveToCenter();
		brightBar.setProgress(255);
		manager.setWaiting(false);
		manager.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Drops a pending blink tick so the loop cannot run after the activity is gone.
		loopHandler.removeMessages(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ct_save:
				startBlink();
				break;
			case R.id.ct_setting:
				finish();
				break;
			case R.id.ct_scene_1:
				if (isBlink) {
					saveSceneIndex = 0;
					// The dialog is built once in onCreateDialog and refreshed in onPrepareDialog on
					// every show.
					showDialog(DIALOG_SAVE);
				} else {
					item1.setChecked(true);
					item2.setChecked(false);
					item3.setChecked(false);
					// Outside blink mode, a tap marks only this tile and recalls its stored light
					// by slot index.
					manager.turnOutScene(0, lights.get(0), true, true);
				}
				break;
			case R.id.ct_scene_2:
				if (isBlink) {
					saveSceneIndex = 1;
					showDialog(DIALOG_SAVE);
				} else {
					item1.setChecked(false);
					item2.setChecked(true);
					item3.setChecked(false);
					manager.turnOutScene(1, lights.get(1), true, true);
				}
				break;
			case R.id.ct_scene_3:
				if (isBlink) {
					saveSceneIndex = 2;
					showDialog(DIALOG_SAVE);
				} else {
					item1.setChecked(false);
					item2.setChecked(false);
					item3.setChecked(true);
					manager.turnOutScene(2, lights.get(2), true, true);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Fills the field with the chosen slot's stored name and puts the cursor at its end;
		// nameEdit is the field inflated in onCreateDialog.
		nameEdit.setText(lights.get(saveSceneIndex).getName());
		nameEdit.setSelection(lights.get(saveSceneIndex).getName().length());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		View view = getLayoutInflater().inflate(R.layout.dialog_name, null);
		nameEdit = (EditText) view.findViewById(R.id.dialog_edit);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		return builder.setView(view)
				.setPositiveButton(R.string.ok, okClickListener)
				.setNegativeButton(R.string.cancel, cancelListener).create();
	}

	private static final int DIALOG_SAVE = 1000;

	private android.content.DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences share = getApplicationContext()
					.getSharedPreferences("itemName", MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			String name = nameEdit.getText().toString().trim();
			// The slot takes the stored copy, so later slider or ring changes do not alter it.
			light.setName(name);
			// saveSceneIndex is set only to 0, 1 or 2 by the tile taps. Each case paints the tile
			// from the working light, writes the name under the matching key, stores the light
			// through the Manager, then reloads the entry from the Manager's list.
			switch (saveSceneIndex) {
				case 0:
					item1
							.setColor(light.getBright(),
									light.getColor());
					itemName1.setText(name);
					edit.putString("itemName1", name);
					edit.commit();
					manager.saveCTLight(light, 0);
					lights.set(0, manager.getCTLights().get(0));
					break;
				case 1:
					item2
							.setColor(light.getBright(),
									light.getColor());
					itemName2.setText(name);
					edit.putString("itemName2", name);
					edit.commit();
					manager.saveCTLight(light, 1);
					lights.set(1, manager.getCTLights().get(1));
					break;
				case 2:
					item3
							.setColor(light.getBright(),
									light.getColor());
					itemName3.setText(name);
					edit.putString("itemName3", name);
					edit.commit();

					manager.saveCTLight(light, 2);
					lights.set(2, manager.getCTLights().get(2));
					break;
				default:
					break;
			}
			// Ends blink mode and clears every frame; cancel does the same, so either button
			// leaves the tiles unselected.
			stopBlink();
		}
	};

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			stopBlink();
		}
	};

	private int saveSceneIndex = 0;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.soldanix.ltech.close".equals(intent.getAction()))
				finish();
		}
	};

	/**
	 * Each tick flips all three frames and schedules the next one a second later, so the loop runs
	 * until removeMessages(0) in stopBlink or onDestroy.
	 */
	private Handler loopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			blink();
			sendEmptyMessageDelayed(0, 1000);
		}
	};

	private void startBlink() {
		// Stopping first removes any queued tick, so a second save tap does not start a second
		// loop. It also resets all frames to unchecked so the three tiles flash in step.
		stopBlink();
		isBlink = true;
		loopHandler.sendEmptyMessage(0);
	}

	private void stopBlink() {
		isBlink = false;
		loopHandler.removeMessages(0);
		item1.setChecked(false);
		item2.setChecked(false);
		item3.setChecked(false);
	}

	private void blink() {
		item1.setChecked(!item1.isCheck());
		item2.setChecked(!item2.isCheck());
		item3.setChecked(!item3.isCheck());
	}
}
