/*
 * Acts as a gate that lets the user continue only once the app is exempt from battery
 * optimizations. When it is exempt, the screen opens the PIN screen or the main screen, depending
 * on the require-pass setting, and finishes itself. Otherwise the accept button opens the system
 * exemption prompt. onResume repeats the same check when the user comes back, so granting the
 * exemption moves on without another tap. On devices below API 23 the check always passes, so the
 * screen forwards as soon as it first resumes.
 */
package com.lanvozo.callrecorder.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.model.Settings;
import com.lanvozo.callrecorder.view.TextViewPlus;

public class BatteryPermissionActivity extends AppCompatActivity {

    public static final int START_OVERLAY = 1090;

    TextViewPlus btnAddBattery, btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_permission_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnNext = (TextViewPlus) findViewById(R.id.btn_accept);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exemption is checked again on every click because the user may have
                // dismissed the system prompt without granting it.
                if (isIgnoringBatteryOptimizations(BatteryPermissionActivity.this)) {
                    // When a password is required, the PIN screen comes first; the intent carries
                    // no extras.
                    if (Settings.getSetting(BatteryPermissionActivity.this).isIsRequirePass()) {
                        Intent intent = new Intent(BatteryPermissionActivity.this, CustomPinActivity.class);
                        startActivity(intent);
                        // Finishing removes this gate from the back stack, so Back on the next
                        // screen does not return here.
                        try {
                            finish();
                        } catch (Exception e) {
                        }
                    } else {
                        Intent intent = new Intent(BatteryPermissionActivity.this, MainActivity.class);
                        startActivity(intent);
                        try {
                            finish();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // The prompt runs on top of this screen, and onResume re-checks the exemption
                    // once the user returns.
                    requestBatteryOptimization(BatteryPermissionActivity.this);
                }
            }
        });
    }

    /**
     * Does nothing when the app is already exempt or the device is below API 23, since this
     * settings action exists only from M. The data URI "package:" plus the package name tells the
     * system which app to exempt.
     */
    public static void requestBatteryOptimization(Context context) {
        if (!BatteryPermissionActivity.isIgnoringBatteryOptimizations(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }
        }
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        String name = context.getApplicationContext().getPackageName();
        // Below M there are no battery optimizations to be exempt from, so every caller treats
        // older devices as already exempt.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? pm.isIgnoringBatteryOptimizations(name) : true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and after each return from the system prompt, forwarding exactly
        // as the accept button does.
        if (isIgnoringBatteryOptimizations(this)) {
            if (Settings.getSetting(BatteryPermissionActivity.this).isIsRequirePass()) {
                Intent intent = new Intent(BatteryPermissionActivity.this, CustomPinActivity.class);
                startActivity(intent);
                try {
                    finish();
                } catch (Exception e) {
                }
            } else {
                Intent intent = new Intent(BatteryPermissionActivity.this, MainActivity.class);
                startActivity(intent);
                try {
                    finish();
                } catch (Exception e) {
                }
            }
        }
    }
}
