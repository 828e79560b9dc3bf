/*
 * Stores event keys with one text value each in a single SQLite table and offers existence check,
 * insert, delete, replace and full listing. Each mutating method first calls hasEvent, so insert
 * refuses existing keys and delete and replace refuse missing ones. Every method opens the
 * database, works, and closes it in finally. All public methods are synchronized on the helper,
 * which keeps the check and the write in one step. SQL errors surface as IOException, except in
 * getAllEvents, which reports the error and returns what it has collected.
 */
package com.singular.sdk.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashSet;

public final class EventDatabase
  extends SQLiteOpenHelper
{
  /**
   * Shared by hasEvent, deleteEvent, replaceEvent and getAllEvents; each reassigns it on entry and
   * closes it on exit, so it holds no open handle between calls.
   */
  public SQLiteDatabase database;
  
  public EventDatabase(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int databaseVersion)
  {
    super(context, databaseName, cursorFactory, databaseVersion);
  }
  
  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    // eventKey is the primary key, so a second row with the same key is rejected by SQLite as well
    // as by the hasEvent checks.
    db.execSQL("CREATE TABLE events (eventKey  TEXT PRIMARY KEY NOT NULL,value TEXT )");
  }
  
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
  
  public final synchronized boolean hasEvent(String eventName)
    throws IOException
  {
    boolean result = false;
    Cursor cursor = null;
    try
    {
      this.database = getWritableDatabase();
      cursor = this.database.rawQuery("SELECT * FROM events WHERE eventKey= ?", new String[] { eventName });
      if ((cursor != null) && (cursor.getCount() != 0))
      {
        result = true;
        cursor.close();
      }
      else
      {
        result = false;
      }
    }
    catch (SQLException e)
    {
      // SQLException is unchecked; rewrapping it gives callers one checked failure type.
      throw new IOException();
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
      // Closing here means a caller such as insertEvent must reopen the database after this check.
      if (this.database != null) {
        this.database.close();
      }
    }
    return result;
  }
  
  /**
   * Returns false both for an existing key and for a failed insert, where insert returns -1
   * instead of throwing.
   */
  public final synchronized boolean insertEvent(String eventKey, String eventName)
    throws IOException
  {
    if (hasEvent(eventKey)) {
      return false;
    }
    SQLiteDatabase db = null;
    try
    {
      db = getWritableDatabase();
      
      ContentValues values = new ContentValues();
      values.put("eventKey", eventKey);
      values.put("value", eventName);
      
      long result = db.insert("events", null, values);
      if (result != -1L)
      {
        return true;
      }
      return false;
    }
    catch (SQLException e)
    {
      throw new IOException(e);
    }
    finally
    {
      if (db != null) {
        db.close();
      }
    }
  }
  
  public final synchronized boolean deleteEvent(String eventKey)
    throws IOException
  {
    if (!hasEvent(eventKey)) {
      return false;
    }
    try
    {
      this.database = getWritableDatabase();
      int count = this.database.delete("events", "eventKey =?", new String[] { eventKey });
      // The key is the primary key, so a count of 1 means the row was found and removed.
      if (count != 1)
      {
        return false;
      }
      return true;
    }
    catch (SQLException e)
    {
      throw new IOException();
    }
    finally
    {
      if (this.database != null) {
        this.database.close();
      }
    }
  }
  
  /**
   * Replace deletes and reinserts the row for the key; the hasEvent guard keeps it from creating
   * new keys.
   */
  public final synchronized boolean replaceEvent(String eventKey, String other)
    throws IOException
  {
    if (!hasEvent(eventKey)) {
      return false;
    }
    long result = -1L;
    try
    {
      this.database = getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("eventKey", eventKey);
      values.put("value", other);
      
      result = this.database.replace("events", null, values);
      if (result != -1L)
      {
        return true;
      }
      return false;
    }
    catch (SQLException e)
    {
      throw new IOException();
    }
    finally
    {
      if (this.database != null) {
        this.database.close();
      }
    }
  }
  
  /**
   * Each row becomes a key/value SimpleEntry; an empty table or an error gives an empty or partial
   * set, never null.
   */
  public final synchronized HashSet getAllEvents()
  {
    HashSet hashSet = new HashSet();
    Cursor cursor = null;
    try
    {
      this.database = getReadableDatabase();
      cursor = this.database.rawQuery("SELECT * FROM events", null);
      if ((cursor != null) && (cursor.getCount() != 0))
      {
        // The cursor starts before the first row, so it is moved there before the do-while reads
        // it.
        cursor.moveToFirst();
        do
        {
          String key = cursor.getString(cursor.getColumnIndex("eventKey"));
          String value = cursor.getString(cursor.getColumnIndex("value"));
          
          hashSet.add(new AbstractMap.SimpleEntry(key, value));
        } while (cursor.moveToNext());
      }
    }
    catch (Throwable th)
    {
      th.getMessage();
      ResultHolder.report(th);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
      if (this.database != null) {
        this.database.close();
      }
    }
    return hashSet;
  }
}
