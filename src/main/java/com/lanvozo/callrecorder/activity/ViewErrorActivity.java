/*
 * Shows a screen whose single button, like the Back key, leaves it for the PIN screen when the
 * settings require a password, or for the main screen otherwise, and then closes it.
 */
package com.lanvozo.callrecorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.model.Settings;

public class ViewErrorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conflig_layout);
        findViewById(R.id.btn_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Same routing rule as the splash screen. Finishing afterwards takes this screen off the back
     * stack.
     */
    private void hide() {
        if (Settings.getSetting(this).isIsRequirePass()) {
            startActivity(new Intent(ViewErrorActivity.this, CustomPinActivity.class));
        } else {
            startActivity(new Intent(ViewErrorActivity.this, MainActivity.class));
        }
        try {
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Back is overridden so it routes through hide instead of simply closing the screen.
     */
    @Override
    public void onBackPressed() {
        hide();
    }
}
