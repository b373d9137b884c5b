/*
 * Drives the photo chooser on a lamp's row in DeviceListActivity. The row's camera button opens a
 * two-item dialog: item 0 leads to CameraActivity and an image capture, item 1 to a get-content
 * pick. Each path must end with the row's colour image showing the 20-pixel-wide picture, and with
 * the picture's file path in the shareCache preferences under the lamp's MAC. Photos serves as the
 * content provider for both the gallery and the media scanner. Activity results are handed over
 * with receiveResult, so no real camera or gallery runs.
 */
package com.soldanix.wifi_103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.soldanix.dataCenter.Manager;
import com.soldanix.view.DeviceListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoSelectTest extends LampTestBase {

	/**
	 * The key under which the tests expect the picture's path in shareCache.
	 */
	private static final String MAC = "ACCF23A1B2C3";
	/**
	 * choose sets both fields and assertShown reads them, so choose must run first in each test.
	 */
	private DeviceListActivity activity;
	private DeviceListView list;

	@Test
	public void cameraPhotoShowsOnTheRow() throws Exception {
		Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY); // answers the system's file scan
		Intent toCamera = choose(0);
		assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture's output Uri must point at Manager's path. writePng fills that file before
		// the result comes back, as a camera would.
		String path = Manager.instance(app).getPath();
		assertEquals(path, ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePng(path);
		// RESULT_OK must finish CameraActivity. Its result is then passed to the list screen by
		// hand.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertTrue(camera.isFinishing());
		shadowOf(activity).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertShown(path);

		Manager.instance(app).setCamera(true); // a capture the user cancels closes the camera screen
		camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
		// getNextStartedActivity gives the new capture intent. RESULT_CANCELED with a null data
		// intent must still finish the screen.
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(camera.isFinishing());
	}

	/** A gallery whose provider gives no file path: the picture is kept as a file of the app's. */
	@Test
	public void galleryPhotoWithoutAPathShowsOnTheRow() throws Exception {
		Intent pick = choose(1);
		Uri picture = Uri.parse("content://test.cloud/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The test.cloud authority has no provider, so the registered stream is the only source of
		// the bytes. The picture must therefore be copied to a file under the app's files
		// directory, which the next asserts check.
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		String kept = app.getSharedPreferences("shareCache", 0).getString(MAC, null);
		assertTrue(kept, kept.startsWith(app.getFilesDir().getPath()));
		assertShown(kept);
	}

	@Test
	public void galleryPhotoShowsOnTheRow() throws Exception {
		Intent pick = choose(1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		String path = app.getFilesDir() + "/gallery.png";
		writePng(path);
		// Photos.path must be set before the provider is registered, since query answers every Uri
		// with it. The shown path then equals the original file.
		Photos.path = path;
		Robolectric.setupContentProvider(Photos.class, "test.photos");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.photos/1")));
		assertShown(path);
	}

	/** Taps the row's camera button and picks the dialog item; gives the intent it started. */
	private Intent choose(int item) throws Exception {
		activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		list = (DeviceListView) activity.findViewById(R.id.deviceList_list);
		// Waits until the list holds the one lamp. The idle then lets the row's views exist before
		// the button is looked up.
		waitFor("the lamp's row", () -> list.getData().size() == 1);
		idle(300);
		list.getChildAt(0).findViewById(R.id.deviceItem_cameraBtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Two items: the camera at 0 and the gallery at 1.
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	private void assertShown(String path) throws Exception {
		idle(300);
		ImageView img = (ImageView) list.getChildAt(0).findViewById(R.id.deviceItem_colorImg);
		// A width of 20, the size writePng and the gallery tests create, shows that the chosen
		// picture is the one drawn.
		assertEquals(20, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		assertEquals(path, app.getSharedPreferences("shareCache", 0).getString(MAC, null));
	}

	private static void writePng(String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The gallery (every Uri is the one picture at path) and the media scanner (gives the file's own Uri). */
	public static class Photos extends ContentProvider {
		/**
		 * Static so that the test can set it for the provider instance Robolectric creates.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
