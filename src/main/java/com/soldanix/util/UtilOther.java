package com.soldanix.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class UtilOther {

	/**
	 * Starts the camera for a result; the picture comes back as a bitmap in the "data" extra.
	 */
	public static void selectCamera(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, requestCode);
	}
}
