/*
 * Lets the user pick an RGB light's color and brightness and pushes each change to the Manager
 * through sendLight. One Light object in the field light is shared by every control: the ring
 * plate, the three bar plates, the R/G/B edit fields and the brightness bar each rewrite its color
 * or brightness, then refresh the other controls and the preview. onCreate wires the views and
 * calls checkWifi, which posts a delayed message to PlateHandler; that handler loads the starting
 * light from the manager, seeds every control and attaches the bar listeners. onPause hands light
 * back to the manager, and onResume reloads it after an edit.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.DeviceType;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorEditView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RectColorPlate;
import com.soldanix.view.RingPlate;

/**
 * RGB界面，设置RGB灯的颜色和亮度，颜色通过两种方式实现：
 *  1、普通色环
 *  2、自定义色环
 */
public class RGBActivity extends Activity implements View.OnClickListener{
	
	/**
	 * The working light that every listener reads and rewrites; PlateHandler and onResume may
	 * replace the object entirely, so keep no other reference to it.
	 */
	private Light light;
	private Manager manager;
	
	private final static int HANDLER_INIT_PLATE = 0;
	private final static int DIALOG_WIFI_TIPS = 0;
	/**
	 * Stays null until PlateHandler runs, so the device check in onResume cannot pass on the first
	 * resume after onCreate.
	 */
	private DeviceType device;
	
	private CircleColorView preview;                         // 预览色块
	
	/**** 颜色编辑 ****/
	private TextView brightView;
	private ColorEditView rgbRView;                          // RGB R
	private ColorEditView rgbGView;                          // RGB G
	private ColorEditView rgbBView;                          // RGB B
	
	private RectColorPlate rPlateRect;
	private RectColorPlate gPlateRect;
	private RectColorPlate bPlateRect;
	
	private RingPlate colorPlate;
	private CheckBox switchBox;
	private SeekBar brightBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rgb);
		
		manager =  Manager.instance(getApplication());
		// White at full brightness is only the starting value; PlateHandler replaces light when
		// its delayed message arrives.
		light = new Light().initRGBLight(Color.WHITE);
		light.setBright(255);
		
		// 色环
		colorPlate = (RingPlate)findViewById(R.id.rgb_plate);
		// 色条
		rPlateRect = (RectColorPlate)findViewById(R.id.rgbEdit_r);
		// The three bars start hidden at a full value of 0xff; edit swaps them in for the ring.
		rPlateRect.setPlateBackground(0xBBEE0000);
		rPlateRect.setColorProcess(0xff);
		rPlateRect.setVisibility(View.GONE);
		gPlateRect = (RectColorPlate)findViewById(R.id.rgbEdit_g);
		gPlateRect.setPlateBackground(0xBB00EE00);
		gPlateRect.setColorProcess(0xff);
		gPlateRect.setVisibility(View.GONE);
		bPlateRect = (RectColorPlate)findViewById(R.id.rgbEdit_b);
		bPlateRect.setPlateBackground(0xBB0033AA);
		bPlateRect.setColorProcess(0xff);
		bPlateRect.setVisibility(View.GONE);
		// 预览色块 (默认该面板由色环控制)
		preview = (CircleColorView)findViewById(R.id.rgb_preview);
		preview.setForeground(R.drawable.bound3);
		// R G B 编辑框
		LinearLayout rgbLayout = (LinearLayout)findViewById(R.id.rgbText);
			// R
		rgbRView = (ColorEditView)rgbLayout.findViewById(R.id.colorPlate_rgb_r);
		// All three fields share one change listener, which uses the view id to tell which channel
		// changed, and one touch listener that marks manual input.
		rgbRView.setOnColorEditChangeListener(colorEditChangeListener);
		rgbRView.setOnTouchListener(editTouchListener);
			// G
		rgbGView = (ColorEditView)rgbLayout.findViewById(R.id.colorPlate_rgb_g);
		rgbGView.setOnColorEditChangeListener(colorEditChangeListener);
		rgbGView.setOnTouchListener(editTouchListener);
			// B
		rgbBView = (ColorEditView)rgbLayout.findViewById(R.id.colorPlate_rgb_b);
		rgbBView.setOnColorEditChangeListener(colorEditChangeListener);
		rgbBView.setOnTouchListener(editTouchListener);
		// 亮度
		brightView = (TextView)findViewById(R.id.rgb_barText);
		brightBar = (SeekBar)findViewById(R.id.rgb_bar);
		// SWITCH
		switchBox = (CheckBox)findViewById(R.id.rgb_switch);
		switchBox.setOnCheckedChangeListener(switchBoxChangeListener);
		
		findViewById(R.id.rgb_edit).setOnClickListener(this);
		findViewById(R.id.rgb_save).setOnClickListener(this);
		findViewById(R.id.rgb_switch).setOnClickListener(this);
		colorPlate.setOnColorChangedListener(colorChangedListener);
		brightBar.setOnSeekBarChangeListener(seekBarChangeListener);
		
		checkWifi();                                                  // WIFI 检查
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Hands the current light to the manager so onResume can read it back with getTempLight.
		manager.setTempLight(light);              // 保存当前使用的灯光
		
		DeviceType type = manager.getCurrentDevice();
		// The ring's touch radius is stored only for CT and DIM devices; for RGB nothing is saved.
		if(type==DeviceType.CT || type==DeviceType.DIM){
			manager.saveRadius(this, colorPlate.getTouchRadius());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads the light only when the manager reports a return from editing and PlateHandler
		// has already set device to RGB.
		if(manager.isFromEdit() && device==DeviceType.RGB){
			light = manager.getTempLight();
			reshowLight(light);
			colorPlate.setColor(light.getColor());
		}
		
		// 设置开关状态
		manager.setWaiting(true);
		// setChecked fires switchBoxChangeListener when the state differs, which calls sendLight
		// and setOpen; the setWaiting(true)/setWaiting(false) pair keeps the manager's waiting
		// flag up for exactly that call.
		switchBox.setChecked(manager.isOpen());
		manager.setWaiting(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 重新显示灯光的颜色和亮度
	 * @param light
	 */
	private void reshowLight(Light light){
		int color = light.getColor();
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color); 
		
		// Brightness goes to the preview and the seek bar, the three channels to the edit fields;
		// for color 0xFF102030 the fields read 16, 32 and 48.
		preview.setColor(light.getBright(), r, g, b);
		brightBar.setProgress(light.getBright());
		rgbRView.setText(String.valueOf(r));
		rgbGView.setText(String.valueOf(g));
		rgbBView.setText(String.valueOf(b));
	}
	
	/**
	 * 检查手机WIFI
	 */
	private void checkWifi(){
		// The Wi-Fi prompt only advises; plate setup below is scheduled whether or not Wi-Fi is
		// OK.
		if(!manager.isWifiOK(this)){
			// DIALOG_WIFI_TIPS goes through the managed dialog path into onCreateDialog. It may
			// share the value 0 with HANDLER_INIT_PLATE because dialog ids and message codes are
			// separate.
			showDialog(DIALOG_WIFI_TIPS);
		}
		// 延时初始化调色板
		PlateHandler handler = new PlateHandler();
		// PlateHandler is built here on the main thread, so handleMessage later runs on the UI
		// thread and may touch the views directly.
		handler.sendEmptyMessageDelayed(HANDLER_INIT_PLATE, 100);
	}
	
	/**
	 * 初始化调色板
	 * @param colorView
	 * @param device
	 */
	private void initColorPlate(RingPlate colorView, DeviceType device){
		// The ring always gets the color_big drawable whatever the device, then is positioned on
		// light's color before the other controls are refreshed.
		colorView.setPlate(R.drawable.color_big);
		colorView.setColor(light.getColor());
		reshowLight(light);
	}
	
	/**
	 * 当前所有可实现的动作
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rgb_save:
			save();                             // 保存场景
			break;
			
		case R.id.rgb_edit:
			edit();                             // 自定义色环
			break;
			
		default:
			break;
		}
	}
	/**
	 * 切换色环与RGB色条
	 */
	private void edit(){
		// isShown is false when the ring or any ancestor is hidden, so each call flips between the
		// ring and the three bars.
		if(colorPlate.isShown()){
			colorPlate.setVisibility(View.GONE);
			rPlateRect.setVisibility(View.VISIBLE);
			gPlateRect.setVisibility(View.VISIBLE);
			bPlateRect.setVisibility(View.VISIBLE);
		}else{
			colorPlate.setVisibility(View.VISIBLE);
			rPlateRect.setVisibility(View.GONE);
			gPlateRect.setVisibility(View.GONE);
			bPlateRect.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * 保存场景
	 */
	private void save(){
		Intent i = new Intent(this, SaveActivity.class);
		Bundle bundle = new Bundle();
		// The light travels by serialization, so SaveActivity receives a copy and changes there do
		// not reach this field.
		bundle.putSerializable("lightsave", light);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	
	/**
	 * 弹出对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id){
		case DIALOG_WIFI_TIPS:
			// With managed dialogs this runs once per id and later showDialog calls reuse the
			// built dialog; the cancel button only closes it.
			dialog = new AlertDialog.Builder(this)
				.setMessage(R.string.wifi_tips)
				.setPositiveButton(R.string.ok, dialogOKClickListener)
				.setNegativeButton(R.string.cancel, null)
				.create();
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	
	
	
	//-------------------------------------------------------------------------//
	// 设置WIFI
	private DialogInterface.OnClickListener dialogOKClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sends the user to the system wireless settings so Wi-Fi can be turned on.
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			
		}
	};
	
	/**
	 * 老式调色板滑动触摸
	 */
	private View.OnTouchListener editTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 手动输入
			rgbRView.setInEdit(true);
			rgbGView.setInEdit(true);
			rgbBView.setInEdit(true);
			
			// Returning false leaves the event to the edit view itself; the flag only marks that
			// the next values come from typing, and the ring and seek bar listeners clear it
			// again.
			return false;
		}
	};
	
	/**
	 *老式调色板输入
	 */
	private ColorEditView.OnColorEditChangeListener colorEditChangeListener = new ColorEditView.OnColorEditChangeListener() {
		
		@Override
		public void onColorChange(View view, int color) {
			// Rebuilds light from its current channels with only the edited one replaced: for
			// light rgb(10,20,30) and a new R of 200, light becomes rgb(200,20,30) and the R bar
			// moves to 200.
			int rgb = light.getColor();
			int r = Color.red(rgb);
			int g = Color.green(rgb);
			int b = Color.blue(rgb);
			
			if(view.getId()==R.id.colorPlate_rgb_r){
				light.setColor(Color.rgb(color, g, b));
				// Color.rgb stores alpha 0xff in light, while the preview gets the brightness as
				// its alpha.
				preview.setColor(Color.argb(light.getBright(), color, g, b));
				rPlateRect.setColorProcess(color);
			}else if(view.getId()==R.id.colorPlate_rgb_g){
				light.setColor(Color.rgb(r, color, b));
				preview.setColor(Color.argb(light.getBright(), r, color, b));
				gPlateRect.setColorProcess(color);
			}else{
				light.setColor(Color.rgb(r, g, color));
				preview.setColor(Color.argb(light.getBright(), r, g, color));
				bPlateRect.setColorProcess(color);
			}
			
			// The ring thumb is hidden after a typed change; unlike the ring and seek bar paths,
			// the send keeps the manager's current open and play flags.
			colorPlate.dismissThumb();
			manager.sendLight(light, manager.isOpen(), manager.isPlay());
		}
	};
	
	/**
	 * 新式调色板滑动
	 */
	private ColorPlate.OnColorChangedListener colorChangedListener = new ColorPlate.OnColorChangedListener() {
		@Override
		public void colorChanged(View view, int color) {
			
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			
			preview.setColor(light.getBright(), r, g, b);
			rgbRView.setText(String.valueOf(r));
			rgbGView.setText(String.valueOf(g));
			rgbBView.setText(String.valueOf(b));
			rPlateRect.setColorProcess(r);
			gPlateRect.setColorProcess(g);
			bPlateRect.setColorProcess(b);
			
			// When the switch is off, setChecked(true) triggers switchBoxChangeListener, which
			// does the send, so each ring move sends the light once either way.
			light.setColor(color);
			if(!switchBox.isChecked()){
				switchBox.setChecked(true);
			}else{
				manager.sendLight(light, true, true);
			}
			colorPlate.showThumb();
			
			rgbRView.setInEdit(false);
			rgbGView.setInEdit(false);
			rgbBView.setInEdit(false);                    // 不是手动输入
		}
	};
	
	/**
	 *自定义调色板触摸滑动
	 */
	private ColorPlate.OnColorChangedListener rListener = new ColorPlate.OnColorChangedListener() {
		@Override
		public void colorChanged(View view, int color) {
			
			// Unlike the edit-field path, the brightness becomes the alpha of the stored color:
			// bright 128 with R 200 over g 20 and b 30 stores argb(128,200,20,30).
			rPlateRect.setValue(color);
			rgbRView.setText(String.valueOf(color));
			
			int argb = Color.argb(light.getBright(), color, 
					Color.green(light.getColor()), Color.blue(light.getColor()));
			light.setColor(argb);
			preview.setColor(argb);
			if(rPlateRect.isShown()){
				colorPlate.dismissThumb();
			}
			manager.sendLight(light, manager.isOpen(), manager.isPlay());
		}
	};
	private ColorPlate.OnColorChangedListener gListener = new ColorPlate.OnColorChangedListener() {
		@Override
		public void colorChanged(View view, int color) {
			gPlateRect.setValue(color);
			rgbGView.setText(String.valueOf(color));
			
			int argb = Color.argb(light.getBright(), Color.red(light.getColor()), 
					color, Color.blue(light.getColor()));
			light.setColor(argb);
			preview.setColor(argb);
			if(rPlateRect.isShown()){
				colorPlate.dismissThumb();
			}
			manager.sendLight(light, manager.isOpen(), manager.isPlay());
		}
	};
	private ColorPlate.OnColorChangedListener bListener = new ColorPlate.OnColorChangedListener() {
		@Override
		public void colorChanged(View view, int color) {
			bPlateRect.setValue(color);
			rgbBView.setText(String.valueOf(color));
			
			int argb = Color.argb(light.getBright(), Color.red(light.getColor()), 
					Color.green(light.getColor()), color);
			light.setColor(argb);
			preview.setColor(argb);
			if(rPlateRect.isShown()){
				colorPlate.dismissThumb();
			}
			manager.sendLight(light, manager.isOpen(), manager.isPlay());
		}
	};
	
	
	/**
	 *  RGB亮度条
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		/**
		 *  调节亮度时，显示亮度并发送灯光状态，亮度最低为12
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			// Values under Constant.BRIGHT_MIN are raised to it, so a bar dragged to 0 still
			// stores and sends BRIGHT_MIN; the label shows the value through
			// BrightUtil.convert100.
			progress = Math.max(progress, Constant.BRIGHT_MIN);
			
			brightView.setText(String.valueOf(BrightUtil.convert100(progress)));
			light.setBright(progress);
			preview.setAlpha(progress);
			
			// Same single-send pattern as the ring: turning the switch on sends the light through
			// its listener, otherwise it is sent here.
			if(!switchBox.isChecked()){
				switchBox.setChecked(true);
			}else{
				manager.sendLight(light, true, true);
			}
			colorPlate.showThumb();
			
			rgbRView.setInEdit(false);
			rgbGView.setInEdit(false);
			rgbBView.setInEdit(false);                    // 不是手动输入
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
	};
	
	/**
	 *  开关按钮设置
	 */
	private CheckBox.OnCheckedChangeListener switchBoxChangeListener = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// sendLight runs before setOpen, so during this send manager.isOpen still holds the
			// previous state.
			manager.sendLight(light, isChecked, true);
			manager.setOpen(isChecked);
		}
	};
	
	/**
	 * 初始化调色板的灯光颜色
	 */
	private class PlateHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			// 设置不发送状态
			manager.setWaiting(true);
			
			// Everything from here to the final setWaiting(false) runs with the waiting flag set,
			// including listener calls triggered by the setters below.
			device = manager.getCurrentDevice();
			light = manager.getRingLight();
			// The ring light is taken once and cleared, so it is consumed by this setup.
			manager.setRingLight(null);
			if(light==null){
				// Without a ring light the default follows the device: white for RGB,
				// initCTLight(0, 255) for CT, and initDimLight(255) for every other device type,
				// null included.
				if(device==DeviceType.RGB){
					light = new Light().initRGBLight(Color.WHITE);
				}else if(device==DeviceType.CT){
					light = new Light().initCTLight(0, 255);
				}else{
					light = new Light().initDimLight(255);
				}
				
				light.setBright(255);
			}
			
			int color = light.getColor();
			// All three channel views are seeded from the loaded color; for a CT or dim light this
			// is whatever color that Light object reports.
			rgbRView.setText(String.valueOf(Color.red(color)));
			rgbBView.setText(String.valueOf(Color.blue(color)));
			rgbGView.setText(String.valueOf(Color.green(color)));
			
			rPlateRect.setColorProcess(Color.red(color));
			gPlateRect.setColorProcess(Color.green(color));
			bPlateRect.setColorProcess(Color.blue(color));

			initColorPlate(colorPlate, device);
			
			int bright = light.getBright();
			// setProgress triggers seekBarChangeListener when the value changes, and that listener
			// clamps, stores and sends again while the waiting flag is still up.
			if(bright<Constant.BRIGHT_MIN){
				brightBar.setProgress(Constant.BRIGHT_MIN);
			}else{
				brightBar.setProgress(bright);
			}
			
			// The bar listeners are attached only after the bars have been seeded above.
			rPlateRect.setOnColorChangedListener(rListener);
			gPlateRect.setOnColorChangedListener(gListener);
			bPlateRect.setOnColorChangedListener(bListener);
			
			// 设置是否发送状态
			manager.setWaiting(false);
		}
	}
}
