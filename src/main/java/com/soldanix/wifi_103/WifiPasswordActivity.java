/*
 * Collects a Wi-Fi password and returns it to the calling activity as a result.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class WifiPasswordActivity extends Activity implements View.OnClickListener {
	public static final String SSID_PW = "sssidPw";
	private EditText wifiPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifipassword);
		findViewById(R.id.wifipwd_cancel).setOnClickListener(this);
		findViewById(R.id.wifipwd_ok).setOnClickListener(this);
		wifiPwd = (EditText) findViewById(R.id.wifi_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wifipwd_cancel : {
				// Cancel finishes without setResult, so the caller gets RESULT_CANCELED and no
				// extra. Both buttons first toggle the soft keyboard with HIDE_NOT_ALWAYS.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				break;
			}
			case R.id.wifipwd_ok : {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				Intent i = new Intent();
				// The typed text, which may be empty, is returned under SSID_PW with RESULT_OK.
				i.putExtra(SSID_PW, wifiPwd.getText().toString());
				setResult(RESULT_OK, i);
				finish();
				break;
			}
		}
	}

}
