/*
 * Builds a PIN-entry screen on the lollipin AppLockActivity, whose base class drives PIN entry and
 * calls the hooks overridden here. It adds a custom transition and a styled forgot-PIN dialog.
 * After a correct PIN it also opens MainActivity for the default lock type, then hands over to the
 * base handling. The attempt callbacks and lifecycle overrides add no behaviour of their own.
 */
package com.lanvozo.callrecorder.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.lanvozo.callrecorder.R;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomDialog;

public class CustomPinActivity extends AppLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate, so this screen's entry uses these animations instead
        // of the default transition.
        overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);

    }


    @Override
    public void showForgotDialog() {
        final CustomDialog.Builder builder = new
                CustomDialog.Builder(this, getResources().getString(R.string.activity_dialog_title), getResources().getString(R.string.activity_dialog_accept));

        builder.darkTheme(false);
        builder.typeface(Typeface.SANS_SERIF);
        builder.positiveColor(getResources().getColor(R.color.light_blue_500));
        builder.negativeColor(getResources().getColor(R.color.light_blue_500));
        builder.rightToLeft(false);

        builder.titleAlignment(BaseDialog.Alignment.CENTER);
        builder.buttonAlignment(BaseDialog.Alignment.CENTER);
        builder.setButtonStacking(false);

        builder.titleTextSize((int) getResources().getDimension(R.dimen.activity_dialog_title_size));
        builder.contentTextSize((int) getResources().getDimension(R.dimen.activity_dialog_content_size));
        builder.positiveButtonTextSize((int) getResources().getDimension(R.dimen.activity_dialog_positive_button_size));
        builder.negativeButtonTextSize((int) getResources().getDimension(R.dimen.activity_dialog_negative_button_size));

        final CustomDialog customDialog = builder.build();
        // The dialog stays open when the user touches outside it. The transparent window
        // background leaves only the dialog's own drawn content visible.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both callbacks are empty, so neither button triggers any extra action in this activity.
        customDialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onCancelClick() {

            }
        });
        customDialog.show();

    }

    @Override
    protected void onPinCodeSuccess() {
        // A missing type extra defaults to 1004, so launches without it, such as from
        // BatteryPermissionActivity, open MainActivity after a correct PIN; other types only run
        // the base handling.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1004);
        if (type == 1004) {
            // MainActivity is started before super.onPinCodeSuccess, so it is launched ahead of
            // the base class's own success handling.
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onPinCodeSuccess();

    }


    @Override
    public void onPinSuccess(int attempts) {

    }

    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after the base back handling, so Back closes the PIN screen whatever the
        // base class does with the key.
        try {
            finish();
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
