/*
 * Holds one notification's id, title, body, sound, time and string attributes as a Parcelable, so
 * it can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: id, title, body, sound, time in milliseconds, attribute count, then
 * key and value pairs. CREATOR is what Android uses to rebuild instances from a Parcel.
 */
package com.solsatra.jpal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@Keep
public class NotificationData implements Parcelable {
    private int id = 0;
    private String title;
    private String body;
    private String sound;
    private Date date = null;
    private HashMap<String, String> customAttributes = new HashMap<String, String>();
    
    public NotificationData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        body = in.readString();
        sound = in.readString();
        // A null date is written as 0, so it is read back as new Date(0), not null.
        date = new Date(in.readLong());
        int size = in.readInt();
        String key = "";
        String value = "";
        // Reads exactly the number of pairs that writeToParcel wrote before them; a repeated key
        // keeps the last value.
        for (int i = 0; i < size; i++) {
        	key = in.readString();
        	value = in.readString();
        	customAttributes.put(key, value);
        }
    }

    public NotificationData() {
    	super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBody() {
        return body;
    }
    
    /**
     * Returns the live map, so changes made by the caller show up in the next writeToParcel.
     */
    public HashMap<String, String> getCustomAttributes() {
    	return customAttributes;
    }
    
    public Date getDate() {
    	return date;
    }

    public int getId() {
        return id;
    }
    
    public String getSound() {
    	return sound;
    }
    
    public String getTitle() {
    	return title;
	}
    
    public void setBody(String body) {
        this.body = body;
    }
    
    public void setCustomAttributes(HashMap<String, String> customAttributes) {
    	this.customAttributes = customAttributes;
    }
    
    public void setDate(Date date) {
    	this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public void setSound(String sound) {
    	this.sound = sound;
    }
    
    public void setTitle(String title) {
    	this.title = title;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.id);
        out.writeString(this.title);
        out.writeString(this.body);
        out.writeString(this.sound);
        if (this.date != null)
        	out.writeLong(this.date.getTime());
        else
        	out.writeLong(0);
        // The count is written before the pairs, so the reading constructor knows how many to
        // read.
        out.writeInt(this.customAttributes.size());
        Set<Map.Entry<String, String>> set = this.customAttributes.entrySet();
        Entry<String, String> me;
        for (Iterator<Entry<String, String>> i = set.iterator(); i.hasNext();) {
  		  me = i.next();
  		  out.writeString(me.getKey());
  		  out.writeString(me.getValue());
        }
    }

    public static final Parcelable.Creator<NotificationData> CREATOR = new Parcelable.Creator<NotificationData>() {
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

		public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
}
