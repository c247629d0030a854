/*
 * Serializes one ReturnParams object with Java serialization and Base64-encodes it without line
 * breaks, then stores it as a string under a single preferences key; load reverses these steps.
 * Only one object is kept at a time: save overwrites the previous one, and clear or a failed load
 * removes it.
 */
package ru.pelraro.logic.navigation.restoreauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the return params of an interrupted flow in the app's preferences, so that they outlive
 * the process until the flow is resumed.
 */
public class ReturnParamsStorage {

    private static final String PREFS = "restore_auth";
    private static final String KEY_PARAMS = "return_params";

    private final SharedPreferences prefs;

    public ReturnParamsStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(ReturnParams params) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(params);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to keep " + params, e);
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a load in the same process right after save already sees the new value.
        prefs.edit().putString(KEY_PARAMS, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    /**
     * The kept params, or null.
     */
    public ReturnParams load() {
        String value = prefs.getString(KEY_PARAMS, null);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return (ReturnParams) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
            clear();
            return null;
        }
    }

    public void clear() {
        prefs.edit().remove(KEY_PARAMS).apply();
    }
}
