/*
 * Drives the main screen's consent and gate dialogs, microphone warning, rating prompt, drawer,
 * toolbar and multi-select actions under Robolectric. Each test builds MainActivity through setup
 * and acts through shadows, menu clicks, direct action-mode callbacks and TestSupport dialog
 * helpers. It then asserts on started intents, view state, shared preferences and recording files
 * on disk. Asynchronous results are awaited with TestSupport.waitFor. The openMain, list and row
 * helpers from MainScreenTest find each tab's list once its fragment has a view.
 */
package com.lanvozo.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.PlayAudioActivity;
import com.lanvozo.callrecorder.activity.SettingsActivity;
import com.lanvozo.callrecorder.fragment.AllRecordFragment;
import com.lanvozo.callrecorder.fragment.AllSavedRecordFragment;
import com.lanvozo.callrecorder.model.Settings;
import com.lanvozo.callrecorder.ulti.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainScreenActionsTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /** Select all from the toolbar, then the action mode's Delete, answered OK. */
    private static void selectAllAndDeleteWithOk(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_select_all);
        // The delete item goes straight to the activity's action-mode callback with a fake mode.
        // The delete only happens after the confirmation dialog is answered on the next line.
        main.onActionItemClicked(new TestSupport.FakeActionMode(), new RoboMenuItem(R.id.action_delete));
        TestSupport.clickDialogButton(main.getString(R.string.activity_dialog_accept));
    }

    @Test
    public void consentBoxesUnlockInAChain() {
        TestSupport.grantAll();
        // show_start is cleared so the launch shows the consent dialog read below. The last
        // assertion requires the value to still be empty afterwards.
        Utilities.saveStringToSharedPreferences("", TestSupport.app(), "show_start");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consent dialog is the latest one shown, and its decor view holds the checkboxes and
        // buttons looked up by id.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The order matters: each box is expected to be enabled only once the box before it is
        // checked.
        int[] ids = {R.id.chb_country_legal, R.id.chb_muninstall_confirm, R.id.chb_more_one_callrecorder,
                R.id.chb_audio_source, R.id.chb_auto_speaker};
        View dontShowAgain = dialog.findViewById(R.id.btn_dont_show_again);
        // At each step i, box i is enabled, box i+1 is still disabled, and Don't show again stays
        // disabled until all five boxes are checked.
        for (int i = 0; i < ids.length; i++) {
            CheckBox box = dialog.findViewById(ids[i]);
            assertTrue("box " + i + " is unlocked by the one before", box.isEnabled());
            assertFalse(dontShowAgain.isEnabled());
            if (i + 1 < ids.length) {
                assertFalse(((CheckBox) dialog.findViewById(ids[i + 1])).isEnabled());
            }
            box.setChecked(true);
        }
        assertTrue(dontShowAgain.isEnabled());

        ((CheckBox) dialog.findViewById(ids[0])).setChecked(false);
        assertFalse(((CheckBox) dialog.findViewById(ids[4])).isChecked());
        assertFalse(dontShowAgain.isEnabled());
        // Remind me later must leave show_start empty instead of storing an answer.
        dialog.findViewById(R.id.btn_remind_me_later).performClick();
        assertEquals("", Utilities.getStringFromSharedPreferences("show_start", main));
    }

    @Test
    public void eachFailingGateShowsItsDialog() {
        // No grants are given, so the first gate's dialog shows. Answering Yes requests
        // permissions with request code 101.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.clickDialogButton(main.getString(R.string.yes));
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] requested = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // A new int array holds zeros, and 0 equals PERMISSION_GRANTED, so only the one entry set
        // below is denied.
        int[] results = new int[requested.length];
        results[Arrays.asList(requested).indexOf(Manifest.permission.FOREGROUND_SERVICE)] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(101, requested, results);
        // Denying FOREGROUND_SERVICE alone must not close the activity.
        assertFalse("Android 6 to 8.1 deny the foreground-service permission they don't know", main.isFinishing());

        // Second stage: with permissions granted, the next gate's Yes starts an activity for
        // result with request code 1002.
        TestSupport.grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.clickDialogButton(main.getString(R.string.yes));
        assertEquals(1002, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // Third stage: with accessibility also enabled, the remaining gate is answered. No must
        // finish the activity. Yes must open the battery-optimization request, so a fresh activity
        // is built for each answer.
        TestSupport.enableAccessibility();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.clickDialogButton(main.getString(R.string.no));
        assertTrue("No closes the app", main.isFinishing());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.clickDialogButton(main.getString(R.string.yes));
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void microphoneWarningShowsUntilDontShowAgain() throws Exception {
        TestSupport.grantAll();
        Settings settings = Settings.getSetting(TestSupport.app());
        // With MIC saved as the audio source, the warning banner must be visible on launch.
        settings.setAudioSource(MediaRecorder.AudioSource.MIC);
        settings.save(TestSupport.app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_mic_warning).getVisibility());
        main.findViewById(R.id.btn_goto_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Don't show again hides the banner. The newly built activity below must keep it hidden,
        // so the choice has to persist beyond this instance.
        main.findViewById(R.id.btn_dont_show_again).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_mic_warning).getVisibility());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.ll_mic_warning).getVisibility());
    }

    @Test
    public void ratingIsAskedFromTheThirdLaunchUntilNoThanks() {
        TestSupport.grantAll();
        String title = TestSupport.app().getString(R.string.rate_title);
        // The first two launches must not show the rating dialog; the third launch does.
        for (int launch = 1; launch <= 2; launch++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertFalse(TestSupport.dialogShows(title));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rate opens the market details URI for this package.
        TestSupport.clickDialogButton(main.getString(R.string.rate));
        assertEquals("market://details?id=com.lanvozo.callrecorder", shadowOf(main).getNextStartedActivity().getDataString());
        // The earlier main only supplies label strings for the following clicks. Later keeps the
        // prompt for the next launch, No thanks ends it, and the launch after that must show no
        // rating dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.clickDialogButton(main.getString(R.string.later));
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.clickDialogButton(main.getString(R.string.no_thanks));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(TestSupport.dialogShows(title));
    }

    @Test
    public void drawerAndToolbarItemsOpenWhatTheyName() throws Exception {
        TestSupport.grantAll();
        MainActivity main = MainScreenTest.openMain();
        ListView drawer = main.findViewById(R.id.navdrawer);
        // Drawer positions 0 to 3 open, in order: settings, a VIEW intent, the market link, and a
        // share chooser.
        shadowOf(drawer).performItemClick(0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(drawer).performItemClick(1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(drawer).performItemClick(2);
        assertEquals("market://details?id=com.lanvozo.callrecorder", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(drawer).performItemClick(3);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser carries the wrapped share intent in EXTRA_INTENT, and that intent must be a
        // SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedTabTapsOpenThePlayerDeleteReachesItAndTheRoundButtonDials() throws Exception {
        TestSupport.grantAll();
        // Both recordings are set in the past relative to now. The saved one is 1000 ms old and
        // the unsaved one 2000 ms old.
        long now = System.currentTimeMillis();
        File unsaved = TestSupport.recording(now - 2000, "111", false, 1);
        File saved = TestSupport.recording(now - 1000, "222", true, 1);
        MainActivity main = MainScreenTest.openMain();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView savedList = MainScreenTest.list(main, AllSavedRecordFragment.class);

        // Three taps in a row must each start the player for result, so no tap may be swallowed.
        for (int tap = 0; tap < 3; tap++) {
            shadowOf(savedList).performItemClick(0);
            Intent player = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals("tap " + tap, PlayAudioActivity.class.getName(), player.getComponent().getClassName());
        }

        // Select all and delete act on the Saved tab being shown. Only the saved file goes, and
        // the All tab keeps its single row.
        selectAllAndDeleteWithOk(main);
        TestSupport.waitFor(() -> savedList.getAdapter().getCount() == 0);
        assertFalse(saved.exists());
        assertTrue("the All tab's records are not touched", unsaved.exists());
        assertEquals(1, MainScreenTest.list(main, AllRecordFragment.class).getAdapter().getCount());

        // The round button sits in the Saved tab's root view, which is the list's parent. It must
        // start a DIAL intent.
        View savedTab = (View) savedList.getParent();
        savedTab.findViewById(R.id.fabButton).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void aTabSwitchEndsSelectionOnTheTabItStartedOn() throws Exception {
        TestSupport.grantAll();
        TestSupport.recording(System.currentTimeMillis() - 1000, "111", false, 1);
        MainActivity main = MainScreenTest.openMain();
        ListView all = MainScreenTest.list(main, AllRecordFragment.class);
        // Select all starts selection on the All tab. Switching to page 1 must clear the selection
        // of that tab's rows.
        shadowOf(main).clickMenuItem(R.id.action_select_all);
        assertTrue(MainScreenTest.row(all, 0).IsSelected());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertFalse("the All tab left selection mode", MainScreenTest.row(all, 0).IsSelected());
    }

    @Test
    public void afterThePlayerFromSavedTheActionsReachTheTabShown() throws Exception {
        TestSupport.grantAll();
        long now = System.currentTimeMillis();
        File unsaved = TestSupport.recording(now - 3000, "111", false, 1);
        File saved = TestSupport.recording(now - 2000, "222", true, 1);
        // The controller is kept so the activity can be cycled from pause to resume, as when
        // coming back from the player.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = MainScreenTest.openMain(controller);
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        shadowOf(MainScreenTest.list(main, AllSavedRecordFragment.class)).performItemClick(0);
        assertEquals(PlayAudioActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        controller.pause().stop().restart().start().resume();
        // After the cycle the pager is back on page 0, and the next actions must act on the All
        // tab, not the Saved tab where the player was opened.
        assertEquals(0, pager.getCurrentItem());

        selectAllAndDeleteWithOk(main);
        // Only the unsaved file may be removed; the saved one must survive.
        TestSupport.waitFor(() -> !unsaved.exists());
        assertTrue("the Saved tab's records are not touched", saved.exists());

        // Back on page 1, the same sequence now removes the saved file.
        pager.setCurrentItem(1);
        selectAllAndDeleteWithOk(main);
        TestSupport.waitFor(() -> !saved.exists());
    }
}
