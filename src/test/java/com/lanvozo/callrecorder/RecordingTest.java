/*
 * Feeds phone-state and outgoing-call broadcasts to a PhoneStateReceiver and hands each service
 * start it requests to a ServiceController, so a test follows a call from ringing or off-hook
 * through recording to idle. The first command decides whether MyAccessibilityService or
 * CallRecorderService is built, and that same instance receives every later command. Saved
 * settings choose the audio source, output format, notifications and which numbers are recorded or
 * saved. Tests read the service's private recorder for its state, path, source and format, and
 * check notification 108 and the number-to-file links in shared preferences. MediaRecorder shadows
 * that fail for the voice-call source, or for every source, test the microphone fallback and the
 * error notification. The last tests post notifications, accessibility events and a bubble that
 * supply the caller's number or show the record button.
 */
package com.lanvozo.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.ViewErrorActivity;
import com.lanvozo.callrecorder.fragment.AllRecordFragment;
import com.lanvozo.callrecorder.fragment.AllSavedRecordFragment;
import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.model.Contacts;
import com.lanvozo.callrecorder.model.Settings;
import com.lanvozo.callrecorder.service.CallRecorderService;
import com.lanvozo.callrecorder.service.MyAccessibilityService;
import com.lanvozo.callrecorder.service.NLService1;
import com.lanvozo.callrecorder.service.PhoneStateReceiver;
import com.lanvozo.callrecorder.ulti.Utilities;
import com.txusballesteros.bubbles.BubbleLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Context app = TestSupport.app();
    /**
     * A single receiver serves every broadcast in a test; outgoingCall relies on the number from
     * the outgoing-call broadcast reaching the off-hook broadcast that follows it.
     */
    private final PhoneStateReceiver receiver = new PhoneStateReceiver();
    /**
     * Stays null until the first command arrives. Tests assert null to show nothing was started,
     * and one test sets it back to null to build a fresh service.
     */
    private ServiceController<? extends Service> controller;

    /** MediaRecorder fails to start for the voice-call source, as on phones that don't offer it. */
    @Implements(MediaRecorder.class)
    public static class ShadowVoiceCallUnsupported extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // Only VOICE_CALL fails, so a fallback to the microphone can still start.
            if (getAudioSource() == MediaRecorder.AudioSource.VOICE_CALL) {
                throw new RuntimeException("start failed");
            }
            super.start();
        }
    }

    /** No source starts, the microphone included. */
    @Implements(MediaRecorder.class)
    public static class ShadowNothingRecords extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // Every start fails, so even the microphone fallback cannot record.
            throw new RuntimeException("start failed");
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Permissions are granted before each test;
        // missingPermissionsPostTheGrantNotificationInstead denies one afterwards.
        TestSupport.grantPermissions();
    }

    /**
     * Sends a phone-state broadcast and, if the receiver asked to start a service, delivers that
     * command at once, since Robolectric only records the start request. Only the next requested
     * start is taken, so each broadcast is expected to request at most one.
     */
    private void callState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        // The incoming number is optional; off-hook and idle are usually sent without one.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        receiver.onReceive(app, intent);
        Intent command = shadowOf(TestSupport.app()).getNextStartedService();
        if (command != null) {
            deliver(command);
        }
    }

    private void outgoingCall(String number) {
        // The receiver sees the dialled number first, then the off-hook broadcast starts a
        // recording that carries that number.
        receiver.onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
    }

    /** Hands a started command to the service, created on the first one as Android does. */
    private void deliver(Intent command) {
        // The first command's component picks the service: CallRecorderService if it is named,
        // otherwise MyAccessibilityService. It is created only once, as Android creates a service
        // only for its first start.
        if (controller == null) {
            Class<? extends Service> service = command.getComponent().getClassName()
                    .equals(CallRecorderService.class.getName()) ? CallRecorderService.class : MyAccessibilityService.class;
            controller = Robolectric.buildService(service, command).create();
        }
        // Every command is delivered to the same instance with flags 0 and start id 1.
        controller.withIntent(command).startCommand(0, 1);
    }

    /** A command as PhoneStateReceiver and the dialer listener send them. */
    private Intent command(Class<? extends Service> service, int commandType, String number) {
        // As these tests use it, commandType 1 starts a recording, 2 stops it and 3 passes a
        // number to link to the recording. phoneNumber may be null.
        return new Intent(app, service).putExtra("commandType", commandType).putExtra("phoneNumber", number);
    }

    /** The stored number-to-file links. */
    private String links() {
        // Each link is stored as number, "-----", then path. Tests compare the whole string, so
        // exactly one link is expected.
        return Utilities.getStringFromSharedPreferences("ListFileWithPhonenumber", app);
    }

    private static StatusBarNotification posted(String packageName, Notification notification) {
        // Wraps a notification as if the given package had posted it; NLService1 decides by this
        // package whether to read it.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    private ShadowMediaRecorder recorder() throws Exception {
        // Reads the private mRecorder field of whichever service the controller built, so both
        // service classes must keep a field with that name.
        Field field = controller.get().getClass().getDeclaredField("mRecorder");
        field.setAccessible(true);
        return shadowOf((MediaRecorder) field.get(controller.get()));
    }

    private Notification notification108() {
        // Id 108 carries the ongoing, finished, failed and grant-permission notifications that
        // these tests compare.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(108);
    }

    private static String text(Notification notification) {
        // Only EXTRA_TEXT is compared; a notification without text would make this throw.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void offHookRecordsWithSettingsSourceAndFormatAndIdleStops() throws Exception {
        outgoingCall("5551234");
        // An outgoing call through the receiver is recorded by the accessibility service.
        assertTrue(controller.get() instanceof MyAccessibilityService);
        ShadowMediaRecorder recorder = recorder();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File path = new File(recorder.getOutputPath());
        assertEquals(TestSupport.recordingDir(), path.getParentFile());
        // The name is a prefix, a run of digits, the number, false for unsaved, 1 for this
        // outgoing call, and .amr under the default format setting.
        assertTrue(path.getName(), path.getName().matches("vdgrecord_\\d+_5551234_false_1\\.amr"));
        Settings settings = Settings.getSetting(app);
        assertEquals(settings.getAudioSource(), recorder.getAudioSource());
        assertEquals(settings.getDataFormat(), recorder.getOutputFormat());
        // While recording, the service runs in the foreground under id 108 with the ticker text.
        assertEquals(app.getString(R.string.notification_ticker),
                text(shadowOf(controller.get()).getLastForegroundNotification()));
        assertEquals(108, shadowOf(controller.get()).getLastForegroundNotificationId());

        // Idle releases the recorder and changes the same notification to the end-call text.
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(app.getString(R.string.reciever_end_call), text(notification108()));
    }

    @Test
    public void ringingMarksTheCallIncomingAndTheFormatSettingPicksTheFile() throws Exception {
        Settings settings = Settings.getSetting(app);
        // THREE_GPP gives a .3gp file and VOICE_COMMUNICATION becomes the source; settings must be
        // saved before the call starts.
        settings.setDataFormat(MediaRecorder.OutputFormat.THREE_GPP);
        settings.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        settings.save(app);
        // Ringing with a number, then command 3 as the dialer listener would send it, then
        // off-hook. The file ends in _0 for this incoming call.
        callState(TelephonyManager.EXTRA_STATE_RINGING, "5559876");
        deliver(command(MyAccessibilityService.class, 3, "5559876"));
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5559876");
        ShadowMediaRecorder recorder = recorder();
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches(".*/vdgrecord_\\d+_5559876_false_0\\.3gp"));
        assertEquals("a number known at the start is linked to the file recorded",
                "5559876-----" + recorder.getOutputPath(), links());
        assertEquals(MediaRecorder.AudioSource.VOICE_COMMUNICATION, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
    }

    @Test
    public void aCallThatRangUnansweredEndsSoTheNextOutgoingCallIsOutgoingAndMp4IsMpeg4() throws Exception {
        Settings settings = Settings.getSetting(app);
        settings.setDataFormat(MediaRecorder.OutputFormat.MPEG_4);
        settings.save(app);
        // A ring ended by idle without an answer must not leave the next call marked incoming, so
        // the next outgoing file ends in _1. MPEG_4 gives .mp4.
        callState(TelephonyManager.EXTRA_STATE_RINGING, "5550519");
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);
        outgoingCall("5550520");
        ShadowMediaRecorder recorder = recorder();
        assertTrue(recorder.getOutputPath(), recorder.getOutputPath().matches(".*/vdgrecord_\\d+_5550520_false_1\\.mp4"));
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
    }

    @Test
    public void withNotificationsOffARecordedCallPostsNoFinishedNotification() throws Exception {
        Settings settings = Settings.getSetting(app);
        // With notifications off, idle leaves the ongoing ticker text in place rather than posting
        // the end-call text.
        settings.setIsShowNotifyCation(false);
        settings.save(app);
        outgoingCall("5551234");
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("only the ongoing notification until the service stops",
                app.getString(R.string.notification_ticker), text(notification108()));
    }

    @Test
    public void numbersInTheSaveListAreSavedAtOnce() throws Exception {
        Settings settings = Settings.getSetting(app);
        // A number in the save list is recorded straight into a _true_ file.
        settings.addSaveContacts(new Contacts("Bob", new ArrayList<>(Collections.singletonList("5551234")), "3"));
        settings.save(app);
        outgoingCall("5551234");
        assertTrue(recorder().getOutputPath().matches(".*_5551234_true_1\\.amr"));
    }

    @Test
    public void autoRecordOffOrANumberOutsideTheRecordListRecordsNothing() throws Exception {
        Settings settings = Settings.getSetting(app);
        // With auto record off, no service is started at all.
        settings.setIsAutoRecord(false);
        settings.save(app);
        outgoingCall("5551234");
        assertNull(controller);

        settings.setIsAutoRecord(true);
        // With record-all off, only numbers in the record list are recorded. The idle broadcasts
        // end each call before the next one starts.
        settings.setIsRecordAll(false);
        settings.addContacts(new Contacts("Bob", new ArrayList<>(Collections.singletonList("5550000")), "3"));
        settings.save(app);
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);
        outgoingCall("5551234");
        assertNull(controller);
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);

        outgoingCall("5550000");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
    }

    @Test
    public void missingPermissionsPostTheGrantNotificationInstead() throws Exception {
        // Without RECORD_AUDIO the grant notification is posted and the recorder is created but
        // never started.
        shadowOf(TestSupport.app()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        outgoingCall("5551234");
        assertEquals(app.getString(R.string.please_grant_permissions), text(notification108()));
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder().getState());
    }

    @Test
    @Config(shadows = ShadowVoiceCallUnsupported.class)
    public void aFailingSourceIsMarkedUnsupportedAndTheMicrophoneUsed() throws Exception {
        // VOICE_CALL fails to start, so the microphone is used, saved as the new source, and
        // VOICE_CALL is added to the unsupported list.
        outgoingCall("5551234");
        ShadowMediaRecorder recorder = recorder();
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        Settings settings = Settings.getSetting(app);
        assertEquals(MediaRecorder.AudioSource.MIC, settings.getAudioSource());
        assertTrue(settings.getListAudioSourceNotSupported().contains(MediaRecorder.AudioSource.VOICE_CALL));
    }

    /** The voice-call source cannot even be set, as on phones that refuse it. */
    @Implements(MediaRecorder.class)
    public static class ShadowVoiceCallCannotBeSet extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void setAudioSource(int audioSource) {
            if (audioSource == MediaRecorder.AudioSource.VOICE_CALL) {
                throw new RuntimeException("setAudioSource failed.");
            }
            super.setAudioSource(audioSource);
        }
    }

    @Test
    @Config(shadows = ShadowVoiceCallCannotBeSet.class)
    public void aSourceThatCannotBeSetIsMarkedUnsupportedAndTheMicrophoneUsedByBothRecorders() throws Exception {
        // Runs for both services. Resetting the controller builds a fresh service of each class,
        // and VOICE_CALL is set again each pass because the previous pass switched the setting to
        // MIC.
        for (Class<? extends Service> service : Arrays.asList(MyAccessibilityService.class, CallRecorderService.class)) {
            Settings settings = Settings.getSetting(app);
            settings.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
            settings.save(app);
            controller = null;
            deliver(command(service, 1, "5551234"));
            ShadowMediaRecorder recorder = recorder();
            assertEquals(service.getName(), MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
            assertTrue(Settings.getSetting(app).getListAudioSourceNotSupported().contains(MediaRecorder.AudioSource.VOICE_CALL));
        }
    }

    @Test
    @Config(shadows = ShadowNothingRecords.class)
    public void whenEvenTheMicrophoneFailsTheFailedNotificationOpensTheErrorScreen() throws Exception {
        // Notifications are turned off, yet the failure is still posted: its text asks to view the
        // error and its content intent opens ViewErrorActivity.
        Settings settings = Settings.getSetting(app);
        settings.setIsShowNotifyCation(false);
        settings.save(app);
        outgoingCall("5551234");
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Notification failed = notification108();
        assertEquals(app.getString(R.string.click_to_view_error), text(failed));
        assertEquals(ViewErrorActivity.class.getName(),
                shadowOf(failed.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void numberOnTheDialerScreenNamesAnUnknownCallersRecording() throws Exception {
        // Off-hook without any number records under Unknown.
        callState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        String path = recorder().getOutputPath();
        assertTrue(path, path.contains("_Unknown_false_1"));

        // Builds a window holding a node with the dialer's contact-name id and feeds the service
        // an event whose source is that node. The text "+1 555-0199" is linked as +15550199, with
        // spaces and dashes removed.
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo caller = AccessibilityNodeInfo.obtain();
        caller.setViewIdResourceName("com.google.android.dialer:id/contactgrid_contact_name");
        caller.setText("+1 555-0199");
        shadowOf(window).addChild(caller);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(caller);
        ((MyAccessibilityService) controller.get()).onAccessibilityEvent(event);
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertEquals("+15550199-----" + path, links());
        // Creates the recorded file so the main screen lists it, and the list row shows the linked
        // number.
        new File(path).createNewFile();
        TestSupport.grantAll();
        MainActivity main = MainScreenTest.openMain();
        CallRecord row = MainScreenTest.row(MainScreenTest.list(main, AllRecordFragment.class), 0);
        assertEquals("+15550199", row.getPhoneNumber());

        shadowOf(main).clickMenuItem(R.id.action_select_all);
        // Select all, then save. Saving is asynchronous, so the test waits for the saved list to
        // fill, then checks that the saved row keeps the number.
        main.onActionItemClicked(new TestSupport.FakeActionMode(), new RoboMenuItem(R.id.action_save));
        ListView saved = MainScreenTest.list(main, AllSavedRecordFragment.class);
        TestSupport.waitFor(() -> saved.getAdapter().getCount() == 1);
        assertEquals("the saved recording keeps its caller", "+15550199", MainScreenTest.row(saved, 0).getPhoneNumber());
    }

    @Test
    public void callRecorderServiceRecordsStopsAndLinksALaterNumber() throws Exception {
        Settings settings = Settings.getSetting(app);
        settings.setDataFormat(MediaRecorder.OutputFormat.MPEG_4);
        settings.save(app);
        // Starts CallRecorderService directly with the Unknown placeholder; MPEG_4 gives .mp4 here
        // too.
        Intent start = command(CallRecorderService.class, 1, "Unknown");
        deliver(start);
        ShadowMediaRecorder recorder = recorder();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertTrue(recorder.getOutputPath().matches(".*/vdgrecord_\\d+_Unknown_false_1\\.mp4"));
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());

        // A number sent during the recording is linked to the current file.
        deliver(command(CallRecorderService.class, 3, "5550123"));
        assertEquals("5550123-----" + recorder.getOutputPath(), links());

        deliver(command(CallRecorderService.class, 2, null));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(app.getString(R.string.reciever_end_call), text(notification108()));
    }

    @Test
    public void callRecorderServiceLinksANumberSentFirstToThatCallOnlyAndANewCallKeepsTheService() throws Exception {
        Settings settings = Settings.getSetting(app);
        settings.setDataFormat(MediaRecorder.OutputFormat.THREE_GPP);
        settings.save(app);
        // A number sent before the start is linked to the recording that starts next.
        deliver(command(CallRecorderService.class, 3, "5550123"));
        deliver(command(CallRecorderService.class, 1, "Unknown"));
        String linked = "5550123-----" + recorder().getOutputPath();
        assertTrue(linked, linked.endsWith(".3gp"));
        assertEquals(linked, links());
        deliver(command(CallRecorderService.class, 2, null));

        // A stop is followed 1 s later by a new start, then 1.5 s more of looper time. The service
        // has not stopped itself and the new call is recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        deliver(command(CallRecorderService.class, 1, "Unknown"));
        // The earlier number is not reused for the new call.
        assertEquals("the next call gets no number", linked, links());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse("the last call's shutdown is cancelled", shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
    }

    @Test
    public void dialerNotificationTitleBecomesTheCaller() {
        // For the dialer package, the notification title becomes the static
        // NLService1.mPhoneNumber; notifications from other packages leave it unchanged.
        NLService1 service = Robolectric.buildService(NLService1.class).create().get();
        Notification notification = new Notification.Builder(app, "calls").setContentTitle("5550142").build();
        service.onNotificationPosted(posted("com.google.android.dialer", notification));
        assertEquals("5550142", NLService1.mPhoneNumber);

        Notification other = new Notification.Builder(app, "x").setContentTitle("Chat").build();
        service.onNotificationPosted(posted("com.example.chat", other));
        assertEquals("other apps' notifications are ignored", "5550142", NLService1.mPhoneNumber);
    }

    /** A content view's setText action as Android 9 parcels it, which is how NLService1 reads it. */
    private static class SetTextAction implements Parcelable {
        private final String text;

        SetTextAction(String text) {
            this.text = text;
        }

        /**
         * Writes the target view id, the method name, an int and then the text, in that order.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(R.id.txvName);
            out.writeString("setText");
            out.writeInt(10);
            TextUtils.writeToParcel(text, out, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /** A call notification titled "Phone" whose content view sets the texts in order. */
    private StatusBarNotification phoneNotification(String... texts) throws Exception {
        // The "Phone" title and the incall package make the listener read the caller from the
        // content view instead of the title.
        Notification notification = new Notification.Builder(app, "calls").setContentTitle("Phone").build();
        notification.contentView = new RemoteViews(app.getPackageName(), R.layout.contact_row);
        ArrayList<Parcelable> actions = new ArrayList<>();
        for (String text : texts) {
            actions.add(new SetTextAction(text));
        }
        // The content view's private mActions list is replaced through reflection with the fake
        // setText actions, in the order given.
        Field field = RemoteViews.class.getDeclaredField("mActions");
        field.setAccessible(true);
        field.set(notification.contentView, actions);
        return posted("com.samsung.android.incallui", notification);
    }

    @Test
    public void aPhoneTitledCallNotificationNamesTheCallerFromItsContentViewForEachCall() throws Exception {
        NLService1 service = Robolectric.buildService(NLService1.class).create().get();
        // Of the texts "" and "5550152", the empty one is skipped and the second becomes the
        // number.
        StatusBarNotification first = phoneNotification("", "5550152");
        service.onNotificationPosted(first);
        assertEquals("empty text is passed over", "5550152", NLService1.mPhoneNumber);

        // Removing the call notification sends a send-number command to CallRecorderService. The
        // next call's notification is then read afresh.
        service.onNotificationRemoved(first);
        Intent command = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals(CallRecorderService.class.getName(), command.getComponent().getClassName());
        assertEquals(CallRecorderService.STATE_SEND_NUMBER, command.getIntExtra("commandType", -1));
        service.onNotificationPosted(phoneNotification("5550153"));
        assertEquals("the next call's caller", "5550153", NLService1.mPhoneNumber);
    }

    @Test
    public void recordBubbleIsShownThroughTheWindowManager() {
        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        // The bubbles manager must be initialized before the record button is created; the shadow
        // window manager then holds a BubbleLayout.
        service.initializeBubblesManager();
        service.createRecordButton();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()
                .stream().anyMatch(view -> view instanceof BubbleLayout));
    }
}
