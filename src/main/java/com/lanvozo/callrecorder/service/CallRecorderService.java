/*
 * Runs as a started foreground service that records phone calls with MediaRecorder. Each command
 * is an intent whose commandType extra marks an incoming number, a call start, a call end or a
 * reported phone number. On a call start (with a permission check on API 23 and up), the service
 * builds a CallRecord and calls startRecord, which takes the audio source and file format from
 * Settings, falls back to the microphone when a source fails, and links any known phone number to
 * the output path in a list kept in shared preferences. On a call end, it stops the recorder,
 * posts a success or error notification under ID 108, and schedules mDelayedShutdown to stop the
 * service 2000 ms later unless another call starts first. The static recordstarted and
 * notifyphoneNumber keep state across commands and service instances.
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
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class CallRecorderService extends Service {
    /**
     * Channel ID for every notification built with Notification.Builder on API 26 and up; onCreate
     * registers the channel under this ID before the first notification is posted.
     */
    public static String CHANNEL_ID = "com.lanvozo.callrecorder";
    /**
     * Subfolder of the app's internal files directory; createRecordFileFolder creates it and
     * startRecord writes every recording into it.
     */
    public static final String FILE_DIRECTORY = "vdgRecorder";
    /**
     * Values of the commandType intent extra. An intent without that extra reads as 0, the
     * incoming-number command.
     */
    public static final int STATE_INCOMING_NUMBER = 0;
    public static final int STATE_CALL_START = 1;
    public static final int STATE_CALL_END = 2;
    public static final int STATE_SEND_NUMBER = 3;
    private Handler mHandler;
    private String mDirPath;
    /**
     * Replaced by a fresh instance in startRecord before each recording; this first instance is
     * only ever released there.
     */
    private MediaRecorder mRecorder = new MediaRecorder();
    public Settings mSettings;
    /**
     * Static, so it outlives a service instance. It is true only between a successful start in
     * startRecord and the stop at call end or in terminateAndEraseFile, and it stops a second
     * call-start command from starting a second recording.
     */
    public static boolean recordstarted = false;
    /**
     * Call direction handed to CallRecord: 0 after an incoming-number command, otherwise 1, and
     * reset to 1 at every call end.
     */
    private int mCalltype = 1;
    /**
     * Result of the last recording attempt. Call end reads it to choose between the success and
     * error notification, even when no recorder is running.
     */
    private boolean isRecordSucceed = true;
    /**
     * Number from the call-start intent; call end clears it only when the stop completes without
     * an exception.
     */
    String phoneNumber = null;
    /**
     * Static, so a number sent before STATE_CALL_START is still there when startRecord builds the
     * path and links it. Cleared when the call ends, so the next call cannot inherit it.
     */
    private static String notifyphoneNumber=null;
    /**
     * Output file of the current or last recording. startRecord sets it; it is later used to link
     * a reported number or to delete a failed file.
     */
    private String path;
    private NotificationManager manger;
    /**
     * Pairs with the phone number as name and the recording path as value, loaded from shared
     * preferences in onCreate and written back by saveFileWithPhonenumber.
     */
    private ArrayList<NameValuePair> mPathAndPhoneNumber;
    /**
     * Clearing isStartNotifycation after stopping lets the next command post the ongoing
     * notification again.
     */
    private Runnable mDelayedShutdown = new Runnable() {
        @Override
        public void run() {
            stopForeground(true);
            stopSelf();
            isStartNotifycation = false;
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mHandler=new Handler();
        mSettings=Settings.getSetting(this);
        manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Create the NotificationChannel
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Call Recorder", importance);
            mChannel.setDescription("VDG call recorder channel");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(false);
            manger.createNotificationChannel(mChannel);
        }
        // Loaded here once; every later append reloads it from storage first.
        mPathAndPhoneNumber=Utilities.getListFileWithPhonenumber(getApplicationContext());
        showStartNotifycation();
    }
    /**
     * Returns true only when all nine permissions are granted. They are checked one after another,
     * and the first denied one returns false. Callers use it only above API 22, where permissions
     * are granted at run time.
     */
    private boolean checkIfAlreadyhavePermission() {
        int bluetooth = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
        if (bluetooth == PackageManager.PERMISSION_GRANTED) {
            int bluetoothadmin = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
            if (bluetoothadmin == PackageManager.PERMISSION_GRANTED) {
                int boot = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
                if (boot == PackageManager.PERMISSION_GRANTED) {
                    int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
                    if (result2 == PackageManager.PERMISSION_GRANTED) {
                        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                            if (result1 == PackageManager.PERMISSION_GRANTED) {
                                int readphone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                                if (readphone == PackageManager.PERMISSION_GRANTED) {
                                    int readdata = ContextCompat.checkSelfPermission(this,
                                            Manifest.permission.READ_EXTERNAL_STORAGE);
                                    if (readdata == PackageManager.PERMISSION_GRANTED) {
                                        int writedata = ContextCompat.checkSelfPermission(this,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        return writedata == PackageManager.PERMISSION_GRANTED;
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }else{
            return false;

        }
    }
    /**
     * Linear scan comparing path with each pair's value, the recording path; the phone number is
     * not compared. A path already linked to any number is therefore not linked again. An empty
     * list returns false.
     */
    public boolean checkContain(String path) {
        Iterator<NameValuePair> it = mPathAndPhoneNumber.iterator();
        while (it.hasNext()) {
            NameValuePair nm = it.next();
            String v=nm.getValue();
            if(v.equals(path))
            {
                return true;
            }
        }
        return  false;
    }
    @Override
    public void onDestroy() {
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }
    /**
     * Set once showStartNotifycation posts the ongoing notification; mDelayedShutdown clears it.
     */
    boolean isStartNotifycation=false;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The folder is ensured on every command, so mDirPath is set before a call-start command
        // reaches startRecord.
        createRecordFileFolder();
        showStartNotifycation();
        Log.v("debug","showStartNotifycation =ok");
        // A null intent comes from the system restarting the service; there is no command to run,
        // so the method only returns a restart mode.
        if(intent==null)
        {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
            {
                return START_STICKY_COMPATIBILITY;
            }else {
                return super.onStartCommand(intent, flags, startId);
            }
        }
        // A missing extra gives 0, which is handled as an incoming-number command.
        int commandtype=intent.getIntExtra("commandType",0);
        // A reported number is stored in the static field. If a recording path already exists, it
        // is linked to that path at once. The command then returns before the call-state handling
        // below.
        if(commandtype==STATE_SEND_NUMBER)
        {
            notifyphoneNumber=intent.getStringExtra("phoneNumber");
            // An empty number or the literal "Unknown" counts as no number and is never linked.
            if(notifyphoneNumber != null &&!notifyphoneNumber.equals("")&&!notifyphoneNumber.equals("Unknown")) {
                if(path != null &&!path.equals("")) {
                    if (!checkContain(path)) {
                        // The list is reloaded from shared preferences before the append, so the
                        // saved list grows from the stored copy rather than the in-memory one.
                        mPathAndPhoneNumber = Utilities.getListFileWithPhonenumber(getApplicationContext());
                        mPathAndPhoneNumber.add(new BasicNameValuePair(notifyphoneNumber, path));
                        saveFileWithPhonenumber();
                        Log.v("debug", "send phone number =" + notifyphoneNumber + "path=" + path);
                    }
                }
            }
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
            {
                return START_STICKY;
            }else {
                return super.onStartCommand(intent, flags, startId);
            }
        }
        if(!isStartNotifycation) {
            showStartNotifycation();
        }
        if(commandtype==STATE_INCOMING_NUMBER || commandtype==STATE_SEND_NUMBER) {
            if(commandtype==STATE_SEND_NUMBER) {
                mCalltype = 1;
            }
            if(commandtype==STATE_INCOMING_NUMBER)
            {
                mCalltype = 0;
            }
        }else if(commandtype==STATE_CALL_START){
            // Without every permission no recording is tried; the user only gets a notification
            // leading to PermissionActivity.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !checkIfAlreadyhavePermission()) {
                showGrantPemissionNotifycation();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
                {
                    return START_STICKY;
                }else {
                    return super.onStartCommand(intent, flags, startId);
                }
            }else {
                phoneNumber = intent.getStringExtra("phoneNumber");
                Log.v("debug", "notify title5 =" + phoneNumber);
                CallRecord callRecord = new CallRecord(phoneNumber,
                        System.currentTimeMillis(), false, mCalltype);
                // A call that starts within 2000 ms of the last one's end keeps the service.
                mHandler.removeCallbacks(mDelayedShutdown);
                // A call start while a recording is running is ignored, so a running recording is
                // never replaced.
                if(!recordstarted) {
                    startRecord(callRecord);
                }
            }
        }
        if(commandtype==STATE_CALL_END) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // On API 26 and up, when the call-start intent gave no usable number, the number
                // captured by MyAccessibilityService is linked to the path instead.
                if(phoneNumber==null || phoneNumber.equals("") || phoneNumber.equals("Unknown")) {
                    if (MyAccessibilityService.notifyphoneNumber != null && !MyAccessibilityService.notifyphoneNumber.equals("") && !MyAccessibilityService.notifyphoneNumber.equals("Unknown")) {
                        if (path != null && !path.equals("")) {
                            if (!checkContain(path)) {
                                mPathAndPhoneNumber = Utilities.getListFileWithPhonenumber(getApplicationContext());
                                mPathAndPhoneNumber.add(new BasicNameValuePair(MyAccessibilityService.notifyphoneNumber, path));
                                saveFileWithPhonenumber();
                                Log.v("debug", "send phone number =" + MyAccessibilityService.notifyphoneNumber + "path=" + path);
                            }
                        }
                    }
                }
            }
            // Without permissions there was no recording, so only the permission notification is
            // shown, and the service still stops 2000 ms later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !checkIfAlreadyhavePermission()) {
                showGrantPemissionNotifycation();
                mHandler.postDelayed(mDelayedShutdown, 2000);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
                {
                    return START_STICKY;
                }else {
                    return super.onStartCommand(intent, flags, startId);
                }
            }else {
                try {
                    // Stops and releases only a running recorder. If none is running but the last
                    // attempt failed, the error notification is still shown.
                    if (recordstarted) {
                        recordstarted = false;
                        mRecorder.stop();
                        mRecorder.release();
                        showFinishNotifycation(Settings.getSetting(this), isRecordSucceed);
                    } else if (!isRecordSucceed) {
                        showFinishNotifycation(Settings.getSetting(this), isRecordSucceed);
                    }
                    phoneNumber=null;

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    isRecordSucceed = false;
                    File fileSett=new File(path);
                    if(fileSett.exists()) {
                        fileSett.delete();
                    }
                }
                // Scheduled whatever happened above; a call start within the delay removes it.
                mHandler.postDelayed(mDelayedShutdown, 2000);
                mCalltype = 1;
                notifyphoneNumber = null;
                // Clears the number captured by MyAccessibilityService, read above from API 26 on,
                // so the next call cannot inherit it.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MyAccessibilityService.notifyphoneNumber = null;
                    Log.v("debug", "notify title3=");
                }
            }
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
        {
            return START_STICKY;
        }else {
            return super.onStartCommand(intent, flags, startId);
        }
    }
    /**
     * Builds the folder path under getFilesDir and creates any missing parents. mDirPath is set
     * even if mkdirs fails.
     */
    private void createRecordFileFolder() {
        String pathFolder = getFilesDir().getAbsolutePath();
        File directory = new File(pathFolder, FILE_DIRECTORY);
        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
        }
        mDirPath =directory.getAbsolutePath();

    }
    /**
     * Stops only a started recorder, since stop on an unstarted one throws. Reset and release then
     * follow, leaving mRecorder unusable until startRecord replaces it. An IllegalStateException
     * skips the rest of the recorder cleanup, but the file is still deleted.
     */
    private void terminateAndEraseFile(String path) {
        try {
            if (recordstarted) {
                recordstarted = false;
                mRecorder.stop();
            }
            mRecorder.reset();
            mRecorder.release();
        } catch ( IllegalStateException e) {
            e.printStackTrace();
        }
        File file = new File(path);
        if (file.exists()){
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }
    Notification notification;
    /**
     * Posts the ongoing notification and makes the service a foreground service.
     * isStartNotifycation is set only when that happens.
     */
    private void showStartNotifycation() {
        Settings settings=Settings.getSetting(this);
        // On API 26 and up the ongoing notification is posted even when the user has turned
        // notifications off.
        if(settings.isIsShowNotifyCation() ||Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            isStartNotifycation = true;
            Intent intentReplay ;
            // When a password is required, tapping opens the PIN screen instead of the main
            // screen.
            if(settings.isIsRequirePass())
            {
                intentReplay = new Intent(CallRecorderService.this, CustomPinActivity.class);
            }else {
                intentReplay = new Intent(CallRecorderService.this, MainActivity.class);
            }
            intentReplay.putExtra("RecordStatus", true);
            PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0,
                    intentReplay, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = new Notification.Builder(CallRecorderService.this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notifycation)
                            .setContentTitle(getString(R.string.app_name))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setContentText(getString(R.string.notification_ticker))
                            .setLights(0xff00ff00, 300, 300)
                            .setContentIntent(pIntent)
                            .build();
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    // Every notification here uses ID 108, so the finish, error and permission
                    // notifications posted with notify take this one's place.
                    startForeground(108, notification);

                } else {
                    notification = new NotificationCompat.Builder(CallRecorderService.this)
                            .setSmallIcon(R.drawable.ic_notifycation)
                            .setContentTitle(getString(R.string.app_name))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.notification_ticker)))
                            .setContentText(getString(R.string.notification_ticker))
                            .setLights(0xff00ff00, 300, 300)
                            .setContentIntent(pIntent)
                            .build();
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                    manger.notify(108, notification);
                    startForeground(108, notification);
                }
            } else {
                // Below Lollipop, setLatestEventInfo is found by reflection. Any failure is
                // ignored, and the notification keeps only its icon, ticker and time.
                notification = new Notification(R.drawable.ico_launcher, getString(R.string.notification_ticker),
                        System.currentTimeMillis());
                try {
                    Method deprecatedMethod = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                    deprecatedMethod.invoke(notification, CallRecorderService.this, getString(R.string.notification_ticker), getString(R.string.notification_ticker), pIntent);
                } catch (NoSuchMethodException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                } catch (InvocationTargetException e) {
                }
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;
                manger.notify(108,notification);
                startForeground(108, notification);

            }
        }
    }
    /**
     * Joins each pair as number, "-----", path, and joins pairs with ":". For example, (123,
     * /a.amr) and (456, /b.mp4) become "123-----/a.amr:456-----/b.mp4". An empty list saves "".
     * The result goes to shared preferences under the key ListFileWithPhonenumber.
     */
    public void saveFileWithPhonenumber() {
        String listcontact = "";
        Iterator<NameValuePair> it = mPathAndPhoneNumber.iterator();
        while (it.hasNext()) {
            NameValuePair nm = it.next();
            if (listcontact.equals("")) {
                listcontact = nm.getName() + "-----" + nm.getValue();
            } else {
                listcontact = listcontact + ":" + nm.getName() + "-----" + nm.getValue();
            }
        }
        Log.v("debug", "ListFileWithPhonenumber =" + listcontact);
        Utilities.saveStringToSharedPreferences(listcontact, getApplicationContext(),"ListFileWithPhonenumber");
    }
    /**
     * Builds the output path from the record, prepares a new MediaRecorder from Settings, and
     * starts it. On failure it updates isRecordSucceed and the unsupported-source list, and may
     * call itself once more with the microphone.
     */
    private void startRecord(CallRecord record){
        // The record's save flag is set from the per-number rule in Settings before its name is
        // used for the path.
        if(mSettings.isSaveRecord(record.getPhoneNumber(),this)){
            record.setIsSave(true);
        }
        // This first path ends in .amr; the data format below can change the extension, and the
        // number is linked to the path after that.
        path=mDirPath+"/"+record.toString()+".amr";
        // A fresh recorder is needed because a previous one may already have been released by
        // terminateAndEraseFile; the one it replaces is released.
        mRecorder.release();
        mRecorder=new MediaRecorder();
        try {
            // MediaRecorder needs the source first, then output format, encoder and output file,
            // then prepare and start; the steps below keep that order.
            mRecorder.setAudioSource(Settings.getSetting(this).getAudioSource());
        } catch (RuntimeException e) {
            // A source that cannot be set leaves the recorder unusable. Like one that fails to
            // start, it is marked unsupported and the microphone tried; a microphone that cannot
            // be set is a failed recording.
            e.printStackTrace();
            terminateAndEraseFile(path);
            Settings settings = Settings.getSetting(this);
            // For example, a failing non-microphone source sets this to true and retries once with
            // the microphone. A failing microphone sets it to false and returns without a retry,
            // which ends the recursion.
            isRecordSucceed = settings.getAudioSource() != MediaRecorder.AudioSource.MIC;
            settings.addAudioSourceNotSupported(settings.getAudioSource());
            settings.setAudioSource(MediaRecorder.AudioSource.MIC);
            try {
                settings.save(this);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            if (isRecordSucceed) {
                startRecord(record);
            }
            return;
        }
        try {
            // Turns the speaker on before recording when the setting asks for it.
            if(Settings.getSetting(this).isAutoSpeakerOn()){
                Utilities.speakOn(this);
            }
            // Data format 1 writes .3gp with THREE_GPP, 2 writes .mp4 with MPEG_4, and 3 writes
            // .amr with AMR_NB. Any other value keeps the .amr path set above.
            if(Settings.getSetting(this).getDataFormat()== 1){
                path= mDirPath+"/"+record.toString()+".3gp";
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            }else if(Settings.getSetting(this).getDataFormat()== 2){
                path= mDirPath+"/"+record.toString()+".mp4";
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            }else if(Settings.getSetting(this).getDataFormat()== 3){
                path= mDirPath+"/"+record.toString()+".amr";
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The number is linked only here, after the path has its final extension, so the stored
        // path matches the file actually written.
        if(notifyphoneNumber != null &&!notifyphoneNumber.equals("")&&!notifyphoneNumber.equals("Unknown")) {
            if(!checkContain(path)) {
                mPathAndPhoneNumber=Utilities.getListFileWithPhonenumber(getApplicationContext());
                mPathAndPhoneNumber.add(new BasicNameValuePair(notifyphoneNumber, path));
                saveFileWithPhonenumber();
                Log.v("debug","send phone number1 ="+notifyphoneNumber+"path="+path);
            }
            Log.v("debug","send phone number3 ="+notifyphoneNumber+"path="+path);
        }
        Log.v("debug","send phone number2 ="+notifyphoneNumber+"path="+path);
        // The encoder is AMR narrowband whatever container was chosen above.
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(path);
        try {
            Settings settings=Settings.getSetting(this);
            // Sources other than the microphone can fail at prepare or start on some devices.
            if(settings.getAudioSource() != MediaRecorder.AudioSource.MIC) {
                try {
                    isRecordSucceed = true;
                    mRecorder.prepare();
                    mRecorder.start();
                    // A source that starts is taken off the unsupported list and the settings are
                    // saved; recordstarted is set only after that.
                    settings.removeAudioSourceNotSupported(settings.getAudioSource());
                    settings.save(this);
                    recordstarted = true;

                } catch (IllegalStateException e) {
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                } catch (IOException e) {
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                } catch (RuntimeException e) {
                    // Source not supported: remember it and retry with the microphone
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                    settings.addAudioSourceNotSupported(settings.getAudioSource());
                    settings.setAudioSource(MediaRecorder.AudioSource.MIC);
                    settings.save(this);
                    // The retry cannot loop: with the microphone now set as source, the next call
                    // runs the microphone branch, and none of its failures recurse.
                    startRecord(record);
                }
            }else {
                try {
                    isRecordSucceed = true;
                    mRecorder.prepare();
                    mRecorder.start();
                    recordstarted = true;
                    settings.removeAudioSourceNotSupported(settings.getAudioSource());
                    settings.save(this);
                } catch (IllegalStateException e) {
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                } catch (IOException e) {
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                } catch (RuntimeException e) {
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                    settings.addAudioSourceNotSupported(settings.getAudioSource());
                    settings.save(this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens PermissionActivity when tapped. It is posted under ID 108, so it replaces the ongoing
     * notification's content.
     */
    public void showGrantPemissionNotifycation() {
        Log.v("debug", "showGrantPemissionNotifycation");
        Intent intentReplay;
        intentReplay = new Intent(CallRecorderService.this, PermissionActivity.class);
        intentReplay.putExtra("RecordStatus", true);
        PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0,
                intentReplay, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(CallRecorderService.this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notifycation)
                    .setContentTitle(getString(R.string.app_name))
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentText(getString(R.string.please_grant_permissions))
                    .setLights(0xff00ff00, 300, 300)
                    .setContentIntent(pIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(CallRecorderService.this)
                    .setSmallIcon(R.drawable.ic_notifycation)
                    .setContentTitle(getString(R.string.app_name))
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentText(getString(R.string.please_grant_permissions))
                    .setLights(0xff00ff00, 300, 300)
                    .setContentIntent(pIntent)
                    .build();
        }
        // Auto-cancel, without the ongoing flags, so the user can dismiss it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manger.notify(108, notification);
    }

    /**
     * Does nothing when manger is null; onCreate sets manger before any command arrives.
     */
    public void showFinishNotifycation(Settings settings, boolean isrecordsucceed) {
        Log.v("debug", "showFinishNotifycation");
        if (manger != null) {
            // The error notification is posted whatever the show-notification setting says, and
            // tapping it opens ViewErrorActivity.
            if (!isrecordsucceed) {
                Intent intentReplay;
                intentReplay = new Intent(CallRecorderService.this, ViewErrorActivity.class);
                intentReplay.putExtra("RecordStatus", true);
                PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0,
                        intentReplay, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new Notification.Builder(CallRecorderService.this, CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_notifycation)
                                .setContentTitle(getString(R.string.app_name))
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setContentText(getString(R.string.click_to_view_error))
                                .setLights(0xff00ff00, 300, 300)
                                .setContentIntent(pIntent)
                                .build();

                    } else {
                        notification = new NotificationCompat.Builder(CallRecorderService.this)
                                .setSmallIcon(R.drawable.ic_notifycation)
                                .setContentTitle(getString(R.string.app_name))
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.record_failed)))
                                .setContentText(getString(R.string.click_to_view_error))
                                .setLights(0xff00ff00, 300, 300)
                                .setContentIntent(pIntent)
                                .build();
                    }
                }
                else {
                    notification = new Notification(R.drawable.ico_launcher, getString(R.string.record_failed),
                            System.currentTimeMillis());
                    try {

                        Method deprecatedMethod = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                        deprecatedMethod.invoke(notification, CallRecorderService.this, getString(R.string.record_failed),
                                getString(R.string.click_to_view_error), pIntent);
                    } catch (NoSuchMethodException e) {
                    } catch (IllegalAccessException e) {
                    } catch (IllegalArgumentException e) {
                    } catch (InvocationTargetException e) {
                    }
                }
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                manger.notify(108, notification);
            } else {
                // A success notification appears only when the user has notifications turned on;
                // otherwise ID 108 keeps its last content.
                if (Settings.getSetting(this).isIsShowNotifyCation()) {
                    Intent intentReplay ;
                    if(Settings.getSetting(this).isIsRequirePass())
                    {
                        intentReplay = new Intent(CallRecorderService.this, CustomPinActivity.class);
                    }else {
                        intentReplay = new Intent(CallRecorderService.this, MainActivity.class);
                    }
                    intentReplay.putExtra("RecordStatus", true);
                    PendingIntent pIntent = PendingIntent.getActivity(getBaseContext(), 0,
                            intentReplay, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notification = new Notification.Builder(CallRecorderService.this, CHANNEL_ID)
                                    .setSmallIcon(R.drawable.ic_notifycation)
                                    .setContentTitle(getString(R.string.app_name))
                                    .setColor(getResources().getColor(R.color.colorPrimary))
                                    .setContentText(getString(R.string.reciever_end_call))
                                    .setLights(0xff00ff00, 300, 300)
                                    .setAutoCancel(true)
                                    .setContentIntent(pIntent)
                                    .build();

                        } else {
                            notification = new NotificationCompat.Builder(CallRecorderService.this)
                                    .setSmallIcon(R.drawable.ic_notifycation)
                                    .setContentTitle(getString(R.string.app_name))
                                    .setColor(getResources().getColor(R.color.colorPrimary))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.record_succeed)))
                                    .setContentText(getString(R.string.reciever_end_call))
                                    .setLights(0xff00ff00, 300, 300)
                                    .setAutoCancel(true)
                                    .setContentIntent(pIntent)
                                    .build();
                        }
                    } else {
                        notification = new Notification(R.drawable.ico_launcher, getString(R.string.record_succeed),
                                System.currentTimeMillis());
                        try {

                            Method deprecatedMethod = notification.getClass().getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                            deprecatedMethod.invoke(notification, CallRecorderService.this, getString(R.string.record_succeed),
                                    getString(R.string.reciever_end_call), pIntent);
                        } catch (NoSuchMethodException nsme) {
                        } catch (IllegalAccessException iae) {
                        } catch (IllegalArgumentException iarge) {
                        } catch (InvocationTargetException ite) {
                        }
                    }
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    manger.notify(108, notification);
                }
            }
        }
    }
}
