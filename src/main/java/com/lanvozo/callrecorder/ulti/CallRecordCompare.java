/*
 * Comparator for sorting call records by their start time.
 */
package com.lanvozo.callrecorder.ulti;

import com.lanvozo.callrecorder.model.CallRecord;

import java.util.Comparator;

/**
 * Newest start time first.
 */
public class CallRecordCompare implements Comparator<CallRecord> {
    @Override
    public int compare(CallRecord lhs, CallRecord rhs) {
        // Swapped arguments give descending order: a record starting at 200 sorts before one at
        // 100.
        return Long.compare(rhs.getStartTime(), lhs.getStartTime());
    }
}
