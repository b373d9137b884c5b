/*
 * Edits a device's SSID and password and can restore its factory settings, passing device traffic
 * to UserSetDao built from the Device in the launching intent. The password comes back from
 * ChangeSSIDPasswordActivity through onActivityResult and is sent with the SSID text when Apply is
 * tapped. Apply and restore show a progress dialog. Once settingResult is called, the handler
 * waits three seconds, closes the dialog and finishes with RESULT_OK.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.bean.Device;
import com.soldanix.socket.UserSetDao;
import com.soldanix.util.LogUtil;

public class UserSettingActivity extends Activity implements View.OnClickListener {

	protected static String DEVICE = "device";
	/** Request code for changing the SSID password. */
	private final int REQCOD = 101;
	/** Message that closes the progress dialog and finishes with RESULT_OK. */
	private final int H_DISMISS_PROGRESS_DIALOG = 222;
	private Device device;
	private EditText ssidEditText;
	private String pwd;
	private ProgressDialog progressDialog;
	/**
	 * Only H_DISMISS_PROGRESS_DIALOG is handled; other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case H_DISMISS_PROGRESS_DIALOG :
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Intent i = new Intent();
					setResult(RESULT_OK, i);
					finish();
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		Intent i = this.getIntent();
		// The intent must carry a Device under DEVICE; its name fills the SSID field, with the
		// cursor placed after the last character.
		device = (Device) i.getSerializableExtra(DEVICE);
		String ssid = device.getName();
		ssidEditText = (EditText) findViewById(R.id.sssid_editText);
		ssidEditText.setText(ssid);
		ssidEditText.setSelection(ssidEditText.getText().length()); 
		findViewById(R.id.setting_apply).setOnClickListener(this);
		findViewById(R.id.user_setting_back).setOnClickListener(this);
		findViewById(R.id.change_ssidpassword_btn).setOnClickListener(this);
		findViewById(R.id.user_setting_restore).setOnClickListener(this);
		UserSetDao.instance(this, device).searchPasswd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_setting_back :
				this.finish();
				break;
			case R.id.setting_apply :
				// pwd stays null until ChangeSSIDPasswordActivity returns a password, so tapping
				// Apply before that sends a null password with the edited SSID.
				showProgress("Setting...");
				// Send the new settings to the device.
				UserSetDao.instance(this, device).applySetting(pwd, ssidEditText.getText().toString());
				break;
			case R.id.change_ssidpassword_btn :
				Intent intent = new Intent(this, ChangeSSIDPasswordActivity.class);
				startActivityForResult(intent, REQCOD);
				break;
			case R.id.user_setting_restore :
				restoreShowDialog();
				break;
		}
	}
	
	/**
	 * Public entry point that posts the dismiss message 3000 ms later; handling it closes the
	 * dialog, sets RESULT_OK and finishes this screen.
	 */
	public void settingResult(){
		handler.sendEmptyMessageDelayed(H_DISMISS_PROGRESS_DIALOG, 3000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQCOD && resultCode == RESULT_OK) {
			// ChangeSSIDPasswordActivity returns the password under its SSID_PW.
			pwd = data.getStringExtra(ChangeSSIDPasswordActivity.SSID_PW);
			// Display the new password.
			setPasswd(pwd);
			LogUtil.d("----------" + pwd);
		}
	}

	/**
	 * Restore factory settings pop-up dialog boxes
	 */
	private void restoreShowDialog() {
		// The dialog cannot be dismissed with back. Yes shows progress and sends the restore
		// command; No only cancels.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure restore factory settings").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				showProgress("Setting...");
				// Send restore factory command.
				UserSetDao.instance(UserSettingActivity.this, device).restore();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	private void showProgress(String msg) {
		// Each call replaces progressDialog with a new dialog, so the dismiss message closes the
		// most recent one. The user can cancel the dialog, and a pending dismiss message still
		// finishes the screen.
		progressDialog = new ProgressDialog(UserSettingActivity.this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/** Shows the password. */
	public void setPasswd(String passwd) {
		TextView tv = (TextView) findViewById(R.id.passwd);
		tv.setText(passwd);
	}
}
