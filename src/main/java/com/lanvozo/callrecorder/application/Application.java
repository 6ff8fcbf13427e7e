/*
 * Loads, sorts, saves and deletes call recordings on background threads, and hands the results to
 * registered listeners through one shared instance. loadAllRecorder reads every recording from the
 * app's files directory and sorts it with CallRecordCompare. It then purges unsaved recordings
 * older than the configured day count through checkDeleteAfterDays, and passes the remaining list
 * to the registered callback. Saved recordings load the same way but without the purge, and saving
 * with a listener triggers that saved reload. Callbacks run on the worker thread, not on the
 * caller's thread.
 */
package com.lanvozo.callrecorder.application;

import android.content.Context;
import android.util.Log;

import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.model.Settings;
import com.lanvozo.callrecorder.notify.OnDeleteRecordsListner;
import com.lanvozo.callrecorder.notify.OnLoadAllRecorderCallback;
import com.lanvozo.callrecorder.notify.OnSaveRecordsListner;
import com.lanvozo.callrecorder.ulti.CallRecordCompare;
import com.lanvozo.callrecorder.ulti.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Application {
	private Context mContext;
	private OnLoadAllRecorderCallback mOnLoadAllRecorderCallback;
	private OnLoadAllRecorderCallback mOnLoadAllSavedRecorderCallback;
	public static Application sInstance;
	private String LAST_UPDATE_KEY = "last_update";

	public Application(Context context) {
		this.mContext = context;

	}

	/**
	 * The instance is created lazily on the first call. Later calls return that same instance and
	 * ignore their context argument, so the first context passed stays in use.
	 */
	public static Application getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Application(context);

		}
		return sInstance;
	}

	public void regisOnLoadAllRecorderCallback(OnLoadAllRecorderCallback callback) {
		mOnLoadAllRecorderCallback = callback;
	}

	public void regisOnLoadAllSavedRecorderCallback(OnLoadAllRecorderCallback callback) {
		mOnLoadAllSavedRecorderCallback = callback;
	}

	/**
	 * Holds the start time of the newest recording removed by the last sweep, loaded from the
	 * last_update preference. The next sweep waits until this time plus the retention window has
	 * passed.
	 */
	private long mLastDeleted;
	private long DAY_TIME = 1000l * 60l * 60l * 24l;

	public void checkDeleteAfterDays(ArrayList<CallRecord> list) {
		Settings settings = Settings.getSetting(mContext);
		Log.v("debug", "delete record 1");
		// A setting of 0 turns the purge off entirely.
		if (settings.getDeleteAfterDays() != 0) {
			Log.v("debug", "delete record 2");
			if (Utilities.getStringFromSharedPreferences(LAST_UPDATE_KEY, mContext) != null
					&& !Utilities.getStringFromSharedPreferences(LAST_UPDATE_KEY, mContext).equals("")) {
				Log.v("debug", "delete record 3");
				mLastDeleted = Long.parseLong(Utilities.getStringFromSharedPreferences(LAST_UPDATE_KEY, mContext));
			}
			long lastLogTime = 0;
			// With deleteAfterDays at 7, the window is 7 × 86,400,000 = 604,800,000 ms. Both the
			// sweep gate and each record's age test therefore compare against one week before now.
			if (mLastDeleted + (settings.getDeleteAfterDays() * DAY_TIME) < System.currentTimeMillis()) {
				Log.v("debug", "delete record 4");
				Iterator<CallRecord> iter = list.iterator();
				while (iter.hasNext()) {
					CallRecord callRecord = iter.next();
					if (!callRecord.isIsSave()
							&& callRecord.getStartTime() + (settings.getDeleteAfterDays() * DAY_TIME) < System
									.currentTimeMillis()) {
						Log.v("debug", "delete record 6");
						if (lastLogTime < callRecord.getStartTime()) {
							Log.v("debug", "delete record 7");
							lastLogTime = callRecord.getStartTime();
						}
						callRecord.delete();
						// Removing through the iterator keeps the loop valid, and it also drops
						// the record from the list that is later passed to the load callback.
						iter.remove();
						continue;
					}

				}
			}
			if (lastLogTime != 0) {
				Utilities.saveStringToSharedPreferences(String.valueOf(lastLogTime), mContext, LAST_UPDATE_KEY);
			}
		}
	}

	public void loadAllRecorder() {

		new Thread() {
			@Override
			public void run() {
				ArrayList<CallRecord> callRecords = CallRecord.loadAllRecorder(mContext.getFilesDir().getAbsolutePath(),
						mContext);
				Collections.sort(callRecords, new CallRecordCompare());
				checkDeleteAfterDays(callRecords);

				if (mOnLoadAllRecorderCallback != null)
					mOnLoadAllRecorderCallback.onLoadSucceed(callRecords);
				super.run();
			}

		}.start();
	}

	public void loadAllSavedRecorder() {

		new Thread() {
			@Override
			public void run() {
				ArrayList<CallRecord> callRecords = CallRecord.loadAllRecorderSaved(mContext.getFilesDir()
						.getAbsolutePath(), mContext);
				Collections.sort(callRecords, new CallRecordCompare());
				if (mOnLoadAllSavedRecorderCallback != null)
					mOnLoadAllSavedRecorderCallback.onLoadSucceed(callRecords);
				super.run();
			}

		}.start();
	}

	public void saveRecord(final CallRecord callRecord, final OnSaveRecordsListner listner) {
		new Thread() {
			@Override
			public void run() {
				callRecord.save();
				if (listner != null) {
					listner.onFinish();
					loadAllSavedRecorder();
				}
				super.run();
			}
		}.start();
	}

	public void deleteRecord(final CallRecord callRecord, final OnDeleteRecordsListner listner) {
		new Thread() {
			@Override
			public void run() {
				callRecord.delete();
				if (listner != null) {
					listner.onFinish();

				}
				super.run();
			}
		}.start();
	}

}
