/*
 * Exercises the playback screen for one recording. setUp writes a recording file under the fake
 * contact's number, registers a 60-second duration for it with Robolectric's media player shadow
 * and opens PlayAudioActivity with a CallRecord for that file. Each test clicks one of the share,
 * play, save, delete or call views and checks the intents sent, the seek bar and time label as the
 * main looper advances, or the file on disk. Save and delete finish asynchronously, so those tests
 * poll with TestSupport.waitFor.
 */
package com.lanvozo.callrecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvozo.callrecorder.activity.PlayAudioActivity;
import com.lanvozo.callrecorder.model.CallRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private File file;
    private PlayAudioActivity player;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Registers the fake provider under the real contacts authority, so the screen's caller
        // lookup resolves FakeContactsProvider.NUMBER to FakeContactsProvider.NAME.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // The file name carries _false_ until the recording is saved, which
        // saveRenamesTheFileAndHidesTheButton relies on.
        file = TestSupport.recording(System.currentTimeMillis() - 5000, FakeContactsProvider.NUMBER, false, 1);
        // Gives the shadow player a 60000 ms duration and no preparation delay for this path;
        // playSeekAndPause checks the seek bar maximum against this duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        CallRecord record = new CallRecord(file.getPath(), TestSupport.app(), new java.util.ArrayList<>());
        // The record is passed as a parcelable extra under "record_selected".
        Intent intent = new Intent(TestSupport.app(), PlayAudioActivity.class).putExtra("record_selected", record);
        player = Robolectric.buildActivity(PlayAudioActivity.class, intent).setup().get();
    }

    @Test
    public void shareSendsAProviderUriThatOpensTheRecording() throws Exception {
        // Share starts a chooser that wraps the real send intent, so the stream URI is read from
        // the chooser's EXTRA_INTENT.
        player.findViewById(R.id.txv_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the app's provider authority plus the file name, not a file path. The
        // provider must also report an audio MIME type and stream the file's exact bytes.
        assertEquals("content://com.lanvozo.callrecorder.provider/" + file.getName(), uri.toString());
        assertTrue(player.getContentResolver().getType(uri).startsWith("audio/"));
        try (InputStream in = player.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void playSeekAndPause() {
        TextView time = player.findViewById(R.id.seekbarIndicatorText);
        SeekBar seekBar = player.findViewById(R.id.nowPlayingSeekBar);
        View button = player.findViewById(R.id.playPauseButton);
        // Clicking the background view toggles playback, and the button's selected state shows
        // that it is playing.
        player.findViewById(R.id.playPauseButtonBackground).performClick();
        assertTrue(button.isSelected());
        assertEquals(60000, seekBar.getMax());
        // Advancing the main looper 3.1 s runs the screen's progress updates. The label then reads
        // 00:03 and progress is at least 2000 ms, which leaves room for update timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("00:03", time.getText().toString());
        assertTrue(seekBar.getProgress() >= 2000);

        // Seeking takes a progress change followed by a touch release. After one more second the
        // label reads 00:3x and progress is at least 30000.
        seekBar.setProgress(30000);
        seekBar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(time.getText().toString().startsWith("00:3"));
        assertTrue(seekBar.getProgress() >= 30000);

        // A second click pauses and resets. The label reads 00:00:00, with hours, unlike the
        // minutes:seconds shown while playing.
        player.findViewById(R.id.playPauseButtonBackground).performClick();
        assertFalse(button.isSelected());
        assertEquals("00:00:00", time.getText().toString());
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void saveRenamesTheFileAndHidesTheButton() throws Exception {
        // The save button hides at once. The rename happens in the background, so the test waits
        // until the _true_ file exists and the original file is gone.
        player.findViewById(R.id.txv_save).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.txv_save).getVisibility());
        File saved = new File(file.getPath().replace("_false_", "_true_"));
        TestSupport.waitFor(saved::exists);
        assertFalse(file.exists());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndCloses() throws Exception {
        // Delete asks first: the file survives until the dialog's accept button is clicked, then
        // it is removed and the screen finishes.
        player.findViewById(R.id.txv_delete).performClick();
        assertTrue(file.exists());
        TestSupport.clickDialogButton(player.getString(R.string.activity_dialog_accept));
        TestSupport.waitFor(() -> !file.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void showsTheCallerAndCallsBack() {
        // The name is looked up from the fake contacts provider by number. The assertion message
        // ties the avatar's width of 3 to the contact's photo.
        assertEquals(FakeContactsProvider.NAME, ((TextView) player.findViewById(R.id.txv_name)).getText().toString());
        assertEquals("the contact's photo", 3,
                ((ImageView) player.findViewById(R.id.imv_avatar)).getDrawable().getIntrinsicWidth());
        // Call opens the dialer with ACTION_DIAL and a tel: URI rather than placing the call.
        player.findViewById(R.id.txv_call).performClick();
        Intent dial = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + FakeContactsProvider.NUMBER, dial.getData().toString());
    }
}
