/*
 * Sets up process-wide services when the app starts: an analytics tracker with exception reporting
 * and automatic screen tracking, the PIN lock screen, and, on Android 5.1 and older, a probe of
 * call-recording audio sources. The probe writes a short AMR test file in a check_source folder
 * under the app's files directory. It tries VOICE_CALL, then VOICE_RECOGNITION, then
 * VOICE_COMMUNICATION, and stores the first source whose start succeeds in Settings, falling back
 * to MIC when all three fail. On newer versions the stored source is left unchanged here.
 */
package com.lanvozo.callrecorder.application;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.activity.CustomPinActivity;
import com.lanvozo.callrecorder.model.Settings;

import java.io.File;

public class CustomApplication extends android.app.Application {

	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// The number of seconds to dispatch every batch of hits
		
		analytics = GoogleAnalytics.getInstance(this);
		// Hits are batched and sent every 1800 seconds, which is every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);

		// The tracker is kept in a static field so that other classes can reach it without a
		// context.
		tracker = analytics.newTracker("UA-00000000-0");
		
		
		tracker.enableExceptionReporting(true);
		
		tracker.enableAutoActivityTracking(true);

		// start lockpin
		LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
		// Registers CustomPinActivity as the lock screen that the library shows for this
		// application.
		lockManager.enableAppLock(this, CustomPinActivity.class);
		// The lock screen shows the launcher icon as its logo.
		lockManager.getAppLock().setLogoId(R.drawable.ico_launcher);
		final String path = getFilesDir().getAbsolutePath();
		File newfile = new File(path, "check_source");
		if (!newfile.exists()) {
			// The probe's output file must sit in an existing folder, otherwise prepare fails and
			// the source would be marked unsupported even though it works.
			newfile.mkdirs();
		}
		String checkedPath = newfile.getAbsolutePath();
		// Probe which audio sources this device supports for call recording
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
			mRecorder = new MediaRecorder();
			// Every attempt writes to this same path, a millisecond timestamp followed by .amr.
			final String name = checkedPath + "/" + String.valueOf(System.currentTimeMillis()) + ".amr";
			try {
				mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile(name);
				mRecorder.prepare();
				// Reaching this point means the source works, so it is saved and the whole catch
				// chain is skipped.
				mRecorder.start();
				Settings settings = Settings.getSetting(this);
				settings.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
				settings.save(this);
				Log.v("debug", "test path =" + name);
			} catch (Exception e) {
				try {
					Settings settings = Settings.getSetting(this);
					// Each failed source is recorded as unsupported before the next one is tried.
					// Every attempt starts from a new MediaRecorder, the failed one released.
					settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_CALL);
					settings.save(this);
					mRecorder.release();
					mRecorder = new MediaRecorder();
					if (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung") || android.os.Build.MANUFACTURER.toLowerCase().contains("oppo")) {
						mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
					} else {
						mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
					}
					mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mRecorder.setOutputFile(name);
					mRecorder.prepare();
					mRecorder.start();
					settings = Settings.getSetting(this);
					if (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung") || android.os.Build.MANUFACTURER.toLowerCase().contains("oppo")) {
						settings.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
					} else {
						settings.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
					}
					settings.save(this);
				} catch (Exception e1) {
					try {
						Settings settings = Settings.getSetting(this);
						settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_RECOGNITION);
						settings.save(this);
						mRecorder.release();
						mRecorder = new MediaRecorder();
						if (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung") || android.os.Build.MANUFACTURER.toLowerCase().contains("oppo")) {
							mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
						} else {
							mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
						}
						mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
						mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						mRecorder.setOutputFile(name);
						mRecorder.prepare();
						mRecorder.start();
						settings = Settings.getSetting(this);
						if (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung") || android.os.Build.MANUFACTURER.toLowerCase().contains("oppo")) {
							settings.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
						} else {
							settings.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
						}
						settings.save(this);
					} catch (Exception e2) {
						try {
							Settings settings = Settings.getSetting(this);
							// At this point all three call sources are marked unsupported in
							// Settings.
							settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
							// MIC is stored without a test recording, as the last resort.
							settings.setAudioSource(MediaRecorder.AudioSource.MIC);
							settings.save(this);
						} catch (Exception e3) {
						}
						e2.printStackTrace();
					}
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

			// stop can throw if no attempt started or nothing was captured yet. The exception is
			// only logged, and the recorder is released either way.
			try {
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mRecorder.release();
			Log.v("debug", "mRecorder.start()" + System.currentTimeMillis());

		}

	}

	private Handler mHandler = new Handler();
	/**
	 * This recorder is used only by the startup probe. Each attempt replaces it, and the final one
	 * is stopped and released at the end of onCreate.
	 */
	MediaRecorder mRecorder;

}
