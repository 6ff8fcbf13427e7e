/*
 * Checks model and helper classes under Robolectric. It covers Settings persistence and its
 * fallback on bad JSON; how CallRecord parses, renames, saves and deletes recording files;
 * Contacts JSON; date, duration and file-link texts; phone-number lookup from contacts and
 * accessibility node trees; and two adapters and the custom-font views. Tests share the
 * application context and reset singletons first. Contact lookups use FakeContactsProvider
 * registered under the contacts authority.
 */
package com.lanvozo.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvozo.callrecorder.adapter.ContactsAdapter;
import com.lanvozo.callrecorder.adapter.SpinnerAdapter;
import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.model.Contacts;
import com.lanvozo.callrecorder.model.Settings;
import com.lanvozo.callrecorder.service.MyAccessibilityService;
import com.lanvozo.callrecorder.ulti.CrawPhoneNumber;
import com.lanvozo.callrecorder.ulti.Utilities;
import com.lanvozo.callrecorder.view.TextViewPlus;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * The application context, used by every test to read and write preferences and files.
     */
    private final Context app = TestSupport.app();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void settingsRoundTripAndDefaultsOnBrokenJson() throws Exception {
        Settings settings = Settings.getSetting(app);
        // The defaults are deletion after 30 days, with auto record, record all and the
        // notification all turned on.
        assertEquals(30, settings.getDeleteAfterDays());
        assertTrue(settings.isIsAutoRecord() && settings.isRecordAll() && settings.isIsShowNotifyCation());
        settings.setDeleteAfterDays(3);
        settings.setIsRequirePass(true);
        // Unsupported audio sources keep their insertion order and reload as "4;7".
        settings.addAudioSourceNotSupported(4);
        settings.addAudioSourceNotSupported(7);
        settings.addContacts(new Contacts("Bob", new ArrayList<>(Arrays.asList("5550001", "5550002")), "9"));
        settings.setDataFolderPath("/storage/sdcard1/calls");
        settings.save(app);

        Settings loaded = Settings.getSetting(app);
        assertEquals(3, loaded.getDeleteAfterDays());
        assertEquals("/storage/sdcard1/calls", loaded.getDataFolderPath());
        assertTrue(loaded.isIsRequirePass());
        assertEquals("4;7", loaded.listAudioSourceNotSupportedToString());
        // "555-0002" must match Bob's 5550002 despite the dash, while 5550003 matches no saved
        // contact.
        assertTrue(loaded.isRecord("555-0002", app));
        assertFalse(loaded.isRecord("5550003", app));
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // Adds a contact with a null id and one with only the fake provider's id. The provider's
        // number must still be recorded, so the null-id entry cannot stop the check.
        loaded.addContacts(new Contacts("No id", new ArrayList<>(Collections.singletonList("5550999")), null));
        loaded.addContacts(new Contacts(FakeContactsProvider.NAME, new ArrayList<>(), String.valueOf(FakeContactsProvider.ID)));
        assertTrue("a contact without an id is passed over", loaded.isRecord(FakeContactsProvider.NUMBER, app));

        loaded.removeAudioSourceNotSupported(7);
        assertEquals(Collections.singletonList(4), loaded.getListAudioSourceNotSupported());

        // Both a truncated JSON string and complete JSON lacking the other keys make getSetting
        // return defaults, so req_pass reads false.
        Utilities.saveStringToSharedPreferences("{\"req_pass\":true", app, "Settings");
        assertFalse(Settings.getSetting(app).isIsRequirePass());
        Utilities.saveStringToSharedPreferences("{\"req_pass\":true}", app, "Settings");
        assertFalse("a missing key gives the defaults", Settings.getSetting(app).isIsRequirePass());
    }

    @Test
    public void callRecordNamesComeFromTheFileName() throws Exception {
        CallRecord record = new CallRecord("5551234", 1700000000000L, false, 0);
        // toString gives the file name without an extension: prefix, start time, number, saved
        // flag and last field, joined by underscores.
        assertEquals("vdgrecord_1700000000000_5551234_false_0", record.toString());

        File dir = TestSupport.recordingDir();
        String linked = new File(dir, "vdgrecord_1_Unknown_false_1.amr").getPath();
        // Each link pairs a phone number with a recording path. A file named with Unknown takes
        // the number of the pair whose path matches it.
        ArrayList<org.apache.http.NameValuePair> links = new ArrayList<>();
        links.add(new BasicNameValuePair("5557777", linked));
        CallRecord fromList = new CallRecord(linked, app, links);
        assertEquals("5557777", fromList.getPhoneNumber());
        assertEquals(1L, fromList.getStartTime());
        // The format comes from the file extension, upper-cased here as AMR.
        assertEquals("AMR", fromList.getFormat());
        // Unknown files without a matching link get a direction label instead. Here last field 0
        // gives Incoming Call and last field 1 gives Outgoing Call.
        assertEquals("Incoming Call",
                new CallRecord(new File(dir, "vdgrecord_2_Unknown_false_0.3gp").getPath(), app, links).getPhoneNumber());
        assertEquals("Outgoing Call",
                new CallRecord(new File(dir, "vdgrecord_3_Unknown_true_1.mp4").getPath(), app, links).getPhoneNumber());
        assertNull("a name that doesn't split into five parts is skipped",
                new CallRecord(new File(dir, "vdgrecord_4_555_false.amr").getPath(), app, links).getPhoneNumber());

        // Renaming twice must work on the already-renamed file. The path follows each rename, and
        // the file on disk ends as vdgrecord_6_5550143_false_1.amr.
        CallRecord unknown = new CallRecord(TestSupport.recording(6, "Unknown", false, 1).getPath(), app, links);
        unknown.reName("5550142");
        unknown.reName("5550143");
        assertEquals("5550143", unknown.getPhoneNumber());
        assertEquals(new File(dir, "vdgrecord_6_5550143_false_1.amr").getPath(), unknown.getPath());
        assertTrue(new File(unknown.getPath()).exists());

        File file = TestSupport.recording(5, "5551234", false, 1);
        // loadAllRecorder over the files directory finds this single recording. save rewrites its
        // saved field to true, after which it is listed by loadAllRecorderSaved.
        CallRecord loaded = CallRecord.loadAllRecorder(app.getFilesDir().getPath(), app).get(0);
        loaded.save();
        assertTrue(new File(dir, "vdgrecord_5_5551234_true_1.amr").exists());
        assertEquals(1, CallRecord.loadAllRecorderSaved(app.getFilesDir().getPath(), app).size());
        // delete removes the renamed file, and the original false-named file is gone too.
        loaded.delete();
        assertFalse(new File(loaded.getPath()).exists());
        assertFalse(file.exists());
    }

    @Test
    public void contactsJson() {
        // phone_number holds numbers joined by ";", so "1;2" gives ["1", "2"]. An empty value or
        // an absent key gives an empty list.
        Contacts contact = new Contacts("{\"name\":\"Bob\",\"id\":\"9\",\"phone_number\":\"1;2\"}");
        assertEquals(Arrays.asList("1", "2"), contact.getmPhoneNumber());
        assertEquals("Bob", contact.getName());
        // toJsonString must round-trip both the numbers and the id.
        Contacts again = new Contacts(contact.toJsonString());
        assertEquals(contact.getmPhoneNumber(), again.getmPhoneNumber());
        assertEquals("9", again.getID());
        assertTrue(new Contacts("{\"name\":\"A\",\"id\":\"1\",\"phone_number\":\"\"}").getmPhoneNumber().isEmpty());
        assertTrue(new Contacts("{\"name\":\"A\"}").getmPhoneNumber().isEmpty());
    }

    @Test
    public void dateDurationAndLinkTexts() {
        long now = System.currentTimeMillis();
        // One second ago reads as just now; one hour ago starts with the today label; 30 hours ago
        // starts with the yesterday label.
        assertEquals(app.getString(R.string.just_now), Utilities.getDateConvert(now - 1000, app));
        assertTrue(Utilities.getDateConvert(now - 3600000, app).startsWith(app.getString(R.string.today) + ", "));
        assertTrue(Utilities.getDateConvert(now - 30 * 3600000L, app).startsWith(app.getString(R.string.yesterday) + ", "));
        // Zero gives an empty string. 65000 ms is 1 min 5 s, giving "01:05". 3725000 ms is 1 h 2
        // min 5 s, giving "1:02:05" with the hour unpadded.
        assertEquals("", Utilities.getTimeDisplayForAudioTime(0L));
        assertEquals("01:05", Utilities.getTimeDisplayForAudioTime(65000L));
        assertEquals("1:02:05", Utilities.getTimeDisplayForAudioTime(3725000L));

        // Entries are separated by ":", and each entry splits into file and number at "-----".
        // "broken" has no such split and is dropped, leaving 2 entries.
        Utilities.saveStringToSharedPreferences("a.amr-----555:b.amr-----777:broken", app, "ListFileWithPhonenumber");
        assertEquals(2, Utilities.getListFileWithPhonenumber(app).size());
        assertEquals("b.amr", Utilities.getListFileWithPhonenumber(app).get(1).getName());
        // Only the last extension is removed.
        assertEquals("rec.2", Utilities.removeExtention("rec.2.amr"));
    }

    @Test
    public void crawlerReadsNumbersAndContactNames() {
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        assertEquals(FakeContactsProvider.NUMBER, CrawPhoneNumber.getPhoneFromDataBase(app, "Alice"));
        assertEquals(FakeContactsProvider.NAME, Utilities.getContactName(FakeContactsProvider.NUMBER, app));
        // Spaces and brackets are dropped, while the plus sign and digits are kept.
        assertEquals("+15551234", CrawPhoneNumber.normalizeContactNumber("+1 (555) 1234"));

        MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo clock = AccessibilityNodeInfo.obtain();
        clock.setViewIdResourceName("com.android.dialer:id/clock");
        clock.setText("12:45");
        AccessibilityNodeInfo name = AccessibilityNodeInfo.obtain();
        name.setViewIdResourceName("com.android.dialer:id/caller_name");
        name.setText("Alice");
        shadowOf(window).addChild(clock);
        shadowOf(window).addChild(name);
        // The lookup starts at the clock node, not the window, yet must reach the caller name. The
        // name is resolved to the contact's number and stored in notifyphoneNumber.
        assertTrue(CrawPhoneNumber.getPhoneNumberFromAccessibility(service, clock, new HashSet<>()));
        assertEquals("a contact's name gives its number", FakeContactsProvider.NUMBER, MyAccessibilityService.notifyphoneNumber);

        AccessibilityNodeInfo screen = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo time = AccessibilityNodeInfo.obtain();
        time.setViewIdResourceName("com.android.dialer:id/timer");
        time.setText("00:12");
        AccessibilityNodeInfo label = AccessibilityNodeInfo.obtain();
        label.setText("Calling 555-0147");
        shadowOf(screen).addChild(time);
        shadowOf(screen).addChild(label);
        // The timer text 00:12 must be ignored, and "Calling 555-0147" must yield the digits
        // 5550147.
        assertTrue(CrawPhoneNumber.getPhoneNumberFromAccessibility(service, screen, new HashSet<>()));
        assertEquals("the timer is skipped", "5550147", MyAccessibilityService.notifyphoneNumber);
    }

    @Test
    public void adaptersAndFontViews() {
        FrameLayout parent = new FrameLayout(app);
        ArrayList<Contacts> contacts = new ArrayList<>(Collections.singletonList(
                new Contacts("Bob", new ArrayList<>(Collections.singletonList("1")), "1")));
        // A ContactsAdapter row shows the contact's name in txvName.
        TextView name = new ContactsAdapter(app, 0, contacts).getView(0, null, parent).findViewById(R.id.txvName);
        assertEquals("Bob", name.getText().toString());

        ArrayList<BasicNameValuePair> formats = new ArrayList<>(Collections.singletonList(new BasicNameValuePair("AMR", "3")));
        // A spinner drop-down row shows the pair's name in white text.
        TextView row = (TextView) new SpinnerAdapter(app, 0, formats).getDropDownView(0, null, parent);
        assertEquals("AMR", row.getText().toString());
        assertEquals(Color.WHITE, row.getCurrentTextColor());

        TextViewPlus plus = new TextViewPlus(app);
        // An existing asset font returns true and changes the typeface. A nonexistent one returns
        // false and leaves the current typeface in place.
        assertTrue(plus.setCustomFont(app, "fonts/Roboto-Medium.ttf"));
        assertNotSame(Typeface.DEFAULT, plus.getTypeface());
        Typeface medium = plus.getTypeface();
        assertFalse(plus.setCustomFont(app, "fonts/missing.ttf"));
        assertTrue("a missing font keeps the current one", medium == plus.getTypeface());
        // The lollipin TypefaceTextView must also load the regular font from assets.
        assertTrue(com.github.orangegangsters.lollipin.lib.views.TypefaceTextView.getFont(app, "fonts/Roboto-Regular.ttf") != null);
    }
}
