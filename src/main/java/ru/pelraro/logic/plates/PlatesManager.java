/*
 * Keeps an ordered list of message ids, oldest first, as one newline-joined preferences string.
 * onMailOpened moves or appends an id to the end and trims from the front, and wasOpened checks
 * membership. Both are synchronized, so their read-modify-write of the string does not interleave
 * within one instance.
 */
package ru.pelraro.logic.plates;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Remembers which mails the user opened from a notification (the last MAX_MAILS of them, kept in
 * the app's preferences), so that the plates of those mails count as seen.
 */
public class PlatesManager {

    static final int MAX_MAILS = 100;
    private static final String PREFS = "plates";
    private static final String KEY_OPENED = "opened_mails";

    private final SharedPreferences prefs;

    public PlatesManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void onMailOpened(String messageId) {
        List<String> opened = openedMails();
        // Removing first moves a repeated id to the newest end instead of storing it twice:
        // [a,b,c] plus b gives [a,c,b].
        opened.remove(messageId);
        opened.add(messageId);
        // The oldest ids are dropped until MAX_MAILS remain, so the 101st distinct id pushes out
        // the first.
        while (opened.size() > MAX_MAILS) {
            opened.remove(0);
        }
        prefs.edit().putString(KEY_OPENED, android.text.TextUtils.join("\n", opened)).apply();
    }

    public synchronized boolean wasOpened(String messageId) {
        return openedMails().contains(messageId);
    }

    private List<String> openedMails() {
        String value = prefs.getString(KEY_OPENED, "");
        // An empty string must mean no ids, because splitting it would yield one empty id.
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split("\n")));
    }
}
