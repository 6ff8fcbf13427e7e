/*
 * Runs the recorder's settings screen: it binds the views, attaches listeners, fills the views
 * from the stored Settings, and then loads a banner ad. init must run before loadUI. The listeners
 * write to mSettings, and loadUI is where that field is first assigned. Each listener changes one
 * field on mSettings and calls save at once, so there is no separate save step. The audio source
 * spinner is the exception: picking a source that Settings lists as unsupported first asks the
 * user to confirm. Enabling the password checkbox hands off to CustomPinActivity, and the answer
 * comes back through onActivityResult.
 */
package com.lanvozo.callrecorder.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;
import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.adapter.SpinnerAdapter;
import com.lanvozo.callrecorder.model.Settings;
import com.lanvozo.callrecorder.ulti.Utilities;
import com.lanvozo.callrecorder.view.TextViewPlus;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Filled by ButterKnife.bind in init. It must be set before setSupportActionBar uses it.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    private RelativeLayout mBtnChangePassword;
    private LinearLayout mBtnRateForUS;
    private RelativeLayout mBtnSpeakerOn;

    private CheckBox mChbAutomaticSpeaker;


    private EditText mEdtDeleteAfterDays;
    private Spinner mSpAudioSource;
    private Spinner mSpFormat;
    private CheckBox mChbRequirePassword;
    private RelativeLayout mBtnRequirePass;
    /**
     * Kept so the warning dialog built in the audio source listener can be shown after it is
     * configured.
     */
    MaterialDialog.Builder mAudioSourceWarningDialog;
    /**
     * Ties the PIN setup started by the require-password listener to its result in
     * onActivityResult.
     */
    private int REQUEST_CODE_ENABLE = 1004;


    //Notifications
    private CheckBox mChbEnableNotifications;
    private RelativeLayout mBtnNotifications;

    //data setting view
    private TextViewPlus mTxvPath;

    private LinearLayout mLnAutoRecordSettings;
    private CheckBox mChbAutoRecord;
    private RelativeLayout mBtnAutoRecord;

    /**
     * The order matters. init binds views and attaches listeners, and loadUI then loads mSettings
     * and sets the view states. The setChecked and setText calls in loadUI therefore fire
     * listeners that already find mSettings assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
        init();
        loadUI();
        initAdview();
    }

    /**
     * Handles the PIN setup result. A cancelled or failed setup unchecks the box, which makes its
     * listener save the require-password flag as false. If the result is OK, the box is already
     * checked, so setChecked(true) changes nothing and fires nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ENABLE) {
            if (resultCode == RESULT_OK) {
                mChbRequirePassword.setChecked(true);
            } else {
                mChbRequirePassword.setChecked(false);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Scales by the horizontal physical dpi rather than the logical density. Example: xdpi 320
     * gives 320/160 = 2, so 32 dp becomes 64 px. The float is rounded to the nearest pixel.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Looks up each view and wires its listener. Row layouts forward their clicks to their
     * checkbox through performClick, so tapping the row toggles the box and runs the box's own
     * listener.
     */
    public void init() {
        ButterKnife.bind(this);

        // The checkbox listener only updates and saves the auto-speaker flag. Any save failure is
        // printed and otherwise ignored.
        mChbAutomaticSpeaker = (CheckBox) findViewById(R.id.cb_automatic_speaker);
        mChbAutomaticSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mSettings.setAutoSpeakerOn(isChecked);
                try {
                    mSettings.save(SettingsActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mBtnSpeakerOn = (RelativeLayout) findViewById(R.id.btn_automatic_speaker);
        mBtnSpeakerOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChbAutomaticSpeaker.performClick();
            }
        });

        mLnAutoRecordSettings = (LinearLayout) findViewById(R.id.ln_auto_record_settings);
        mBtnAutoRecord = (RelativeLayout) findViewById(R.id.rl_auto_record);
        mBtnAutoRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChbAutoRecord.performClick();
            }
        });
        mBtnRequirePass = (RelativeLayout) findViewById(R.id.rl_require_password);
        mBtnRequirePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChbRequirePassword.performClick();
            }
        });
        mBtnRateForUS = (LinearLayout) findViewById(R.id.ll_rate_for_us);
        mBtnRateForUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.lanvozo.callrecorder"));
                startActivity(viewIntent);
                SettingsActivity.this.overridePendingTransition(R.anim.f_in_next, R.anim.f_out_next);
            }
        });

        // This click listener refers to mChbEnableNotifications, which is assigned a few lines
        // below. That works because the click can only happen after init has finished.
        mBtnNotifications = (RelativeLayout) findViewById(R.id.btn_notifycation);
        mBtnNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChbEnableNotifications.performClick();
            }
        });
        mChbEnableNotifications = (CheckBox) findViewById(R.id.cb_notifycation);
        mChbEnableNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setIsShowNotifyCation(isChecked);
                try {
                    mSettings.save(SettingsActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens the PIN screen in change mode with startActivity. No result is awaited, and no
        // setting is changed here.
        mBtnChangePassword = (RelativeLayout) findViewById(R.id.rl_change_password);
        mBtnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent customPinIntent = new Intent(SettingsActivity.this, CustomPinActivity.class);
                // The type extra is read by CustomPinActivity. This path changes the PIN, while
                // enabling the lock sets one.
                customPinIntent.putExtra(AppLockActivity.EXTRA_TYPE, AppLockActivity.CHANGE_PIN);
                startActivity(customPinIntent);
            }
        });

        // Configures a swipe from the left edge that closes the activity. The edge touch area is
        // 32 dp wide, converted to pixels by dpToPx.
        int color1 = getResources().getColor(R.color.primaryDark);
        int color2 = getResources().getColor(R.color.primary_dark_material_dark);
        SlidrConfig mConfig = new SlidrConfig.Builder()
                .primaryColor(color1)
                .secondaryColor(color2)
                .position(SlidrPosition.LEFT)
                .touchSize(dpToPx(32))
                .build();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Slidr.attach(this, mConfig);

        // Saves the retention period on every text change. Text that does not parse as an int,
        // such as an empty field while the user is typing, throws NumberFormatException. That
        // exception is caught, so the last valid value stays stored.
        mEdtDeleteAfterDays = (EditText) findViewById(R.id.edt_days);
        mEdtDeleteAfterDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    mSettings.setDeleteAfterDays(Integer.parseInt(mEdtDeleteAfterDays.getText().toString()));
                    mSettings.save(SettingsActivity.this);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        });

        // Saves the flag first. When the box is turned on and no passcode exists yet, it starts
        // CustomPinActivity in enable mode for a result, so onActivityResult can uncheck the box
        // if setup is abandoned. Turning the box off only saves the flag.
        mChbRequirePassword = (CheckBox) findViewById(R.id.chb_require_password);
        mChbRequirePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mSettings.setIsRequirePass(isChecked);
                try {
                    mSettings.save(SettingsActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isChecked) {
                    if (!LockManager.getInstance().getAppLock().isPasscodeSet()) {
                        Intent customPinIntent = new Intent(SettingsActivity.this, CustomPinActivity.class);
                        customPinIntent.putExtra(AppLockActivity.EXTRA_TYPE, AppLockActivity.ENABLE_PINLOCK);
                        startActivityForResult(customPinIntent, REQUEST_CODE_ENABLE);

                    }
                }

            }
        });

        // Saves the flag and shows the auto-record sub-settings only while the flag is on. loadUI
        // applies the same visibility rule for the stored value.
        mChbAutoRecord = (CheckBox) findViewById(R.id.chb_auto_record);
        mChbAutoRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mSettings.setIsAutoRecord(isChecked);
                try {
                    mSettings.save(SettingsActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isChecked == true) {
                    mLnAutoRecordSettings.setVisibility(View.VISIBLE);
                } else {
                    mLnAutoRecordSettings.setVisibility(View.GONE);
                }

            }
        });

        // Every text change on the path view is saved, including the setText done by loadUI, which
        // writes the loaded path back unchanged.
        mTxvPath = (TextViewPlus) findViewById(R.id.txv_path);
        mTxvPath.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSettings.setDataFolderPath(mTxvPath.getText().toString());
                try {
                    mSettings.save(SettingsActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        mSpAudioSource = (Spinner) findViewById(R.id.spn_audio_source);
        mSpFormat = (Spinner) findViewById(R.id.spn_format);
        // The spinner position indexes into a freshly built getFormat list. That list has the same
        // order as the adapter's list, so position N maps to the Nth format's MediaRecorder
        // constant, which is parsed back from its string value.
        mSpFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                mSettings.setDataFormat(Integer.parseInt(getFormat().get(position).getValue()));
                try {
                    mSettings.save(SettingsActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSpinerAdapter = new SpinnerAdapter(this, R.layout.spinner_layout, getFormat());
        mSpFormat.setAdapter(mSpinerAdapter);
        mSpinerAdapter.notifyDataSetChanged();

    }

    /**
     * Loads Settings and pushes each value into its view. The audio source spinner's tag is set to
     * the index of the stored source. The listener attached at the end compares against that tag,
     * so the first selection event, which reports that same index, is ignored.
     */
    public void loadUI() {
        mSettings = Settings.getSetting(this);
        mSpAudioSourceAdapter = new SpinnerAdapter(this, R.layout.spinner_layout, getAudioSource());
        mSpAudioSource.setAdapter(mSpAudioSourceAdapter);
        mSpAudioSourceAdapter.notifyDataSetChanged();
        mSpAudioSource.setSelection(getCurrentAudioSource(mSettings.getAudioSource()));
        mSpAudioSource.setTag(getCurrentAudioSource(mSettings.getAudioSource()));
        mChbAutomaticSpeaker.setChecked(mSettings.isAutoSpeakerOn());

        mEdtDeleteAfterDays.setText(String.valueOf(mSettings.getDeleteAfterDays()));
        mChbRequirePassword.setChecked(mSettings.isIsRequirePass());

        mChbAutoRecord.setChecked(mSettings.isIsAutoRecord());
        if (mSettings.isIsAutoRecord()) {
            mLnAutoRecordSettings.setVisibility(View.VISIBLE);
        } else {
            mLnAutoRecordSettings.setVisibility(View.GONE);

        }


        mTxvPath.setText(mSettings.getDataFolderPath());
        // getCurrentFormat turns the stored format constant into a spinner index, and falls back
        // to 0 when the constant is not in the list.
        mSpFormat.setSelection(getCurrentFormat(mSettings.getDataFormat()));

        mChbEnableNotifications.setChecked(mSettings.isIsShowNotifyCation());

        // Handles audio source picks. The tag holds the last handled position, and a position
        // equal to the tag returns early. A source in the not-supported list opens a dialog whose
        // "yes" button is wired as the negative action and saves the source, and whose "no" button
        // is the neutral action. Any other source is saved directly.
        mSpAudioSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                if ((Integer) mSpAudioSource.getTag() == position)
                    return;
                if (mSettings.getListAudioSourceNotSupported().contains(Integer.parseInt(getAudioSource().get(position).getValue()))) {
                    Log.v("debug", "getListAudioSourceNotSupported  " + getAudioSourceName(Integer.parseInt(getAudioSource().get(position).getValue())));
                    mAudioSourceWarningDialog = new MaterialDialog.Builder(SettingsActivity.this)
                            .title(getResources().getString(R.string.warning))
                            .content(getResources().getString(R.string.audio_source_warning, getAudioSourceName(Integer.parseInt(getAudioSource().get(position).getValue()))))
                            .typeface("Roboto-Medium.ttf", "Roboto-Regular.ttf")
                            .neutralText(getResources().getString(R.string.no))
                            .cancelable(false)
                            .negativeText(getResources().getString(R.string.yes))
                            .forceStacking(true)
                            .neutralColor(getResources().getColor(R.color.colorPrimary))
                            .negativeColor(getResources().getColor(R.color.colorPrimary))
                            .callback(new MaterialDialog.ButtonCallback() {
                                 // The "yes" button: stores and saves the chosen source. The
                                 // spinner already shows it, and the tag was already moved to it
                                 // when onItemSelected ended.
                                 @Override
                                 public void onNegative(MaterialDialog dialog) {
                                     mSettings.setAudioSource(Integer.parseInt(getAudioSource().get(position).getValue()));
                                     try {
                                         mSettings.save(SettingsActivity.this);
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                     dialog.dismiss();
                                 }

                                 @Override
                                 public void onNeutral(MaterialDialog dialog) {
                                     // Moves the spinner back to the stored source. The tag
                                     // follows it first, so the onItemSelected that this fires
                                     // matches the tag and does nothing.
                                     mSpAudioSource.setTag(getCurrentAudioSource(mSettings.getAudioSource()));
                                     mSpAudioSource.setSelection(getCurrentAudioSource(mSettings.getAudioSource()));
                                     dialog.dismiss();
                                     super.onNeutral(dialog);

                                 }
                             }

                            );
                    mAudioSourceWarningDialog.show();

                } else {
                    mSettings.setAudioSource(Integer.parseInt(getAudioSource().get(position).getValue()));
                    try {
                        mSettings.save(SettingsActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs right after show() returns, before the user answers the dialog. The tag
                // therefore records the new position at once, and onNeutral resets it if the user
                // declines.
                mSpAudioSource.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The toolbar's up arrow, enabled in init, arrives as android.R.id.home and closes the screen.
     * Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    finish();
                } catch (Exception ex) {

                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Linear search that compares each value string with the number as text. Example: on SDK
     * GINGERBREAD_MR1 or newer, the list is AMR_NB, THREE_GPP, MPEG_4, so MPEG_4 returns 2. On
     * older SDKs it returns 1, because the AMR entry is absent.
     */
    public int getCurrentFormat(int format) {
        ArrayList<BasicNameValuePair> mList = getFormat();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getValue().equals(String.valueOf(format)))
                return i;
        }
        return 0;
    }

    /**
     * Same lookup over the seven audio sources. A source that is not listed maps to index 0, the
     * microphone entry.
     */
    public int getCurrentAudioSource(int source) {
        ArrayList<BasicNameValuePair> mList = getAudioSource();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getValue().equals(String.valueOf(source)))
                return i;
        }
        return 0;
    }

    /**
     * Returns the display label used in the warning dialog text, or an empty string when the
     * source is not listed.
     */
    public String getAudioSourceName(int source) {
        ArrayList<BasicNameValuePair> mList = getAudioSource();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getValue().equals(String.valueOf(source)))
                return mList.get(i).getName();
        }
        return "";
    }

    /**
     * Builds the list anew on every call. Each pair holds a display name and a
     * MediaRecorder.AudioSource constant as a string. The insertion order fixes the spinner
     * positions that the lookups and listeners rely on.
     */
    public ArrayList<BasicNameValuePair> getAudioSource() {
        ArrayList<BasicNameValuePair> mlist = new ArrayList<BasicNameValuePair>();
        mlist.add(new BasicNameValuePair(getResources()
                .getString(R.string.source_mic), String.valueOf(MediaRecorder.AudioSource.MIC)));
        mlist.add(new BasicNameValuePair(getResources()
                .getString(R.string.source_voice_call), String.valueOf(MediaRecorder.AudioSource.VOICE_CALL)));

        mlist.add(new BasicNameValuePair(getResources()
                .getString(R.string.source_voice_communication), String.valueOf(MediaRecorder.AudioSource.VOICE_COMMUNICATION)));

        mlist.add(new BasicNameValuePair(getResources()
                .getString(R.string.source_camcorder), String.valueOf(MediaRecorder.AudioSource.CAMCORDER)));
        mlist.add(new BasicNameValuePair(getResources()
                .getString(R.string.source_voice_recognition), String.valueOf(MediaRecorder.AudioSource.VOICE_RECOGNITION)));
        mlist.add(new BasicNameValuePair(getResources()
                .getString(R.string.source_voice_downlink), String.valueOf(MediaRecorder.AudioSource.VOICE_DOWNLINK)));
        mlist.add(new BasicNameValuePair(getResources()
                .getString(R.string.source_voice_uplink), String.valueOf(MediaRecorder.AudioSource.VOICE_UPLINK)));

        return mlist;
    }

    /**
     * The AMR entry is added only on SDK GINGERBREAD_MR1 and newer, so every format position
     * shifts by one between the two SDK ranges. Stored settings keep the constant itself rather
     * than the position, so getCurrentFormat resolves them correctly on either range.
     */
    public ArrayList<BasicNameValuePair> getFormat() {
        ArrayList<BasicNameValuePair> mlist = new ArrayList<BasicNameValuePair>();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            mlist.add(new BasicNameValuePair(getResources()
                    .getString(R.string.amr_format), String.valueOf(MediaRecorder.OutputFormat.AMR_NB)));
        }
        mlist.add(new BasicNameValuePair(getResources()
                .getString(R.string.threegp_format), String.valueOf(MediaRecorder.OutputFormat.THREE_GPP)));
        mlist.add(new BasicNameValuePair(getResources()
                .getString(R.string.mp4_format), String.valueOf(MediaRecorder.OutputFormat.MPEG_4)));
        return mlist;

    }

    private AdView gAdView;
    private LinearLayout adView;


    /**
     * Picks a banner height in dp from the screen height in dp (pixels divided by density): above
     * 720 gives 90, above 400 gives 50, and anything else gives 32. Example: 1920 px at density 3
     * is 640 dp, which gives 50.
     */
    private float getSmartBannerHeightDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpHeight = metrics.heightPixels / metrics.density;
        if (dpHeight > 720) {
            return 90;
        } else if (dpHeight > 400) {
            return 50;
        } else {
            return 32;
        }
    }

    /**
     * Makes the ad container visible and sizes the banner to full width and the chosen height. It
     * then loads an ad, and the banner is hidden if loading fails.
     */
    private void initAdview() {
        View layout = findViewById(R.id.adViewContainer);
        layout.setVisibility(View.VISIBLE);

        gAdView = (AdView) findViewById(R.id.adView);

        ViewGroup.LayoutParams params = gAdView.getLayoutParams();
        // Converts the dp height to pixels with the logical density. Example: 50 dp at density 2
        // becomes 100 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getSmartBannerHeightDp(), getResources().getDisplayMetrics());
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        gAdView.setLayoutParams(params);

        gAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("debug","onerror1"+errorCode);
                super.onAdFailedToLoad(errorCode);
                gAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {

            }

        });
        // When Utilities.IS_SHOW_TEST_DEVICE is true, the request registers test devices,
        // including the id from the test_devices_id string resource. Otherwise it is a plain
        // request.
        AdRequest adRequest = Utilities.IS_SHOW_TEST_DEVICE == true ?
                new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .addTestDevice(getResources().getString(R.string.test_devices_id))
                        .build() :
                new AdRequest.Builder()
                        .build();
        gAdView.loadAd(adRequest);


    }

    /**
     * Hides the soft keyboard attached to the retention field's window and re-reads mSettings
     * through Settings.getSetting, so later listener saves go through the reloaded object. The
     * null check guards against gAdView not having been assigned in initAdview.
     */
    @Override
    protected void onResume() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtDeleteAfterDays.getWindowToken(), 0);
        mSettings = Settings.getSetting(SettingsActivity.this);
        super.onResume();

        if (gAdView != null) {
            gAdView.resume();
        }
    }

    /**
     * Destroys the banner before the activity goes, pairing with pause and resume in the other
     * lifecycle methods.
     */
    @Override
    protected void onDestroy() {
        if (gAdView != null) {
            gAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (gAdView != null) {
            gAdView.pause();
        }
        super.onPause();
    }

    /**
     * Shared by every listener and the dialog callbacks. It is assigned in loadUI and reassigned
     * in onResume.
     */
    private Settings mSettings;
    private SpinnerAdapter mSpinerAdapter;
    private SpinnerAdapter mSpAudioSourceAdapter;
}
