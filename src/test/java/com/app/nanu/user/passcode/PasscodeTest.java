/*
 * Drives the passcode screens through MainActivity under Robolectric, then checks PasscodeService
 * directly. Each flow test stores a passcode, launches the main screen and takes the activity it
 * started for a result. It builds that screen from the intent, types entries into it and hands the
 * finished screen's result back with answer. The tests rely on a passcode saved through one get
 * call being seen by the screens and by later get calls. Each open must therefore come after the
 * getNextStartedActivityForResult call that yields its request.
 */
package com.app.nanu.user.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.nanu.AppTestCase;
import com.app.nanu.MainActivity;
import com.app.nanu.R;
import com.app.nanu.communication.request.token.TokenService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import roboguice.RoboGuice;

/**
 * The passcode lock as a person meets it: asked at the start, changed, turned off and on from the
 * drawer, and the lockout after ten wrong entries; then PasscodeService's own rules.
 */
public class PasscodeTest extends AppTestCase {

    /**
     * Resolves the type from the RoboGuice injector of the Robolectric application, so tests use
     * the same bindings the app's screens are given.
     */
    private static <T> T get(Class<T> type) {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(type);
    }

    private static MainActivity launch() {
        // setup() runs create, start and resume, so any passcode screen the main screen asks for
        // on start is already queued as a started-for-result activity.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds the passcode screen the main screen asked for, as Android would.
     */
    private static Activity open(IntentForResult asked) throws Exception {
        // Class.forName yields Class<?>, hence the unchecked cast; a missing class surfaces as the
        // ClassNotFoundException covered by throws Exception.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(asked.intent.getComponent().getClassName());
        // Building with the requested intent lets the screen read whatever extras the main screen
        // put in it.
        return Robolectric.buildActivity(screen, asked.intent).setup().get();
    }

    private static void enter(Activity screen, String passcode) {
        ((EditText) screen.findViewById(R.id.passcode_entry)).setText(passcode);
        // Idling the main looper runs any work the entry posts to the main thread before the test
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands the finished screen's result back to the main screen.
     */
    private static void answer(MainActivity main, IntentForResult asked, Activity screen) {
        // A result is only read once the screen has called finish; this fails the test when the
        // screen stays open instead.
        assertTrue(screen.isFinishing());
        // receiveResult finds the request code that was used with this intent and delivers the
        // screen's result code and data to the main screen's onActivityResult.
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void theLockAtTheStartLetsInOnlyWithTheRightPasscode() throws Exception {
        get(PasscodeService.class).save("1234");
        MainActivity main = launch();
        // With a passcode stored, a start must have asked for the lock screen with the service's
        // request code.
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PasscodeService.REQUEST_CODE, asked.requestCode);
        assertEquals(PasscodeActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity lock = open(asked);
        // A wrong entry keeps the lock open and shows the running count, here one attempt.
        enter(lock, "1111");
        assertFalse(lock.isFinishing());
        assertTrue(texts(lock.getWindow().getDecorView()).contains("1 wrong attempt"));
        enter(lock, "1234");
        answer(main, asked, lock);
        assertFalse(main.isFinishing());
        // A correct entry resets the wrong-attempt count to zero.
        assertEquals(0, get(PasscodeService.class).getAttempts());

        // Backing out of the lock does not let a person in.
        main = launch();
        // A second launch asks for the lock again, because the passcode is still stored.
        asked = shadowOf(main).getNextStartedActivityForResult();
        lock = open(asked);
        lock.onBackPressed();
        answer(main, asked, lock);
        assertTrue(main.isFinishing());
    }

    @Test
    public void changingThePasscodeVerifiesTheCurrentOneAndTakesOnlyADifferentOne() throws Exception {
        get(PasscodeService.class).save("1234");
        MainActivity main = launch();
        // Drops the lock request made at start, so the next request read is the one from the
        // change button.
        shadowOf(main).getNextStartedActivityForResult();
        main.findViewById(R.id.changePinButton).performClick();
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChangePasscodeActivity.REQUEST_CODE, asked.requestCode);
        Activity change = open(asked);
        enter(change, "1234");
        assertTrue(texts(change.getWindow().getDecorView()).contains("Enter a new passcode"));
        // Entering the current passcode again as the new one is refused with a message rather than
        // accepted.
        enter(change, "1234");
        assertTrue(texts(change.getWindow().getDecorView()).contains("Enter a passcode different from the current one."));
        enter(change, "5678");
        assertTrue(texts(change.getWindow().getDecorView()).contains("Enter the new passcode again"));
        // The second 5678 confirms the new passcode, which ends the screen and replaces the stored
        // one.
        enter(change, "5678");
        answer(main, asked, change);
        assertFalse(main.isFinishing());
        assertTrue(get(PasscodeService.class).pincodeMatch("5678"));
    }

    @Test
    public void theLockIsTurnedOffAfterVerifyingAndOnByCreatingAPasscode() throws Exception {
        get(PasscodeService.class).save("1234");
        MainActivity main = launch();
        shadowOf(main).getNextStartedActivityForResult();
        CheckBox lockBox = (CheckBox) main.findViewById(R.id.pincodeCheckBox);
        assertTrue(lockBox.isChecked());
        // The click does not uncheck the box by itself; it stays checked until the passcode is
        // verified and the result comes back.
        lockBox.performClick();
        assertTrue(lockBox.isChecked());
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity off = open(asked);
        enter(off, "1234");
        answer(main, asked, off);
        assertFalse(lockBox.isChecked());
        assertFalse(main.isFinishing());
        // A fresh launch after turning the lock off starts no activity for result.
        assertNull("a start asks for no passcode", shadowOf(launch()).getNextStartedActivityForResult());

        // Turning the lock on asks for a new passcode, typed twice, and a later start asks for it
        // again.
        lockBox.performClick();
        asked = shadowOf(main).getNextStartedActivityForResult();
        Activity on = open(asked);
        enter(on, "4321");
        enter(on, "4321");
        answer(main, asked, on);
        assertTrue(lockBox.isChecked());
        assertTrue(get(PasscodeService.class).pincodeMatch("4321"));
        assertEquals(PasscodeService.REQUEST_CODE, shadowOf(launch()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withNoPasscodeStoredTurningOffOrChangingAsksForANewOne() {
        // No passcode has been saved in this test, so both screens open straight into creating
        // one.
        Activity off = Robolectric.buildActivity(DisablePasscodeActivity.class).setup().get();
        assertTrue(texts(off.getWindow().getDecorView()).contains("Create a passcode"));
        Activity change = Robolectric.buildActivity(ChangePasscodeActivity.class).setup().get();
        assertTrue(texts(change.getWindow().getDecorView()).contains("Enter a new passcode"));
    }

    @Test
    public void tenWrongEntriesWipeThePasscodeAndStartANewIdentity() throws Exception {
        String before = newUser();
        TokenService tokens = get(TokenService.class);
        // The token service holds the starting token, so the later await can see it replaced.
        tokens.handleNewToken(before);
        get(PasscodeService.class).save("1234");
        MainActivity main = launch();
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity lock = open(asked);
        for (int i = 1; i <= 9; i++) {
            // Enters 9001 to 9009, nine distinct wrong entries that never equal 1234.
            enter(lock, "900" + i);
        }
        assertFalse(lock.isFinishing());
        assertTrue(texts(lock.getWindow().getDecorView()).contains("9 wrong attempts"));
        // The tenth wrong entry ends the lock screen and makes the main screen finish.
        enter(lock, "9000");
        answer(main, asked, lock);
        assertTrue(main.isFinishing());
        assertFalse(get(PasscodeService.class).isPincodePresent());
        await("a new identity", () -> tokens.getToken() != null && !tokens.getToken().equals(before));
    }

    @Test
    public void passcodesAreFourDigitsKeptSaltedAndHashedAndWrongOnesAreCounted() throws Exception {
        PasscodeService passcodes = get(PasscodeService.class);
        // Too short, too long, a non-digit and null are all refused with IllegalStateException.
        for (String invalid : new String[]{"123", "12345", "12a4", null}) {
            try {
                passcodes.save(invalid);
                fail("saved " + invalid);
            } catch (IllegalStateException expected) {
            }
        }
        // Reads the service's preference file directly, so the test can check what is actually
        // kept under the passcode key.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("PASSCODE_PREF", Context.MODE_PRIVATE);
        passcodes.save("1234");
        String hash = stored.getString("passcode", null);
        assertTrue(hash.contains(":") && !hash.contains("1234"));
        passcodes.save("1234");
        // Saving the same passcode twice stores a different value each time.
        assertNotEquals("a new salt each time", hash, stored.getString("passcode", null));

        // 123 has only three digits and leaves the count at 0, while 1235 is a well-formed wrong
        // entry and counts.
        assertFalse(passcodes.checkPasscode("123"));
        assertEquals("an entry that is no passcode is not counted", 0, passcodes.getAttempts());
        assertFalse(passcodes.checkPasscode("1235"));
        assertEquals(1, passcodes.getAttempts());
        assertTrue(passcodes.checkPasscode("1234"));
        assertEquals(0, passcodes.getAttempts());

        // A passcode kept in plain text still opens, and is hashed then.
        stored.edit().putString("passcode", "4321").apply();
        assertTrue(passcodes.checkPasscode("4321"));
        assertTrue(stored.getString("passcode", null).contains(":"));
        assertTrue(passcodes.pincodeMatch("4321"));

        // With 4321 stored, 0001 to 0009 are nine wrong entries; the tenth, 0000, throws
        // AttemptsLimitExceeded, clears the passcode and resets the count.
        for (int i = 1; i <= 9; i++) {
            assertFalse(passcodes.checkPasscode("000" + i));
        }
        assertEquals(9, passcodes.getAttempts());
        try {
            passcodes.checkPasscode("0000");
            fail("the tenth wrong entry");
        } catch (PasscodeService.AttemptsLimitExceeded expected) {
        }
        assertFalse(passcodes.isPincodePresent());
        assertEquals(0, passcodes.getAttempts());
    }
}
