package com.lanvozo.callrecorder.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvozo.callrecorder.model.Settings;

/**
 * Turns the phone's call state into the recording services' commands: ringing marks the call
 * incoming, off-hook starts recording and idle stops it. From Android 10 MyAccessibilityService
 * records, below it CallRecorderService.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * The number of the call in progress: an outgoing call's, or the caller's from ringing.
     */
    private static String sNumber;
    private static boolean sRecording;
    /**
     * Whether a command of the call in progress was sent, so that idle ends it even when it was
     * never answered.
     */
    private static boolean sCommandSent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            sNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (number != null) {
            sNumber = number;
        }
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            if (isRecorded(context, sNumber)) {
                send(context, CallRecorderService.STATE_INCOMING_NUMBER, sNumber);
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (!sRecording && isRecorded(context, sNumber)) {
                sRecording = true;
                send(context, CallRecorderService.STATE_CALL_START, sNumber != null ? sNumber : "Unknown");
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            if (sCommandSent) {
                sRecording = false;
                send(context, CallRecorderService.STATE_CALL_END, sNumber);
            }
            sNumber = null;
        }
    }

    private static boolean isRecorded(Context context, String number) {
        Settings settings = Settings.getSetting(context);
        return settings.isIsAutoRecord()
                && (settings.isRecordAll() || (number != null && settings.isRecord(number, context)));
    }

    private static void send(Context context, int commandType, String number) {
        sCommandSent = commandType != CallRecorderService.STATE_CALL_END;
        Intent intent = new Intent(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MyAccessibilityService.class : CallRecorderService.class);
        intent.putExtra("commandType", commandType);
        intent.putExtra("phoneNumber", number);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
