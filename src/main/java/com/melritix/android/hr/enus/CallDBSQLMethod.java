/*
 * Keeps the app's SQLite file with three tables (card collection, push messages and visitor) and
 * reads and writes it for the screens, tasks and background threads. Every method opens the
 * database through getDatabase, which keeps one static helper per application context and returns
 * its writable handle, so all callers share one connection. Reads run their query in
 * try-with-resources, so each cursor is closed even when mapping a row throws. Rows are mapped to
 * CardObject, PushNotification, VisitorObject or ContentValues. Insert and update pass their table
 * and values straight to SQLiteDatabase.
 */
package com.melritix.android.hr.enus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's local database: collected cards, push messages and the signed-in visitor.
 */
public class CallDBSQLMethod {

    /**
     * File name under the app's database directory; the helper creates it on first open.
     */
    private static final String DB_FILE = "hr_name_card.db";
    /**
     * Shared by all threads; it is only read or replaced inside the synchronized getDatabase.
     */
    private static DBHelper mHelper;

    static class DBHelper extends SQLiteOpenHelper {
        final Context mContext;

        DBHelper(Context context) {
            // Schema version 1: onCreate runs only when the file does not exist yet, and onUpgrade
            // is called only when this number grows.
            super(context, DB_FILE, null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Target id is the primary key, so a second insert of the same card fails and insert
            // returns -1 instead of adding a row.
            db.execSQL("CREATE TABLE " + Constant.DB_NAME_CARD_COLLECTION + " (" + Constant.TARGET_ID + " TEXT PRIMARY KEY, "
                    + Constant.COLLECTION_USER_ID + " INTEGER, " + Constant.COLLECTION_STATUS + " INTEGER, " + Constant.CARD_TYPE + " TEXT, "
                    + Constant.CARD_NAME + " TEXT, " + Constant.CARD_COMPANY_NAME + " TEXT, " + Constant.CARD_EMAIL + " TEXT, "
                    + Constant.CARD_COUNTRY + " TEXT, " + Constant.CARD_NOTE + " TEXT)");
            db.execSQL("CREATE TABLE " + Constant.DB_NAME_PUSH_NOTIFICATION + " (" + Constant.PUSH_NOTIFICATION_ID + " INTEGER PRIMARY KEY, "
                    + Constant.PUSH_NOTIFICATION_TITLE + " TEXT, " + Constant.PUSH_NOTIFICATION_CONTENT + " TEXT, " + Constant.PUSH_NOTIFICATION_DATE + " TEXT)");
            // Visitor id is the primary key; getVisitorData reads only the first row of this
            // table.
            db.execSQL("CREATE TABLE " + Constant.DB_NAME_VISITOR + " (" + Constant.VISITOR_ID + " INTEGER PRIMARY KEY, "
                    + Constant.VISITOR_NAME + " TEXT, " + Constant.VISITOR_EMAIL + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * One helper for the running application; a new application (a new process) opens its own.
     */
    static synchronized SQLiteDatabase getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // Compared by identity: when the application object differs, as with a fresh test
        // application, a new helper on that context replaces the old one.
        if (mHelper == null || mHelper.mContext != appContext) {
            mHelper = new DBHelper(appContext);
        }
        // The first call on a new file creates it and runs onCreate before returning.
        return mHelper.getWritableDatabase();
    }

    private static String getString(Cursor cursor, String column) {
        // Throws IllegalArgumentException when the column is not in the cursor; a NULL value comes
        // back as null.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * The cursor must sit on a row that has every card column, as the full-table queries here
     * give.
     */
    private static CardObject toCard(Context context, Cursor cursor) {
        return new CardObject(context, getString(cursor, Constant.TARGET_ID), getString(cursor, Constant.CARD_NAME),
                getString(cursor, Constant.CARD_COMPANY_NAME), getString(cursor, Constant.CARD_EMAIL),
                getString(cursor, Constant.CARD_COUNTRY), getString(cursor, Constant.CARD_NOTE), true,
                getString(cursor, Constant.CARD_TYPE));
    }

    /**
     * The card with that target id, or null when it is not collected.
     */
    public static CardObject getCardData(Context context, String targetId) {
        try (Cursor cursor = getDatabase(context).query(Constant.DB_NAME_CARD_COLLECTION, null,
                Constant.TARGET_ID + " = ?", new String[]{String.valueOf(targetId)}, null, null, null)) {
            // moveToFirst is false on an empty result, giving null; at most one row can match
            // since target id is the key.
            return cursor.moveToFirst() ? toCard(context, cursor) : null;
        }
    }

    /**
     * Every collected card in the order it was added, or null when there is none.
     */
    public static ArrayList<CardObject> getCardListData(Context context) {
        ArrayList<CardObject> list = new ArrayList<CardObject>();
        // Sorted by rowid, the order in which rows were stored.
        try (Cursor cursor = getDatabase(context).query(Constant.DB_NAME_CARD_COLLECTION, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(toCard(context, cursor));
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * The cards changed here and not yet sent (status 1): target id, note and type of each.
     */
    public static ArrayList<ContentValues> getPendingCardList(Context context) {
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        try (Cursor cursor = getDatabase(context).query(Constant.DB_NAME_CARD_COLLECTION,
                new String[]{Constant.TARGET_ID, Constant.CARD_NOTE, Constant.CARD_TYPE},
                Constant.COLLECTION_STATUS + " = ?", new String[]{"1"}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                // Keys are the three projected column names, and every value is stored as a
                // string, including the type.
                for (String column : cursor.getColumnNames()) {
                    cv.put(column, getString(cursor, column));
                }
                list.add(cv);
            }
        }
        return list;
    }

    public static long InsertDataBaseData(Context context, String table, ContentValues values) {
        // Returns the new rowid, or -1 when the row breaks a constraint such as a duplicate
        // primary key.
        return getDatabase(context).insert(table, null, values);
    }

    public static int UpdateDataBaseData(Context context, ContentValues values, String table, String where, String... whereArgs) {
        // Returns the number of rows changed; a null where changes every row of the table.
        return getDatabase(context).update(table, values, where, whereArgs);
    }

    public static ArrayList<PushNotification> getPushNotificationList(Context context) {
        ArrayList<PushNotification> list = new ArrayList<PushNotification>();
        // No order is given, so rows come back in whatever order SQLite scans them.
        try (Cursor cursor = getDatabase(context).query(Constant.DB_NAME_PUSH_NOTIFICATION, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(new PushNotification(cursor.getInt(cursor.getColumnIndexOrThrow(Constant.PUSH_NOTIFICATION_ID)),
                        getString(cursor, Constant.PUSH_NOTIFICATION_TITLE), getString(cursor, Constant.PUSH_NOTIFICATION_CONTENT),
                        getString(cursor, Constant.PUSH_NOTIFICATION_DATE)));
            }
        }
        return list;
    }

    /**
     * The signed-in visitor, or null when nobody is signed in.
     */
    public static VisitorObject getVisitorData(Context context) {
        // Only the id and email of the first row are read; the name column is not used here.
        try (Cursor cursor = getDatabase(context).query(Constant.DB_NAME_VISITOR, null, null, null, null, null, null)) {
            return cursor.moveToFirst() ? new VisitorObject(cursor.getInt(cursor.getColumnIndexOrThrow(Constant.VISITOR_ID)),
                    getString(cursor, Constant.VISITOR_EMAIL)) : null;
        }
    }
}
