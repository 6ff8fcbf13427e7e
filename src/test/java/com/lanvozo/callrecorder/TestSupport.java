/*
 * Static helpers used by the Robolectric tests: granting permissions, accessibility and battery
 * exemption through Robolectric shadows; writing fake recording files; resetting static fields;
 * and waiting for or clicking in dialogs. grantAll combines the three grants with the first-run
 * preference, so a launcher screen can pass straight through. resetSingletons is meant for a
 * test's @Before so state saved by one test does not reach the next. waitFor and clickDialogButton
 * idle the main looper themselves, so callers need not.
 */
package com.lanvozo.callrecorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.accessibility.AccessibilityManager;

import org.robolectric.RuntimeEnvironment;

import com.lanvozo.callrecorder.service.MyAccessibilityService;
import com.lanvozo.callrecorder.ulti.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the grants a device would give, recording files as the recorder leaves
 * them, and the process-wide singletons that outlive one test in Robolectric's class loader.
 */
public final class TestSupport {
    /**
     * Both granted by grantPermissions and passed to onRequestPermissionsResult by the tests, so
     * their order matches the results array given there.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH,
            Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    public static void enableAccessibility() {
        // The enabled-services list names a service by package and class, so a ResolveInfo naming
        // MyAccessibilityService in this package is built. The list is replaced with just this one
        // entry.
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = app().getPackageName();
        resolveInfo.serviceInfo.name = MyAccessibilityService.class.getName();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.setResolveInfo(resolveInfo);
        shadowOf((AccessibilityManager) app().getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
    }

    public static void exemptFromBatteryOptimizations() {
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app().getPackageName(), true);
    }

    /** Everything the launcher checks, and the main screen's first-run dialog already answered. */
    public static void grantAll() {
        grantPermissions();
        enableAccessibility();
        exemptFromBatteryOptimizations();
        // The value is saved as the string "false" under "show_start", not as a boolean.
        Utilities.saveStringToSharedPreferences("false", app(), "show_start");
    }

    /** Singletons keep the first test's context; each test starts from none. */
    public static void resetSingletons() throws Exception {
        com.lanvozo.callrecorder.application.Application.sInstance = null;
        // ContachImageLoader's field is private, so it is cleared by reflection;
        // Application.sInstance is reachable directly.
        Field loader = com.lanvozo.callrecorder.ulti.ContachImageLoader.class.getDeclaredField("sInstance");
        loader.setAccessible(true);
        loader.set(null, null);
        for (String name : new String[]{"sNumber", "sRecording", "sCommandSent"}) {
            Field field = com.lanvozo.callrecorder.service.PhoneStateReceiver.class.getDeclaredField(name);
            field.setAccessible(true);
            // Boolean fields are set to false because Field.set with null on a primitive field
            // throws IllegalArgumentException; the other fields are cleared to null.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        com.lanvozo.callrecorder.service.CallRecorderService.recordstarted = false;
        MyAccessibilityService.notifyphoneNumber = null;
        com.lanvozo.callrecorder.service.NLService1.mLastNotify = "";
    }

    public static File recordingDir() {
        // Created under the app's files directory on first use; mkdirs does nothing when it
        // already exists.
        File dir = new File(app().getFilesDir(), "vdgRecorder");
        dir.mkdirs();
        return dir;
    }

    /** A recording file named as the recorder names it. */
    public static File recording(long startTime, String number, boolean saved, int callType) throws IOException {
        // For example recording(1000, "555", true, 1) makes vdgrecord_1000_555_true_1.amr.
        File file = new File(recordingDir(),
                "vdgrecord_" + startTime + "_" + number + "_" + saved + "_" + callType + ".amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is short text naming the number, not real audio, so the file is
            // non-empty.
            out.write(("audio of " + number).getBytes());
        }
        return file;
    }

    /** Runs the main looper until the condition holds; loads and saves finish on worker threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep, about five seconds. After each sleep the main looper
        // is idled so results posted by worker threads run. The final assert fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Clicks the button with that text in the dialog shown last. */
    public static void clickDialogButton(String text) {
        // Matches the first view, depth-first, whose whole text equals the given text; a title
        // with the same text would be found before a button. With no dialog shown yet,
        // getLatestDialog gives null and this throws.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no button " + text, button != null);
        button.performClick();
        // Idled so the click's posted work, such as a saved choice or a spinner reset, has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a dialog with that text is showing. */
    public static boolean dialogShows(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives false rather than throwing when no dialog has been shown, and also when the last
        // one was dismissed.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled or spanned text matches plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The action mode MainActivity hands its tabs, as the system would start it. */
    public static class FakeActionMode extends ActionMode {
        /**
         * Set by finish(), so a test can check that the tabs ended the mode; every other method
         * does nothing or returns null.
         */
        public boolean finished;

        @Override
        public void finish() {
            finished = true;
        }

        @Override public void setTitle(CharSequence title) { }
        @Override public void setTitle(int resId) { }
        @Override public void setSubtitle(CharSequence subtitle) { }
        @Override public void setSubtitle(int resId) { }
        @Override public void setCustomView(View view) { }
        @Override public void invalidate() { }
        @Override public Menu getMenu() { return null; }
        @Override public CharSequence getTitle() { return null; }
        @Override public CharSequence getSubtitle() { return null; }
        @Override public View getCustomView() { return null; }
        @Override public MenuInflater getMenuInflater() { return null; }
    }
}
