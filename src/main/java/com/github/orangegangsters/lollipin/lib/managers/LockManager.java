package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;

/**
 * One per process: holds the app lock that enableAppLock sets up; activityClass is the lock screen,
 * which the app starts itself.
 */
public class LockManager<T extends AppLockActivity> {
    private static LockManager sInstance;
    private AppLock mAppLock;

    @SuppressWarnings("unchecked")
    public static synchronized <T extends AppLockActivity> LockManager<T> getInstance() {
        if (sInstance == null) {
            sInstance = new LockManager<T>();
        }
        return (LockManager<T>) sInstance;
    }

    public void enableAppLock(Context context, Class<T> activityClass) {
        mAppLock = new AppLock(context);
    }

    public AppLock getAppLock() {
        return mAppLock;
    }
}
