/*
 * Keeps one PIN string in a private SharedPreferences file, and a logo resource id in memory only,
 * for LockManager and the PIN screen to share.
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The PIN, kept in the lock's own SharedPreferences, and the logo its screen shows.
 */
public class AppLock {
    private static final String PREFERENCES = "app_lock";
    private static final String PASSCODE_KEY = "passcode";
    private final SharedPreferences mPreferences;
    /**
     * 0 until setLogoId is called, and gone when this object is.
     */
    private int mLogoId;

    AppLock(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setLogoId(int logoId) {
        mLogoId = logoId;
    }

    public int getLogoId() {
        return mLogoId;
    }

    public boolean isPasscodeSet() {
        return mPreferences.contains(PASSCODE_KEY);
    }

    public void setPasscode(String passcode) {
        mPreferences.edit().putString(PASSCODE_KEY, passcode).apply();
    }

    public boolean checkPasscode(String passcode) {
        // Before any PIN is set the stored value is null, so every check returns false; a null
        // argument throws.
        return passcode.equals(mPreferences.getString(PASSCODE_KEY, null));
    }
}
