/*
 * Runs as a started foreground Android service that records phone calls into the app's private
 * storage. It is driven by intents whose "commandType" extra is one of the STATE_ constants. An
 * incoming-number command sets the call type, and a call-start command checks permissions and
 * starts a MediaRecorder. A send-number command links the caller's number to the current file
 * path, and a call-end command stops the recorder, posts a result notification and schedules the
 * service to stop two seconds later. Number-to-path links are kept as a list of pairs that is
 * reloaded from shared preferences through Utilities and written back each time one is added. When
 * the configured audio source cannot be set or started, recording falls back to the microphone and
 * the failed source is remembered in Settings.
 */
package com.lanvozo.callrecorder.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.activity.CustomPinActivity;
import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.PermissionActivity;
import com.lanvozo.callrecorder.activity.ViewErrorActivity;
import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.model.Settings;
import com.lanvozo.callrecorder.ulti.Utilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Holds one recording at a time: mRecorder, recordstarted, path and isRecordSucceed describe the
 * current or last call and are shared by onStartCommand, startRecord and terminateAndEraseFile.
 */
public class CallRecorderService1 extends Service {

	/**
	 * Values of the "commandType" intent extra read in onStartCommand; a missing extra reads as 0,
	 * which is handled as STATE_INCOMING_NUMBER.
	 */
	public static final int STATE_INCOMING_NUMBER = 0;
	public static final int STATE_CALL_START = 1;
	public static final int STATE_CALL_END = 2;
	public static final int STATE_SEND_NUMBER = 3;
	/**
	 * Subfolder of getFilesDir() that holds the recordings; createRecordFileFolder makes it on
	 * every start command.
	 */
	public static final String FILE_DIRECTORY = "vdgRecorder";
	/**
	 * Id of the notification channel created in onCreate on Android O and later and passed to
	 * every Notification.Builder there.
	 */
	public static String CHANNEL_ID="com.lanvozo.callrecorder";

	/**
	 * startRecord replaces this with a new instance at the start of every recording, so this first
	 * instance is only ever released.
	 */
	private MediaRecorder mRecorder = new MediaRecorder();
	/**
	 * True only between a successful start() in startRecord and the stop at call end or in
	 * terminateAndEraseFile; a call-start command does nothing while it is true.
	 */
	private boolean recordstarted = false;
	private String mDirPath;
	public Settings mSettings;
	/**
	 * 1 by default and after each call end, 0 after an incoming-number command; passed to
	 * CallRecord as the call type of the next recording.
	 */
	private int mCalltype = 1;
	/**
	 * Outcome of the last recording attempt; a false value at call end makes
	 * showFinishNotifycation post the error notification even when nothing was recording.
	 */
	private boolean isRecordSucceed = true;
	private Handler mHandler;
	private NotificationManager manger;
	/**
	 * Full path of the current or last recording file, set by startRecord; a send-number command
	 * uses it to link the number to that file.
	 */
	private String path;
	/**
	 * Pairs whose name is a phone number and whose value is a recording path; checkContain matches
	 * on the value.
	 */
	private ArrayList<NameValuePair> mPathAndPhoneNumber;
	/**
	 * Static, so the last sent number is shared by all instances in the process. Cleared when the
	 * call ends, so the next call cannot inherit it.
	 */
	private static String notifyphoneNumber;

	@Override
	public IBinder onBind(Intent intent) {
		// Null binder: the service cannot be bound and is driven only through onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Handler on the main thread, where onCreate runs, used to post and cancel
		// mDelayedShutdown.
		mHandler = new Handler();
		mSettings = Settings.getSetting(this);
		manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			 int importance = NotificationManager.IMPORTANCE_HIGH;
			 NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Call Recorder", importance);
			 mChannel.setDescription("VDG call recorder channel");
			 mChannel.enableLights(true);
			 mChannel.setLightColor(Color.RED);
			 mChannel.setShowBadge(false);
			 manger.createNotificationChannel(mChannel);
			}
		// Loaded once here; each later addition reloads the stored list before appending, so the
		// newest stored list is the one extended.
		mPathAndPhoneNumber = Utilities.getListFileWithPhonenumber(getApplicationContext());
		// Posts the foreground notification as soon as the service is created.
		showStartNotifycation();
	}
	
	/**
	 * Checks nine permissions and returns true only when every one is granted; callers run it only
	 * above LOLLIPOP_MR1, where permissions are granted at runtime.
	 */
	private boolean checkIfAlreadyhavePermission() {
	    int result = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
	    int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
	    int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
	    int result3 = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
	    int result4 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
	    int result5 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
	    int result6 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
	    int result7= ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
	    int result8= ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    
	    return result == PackageManager.PERMISSION_GRANTED &&  result1 == PackageManager.PERMISSION_GRANTED
	    		&&   result2 == PackageManager.PERMISSION_GRANTED&&  result3 == PackageManager.PERMISSION_GRANTED
	    		&&   result4 == PackageManager.PERMISSION_GRANTED&&  result5 == PackageManager.PERMISSION_GRANTED
	    		&&   result6 == PackageManager.PERMISSION_GRANTED&&  result7 == PackageManager.PERMISSION_GRANTED
	    		&&   result8 == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * Linear scan by value, that is by recording path: true means the file is already linked to a
	 * number, so callers skip adding a second pair for it.
	 */
	public boolean checkContain(String str)
	{
		for(NameValuePair pair: mPathAndPhoneNumber)
		{
			if(pair.getValue().equals(str))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Scratch field reused by every show method for the notification it builds.
	 */
	Notification notification;
	@Override
    public void onDestroy() {
		// The true argument removes the foreground notification as the service goes away.
		stopForeground(true);
		CallRecorderService1.this.stopSelf(); 
		super.onDestroy();

    }
    /**
     * Leaves the foreground state, stops the service and clears isStartNotifycation so a later
     * start command posts the foreground notification again.
     */
    private Runnable mDelayedShutdown = new Runnable() {
        public void run() {
            stopForeground(true);
    		CallRecorderService1.this.stopSelf(); 
    		isStartNotifycation = false;
        }
    };

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		// Runs on every command, so mDirPath is set and the folder exists before any recording
		// starts.
		createRecordFileFolder();

        // Called before any branch, so the service is in the foreground even for a null intent;
        // below O the user setting may skip it.
        showStartNotifycation();
        Log.v("debug","showStartNotifycation =ok");
		// The system passes a null intent when it restarts a sticky service; there is no command
		// to handle. On P and later the method returns 0, the value of START_STICKY_COMPATIBILITY.
		if (intent == null) {
		
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			    return 0;
			}
			return super.onStartCommand(intent, flags, startId);
		}

		int commandType = intent.getIntExtra("commandType", 0);
		// The number can arrive after recording has started; path then already names the file and
		// the pair is stored here. If the number arrives before the start, startRecord stores the
		// pair instead.
		if (commandType == STATE_SEND_NUMBER) {
			notifyphoneNumber = intent.getStringExtra("phoneNumber");

			// Null, empty and the literal "Unknown" count as no number: notifyphoneNumber still
			// holds them, but they are never linked to a file.
			if(notifyphoneNumber!=null&&!notifyphoneNumber.equals("")&&!notifyphoneNumber.equals("Unknown"))
			{
				if(path!=null&&!path.equals(""))
				{
					if(!checkContain(path))
					{
						// Reload, append, then write the whole list back. Example: stored [(111,
						// a.amr)] plus number 222 on path b.3gp saves two pairs.
						mPathAndPhoneNumber = Utilities.getListFileWithPhonenumber(getApplicationContext());
						mPathAndPhoneNumber.add(new BasicNameValuePair(notifyphoneNumber, path));
						saveFileWithPhonenumber();
						Log.v("debug","send phone number ="+notifyphoneNumber+"path="+path);
					}
				}
			}
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			    return Service.START_STICKY;
			}
			return super.onStartCommand(intent, flags, startId);

		}
		if(!isStartNotifycation)
		{
			showStartNotifycation();
		}
		// An incoming-number command sets mCalltype to 0 so the next CallRecord is built as an
		// incoming call; the call-end branch puts it back to 1.
		if (commandType == STATE_INCOMING_NUMBER || commandType == STATE_SEND_NUMBER) {
			if (commandType == STATE_SEND_NUMBER) {
				mCalltype = 1;
			}
			if(commandType ==  STATE_INCOMING_NUMBER){

				mCalltype=0;
			}
		} else if (commandType == STATE_CALL_START) {
			// Above LOLLIPOP_MR1 means API 23 and later. With any permission missing, nothing is
			// recorded and the user gets a notification leading to PermissionActivity.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1 &&!checkIfAlreadyhavePermission())
			{
				showGrantPemissionNotifycation();
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
				    return Service.START_STICKY;
				}
				return super.onStartCommand(intent, flags, startId);
			}
			
			// The record takes the number from this intent, the current time in milliseconds and
			// mCalltype; startRecord uses its toString as the file name.
			phoneNumber = intent.getStringExtra("phoneNumber");
			Log.v("debug", "notify title5 ="+phoneNumber);
			CallRecord callRecord = new CallRecord(phoneNumber, System.currentTimeMillis(), false, mCalltype);
			// A call that starts within two seconds of the last one's end keeps the service.
			mHandler.removeCallbacks(mDelayedShutdown);

			// A second start command during a recording leaves the running one untouched.
			if (!recordstarted) {
				startRecord(callRecord);
			}
		} else if (commandType == STATE_CALL_END) {
			// Same permission check as at call start; the delayed shutdown is still posted so the
			// service does not stay up after the call.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1 &&!checkIfAlreadyhavePermission())
			{
				showGrantPemissionNotifycation();
				mHandler.postDelayed(mDelayedShutdown, 2000);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
				    return Service.START_STICKY;
				}
				return super.onStartCommand(intent, flags, startId);
			}
			try {
				// stop() finalizes the file and release() frees the native recorder; recordstarted
				// is cleared first, so a failing stop cannot be retried on the next end command.
				if (recordstarted) {
					recordstarted = false;
					mRecorder.stop();
					mRecorder.release();
					showFinishNotifycation(Settings.getSetting(this), isRecordSucceed);

				} else {
					// Nothing is recording, but a start that failed earlier in this call is still
					// reported.
					if (!isRecordSucceed) {
						showFinishNotifycation(Settings.getSetting(this), isRecordSucceed);
					}
				}
				phoneNumber = null;
			} catch (IllegalStateException e) {
					e.printStackTrace();
			}
			catch (RuntimeException stopException) {
				isRecordSucceed = false;
				//delete the file
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
			// Posted on every call end, whether stop succeeded or not; mCalltype is reset so the
			// next call defaults to 1.
			mHandler.postDelayed(mDelayedShutdown, 2000);
			mCalltype = 1;
			notifyphoneNumber = null;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
				Log.v("debug", "notify title3="+"");
			    return Service.START_STICKY;
			}

		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
		    return Service.START_STICKY;
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/** Create a directory for storing recorded file */
	private void createRecordFileFolder() {

		// Local variable, not the path field; only mDirPath is updated here.
		String path = getFilesDir().getAbsolutePath();
		File directory = new File(path, FILE_DIRECTORY);
		if (!directory.exists()) {
			directory.mkdirs();
		}

		mDirPath = directory.getAbsolutePath();

	}

	/**
	 * Stops the recorder only if it was started, then resets and releases it and deletes any
	 * partial file at path. Every failed start uses it so no broken file is left. An
	 * IllegalStateException from the recorder is logged, and the file is still deleted.
	 */
	private void terminateAndEraseFile(String path) {

		try {
			if (recordstarted) {
				recordstarted = false;
				mRecorder.stop();
			}
			mRecorder.reset();
			mRecorder.release();
		} catch (IllegalStateException ex) {
				ex.printStackTrace();
		}

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	boolean isStartNotifycation=false;

	/**
	 * Posts the ongoing notification and makes the service foreground with id 108. Below O the
	 * user setting can suppress it; on O and later it is shown whatever the setting.
	 */
	private void showStartNotifycation() {
		Settings settings = Settings.getSetting(this);
		if (!settings.isIsShowNotifyCation()&&android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			return;
		}
		isStartNotifycation=true;
		Intent intent;
		// With a PIN required, a tap opens CustomPinActivity instead of MainActivity.
		if (settings.isIsRequirePass()) {
			intent = new Intent(this, CustomPinActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		intent.putExtra("RecordStatus", true);
		// Request code 0 and flags 0: for an equal intent the existing PendingIntent is returned
		// unchanged, so its extras are those of the first one created.
		PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// On O the builder takes the channel id; this branch returns after startForeground, so
			// the notify call below runs only on older versions.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notification = new Notification.Builder(this,CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifycation)
                .setContentTitle(getString(R.string.app_name))
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentText(getString(R.string.notification_ticker)).setLights(0xFF00FF00, 300, 300)

                .setContentIntent(pendingIntent).build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.flags |= Notification.FLAG_NO_CLEAR;
				startForeground(108, notification );
				return;

			}
			// API 21 to 25 use the support builder with a big-text style; the flags and posting
			// follow the if-else.
			notification = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_notifycation)
					.setContentTitle(getString(R.string.app_name))
					.setColor(getResources().getColor(R.color.colorPrimary))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.notification_ticker)))
					.setContentText(getString(R.string.notification_ticker)).setLights(0xFF00FF00, 300, 300)
					.setContentIntent(pendingIntent).build();

		} else {

			// Below Lollipop the old constructor is used and setLatestEventInfo is called by
			// reflection. Any reflection failure is ignored, and the notification is posted
			// without that text.
			notification = new Notification(R.drawable.ico_launcher, getString(R.string.notification_ticker),
					System.currentTimeMillis());
			try {
				Method m = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, PendingIntent.class);
				m.invoke(notification, this, getString(R.string.notification_ticker),
						getString(R.string.notification_ticker), pendingIntent);

			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException ignore) {
			} catch (InvocationTargetException e) {
			}
		}

		// Ongoing and no-clear keep the user from swiping the notification away while the service
		// runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		manger.notify(108, notification);
		startForeground(108, notification);
	}
	/**
	 * Number from the latest call-start intent; cleared only when the end branch gets through stop
	 * without an exception.
	 */
	String phoneNumber = null;
	/**
	 * Writes the whole list as one string: each pair as number, five dashes and path, joined by
	 * colons. For example, (111, /d/a.amr) and (222, /d/b.3gp) give
	 * "111-----/d/a.amr:222-----/d/b.3gp", and an empty list stores an empty string.
	 */
	public void saveFileWithPhonenumber()
	{

		String data="";
		for(NameValuePair pair: mPathAndPhoneNumber)
		{
			if(data.equals(""))
			{
				data=pair.getName()+"-----"+pair.getValue();
			}else
			{
				data=data+":"+pair.getName()+"-----"+pair.getValue();
			}
		}
		Log.v("debug", "ListFileWithPhonenumber ="+data);
		Utilities.saveStringToSharedPreferences(data,getApplicationContext(),"ListFileWithPhonenumber");
	}
	
	/**
	 * Start recording
	 */
	private void startRecord(CallRecord callRecord) {
		// Settings decides per number whether the recording is marked to be kept; this only sets
		// the flag on the record.
		if(mSettings.isSaveRecord(callRecord.getPhoneNumber(), this)){

			callRecord.setIsSave(true);

		}
		// This is the default name with .amr. It is rebuilt below when the saved format is one of
		// those listed, and a number already received is attached to the final path.
		path = mDirPath + "/" + callRecord.toString() + ".amr";

		// A fresh recorder is made for every recording because terminateAndEraseFile releases the
		// previous one, and a released MediaRecorder cannot be reused; the one it replaces is
		// released.
		mRecorder.release();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(Settings.getSetting(this).getAudioSource());
		} catch (RuntimeException e) {
			// A source that cannot be set leaves the recorder unusable. Like one that fails to
			// start, it is marked unsupported and the microphone tried; a microphone that cannot
			// be set is a failed recording.
			e.printStackTrace();
			terminateAndEraseFile(path);
			Settings settings = Settings.getSetting(this);
			// The flag stays true only when the failed source was not already MIC, and it also
			// decides whether to retry. So a failing MIC ends the attempt as failed, while a
			// failing other source is listed as unsupported and leads to a retry with MIC.
			isRecordSucceed = settings.getAudioSource() != MediaRecorder.AudioSource.MIC;
			settings.addAudioSourceNotSupported(settings.getAudioSource());
			settings.setAudioSource(MediaRecorder.AudioSource.MIC);
			try {
				settings.save(this);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			if (isRecordSucceed) {
				startRecord(callRecord);
			}
			return;
		}

		try {
			if (Settings.getSetting(this).isAutoSpeakerOn()) {
				Utilities.speakOn(this);
			}

			// The extension follows the saved output format: THREE_GPP gives .3gp, AMR_NB gives
			// .arm and MPEG_4 gives .mp4. Any other value keeps the .amr path set above and sets
			// no output format.
			if (Settings.getSetting(this).getDataFormat() == MediaRecorder.OutputFormat.THREE_GPP) {
				path = mDirPath + "/" + callRecord.toString() + ".3gp";
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			} else if (Settings.getSetting(this).getDataFormat() == MediaRecorder.OutputFormat.AMR_NB) {
				path = mDirPath + "/" + callRecord.toString() + ".arm";
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			}else if (Settings.getSetting(this).getDataFormat() == MediaRecorder.OutputFormat.MPEG_4) {
				path = mDirPath + "/" + callRecord.toString() + ".mp4";
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			}

		} catch (IllegalStateException ex) {
				ex.printStackTrace();
		}
		 // When the number is already known at start, the new path is linked here; otherwise a
		 // later send-number command links it through the path field.
		 if(notifyphoneNumber!=null&&!notifyphoneNumber.equals("")&&!notifyphoneNumber.equals("Unknown"))
		{
				if(!checkContain(path))
				{
					mPathAndPhoneNumber = Utilities.getListFileWithPhonenumber(getApplicationContext());
					mPathAndPhoneNumber.add(new BasicNameValuePair(notifyphoneNumber, path));
					saveFileWithPhonenumber();
					Log.v("debug","send phone number1 ="+notifyphoneNumber+"path="+path);
		}
			 Log.v("debug","send phone number3 ="+notifyphoneNumber+"path="+path);

		}
		 Log.v("debug","send phone number2 ="+notifyphoneNumber+"path="+path);

		// The AMR_NB encoder is used for every container. MediaRecorder needs the encoder and
		// output file set after the output format and before prepare().
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(path);

		try {
			Settings settings = Settings.getSetting(this);
			// For a non-MIC source, a runtime failure in prepare or start leads to a retry with
			// MIC; for MIC the same failure ends the attempt as failed.
			if (settings.getAudioSource() != MediaRecorder.AudioSource.MIC) {
				try {
					// Set true before trying, so success or a retry overrides a failure recorded
					// earlier in this call.
					isRecordSucceed = true;
					mRecorder.prepare();
					mRecorder.start();
					// On success the source is removed from the unsupported list and settings are
					// saved, so a source that works again is no longer skipped.
					settings.removeAudioSourceNotSupported(settings.getAudioSource());
					settings.save(this);
					recordstarted = true;
				} catch (IllegalStateException ise) {
					isRecordSucceed = false;
						ise.printStackTrace();
					terminateAndEraseFile(path);
				} catch (IOException ioe) {
					isRecordSucceed = false;
						ioe.printStackTrace();
					terminateAndEraseFile(path);
				} catch (RuntimeException e) {
						e.printStackTrace();
					terminateAndEraseFile(path);
					// fall back to the microphone and try again
					settings.addAudioSourceNotSupported(settings.getAudioSource());
					settings.setAudioSource(MediaRecorder.AudioSource.MIC);
					settings.save(this);
					startRecord(callRecord);
				}
			} else {
				try {
					isRecordSucceed = true;
					mRecorder.prepare();
					mRecorder.start();
					recordstarted = true;
					settings.removeAudioSourceNotSupported(settings.getAudioSource());
					settings.save(this);

				} catch (IllegalStateException ise) {
					isRecordSucceed = false;
						ise.printStackTrace();
					terminateAndEraseFile(path);
				} catch (IOException ioe) {
					isRecordSucceed = false;
						ioe.printStackTrace();
					terminateAndEraseFile(path);
				} catch (RuntimeException e) {
					// With MIC there is nothing to fall back to: the recording fails and MIC
					// itself is listed as unsupported.
					isRecordSucceed = false;
						e.printStackTrace();
					terminateAndEraseFile(path);
					settings.addAudioSourceNotSupported(settings.getAudioSource());
					settings.save(this);

				}

			}

		} catch (JSONException e) {
				// Any JSONException from saving settings lands here and is only logged.
				e.printStackTrace();
		}

	}
	/**
	 * Posts, under id 108, a notification that opens PermissionActivity in place of the ongoing
	 * one's content; auto-cancel lets a tap dismiss it.
	 */
	public void showGrantPemissionNotifycation() {
		Log.v("debug","showGrantPemissionNotifycation");
		Intent intent=new Intent(this, PermissionActivity.class);
		intent.putExtra("RecordStatus", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			notification = new Notification.Builder(this,CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notifycation)
            .setContentTitle(getString(R.string.app_name))
            .setColor(getResources().getColor(R.color.colorPrimary))
            .setContentText(getString(R.string.please_grant_permissions)).setLights(0xFF00FF00, 300, 300)
            .setContentIntent(pendingIntent).build();
		}else {
			notification = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.ic_notifycation)
			.setContentTitle(getString(R.string.app_name))
			.setColor(getResources().getColor(R.color.colorPrimary))
			.setContentText(getString(R.string.please_grant_permissions)).setLights(0xFF00FF00, 300, 300)
			.setContentIntent(pendingIntent).build();
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		manger.notify(108, notification);
	}
	/**
	 * Posts the end-of-call notification under id 108, and does nothing when the notification
	 * manager is null. A failure always opens ViewErrorActivity. A success is posted only when the
	 * show-notification setting is on, and it opens the PIN or main screen.
	 */
	public void showFinishNotifycation(Settings mSettings, boolean isRecordSucceed) {
		Log.v("debug","showFinishNotifycation");
		if (manger != null) {

			if (!isRecordSucceed) {
				Intent intent = new Intent(this, ViewErrorActivity.class);
				intent.putExtra("RecordStatus", true);
				PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
						notification = new Notification.Builder(this,CHANNEL_ID)
				                .setSmallIcon(R.drawable.ic_notifycation)
				                .setContentTitle(getString(R.string.app_name))
				                .setColor(getResources().getColor(R.color.colorPrimary))
				                .setContentText(getString(R.string.click_to_view_error)).setLights(0xFF00FF00, 300, 300)
				                .setContentIntent(pendingIntent).build();	
					}else	
					{
						notification = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.ic_notifycation)
						.setContentTitle(getString(R.string.app_name))
						.setColor(getResources().getColor(R.color.colorPrimary))
						.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.record_failed)))
						.setContentText(getString(R.string.click_to_view_error)).setLights(0xFF00FF00, 300, 300)
						.setContentIntent(pendingIntent).build();
					}

				} else {
					notification = new Notification(R.drawable.ico_launcher, getString(R.string.record_failed),
							System.currentTimeMillis());

					try {
						Method m = notification.getClass().getMethod("setLatestEventInfo", Context.class,
								CharSequence.class, CharSequence.class, PendingIntent.class);
						m.invoke(notification, this, getString(R.string.record_failed),
								getString(R.string.click_to_view_error), pendingIntent);

					} catch (NoSuchMethodException e) {
					} catch (IllegalAccessException e) {
					} catch (IllegalArgumentException ignore) {
					} catch (InvocationTargetException e) {
					}
				}
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				manger.notify(108, notification);
			} else {
				if (!Settings.getSetting(this).isIsShowNotifyCation()) {
					return;
				}
				Intent intent;
				if (Settings.getSetting(this).isIsRequirePass()) {
					intent = new Intent(this, CustomPinActivity.class);
				} else {
					intent = new Intent(this, MainActivity.class);
				}
				intent.putExtra("RecordStatus", true);

				PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
						notification = new Notification.Builder(this,CHANNEL_ID)
				                .setSmallIcon(R.drawable.ic_notifycation)
				                .setContentTitle(getString(R.string.app_name))				               
								.setColor(getResources().getColor(R.color.colorPrimary))
								 .setContentText(getString(R.string.reciever_end_call)).setLights(0xFF00FF00, 300, 300)
								 .setAutoCancel(true)
				                .setContentIntent(pendingIntent).build();	
					}else	
					{
						notification = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.ic_notifycation)
						.setContentTitle(getString(R.string.app_name))
						.setColor(getResources().getColor(R.color.colorPrimary))
						.setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.record_succeed)))
						.setContentText(getString(R.string.reciever_end_call)).setLights(0xFF00FF00, 300, 300)
						.setAutoCancel(true).setContentIntent(pendingIntent).build();
					}

				} else {

					notification = new Notification(R.drawable.ico_launcher, getString(R.string.record_succeed),
							System.currentTimeMillis());
					try {
						Method m = notification.getClass().getMethod("setLatestEventInfo", Context.class,
								CharSequence.class, CharSequence.class, PendingIntent.class);
						m.invoke(notification, this, getString(R.string.record_succeed),
								getString(R.string.reciever_end_call), pendingIntent);

					} catch (NoSuchMethodException e) {
					} catch (IllegalAccessException e) {
					} catch (IllegalArgumentException ignore) {
					} catch (InvocationTargetException e) {
					}
				}
				// Plain assignment: the flags become auto-cancel alone, where the other branches
				// add it with |=.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				manger.notify(108, notification);
			}

		}

	}
}
