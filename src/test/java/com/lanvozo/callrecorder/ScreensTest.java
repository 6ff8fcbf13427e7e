/*
 * Robolectric tests drive the setup screens (permissions, battery exemption, error, settings)
 * through clicks, grants and lifecycle calls. They check which activity each screen starts next
 * and what it writes to Settings. Screens are built fresh with Robolectric.buildActivity after the
 * needed grants or saved settings are in place, because each test asserts on what the new screen
 * reads. The helper next reads the started intent's target class, and requirePin saves the
 * PIN-required flag so a later screen routes to CustomPinActivity. ShadowLastStarted stands in for
 * MediaRecorder so a test can inspect the recorder the audio-source probe started.
 */
package com.lanvozo.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.lanvozo.callrecorder.activity.BatteryPermissionActivity;
import com.lanvozo.callrecorder.activity.CustomPinActivity;
import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.PermissionActivity;
import com.lanvozo.callrecorder.activity.SettingsActivity;
import com.lanvozo.callrecorder.activity.ViewErrorActivity;
import com.lanvozo.callrecorder.application.CustomApplication;
import com.lanvozo.callrecorder.model.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        // Static instances live on across tests in Robolectric's class loader, so they are cleared
        // first; otherwise one test's context or saved Settings could decide what the next test's
        // screen reads.
        TestSupport.resetSingletons();
    }

    /**
     * Takes the next queued started intent off the shadow's queue. If nothing was started,
     * getNextStartedActivity gives null and getComponent throws NullPointerException, which fails
     * the test.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Saving is required, not just setting the flag, because the tests expect screens built
     * afterwards to route to CustomPinActivity.
     */
    private static void requirePin() throws Exception {
        Settings settings = Settings.getSetting(TestSupport.app());
        settings.setIsRequirePass(true);
        settings.save(TestSupport.app());
    }

    @Test
    public void permissionPanelsHideAsGrantsArriveThenBatteryScreenOpens() {
        // setup() runs create, start, postCreate, resume and visible. With nothing granted yet,
        // all three permission panels are expected to show.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_record_per).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_aceess_per).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_over_per).getVisibility());

        // Request code 101 is the same code the probe tests below pass to
        // onRequestPermissionsResult.
        screen.findViewById(R.id.btn_add_record).performClick();
        assertEquals(101, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.findViewById(R.id.btn_add_over).performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // The accessibility button is only checked to start some activity for a result; its intent
        // is not inspected.
        screen.findViewById(R.id.btn_add_aceess).performClick();
        assertNotNull(shadowOf(screen).getNextStartedActivityForResult());

        // Grants alone change nothing on screen; the pause/resume cycle makes the screen check
        // them again, which hides the record and overlay panels.
        TestSupport.grantPermissions();
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_record_per).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_over_per).getVisibility());
        // Accessibility is still off, so its panel stays and the screen must not move on yet.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_aceess_per).getVisibility());
        assertFalse(screen.isFinishing());

        TestSupport.enableAccessibility();
        // With the last grant in place, the next resume hides the final panel, opens the battery
        // screen and finishes this one.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_aceess_per).getVisibility());
        assertEquals(BatteryPermissionActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    /**
     * The shadow is taken from RecordingTest; the assertions expect VOICE_CALL to fail the probe
     * under it, leaving VOICE_COMMUNICATION stored and VOICE_CALL listed as unsupported.
     */
    @Test
    @Config(shadows = RecordingTest.ShadowVoiceCallUnsupported.class)
    public void permissionResultProbesTheAudioSources() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        screen.onRequestPermissionsResult(101, TestSupport.PERMISSIONS, new int[TestSupport.PERMISSIONS.length]);
        Settings settings = Settings.getSetting(screen);
        assertEquals(MediaRecorder.AudioSource.VOICE_COMMUNICATION, settings.getAudioSource());
        assertTrue(settings.getListAudioSourceNotSupported().contains(MediaRecorder.AudioSource.VOICE_CALL));
    }

    /** Every source records; remembers the recorder that started last. */
    @Implements(MediaRecorder.class)
    public static class ShadowLastStarted extends ShadowMediaRecorder {
        /**
         * Overwritten by every start() under this shadow and never reset; it holds whichever
         * recorder ran last.
         */
        static ShadowLastStarted last;

        @Implementation
        @Override
        protected void start() {
            // super.start() runs first so Robolectric's recorder state advances before this
            // instance is recorded.
            super.start();
            last = this;
        }
    }

    @Test
    @Config(shadows = ShadowLastStarted.class)
    public void whenVoiceCallRecordsTheProbeStoresItAndStopsItsRecorder() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Every source records under this shadow, so VOICE_CALL is expected to win. The last
        // recorder started must have used it and must end released, so the probe leaves no
        // recorder open.
        screen.onRequestPermissionsResult(101, TestSupport.PERMISSIONS, new int[TestSupport.PERMISSIONS.length]);
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, Settings.getSetting(screen).getAudioSource());
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, ShadowLastStarted.last.getAudioSource());
        assertEquals("stopped and released", ShadowMediaRecorder.STATE_RELEASED, ShadowLastStarted.last.getState());
    }

    @Test
    public void batteryScreenAsksUntilExemptThenOpensPinOrMain() throws Exception {
        BatteryPermissionActivity asking = Robolectric.buildActivity(BatteryPermissionActivity.class).setup().get();
        // Accept asks the system to exempt this package from battery optimizations. The screen
        // stays open because the exemption has not been granted.
        asking.findViewById(R.id.btn_accept).performClick();
        Intent request = shadowOf(asking).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.getAction());
        assertEquals("package:com.lanvozo.callrecorder", request.getDataString());
        assertFalse(asking.isFinishing());

        // Once exempt, a freshly built battery screen moves on during setup without any click: to
        // MainActivity by default, or to CustomPinActivity after requirePin.
        TestSupport.exemptFromBatteryOptimizations();
        BatteryPermissionActivity exempt = Robolectric.buildActivity(BatteryPermissionActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(exempt));
        requirePin();
        exempt = Robolectric.buildActivity(BatteryPermissionActivity.class).setup().get();
        assertEquals(CustomPinActivity.class.getName(), next(exempt));
    }

    @Test
    public void errorScreenHideOrBackOpensMainOrPin() throws Exception {
        ViewErrorActivity error = Robolectric.buildActivity(ViewErrorActivity.class).setup().get();
        // Hide goes to MainActivity and finishes the error screen. The back press below, made with
        // a PIN required, is expected to go to the PIN screen instead.
        error.findViewById(R.id.btn_hide).performClick();
        assertEquals(MainActivity.class.getName(), next(error));
        assertTrue(error.isFinishing());

        requirePin();
        error = Robolectric.buildActivity(ViewErrorActivity.class).setup().get();
        error.onBackPressed();
        assertEquals(CustomPinActivity.class.getName(), next(error));
    }

    @Test
    public void appStartUpEnablesTheLockAndAnalytics() {
        // No screen is built here; the test expects the application's start-up to have set the
        // lock's logo and the static analytics tracker.
        assertEquals(R.drawable.ico_launcher, LockManager.getInstance().getAppLock().getLogoId());
        assertNotNull(CustomApplication.tracker);
    }

    @Test
    public void settingsControlsSaveAtOnce() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each control is checked through a fresh Settings.getSetting read, so the value must
        // already be saved, not just shown. Auto-record starts on here, so one click turns it off
        // and hides its sub-settings, and a second click shows them again.
        screen.findViewById(R.id.btn_automatic_speaker).performClick();
        assertTrue(Settings.getSetting(screen).isAutoSpeakerOn());
        screen.findViewById(R.id.btn_notifycation).performClick();
        assertFalse(Settings.getSetting(screen).isIsShowNotifyCation());
        screen.findViewById(R.id.rl_auto_record).performClick();
        assertFalse(Settings.getSetting(screen).isIsAutoRecord());
        assertEquals(View.GONE, screen.findViewById(R.id.ln_auto_record_settings).getVisibility());
        screen.findViewById(R.id.rl_auto_record).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ln_auto_record_settings).getVisibility());

        ((Spinner) screen.findViewById(R.id.spn_format)).setSelection(2);
        // Spinner selection callbacks are posted to the main looper, so it is idled before reading
        // the saved format; spinner position 2 is expected to map to MPEG_4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, Settings.getSetting(screen).getDataFormat());

        EditText days = screen.findViewById(R.id.edt_days);
        // Text changes are saved as typed. The empty text and then "abc" are not numbers, and the
        // stored value stays 12.
        days.setText("12");
        assertEquals(12, Settings.getSetting(screen).getDeleteAfterDays());
        days.setText("");
        days.setText("abc");
        assertEquals(12, Settings.getSetting(screen).getDeleteAfterDays());

        screen.findViewById(R.id.rl_change_password).performClick();
        // The change-password row is expected to start an activity with the int extra "type" set
        // to 2; -1 is only the default for a missing extra.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("type", -1));
        screen.findViewById(R.id.ll_rate_for_us).performClick();
        assertEquals("market://details?id=com.lanvozo.callrecorder", shadowOf(screen).getNextStartedActivity().getDataString());
        // The toolbar's home item finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unsupportedAudioSourceAsksFirst() throws Exception {
        // Two sources are marked unsupported and saved before the screen is built, so the spinner
        // sees them when it loads.
        Settings settings = Settings.getSetting(TestSupport.app());
        settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.VOICE_UPLINK);
        settings.addAudioSourceNotSupported(MediaRecorder.AudioSource.CAMCORDER);
        settings.save(TestSupport.app());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Spinner source = screen.findViewById(R.id.spn_audio_source);
        // Position of the stored source, which starts as VOICE_CALL, as the later assertion shows.
        int voiceCall = source.getSelectedItemPosition();

        // Position 3 holds one of the marked sources, so a warning dialog appears instead of an
        // immediate save. Answering No moves the spinner back and keeps VOICE_CALL stored.
        source.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.clickDialogButton(screen.getString(R.string.no));
        assertEquals(voiceCall, source.getSelectedItemPosition());
        assertEquals(MediaRecorder.AudioSource.VOICE_CALL, Settings.getSetting(screen).getAudioSource());

        // Position 6 is VOICE_UPLINK, also marked unsupported; answering Yes stores it anyway.
        source.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.clickDialogButton(screen.getString(R.string.yes));
        assertEquals(MediaRecorder.AudioSource.VOICE_UPLINK, Settings.getSetting(screen).getAudioSource());

        // Warned again at position 3, No now returns to 6, the stored choice, without a second
        // warning about VOICE_UPLINK.
        source.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.clickDialogButton(screen.getString(R.string.no));
        assertFalse("no second warning about the stored source", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, source.getSelectedItemPosition());
        assertEquals(MediaRecorder.AudioSource.VOICE_UPLINK, Settings.getSetting(screen).getAudioSource());

        // Position 0 is MIC, which is not marked unsupported, so it is saved with no dialog.
        source.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a supported source is stored without asking",
                MediaRecorder.AudioSource.MIC, Settings.getSetting(screen).getAudioSource());
    }
}
