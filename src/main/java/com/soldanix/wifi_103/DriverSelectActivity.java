/*
 * Shows three driver options (RGB, CT, DIM), ticks the one matching the static device field, and
 * returns the user's pick to the caller as an int extra "type" with RESULT_OK. The back button
 * finishes without setting a result.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.soldanix.bean.DeviceType;

/**
 * 用于选择产品驱动的界面
 */
public class DriverSelectActivity extends Activity implements View.OnClickListener {
	/**
	 * Read once in onCreate, so the caller must assign it before starting this screen; being
	 * static, it is shared by every instance.
	 */
	public static DeviceType device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driverselect);
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.setting_rgb).setOnClickListener(this);
		findViewById(R.id.setting_ct).setOnClickListener(this);
		findViewById(R.id.setting_dim).setOnClickListener(this);
		initDriver(device);
	}

	/**
	 * 勾选当前驱动对应的选项
	 * 
	 * @param device
	 */
	private void initDriver(DeviceType device) {
		// Without a device (the screen recreated, the static field lost) no option is ticked.
		if (device == null)
			return;
		switch (device) {
		case RGB:
			CheckBox rgbBox = (CheckBox) findViewById(R.id.setting_rgb);
			rgbBox.setChecked(true);
			break;
		case CT:
			CheckBox ctBox = (CheckBox) findViewById(R.id.setting_ct);
			ctBox.setChecked(true);
			break;
		case DIM:
			CheckBox dimBox = (CheckBox) findViewById(R.id.setting_dim);
			dimBox.setChecked(true);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_rgb:
			goRGB();
			break;
		case R.id.setting_ct:
			goCT();
			break;
		case R.id.setting_dim:
			goDIM();
			break;

		default:
			break;
		}
	}

	private void goRGB() {
		Intent i = new Intent();
		// The codes are 0 for RGB, 1 for CT and 2 for DIM; the receiving activity must map them
		// back the same way.
		i.putExtra("type", 0);
		setResult(RESULT_OK, i);
		finish();
	}

	private void goCT() {
		Intent i = new Intent();
		i.putExtra("type", 1);
		setResult(RESULT_OK, i);
		finish();
	}

	private void goDIM() {
		Intent i = new Intent();
		i.putExtra("type", 2);
		setResult(RESULT_OK, i);
		finish();
	}

}
