package com.soldanix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database "itech": the scene tables that SqliteManager reads and writes (every value
 * stored as text) and the frames table that SqliteUtil keeps sent frames in.
 */
public class SqliteHelper extends SQLiteOpenHelper {

	public static final String NAME = "itech";
	private static final int VERSION = 1;

	public SqliteHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE rgb (rindex TEXT, name TEXT, color TEXT, bright TEXT)");
		db.execSQL("CREATE TABLE dynamic (dindex TEXT, name TEXT, bright TEXT, mode TEXT, speed TEXT, brt TEXT)");
		db.execSQL("CREATE TABLE ct (cindex TEXT, name TEXT, w TEXT, ww TEXT, color TEXT, bright TEXT)");
		db.execSQL("CREATE TABLE dim (dindex TEXT, name TEXT, dim TEXT, color TEXT, bright TEXT)");
		db.execSQL("CREATE TABLE diy (dindex TEXT, msb TEXT, mode TEXT, color TEXT, bright TEXT, brt TEXT, speed TEXT)");
		db.execSQL("CREATE TABLE frames (fkey TEXT, position INTEGER, frame BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : new String[] {"rgb", "dynamic", "ct", "dim", "diy", "frames"}) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
