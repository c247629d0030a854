/*
 * Base for mail API requests built on NetworkCommand. The token set here from the params is set
 * again by MailServerCommandGroup before the command runs, so inside a group the group's token
 * takes its place.
 */
package ru.pelraro.serverapi;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.NetworkCommand;

/**
 * A request to the mail server API. Params with an auth token (ServerCommandEmailParams) send it
 * in the Authorization header. An error answer whose JSON body has a "message" becomes an ERROR
 * with ServerError.Data (the message and the HTTP code) unless it is an auth or folder-access error.
 */
public abstract class ServerApiCommand<P, R> extends NetworkCommand<P, R> {

    protected ServerApiCommand(Context context, P params) {
        super(context, params);
        if (params instanceof ServerCommandEmailParams) {
            setAuthToken(((ServerCommandEmailParams) params).getAuthToken());
        }
    }

    @Override
    protected CommandStatus<?> onResponseError(Response response) {
        CommandStatus<?> status = super.onResponseError(response);
        // Only statuses carrying an HTTP code are refined; other statuses return unchanged, as
        // does an answer whose body is not JSON or has no "message". Example: code 400 with body
        // {"message":"x"} gives an ERROR with Data("x", 400), printed as "400: x".
        if (status instanceof CommandStatus.ERROR_WITH_STATUS_CODE) {
            try {
                JSONObject body = new JSONObject(response.getBody());
                if (body.has("message")) {
                    return new CommandStatus.ERROR<>(new ServerError.Data(body.getString("message"), response.getCode()));
                }
            } catch (JSONException e) {
                // not a JSON answer: the status code is all there is
            }
        }
        return status;
    }
}
