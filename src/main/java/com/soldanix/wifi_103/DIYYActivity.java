/*
 * Lets the user edit eight stored DIY light programs. A color ring, RGB fields and a brightness
 * bar mix one color in a scratch light, and tapping a grid cell copies that color into the
 * selected program. Four wheels pick the program slot, its transition mode, a brightness step and
 * a speed; each change is stored at once but sent through the manager only after 400 ms without a
 * newer change on that wheel. The play checkbox sends or pauses the selected program, and
 * currentIndex tells the wheel, grid and checkbox handlers which of the lights they read or write.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.adapter.DIYGridAdapter;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorEditView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RingPlate;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class DIYYActivity extends Activity implements OnCmdResultListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Dialog ID that onCreateDialog turns into an indeterminate, cancelable loading dialog.
	 */
	private static final int DIALOG_WAITING = 0;
	// 调色环
	private RingPlate plate;
	// 预览
	private CircleColorView preview;
	// R G B 文本框
	private ColorEditView rView;
	private ColorEditView gView;
	private ColorEditView bView;

	// 亮度进度条数值
	private TextView brightView;

	// 风格第一个轮盘和数值
	private WheelView diyWheel;
	/**
	 * Latest row reported by the DIY wheel; diyHandler compares it with each delayed message's
	 * what, so only the last value of a quick scroll is acted on.
	 */
	private int diyValue = 0;
	// 第二个轮盘和数值
	private WheelView modeWheel;
	/**
	 * Latest mode wheel row, used the same way by modeHandler.
	 */
	private int modeValue = 0;
	// 速度轮盘和数值
	private WheelView speedWheel;
	/**
	 * Latest speed wheel row, used the same way by speedHandler.
	 */
	private int speedValue = 0;

	// 亮度轮盘和数值
	private WheelView brtWheel;
	/**
	 * Latest brightness wheel row, used the same way by brtHandler.
	 */
	private int brtValue = 0;

	// 预览按钮
	private CheckBox play;

	/**
	 * Program entries from the manager; index 0..7 matches DIY wheel rows D1..D8.
	 */
	private List<Light> lights;
	/**
	 * Scratch light holding the color and brightness being mixed; it is sent live and copied into
	 * grid cells, but is not itself saved.
	 */
	private Light tempLight;
	private Manager manager;

	private List<Boolean> checks;

	private GridView gridView;

	/**
	 * Slot of the program being edited, kept within 0..7.
	 */
	private int currentIndex;

	/**
	 * Runs once, 400 ms after onCreate, to move the wheels to the selected program's stored values
	 * and fill the grid with its colors.
	 */
	private Handler initHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Light light = lights.get(currentIndex);
			// The DIY row is the light mode minus Constant.MODE_DIY_MIN, so a mode of MODE_DIY_MIN
			// + 3 lands on row 3, "D4".
			diyWheel.scrollTo(light.getMode() - Constant.MODE_DIY_MIN, 100);

			// 跳变 1, 渐变 0, 闪烁 2
			if (1 == light.getDiyLight().getMode()) {
				// Stored code 1 shows on row 0, code 0 on row 1 and code 2 on row 2; any other
				// code leaves the mode wheel where it is.
				modeWheel.scrollTo(0, 100);
			} else if (light.getDiyLight().getMode() == 0) {
				modeWheel.scrollTo(1, 100);
			} else if (2 == light.getDiyLight().getMode()) {
				modeWheel.scrollTo(2, 100);
			}

			speedWheel.scrollTo(light.getSpeed(), 100);
			// brtP holds the wheel row 0..8 written by setBright, not a 0..255 brightness.
			brtWheel.scrollTo(light.getBrtP(), 100);
			gridView.setAdapter(new DIYGridAdapter(DIYYActivity.this, light
					.getDiyLight().getColors()));
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy);
		// Eight false flags, one per program slot.
		checks = new ArrayList<Boolean>();
		for (int i = 0; i < 8; i++)
			checks.add(false);
		manager = Manager.instance(getApplicationContext());
		lights = new ArrayList<Light>();

		// 临时变量
		tempLight = new Light().initRGBLight(0xFFFFFFFF);
		tempLight.setBright(255);

		// Replaces the empty list made above; later code indexes this list from 0 to 7.
		lights = manager.getDiyLights();
		currentIndex = 0;
		// 预览
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		preview = (CircleColorView) findViewById(R.id.diy_preview);
		preview.setForeground(R.drawable.bound3);
		preview.setColor(255, 255, 255, 255);

		// 调色环
		plate = (RingPlate) findViewById(R.id.diy_colorView);
		plate.setPlate(R.drawable.color_big);
		// Displays shorter than 850 pixels get a different ring drawable.
		if (metric.heightPixels < 850)
			plate.setPlate(R.drawable.color_big1);

		brightView = (TextView) findViewById(R.id.diy_barText);
		SeekBar brightBar = (SeekBar) findViewById(R.id.diy_bar);
		rView = (ColorEditView) findViewById(R.id.diy_rgb_r);
		rView.setText("255");
		rView.setOnColorEditChangeListener(colorEditChangeListener);
		rView.setOnTouchListener(editListener);

		gView = (ColorEditView) findViewById(R.id.diy_rgb_g);
		gView.setText("255");
		gView.setOnColorEditChangeListener(colorEditChangeListener);
		gView.setOnTouchListener(editListener);

		bView = (ColorEditView) findViewById(R.id.diy_rgb_b);
		bView.setText("255");
		bView.setOnColorEditChangeListener(colorEditChangeListener);
		bView.setOnTouchListener(editListener);

		findViewById(R.id.diy_save).setOnClickListener(this);

		// Checking play here fires onCheckedChanged, which calls manager.sendDIY for slot 0; the
		// manager's waiting flag is set true before this call and false after it.
		manager.setWaiting(true);
		play = (CheckBox) findViewById(R.id.diy_play);
		play.setOnCheckedChangeListener(this);
		play.setChecked(true);
		manager.setWaiting(false);

		// 表格
		gridView = (GridView) findViewById(R.id.diy_grid);

		gridView.setOnItemClickListener(gridClickListener);
		gridView.setOnItemLongClickListener(gridLongClickListener);

		// 第一个轮盘
		List<String> names = new ArrayList<String>();
		// Labels D1..D8, one per program slot.
		for (int i = 1; i < 9; i++) {
			names.add("D" + i);
		}
		diyWheel = (WheelView) findViewById(R.id.diy_diy);
		diyWheel.addChangingListener(diyChangedListener);
		diyWheel.setOffsetY(18);
		diyWheel.setViewAdapter(new StyleWheelAdapter(names));

		// 第二个风格轮盘
		List<String> modeName = new ArrayList<String>();
		modeName.add("Jump");
		modeName.add("Gradual");
		modeName.add("Strobe");
		modeWheel = (WheelView) findViewById(R.id.diy_mode);
		modeWheel.addChangingListener(modeChangedListener);
		modeWheel.setOffsetY(18);
		modeWheel.setViewAdapter(new StyleWheelAdapter(modeName));
		modeWheel.setVisibleItems(3);

		// 亮度轮盘和数值
		List<String> brtName = new ArrayList<String>();
		// Builds nine labels: 5, 12, then +13 on even and +12 on odd rows, giving 5, 12, 25, 37,
		// 50, 62, 75, 87, 100 %, the same table setBright uses.
		int s = 0;
		for (int i = 0; i < 9; i++) {

			if (i == 0) {
				s = 5;
			} else if (i == 1) {
				s = 12;
			} else if (i % 2 != 0) {
				s = s + 12;
			} else {
				s = s + 13;
			}
			brtName.add(s + "%");

		}
		brtWheel = (WheelView) findViewById(R.id.diy_brt);
		brtWheel.addChangingListener(brtChangedListener);
		brtWheel.setOffsetY(18);
		brtWheel.setViewAdapter(new StyleWheelAdapter(brtName));

		// 速度轮盘和数值
		List<String> speedName = new ArrayList<String>();
		for (int i = 1; i < 9; i++) {
			speedName.add("S" + i);
		}
		speedWheel = (WheelView) findViewById(R.id.diy_speed);
		speedWheel.addChangingListener(speedChangedListener);
		speedWheel.setOffsetY(18);
		speedWheel.setViewAdapter(new StyleWheelAdapter(speedName));

		// The ring and bar listeners are attached only after this initial progress and centering,
		// so these setup calls do not reach colorChangedListener or barChangeListener.
		manager.setWaiting(true);
		brightBar.setProgress(255);
		plate.moveToCenter();
		manager.setWaiting(false);

		plate.setOnColorChangedListener(colorChangedListener);
		brightBar.setOnSeekBarChangeListener(barChangeListener);

		play.setChecked(true);

		// A stored style light picks the slot: its mode minus MODE_DIY_MIN, clamped to 0..7, so a
		// mode below the minimum selects slot 0. Its mode, speed and brightness are copied into
		// that slot before initHandler reads it.
		Light styleLight = manager.getStyleLight();
		if (styleLight != null) {
			int mode = styleLight.getMode();
			int speed = styleLight.getSpeed();
			int brightness = styleLight.getBrt();

			currentIndex = mode - Constant.MODE_DIY_MIN;
			currentIndex = Math.max(0, currentIndex);
			currentIndex = Math.min(7, currentIndex);

			lights.get(currentIndex).setMode(mode);
			lights.get(currentIndex).setSpeed(speed);
			lights.get(currentIndex).setBright(brightness);
		}

		initHandler.sendEmptyMessageDelayed(0, 400);
	}

	@Override
	protected void onDestroy() {
		// Edits live only in memory until here, where all eight entries are written back through
		// manager.saveDiy.
		for (int i = 0; i < 8; i++) {
			manager.saveDiy(lights.get(i));
		}
		super.onDestroy();
	}

	// 获取指定亮度的轮盘对应的值
	private int getBrightIndex(int bright) {
		// Maps a 0..255 brightness to one of the nine wheel rows by fixed thresholds; 120 falls in
		// [100, 140) and gives row 4 (50 %), and 230 or more gives row 8.
		if (bright < 20)
			return 0;
		else if (bright < 35)
			return 1;
		else if (bright < 70)
			return 2;
		else if (bright < 100)
			return 3;
		else if (bright < 140)
			return 4;
		else if (bright < 170)
			return 5;
		else if (bright < 200)
			return 6;
		else if (bright < 230)
			return 7;
		return 8;
	}

	/**
	 * Touching any RGB field marks all three as in edit; returning false lets the field still
	 * handle the touch itself.
	 */
	private View.OnTouchListener editListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			setInEdit(true);
			return false;
		}
	};

	// RGB修改
	private ColorEditView.OnColorEditChangeListener colorEditChangeListener = new ColorEditView.OnColorEditChangeListener() {

		@Override
		public void onColorChange(View view, int value) {
			// Only the edited field's channel changes; the other two come from the scratch color,
			// so typing 128 in G over white gives rgb(255, 128, 255). The preview alpha is the
			// scratch brightness.
			int color = tempLight.getColor();
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			if (view.getId() == R.id.diy_rgb_r) {
				tempLight.setColor(Color.rgb(value, g, b));
				preview.setColor(Color.argb(tempLight.getBright(), value, g, b));
			} else if (view.getId() == R.id.diy_rgb_g) {
				tempLight.setColor(Color.rgb(r, value, b));
				preview.setColor(Color.argb(tempLight.getBright(), r, value, b));
			} else {
				tempLight.setColor(Color.rgb(r, g, value));
				preview.setColor(Color.argb(tempLight.getBright(), r, g, value));
			}

			// The scratch light goes out with the manager's own open and play flags, unlike the
			// ring and bar handlers, which pass true, true.
			plate.dismissThumb();
			manager.sendLight(tempLight, manager.isOpen(), manager.isPlay());
		}
	};

	// 第一个轮盘
	private OnWheelChangedListener diyChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			// Storing the row and queueing a message with it as what debounces the wheel; see
			// diyHandler.
			diyValue = newValue;
			setInEdit(false);
			diyHandler.sendEmptyMessageDelayed(newValue, 400);
			diyWheel.setLastItem(newValue);
		}
	};

	private Handler diyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Scrolling to row 2 and then 3 within 400 ms queues both messages, but only the one
			// with what 3 matches diyValue and runs.
			if (diyValue == msg.what) {
				currentIndex = diyValue;
				lights.get(currentIndex).getDiyLight();
				// Moves the other wheels to the chosen program, sends it, checks play and shows
				// its colors in the grid.
				scrollWheel(lights.get(currentIndex));
				manager.sendDIY(lights.get(currentIndex));
				play.setChecked(true);
				gridView.setAdapter(new DIYGridAdapter(DIYYActivity.this, lights
						.get(currentIndex).getDiyLight().getColors()));
			}
		}
	};

	// 第二个轮盘
	private OnWheelChangedListener modeChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			// 风格总模式, 0为渐变 1为跳变 2为闪烁
			if (newValue == 0) {
				// Wheel row 0 stores mode code 1, row 1 stores 0 and row 2 stores 2, the inverse
				// of the mapping in initHandler and scrollWheel. The code is stored now; sending
				// waits for modeHandler.
				lights.get(currentIndex).getDiyLight().setMode(1);
			} else if (newValue == 1) {
				lights.get(currentIndex).getDiyLight().setMode(0);
			} else {
				lights.get(currentIndex).getDiyLight().setMode(2);
			}

			modeValue = newValue;
			setInEdit(false);
			modeHandler.sendEmptyMessageDelayed(newValue, 400);
			modeWheel.setLastItem(newValue);
		}
	};

	private Handler modeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sends the current program only if no later mode change replaced modeValue during the
			// 400 ms.
			if (modeValue == msg.what) {
				manager.sendDIY(lights.get(currentIndex));
				play.setChecked(true);
			}
		}
	};

	// 第三个轮盘
	private OnWheelChangedListener brtChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// setBright stores the new level on the current program immediately; only the send
			// waits for brtHandler.
			setBright(newValue);
			setInEdit(false);
			brtValue = newValue;
			brtHandler.sendEmptyMessageDelayed(newValue, 400);
			brtWheel.setLastItem(newValue);
		}
	};

	private Handler brtHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (brtValue == msg.what) {
				manager.sendDIY(lights.get(currentIndex));
				play.setChecked(true);
			}
		}
	};

	// 第四个轮盘
	private OnWheelChangedListener speedChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The speed row 0..7 (S1..S8) is stored directly as the program's speed.
			lights.get(currentIndex).setSpeed(newValue);

			setInEdit(false);
			speedValue = newValue;
			speedHandler.sendEmptyMessageDelayed(newValue, 400);
			speedWheel.setLastItem(newValue);
		}
	};

	private Handler speedHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (speedValue == msg.what) {
				manager.sendDIY(lights.get(currentIndex));
				play.setChecked(true);
			}
		}
	};

	int i = 0;

	// 调色环监听
	private ColorPlate.OnColorChangedListener colorChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View view, int color) {
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);

			// Ring color is copied into the RGB fields and the preview, whose alpha stays the
			// scratch brightness.
			rView.setText(String.valueOf(r));
			gView.setText(String.valueOf(g));
			bView.setText(String.valueOf(b));

			preview.setColor(tempLight.getBright(), r, g, b);

			tempLight.setColor(color);// 修改颜色

			// Unchecking play calls manager.pauseDiy on the current program before the scratch
			// color is sent.
			play.setChecked(false);
			manager.sendLight(tempLight, true, true);
			setInEdit(false);
			plate.showThumb();
		}
	};
	private SeekBar.OnSeekBarChangeListener barChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Progress under Constant.BRIGHT_MIN is raised to it; the label shows
			// BrightUtil.convert100 of that value, while the raw value becomes preview alpha and
			// scratch brightness.
			int bar = Math.max(progress, Constant.BRIGHT_MIN);

			int brightness = BrightUtil.convert100(bar);
			brightView.setText(String.valueOf(brightness));

			preview.setAlpha(bar);
			plate.showThumb();

			tempLight.setBright(bar);// 修改亮度

			play.setChecked(false);
			manager.sendLight(tempLight, true, true);
			setInEdit(false);
		}
	};

	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap stores the scratch color and brightness in grid cell position of the current
			// program.
			RGBColor rgbColor = new RGBColor(tempLight.getColor());
			rgbColor.setBright(tempLight.getBright());

			lights.get(currentIndex).getDiyLight().setColor(position, rgbColor);

			// 纯黑色微调为非纯黑
			for (int i = 0; i < 10; i++) {
				// Cells holding pure opaque black 0xFF000000 are changed to 0xFF000001; the loop
				// reads indices 0..9, so it needs at least ten colors.
				int tempC = lights.get(currentIndex).getDiyLight().getColors()
						.get(i).getColor();
				if (tempC == 0xFF000000) {
					lights.get(currentIndex).getDiyLight().getColors().get(i)
							.setColor(tempC + 1);
				}
				Log.i("", "");
			}

			// A new adapter is set so the grid shows the changed colors; unchecking play pauses
			// the running program.
			gridView.setAdapter(new DIYGridAdapter(DIYYActivity.this, lights
					.get(currentIndex).getDiyLight().getColors()));
			play.setChecked(false);
			setInEdit(false);
		}
	};

	private AdapterView.OnItemLongClickListener gridLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Long press marks the cell clear instead of removing it, so other cell positions stay
			// fixed; returning true consumes the press.
			lights.get(currentIndex).getDiyLight().getColors().get(position)
					.setClear(true);
			gridView.setAdapter(new DIYGridAdapter(DIYYActivity.this, lights
					.get(currentIndex).getDiyLight().getColors()));
			play.setChecked(false);
			return true;
		}
	};

	/**
	 * Same mode row mapping as initHandler, with 50 ms scrolls for speed and brightness; the DIY
	 * wheel is not moved.
	 */
	private void scrollWheel(Light light) {
		if (1 == light.getDiyLight().getMode()) {
			modeWheel.scrollTo(0, 100);
		} else if (light.getDiyLight().getMode() == 0) {
			modeWheel.scrollTo(1, 100);
		} else if (2 == light.getDiyLight().getMode()) {
			modeWheel.scrollTo(2, 100);
		}
		speedWheel.scrollTo(light.getSpeed(), 50);
		brtWheel.scrollTo(light.getBrtP(), 50);

	}

	private void setInEdit(boolean inEdit) {
		rView.setInEdit(inEdit);
		gView.setInEdit(inEdit);
		bView.setInEdit(inEdit);
	}

	private void setBright(int brt) {
		// Converts a wheel row to a percent and then to 0..255: row 3 gives 37 %, and (int)(0.37 *
		// 255) = 94. A row outside 0..8 leaves the percent at 0, so brightness becomes 0.
		int bright = 0;
		switch (brt) {
		case 0:
			bright = 5;
			break;
		case 1:
			bright = 12;
			break;
		case 2:
			bright = 25;
			break;
		case 3:
			bright = 37;
			break;
		case 4:
			bright = 50;
			break;
		case 5:
			bright = 62;
			break;
		case 6:
			bright = 75;
			break;
		case 7:
			bright = 87;
			break;
		case 8:
			bright = 100;
			break;

		default:
			break;
		}
		// The same 0..255 value goes to both bright and brt, and the row itself to brtP for the
		// wheel.
		lights.get(currentIndex).setBright((int) (bright / 100.0 * 255.0));
		lights.get(currentIndex).setBrt((int) (bright / 100.0 * 255.0));
		lights.get(currentIndex).setBrtP(brt);
	}

	@Override
	public void onCmdResult(byte[] result) {
		if (result.length == 0) {
			return;
		}
	}

	/**
	 * Shows each string of names as one row, using the diy_wheel_text layout and its diy_wheelText
	 * TextView; the row count is the list size.
	 */
	private class StyleWheelAdapter extends AbstractWheelTextAdapter {
		private List<String> names;

		public StyleWheelAdapter(List<String> names) {
			super(DIYYActivity.this, R.layout.diy_wheel_text, NO_RESOURCE);
			setItemTextResource(R.id.diy_wheelText);
			this.names = names;
		}

		protected StyleWheelAdapter(Context context) {
			super(context, R.layout.diy_wheel_text, NO_RESOURCE);
			setItemTextResource(R.id.diy_wheelText);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return names.get(index);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_WAITING is built here; other IDs go to the base class.
		if (id == DIALOG_WAITING) {
			return ProgressDialog.show(this, null,
					getString(R.string.loading), true, true);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {

		// Save opens SaveActivity with the current program as the Serializable extra "lightsave".
		if (v.getId() == R.id.diy_save) {
			Intent intent = new Intent(this, SaveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lightsave", lights.get(currentIndex));
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Runs both on user taps and on setChecked calls in this class that change the state:
		// checked sends the current program, unchecked pauses it.
		if (isChecked) {

			manager.sendDIY(lights.get(currentIndex));
		} else {

			manager.pauseDiy(lights.get(currentIndex));
		}

	}

}
