/*
 * Sends a request without parameters and reads the code from the "id" field of the answer.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.network.NetworkCommand;

/**
 * Asks the server for a new id code (the "capcode" the app shows to identify a device or request
 * to support). The OK status carries the code.
 */
public class LoadIdCommand extends NetworkCommand<Void, String> {

    public LoadIdCommand(Context context) {
        super(context, null);
    }

    @Override
    protected String getPath() {
        return "api/v1/id";
    }

    @Override
    protected String onPostExecuteRequest(Response response) throws JSONException {
        // getString throws JSONException when the answer has no "id", so a missing code never
        // comes back as a value.
        return new JSONObject(response.getBody()).getString("id");
    }
}
