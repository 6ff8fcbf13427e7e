/*
 * Reads four-digit entries from a text field and steps through a small state machine held in mType
 * and mNewPin. Setting a PIN needs the same entry twice. Changing one first checks the current PIN
 * through AppLock, then falls into the setting flow. Unlocking checks once. Success stores the PIN
 * when needed, reports RESULT_OK and finishes; a wrong PIN only reports the failure to the
 * subclass and waits for another entry.
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.R;

/**
 * The PIN screen. The int extra "type" picks the job: ENABLE_PINLOCK sets a PIN (typed twice),
 * CHANGE_PIN asks for the current one and then sets a new one, anything else unlocks.
 */
public abstract class AppLockActivity extends Activity {
    public static final String EXTRA_TYPE = "type";
    public static final int ENABLE_PINLOCK = 0;
    public static final int CHANGE_PIN = 2;
    private static final int PIN_LENGTH = 4;

    private AppLock mAppLock;
    private int mType;
    /**
     * Tries counted from 1: a failure reports the current value and then adds one, so after two
     * wrong PINs the failures report 1 and 2 and the success reports 3.
     */
    private int mAttempts = 1;
    /**
     * First entry of a new PIN, waiting for its confirmation; null means the next entry is the
     * first one.
     */
    private String mNewPin;
    private TextView mStepTextView;
    private EditText mPinEntry;

    public abstract void showForgotDialog();

    public abstract void onPinSuccess(int attempts);

    public abstract void onPinFailure(int attempts);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        mAppLock = LockManager.getInstance().getAppLock();
        // A missing extra gives -1, which matches neither constant and so means unlocking.
        mType = getIntent().getIntExtra(EXTRA_TYPE, -1);
        ((ImageView) findViewById(R.id.pin_code_logo_imageview)).setImageResource(mAppLock.getLogoId());
        mStepTextView = (TextView) findViewById(R.id.pin_code_step_textview);
        mStepTextView.setText(mType == ENABLE_PINLOCK ? R.string.pin_set
                : mType == CHANGE_PIN ? R.string.pin_current : R.string.pin_enter);
        findViewById(R.id.pin_code_forgot_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotDialog();
            }
        });
        mPinEntry = (EditText) findViewById(R.id.pin_code_entry);
        mPinEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH) {
                    String pin = s.toString();
                    // Cleared before the entry is handled so each step starts empty; the clear
                    // fires this watcher again with length 0, which does nothing.
                    s.clear();
                    onPinEntered(pin);
                }
            }
        });
    }

    private void onPinEntered(String pin) {
        if (mType == ENABLE_PINLOCK) {
            if (mNewPin == null) {
                mNewPin = pin;
                mStepTextView.setText(R.string.pin_confirm);
            } else if (mNewPin.equals(pin)) {
                mAppLock.setPasscode(pin);
                succeed();
            } else {
                // A mismatch drops the first entry, so the user types the new PIN twice again.
                mNewPin = null;
                mStepTextView.setText(R.string.pin_mismatch);
            }
        } else if (mAppLock.checkPasscode(pin)) {
            if (mType == CHANGE_PIN) {
                // The current PIN is right: the rest goes as when setting a new one.
                mType = ENABLE_PINLOCK;
                mStepTextView.setText(R.string.pin_set);
            } else {
                succeed();
            }
        } else {
            onPinFailure(mAttempts++);
            mStepTextView.setText(R.string.pin_wrong);
        }
    }

    private void succeed() {
        // Set before finish so the starting activity receives RESULT_OK.
        setResult(RESULT_OK);
        onPinCodeSuccess();
        onPinSuccess(mAttempts);
        finish();
    }

    /**
     * Called when the PIN is right or a new one is confirmed, before the screen finishes.
     */
    protected void onPinCodeSuccess() {
    }
}
