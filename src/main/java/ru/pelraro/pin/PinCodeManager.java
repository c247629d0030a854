/*
 * Stores only the hex SHA-256 of the PIN and compares hashes on check. savePin and a CORRECT check
 * both set the process-wide unlocked flag, and isLocked combines that flag with whether a hash is
 * stored.
 */
package ru.pelraro.pin;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ru.pelraro.pin.check.CheckPinStatus;

/**
 * Keeps the app's pin in SharedPreferences, as a SHA-256 hash, and checks entered pins against it.
 * Once the right pin has been entered (or a new one saved) the app stays unlocked until the process
 * ends: the unlocked state is kept in memory only.
 */
public class PinCodeManager implements PinDataRepository {

    private static final String PREFS_NAME = "pin_code";
    private static final String KEY_PIN_HASH = "pin_hash";

    /**
     * Static, so every instance shares it; nothing in this class sets it back to false, clearPin
     * included.
     */
    private static volatile boolean unlocked;

    private final SharedPreferences prefs;

    public PinCodeManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void savePin(PinCode pinCode) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // hasPin and checkPin see the new hash immediately.
        prefs.edit().putString(KEY_PIN_HASH, hash(pinCode.getPin())).apply();
        unlocked = true;
    }

    public void clearPin() {
        prefs.edit().remove(KEY_PIN_HASH).apply();
    }

    public boolean hasPin() {
        return prefs.contains(KEY_PIN_HASH);
    }

    public CheckPinStatus checkPin(PinCode pinCode) {
        String saved = prefs.getString(KEY_PIN_HASH, null);
        if (saved == null) {
            return CheckPinStatus.NOT_SET;
        }
        if (saved.equals(hash(pinCode.getPin()))) {
            unlocked = true;
            return CheckPinStatus.CORRECT;
        }
        return CheckPinStatus.WRONG;
    }

    /** True while a pin is set and has not been entered since the app started. */
    public boolean isLocked() {
        return hasPin() && !unlocked;
    }

    private static String hash(String pin) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(pin).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, the byte taken as unsigned, so the 32-byte
                // digest becomes 64 characters; the byte -1 gives ff.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
