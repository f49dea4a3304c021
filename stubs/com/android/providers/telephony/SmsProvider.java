/*
 * Stand-in for the device's SMS store (Android's telephony provider, authority "sms"), which the
 * host does not have: the messages of content://sms, of which content://sms/inbox are the
 * received ones (type 1), in an in-memory SQLite table with the columns the app reads (_id,
 * address, date, body). A message inserted at content://sms/inbox arrives in the inbox; a query
 * takes the app's selection and order as the real store does.
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SmsProvider extends ContentProvider {
    private static final int INBOX = 1;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, date INTEGER, body TEXT, type INTEGER)");
        return true;
    }

    private static boolean inbox(Uri uri) {
        return "inbox".equals(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (inbox(uri))
            selection = "type = " + INBOX + (selection == null ? "" : " AND (" + selection + ")");
        return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (inbox(uri))
            row.put("type", INBOX);
        return ContentUris.withAppendedId(uri, db.insert("sms", null, row));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("sms", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("sms", values, selection, selectionArgs);
    }
}
