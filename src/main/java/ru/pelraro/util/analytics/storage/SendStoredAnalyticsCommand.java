/*
 * Queues analytics events as a JSON array in private shared preferences, then later sends them and
 * clears them. store appends one entry with a name and params under the class lock. Running the
 * command takes the whole array and removes it under the same lock, then sends each entry through
 * the located EventLogger outside the lock. An event stored while sending goes to the next run.
 */
package ru.pelraro.util.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.analytics.EventLogger;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.util.log.Log;
import ru.pelraro.utils.Locator;

/**
 * Sends the analytics events that were stored while they could not be sent (see
 * {@link #store}), through the app's {@link EventLogger}, and forgets them. Its result is OK with
 * the number of events sent.
 */
public class SendStoredAnalyticsCommand extends Command<Void, CommandStatus<?>> {

    private static final Log LOG = Log.getLog(SendStoredAnalyticsCommand.class);
    private static final String PREFS_NAME = "stored_analytics";
    private static final String KEY_EVENTS = "events";

    private final Context context;

    public SendStoredAnalyticsCommand(Context context) {
        super(null);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs(Context context) {
        // Always uses the application context's preferences, so every caller sees the same file
        // whatever context it passes.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps an event to be sent by the next run of this command.
     */
    public static synchronized void store(Context context, String name, Map<String, String> params) {
        SharedPreferences prefs = prefs(context);
        try {
            // Read, append and write back happen under the class lock, which onExecute also takes,
            // so a concurrent run cannot drop an appended event between its read and its removal.
            // apply() updates the in-memory preferences at once and writes to disk later.
            JSONArray events = new JSONArray(prefs.getString(KEY_EVENTS, "[]"));
            events.put(new JSONObject().put("name", name).put("params", new JSONObject(params)));
            prefs.edit().putString(KEY_EVENTS, events.toString()).apply();
        } catch (JSONException e) {
            // On a JSON error nothing is written, so the events already stored stay as they were.
            LOG.e("Unable to store event " + name, e);
        }
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        JSONArray events;
        // The read and the removal form one step under the class lock shared with store.
        synchronized (SendStoredAnalyticsCommand.class) {
            SharedPreferences prefs = prefs(context);
            try {
                events = new JSONArray(prefs.getString(KEY_EVENTS, "[]"));
            } catch (JSONException e) {
                LOG.e("Stored events are unreadable; dropping them", e);
                // An unreadable array is removed anyway, so it cannot make every later run fail
                // the same way.
                events = new JSONArray();
            }
            // Cleared before sending, so the events logged here are not sent again by the next
            // run.
            prefs.edit().remove(KEY_EVENTS).apply();
        }
        EventLogger logger = Locator.locate(context, EventLogger.class);
        int sent = 0;
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            // Entries that are not JSON objects are skipped and not counted. A stored
            // [{"name":"a","params":{"k":"v"}}, 5] sends one event and returns 1.
            if (event == null) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            JSONObject json = event.optJSONObject("params");
            if (json != null) {
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString turns every stored value into text. The LinkedHashMap keeps the
                    // order in which the JSON keys come.
                    params.put(key, json.optString(key));
                }
            }
            // A missing name is sent as an empty string.
            logger.logEvent(event.optString("name"), params);
            sent++;
        }
        return new CommandStatus.OK<>(sent);
    }
}
