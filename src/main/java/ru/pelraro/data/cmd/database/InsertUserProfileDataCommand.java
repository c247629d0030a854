/*
 * Serialises a user's profile fields to JSON and saves the string, keyed by the email, in private
 * shared preferences; the work runs on the IO executor. A second save for the same email replaces
 * the first.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mailapp.service.profilesharing.UserProfileData;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Keeps the user's profile data, to be shared with the user's other apps: stored in the
 * "user_profile_data" preferences under the profile's address (ClearUserProfileDataCommand removes it).
 */
public class InsertUserProfileDataCommand extends Command<UserProfileData, CommandStatus<?>> {

    static final String PREFS_NAME = "user_profile_data";

    private final Context context;

    public InsertUserProfileDataCommand(Context context, UserProfileData data) {
        super(data);
        // Holding the application context, when there is one, keeps the command from retaining an
        // activity while it waits to run.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Package-private, so any class in this package can reach the same preferences file by its
     * name.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        UserProfileData data = getParams();
        try {
            // org.json drops a key whose value is null, so a missing field is absent from the JSON
            // instead of stored as null.
            JSONObject json = new JSONObject()
                    .put("name", data.getName())
                    .put("surname", data.getSurname())
                    .put("avatar", data.getAvatar())
                    .put("email", data.getEmail())
                    .put("phone", data.getPhone())
                    .put("gender", data.getGender());
            // apply writes to disk in the background, so OK is returned before the write finishes;
            // a JSONException above means nothing is written.
            prefs(context).edit().putString(data.getEmail(), json.toString()).apply();
            return new CommandStatus.OK<>();
        } catch (JSONException e) {
            return new CommandStatus.ERROR<>(e);
        }
    }
}
