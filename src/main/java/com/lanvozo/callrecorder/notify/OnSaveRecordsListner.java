package com.lanvozo.callrecorder.notify;

/**
 * Told when Application.saveRecord has renamed the record's file; called on the worker thread.
 */
public interface OnSaveRecordsListner {
    void onFinish();
}
