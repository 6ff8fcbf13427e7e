package com.lanvozo.callrecorder.notify;

/**
 * Told when Application.deleteRecord has deleted the record's file; called on the worker thread.
 */
public interface OnDeleteRecordsListner {
    void onFinish();
}
