/*
 * Launches the splash screen under Robolectric and checks which screen it hands off to, based on
 * granted permissions, accessibility state and the saved PIN setting. Each test resets singletons,
 * sets its preconditions through TestSupport and then calls the launch helper, which returns the
 * next started intent. The tests then assert on that intent's target class.
 */
package com.lanvozo.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanvozo.callrecorder.activity.CustomPinActivity;
import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.PermissionActivity;
import com.lanvozo.callrecorder.activity.SplashActivity;
import com.lanvozo.callrecorder.model.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        // Singletons are reset so that settings and grants left by an earlier test cannot change
        // which screen the splash picks.
        TestSupport.resetSingletons();
    }

    /**
     * Runs the splash through setup and requires it to finish itself. It returns the intent it
     * started, and callers compare that intent's component class name.
     */
    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensPermissionScreenAndMakesTheRecordingFolder() {
        Intent next = launch();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        // The recording folder under the app files directory must exist after the first launch,
        // even though no permission has been granted yet.
        assertTrue(new File(TestSupport.app().getFilesDir(), "vdgRecorder").isDirectory());
    }

    @Test
    public void eachMissingGrantKeepsThePermissionScreen() {
        // Permissions and accessibility are granted, but grantAll is not called, so the splash
        // must still route to the permission screen.
        TestSupport.grantPermissions();
        TestSupport.enableAccessibility();
        assertEquals(PermissionActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void everythingGrantedOpensMainScreen() {
        TestSupport.grantAll();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void requiredPinOpensPinScreen() throws Exception {
        TestSupport.grantAll();
        Settings settings = Settings.getSetting(TestSupport.app());
        // The flag is saved before launch. With everything granted, the PIN screen is expected
        // instead of the main screen.
        settings.setIsRequirePass(true);
        settings.save(TestSupport.app());
        assertEquals(CustomPinActivity.class.getName(), launch().getComponent().getClassName());
    }
}
