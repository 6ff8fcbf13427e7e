/*
 * Keeps a launch count and a do-not-show flag in its own SharedPreferences. Each call counts one
 * launch and, once the count reaches three, shows a three-button dialog. Rate opens the store page
 * and Later just closes the dialog; both leave the prompt active, and only No thanks stops it.
 */
package com.lanvozo.callrecorder.ulti;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.lanvozo.callrecorder.R;

/**
 * Counts launches and, from the third one on, asks the user to rate the app until they say no.
 */
public class AppRater {
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final String PREFERENCES = "apprater";
    private static final String LAUNCH_COUNT_KEY = "launch_count";
    private static final String DONT_SHOW_AGAIN_KEY = "dontshowagain";

    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Once the flag is set the count stops growing too, since this returns before reading it.
        if (prefs.getBoolean(DONT_SHOW_AGAIN_KEY, false)) {
            return;
        }
        // The count includes this launch. The first two calls store 1 and 2 and return; the third
        // stores 3 and shows the dialog, as does every later call.
        long launchCount = prefs.getLong(LAUNCH_COUNT_KEY, 0) + 1;
        prefs.edit().putLong(LAUNCH_COUNT_KEY, launchCount).apply();
        if (launchCount < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(R.string.rate_title)
                .content(R.string.rate_message)
                .positiveText(R.string.rate)
                .negativeText(R.string.no_thanks)
                .neutralText(R.string.later)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.lanvozo.callrecorder")));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // apply writes in the background, but the next read in this process
                        // already sees the flag.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN_KEY, true).apply();
                    }
                })
                .show();
    }
}
