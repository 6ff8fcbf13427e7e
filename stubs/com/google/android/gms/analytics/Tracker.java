// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry here serves: it sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
