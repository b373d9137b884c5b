/*
 * Lets the user edit one light's colour and brightness live. Three RGB plates, a brightness bar
 * and an on/off switch each update the shared Light and send it through Manager as they change.
 * onResume loads the temp light from Manager and fills the controls while isSendLocked is set, so
 * the callbacks this triggers do not send; the lock is lifted 500 ms later. onPause writes the
 * edited light back as Manager's temp light. A dialog lets exact RGB values be typed in.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.soldanix.view.RectColorPlate;

/**
 * 编辑模式界面
 */
public class EditorActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView brightValue;// 亮度百分比
	private SeekBar brightBar;// 亮度Bar
	private CheckBox switchBox;// 开关
	private TextView rView;
	private TextView gView;
	private TextView bView;
	private CircleColorView preview;// 预览色板
	private RectColorPlate rPlate;// RGB中的R色板
	private RectColorPlate gPlate;// RGB中的G色板
	private RectColorPlate bPlate;// RGB中的B色板
	private View dialogView;// 编辑界面的对话框界面
	private EditText rEdite;// 对话框中的R输入框
	private EditText gEdite;// 对话框中的G输入框
	private EditText bEdite;// 对话框中的B输入框
	private static final int DIALOG_EDIT = 0;

	private Manager manager;// 核心管理类
	private Light light;// 当前灯光
	private int red;// R的颜色值
	private int green;// G的颜色值
	private int blue;// B的颜色值
	/**
	 * While true, control callbacks still update the labels, preview and Light but skip
	 * manager.sendLight.
	 */
	private boolean isSendLocked = false;// 是否锁住发送，在初始化时锁住

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		manager = Manager.instance(getApplication());
		brightValue = (TextView) findViewById(R.id.editor_barText);// 亮度进度条前面显示百分比的文本
		brightBar = (SeekBar) findViewById(R.id.editor_bar);// 亮度进度条
		brightBar.setOnSeekBarChangeListener(this);
		switchBox = (CheckBox) findViewById(R.id.editor_switch);// 开关
		switchBox.setOnCheckedChangeListener(this);
		preview = (CircleColorView) findViewById(R.id.editor_preview);// 预览色板
		preview.setForeground(R.drawable.current);
		findViewById(R.id.editor_reset).setOnClickListener(this);// 重置
		rPlate = (RectColorPlate) findViewById(R.id.editor_rPlate);// RGB中的R色板
		rPlate.setPlateBackground(Color.RED);// 黑色到红色
		rPlate.setOnColorChangedListener(rChangedListener);
		gPlate = (RectColorPlate) findViewById(R.id.editor_gPlate);// RGB中的G色板
		gPlate.setPlateBackground(Color.GREEN);// 黑色到绿色
		gPlate.setOnColorChangedListener(gChangedListener);
		bPlate = (RectColorPlate) findViewById(R.id.editor_bPlate);// RGB中的B色板
		bPlate.setPlateBackground(Color.BLUE);// 黑色到蓝色
		bPlate.setOnColorChangedListener(bChangedListener);
		rView = (TextView) findViewById(R.id.editor_rgb_r);
		gView = (TextView) findViewById(R.id.editor_rgb_g);
		bView = (TextView) findViewById(R.id.editor_rgb_b);
		findViewById(R.id.editor_save).setOnClickListener(this);// 保存
		findViewById(R.id.editor_edit).setOnClickListener(this);// 编辑
		// Inflated once; the dialog built in onCreateDialog holds this view, so the same three
		// EditTexts are refilled each time edit() runs.
		dialogView = getLayoutInflater().inflate(R.layout.dialog_editor, null);
		rEdite = (EditText) dialogView.findViewById(R.id.editor_rEdit);
		gEdite = (EditText) dialogView.findViewById(R.id.editor_gEdit);
		bEdite = (EditText) dialogView.findViewById(R.id.editor_bEdit);
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.setTempLight(light);
		// If Manager's open flag differs from the box, setChecked fires onCheckedChanged, which
		// sends the light in that state and records it again.
		switchBox.setChecked(manager.isOpen());
	}

	@Override
	protected void onResume() {
		super.onResume();
		light = manager.getTempLight();// 当前灯光
		// Posted rather than run inline, so the controls are filled after onResume returns, on the
		// main thread.
		initLightHandler.sendEmptyMessage(0);// 用于初始化
		manager.setFromEdit(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editor_save:// 保存到情景列表中
			save();
			break;
		case R.id.editor_edit:// 通过编辑直接输入RGB的值
			edit();
			break;
		case R.id.editor_reset:
			reset();// 初始化出厂色
		default:
			break;
		}
	}

	private void save() {
		manager.goSaveLight(this, light);
	}

	private void reset() {
		// Moves each plate and the bar to 255; nothing is sent or stored here directly.
		rPlate.setColorProcess(255);
		gPlate.setColorProcess(255);
		bPlate.setColorProcess(255);
		brightBar.setProgress(255);
	}

	private void edit() {
		// Prefilling with the current channel values means a field the user leaves alone keeps its
		// value.
		rEdite.setText(String.valueOf(red));
		gEdite.setText(String.valueOf(green));
		bEdite.setText(String.valueOf(blue));
		// With the managed dialog API, onCreateDialog runs only the first time and the same dialog
		// is shown again afterwards.
		showDialog(DIALOG_EDIT);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return (id == DIALOG_EDIT ? new AlertDialog.Builder(this).setView(dialogView).setPositiveButton(R.string.ok, editOKListener)
				.setNegativeButton(R.string.cancel, null).create() : super.onCreateDialog(id));
	}

	/**
	 * 确定按钮对于的对话框监听器
	 */
	private DialogInterface.OnClickListener editOKListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Each field is parsed, falling back to the current channel on bad input, then
			// clamped: "300" becomes 255, "-5" becomes 0, "abc" or an empty field keeps the old
			// value.
			red = parseColorValue(rEdite.getText().toString().trim(), red);
			red = checkColorValue(red);
			green = parseColorValue(gEdite.getText().toString().trim(), green);
			green = checkColorValue(green);
			blue = parseColorValue(bEdite.getText().toString().trim(), blue);
			blue = checkColorValue(blue);
			rPlate.setColorProcess(red);// 修改R颜色板
			gPlate.setColorProcess(green);// 修改G颜色板
			bPlate.setColorProcess(blue);// 修改B颜色板
		}
	};

	/**
	 * @param text
	 * @param fallback
	 * @return 输入无法解析为整数时返回原值
	 */
	private int parseColorValue(String text, int fallback) {
		// parseInt throws NumberFormatException for empty text, non-digits and values outside int
		// range, and all of these return the fallback.
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/**
	 * @param c
	 * @return 保证输入值在0~255之间
	 */
	private int checkColorValue(int c) {
		if (c < 0) {
			c = 0;
		} else if (c > 255) {
			c = 255;
		}
		return c;
	}

	private Handler initLightHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The lock is set before any control is moved, since setProgress and setColorProcess
			// can call back into the listeners that would otherwise send.
			isSendLocked = true;// 先锁住，后解锁
			// Without a temp light the controls keep their current values and no unlock is
			// scheduled here.
			if (light != null) {
				brightBar.setProgress(light.getBright());// 初始化亮度进度条
				int color = light.getColor();
				rPlate.setColorProcess(Color.red(color));// 初始化红色色板
				gPlate.setColorProcess(Color.green(color));// 初始化绿色色板
				bPlate.setColorProcess(Color.blue(color));// 初始化蓝色色板
				// The 500 ms delay lets the callbacks raised by the calls above run while sending
				// is still locked.
				sendLockHandler.sendEmptyMessageDelayed(0, 500);// 延时解锁
			}
		};
	};

	private Handler sendLockHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isSendLocked = false;
		};

	};

	/**
	 * Each plate listener stores its channel, rebuilds the Light colour from all three channels,
	 * and updates preview and label. It then either turns the switch on, whose own listener sends
	 * with isChecked true, or, if the switch is already on and unlocked, sends directly, so one
	 * change sends at most once.
	 */
	private ColorPlate.OnColorChangedListener rChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View view, int color) {
			red = color;
			preview.setColor(light.getBright(), red, green, blue);
			light.setColor(Color.rgb(red, green, blue));
			rView.setText(String.valueOf(red));
			if (!switchBox.isChecked()) {
				switchBox.setChecked(true);
			} else {
				if (!isSendLocked) {
					manager.sendLight(light, true, true);
				}
			}
		}
	};
	private ColorPlate.OnColorChangedListener gChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View view, int color) {
			green = color;
			preview.setColor(light.getBright(), red, green, blue);
			light.setColor(Color.rgb(red, green, blue));
			gView.setText(String.valueOf(green));

			if (!switchBox.isChecked()) {
				switchBox.setChecked(true);
			} else {
				if (!isSendLocked) {
					manager.sendLight(light, true, true);
				}
			}
		}
	};
	private ColorPlate.OnColorChangedListener bChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View view, int color) {
			blue = color;
			preview.setColor(light.getBright(), red, green, blue);
			light.setColor(Color.rgb(red, green, blue));
			bView.setText(String.valueOf(blue));

			if (!switchBox.isChecked()) {
				switchBox.setChecked(true);
			} else {
				if (!isSendLocked) {
					manager.sendLight(light, true, true);
				}
			}
		}
	};

	/**
	 * 开关变化时（拖动亮度条或调节色板时会强制打开），未锁住则发送灯光，并记录开关状态
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The lock gates only the send; the open flag is recorded in Manager in every case.
		if (!isSendLocked) {
			manager.sendLight(light, isChecked, true);
		}
		manager.setOpen(isChecked);
	}

	/**
	 * 调节亮度时，进度条最低为12
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the value is clamped, not the bar, so the bar can sit below the floor while the
		// label and light use Constant.BRIGHT_MIN; for example, progress 0 is applied as the
		// minimum.
		progress = Math.max(progress, Constant.BRIGHT_MIN);
		brightValue.setText(String.valueOf(BrightUtil.convert100(progress)));
		if (light != null) {
			light.setBright(progress);// 修改预览亮度及当前编辑的Light
			// The preview's alpha follows the same clamped brightness value.
			preview.setAlpha(progress);
			if (!switchBox.isChecked()) {
				switchBox.setChecked(true);
			} else {
				if (!isSendLocked) {
					manager.sendLight(light, true, true);
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
