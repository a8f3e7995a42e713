/*
 * Keeps lodge browsing history in a local SQLite table. insert upserts a row keyed by uid with the
 * current time, and queryAll reads all rows back, newest first, as StayBean objects.
 */
package com.elritix.cachebean.homestay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Browsing history of lodges, kept in a local SQLite table: one row per lodge uid. */
public class StayDBUtil {
    private static final String DB_NAME = "stay_history.db";
    private static final String TABLE = "stay";

    private final Helper helper;

    public StayDBUtil(Context context) {
        // Holding the application context keeps the helper from retaining an Activity.
        helper = new Helper(context.getApplicationContext());
    }

    /** Records a viewed lodge; viewing it again moves it to the top. */
    public void insert(StayBean bean) {
        ContentValues values = new ContentValues();
        values.put("uid", bean.getUid());
        values.put("name", bean.getName());
        values.put("image", bean.getImage());
        // The time is taken here, not from the bean, so any time already set on the bean is
        // ignored.
        values.put("time", System.currentTimeMillis());
        // uid is the primary key, so CONFLICT_REPLACE swaps the old row for a new one whose fresh
        // time sorts it first.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All viewed lodges, newest first; never null. */
    public List<StayBean> queryAll() {
        List<StayBean> list = new ArrayList<>();
        // When two rows have the same time, the tie falls back to rowid, newest row first.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"uid", "name", "image", "time"},
                null, null, null, null, "time DESC, rowid DESC")) {
            while (c.moveToNext()) {
                list.add(new StayBean(c.getString(0), c.getString(1), c.getString(2), c.getLong(3)));
            }
        }
        return list;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, name TEXT, image TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
