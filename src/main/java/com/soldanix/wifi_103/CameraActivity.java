/*
 * Opens the system camera when the shared Manager's camera flag is set and asks it to write the
 * picture to the Manager's path. When the capture succeeds, it returns that path to its own caller
 * with RESULT_OK.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.soldanix.dataCenter.Manager;
import com.soldanix.util.LogUtil;

import java.io.File;

public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Manager.instance(this).isCamera()){
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Manager.instance(this).getPath())));
			startActivityForResult(intent, 0);
		}
		// The flag is cleared on every resume, so a later resume of this screen does not launch
		// the camera again.
		Manager.instance(this).setCamera(false);
		LogUtil.d("camera  resume");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.d("------------------");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("camera   rsult");
		// Only a successful capture returns the stored path. Any other result closes this activity
		// with no result.
		if (resultCode == RESULT_OK) {
			Intent i = new Intent();
			i.putExtra("path", Manager.instance(this).getPath());
			setResult(RESULT_OK, i);
		}
		finish();
	}
}
