package com.app.nanu.user.passcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.inject.Inject;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import roboguice.event.EventManager;
import roboguice.inject.ContextSingleton;

/**
 * Gives an ability to provide, validate, change passcode to unlock the app
 */
@ContextSingleton
public class PasscodeService {

    public static final int REQUEST_CODE = 112;
    public static final String AUTHORIZED = "authorized";
    private static final String PASSCODE_PREF = "PASSCODE_PREF";
    private static final String PASSCODE = "passcode";
    private static final String SECURED = "secured";
    private static final String PASSCODE_ATTEMPTS = "passcode-attempts";
    /**
     * The 10th consecutive wrong entry wipes the preferences instead of being stored.
     */
    private static final int MAX_ATTEMPTS = 10;
    private static final int LENGTH = 4;
    private static final char HASH_SEPARATOR = ':';
    private static final String HASH_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int HASH_ITERATIONS = 10000;
    /**
     * The length is in bits: 256 bits give a 32-byte key, which is 44 Base64 characters.
     */
    private static final int HASH_LENGTH = 256;
    /**
     * Length in bytes: 16 bytes give 24 Base64 characters.
     */
    private static final int SALT_LENGTH = 16;

    private final SharedPreferences sharedPreferences;
    @Inject
    private EventManager eventManager;

    @Inject
    public PasscodeService(Context context) {
        sharedPreferences = context.getSharedPreferences(PASSCODE_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Throws for anything other than exactly 4 digits. Clearing first also drops the secured flag,
     * so isSecured() falls back to true.
     */
    public void save(String passcode) {
        if (!isValid(passcode)) {
            throw new IllegalStateException("Passcode should be a " + LENGTH + " digit value");
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.putString(PASSCODE, hash(passcode));
        editor.putInt(PASSCODE_ATTEMPTS, 0);
        editor.apply();
    }

    /**
     * clear stored passcode and set secured flag to false
     */
    public void disablePasscode() {
        // The order matters, because clear() would also wipe a flag that had been set first.
        clear();
        setSecured(false);
    }

    public boolean isSecured() {
        // Missing key means secured, so the lock is on until turned off explicitly.
        return sharedPreferences.getBoolean(SECURED, true);
    }

    public void setSecured(boolean secured) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SECURED, secured);
        editor.apply();
    }

    /**
     * @return true if passcode is defined. If user has not defined it in application, applock was not enabled
     */
    public boolean isPincodePresent() {
        return sharedPreferences.getString(PASSCODE, null) != null;
    }

    /**
     * @param passcodeToCheck passcode entered by user
     * @return true if passcode is valid
     * @throws AttemptsLimitExceeded when reached limit of attempts to provide valid passcode
     * @see #MAX_ATTEMPTS
     */
    public boolean checkPasscode(String passcodeToCheck) throws AttemptsLimitExceeded {
        if (!isValid(passcodeToCheck)) {
            return false;
        }
        // With nothing stored, "" never equals a 4-digit entry, so each try counts as a failure.
        String passcode = sharedPreferences.getString(PASSCODE, "");
        boolean equal = matches(passcode, passcodeToCheck);

        if (equal) {
            // A stored value without ':' is compared as plain text. After it matches, it is
            // replaced by a salted hash.
            if (passcode.indexOf(HASH_SEPARATOR) < 0) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PASSCODE, hash(passcodeToCheck));
                editor.apply();
            }
            // This also fires an AttemptsIncremented event with 0, which clears the attempts
            // label.
            setAttempts(0);
        } else {
            incrementAttempts();
            return false;
        }

        return true;
    }

    /**
     * Increment attempts to open the app
     *
     * @throws AttemptsLimitExceeded when limit exceeded
     * @see #MAX_ATTEMPTS
     */
    private void incrementAttempts() throws AttemptsLimitExceeded {
        int attempts = sharedPreferences.getInt(PASSCODE_ATTEMPTS, 0);
        attempts++;

        // Example: 9 stored failures plus this one makes 10. Everything is wiped and the count is
        // not saved.
        if (attempts >= MAX_ATTEMPTS) {
            clear();
            throw new AttemptsLimitExceeded();
        }
        setAttempts(attempts);
    }

    private void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Set number attempts to enter passcode and notify about it
     *
     * @param attempts new attempts value
     */
    private void setAttempts(int attempts) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PASSCODE_ATTEMPTS, attempts);
        editor.apply();
        notifyAttemptsIncremented(attempts);
    }

    /**
     * Validate passcode value. Must always be {@link #LENGTH} of length and only digits
     *
     * @param passcode passcode to validate
     * @return true if passcode is valid
     */
    private boolean isValid(String passcode) {
        return passcode != null
                && isNumeric(passcode)
                && passcode.length() == LENGTH;
    }

    /**
     * @return true if all symbols in passcode are digits
     */
    private boolean isNumeric(String passcode) {
        // Empty or null input is not numeric. Character.isDigit also accepts non-ASCII digits.
        boolean result = false;
        if (!TextUtils.isEmpty(passcode)) {
            result = true;
            int length = passcode.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isDigit((passcode.charAt(i)))) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    private void notifyAttemptsIncremented(int attempts) {
        eventManager.fire(new AttemptsIncremented(attempts));
    }

    /**
     * Check if passcodes match
     *
     * @param passcodeToCheck passcode to check
     * @return true if equal
     */
    public boolean pincodeMatch(String passcodeToCheck) {
        String passcode = sharedPreferences.getString(PASSCODE, "");
        return matches(passcode, passcodeToCheck);
    }

    private String hash(String passcode) {
        byte[] salt = new byte[SALT_LENGTH];
        new SecureRandom().nextBytes(salt);
        // Format is "salt:key", both Base64. ':' is not in the Base64 alphabet, and NO_WRAP keeps
        // out newlines, so the first ':' always splits the value.
        return Base64.encodeToString(salt, Base64.NO_WRAP) + HASH_SEPARATOR
                + Base64.encodeToString(derive(passcode, salt), Base64.NO_WRAP);
    }

    private byte[] derive(String passcode, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(HASH_ALGORITHM);
            PBEKeySpec spec = new PBEKeySpec(passcode.toCharArray(), salt, HASH_ITERATIONS, HASH_LENGTH);
            return factory.generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean matches(String stored, String passcodeToCheck) {
        if (stored == null || passcodeToCheck == null) {
            return false;
        }
        // With no separator, the value is treated as plain text and compared with equals().
        int separator = stored.indexOf(HASH_SEPARATOR);
        if (separator < 0) {
            return stored.equals(passcodeToCheck);
        }
        byte[] salt = Base64.decode(stored.substring(0, separator), Base64.NO_WRAP);
        byte[] expected = Base64.decode(stored.substring(separator + 1), Base64.NO_WRAP);
        // Derives the key with the stored salt and compares the full arrays.
        return MessageDigest.isEqual(expected, derive(passcodeToCheck, salt));
    }

    /**
     * Return attempts to enter valid PIN
     */
    public int getAttempts() {
        return sharedPreferences.getInt(PASSCODE_ATTEMPTS, 0);
    }

    public static class AttemptsIncremented {
        private final int attempts;

        public AttemptsIncremented(int attempts) {
            this.attempts = attempts;
        }

        public int getAttempts() {
            return attempts;
        }
    }

    public static class AttemptsLimitExceeded extends Exception {
    }
}
