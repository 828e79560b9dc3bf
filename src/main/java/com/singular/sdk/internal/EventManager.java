/*
 * Thin synchronized front over EventDatabase for saving and replacing events, plus a persistent
 * counter kept in shared preferences. Both fields are public and no constructor sets them, so they
 * must be assigned before any method is called.
 */
package com.singular.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

public final class EventManager
{
  public static final int flag;
  
  public Context context;
  
  public EventDatabase database;
  
  static
  {
    flag = 0;
  }
  
  public final synchronized boolean saveEvent(String eventKey, String other)
    throws IOException
  {
    return this.database.insertEvent(eventKey, other);
  }
  
  /**
   * Reads the stored id, adds one, stores it and returns it. With nothing stored, the first call
   * returns 1 and the next returns 2. If the write throws, the error is reported, the new value is
   * still returned, and the next call yields the same id again.
   */
  public final synchronized long nextSendId()
  {
    long val = this.context.getSharedPreferences("batch_send_id", Context.MODE_PRIVATE).getLong("sendId", 0L) + 1L;
    try
    {
      SharedPreferences sdidPref = this.context.getSharedPreferences("batch_send_id", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sdidPref.edit();
      editor.putLong("sendId", val);
      editor.commit();
    }
    catch (Throwable th1)
    {
      ResultHolder.report(th1);
    }
    return val;
  }
  
  public final synchronized boolean updateEvent(String eventKey, String other)
    throws IOException
  {
    return this.database.replaceEvent(eventKey, other);
  }
}
