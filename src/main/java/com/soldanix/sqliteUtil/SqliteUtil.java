package com.soldanix.sqliteUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldanix.sqlite.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps frames under a key, in the order given: Manager.sendDIY keeps the five DIY frames it sent
 * under the pattern's mode. A later insert under the same key replaces the earlier one.
 */
public class SqliteUtil {
	private SqliteHelper helper;

	public SqliteUtil(Context context) {
		helper = new SqliteHelper(context);
	}

	public void insert(String key, byte[] frame) {
		List<byte[]> frames = new ArrayList<byte[]>();
		frames.add(frame);
		insert(key, frames);
	}

	public void insert(String key, List<byte[]> frames) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("frames", "fkey=?", new String[] {key});
			for (int i = 0; i < frames.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("fkey", key);
				values.put("position", i);
				values.put("frame", frames.get(i));
				db.insert("frames", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The first frame kept under the key, or null when there is none.
	 */
	public byte[] queryByte(String key) {
		List<byte[]> frames = queryByteList(key);
		return frames.isEmpty() ? null : frames.get(0);
	}

	public List<byte[]> queryByteList(String key) {
		List<byte[]> frames = new ArrayList<byte[]>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("frames", new String[] {"frame"}, "fkey=?", new String[] {key}, null,
				null, "position");
		while (cursor.moveToNext()) {
			frames.add(cursor.getBlob(0));
		}
		cursor.close();
		return frames;
	}
}
