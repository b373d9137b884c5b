/*
 * Collects a new network password typed twice and returns it with RESULT_OK under the SSID_PW key.
 * One text watcher enables the OK button only when both fields hold at least eight characters or
 * both are empty, and greys it otherwise. On OK the keyboard is toggled away, and the two entries
 * must be equal and pass UtilWifi102.isPasswordLegal. A mismatch shows a dialog and an illegal
 * password shows a toast; both leave the screen open.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldanix.util.UtilWifi102;

public class ChangeSSIDPasswordActivity extends Activity implements
View.OnClickListener {
	private EditText ssidPw, ssidPwAgain;
	private TextView okText;
	private LinearLayout ok;
	public static final String SSID_PW = "sssidPw";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_setting);
		findViewById(R.id.ssid_cancel).setOnClickListener(this);
		ok = (LinearLayout) findViewById(R.id.ssid_ok);
		ok.setOnClickListener(this);
		// setOnClickListener makes the view clickable, so clicking is turned off again afterwards.
		// OK starts grey and disabled unless both fields are already empty.
		ok.setClickable(false);
		okText = (TextView) findViewById(R.id.ssid_ok_text);
		okText.setTextColor(Color.GRAY);
		ssidPw = (EditText) findViewById(R.id.ssid_password);
		ssidPwAgain = (EditText) findViewById(R.id.ssid_password_again);
		ssidPw.addTextChangedListener(textWatcher);
		ssidPwAgain.addTextChangedListener(textWatcher);
		if (TextUtils.isEmpty(ssidPw.getText().toString())
				&& TextUtils.isEmpty(ssidPwAgain.getText().toString())) {
			okText.setTextColor(getResources().getColor(R.color.darkskyblue));
			ok.setClickable(true);
		}

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads both fields instead of s, so one watcher serves both. For example, 8 and 7
			// characters fall through to the grey, disabled branch.
			if (ssidPw.getText().toString().length() >= 8 && ssidPwAgain.getText().toString().length()>=8) {
				okText.setTextColor(getResources().getColor(
						R.color.darkskyblue));
				ok.setClickable(true);
			}else if(TextUtils.isEmpty(ssidPw.getText().toString())&&TextUtils.isEmpty(ssidPwAgain.getText().toString())){
				okText.setTextColor(getResources().getColor(
						R.color.darkskyblue));
				ok.setClickable(true);
			}else {
				okText.setTextColor(Color.GRAY);
				ok.setClickable(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ssid_cancel:
			InputMethodManager imm = (InputMethodManager) 
            this.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.ssid_ok:
			InputMethodManager imm1 = (InputMethodManager) 
            this.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			String pwd1=ssidPw.getText().toString();	
			String pwd2=ssidPwAgain.getText().toString();	
			// Two empty fields count as equal and go on to the legality check.
			if(!pwd1.equals(pwd2)){
				errorShowDialog("Password not match!");
				return;
			}
			if (!UtilWifi102.isPasswordLegal(pwd2)) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this,
						"By the Numbers 0 to 9, the letters a-z,A-Z to make up!",
						0).show();
				return;
			}

			Intent i = new Intent();
			// Returns the first field's text, which equals pwd2 after the check above.
			i.putExtra(SSID_PW, ssidPw.getText().toString());
			setResult(RESULT_OK, i);
			finish();
			break;
		}
	}

	private void errorShowDialog(String msg){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 // Back and outside touches cannot dismiss it; Yes has an empty handler and just closes
		 // the dialog.
		 builder.setMessage(msg)
		 .setCancelable(false)
		 .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
			 public void onClick(DialogInterface dialog, int id){
			
			 }
		 });
		 builder.create().show();
	 }

}
