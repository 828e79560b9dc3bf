/*
 * Backs the provider with a single SQLite table, created the first time the database opens. Every
 * query, insert, update and delete goes to that table whatever the uri, with projection, selection
 * and arguments passed straight through. onCreate only builds the helper; the database file opens
 * on first access.
 */
package com.solsatra.olplatform;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The provider behind "content://<package>.KeyProvider/key/": one table of key/value pairs that
 * OLPDataSharing reads and writes for this app and the maker's other apps.
 */
public class KeyProvider extends ContentProvider {
    static final String TABLE = "key";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "olp_shared_keys.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // key is the primary key, so an insert with CONFLICT_REPLACE replaces an existing
                // key's row instead of failing.
                db.execSQL("CREATE TABLE \"key\" (key TEXT PRIMARY KEY, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Returns no MIME type for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Example: a row stored with rowid 3 gives the uri with "/3" appended. A failed insert
        // returns -1, which becomes null.
        return row < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
