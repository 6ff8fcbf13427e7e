/*
 * Guides the user through granting runtime permissions, enabling the app's accessibility service
 * and allowing overlays, then hands off to BatteryPermissionActivity. onCreate wires four buttons.
 * onResume re-reads system state each time the screen comes to the front, hides the rows that are
 * already satisfied, and moves on once both the runtime permissions and accessibility are in
 * place. Accessibility status comes from static helpers that, depending on API level, ask
 * AccessibilityManager, scan the ENABLED_ACCESSIBILITY_SERVICES secure setting, or do both. After
 * a runtime-permission result, checkAudioSource test-starts MediaRecorder sources in a fallback
 * order and stores in the app's settings model which source worked and which did not.
 */
package com.lanvozo.callrecorder.activity;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.service.MyAccessibilityService;
import com.lanvozo.callrecorder.view.TextViewPlus;

import java.io.File;
import java.util.List;

/**
 * Holds only view references. Every permission or accessibility decision re-queries the system
 * when it is made, so nothing goes stale between visits. The static helpers take any Context or
 * Activity, so other components can reuse them without this screen.
 */
public class PermissionActivity extends Activity {
    /**
     * Rows for the three requirements. onResume sets each one to GONE once its requirement is met
     * and to VISIBLE otherwise. The null checks there let onResume run even if a layout lacks a
     * row.
     */
    LinearLayout ll_record_per, ll_acesss_per, ll_over_per;
    /**
     * Log tag used only by the Log.v calls in checkAudioSource.
     */
    String TAG = "debug";
    /**
     * Error text under the accessibility row. onResume shows it only when getAccessibilityState
     * returns 2 and all nine runtime permissions are granted, and hides it in every other case
     * where accessibility is off.
     */
    TextViewPlus txt_error_acess;

    /**
     * Binds the views, then attaches the click handlers. The handlers do not change any state
     * themselves; they only open system screens or dialogs, and the result is picked up by
     * onResume when the user comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_layout);
        txt_error_acess = (TextViewPlus) findViewById(R.id.error_accessibility);
        btnAddRecord = (TextViewPlus) findViewById(R.id.btn_add_record);
        btnAddAceess = (TextViewPlus) findViewById(R.id.btn_add_aceess);
        btnAddOver = (TextViewPlus) findViewById(R.id.btn_add_over);
        ll_record_per = (LinearLayout) findViewById(R.id.ll_record_per);
        ll_acesss_per = (LinearLayout) findViewById(R.id.ll_aceess_per);
        ll_over_per = (LinearLayout) findViewById(R.id.ll_over_per);
        btnNext = (TextViewPlus) findViewById(R.id.btn_accept);
        // Opens accessibility settings only while the service is not reported on. Below API 26
        // isAccessibilitySettingsOn is always true, so this button does nothing there.
        btnAddAceess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAccessibilitySettingsOn(getApplicationContext())) {
                    requestAccesibilty(PermissionActivity.this);
                }
            }
        });

        // Starts the overlay settings screen with request code 20. onActivityResult ignores that
        // code, so the overlay row only updates in the next onResume. Below API 23
        // isSystemAlertPermissionGranted is true and nothing opens.
        btnAddOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSystemAlertPermissionGranted(getApplicationContext())) {
                    requestSystemAlertPermission(PermissionActivity.this, 20);
                }
            }
        });
        // Handles one missing requirement per tap, runtime permissions first and then
        // accessibility. When both are satisfied it starts BatteryPermissionActivity and finishes
        // this screen. The overlay permission is never checked here, so it does not block moving
        // on.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: permissions granted but accessibility off makes the outer test true and
                // the first inner test false, so the second inner branch opens accessibility
                // settings. If both are missing, only the permission dialog is shown on this tap.
                if (!checkIfAlreadyhavePermission() || !isAccessibilitySettingsOn(getApplicationContext())) {
                    if (!checkIfAlreadyhavePermission()) {
                        requestForSpecificPermission();
                    } else if (!isAccessibilitySettingsOn(getApplicationContext())) {
                        requestAccesibilty(PermissionActivity.this);
                    } else {
                        Intent mIntent = new Intent(PermissionActivity.this, BatteryPermissionActivity.class);
                        startActivity(mIntent);
                        try {
                            finish();
                        } catch (Exception ex) {
                        }
                    }
                }else{
                    Intent mIntent = new Intent(PermissionActivity.this, BatteryPermissionActivity.class);
                    startActivity(mIntent);
                    try {
                        finish();
                    } catch (Exception ex) {
                    }
                }
            }
        });
        // Requests all permissions on every tap, even when they are already granted. Each request
        // ends in onRequestPermissionsResult with code 101, which runs checkAudioSource again.
        btnAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestForSpecificPermission();
            }
        });
    }

    /**
     * Tries three targets in order. First the installed-services settings screen by explicit
     * component, then the generic accessibility settings action, and last a chooser started in a
     * new task. Only the first two use request code ACCESSIBILITY_REQUEST. Nothing is read back
     * in onActivityResult, and onResume re-checks the state when the user returns.
     */
    public static void requestAccesibilty(Activity activity) {
        // Re-checks before opening anything, so calling this while the service is already on is a
        // no-op. Each fallback catches only ActivityNotFoundException from the step before it.
        if (!isAccessibilitySettingsOn(activity)) {
            Intent intent = new Intent();
            // Targets an explicit activity inside the system settings package. On a device where
            // that activity does not exist, startActivityForResult throws
            // ActivityNotFoundException and the generic settings action is tried instead.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AccessibilityInstalledServiceActivity"));
            try {
                activity.startActivityForResult(intent, ACCESSIBILITY_REQUEST);
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                try {
                    activity.startActivityForResult(intent, ACCESSIBILITY_REQUEST);
                } catch (ActivityNotFoundException e2) {
                    // Last resort: wraps the generic settings intent in a chooser with an empty
                    // title. The chooser is launched without a result in a new task, so nothing
                    // comes back to this activity from it.
                    intent = Intent.createChooser(intent, "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        }
    }
    /**
     * Returns true only if one colon-separated entry of the secure setting unflattens to exactly
     * this app's component for the given class. Malformed entries unflatten to null and are
     * skipped. A missing setting gives false. Short entries such as "P/.S" are expanded to class
     * P.S by unflattenFromString before the comparison. In this file it is used only by
     * getAccessibilityState.
     */
    public static boolean bIsAccessibilityServiceEnabled(Context context, Class<?> accessibilityService) {
        ComponentName expectedComponentName = new ComponentName(context, accessibilityService);
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServicesSetting == null)
            return false;
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        colonSplitter.setString(enabledServicesSetting);
        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null && enabledService.equals(expectedComponentName))
                return true;
        }

        return false;
    }
    /**
     * Returns a three-way state. 1 means on: below API 26, or, from API 28, AccessibilityManager
     * lists the service, or, on API 26 and 27, isAccessibilitySettingsOnNew is true. 2 happens
     * only from API 28, when the secure setting lists the component but AccessibilityManager does
     * not report it as enabled. 0 means neither source lists it.
     */
    public static int getAccessibilityState(Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isEnabledInAccessibilityManager(mContext, MyAccessibilityService.class)) {
                return 1;
            }else{
                // This runs only after AccessibilityManager has denied the service, so a true
                // result here means the setting and the manager disagree, which is what state 2
                // signals to onResume.
                if(!bIsAccessibilityServiceEnabled(mContext,MyAccessibilityService.class) ){
                    return 0;
                }
                return 2;
            }
        }
        if (isAccessibilitySettingsOnNew(mContext)) {
            return 1;
        }
        return 0;
    }
    /**
     * Boolean counterpart of getAccessibilityState without the mismatch case. API 28 and up trust
     * only AccessibilityManager. API 26 and 27 use the broader checks in
     * isAccessibilitySettingsOnNew. Lower levels report true unconditionally.
     */
    public static boolean isAccessibilitySettingsOn(Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isEnabledInAccessibilityManager(mContext, MyAccessibilityService.class)) {
                return true;
            }else{
                return false;
            }
        }
        return isAccessibilitySettingsOnNew(mContext);
    }

    /**
     * Tries three checks in turn and returns true at the first hit. First an exact,
     * case-insensitive match of an entry in the secure list, taken only while
     * ACCESSIBILITY_ENABLED is 1. Then the substring test in isListedInEnabledServices. Then
     * AccessibilityManager. The API 26 guard repeats the caller's, so a direct call below API 26
     * also returns true.
     */
    public static boolean isAccessibilitySettingsOnNew(Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        String service = mContext.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        // Stays 0 if the setting does not exist. In that case the list scan below is skipped and
        // only the two fallback checks can return true.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    // Example: with package P and canonical class name C, the setting "x/x.A:P/C"
                    // splits into "x/x.A" and "P/C", and the second token matches regardless of
                    // letter case. A short form such as "P/.S" does not match here and is left to
                    // the substring fallback.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        // Each fallback sits in its own try with an empty catch, so an exception from either one
        // counts as "not found" and the method still reaches the final false.
        try {
            if (isListedInEnabledServices(mContext, MyAccessibilityService.class)) {
                return true;
            }
        } catch (Exception ex) {
        }
        try {
            if (isEnabledInAccessibilityManager(mContext, MyAccessibilityService.class)) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Matches by substring, not by exact entry. With package name P it accepts
     * "P/com.lanvozo.callrecorder.service.MyAccessibilityService" or "P/.MyAccessibilityService"
     * anywhere in the setting string. A null setting gives false.
     */
    private static boolean isListedInEnabledServices(Context mContext, Class serviceClass) {
        // Reads the setting through the application context rather than the passed one, like the
        // other secure-setting reads in this file.
        String prefString = Settings.Secure.getString(
                mContext.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        final String service = mContext.getPackageName() + "/"
                + serviceClass.getName();
        final String shortService = mContext.getPackageName() + "/."
                + serviceClass.getSimpleName();
        return prefString != null
                && (prefString.contains(service) || prefString
                .contains(shortService));
    }

    /**
     * Below API 23 overlay drawing is treated as granted without asking the system. From API 23
     * the result comes from Settings.canDrawOverlays.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isSystemAlertPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(context);
    }

    /**
     * Below API 23 this returns without starting anything. Otherwise the "package:" URI opens the
     * overlay screen for this app, and the result arrives in onActivityResult under the given
     * request code.
     */
    public static void requestSystemAlertPermission(Activity context, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        final String packageName = context.getPackageName();
        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        if (context != null) {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Passing TYPES_ALL_MASK as the feedback-type filter sets every bit, so enabled services of
     * every feedback type are returned. A match needs both the package name and the fully
     * qualified class name to be equal, case-sensitively, unlike the case-insensitive scan in
     * isAccessibilitySettingsOnNew.
     */
    private static boolean isEnabledInAccessibilityManager(Context mContext, Class serviceClass) {
        AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> services = am.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
        for (AccessibilityServiceInfo service : services) {
            ServiceInfo serviceInfo = service.getResolveInfo().serviceInfo;
            if (serviceInfo.packageName.equals(mContext.getPackageName())) {
                if (serviceInfo.name.equals(serviceClass.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Buttons assigned in onCreate. Each drives one requirement, and btnNext moves on to the next
     * screen.
     */
    TextViewPlus btnAddAceess, btnAddOver, btnNext, btnAddRecord;

    /**
     * Checks nine permissions in a fixed order and returns false at the first one not granted. It
     * returns true only when all nine are granted. onResume and btnNext call it several times per
     * pass, each call asking the system again.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result1 = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.BLUETOOTH_ADMIN);
        int result2 = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.BLUETOOTH);
        int result3 = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int result4 = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        int result5 = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.RECORD_AUDIO);
        int result6 = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.READ_CONTACTS);
        int result7 = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.READ_PHONE_STATE);
        int result8 = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result9 = ContextCompat.checkSelfPermission(PermissionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result1 == PackageManager.PERMISSION_GRANTED) {
        } else {
            return false;
        }
        if (result2 == PackageManager.PERMISSION_GRANTED) {
        } else {
            return false;
        }
        if (result3 == PackageManager.PERMISSION_GRANTED) {
        } else {
            return false;
        }
        if (result4 == PackageManager.PERMISSION_GRANTED) {
        } else {
            return false;
        }
        if (result5 == PackageManager.PERMISSION_GRANTED) {
        } else {
            return false;
        }
        if (result6 == PackageManager.PERMISSION_GRANTED) {
        } else {
            return false;
        }
        if (result7 == PackageManager.PERMISSION_GRANTED) {
        } else {
            return false;
        }
        if (result8 == PackageManager.PERMISSION_GRANTED) {
        } else {
            return false;
        }
        if (result9 == PackageManager.PERMISSION_GRANTED) {
        } else {
            return false;
        }
        return true;
    }

    /**
     * Asks for the same nine permissions as checkIfAlreadyhavePermission plus FOREGROUND_SERVICE.
     * The extra one is not among those the check reads, so its outcome does not change which rows
     * onResume shows.
     */
    private void requestForSpecificPermission() {

        // Request code 101 is the only code onRequestPermissionsResult handles itself; all other
        // codes go to the superclass.
        ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.FOREGROUND_SERVICE}, 101);
    }

    @Override
    protected void onResume() {
        // Runs on the first display and again after every settings screen or dialog returns, so
        // this is where all requirement changes take effect.
        super.onResume();
        if (checkIfAlreadyhavePermission()) {
            if (ll_record_per != null)
                ll_record_per.setVisibility(View.GONE);
        } else {
            if (ll_record_per != null)
                ll_record_per.setVisibility(View.VISIBLE);
        }
        if (isAccessibilitySettingsOn(getApplicationContext())) {
            if (ll_acesss_per != null)
                ll_acesss_per.setVisibility(View.GONE);
        } else {
            // Reached only when accessibility is reported off. That never happens below API 26,
            // and on API 26 and 27 the state is then always 0, so the error text can appear only
            // from API 28.
            int accessibilityState = getAccessibilityState(getApplicationContext());

            if (accessibilityState == 2 && checkIfAlreadyhavePermission()) {
                txt_error_acess.setVisibility(View.VISIBLE);
            } else {
                txt_error_acess.setVisibility(View.GONE);
            }
            if (ll_acesss_per != null)
                ll_acesss_per.setVisibility(View.VISIBLE);
        }
        // The overlay row is updated independently and never blocks the hand-off below.
        if (ll_over_per != null)
            ll_over_per.setVisibility(isSystemAlertPermissionGranted(getApplicationContext()) ? View.GONE : View.VISIBLE);
        // Advances automatically as soon as runtime permissions and accessibility are both
        // satisfied. Below API 26 this means runtime permissions alone. The empty catch around
        // finish keeps an exception there from escaping onResume.
        if (checkIfAlreadyhavePermission() && isAccessibilitySettingsOn(getApplicationContext())) {
            Intent mIntent = new Intent(PermissionActivity.this, BatteryPermissionActivity.class);
            startActivity(mIntent);
            try {
                finish();
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Name of the subfolder inside getFilesDir() where checkAudioSource writes its probe
     * recording.
     */
    public static final String FILE_DIRECTORY = "vdgRecorder";
    /**
     * The request code requestAccesibilty uses.
     */
    private static final int ACCESSIBILITY_REQUEST = 1002;

    // Tries the audio sources one after another and stores the first one that can record.
    private void checkAudioSource() {
        // Builds the probe file path from getFilesDir(), FILE_DIRECTORY and the current time, for
        // example ".../vdgRecorder/12345.amr". The same path is reused by every attempt in the
        // chain. mkdirs runs only if the folder is missing.
        MediaRecorder recorder = new MediaRecorder();
        String mFileName = "";
        String mFilePath =  "";
        mFilePath = getFilesDir().getAbsolutePath();
        File sampleDir = new File(mFilePath, FILE_DIRECTORY);
        int version = Build.VERSION.SDK_INT;
        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }
        mFileName = sampleDir.getAbsolutePath() ;
        mFileName += "/" + System.currentTimeMillis() + ".amr";
        // First attempt, VOICE_CALL with AMR_NB format and encoder. A source counts as working
        // only if prepare and start both succeed. The working source is then stored, taken off the
        // not-supported list, saved, and left recording until the final stop.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mFileName);
            recorder.prepare();
            recorder.start();
            com.lanvozo.callrecorder.model.Settings settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
            settings.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
            settings.removeAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_CALL);
            settings.save(PermissionActivity.this);
            Log.v(TAG,"test path =" + mFileName);
        } catch (Exception e) {
            // On failure the chain depends on API level. Below 29 the order is
            // VOICE_COMMUNICATION, then VOICE_RECOGNITION, then MIC. From 29 the order of the two
            // middle sources depends on the manufacturer string.
            if (version < 29) {
                try {
                    com.lanvozo.callrecorder.model.Settings settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                    settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_CALL);
                    settings.save(PermissionActivity.this);
                    // Every fallback step follows the same pattern: mark the failed source not
                    // supported and save, release the failed recorder, then build a new one for
                    // the next source.
                    recorder.release();
                    recorder = new MediaRecorder();
                    String model = Build.MANUFACTURER;
                    if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    }else{
                        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    }
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(mFileName);
                    recorder.prepare();
                    recorder.start();
                    settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                    if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                        settings.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    }else{
                        settings.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    }
                    settings.removeAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    settings.save(PermissionActivity.this);
                } catch (Exception ex) {
                    try {
                        com.lanvozo.callrecorder.model.Settings settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                        settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                        settings.save(PermissionActivity.this);
                        recorder.release();
                        recorder = new MediaRecorder();
                        String model = Build.MANUFACTURER;
                        if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        }else{
                            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        }
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        recorder.setOutputFile(mFileName);
                        recorder.prepare();
                        recorder.start();
                        settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                        if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                            settings.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        }else{
                            settings.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        }
                        settings.removeAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        settings.save(PermissionActivity.this);
                    } catch (Exception ex2) {

                        try {
                            com.lanvozo.callrecorder.model.Settings settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);

                            settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                            // MIC is never test-started. It is stored as the source together with
                            // setAutoSpeakerOn(true) once every probed source has failed.
                            settings.setAudioSource(MediaRecorder.AudioSource.MIC);
                            settings.setAutoSpeakerOn(true);

                            settings.save(PermissionActivity.this);
                        } catch (Exception ex3) {

                        }
                    }
                }
            } else {
                try {
                    com.lanvozo.callrecorder.model.Settings settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                    settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_CALL);
                    settings.save(PermissionActivity.this);
                    recorder.release();
                    recorder = new MediaRecorder();
                    String model = Build.MANUFACTURER;
                    // Manufacturer names are lower-cased before the substring test, so any
                    // capitalisation matches. For the two listed makers VOICE_RECOGNITION is tried
                    // before VOICE_COMMUNICATION; for all others the order is reversed.
                    if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                    }else{
                        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    }
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(mFileName);
                    recorder.prepare();
                    recorder.start();
                    settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                    if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                        settings.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        settings.removeAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                    }else{
                        settings.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                        settings.removeAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    }
                    settings.save(PermissionActivity.this);
                } catch (Exception ex) {
                    // The manufacturer is read again here so this catch block can select the
                    // mirror-image second source and mark the right one as not supported.
                    String model = Build.MANUFACTURER;
                    try {
                        com.lanvozo.callrecorder.model.Settings settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                        if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                            settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        }else{
                            settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                        }
                        settings.save(PermissionActivity.this);
                        recorder.release();
                        recorder = new MediaRecorder();
                        if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                        }else{
                            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        }
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        recorder.setOutputFile(mFileName);
                        recorder.prepare();
                        recorder.start();
                        settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                        if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                            settings.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                            settings.removeAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                        }else{
                            settings.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                            settings.removeAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        }
                        settings.save(PermissionActivity.this);
                    } catch (Exception ex2) {

                        // Final fallback for API 29 and up. It marks the second probed source not
                        // supported and stores MIC with auto speaker, and the inner try discards
                        // any error from doing so.
                        try {
                            model = Build.MANUFACTURER;
                            try {
                                com.lanvozo.callrecorder.model.Settings settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                                if(model.toLowerCase().contains("samsung") || model.toLowerCase().contains("oppo")){
                                    settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                                }else{
                                    settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                                }
                                settings.setAudioSource(MediaRecorder.AudioSource.MIC);
                                settings.setAutoSpeakerOn(true);
                                settings.save(PermissionActivity.this);
                            } catch (Exception ex3) {

                            }
                        } catch (Exception ex4) {
                            ex4.printStackTrace();
                            // If this block runs, it marks VOICE_COMMUNICATION not supported,
                            // probes VOICE_RECOGNITION once more, and falls back to MIC with auto
                            // speaker if that fails. It then logs the first VOICE_CALL error.
                            try {
                                com.lanvozo.callrecorder.model.Settings settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                                settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                                settings.save(PermissionActivity.this);
                                recorder.release();
                                recorder = new MediaRecorder();
                                String maker = Build.MANUFACTURER;
                                if(maker.toLowerCase().contains("samsung") || maker.toLowerCase().contains("oppo")){
                                    recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                                }else{
                                    recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                                }
                                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                                recorder.setOutputFile(mFileName);
                                recorder.prepare();
                                recorder.start();
                                settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                                if(maker.toLowerCase().contains("samsung") || maker.toLowerCase().contains("oppo")){
                                    settings.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                                }else{
                                    settings.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                                }
                                settings.save(PermissionActivity.this);
                            } catch (Exception ex5) {
                                try {
                                    com.lanvozo.callrecorder.model.Settings settings = com.lanvozo.callrecorder.model.Settings.getSetting(PermissionActivity.this);
                                    settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                                    settings.setAudioSource(MediaRecorder.AudioSource.MIC);
                                    settings.setAutoSpeakerOn(true);
                                    settings.save(PermissionActivity.this);
                                } catch (Exception ex6) {

                                }
                            }
                            Log.v(TAG, "error1= " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Stops and releases whichever recorder the fallback chain assigned last, whichever source
        // started; each one it replaced was released. A failure to stop is only logged, so probing
        // never throws out of this method.
        try {
            recorder.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        recorder.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 101, sent by requestForSpecificPermission, runs the audio probe; the
        // superclass handles every other code.
        switch (requestCode) {
            case 101:
                // The probe runs whenever any results arrive, whatever they are. It is skipped
                // when the array is empty, which can happen if the request is interrupted.
                if (grantResults != null && grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                    }
                    checkAudioSource();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Results for ACCESSIBILITY_REQUEST and for overlay code 20 both arrive here and are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
