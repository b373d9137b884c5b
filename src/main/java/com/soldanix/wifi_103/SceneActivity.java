/*
 * Shows nine scene slots, applies a tapped scene to the device through Manager, and lets a long
 * press attach a camera or gallery picture to a slot. Slot lights come from Manager. A handler
 * repeatedly queries every empty slot, and replies to command 0x89 arrive in onCmdResult while the
 * screen is resumed. Each reply is decoded into a Light and the grid is refreshed through another
 * handler. The panel under the grid shows R, G, B and brightness for a static scene, or mode,
 * speed and brightness for a dynamic one. Manager keeps the chosen scene one-based, with -1 for
 * none, while grid positions are zero-based.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.adapter.SceneGridAdapter;
import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.MathUtil;
import com.soldanix.util.LogUtil;
import com.soldanix.util.UtilBitmap;
import com.soldanix.util.UtilOther;

import java.util.ArrayList;
import java.util.List;

public class SceneActivity extends Activity implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, OnCmdResultListener {

	private GridView sceneGrid;
	private View rgbView;
	private TextView rView;
	private TextView gView;
	private TextView bView;
	private View msbView;
	private TextView msbMView;
	private TextView msbMDView;
	private TextView msbSView;
	private TextView msbBView;
	private ImageView brightImg;
	private TextView brightView;
	private CheckBox play;

	private SceneGridAdapter sceneGridAdapter;

	private Manager manager;
	private List<Light> lights;
	private List<String> names;
	/**
	 * Zero-based grid position last applied by selectItem.
	 */
	private int checkIndex;

	private final static int DIALOG_WAITING = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);

		manager = Manager.instance(getApplication());
		// Stays -1 until a long press picks the slot that a chosen picture belongs to.
		longClickIndex = -1;

		lights = manager.getSceneLights();
		// Attaches a picture to each of the first nine slots, so the list must hold at least nine
		// lights.
		for (int i = 0; i < 9; i++) {

			lights.get(i).setImg(manager.getRGBSceneImg(i));

		}
		manager.setSceneLights(lights);
		sceneGrid = (GridView) findViewById(R.id.scene_grid);
		sceneGrid.setOnItemClickListener(this);
		sceneGrid.setOnItemLongClickListener(longClickListener);

		rgbView = findViewById(R.id.scene_rgbText);

		rView = (TextView) findViewById(R.id.scene_rgb_r);
		gView = (TextView) findViewById(R.id.scene_rgb_g);
		bView = (TextView) findViewById(R.id.scene_rgb_b);

		msbView = findViewById(R.id.scene_msbText);

		msbMDView = (TextView) findViewById(R.id.scene_MD_tv);

		msbMView = (TextView) findViewById(R.id.scene_msb_m);
		msbSView = (TextView) findViewById(R.id.scene_msb_s);
		msbBView = (TextView) findViewById(R.id.scene_msb_b);

		brightImg = (ImageView) findViewById(R.id.scene_brightImg);
		brightView = (TextView) findViewById(R.id.scene_bright);

		play = (CheckBox) findViewById(R.id.scene_play);
		play.setOnCheckedChangeListener(this);

		showValidValues(manager.getCurrentDevice());

		// After one second, cmdBackHandler reapplies the scene stored in Manager. After two
		// seconds, the first query for empty slots runs.
		cmdBackHandler.sendEmptyMessageDelayed(0, 1000);

		sceneCheckHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Listens for command 0x89 replies only while resumed; onPause removes the listener.
		manager.addOnCmdBackListener(0x89, this);

		// Re-read on every resume and wrapped in a new adapter, so the grid shows the list Manager
		// holds now.
		lights = manager.getSceneLights();
		sceneGridAdapter = new SceneGridAdapter(this, lights);
		sceneGrid.setAdapter(sceneGridAdapter);

		// Snapshot of slot names that buildRGB copies onto each decoded light, so a reply keeps
		// the slot's name.
		names = new ArrayList<String>();
		for (Light light : lights) {
			names.add(light.getName());
		}

		// Converts Manager's one-based index to a grid position: a stored 3 checks position 2, and
		// -1 checks nothing.
		if (manager.getSceneIndex() == -1) {
			sceneGridAdapter.setCheckedIndex(-1);
		} else {
			sceneGridAdapter.setCheckedIndex(manager.getSceneIndex() - 1);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		manager.removeOnCmdResultListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating empty-slot query.
		sceneCheckHandler.removeMessages(0);
		LogUtil.d("---scnen des");
	}

	/**
	 * The panel starts in RGB mode whatever the device type; showRGBValue later switches panels
	 * per scene.
	 */
	private void showValidValues(DeviceType driver) {

		rgbView.setVisibility(View.VISIBLE);
		msbView.setVisibility(View.GONE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		selectItem(position);
	}

	/**
	 * An empty slot only updates the panel. A filled slot is also sent to the device, marked as
	 * checked and stored in Manager as index + 1.
	 */
	private void selectItem(int index) {
		checkIndex = index;
		Light light = lights.get(index);

		setLightValue(light);
		if (!light.isEmpty()) {

			manager.turnOutScene(checkIndex, light, true, true);
			if (sceneGridAdapter != null) {
				sceneGridAdapter.setCheckedIndex(index);
			}

			// Unchecking fires onCheckedChanged with false, which makes play clickable again.
			play.setChecked(false);

			manager.setSceneIndex(index + 1);

		}
	}

	private void setLightValue(Light light) {

		showRGBValue(light);

		brightView.setText(BrightUtil.convert100(light.getBright()) + "%");

	}

	private void showRGBValue(Light light) {

		if (light.isDynamic()) {
			rgbView.setVisibility(View.GONE);
			msbView.setVisibility(View.VISIBLE);
			brightImg.setVisibility(View.GONE);
			brightView.setVisibility(View.GONE);

			// Mode is zero-based. Values 1 to 32 show as "M n", and higher values show as "D" with
			// 32 subtracted; a mode of 40 gives m = 41, shown as D 9.
			int m = light.getMode() + 1;
			if (m <= 32) {
				msbMDView.setText("M");
				msbMView.setText(String.valueOf(m));
			} else {
				msbMDView.setText("D");
				msbMView.setText(String.valueOf(m - 32));

			}

			// Speed and brightness are stored zero-based and shown one-based, with brightness run
			// through BrightUtil.convert100 as a percentage.
			msbSView.setText(String.valueOf(light.getSpeed() + 1));
			msbBView.setText(BrightUtil.convert100(light.getBrt() + 1) + "%");

		} else {

			msbView.setVisibility(View.GONE);
			rgbView.setVisibility(View.VISIBLE);
			brightImg.setVisibility(View.VISIBLE);
			brightView.setVisibility(View.VISIBLE);

			int color = light.getColor();

			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);

			rView.setText(String.valueOf(r));
			gView.setText(String.valueOf(g));
			bView.setText(String.valueOf(b));

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Checking play starts the automatic cycle, clears the grid selection, zeroes the readouts
		// and makes play unclickable. After that, only selectItem unchecks it.
		if (isChecked) {

			manager.startAuto();
			sceneGridAdapter.setCheckedIndex(-1);

			rView.setText("0");
			gView.setText("0");
			bView.setText("0");

			msbMView.setText("0");
			msbSView.setText("0");
			msbBView.setText("0");

			play.setClickable(false);
		} else {

			play.setClickable(true);

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		if (id == DIALOG_WAITING) {

			return ProgressDialog.show(this, null,
					getString(R.string.loading), true, true);

		} else if (id == DIALOG_PHOTO) {

			// Item order matters: photoClickListener maps 0 to the camera and 1 to the gallery.
			return new AlertDialog.Builder(this)
					.setItems(new String[] { "Use Camera", "Photo Library" },
							photoClickListener).setNegativeButton("Cancel",
							null).create();
		}

		return super.onCreateDialog(id);
	}

	@Override
	public void onCmdResult(byte[] data) {

		buildSceneLights(data);
	}

	/**
	 * The light record is the ten bytes starting at offset 12, so a reply needs at least 22 bytes;
	 * a 21-byte reply is ignored. The method is synchronized, so records are decoded one at a
	 * time.
	 */
	private synchronized void buildSceneLights(byte[] bytes) {
		final int length = 10;
		if (bytes == null || bytes.length < length + 12) {
			return;
		}
		byte[] lightBytes = new byte[length];

		for (int i = 0; i < length; i++) {
			lightBytes[i] = bytes[i + 12];
		}

		buildRGB(lightBytes);

		// The adapter refresh is posted through a handler rather than called from the result
		// callback.
		sceneGridHandler.sendEmptyMessage(0);
	}

	/**
	 * Byte 5 is the one-based slot. If byte 0 is 0xfe, the record is a static colour with R, G and
	 * B in bytes 1 to 3 and brightness in byte 6. Otherwise byte 0 is the mode, byte 6 the
	 * brightness and byte 7 the one-based speed.
	 */
	private void buildRGB(byte[] bytes) {

		Light light;

		int index = bytes[5];

		// With nine slots, a slot byte of 0 or 10 leaves the list unchanged.
		if (index < 1 || index > names.size() || index > lights.size()) {
			return;
		}

		if (MathUtil.getInt(bytes[0]) == 0xfe) {

			int r = MathUtil.getInt(bytes[1]);
			int g = MathUtil.getInt(bytes[2]);
			int b = MathUtil.getInt(bytes[3]);
			int bright = MathUtil.getInt(bytes[6]);

			light = new Light().initRGBLight(Color.rgb(r, g, b));
			light.setBright(bright);
			light.setName(names.get(index - 1));

		} else {
			int m = MathUtil.getInt(bytes[0]);
			// Byte 7 is read as a signed value, so a speed byte of 5 is stored as 4.
			int s = bytes[7] - 1;
			int b = MathUtil.getInt(bytes[6]);

			light = new Light().initDynamicLight(m, s, b, 0);
			light.setName(names.get(index - 1));

		}

		lights.set(index - 1, light);
	}

	private static final int SELECT_CAMERA = 10000;
	private static final int SELECT_PHOTO = 10001;

	/**
	 * Asks any app that can supply an image; the result comes back to onActivityResult under
	 * SELECT_PHOTO.
	 */
	private void selectImg() {
		Intent i = new Intent();
		i.setType("image/*");// 表示图片类型

		i.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(i, SELECT_PHOTO);

	}

	/**
	 * Starts the standard image-capture action; its result comes back under SELECT_CAMERA.
	 */
	private void openCamera() {

		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");

		startActivityForResult(i, SELECT_CAMERA);

	}

	/**
	 * A one-shot reapply of the stored scene, skipped when the stored index is below 1 or its slot
	 * is empty; a stored 4 calls selectItem(3).
	 */
	private Handler cmdBackHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int index = manager.getSceneIndex();
			if ((index >= 1)
					&& (!lights.get(index - 1).isEmpty())) {
				selectItem(index - 1);

			}

		}

	};

	private Handler sceneGridHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sceneGridAdapter.notifyDataSetChanged();
		}
	};
	private static final int DIALOG_PHOTO = 1002;

	private int longClickIndex;

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning true consumes the long press, so onItemClick does not also fire for it.
			longClickIndex = position;

			showDialog(DIALOG_PHOTO);
			return true;
		}
	};

	private DialogInterface.OnClickListener photoClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (which == 0) {

				UtilOther.selectCamera(SceneActivity.this, SELECT_CAMERA);

			} else if (which == 1) {
				selectImg();

			}

		}
	};

	/**
	 * A gallery result is resolved to a file path and loaded at 150 by 150, or read from its content
	 * when the provider gives no path. A camera result uses
	 * the bitmap in the "data" extra. The image is saved only when non-null, but the slot's image
	 * is set either way.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("scene  --- result  ");
		// A cancelled pick or a result without data leaves the slot untouched.
		if ((resultCode == RESULT_OK) && (data != null)) {
			
			Bitmap b = null;
			
			if (requestCode == SELECT_PHOTO ) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };

			// 好像是android多媒体数据库的封装接口，具体的看Android文档

			Cursor cursor = managedQuery(uri, proj, null, null, null);

			// A provider with no file path column hands the picture over as content.
			if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
				b = UtilBitmap.getBitmap(this, uri);
			} else {
			// 获得图片路径所在列的索引值

			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			// 将光标移至开头 ，这个很重要，不小心很容易引起越界

			cursor.moveToFirst();

			// 最后根据索引值获取图片路径
			String path = cursor.getString(column_index);

			 b =  UtilBitmap.getBitmap(path, 150,150);
			}
			}
			
			
			 // Checked after the gallery branch, so for a camera request b comes only from the
			 // "data" extra.
			 if (requestCode == SELECT_CAMERA) {
			 b = (Bitmap) data.getParcelableExtra("data");

			 data.getStringExtra("path");
			}

			if (b != null) {

				// Stored under the slot remembered from the long press.
				Manager.instance(getApplicationContext()).saveRGBSceneImg(this,
						b, longClickIndex);
			}

			lights.get(longClickIndex).setImg(b);

			 // Hands the updated list back to Manager.
			 manager.setSceneLights(lights);

		}
	}

	/**
	 * Each run queries every empty slot among the first nine. It reschedules itself every 2.5
	 * seconds while any slot is still empty, and stops once replies have filled them all.
	 */
	private Handler sceneCheckHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			boolean isDone = true;
			for (int i = 0; i < 9; i++) {
				Light l = lights.get(i);
				if (l.isEmpty()) {
					manager.queryScene(i);
					isDone = false;

				}

			}

			if (isDone) {

				sceneCheckHandler.removeMessages(0);
			} else {
				sceneCheckHandler.sendEmptyMessageDelayed(0, 2500);

			}

		};
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.d("-----------SCENE  CONFIG");
		super.onConfigurationChanged(newConfig);
	}

}
