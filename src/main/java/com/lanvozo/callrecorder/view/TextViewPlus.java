/*
 * A TextView that loads a typeface from the app's assets and turns on anti-aliasing and subpixel
 * text. When inflated from layout, the font comes from the customfontname attribute. The
 * one-argument constructor keeps the default font until setCustomFont(Context, String) is called.
 */
package com.lanvozo.callrecorder.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvozo.callrecorder.R;

@SuppressLint("Instantiatable")
public class TextViewPlus extends TextView {

	private static final String TAG = "TextView";

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * Reads the attribute and applies the font, then recycles the TypedArray. The array must not
     * be read after recycle, so the string is taken first.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customfontname = ta.getString(R.styleable.TextViewPlus_customfontname);
        setCustomFont(ctx, customfontname);
        ta.recycle();
        getPaint().setAntiAlias(true);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * When the asset cannot be loaded, returns false and leaves the current typeface as it was. On
     * success it sets the typeface and reapplies the paint flags, so direct callers get the same
     * rendering as inflated views.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }

        setTypeface(typeface);
        getPaint().setAntiAlias(true);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return true;
    }
}
