package com.github.orangegangsters.lollipin.lib.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.R;

import java.util.Hashtable;

/**
 * TextView that applies a typeface read from an asset path given in the PinCodeView typeface
 * attribute, sharing loaded fonts through a static cache.
 */
public class TypefaceTextView extends TextView {

    /**
     * Keyed by asset path and kept for the whole process, so each font file is loaded at most
     * once.
     */
    private final static Hashtable<String, Typeface> cache = new Hashtable<>();


    public TypefaceTextView(Context context) {
        super(context);

        setCustomTypeface(context, null);

    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomTypeface(context, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setCustomTypeface(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        setCustomTypeface(context, attrs);
    }


    private void setCustomTypeface(Context context, AttributeSet attrs) {

        // Layout previews skip asset loading, and the one-argument constructor passes null
        // attributes, so the default typeface stays.
        if (isInEditMode() || attrs == null) {
            return;
        }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {


                // read the typeface asset path from the attributes
                final TypedArray styledAttributes = context.obtainStyledAttributes(
                        attrs, R.styleable.PinCodeView);

                final String typefaceAssetPath =
                        styledAttributes.getString(R.styleable.PinCodeView_typeface);

                // release the TypedArray so that it can be reused.
                styledAttributes.recycle();

                if (typefaceAssetPath != null) {

                    Typeface customFont = getFont(context, typefaceAssetPath);

                    setTypeface(customFont);
                }
            }

    }


    /**
     * Create a typeface object using the provided asset link
     *
     * @param context        the context to use
     * @param typefacePath   the link to the asset
     * @return               the created typeface, otherwise null
     */
    public static Typeface getFont (Context context, final String typefacePath) {

        // Check and put share one lock, so two views never create the same typeface at once.
        synchronized (cache) {

            if (!cache.containsKey(typefacePath)) {

                try {

                    // create the related typeface using the asset path
                    Typeface font = Typeface.createFromAsset(context.getAssets(), typefacePath);

                    // add the font to the cache
                    cache.put(typefacePath, font);


                } catch (Exception ignored) {

                    // Failures are not cached, so a bad path is retried on every call.
                    return null;
                }
            }


            return cache.get(typefacePath);

        }

    }

}
