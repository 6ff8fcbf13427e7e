package com.lanvozo.callrecorder.service;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.txusballesteros.bubbles.BubbleLayout;
import com.txusballesteros.bubbles.BubblesManager;
import com.txusballesteros.bubbles.OnInitializedCallback;
import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.activity.CustomPinActivity;
import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.PermissionActivity;
import com.lanvozo.callrecorder.activity.ViewErrorActivity;
import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.model.Settings;
import com.lanvozo.callrecorder.ulti.CrawPhoneNumber;
import com.lanvozo.callrecorder.ulti.Utilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Accessibility service that records calls and scrapes the other party's number from on-screen
 * call UI. It also runs as a foreground service driven by "commandType" intents. Every
 * notification it posts uses id 108, so each one replaces the previous.
 */
public class MyAccessibilityService extends AccessibilityService {

    public static final int START_OVERLAY = 1090;

    public static final int STATE_INCOMING_NUMBER = 0;
    public static final int STATE_CALL_START = 1;
    public static final int STATE_CALL_END = 2;
    public static final int STATE_SEND_NUMBER = 3;

    // media recorder
    private MediaRecorder mRecorder = new MediaRecorder();

    private boolean recordstarted = false;

    private String mDirPath;

    public Settings mSettings;

    private Handler mHandler;

    private NotificationManager manger;

    /**
     * 1 unless an incoming-number command set it to 0. It is passed into each CallRecord and reset
     * to 1 after every call end.
     */
    private int mCalltype = 1;

    public static final String FILE_DIRECTORY = "vdgRecorder";

    private boolean isRecordSucceed = true;

    String phoneNumber = null;
    /**
     * Static so other components can read and write the scraped number. Cleared at call end so a
     * number never carries over into the next call.
     */
    public static String notifyphoneNumber = null;
    /**
     * Set by startRecord. Every number-to-file link made later in the same call attaches to this
     * path.
     */
    private String path; //path of saving recorded call

    private ArrayList<NameValuePair> mPathAndPhoneNumber;

    /**
     * Notification Channel constant
     **/
    public static String CHANNEL_ID = "com.lanvozo.callrecorder";




    /**
     * On Q and later, the given number is stored and linked to the current recording file, once
     * per path. On O to P, only the first number is kept until it is cleared. Below O, nothing
     * changes.
     */
    public void updatephoneNumber(String phone){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

            notifyphoneNumber = phone;
            // Empty and "Unknown" are treated as no number, and nothing is linked until
            // startRecord has set a path.
            if (notifyphoneNumber != null && !notifyphoneNumber.equals("") &&!notifyphoneNumber.equals("Unknown")
                    && path != null && !path.equals("")) {
                if(!checkContain(path)) {

                    // The list is reloaded from storage before appending, so the saved list is the
                    // stored one plus this pair. The in-memory list is not the base.
                    mPathAndPhoneNumber = Utilities.getListFileWithPhonenumber(getApplicationContext());

                    mPathAndPhoneNumber.add(new BasicNameValuePair(notifyphoneNumber, path));
                    saveFileWithPhonenumber();
                    Log.v("debug", "send phone number =" + notifyphoneNumber + "path=" + path);
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if ( notifyphoneNumber == null) {
                notifyphoneNumber = phone;
            }

        }

    }


    /**
     * Only two event types are handled. Each scan gets a fresh visited set, so nodes seen in an
     * earlier event are not skipped.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {

                    Log.i("myaccess", "in window changed");

                    try {
                        AccessibilityNodeInfo source = event.getSource();

                        // On Q and later, scanning is gated by this service's own recording flag;
                        // earlier versions use CallRecorderService's flag.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                             if(source != null  && recordstarted)
                                CrawPhoneNumber.getPhoneNumberFromAccessibility(this, source, new HashSet<AccessibilityNodeInfo>());
                        } else {
                            if (CallRecorderService.recordstarted) {
                                CrawPhoneNumber.getPhoneNumberFromAccessibility(this, source, new HashSet<AccessibilityNodeInfo>());
                            } else {
                                // Below Q, any window change while not recording clears the
                                // scraped number, so a stale one cannot be used for the next call.
                                notifyphoneNumber = null;
                            }
                        }



                    } catch (Exception e) {

                        e.printStackTrace();
                    }

        }

        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (event.getPackageName() != null && event.getClassName() != null) {

                try {
                    ComponentName componentName = new ComponentName(
                            event.getPackageName().toString(),
                            event.getClassName().toString()
                    );

                    // Throws NameNotFoundException when the window class is not an activity. The
                    // empty catch below then skips the event.
                    ActivityInfo activityinfo = getPackageManager().getActivityInfo(componentName, 0);
                    if (activityinfo != null) {

                        // The whole active window is scanned rather than just the event source,
                        // since a state change can replace the entire screen.
                        AccessibilityNodeInfo uiInfo = getRootInActiveWindow();


                        if (uiInfo != null) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (recordstarted) {
                                    CrawPhoneNumber.getPhoneNumberFromAccessibility(this, uiInfo, new HashSet<AccessibilityNodeInfo>());
                                }
                            } else {
                                if (CallRecorderService.recordstarted) {
                                    CrawPhoneNumber.getPhoneNumberFromAccessibility(this, uiInfo, new HashSet<AccessibilityNodeInfo>());
                                } else {
                                    notifyphoneNumber = null;
                                }
                            }
                        }
                    }


                } catch (Exception ee) {
                }
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isSystemAlertPermissionGranted(Context context) {
        // Below M, overlay permission is granted at install, so the check is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || android.provider.Settings.canDrawOverlays(context);
    }

    /**
     * Posted with a 2000 ms delay after a call ends. Resetting the flag makes the next command
     * post the ongoing notification again.
     */
    private Runnable mDelayedShutdown = new Runnable() {
        @Override
        public void run() {
            stopForeground(true);
            stopSelf();
            isStartNotifycation = false;
        }
    };
    boolean isStartNotifycation = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        mSettings = Settings.getSetting(this);

        manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before any notification built with CHANNEL_ID is posted on O and
        // later, so it is created before showStartNotifycation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Call Recorder", NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription("VDG call recorder channel");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(false);
            manger.createNotificationChannel(channel);

        }

        mPathAndPhoneNumber = Utilities.getListFileWithPhonenumber(getApplicationContext());

        showStartNotifycation();
    }

    /**
     * All nine permissions must be granted; one missing one blocks both starting and ending a
     * recording.
     */
    private boolean checkIfAlreadyhavePermission() {
        int bluetoothadmin = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
        int bluetooth = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        int receiver_boot_completed = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int modify_audio_setting = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        int record_audio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int read_contact = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int read_phone_state = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int read_phone_number = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_phone_number = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (bluetoothadmin == PackageManager.PERMISSION_GRANTED &&
                bluetooth == PackageManager.PERMISSION_GRANTED &&
                receiver_boot_completed == PackageManager.PERMISSION_GRANTED &&
                modify_audio_setting == PackageManager.PERMISSION_GRANTED &&
                record_audio == PackageManager.PERMISSION_GRANTED &&
                read_contact == PackageManager.PERMISSION_GRANTED &&
                read_phone_state == PackageManager.PERMISSION_GRANTED &&
                read_phone_number == PackageManager.PERMISSION_GRANTED &&
                write_phone_number == PackageManager.PERMISSION_GRANTED

        );
    }


    /**
     * Matches on the pair's value, which holds the file path, not the number. This is a linear
     * scan of the in-memory list.
     */
    public boolean checkContain(String path){
        for (NameValuePair pair : mPathAndPhoneNumber){
            if(pair.getValue().equals(path)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if(bubblesManager != null){
            bubblesManager.recycle();
        }

        stopForeground(true);

        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Runs on every command so mDirPath is set before startRecord builds a path from it.
        createRecordFileFolder();
        showStartNotifycation();

        Log.v("debug", "AccessibilityService =ok");

        // A null intent comes from a sticky restart. It carries no command, so only the folder and
        // notification are refreshed.
        if (intent == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Service.START_STICKY_COMPATIBILITY;
            }
            return super.onStartCommand(intent, flags, startId);
        }


        // A missing extra defaults to 0, which is STATE_INCOMING_NUMBER.
        int commandtype = intent.getIntExtra("commandType", 0);

        // The send-number command returns early and never touches recording state. It only links
        // the number to the current path.
        if(commandtype == STATE_SEND_NUMBER){
            notifyphoneNumber = intent.getStringExtra("phoneNumber");
            if(notifyphoneNumber != null && !notifyphoneNumber.equals("") && !notifyphoneNumber.equals("Unknown")
                    && path != null && !path.equals("")) {
                if (!checkContain(path)) {

                    mPathAndPhoneNumber = Utilities.getListFileWithPhonenumber(getApplicationContext());

                    mPathAndPhoneNumber.add(new BasicNameValuePair(notifyphoneNumber, path));

                    saveFileWithPhonenumber();

                    Log.v("debug", "send phone number =" + notifyphoneNumber + "path=" + path);
                }


            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Service.START_STICKY;
            }
            return super.onStartCommand(intent, flags, startId);
        }

        if(!isStartNotifycation){
            showStartNotifycation();
        }

        // Only codes other than start, send and end reach this branch. The incoming-number code
        // marks the upcoming record as type 0.
        if(commandtype != STATE_CALL_START && commandtype != STATE_SEND_NUMBER
                && commandtype != STATE_CALL_END) {

            if(commandtype == STATE_SEND_NUMBER){
                mCalltype = 1;
            }
            if(commandtype == STATE_INCOMING_NUMBER){
                mCalltype = 0;
            }
        }
        else{
            if(commandtype==STATE_CALL_START) {
                // API 22 is the last level without runtime permissions. Above it, a missing
                // permission shows a prompt instead of recording.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !checkIfAlreadyhavePermission()) {
                    showGrantPemissionNotifycation();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return Service.START_STICKY;
                    }
                    return super.onStartCommand(intent, flags, startId);
                }
                // The caller must supply "phoneNumber". On P and later, equals() is called on it
                // directly.
                phoneNumber = intent.getStringExtra("phoneNumber");
                // fall back to the number detected on screen when the caller is unknown
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&  phoneNumber.equals("Unknown") && notifyphoneNumber != null){
                    phoneNumber = notifyphoneNumber;

                    Log.v("debug", "notify title4");
                }

                Log.v("debug", "notify title5 =" + phoneNumber);

                CallRecord record = new CallRecord(phoneNumber, System.currentTimeMillis(), false, mCalltype);
                // A call that starts within 2000 ms of the last one's end keeps the service.
                mHandler.removeCallbacks(mDelayedShutdown);
                // Guards against a repeated start command opening a second recorder on the same
                // call.
                if (!recordstarted)
                    startRecord(record);
            }
            else if(commandtype == STATE_CALL_END){
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !checkIfAlreadyhavePermission()) {
                    showGrantPemissionNotifycation();
                    // Without permissions there is nothing to stop, so the service is only
                    // scheduled to shut down.
                    mHandler.postDelayed(mDelayedShutdown, 2000);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return Service.START_STICKY;
                    }
                    return super.onStartCommand(intent, flags, startId);
                }
                try {
                    if (recordstarted) {
                        // The flags are cleared before stop() so that, if stop() throws, the
                        // service does not stay in the recording state.
                        recordstarted = false;
                        notifyphoneNumber = null;
                        mRecorder.stop();
                        mRecorder.release();
                        showFinishNotifycation(Settings.getSetting(this), isRecordSucceed);
                    }
                    else {
                        // When startRecord failed and nothing was recorded, the failure
                        // notification is still shown at call end.
                        if (!isRecordSucceed)
                            showFinishNotifycation(Settings.getSetting(this), isRecordSucceed);
                    }
                    phoneNumber = null;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                catch(RuntimeException e){
                    isRecordSucceed = false;
                    File file = new File(path);
                    if (file.exists())
                        file.delete();

                }

                // Shutdown happens 2000 ms later rather than at once. mCalltype goes back to 1 for
                // the next call.
                mHandler.postDelayed(mDelayedShutdown, 2000);
                mCalltype = 1;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Service.START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Recordings go in the app-private files directory. The result of mkdirs is not checked.
     */
    private void createRecordFileFolder() {
        String parent_dir = getFilesDir().getAbsolutePath();
        File file = new File(parent_dir , FILE_DIRECTORY);
        if (!file.exists())
            file.mkdirs();
        mDirPath = file.getAbsolutePath();
    }

    /**
     * After release() this MediaRecorder cannot be reused, which is why startRecord always creates
     * a new one. The file is deleted even when stop() threw.
     */
    private void terminateAndEraseFile(String path) {
        try {
            if (recordstarted) {
                recordstarted = false;
                notifyphoneNumber = null;
                mRecorder.stop();
            }
            mRecorder.reset();
            mRecorder.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    Notification notification;
    private void showStartNotifycation(){

        Settings setting = Settings.getSetting(this);
        // On O and later the notification is posted whatever the setting says. Below O it depends
        // on the setting.
        if(setting.isIsShowNotifyCation() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)){

            isStartNotifycation = true;

            Intent notifycationIntent = null;
            // With a PIN required, tapping opens the PIN screen instead of the main screen.
            if(setting.isIsRequirePass()){
                notifycationIntent = new Intent(this, CustomPinActivity.class);
            }
            else{
                notifycationIntent = new Intent(this, MainActivity.class);
            }

            notifycationIntent.putExtra("RecordStatus", true);
            PendingIntent pendingIntent=PendingIntent.getActivity(getBaseContext(), 0, notifycationIntent,0);

            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    notification = new Notification.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_notifycation)
                            .setContentTitle(getString(R.string.app_name))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setContentText(getString(R.string.notification_ticker))
                            .setLights(Color.GREEN, 300, 300)
                            .setContentIntent(pendingIntent)
                            .build();

                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notification.flags |= Notification.FLAG_NO_CLEAR;

                    startForeground(108, notification);
                } else {
                    notification = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_notifycation)
                            .setContentTitle(getString(R.string.app_name))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(getString(R.string.notification_ticker)))
                            .setContentText(getString(R.string.notification_ticker))
                            .setLights(Color.GREEN, 300, 300)
                            .setContentIntent(pendingIntent)
                            .build();

                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    notification.flags |= Notification.FLAG_NO_CLEAR;


                    manger.notify(108, notification);

                    startForeground(108, notification);
                }


            }
            else{
                // Below Lollipop, setLatestEventInfo is called by reflection because newer SDKs no
                // longer have it. Any reflection failure is ignored and leaves the notification
                // without that text.
                notification = new Notification(R.drawable.ico_launcher,
                        getString(R.string.notification_ticker),
                        System.currentTimeMillis());
                try {
                    Method method = notification.getClass().getMethod("setLatestEventInfo", Context.class,
                            CharSequence.class, CharSequence.class, PendingIntent.class);
                    method.invoke(notification, this, getString(R.string.notification_ticker),
                            getString(R.string.notification_ticker), pendingIntent);
                }
                catch(NoSuchMethodException ex){

                }
                catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                } catch (InvocationTargetException e) {
                }

                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;

                manger.notify(108, notification);

                startForeground(108, notification);
            }
        }
    }


    /**
     * Saves entries as "number-----path" joined by ":". For example, pairs ("123", "/a.amr") and
     * ("456", "/b.amr") give "123-----/a.amr:456-----/b.amr". An empty list saves "". The
     * separators are not escaped, so a number or path containing ":" or "-----" makes the string
     * ambiguous.
     */
    public void saveFileWithPhonenumber(){

        String savedString = "";
        for ( NameValuePair pair : mPathAndPhoneNumber){
            if (savedString.equals("")){
                savedString = pair.getName()+"-----"+pair.getValue();
            }
            else {
                savedString += ":" + pair.getName()+"-----"+pair.getValue();
            }
        }
        Log.v("debug", "ListFileWithPhonenumber =" + savedString);

        Utilities.saveStringToSharedPreferences(savedString, getApplicationContext(), "ListFileWithPhonenumber");

    }

    private BubblesManager bubblesManager;
    BubbleLayout chatHead;
    ImageView button;


    /**
     * The initialization callback does nothing, so bubbles can be added right after initialize().
     */
    public void initializeBubblesManager() {
        bubblesManager = new BubblesManager.Builder(this)
                .setTrashLayout(R.layout.bubble_trash_layout)
                .setInitializationCallback(new OnInitializedCallback() {
                    @Override
                    public void onInitialized() {

                    }
                })
                .build();
        bubblesManager.initialize();
    }

    /**
     * At most one bubble exists at a time. The remove listener clears chatHead so a later call can
     * create it again.
     */
    public void createRecordButton(){
        if(chatHead == null && bubblesManager != null) {
            chatHead = (BubbleLayout) LayoutInflater.from(this).inflate(R.layout.bubble_layout, null);
            button = (ImageView) chatHead.findViewById(R.id.imv_record);
            button.setImageResource(R.drawable.ic_radio_button_checked);
            chatHead.setOnBubbleRemoveListener(new BubbleLayout.OnBubbleRemoveListener() {
                @Override
                public void onBubbleRemoved(BubbleLayout bubble) {
                    if( chatHead != null)
                    chatHead = null;
                }
            });

            chatHead.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {
                @Override
                public void onBubbleClick(BubbleLayout bubble) {
                }
            });

            chatHead.setShouldStickToWall(true);

            chatHead.requestDisallowInterceptTouchEvent(true);
            // Adds the bubble at x 60, y 20.
            bubblesManager.addBubble(chatHead, 60, 20);
        }
    }

    // start a record
    private void startRecord(CallRecord record) {

        // Marks the record for saving when the settings rule it should be kept for this number.
        if (mSettings.isSaveRecord(record.getPhoneNumber(),this))
            record.setIsSave(true);

        // The .amr name is set first. The format branch below may overwrite path, and the number
        // is linked to the path after it.
        path = mDirPath + "/" + record.toString() + ".amr";

        // A new instance is needed every time, because a previous failure or stop left the old one
        // released; the one it replaces is released.
        mRecorder.release();
        mRecorder = new MediaRecorder();
        int inputSource = 0;
        try {
            inputSource = Settings.getSetting(this).getAudioSource();
            mRecorder.setAudioSource(inputSource);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // A source that cannot be set leaves the recorder unusable. Like one that fails to
            // start, it is marked unsupported and the microphone tried; a microphone that cannot
            // be set is a failed recording.
            terminateAndEraseFile(path);
            Settings setting = Settings.getSetting(this);
            isRecordSucceed = inputSource != MediaRecorder.AudioSource.MIC;
            setting.addAudioSourceNotSupported(inputSource);
            setting.setAudioSource(MediaRecorder.AudioSource.MIC);
            try {
                setting.save(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isRecordSucceed)
                startRecord(record);
            return;
        }
        // MediaRecorder requires this order: source, output format, encoder, output file, then
        // prepare and start. Any other order throws IllegalStateException.
        try {
            if (Settings.getSetting(this).isAutoSpeakerOn())
                Utilities.speakOn(this);
            // Each format sets its own file extension. A format value matching none of them keeps
            // the .amr name and sets no output format.
            if (Settings.getSetting(this).getDataFormat() == MediaRecorder.OutputFormat.THREE_GPP) {
                path = mDirPath + "/" + record.toString() + ".3gp";
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            }
            else if (Settings.getSetting(this).getDataFormat() == MediaRecorder.OutputFormat.AMR_NB) {
                path = mDirPath + "/" + record.toString() + ".amr";
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            }
            else if (Settings.getSetting(this).getDataFormat() == MediaRecorder.OutputFormat.MPEG_4) {
                path = mDirPath + "/" + record.toString() + ".mp4";
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            }
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // save file with phone number
        if (notifyphoneNumber != null && !notifyphoneNumber.equals("") && !notifyphoneNumber.equals("Unknown")) {
            if (!checkContain(path)  ) {
                mPathAndPhoneNumber = Utilities.getListFileWithPhonenumber(getApplicationContext());

                mPathAndPhoneNumber.add(new BasicNameValuePair(notifyphoneNumber, path));

                saveFileWithPhonenumber();
                Log.v("debug", "send phone number1 =" + notifyphoneNumber + "path=" + path);
            }
            Log.v("debug", "send phone number3 =" + notifyphoneNumber + "path=" + path);
        }

        Log.v("debug", "send phone number2 =" + notifyphoneNumber + "path=" + path);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(path);
        try {
            Settings setting = Settings.getSetting(this);
            // A non-microphone source that fails with a RuntimeException is marked unsupported and
            // saved. The setting is switched to MIC, and recording is retried once through
            // recursion.
            if (setting.getAudioSource() != MediaRecorder.AudioSource.MIC) {
                try {
                    isRecordSucceed = true;
                    mRecorder.prepare();
                    mRecorder.start();
                    // A source that starts successfully is taken off the unsupported list.
                    setting.removeAudioSourceNotSupported(setting.getAudioSource());
                    setting.save(this);
                    recordstarted = true;
                } catch (IllegalStateException e) {
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                } catch (IOException e) {
                    // An IOException from prepare() deletes the file and is a failed recording.
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                } catch (RuntimeException e) {
                    // source not supported: remember it and retry with the microphone
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                    setting.addAudioSourceNotSupported(setting.getAudioSource());
                    setting.setAudioSource(MediaRecorder.AudioSource.MIC);
                    setting.save(this);
                    // The recursion ends because the MIC branch below never retries.
                    startRecord(record);
                }
            }
            else {
                try {
                    isRecordSucceed = true;
                    mRecorder.prepare();
                    mRecorder.start();
                    recordstarted = true;
                    setting.removeAudioSourceNotSupported(setting.getAudioSource());
                    setting.save(this);
                }
                catch (IllegalStateException e) {
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                }
                catch (IOException e) {
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                }
                catch (RuntimeException e) {
                    isRecordSucceed = false;
                    e.printStackTrace();
                    terminateAndEraseFile(path);
                    setting.addAudioSourceNotSupported(setting.getAudioSource());
                    setting.save(this);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the ongoing notification (same id 108) with one that opens the permission screen
     * and cancels on tap.
     */
    public void showGrantPemissionNotifycation(){

        Log.v("debug", "showGrantPemissionNotifycation");
        Intent notifycationIntent = new Intent(this, PermissionActivity.class);
        notifycationIntent.putExtra("RecordStatus", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0,
                notifycationIntent, 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notifycation)
                    .setContentTitle(getString(R.string.app_name))
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentText(getString(R.string.please_grant_permissions))
                    .setLights(Color.GREEN, 300, 300)
                    .setContentIntent(pendingIntent)
                    .build();

        } else {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notifycation)
                    .setContentTitle(getString(R.string.app_name))
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentText(getString(R.string.please_grant_permissions))
                    .setLights(Color.GREEN, 300, 300)
                    .setContentIntent(pendingIntent)
                    .build();
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manger.notify(108, notification);

    }

    /**
     * Does nothing when manger is null, which means onCreate has not run. A failure opens the
     * error screen; a success, posted only with the notifications setting on, opens the PIN or
     * main screen.
     */
    public void showFinishNotifycation(Settings setting, boolean success){
        Log.v("debug", "showFinishNotifycation");
        if(manger != null){
            Intent openMainActiveIntent;
            if(!success){
                openMainActiveIntent = new Intent(this, ViewErrorActivity.class);
                openMainActiveIntent.putExtra("RecordStatus", true);
                PendingIntent pendingIntent=PendingIntent.getActivity(getBaseContext(), 0, openMainActiveIntent,0);

                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        notification = new Notification.Builder(this, CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_notifycation)
                                .setContentTitle(getString(R.string.app_name))
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setContentText(getString(R.string.click_to_view_error))
                                .setLights(Color.GREEN, 300, 300)
                                .setContentIntent(pendingIntent)
                                .build();

                    } else {
                        notification = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_notifycation)
                                .setContentTitle(getString(R.string.app_name))
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(getString(R.string.record_failed)))
                                .setContentText(getString(R.string.click_to_view_error))
                                .setLights(Color.GREEN, 300, 300)
                                .setContentIntent(pendingIntent)
                                .build();
                    }

                }
                else{
                    notification = new Notification(R.drawable.ico_launcher,
                            getString(R.string.record_failed),
                            System.currentTimeMillis());

                    try {
                        Method method = notification.getClass().getMethod("setLatestEventInfo", Context.class,
                                CharSequence.class, CharSequence.class, PendingIntent.class);
                        method.invoke(notification, this, getString(R.string.record_failed),
                                getString(R.string.click_to_view_error), pendingIntent);
                    }
                    catch(NoSuchMethodException ex){

                    }
                    catch (IllegalAccessException e) {
                    } catch (IllegalArgumentException e) {
                    } catch (InvocationTargetException e) {
                    }
                }


                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                manger.notify(108, notification);
            }
            else if(setting.isIsShowNotifyCation()){
                Intent notifycationIntent = null;
                if(Settings.getSetting(this).isIsRequirePass()){
                    notifycationIntent = new Intent(this, CustomPinActivity.class);
                }
                else{
                    notifycationIntent = new Intent(this, MainActivity.class);
                }
                notifycationIntent.putExtra("RecordStatus", true);


                PendingIntent pendingIntent=PendingIntent.getActivity(getBaseContext(), 0, notifycationIntent,0);


                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new Notification.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notifycation)
                                .setContentTitle(getString(R.string.app_name))
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setContentText(getString(R.string.reciever_end_call))
                                .setLights(Color.GREEN, 300, 300)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .build();

                    } else {
                        notification = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.ic_notifycation)
                                .setContentTitle(getString(R.string.app_name))
                                .setColor(getResources().getColor(R.color.colorPrimary))
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(getString(R.string.record_succeed)))
                                .setContentText(getString(R.string.reciever_end_call))
                                .setLights(Color.GREEN, 300, 300)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent)
                                .build();
                    }


                }
                else{

                    notification = new Notification(R.drawable.ico_launcher,
                            getString(R.string.record_succeed),
                            System.currentTimeMillis());
                    try {
                        Method method = notification.getClass().getMethod("setLatestEventInfo", Context.class,
                                CharSequence.class, CharSequence.class, PendingIntent.class);
                        method.invoke(notification, this, getString(R.string.record_succeed),
                                getString(R.string.reciever_end_call), pendingIntent);
                    }
                    catch(NoSuchMethodException ex){

                    }
                    catch (IllegalAccessException e) {
                    } catch (IllegalArgumentException e) {
                    } catch (InvocationTargetException e) {
                    }

                }

                // On success, flags are set to auto-cancel alone instead of being combined with
                // the builder's flags.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                manger.notify(108, notification);
            }
        }
    }
}
