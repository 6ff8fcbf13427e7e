// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry here serves: it sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    private final String mTrackingId;
    private boolean mExceptionReporting, mAutoActivityTracking;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        mAutoActivityTracking = enable;
    }
}
