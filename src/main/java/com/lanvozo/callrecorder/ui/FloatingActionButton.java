package com.lanvozo.callrecorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The round button of the saved-records tab; its shape and word come from the layout.
 */
public class FloatingActionButton extends Button {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
