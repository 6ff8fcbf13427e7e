/*
 * Process-wide singleton that finds a contact's id for a phone number through Utilities, reads
 * that contact's photo from the contacts provider and sets it, or a default image, on an
 * ImageView. It reports each step to a listener. All the work runs on the caller's thread.
 */
package com.lanvozo.callrecorder.ulti;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.lanvozo.callrecorder.notify.OnLoadFileListner;

import java.io.InputStream;

/**
 * Shows the photo of the contact that has a number, read from the contacts provider.
 */
public class ContachImageLoader {
    private static ContachImageLoader sInstance;
    /**
     * The application context, so the singleton holds no activity; the context of the first call
     * is the one kept.
     */
    private final Context mContext;

    private ContachImageLoader(Context context) {
        mContext = context;
    }

    public static synchronized ContachImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContachImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Sets the contact's photo, or defaultResId when the number has no contact or the contact no
     * photo.
     */
    public void DisplayImage(String number, ImageView imageView, OnLoadFileListner listener, int defaultResId) {
        listener.onStart();
        Bitmap photo = loadContactPhoto(number);
        if (photo != null) {
            imageView.setImageBitmap(photo);
            listener.onSuccess(true);
        } else {
            imageView.setImageResource(defaultResId);
            // Also reached when the photo stream cannot be decoded, since decodeStream then
            // returns null.
            listener.onFailed(imageView);
        }
    }

    private Bitmap loadContactPhoto(String number) {
        String id = Utilities.getContactID(number, mContext);
        if (id == null) {
            return null;
        }
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure, such as an id that is not a number, gives null and so the default
            // image.
            e.printStackTrace();
            return null;
        }
    }
}
