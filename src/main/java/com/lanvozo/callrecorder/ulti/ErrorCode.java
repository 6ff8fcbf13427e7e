package com.lanvozo.callrecorder.ulti;

/**
 * Error codes; each constant must keep a distinct value.
 */
public class ErrorCode {
    public static final int ERROR_FILE_NOT_FOUND = 1;
    public static final int ERROR_FILE_NOT_SUPPORT = 2;
}
