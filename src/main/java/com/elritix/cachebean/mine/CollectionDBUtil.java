/*
 * Stores a signed-out user's collected lodges in a local SQLite table keyed by uid. insert upserts
 * a row with the current time, existByUid counts matches, deleteByUid removes one, and queryHomes
 * lists all of them newest first. Every call goes through one Helper, which creates the table on
 * first open.
 */
package com.elritix.cachebean.mine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Local collection (favourites) of a signed-out user, in a SQLite table keyed by lodge uid. */
public class CollectionDBUtil {
    private static final String DB_NAME = "collection.db";
    private static final String TABLE = "collection";

    private final Helper helper;

    public CollectionDBUtil(Context context) {
        // The application context keeps the helper from holding an Activity.
        helper = new Helper(context.getApplicationContext());
    }

    public boolean existByUid(int uid) {
        // Counts the rows with this uid; since uid is the primary key, the count is only ever 0 or
        // 1.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE, "uid = ?",
                new String[]{String.valueOf(uid)}) > 0;
    }

    public void insert(CollectionBean bean) {
        ContentValues values = new ContentValues();
        values.put("uid", bean.getUid());
        values.put("name", bean.getName());
        values.put("image", bean.getImage());
        values.put("loc_name", bean.getLocName());
        // The time comes from the clock at insert, so collecting a lodge again moves it to the
        // front of queryHomes.
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE replaces an existing row for the same uid instead of failing on the
        // key.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteByUid(int uid) {
        // Deleting a uid that is not stored removes nothing and raises no error.
        helper.getWritableDatabase().delete(TABLE, "uid = ?", new String[]{String.valueOf(uid)});
    }

    /** All collected lodges, newest first; never null. */
    public List<CollectionBean> queryHomes() {
        List<CollectionBean> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"uid", "name", "image", "loc_name"},
                null, null, null, null, "time DESC")) {
            while (c.moveToNext()) {
                list.add(CollectionBean.transform(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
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
            db.execSQL("CREATE TABLE " + TABLE
                    + " (uid INTEGER PRIMARY KEY, name TEXT, image TEXT, loc_name TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
