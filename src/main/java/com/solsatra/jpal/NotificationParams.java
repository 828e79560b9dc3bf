/*
 * Holds the settings native code fills in for one notification: id, title, body, sound, time,
 * priority and string attributes. Priority is clamped to NotificationCompat's range and defaults
 * to the highest level.
 */
package com.solsatra.jpal;

import androidx.core.app.NotificationCompat;

import java.util.Date;
import java.util.HashMap;

public class NotificationParams {
	public void AddCustomAttribute(String key, String value) {
		customAttributes.put(key, value);
	}

	public String GetBody() {
		return body;
	}

	public HashMap<String, String> GetCustomAttributes() {
		return customAttributes;
	}

	public Date GetDate() {
		return date;
	}

	public int GetId(){
		return id;
	}

	public int GetPriority(){
		return priority;
	}

	public String GetSound() {
		return sound;
	}

	public String GetTitle() {
		return title;
	}

	public void SetBody(String value) {
		body = value;
	}

	/**
	 * Converts seconds to milliseconds; for example, 90 becomes 90000.
	 */
	public void SetDate(long secondsSinceEpoch) {
		date = new Date(secondsSinceEpoch * 1000);
	}

	public void SetId(int value) {
		id = value;
	}

	/**
	 * Example: -5 becomes PRIORITY_MIN, which is -2, and 7 becomes PRIORITY_MAX, which is 2;
	 * values in between are kept.
	 */
	public void SetPriority(int value) {
		if (value < NotificationCompat.PRIORITY_MIN) {
			priority = NotificationCompat.PRIORITY_MIN;
		}
		else if (value > NotificationCompat.PRIORITY_MAX) {
			priority = NotificationCompat.PRIORITY_MAX;
		}
		else {
			priority = value;
		}
	}

	public void SetSound(String value) {
		sound = value;
	}

	public void SetTitle(String value) {
		title = value;
	}

    public NotificationParams(int id, String title, String body) {
    	this.id = id;
    	this.title = title;
        this.body = body;
    }

    public NotificationParams() {
        super();
    }

	public int id = 0;
	public String title;
	public String body;
	public String sound;
	public Date date = null;
	/**
	 * The reference is final, but the map itself can change; AddCustomAttribute overwrites an
	 * existing key.
	 */
	public final HashMap<String, String> customAttributes = new HashMap<String, String>();
	public int priority = NotificationCompat.PRIORITY_MAX;
}
