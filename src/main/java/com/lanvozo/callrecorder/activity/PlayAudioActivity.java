/*
 * Plays back one call recording handed in through the launching intent, and offers share, save,
 * call-back and delete actions on it beside a banner ad. onCreate reads the CallRecord, wires each
 * button, creates the single MediaPlayer, then configures it and the ad. The play button toggles
 * between playSong, which restarts the file from the beginning, and pause. While audio plays,
 * progressUpdater and startPlayProgressUpdater re-post each other every second on the main-thread
 * handler to move the seek bar and the time label. onDestroy stops that loop before it releases
 * the player.
 */
package com.lanvozo.callrecorder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.makeramen.RoundedImageView;
import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.application.Application;
import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.notify.OnLoadFileListner;
import com.lanvozo.callrecorder.ulti.ContachImageLoader;
import com.lanvozo.callrecorder.ulti.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.me.lewisdeane.ldialogs.BaseDialog;
import uk.me.lewisdeane.ldialogs.CustomDialog;

public class PlayAudioActivity extends Activity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

	/**
	 * Intent extra key under which the caller puts the serialized CallRecord that this screen
	 * plays.
	 */
	public static final String CALL_RECORD = "record_selected";

	private CallRecord mCurrentCallRecord;
	private ImageView mImvPlay;
	private SeekBar mStreamingProgressBar;
	/**
	 * Created once in onCreate, reused across plays through reset in playSong, and released only
	 * in onDestroy.
	 */
	private MediaPlayer player;
	private RelativeLayout mBtnPlay;
	private TextView mTxvShare;
	private TextView mTxvDuration;
	private TextView mTxvName;
	private TextView mTxvSave;
	private TextView mTxvCall;
	private TextView mTxvDelete;
	private ContachImageLoader mImageLoader;
	RoundedImageView mImvAvatar;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread and may touch views directly.
	 */
	private final Handler handler = new Handler();
	/**
	 * Forms a loop with startPlayProgressUpdater: each run re-posts itself only while the player
	 * is still playing, so the loop ends by itself once playback stops.
	 */
	Runnable progressUpdater = new Runnable() {
		public void run() {
			if (player.isPlaying()) {
				startPlayProgressUpdater();
				mTxvDuration.setText(Utilities.getTimeDisplayForAudioTime(Long.valueOf(player.getCurrentPosition())));
			}

		}
	};

	AdView gAdView;
	private LinearLayout adView;

	/**
	 * Shows the ad container, sizes the banner to a height picked from the screen height, and
	 * hides the banner if a request fails; test-device ids are added only when the test flag is
	 * on.
	 */
	private void initAdview() {
		RelativeLayout adViewContain = (RelativeLayout) findViewById(R.id.adViewContainer);
		adViewContain.setVisibility(View.VISIBLE);
		gAdView = (AdView) findViewById(R.id.adView);
		ViewGroup.LayoutParams adParams = gAdView.getLayoutParams();
		// The dp height is turned into pixels with the display density, e.g. 50 dp at density 3
		// gives 150 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getSmartBannerHeightDp(), getResources()
				.getDisplayMetrics());
		adParams.height = px;
		adParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		gAdView.setLayoutParams(adParams);

		gAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				Log.d("debug", "onerror1" + errorCode);
				super.onAdFailedToLoad(errorCode);
				gAdView.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
			}
		});
		AdRequest adr;
		if (Utilities.IS_SHOW_TEST_DEVICE) {
			adr = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(getResources().getString(R.string.test_devices_id)).build();
		} else {
			adr = new AdRequest.Builder().build();
		}
		gAdView.loadAd(adr);
	}

	/**
	 * Picks a banner height in dp from the screen height in dp. For example, 1920 px at density 3
	 * is 640 dp, which falls in the middle band and gives 50.
	 */
	private float getSmartBannerHeightDp() {

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float screenHeightDp = metrics.heightPixels / metrics.density;

		if (screenHeightDp > 720) {
			return 90;
		} else if (screenHeightDp > 400) {
			return 50;
		} else {
			return 32;
		}
	}

	/**
	 * Overwrites dst with the bytes of src, in chunks of up to 1024 bytes; try-with-resources
	 * closes both streams even when a read or write throws, and the IOException goes to the
	 * caller.
	 */
	public void copy(File src, File dst) throws IOException {
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// The loop ends when read returns -1 at end of file, or 0.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}
	}

	CustomDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_now_playing);

		if (getIntent() != null) {
			mCurrentCallRecord = (CallRecord) getIntent().getSerializableExtra(CALL_RECORD);
		}
		mTxvSave = (TextView) findViewById(R.id.txv_save);
		// A record already marked as saved has no use for the save action, so the button is hidden
		// from the start.
		if (mCurrentCallRecord.isIsSave()) {
			mTxvSave.setVisibility(View.GONE);
		}
		Log.v("debug", "path = " + mCurrentCallRecord.getPath());
		mImageLoader = ContachImageLoader.getInstance(PlayAudioActivity.this);
		mTxvShare = (TextView) findViewById(R.id.txv_share);
		mImvAvatar = (RoundedImageView) findViewById(R.id.imv_avatar);
		mTxvName = (TextView) findViewById(R.id.txv_name);
		mTxvCall = (TextView) findViewById(R.id.txv_call);

		mTxvName.setText(mCurrentCallRecord.getDisplayName());

		mImageLoader.DisplayImage(mCurrentCallRecord.getPhoneNumber(), mImvAvatar, new OnLoadFileListner() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFailed(ImageView avatar) {

			}

			@Override
			public void onSuccess(boolean remove) {

			}
		}, R.drawable.default_avatar);
		mTxvShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				File source = new File(mCurrentCallRecord.getPath());

				// copy the recording into the cache dir, served by the app's content provider
				File cacheAMR = new File(getCacheDir() + File.separator
						+ new File(mCurrentCallRecord.getPath()).getName().replace(".arm", ".amr"));
				try {
					copy(source, cacheAMR);
				} catch (IOException e2) {
					// Nothing is shared when the copy fails.
					e2.printStackTrace();
					return;
				}

				// Only the bare file name goes into the content URI, so the provider must map
				// names to files in the cache directory.
				String localUriPath = cacheAMR.getName();

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("audio/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.lanvozo.callrecorder.provider/" + localUriPath));
				startActivity(Intent.createChooser(shareIntent, "Share Sound File"));
			}
		});

		mTxvDelete = (TextView) findViewById(R.id.txv_delete);
		mTxvDuration = (TextView) findViewById(R.id.seekbarIndicatorText);

		mBtnPlay = (RelativeLayout) findViewById(R.id.playPauseButtonBackground);

		mTxvSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The second argument is passed as null; the button is then hidden so the same
				// record cannot be saved twice from this screen.
				Application.getInstance(PlayAudioActivity.this).saveRecord(mCurrentCallRecord, null);
				mTxvSave.setVisibility(View.GONE);
				Toast.makeText(PlayAudioActivity.this, getResources().getString(R.string.save_record_succeed),
						Toast.LENGTH_LONG).show();
			}
		});
		mTxvCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String number = mCurrentCallRecord.getPhoneNumber();
				// ACTION_DIAL only opens the dialer with the number filled in; the user must still
				// start the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
				startActivity(intent);
			}
		});
		mTxvDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				builder = new CustomDialog.Builder(PlayAudioActivity.this,
						getResources().getString(R.string.delete_record), getResources().getString(
								R.string.activity_dialog_accept));
				builder.content(getResources().getString(R.string.delete_dialog_title));
				builder.negativeText(getResources().getString(R.string.activity_dialog_decline));
				builder.darkTheme(false);
				builder.typeface(Typeface.SANS_SERIF);
				builder.positiveColor(getResources().getColor(R.color.light_blue_500));
				builder.negativeColor(getResources().getColor(R.color.light_blue_500));
				builder.rightToLeft(false);
				builder.titleAlignment(BaseDialog.Alignment.LEFT);
				builder.buttonAlignment(BaseDialog.Alignment.CENTER);
				builder.setButtonStacking(false);

				CustomDialog dialog = builder.build();
				// Only the two buttons close the dialog; a touch outside it does nothing.
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setClickListener(new CustomDialog.ClickListener() {
					@Override
					public void onConfirmClick() {
						// After the delete the screen is finished, so the user never stays on a
						// record that no longer exists.
						Application.getInstance(PlayAudioActivity.this).deleteRecord(mCurrentCallRecord, null);
						mTxvSave.setVisibility(View.GONE);
						Toast.makeText(PlayAudioActivity.this, getResources().getString(R.string.deleted_record_succeed),
								Toast.LENGTH_LONG).show();
						try {
							finish();
						}catch (Exception e) {
						}
					}

					@Override
					public void onCancelClick() {
					}
				});
				dialog.show();

			}
		});

		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buttonClick();

			}
		});
		mImvPlay = (ImageView) findViewById(R.id.playPauseButton);
		mStreamingProgressBar = (SeekBar) findViewById(R.id.nowPlayingSeekBar);

		// SRC_IN tints the seek bar's progress drawable with the green colour resource.
		mStreamingProgressBar
				.getProgressDrawable()
				.setColorFilter(getResources().getColor(R.color.green), android.graphics.PorterDuff.Mode.SRC_IN);

		player = new MediaPlayer();
		mStreamingProgressBar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the SeekBar still handle the touch and move its thumb; the
				// seek itself happens only while audio is playing.
				seekChange(v);
				return false;
			}
		});
		initMusicPlayer();

		initAdview();
	}

	public void initMusicPlayer() {

		// Set audio stream type
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Sets the music stream to volume index 100 with no flags, so no volume UI is shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// Set listeners
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);

	}

	// play a song
	public void playSong() {

		// reset puts the player back to its idle state, so each play starts the file from position
		// 0 and does not resume.
		player.reset();

		// set the data source
		try {
			player.setDataSource(mCurrentCallRecord.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MUSIC SERVICE", "Error setting data source", e);
		}
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The seek bar's range is the track length in milliseconds, so progress values and seekTo
		// positions share one unit.
		mStreamingProgressBar.setMax(player.getDuration());

		player.start();

	}

	private void seekChange(View v) {
		if (player.isPlaying()) {
			ProgressBar sb = (ProgressBar) v;
			// The thumb's progress is already in milliseconds because of the max set in playSong.
			player.seekTo(sb.getProgress());
			mTxvDuration.setText(Utilities.getTimeDisplayForAudioTime(Long.valueOf(player.getCurrentPosition())));
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Start playback
		mp.start();

	}

	private void buttonClick() {
		// The selected state of the icon is the play/pause flag: selected means playing.
		mImvPlay.setSelected(!mImvPlay.isSelected());
		if (mImvPlay.isSelected()) {
			Log.v("debug", "play");
			try {
				playSong();
				startPlayProgressUpdater();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.v("debug", "pause1");
				player.pause();
			}
		} else {
			// The pause branch resets the time label and the bar to zero, the same reset that
			// completion and the updater's stop branch do.
			mTxvDuration.setText("00:00:00");
			Log.v("debug", "pause");
			player.pause();
			mStreamingProgressBar.setProgress(0);
		}
	}

	public void startPlayProgressUpdater() {
		Log.v("debug", "player.getCurrentPosition() " + player.getCurrentPosition());
		// Sets the bar to the current position in milliseconds, then either schedules the next
		// tick one second later or resets the play UI when playback has stopped.
		mStreamingProgressBar.setProgress(player.getCurrentPosition());

		if (player.isPlaying()) {
			handler.postDelayed(progressUpdater, 1000);
		} else {
			handler.removeCallbacks(progressUpdater, 1000);
			mTxvDuration.setText("00:00:00");
			player.pause();
			mImvPlay.setSelected(false);
			mStreamingProgressBar.setProgress(0);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mTxvDuration.setText("00:00:00");
		mImvPlay.setSelected(false);
		mStreamingProgressBar.setProgress(0);
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// The progress updater would otherwise run against the released player.
		handler.removeCallbacks(progressUpdater);
		// stop and release run after the updater is removed; the player may not be used again
		// after release.
		player.stop();
		player.release();

		if (gAdView != null) {
			gAdView.destroy();
		}
		super.onDestroy();
		// Sets the exit animation pair for this screen, and runs after super.onDestroy.
		overridePendingTransition(R.anim.f_out_next, R.anim.f_out_preview);
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (gAdView != null) {
			gAdView.resume();
		}
	}

	@Override
	protected void onPause() {

		// The ad view is paused before the activity's own pause, and resumed in onResume after
		// super.onResume.
		if (gAdView != null) {
			gAdView.pause();
		}

		super.onPause();
	}

}
