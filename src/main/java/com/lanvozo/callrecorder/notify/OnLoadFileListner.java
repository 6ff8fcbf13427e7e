package com.lanvozo.callrecorder.notify;

import android.widget.ImageView;

/**
 * Follows ContachImageLoader.DisplayImage: started, then the contact photo shown or the default.
 */
public interface OnLoadFileListner {
    void onStart();

    void onFailed(ImageView imageView);

    void onSuccess(boolean check);
}
