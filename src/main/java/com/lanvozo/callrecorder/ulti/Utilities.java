/*
 * Static helpers used across the app. They store strings in one private preferences file and parse
 * a stored list of name/value pairs. They also trim file names, turn timestamps into relative date
 * text, look up contacts by phone number, measure the screen, read media duration, force the
 * speaker on and format clip lengths. The only shared state is the preferences file name and the
 * two public static flags; no call order is required.
 */
package com.lanvozo.callrecorder.ulti;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvozo.callrecorder.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Utilities {
	
	public static boolean IS_SHOW_AD;
	public static boolean IS_SHOW_TEST_DEVICE = true;
	
	
	/**
	 * Every save and read uses this one file name, so getListFileWithPhonenumber sees what
	 * saveStringToSharedPreferences wrote.
	 */
	private static final String PRE_NAME = "cfgprefrence";
	
	private static final int MINUTE_MILLIS = 60000;
	private static final int HOUR_MILLIS = 3600000;
	private static final int DAY_MILLIS = 86400000;
	private static final int SECOND_MILLIS = 1000;
	
	/**
	 * Uses commit, which writes synchronously, so the returned boolean reports whether the value
	 * was stored; a null editor yields false.
	 */
	public static boolean saveStringToSharedPreferences(String value, Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit();
		if (editor == null) {
			return false;
		} else {
			editor.putString(key, value);
			return editor.commit();
		}
	}
	
	/**
	 * A missing key yields "", which getListFileWithPhonenumber treats as an empty list.
	 */
	public static String getStringFromSharedPreferences(String key, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
	    if (settings == null) {
	    	return "";
	    } else {
	    	String value = settings.getString(key, "");
	    	return value;
	    }
	}
	
	/**
	 * Parses the string stored under "ListFileWithPhonenumber": entries are separated by ":" and
	 * each holds a name and a value split by "-----". For example "a.mp4-----123:b.mp4-----456"
	 * gives two pairs, and an entry without "-----" is skipped.
	 */
	public static ArrayList<NameValuePair> getListFileWithPhonenumber(Context mContext){
		String ListFileWithPhonenumber = Utilities.getStringFromSharedPreferences("ListFileWithPhonenumber", mContext);
		Log.v("debug", "getListFileWithPhonenumber "+ListFileWithPhonenumber);
		if(ListFileWithPhonenumber == null || ListFileWithPhonenumber.equals("")){
			return new ArrayList<NameValuePair>();
		}else{
			
			ArrayList<NameValuePair> tempList = new ArrayList<NameValuePair>();
			
			if(ListFileWithPhonenumber.contains(":")){// Load multi
				for(String temp : ListFileWithPhonenumber.split(":")){
					if(temp.contains("-----")){
						// Only the first two pieces are used, so text after a second "-----" is
						// dropped.
						NameValuePair item = new BasicNameValuePair(temp.split("-----")[0], temp.split("-----")[1]);
						Log.v("debug", "load value="+item.getName()+"-----"+item.getValue());
						tempList.add(item);
					}
				}
			}else{ // Only 1 item
				if(ListFileWithPhonenumber.contains("-----")){
					NameValuePair item = new BasicNameValuePair(ListFileWithPhonenumber.split("-----")[0], ListFileWithPhonenumber.split("-----")[1]);
					Log.v("debug", "load value="+item.getName()+"-----"+item.getValue());
					tempList.add(item);
				}
			}
			
			return tempList;
		}
	}
	
	/**
	 * Strips the last extension from the file-name part of a path, e.g. "/x/call.mp4" gives
	 * "call"; a directory returns its bare name.
	 */
	public static String removeExtention(String filePath) {
	    File f = new File(filePath);

	    if (f.isDirectory()) 
	    	return f.getName();

	    String name = f.getName();
	    
	    // A name whose only dot is the leading one, such as ".nomedia", is returned whole.
	    if(name.startsWith(".") && name.lastIndexOf('.') == name.indexOf('.')){
	    	return name;
        }
	    
	    // Now we know it's a file - don't need to do any special hidden
	    // checking or contains() checking because of:
	    final int lastPeriodPos = name.lastIndexOf('.');
	    // -1 means no dot, so the name is returned unchanged; a name like ".a.mp3" reaches the
	    // else branch and yields ".a".
	    if (lastPeriodPos <= 0) {
	        // No period after first character - return name as it was passed in
	        return name;
	    } else {
	        // Remove the last period and everything after it
	        return name.substring(0, lastPeriodPos);
	    }
	}
	
	public static Point getDisplaySize(final Display display) {
	    final Point point = new Point();
	    // Display.getSize exists from API 13; older devices fall back to the width and height
	    // getters.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        display.getSize(point);
	    } else {
	        point.set(display.getWidth(), display.getHeight());
	    }
	    return point;
	}
	
	/**
	 * Values below 10^12 are taken as seconds and scaled to milliseconds. The result is chosen by
	 * elapsed time: under a minute gives "just now", under 24 hours gives today plus HH:mm, and
	 * under 48 hours gives yesterday plus HH:mm. Under 7 days gives the weekday plus "MMM dd,
	 * HH:mm", and anything older gives the date alone. The buckets count elapsed hours, not
	 * calendar days, so a call 30 hours ago reads as yesterday.
	 */
	public static String getDateConvert(long timeSave, Context context) {
        if (timeSave < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            timeSave *= 1000;
        }

        long now = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(timeSave);

        long diff = now - timeSave;
        if (diff < MINUTE_MILLIS) {
            return context.getResources().getString(R.string.just_now);
        } else if (diff < DAY_MILLIS) {
            return context.getResources().getString(R.string.today) + ", " + getTime(cal);
        } else if (diff < 2 * DAY_MILLIS) {
            return context.getResources().getString(R.string.yesterday) + ", " + getTime(cal);
        } else if (diff < 7 * DAY_MILLIS) {
            return getWeekDay(cal) + ", " + getTimeDisplay(cal);
        } else {
            return getTimeDisplay(cal);
        }
    }
	
	public static String getWeekDay(Calendar cal) {
        // "EEEE" gives the full weekday name in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
        String time = dateFormat.format(cal.getTimeInMillis());
        return time;
    }

    public static String getTimeDisplay(Calendar cal) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, HH:mm");
        String time = dateFormat.format(cal.getTimeInMillis());
        return time;
    }
    
    public static String getTime(Calendar cal) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String time = dateFormat.format(cal.getTimeInMillis());
        return time;
    }
    
    /**
     * Returns the contact's display name, or the number itself when no contact matches or the
     * query throws. It returns null when the resolver gives no cursor. The finally block closes
     * the cursor on every path.
     */
    public static String getContactName(String phoneNumber, Context context) {
    	Cursor cursor = null;
    	try{
	        Uri uri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
	        String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME};
	
	        
	        cursor = context.getContentResolver().query(uri, projection, null, null, null);
	
	        if (cursor == null) {
	            return null;
	        } else {
	            String name = phoneNumber;
	            if(cursor.moveToFirst()) {           
	                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	            }
	
	            return name;
	        }
    	}catch(Exception e){
    	}finally{
    		if (cursor != null && !cursor.isClosed()){
    			cursor.close();
    		}
    	}
    	
    	return phoneNumber;
    }
    
    /**
     * Scales by the horizontal physical dpi over 160, not the density bucket, e.g. 35 dp at xdpi
     * 320 gives 70 px.
     */
    public static int dpToPx(int dp, Context context) {
		float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}
	
	/**
	 * Width of each of three equal columns after 35 dp of spacing, e.g. a 1080 px wide screen at
	 * xdpi 320 gives (1080 - 70) / 3 = 336.
	 */
	public static int getHeight(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    int width = Utilities.getDisplaySize(display).x;
	    return (width - Utilities.dpToPx(35, context))/3;
	}
	
	/**
	 * Returns the duration in milliseconds as text, or "0" when the metadata is absent or the file
	 * cannot be read. The retriever is released either way.
	 */
	public static String getDuration(String mFilePath){
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try{
	    	mediaMetadataRetriever.setDataSource(mFilePath);
	    	String duration =
	    	mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
	    	if(duration == null)
	    		return "0";
	    	else
	    		return duration;
	    }catch(Exception e){
	    	e.printStackTrace();
	    }finally{
	    	try{
	    		mediaMetadataRetriever.release();
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    }
    	
    	return "0";
	}
	
	/**
	 * Switches audio to normal mode, turns the speakerphone on if it is off, and sets the music
	 * stream to its maximum; flag 0 shows no volume UI.
	 */
	public static void speakOn(Context mContext){
		AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		audio.setMode(AudioManager.MODE_NORMAL);
		if(!audio.isSpeakerphoneOn()){
			Log.v("debug", "speaker on1");
			audio.setSpeakerphoneOn(true);
		}
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		Log.v("debug", "speaker on");
	}
	
	public static void showToast(String msg, Context mContext) {
    	Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
	
	/**
	 * Formats milliseconds as "mm:ss", or "h:mm:ss" when at least one hour; zero gives "". For
	 * example 3,725,000 ms gives hour 1, then 125,000 ms remains, giving minute 2 and second 5, so
	 * "1:02:05".
	 */
	public static String getTimeDisplayForAudioTime(Long time) {
    	String timeDisplay = "";
    	if(time == 0)
    		return timeDisplay;
    	
    	if (time > HOUR_MILLIS) {
            int hourTime = (int) (time / HOUR_MILLIS);
            if (hourTime < 10)
            	timeDisplay = "0" + hourTime;
            else
            	timeDisplay = "" + hourTime;
        }
        int hour = (int) (time / HOUR_MILLIS);
        time = time % HOUR_MILLIS;
        int minute = (int)(time / MINUTE_MILLIS);
        time %= MINUTE_MILLIS;
        int second = (int) (time / SECOND_MILLIS);
        String secondDisplay = (second < 10) ? ("0" + second) : ("" + second);
        // The text is rebuilt here from hour, minute and second; hours are not zero-padded.
        timeDisplay = hour > 0 ?  hour + ":" : "";
        timeDisplay += ((minute < 10) ? ("0" + minute) : ("" + minute)) + ":" + secondDisplay;
        return timeDisplay;
    }
	
	/**
	 * Returns the first matching contact's _ID as text. It returns null when nothing matches, no
	 * cursor is returned, or the lookup throws IllegalArgumentException; other exceptions
	 * propagate.
	 */
	public static String getContactID(String phoneNumber, Context context){
    	String contactid = null;
    	try{
	    	Uri lookupUri = Uri.withAppendedPath(
	    			  ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
	    			  Uri.encode(phoneNumber));
	    			Cursor cur = context.getContentResolver().query(lookupUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
	    			try {
	    			    if (cur != null && cur.moveToFirst()) {
	    			        contactid = String.valueOf(cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID)));
	    			    }
	    			} finally {
	    			    // The inner finally closes the cursor even if reading the row throws.
	    			    if (cur != null && !cur.isClosed())
	    			        cur.close();
	    			}
    	}catch(IllegalArgumentException e){ 
    		contactid = null;
    	}
    	
    	return contactid;
    }
	
}
