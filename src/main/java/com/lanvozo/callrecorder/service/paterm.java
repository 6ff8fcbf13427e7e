package com.lanvozo.callrecorder.service;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The patterns CrawPhoneNumber links with: game finds web addresses, host finds e-mail addresses.
 */
public class paterm {
    public final Pattern game = Patterns.WEB_URL;
    public final Pattern host = Patterns.EMAIL_ADDRESS;
}
