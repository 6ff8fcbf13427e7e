package com.lanvozo.callrecorder.notify;

import com.lanvozo.callrecorder.model.CallRecord;

import java.util.ArrayList;

/**
 * Receives the records that Application loads; called on the loading thread.
 */
public interface OnLoadAllRecorderCallback {
    void onLoadSucceed(ArrayList<CallRecord> listRecord);

    void onLoadFailed(int errorCode);
}
