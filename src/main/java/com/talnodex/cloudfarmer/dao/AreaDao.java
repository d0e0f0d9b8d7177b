/*
 * Reads administrative regions from the bundled area.db asset database. getInstance opens that
 * database once, on the first call, and keeps it in a static field. Every query reads the same six
 * columns of table v30_md_regions into Area beans and closes its cursor before returning. The
 * table is only read here, never written.
 */
package com.talnodex.cloudfarmer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnodex.cloudfarmer.bean.Area;
import com.talnodex.cloudfarmer.utils.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton; the Context and the database handle come from whichever caller first reaches
 * getInstance.
 */
public class AreaDao {
    private static AreaDao instance;
    private Context context = null;
    private static SQLiteDatabase areaDb;

    private AreaDao(Context context) {
        this.context = context;
    }

    /**
     * The database is opened only when the instance is created, so later calls with a different
     * Context reuse the first database handle.
     */
    public static AreaDao getInstance(Context context) {
        if (instance == null) {
            instance = new AreaDao(context);
            areaDb = AssetsDatabaseManager.getInstance(context).getDatabase("area.db");
        }
        return instance;
    }

    /**
     * Looks up one region by its numeric code, passed as a string bind argument. Returns null when
     * no row matches; if several rows match, only the first is used.
     */
    public Area getAreaByCode(int code) {
        ContentValues values = new ContentValues();
        String[] columns = new String[]{"code", "name", "level", "use_type", "parent_code", "display_order"};
        String where = "code=?";
        String[] where_args = new String[]{String.valueOf(code)};
        String tableName = "v30_md_regions";
        Cursor cursor = areaDb.query(tableName, columns, where, where_args, null, null, null, null);
        Area area = null;
        // code is read as an int while the other columns are read as strings, matching the Area
        // setters.
        if (cursor != null && cursor.moveToFirst()) {
            area = new Area();
            area.setCode(cursor.getInt(cursor.getColumnIndex("code")));
            area.setName(cursor.getString(cursor.getColumnIndex("name")));
            area.setLevel(cursor.getString(cursor.getColumnIndex("level")));
            area.setUse_type(cursor.getString(cursor.getColumnIndex("use_type")));
            area.setParent_code(cursor.getString(cursor.getColumnIndex("parent_code")));
            area.setDisplay_order(cursor.getString(cursor.getColumnIndex("display_order")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return area;
    }

    /**
     * Returns the regions at the given level whose parent_code equals pcode; both are compared as
     * strings. The result is empty when nothing matches. No ORDER BY is passed, so the
     * display_order column is copied into each bean but the rows come back in the database's own
     * order.
     */
    public List<Area> getAreas(String level, String pcode) {
        ContentValues values = new ContentValues();
        String[] columns = new String[]{"code", "name", "level", "use_type", "parent_code", "display_order"};
        String where = "level=? and parent_code=?";
        String[] where_args = new String[]{level, pcode};
        String tableName = "v30_md_regions";
        Cursor cursor = areaDb.query(tableName, columns, where, where_args, null, null, null, null);
        List<Area> result = new ArrayList<Area>();
        while (cursor.moveToNext()) {
            Area area = new Area();
            area.setCode(cursor.getInt(cursor.getColumnIndex("code")));
            area.setName(cursor.getString(cursor.getColumnIndex("name")));
            area.setLevel(cursor.getString(cursor.getColumnIndex("level")));
            area.setUse_type(cursor.getString(cursor.getColumnIndex("use_type")));
            area.setParent_code(cursor.getString(cursor.getColumnIndex("parent_code")));
            area.setDisplay_order(cursor.getString(cursor.getColumnIndex("display_order")));
            result.add(area);
        }
        // The cursor is closed after the loop so the asset database does not keep open cursors
        // between calls.
        cursor.close();
        return result;
    }

    /**
     * Like getAreas but filters on parent_code alone, so it returns direct children at any level.
     */
    public List<Area> getAreasByPCode(String pcode) {
        ContentValues values = new ContentValues();
        String[] columns = new String[]{"code", "name", "level", "use_type", "parent_code", "display_order"};
        String where = "parent_code=?";
        String[] where_args = new String[]{pcode};
        String tableName = "v30_md_regions";
        Cursor cursor = areaDb.query(tableName, columns, where, where_args, null, null, null, null);
        List<Area> result = new ArrayList<Area>();
        while (cursor.moveToNext()) {
            Area area = new Area();
            area.setCode(cursor.getInt(cursor.getColumnIndex("code")));
            area.setName(cursor.getString(cursor.getColumnIndex("name")));
            area.setLevel(cursor.getString(cursor.getColumnIndex("level")));
            area.setUse_type(cursor.getString(cursor.getColumnIndex("use_type")));
            area.setParent_code(cursor.getString(cursor.getColumnIndex("parent_code")));
            area.setDisplay_order(cursor.getString(cursor.getColumnIndex("display_order")));
            result.add(area);
        }
        cursor.close();
        return result;
    }
}
