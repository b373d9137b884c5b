package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.soldanix.dataCenter.Manager;
import com.soldanix.util.UtilBitmap;

import java.io.File;

/**
 * An Activity that can pick a picture from the camera (through CameraActivity) or the gallery and
 * hands the picture's file path to onCameraResult or onPhotoResult.
 */
public class PhotoSelectActivity extends Activity {

	/** Kept clear of the request codes of the activities that extend this one. */
	private static final int SELECT_CAMERA = 1000;
	private static final int SELECT_PHOTO = 1001;

	/**
	 * Takes a picture into path; CameraActivity starts the camera because the Manager's camera flag
	 * is set.
	 */
	protected void selectFromCamera(String path) {
		new File(path).getParentFile().mkdirs();
		Manager manager = Manager.instance(getApplication());
		manager.setPath(path);
		manager.setCamera(true);
		startActivityForResult(new Intent(this, CameraActivity.class), SELECT_CAMERA);
	}

	protected void selectFromPhoto() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, SELECT_PHOTO);
	}

	protected void onCameraResult(String file) {
	}

	protected void onPhotoResult(String file) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == SELECT_CAMERA) {
			onCameraResult(data.getStringExtra("path"));
		} else if (requestCode == SELECT_PHOTO) {
			// The gallery answers with content; its file path is in the DATA column.
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
			if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
				// A provider with no file path column hands the picture over as content; it is
				// kept as a file of the app's own.
				Bitmap b = UtilBitmap.getBitmap(this, data.getData());
				String name = "photo" + System.currentTimeMillis();
				if (b != null) {
					UtilBitmap.saveBitmap(b, getFilesDir().getPath(), name);
					onPhotoResult(getFilesDir().getPath() + "/" + name + ".png");
				}
				return;
			}
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			onPhotoResult(cursor.getString(column));
		}
	}
}
