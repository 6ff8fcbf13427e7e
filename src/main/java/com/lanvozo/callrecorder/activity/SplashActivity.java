/*
 * Builds a private recordings folder and then sends the user to one of three screens, closing
 * itself straight away. Routing needs three things: nine runtime permissions granted, an exemption
 * from battery optimization, and the accessibility setting turned on. If any of them fails, the
 * permission screen opens. Otherwise the settings decide between the PIN screen and the main
 * screen. The folder is made on every launch, before any routing.
 */
package com.lanvozo.callrecorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.model.Settings;

import java.io.File;

public class SplashActivity extends Activity {


    /**
     * Subfolder name under the app's internal files directory; public and static, so other classes
     * can build the same path.
     */
    public static final String FILE_DIRECTORY = "vdgRecorder";

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runs before the routing below, so the folder exists whichever screen opens next. The
        // internal files directory needs no storage permission, so this works even before
        // permissions are granted.
        createRecordFileFolder();


        // The && checks stop at the first false one, in this order: permissions, then battery
        // exemption, then accessibility. Any failure goes to PermissionActivity in the else
        // branch.
        if (checkIfAlreadyhavePermission()
                && BatteryPermissionActivity.isIgnoringBatteryOptimizations(this) 
                && PermissionActivity.isAccessibilitySettingsOn(getApplicationContext())) {

            // When the settings require a password, the PIN screen is shown in front of the main
            // screen.
            if (Settings.getSetting(this).isIsRequirePass()) {

                startActivity(new Intent(SplashActivity.this, CustomPinActivity.class));

                try {
                    // Finishing keeps the splash screen off the back stack, so Back on the next
                    // screen does not return here. Any exception from finish is swallowed.
                    finish();
                } catch (Exception e) {
                }

            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                try {
                    finish();
                } catch (Exception e) {
                }
            }

        } else {
            startActivity(new Intent(SplashActivity.this, PermissionActivity.class));
            try {
                finish();
            } catch (Exception e) {
            }
        }

    }


    /**
     * Returns true only when all nine permissions are granted. The nested checks stop at the first
     * denied one and return false. For example, if RECORD_AUDIO is denied, READ_CONTACTS and the
     * permissions after it are never checked.
     */
    private boolean checkIfAlreadyhavePermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {

            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.RECEIVE_BOOT_COMPLETED) == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED) {

                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                            if (ContextCompat.checkSelfPermission(this,
                                    android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                                if (ContextCompat.checkSelfPermission(this,
                                        android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                                    if (ContextCompat.checkSelfPermission(this,
                                            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                        // Last of the nine checks: the ternary just passes on the
                                        // result of the comparison.
                                        return (ContextCompat.checkSelfPermission(this,
                                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                                ? true : false;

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
        } else {
            return false;
        }

    }

    private void createRecordFileFolder() {

        String filepath = getFilesDir().getAbsolutePath();
        File fileInternelDir = new File(filepath, FILE_DIRECTORY);
        // mkdirs also creates any missing parent directories. The exists check skips the call when
        // the folder is already there.
        if (!fileInternelDir.exists()) {
            fileInternelDir.mkdirs();
        }

    }


}
