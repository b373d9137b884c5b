/*
 * Screen for a single dimmable light. The color ring, the brightness seek bar and the on/off
 * checkbox each update one shared Light and push it through the Manager singleton. A turn of the
 * ring sets a white level that is copied into the seek bar, so most changes end in the bar's
 * change handler. The manager's waiting flag stays set while onCreate wires the listeners and sets
 * the starting values, and manager.onCreate runs last.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RingPlate;

public class DIMActivity extends Activity implements View.OnClickListener{
	
	private Manager manager;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens only while this activity
	 * exists.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.soldanix.ltech.close".equals(intent.getAction())){
				finish();
			}
		}
	};
	private RingPlate colorPlate;
	private CircleColorView preview;
	private TextView wView;
	private TextView brightView;
	private SeekBar brightBar;
	private CheckBox switchBox;
	/**
	 * Shared mutable state: every listener changes it in place before sending it.
	 */
	private Light light;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dim);
		manager = Manager.instance(this);
		manager.setWaiting(true);		
		light = new Light().initRGBLight(-1);
		colorPlate = (RingPlate)findViewById(R.id.dim_colorView);
		colorPlate.setPlate(R.drawable.color_big3);
		colorPlate.setOnColorChangedListener(colorChangedListener);
		colorPlate.setOnAngleChangedListener(angleChangedListener);
		preview = (CircleColorView)findViewById(R.id.dim_preview);
		preview.setForeground(R.drawable.bound3);
		brightView = (TextView) findViewById(R.id.dim_barText);
		brightBar = (SeekBar) findViewById(R.id.dim_bar);
		brightBar.setOnSeekBarChangeListener(seekBarChangeListener);
		brightBar.setOnTouchListener(barTouchListener);
		switchBox = (CheckBox) findViewById(R.id.dim_switch);
		switchBox.setOnCheckedChangeListener(switchBoxChangeListener);
		// The listener is already attached, so if this call changes the box's state, it sends the
		// light and stores the open flag.
		switchBox.setChecked(manager.isOpen());
		wView = (TextView)findViewById(R.id.dim_wvalue);
		findViewById(R.id.dim_setting).setOnClickListener(this);
		registerReceiver(receiver,new IntentFilter("com.soldanix.ltech.close"));
		colorPlate.moveToCenter();
		// If this changes the bar's value, onProgressChanged runs and sends a full-brightness
		// light.
		brightBar.setProgress(255);
		manager.setWaiting(false);
		manager.onCreate();
	}
		
	@Override
    protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.dim_setting){
			finish();
		}
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// A progress of 0 is raised to BRIGHT_MIN, and the white level takes the same clamped
			// value.
			int bright = Math.max(progress, Constant.BRIGHT_MIN);
			brightView.setText(String.valueOf(BrightUtil.convert100(bright)));
			light.setBright(bright);
			preview.setAlpha(bright);
			wView.setText(String.valueOf(bright));			
			light.setDimW(bright);
			// Checking the box here fires the switch listener, which sends as well.
			if(!switchBox.isChecked()){
				switchBox.setChecked(true);
			}			
			manager.sendLight(light,true,true);
		}
	};
	
	private View.OnTouchListener barTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {			
			// Touching the bar hides the ring's thumb. Returning false lets the SeekBar still
			// handle the drag.
			colorPlate.dismissThumb();
			return false;
		}
	};
	
	private CompoundButton.OnCheckedChangeListener switchBoxChangeListener = new CompoundButton.OnCheckedChangeListener(){		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The checked state is the on/off flag of the send, and it is saved afterwards.
			manager.sendLight(light,isChecked,true);
			manager.setOpen(isChecked);
		}
	};
	
	private ColorPlate.OnColorChangedListener colorChangedListener = new ColorPlate.OnColorChangedListener(){
		@Override
		public void colorChanged(View view, int color) {
			int red = Color.red(color);
			int green = Color.green(color);
			int blue = Color.blue(color);
			// The preview uses the light's current brightness with the ring color's RGB channels
			// and drops the alpha.
			preview.setColor(light.getBright(), red, green, blue);
		}
	};

	private RingPlate.OnAngleChangedListener angleChangedListener = new RingPlate.OnAngleChangedListener(){
		@Override
		public void angleChanged(View view, double angle) {
			// map the ring angle (0..2π) to a white level of 255..0
			int dimW = (int) ((2 * Math.PI - angle) / (2 * Math.PI) * 255);
			light.setDimW(dimW);
			// This can fire onProgressChanged, which clamps the level to BRIGHT_MIN and sends. The
			// branch below then either switches the light on or sends again.
			brightBar.setProgress(dimW);
			if(!switchBox.isChecked()){
				switchBox.setChecked(true);
			}else{
				manager.sendLight(light,true,true);
			}
		}
	};
	
}
