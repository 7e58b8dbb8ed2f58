package com.apps.wamr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The captured messages, one table. A chat is keyed by the message's group; lists come newest
 * first as Messages.
 */
public class DBHandler extends SQLiteOpenHelper {

    public static final int PAGE_SIZE = 20;
    private static final String TABLE = "messages";
    private static final String COLUMNS = "group_name, name, message, posttime";

    public DBHandler(Context context) {
        super(context, "wamr.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, group_name TEXT, name TEXT, message TEXT, posttime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveNotification(Messages m) {
        ContentValues values = new ContentValues();
        values.put("group_name", m.group);
        values.put("name", m.name);
        values.put("message", m.message);
        values.put("posttime", Long.parseLong(m.posttime));
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * One page of chats, each as its newest message, the chat with the newest message first.
     * Pages start at 1.
     */
    public List<Object> getNotification(int page) {
        // SQLite takes the other columns from the row that gives MAX(posttime).
        return read("SELECT group_name, name, message, MAX(posttime) FROM " + TABLE
                + " GROUP BY group_name ORDER BY MAX(posttime) DESC, group_name LIMIT ? OFFSET ?",
                String.valueOf(PAGE_SIZE), String.valueOf((page - 1) * PAGE_SIZE));
    }

    /** How many chats there are. */
    public int jumlah() {
        return count("SELECT COUNT(DISTINCT group_name) FROM " + TABLE);
    }

    /**
     * The newest page x PAGE_SIZE messages of the chat, newest first, so that each page holds the
     * one before it.
     */
    public List<Object> getMessage(String name, int page) {
        return read("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE group_name = ? ORDER BY posttime DESC, id DESC LIMIT ?",
                name, String.valueOf(page * PAGE_SIZE));
    }

    /** All messages of the chat, newest first. */
    public List<Object> getMessage(String name) {
        return read("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE group_name = ? ORDER BY posttime DESC, id DESC", name);
    }

    /** How many messages the chat has. */
    public int jumlah(String name) {
        return count("SELECT COUNT(*) FROM " + TABLE + " WHERE group_name = ?", name);
    }

    public void deleteNotification(String name) {
        getWritableDatabase().delete(TABLE, "group_name = ?", new String[]{name});
    }

    private List<Object> read(String sql, String... args) {
        List<Object> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                Messages m = new Messages();
                m.group = c.getString(0);
                m.name = c.getString(1);
                m.message = c.getString(2);
                m.posttime = c.getString(3);
                list.add(m);
            }
        }
        return list;
    }

    private int count(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
