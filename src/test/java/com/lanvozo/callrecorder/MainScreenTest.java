/*
 * Checks how the main screen lists recordings in its All and Saved tabs, and what sweeping old
 * files, saving, deleting and tapping rows do to the lists and to files on disk. Each test starts
 * with singletons reset and all grants given, creates recordings through TestSupport, and opens
 * the activity with openMain. openMain waits until both tab lists exist and both tab titles carry
 * their counts. The static helpers list, tab and row are also used by MainScreenActionsTest.
 */
package com.lanvozo.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.PlayAudioActivity;
import com.lanvozo.callrecorder.fragment.AllRecordFragment;
import com.lanvozo.callrecorder.fragment.AllSavedRecordFragment;
import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.model.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Read once per test instance. Recordings are placed at offsets from it, and the save test
     * rebuilds an expected file name from the same value.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.grantAll();
    }

    static MainActivity openMain() throws InterruptedException {
        return openMain(Robolectric.buildActivity(MainActivity.class).setup());
    }

    static MainActivity openMain(ActivityController<MainActivity> controller) throws InterruptedException {
        MainActivity main = controller.get();
        // Loading is asynchronous. The wait ends once both fragments have views and both tab
        // titles differ from the bare All and Saved labels, as they do after a count such as "(2)"
        // is appended.
        TestSupport.waitFor(() -> list(main, AllRecordFragment.class) != null
                && list(main, AllSavedRecordFragment.class) != null
                && !tab(main, 0).equals(main.getString(R.string.all))
                && !tab(main, 1).equals(main.getString(R.string.saved)));
        return main;
    }

    static ListView list(MainActivity main, Class<? extends Fragment> tab) {
        // Returns the liv_allRecord list of the first fragment of the given class that has a view,
        // or null while none has one. Both tabs use the same list id.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.liv_allRecord);
            }
        }
        return null;
    }

    static String tab(MainActivity main, int position) {
        // The first child of the sliding tabs view is the strip of tab title views. The method
        // returns an empty string when the strip has no tab at that position.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        return strip.getChildCount() > position ? ((TextView) strip.getChildAt(position)).getText().toString() : "";
    }

    static CallRecord row(ListView list, int position) {
        // The adapter's items are CallRecord objects, so rows can be checked by phone number and
        // selection.
        return (CallRecord) list.getAdapter().getItem(position);
    }

    @Test
    public void tabsListUnsavedNewestFirstAndSavedWithTheirCounts() throws Exception {
        // Three recordings: two unsaved at 3000 and 1000 ms old, and one saved. The All tab must
        // list 222 before 111 (newest first), and 333 appears only under Saved.
        TestSupport.recording(now - 3000, "111", false, 1);
        TestSupport.recording(now - 1000, "222", false, 0);
        TestSupport.recording(now - 2000, "333", true, 1);
        MainActivity main = openMain();

        ListView all = list(main, AllRecordFragment.class);
        assertEquals(2, all.getAdapter().getCount());
        assertEquals("222", row(all, 0).getPhoneNumber());
        assertEquals("111", row(all, 1).getPhoneNumber());
        assertEquals(main.getString(R.string.all) + "(2)", tab(main, 0));

        ListView saved = list(main, AllSavedRecordFragment.class);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("333", row(saved, 0).getPhoneNumber());
        assertEquals(main.getString(R.string.saved) + "(1)", tab(main, 1));
    }

    @Test
    public void sweepDeletesOldUnsavedRecordingsOnly() throws Exception {
        Settings settings = Settings.getSetting(TestSupport.app());
        // The limit is seven days. Files 8 days old are past it and the 1-day-old file is within
        // it. Only the old unsaved file may be swept; the old saved one is kept.
        settings.setDeleteAfterDays(7);
        settings.save(TestSupport.app());
        File oldUnsaved = TestSupport.recording(now - 8 * DAY, "111", false, 1);
        File oldSaved = TestSupport.recording(now - 8 * DAY, "222", true, 1);
        File recent = TestSupport.recording(now - DAY, "333", false, 1);
        MainActivity main = openMain();

        assertEquals(1, list(main, AllRecordFragment.class).getAdapter().getCount());
        assertFalse(oldUnsaved.exists());
        assertTrue(oldSaved.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void selectingTwoAndSavingMovesThemToSaved() throws Exception {
        TestSupport.recording(now - 3000, "111", false, 1);
        TestSupport.recording(now - 2000, "222", false, 1);
        TestSupport.recording(now - 1000, "333", false, 1);
        MainActivity main = openMain();
        ListView all = list(main, AllRecordFragment.class);

        // With multi-select on and rows newest first, tapping rows 0 and 2 picks 333 and 111,
        // which leaves 222 in the All tab.
        shadowOf(main).clickMenuItem(R.id.action_multi_select);
        shadowOf(all).performItemClick(0);
        shadowOf(all).performItemClick(2);
        main.onActionItemClicked(new TestSupport.FakeActionMode(), new RoboMenuItem(R.id.action_save));

        TestSupport.waitFor(() -> all.getAdapter().getCount() == 1
                && list(main, AllSavedRecordFragment.class).getAdapter().getCount() == 2);
        assertEquals("222", row(all, 0).getPhoneNumber());
        // Saving renames the file with its saved field set to true, keeping its start time, number
        // and last field.
        assertTrue(new File(TestSupport.recordingDir(), "vdgrecord_" + (now - 1000) + "_333_true_1.amr").exists());
        assertEquals(main.getString(R.string.saved) + "(2)", tab(main, 1));
    }

    @Test
    public void deleteAsksThenRemovesTheSelectedFiles() throws Exception {
        File first = TestSupport.recording(now - 2000, "111", false, 1);
        File second = TestSupport.recording(now - 1000, "222", false, 1);
        MainActivity main = openMain();
        ListView all = list(main, AllRecordFragment.class);

        shadowOf(main).clickMenuItem(R.id.action_select_all);
        // The fake mode is kept so the test can check that the action mode is finished once the
        // delete completes.
        TestSupport.FakeActionMode mode = new TestSupport.FakeActionMode();
        main.onActionItemClicked(mode, new RoboMenuItem(R.id.action_delete));
        assertTrue("nothing is deleted before the answer", first.exists() && second.exists());
        TestSupport.clickDialogButton(main.getString(R.string.activity_dialog_accept));

        TestSupport.waitFor(() -> all.getAdapter().getCount() == 0);
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(mode.finished);
    }

    @Test
    public void tappingARowOpensThePlayerWithThatRecord() throws Exception {
        File file = TestSupport.recording(now - 1000, "111", false, 1);
        MainActivity main = openMain();
        // A tap outside selection mode must start the player with the tapped record passed under
        // record_selected.
        shadowOf(list(main, AllRecordFragment.class)).performItemClick(0);

        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayAudioActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(file.getPath(), ((CallRecord) player.getSerializableExtra("record_selected")).getPath());
    }

    @Test
    public void rowShowsTheContactPhotoOrTheDefaultAvatar() throws Exception {
        // The fake contacts provider is registered so the row for its number shows its name and
        // photo.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        TestSupport.recording(now - 2000, FakeContactsProvider.NUMBER, false, 1);
        TestSupport.recording(now - 1000, "999", false, 1);
        MainActivity main = openMain();
        ListView all = list(main, AllRecordFragment.class);
        // A measure and layout pass makes the ListView create its row views; without it getChildAt
        // would return null.
        all.measure(0, 0);
        all.layout(0, 0, 1000, 2000);

        // Rows are newest first, so child 1 is the older recording that carries the contact's
        // number.
        assertEquals(FakeContactsProvider.NAME, ((TextView) all.getChildAt(1).findViewById(R.id.txvName)).getText());
        int photoWidth = ((ImageView) all.getChildAt(1).findViewById(R.id.imv_avatar)).getDrawable().getIntrinsicWidth();
        int defaultWidth = ((ImageView) all.getChildAt(0).findViewById(R.id.imv_avatar)).getDrawable().getIntrinsicWidth();
        // The contact row's drawable width must equal the fake photo's decoded width, and the
        // default avatar's width must differ from it.
        assertEquals(BitmapFactory.decodeByteArray(FakeContactsProvider.PHOTO, 0, FakeContactsProvider.PHOTO.length)
                .getWidth(), photoWidth);
        assertNotEquals(photoWidth, defaultWidth);
    }
}
