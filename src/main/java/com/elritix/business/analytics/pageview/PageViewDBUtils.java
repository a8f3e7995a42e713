/*
 * Keeps page-view rows in one SQLite table so they can be read back oldest first and deleted one
 * at a time once handled. Every instance works through one static open helper built from the
 * application context. The table is created the first time the database is opened.
 */
package com.elritix.business.analytics.pageview;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of page-view rows waiting to be uploaded (one SQLite table, oldest first).
 */
public class PageViewDBUtils {
    private static final String TABLE = "pageview";
    /**
     * Static and shared by all instances. It is set only by the constructor, so the other methods
     * need an instance to have been constructed first.
     */
    private static Helper helper;

    public PageViewDBUtils(Context context) {
        synchronized (PageViewDBUtils.class) {
            Context app = context.getApplicationContext();
            // One helper for the app, so every instance shares one connection.
            if (helper == null || helper.context != app) helper = new Helper(app);
        }
    }

    public void insert(PageViewBean bean) {
        if (bean == null) return;
        // No id is put, so SQLite assigns the next AUTOINCREMENT id.
        ContentValues values = new ContentValues();
        values.put("page", bean.getPage());
        values.put("params", bean.getParams());
        values.put("time", bean.getTime());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** The oldest {@code limit} rows. */
    public List<PageViewBean> query(int limit) {
        List<PageViewBean> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"id", "page", "params", "time"},
                null, null, null, null, "id ASC", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                list.add(new PageViewBean(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void delete(long id) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "pageview.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, page TEXT, params TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
