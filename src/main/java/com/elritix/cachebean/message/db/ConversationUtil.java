package com.elritix.cachebean.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elritix.cachebean.message.model.Conversation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Local copy of each user's conversation list, in one SQLite table: the owner uid, the
 * conversation's own uids and time as columns, the conversation itself as Gson JSON.
 */
public class ConversationUtil {
    private static final String DB_NAME = "conversation.db";
    private static final String TABLE = "conversation";

    private final Helper helper;
    private final Gson gson = new Gson();

    public ConversationUtil(Context context) {
        helper = new Helper(context.getApplicationContext());
    }

    /** The stored conversations of user {@code uid}, newest first, read when subscribed. */
    public Observable<List<Conversation>> getConversationAll(int uid) {
        return Observable.fromCallable(() -> {
            List<Conversation> list = new ArrayList<>();
            try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, "owner_uid = ?",
                    new String[]{String.valueOf(uid)}, null, null, "timestamp DESC")) {
                while (c.moveToNext()) {
                    list.add(gson.fromJson(c.getString(0), Conversation.class));
                }
            }
            return list;
        });
    }

    /** Replaces the stored conversations of user {@code uid} with {@code list}. */
    public void insertAll(int uid, List<Conversation> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, "owner_uid = ?", new String[]{String.valueOf(uid)});
            if (list != null) {
                for (Conversation conversation : list) {
                    if (conversation == null) continue;
                    ContentValues values = new ContentValues();
                    values.put("owner_uid", uid);
                    values.put("branch_uid", conversation.getBranch_uid());
                    values.put("other_uid", conversation.getOther_uid());
                    values.put("timestamp", conversation.getTimestamp());
                    values.put("json", gson.toJson(conversation));
                    db.insert(TABLE, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Forgets the conversations of a host: those stored for it and those of its lodge. */
    public void clean_by_branch_uid(Integer uid) {
        String id = String.valueOf(uid);
        helper.getWritableDatabase().delete(TABLE, "owner_uid = ? OR branch_uid = ?", new String[]{id, id});
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (owner_uid INTEGER, branch_uid INTEGER, other_uid INTEGER,"
                    + " timestamp INTEGER, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
