/*
 * Drives the PIN screen of a Robolectric-built CustomPinActivity through setting a PIN (type 0),
 * changing it (type 2) and unlocking (no type). Each test types into the library's entry field and
 * reads the step label, the finishing state, the result code and the next started activity. The
 * PIN is kept in the shared LockManager app lock, so a PIN set on one screen is checked by the
 * later screens in the same test. The last test opens the same screen from the settings checkbox
 * and checks what a cancelled setup does to the saved setting.
 */
package com.lanvozo.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.lanvozo.callrecorder.activity.CustomPinActivity;
import com.lanvozo.callrecorder.activity.MainActivity;
import com.lanvozo.callrecorder.activity.SettingsActivity;
import com.lanvozo.callrecorder.model.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test; the tests assume no PIN is set at the start, which
        // mismatchedConfirmationStartsOver checks with isPasscodeSet.
        TestSupport.resetSingletons();
    }

    /**
     * Builds and fully sets up the PIN screen. A null type leaves the extra out, which is how the
     * unlock screen is opened here; 0 sets a PIN and 2 changes one.
     */
    private static CustomPinActivity pinScreen(Integer type) {
        Intent intent = new Intent(TestSupport.app(), CustomPinActivity.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(CustomPinActivity.class, intent).setup().get();
    }

    /**
     * Setting the whole PIN at once is enough to submit it: the assertions react right after each
     * call, with no button press.
     */
    private static void enter(Activity pinScreen, String pin) {
        ((EditText) pinScreen.findViewById(com.github.orangegangsters.lollipin.lib.R.id.pin_code_entry)).setText(pin);
    }

    /**
     * Reads the step label, which the screen replaces with the wrong-PIN or mismatch message.
     */
    private static String step(Activity pinScreen) {
        return ((TextView) pinScreen.findViewById(com.github.orangegangsters.lollipin.lib.R.id.pin_code_step_textview))
                .getText().toString();
    }

    @Test
    public void setPinThenUnlockOpensMainScreenAndWrongPinIsRefused() {
        // The first entry only waits for confirmation; the screen stays open until the same PIN is
        // typed a second time.
        CustomPinActivity set = pinScreen(0);
        enter(set, "1234");
        assertFalse(set.isFinishing());
        enter(set, "1234");
        assertTrue(set.isFinishing());
        // Setting a PIN reports RESULT_OK to the caller instead of opening the main screen.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertNull("setting a PIN opens nothing", shadowOf(set).getNextStartedActivity());

        // A screen without a type checks entries against the PIN stored above in LockManager.
        CustomPinActivity wrong = pinScreen(null);
        enter(wrong, "9999");
        assertFalse(wrong.isFinishing());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertEquals(wrong.getString(R.string.pin_wrong), step(wrong));
        // After a wrong PIN the entry is emptied, so the next attempt starts blank.
        assertEquals("", ((EditText) wrong.findViewById(com.github.orangegangsters.lollipin.lib.R.id.pin_code_entry))
                .getText().toString());

        CustomPinActivity unlock = pinScreen(null);
        enter(unlock, "1234");
        assertTrue(unlock.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mismatchedConfirmationStartsOver() {
        CustomPinActivity set = pinScreen(0);
        enter(set, "1234");
        // 1234 followed by 4321 shows the mismatch message and stores nothing; the flow restarts,
        // so 4321 must then be typed twice more before it is saved.
        enter(set, "4321");
        assertFalse(set.isFinishing());
        assertEquals(set.getString(R.string.pin_mismatch), step(set));
        assertFalse(LockManager.getInstance().getAppLock().isPasscodeSet());
        enter(set, "4321");
        enter(set, "4321");
        assertTrue(set.isFinishing());
        assertTrue(LockManager.getInstance().getAppLock().checkPasscode("4321"));
    }

    @Test
    public void changingThePinReplacesTheOldOne() {
        // Stores a PIN directly, so the change flow has a current PIN to verify.
        LockManager.getInstance().getAppLock().setPasscode("1234");
        CustomPinActivity change = pinScreen(2);
        // Changing takes three entries: the current PIN, then the new one twice. 5678 typed first
        // is refused because the current PIN is 1234.
        enter(change, "5678");
        assertEquals("a wrong current PIN is refused", change.getString(R.string.pin_wrong), step(change));
        enter(change, "1234");
        enter(change, "5678");
        enter(change, "5678");
        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());

        // After the change, the old PIN no longer unlocks and the new one does.
        CustomPinActivity oldPin = pinScreen(null);
        enter(oldPin, "1234");
        assertFalse(oldPin.isFinishing());
        CustomPinActivity newPin = pinScreen(null);
        enter(newPin, "5678");
        assertTrue(newPin.isFinishing());
    }

    @Test
    public void forgotTextShowsTheForgotDialog() {
        CustomPinActivity unlock = pinScreen(null);
        unlock.findViewById(com.github.orangegangsters.lollipin.lib.R.id.pin_code_forgot_textview).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void requirePasswordOpensPinSetupAndCancelUnchecksIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox require = settings.findViewById(R.id.chb_require_password);
        // Clicking the row, not the checkbox, turns the setting on at once and starts the PIN
        // screen for a result with type 0.
        settings.findViewById(R.id.rl_require_password).performClick();
        assertTrue(Settings.getSetting(settings).isIsRequirePass());
        Intent pin = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(CustomPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(0, pin.getIntExtra("type", -1));

        // A cancelled setup turns both the checkbox and the saved setting back off, so the PIN
        // requirement is not left on without a PIN.
        shadowOf(settings).receiveResult(pin, Activity.RESULT_CANCELED, null);
        assertFalse(require.isChecked());
        assertFalse(Settings.getSetting(settings).isIsRequirePass());
    }
}
