/*
 * Persists lighting scenes in SQLite tables and rebuilds them as lists of Light objects. The get
 * methods start from a fixed number of empty slots (nine for RGB and DIM, three for CT), fill each
 * slot from the row whose stored index names it, and then give every unnamed slot a "Scene n"
 * name. The save methods replace a slot's row by deleting on its index and inserting a new row.
 * Dynamic scenes also keep one row per colour in the "diy" table, keyed by the light's mode (msb)
 * and the colour position (dindex). Every value is written as a string and parsed back with
 * Integer.valueOf, so a non-numeric stored value makes a reader throw NumberFormatException.
 */
package com.soldanix.dataCenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.soldanix.bean.DIYLight;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.sqlite.SqliteHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A single shared instance wraps one SqliteHelper, and all reads and writes go through it.
 */
public class SqliteManager {
    private SqliteHelper helper;
    /**
     * Pattern.matches needs the whole name to match, so "Scene 4" counts as a default name while
     * "Scene 10", "Scene 0" and "My Scene 4" do not.
     */
    private final String defaultNamePattern = "Scene [1-9]";
    private static SqliteManager manager;

    private SqliteManager(Context context) {
        helper = new SqliteHelper(context);
    }

    /**
     * The helper is built from the context passed on the first call, and any context passed later
     * is ignored.
     */
    public static SqliteManager instance(Context context) {
        if (manager == null) {
            manager = new SqliteManager(context);
        }
        return manager;
    }

    /** 获取所有RGB场景灯列表 */
    public List<Light> getRGBLights() {
        // The list always has nine entries, so slots with no stored row come back as empty lights.
        List<Light> lights = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            lights.add(new Light().initEmptyLight());
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("rgb", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String index = cursor.getString(cursor.getColumnIndexOrThrow("rindex"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
            String bright = cursor.getString(cursor.getColumnIndexOrThrow("bright"));

            Light light = new Light().initRGBLight(Integer.valueOf(color));
            light.setName(name);
            light.setBright(Integer.valueOf(bright));
            // The stored rindex picks the slot directly, so a value outside 0 to 8 makes List.set
            // throw IndexOutOfBoundsException.
            lights.set(Integer.valueOf(index), light);
        }
        cursor.close();

        /*动态颜色*/
        Cursor cursor2 = db.query("dynamic", null, null, null, null, null, null);
        // Dynamic rows are applied after RGB rows, so when both tables hold a row for the same
        // slot, the dynamic scene replaces the RGB one.
        while (cursor2.moveToNext()) {
            String index = cursor2.getString(cursor2.getColumnIndexOrThrow("dindex"));
            String name = cursor2.getString(cursor2.getColumnIndexOrThrow("name"));
            String bright = cursor2.getString(cursor2.getColumnIndexOrThrow("bright"));
            String mode = cursor2.getString(cursor2.getColumnIndexOrThrow("mode"));
            String speed = cursor2.getString(cursor2.getColumnIndexOrThrow("speed"));
            String brt = cursor2.getString(cursor2.getColumnIndexOrThrow("brt"));

            Light light = new Light().initDynamicLight(
                    Integer.valueOf(mode), Integer.valueOf(speed), Integer.valueOf(brt), 0);
            light.setBright(Integer.valueOf(bright));
            light.setName(name);
            lights.set(Integer.valueOf(index), light);
        }
        cursor2.close();

        // Names follow list position plus one, so slot 0 becomes "Scene 1" and slot 8 becomes
        // "Scene 9", which are exactly the names defaultNamePattern treats as defaults.
        int i = 1;
        for (Light light : lights) {
            if (TextUtils.isEmpty(light.getName())) {
                light.setName("Scene " + i);
            }
            i++;
        }

        return lights;
    }

    /** 获取所有CT场景灯列表 */
    public List<Light> getCTLights() {
        // The CT list has only three slots, which is why stored indices are clamped to 2 below.
        List<Light> lights = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            lights.add(new Light().initEmptyLight());
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("ct", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String index = cursor.getString(cursor.getColumnIndexOrThrow("cindex"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

            String w = cursor.getString(cursor.getColumnIndexOrThrow("w"));
            String ww = cursor.getString(cursor.getColumnIndexOrThrow("ww"));
            String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
            String bright = cursor.getString(cursor.getColumnIndexOrThrow("bright"));

            // stored index is clamped to the last slot
            int i = Math.min(Integer.valueOf(index), 2);
            Light light = new Light().initCTLight(Integer.valueOf(w), Integer.valueOf(ww));
            light.setName(name);
            light.setBright(Integer.valueOf(bright));
            light.setColor(Integer.valueOf(color));
            // For example, a row stored with cindex 5 lands in slot 2 and replaces whatever an
            // earlier row put there.
            lights.set(i, light);
        }
        cursor.close();

        int i = 1;
        for (Light light : lights) {
            if (TextUtils.isEmpty(light.getName())) {
                light.setName("Scene " + i);
            }
            i++;
        }
        return lights;
    }

    /** 获取所有DIM场景灯列表 */
    public List<Light> getDIMLights() {
        List<Light> lights = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            lights.add(new Light().initEmptyLight());
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("dim", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String index = cursor.getString(cursor.getColumnIndexOrThrow("dindex"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

            String w = cursor.getString(cursor.getColumnIndexOrThrow("dim"));
            String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
            String bright = cursor.getString(cursor.getColumnIndexOrThrow("bright"));

            // Same clamping as the CT reader, but to the ninth slot: a stored dindex of 12 ends up
            // in slot 8.
            int i = Math.min(Integer.valueOf(index), 8);
            Light light = new Light().initDimLight(Integer.valueOf(w));
            light.setName(name);
            light.setBright(Integer.valueOf(bright));
            light.setColor(Integer.valueOf(color));
            lights.set(i, light);
        }
        cursor.close();

        int i = 1;
        for (Light light : lights) {
            if (TextUtils.isEmpty(light.getName())) {
                light.setName("Scene " + i);
            }
            i++;
        }
        return lights;
    }

    /** 获取某个动态模式的场景 */
    public Light getDiyLight(int msb) {
        // The light starts dynamic with zero parameters, and the requested msb becomes its mode
        // below whether or not any rows exist.
        Light light = new Light().initDynamicLight(0, 0, 0, 0);
        DIYLight diyLight = new DIYLight(0);

        SQLiteDatabase db = helper.getWritableDatabase();
        // Only the colour rows saved under this msb are read, one row per colour position.
        Cursor cursor = db.query("diy", null, "msb=?", new String[]{String.valueOf(msb)}, null, null, null);
        // These defaults are kept only when no row matches, so a mode with nothing stored comes
        // back with brightness percentage and speed of 1.
        String brt = "1", speed = "1";
        while (cursor.moveToNext()) {
            String index = cursor.getString(cursor.getColumnIndexOrThrow("dindex"));
            String mode = cursor.getString(cursor.getColumnIndexOrThrow("mode"));
            String c = cursor.getString(cursor.getColumnIndexOrThrow("color"));
            String bright = cursor.getString(cursor.getColumnIndexOrThrow("bright"));
            // Each row carries brt and speed, and the last row read decides the final values. The
            // DIY mode set below is likewise taken from the last row.
            brt = cursor.getString(cursor.getColumnIndexOrThrow("brt"));
            speed = cursor.getString(cursor.getColumnIndexOrThrow("speed"));

            RGBColor color = new RGBColor(Integer.valueOf(c));
            color.setBright(Integer.valueOf(bright));
            diyLight.setMode(Integer.valueOf(mode));
            // The stored dindex decides the colour's position inside the DIYLight.
            diyLight.setColor(Integer.valueOf(index), color);
        }

        light.setMode(msb);
        // TextUtils.isEmpty is true for null as well as "", so rows written without brt or speed
        // give 0 here instead of failing in Integer.valueOf.
        brt = TextUtils.isEmpty(brt) ? "0" : brt;
        speed = TextUtils.isEmpty(speed) ? "0" : speed;
        light.setBrtP(Integer.valueOf(brt));
        light.setSpeed(Integer.valueOf(speed));

        light.setDiyLight(diyLight);
        cursor.close();
        return light;
    }

    /**
     * All rows for the light's mode are removed first, then one row is written for every colour,
     * black ones included, each also carrying the light's brt and speed.
     */
    public void saveDIYLight(Light light) {
        List<RGBColor> colors = light.getDiyLight().getColors();
        int size = colors.size();

        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("diy", "msb =?", new String[]{String.valueOf(light.getMode())});
        for (int i = 0; i < size; i++) {
            ContentValues values = new ContentValues();
            values.put("dindex", String.valueOf(i));
            values.put("msb", String.valueOf(light.getMode()));
            values.put("mode", String.valueOf(light.getDiyLight().getMode()));
            values.put("color", String.valueOf(colors.get(i).getColor()));
            values.put("bright", String.valueOf(colors.get(i).getBright()));
            values.put("brt", String.valueOf(light.getBrtP()));
            values.put("speed", String.valueOf(light.getSpeed()));

            db.insert("diy", null, values);
        }
    }

    /** 保存RGB场景 */
    public void saveRGBScene(int index, Light light) {
        // Any exception, including one from insertOrThrow in saveDiyLight, is caught and printed,
        // so callers get no sign that the save failed.
        try {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = helper.getWritableDatabase();

            if (light.isDynamic()) {	/*动态模式*/
                boolean dynamicScene = false;
                // Looks for a row that already holds this slot with the same name. The limit " 0,
                // 1" returns at most one row.
                Cursor cursor = db.query("dynamic",
                        new String[]{"name", "dindex"},
                        " dindex = ? and name = ? ",
                        new String[]{String.valueOf(index), light.getName()},
                        null, null, "dindex", " 0, 1");

                // A name already stored at this slot is rewritten even when it matches the default
                // pattern.
                if (cursor.moveToNext()) {
                    dynamicScene = true;
                    Log.i("", "");
                    values.put("dindex", String.valueOf(index));
                    values.put("name", light.getName());
                    values.put("bright", String.valueOf(light.getBright()));
                    values.put("mode", String.valueOf(light.getMode()));
                    values.put("speed", String.valueOf(light.getSpeed()));
                    values.put("brt", String.valueOf(light.getBrt()));

                    // Deleting by dindex before inserting keeps at most one dynamic row per slot.
                    db.delete("dynamic", "dindex=?", new String[]{String.valueOf(index)});
                    db.insert("dynamic", null, values);
                    // The colours are stored under the light's mode, which getDiyLight later reads
                    // back by the same msb.
                    saveDiyLight(db, light);
                }
                cursor.close();

                // default scene names are not stored
                if (!dynamicScene) {
                    // With a default name such as "Scene 3" and no matching row, nothing is
                    // written, so any earlier row for this slot remains.
                    if (!Pattern.matches(defaultNamePattern, light.getName())) {
                        values.put("dindex", String.valueOf(index));
                        values.put("name", light.getName());
                        values.put("bright", String.valueOf(light.getBright()));
                        values.put("mode", String.valueOf(light.getMode()));
                        values.put("speed", String.valueOf(light.getSpeed()));
                        values.put("brt", String.valueOf(light.getBrt()));

                        db.delete("dynamic", "dindex=?", new String[]{String.valueOf(index)});
                        db.insert("dynamic", null, values);
                        saveDiyLight(db, light);
                    }
                }
            } else {	/*固定颜色模式*/
                boolean rgbScene = false;
                // rindex goes in before the query so that both write branches below share it.
                values.put("rindex", String.valueOf(index));
                Cursor cursor = db.query("rgb",
                        new String[]{"color", "name", "rindex"},
                        " rindex = ? and name = ? ",
                        new String[]{String.valueOf(index), light.getName()},
                        null, null, "rindex", " 0, 1");

                if (cursor.moveToNext()) {
                    rgbScene = true;

                    values.put("name", light.getName());
                    values.put("color", String.valueOf(light.getColor()));
                    values.put("bright", String.valueOf(light.getBright()));
                    db.delete("rgb", "rindex=?", new String[]{String.valueOf(index)});
                    db.insert("rgb", null, values);
                    // The dynamic row for the slot is removed because getRGBLights applies dynamic
                    // rows last, and a leftover row would hide the RGB scene just saved.
                    db.delete("dynamic", "dindex=?", new String[]{String.valueOf(index)});
                }
                cursor.close();

                if (!rgbScene) {
                    // Same rule as the dynamic branch: an unsaved default name produces no row.
                    if (!Pattern.matches(defaultNamePattern, light.getName())) {
                        values.put("name", light.getName());
                        values.put("color", String.valueOf(light.getColor()));
                        values.put("bright", String.valueOf(light.getBright()));
                        db.delete("rgb", "rindex=?", new String[]{String.valueOf(index)});
                        db.insert("rgb", null, values);
                        db.delete("dynamic", "dindex=?", new String[]{String.valueOf(index)});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runs only when the light carries a DIYLight. Unlike saveDIYLight, it skips black colours and
     * writes no brt or speed, which getDiyLight reads as 0 when they come back empty.
     */
    private void saveDiyLight(SQLiteDatabase db, Light light) {
    	if(light.getDiyLight() != null){
    		String msb = String.valueOf(light.getMode());
    		String mode = light.getDiyLight().getMode()+"";
    		List<RGBColor> colors = light.getDiyLight().getColors();
    		
    		int len = colors.size();
    		for (int i = 0; i < len; i++) {
    			// pure black entries are skipped
    			int color = 0xFF000000;
	    		// Each slot's stored row goes first, so a slot now black no longer reads back the
	    		// colour it had.
	    		db.delete("diy", "msb=? and dindex=?", new String[] {msb, String.valueOf(i)});
				// Only the exact value 0xFF000000 is skipped. Any other colour, including fully
				// transparent black (0), is stored.
				if(colors.get(i).getColor() != color){
					ContentValues values = new ContentValues();
		    		values.put("msb", msb);
		    		values.put("dindex", String.valueOf(i));
		    		values.put("mode", mode);
		    		values.put("color", String.valueOf(colors.get(i).getColor()));
		    		values.put("bright", String.valueOf(colors.get(i).getBright()));
		    		
		    		// insertOrThrow raises SQLException on failure, which ends the loop and
		    		// reaches the catch in saveRGBScene.
		    		db.insertOrThrow("diy", null, values);
				}
			}
    	}
	}

    /** 保存CT场景 */
    public void saveCTScene(int index, Light light) {
        // CT scenes are written without the default-name check or index clamping used elsewhere,
        // so every call stores a row under the given cindex.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();

        values.put("cindex", String.valueOf(index));
        values.put("name", light.getName());
        values.put("w", String.valueOf(light.getCtW()));
        values.put("ww", String.valueOf(light.getCtWW()));
        values.put("color", String.valueOf(light.getColor()));
        values.put("bright", String.valueOf(light.getBright()));
        // Deleting first leaves a single row for the slot, which getCTLights then reads into its
        // clamped position.
        db.delete("ct", "cindex=?", new String[]{String.valueOf(index)});
        db.insert("ct", null, values);
    }

    /** 保存DIM场景 */
    public void saveDIMScene(int index, Light light) {
        // Stores like saveCTScene but into the "dim" table, with the level taken from getDimW in
        // the "dim" column.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = helper.getWritableDatabase();

        values.put("dindex", String.valueOf(index));
        values.put("name", light.getName());
        values.put("dim", String.valueOf(light.getDimW()));
        values.put("color", String.valueOf(light.getColor()));
        values.put("bright", String.valueOf(light.getBright()));
        // Delete-then-insert keeps one row per dindex, so getDIMLights finds no duplicates for a
        // slot.
        db.delete("dim", "dindex=?", new String[]{String.valueOf(index)});
        db.insert("dim", null, values);
    }
}
