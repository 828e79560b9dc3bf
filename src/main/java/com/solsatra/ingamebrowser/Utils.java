/*
 * Static helpers that hold the current Activity and forward log text to the native IGBLogFn. Every
 * failure is swallowed, so logging never throws to callers.
 */
package com.solsatra.ingamebrowser;

import android.app.Activity;
import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Utils
{
	/**
	 * Stores o only if it is an Activity and reports whether it did. GetApplicationContext
	 * requires an activity to have been stored.
	 */
	public static boolean SetActivity( Object o)
	{
		try 
		{
			if ( o instanceof Activity)
			{
				s_activity = (Activity) o;
				return true;
			}
		} catch (Exception e)
		{
		}
		return false;
	}
	public static Activity GetActivity()
	{
		return s_activity;
	}
	public static Context GetApplicationContext()
	{
		return s_activity.getApplicationContext();
	}

	static Activity s_activity;
	
	public static void Log( String format, Object... args)
	{
		try 
		{
			// UnsatisfiedLinkError is an Error, not an Exception, so it gets its own catch. It
			// arises when the native library is not loaded.
			IGBLogFn( String.format( format, args));
		} 
		catch ( UnsatisfiedLinkError e)
		{
		} 
		catch ( Exception e)
		{
		}
	}
	public static native void IGBLogFn(String text);
	
	public static void LogException( Exception aException)
    {
        try 
        {
            StringWriter sw = new StringWriter();
    		PrintWriter pw = new PrintWriter(sw);
        	aException.printStackTrace( pw);
        	IGBLogFn( sw.toString());
        }
		catch ( UnsatisfiedLinkError e)
        {
        } 
        catch ( Exception e)
        {
        }
   }
}
