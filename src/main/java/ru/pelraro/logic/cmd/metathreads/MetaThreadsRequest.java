package ru.pelraro.logic.cmd.metathreads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import ru.pelraro.logic.content.MetaThreadEnableState;
import ru.pelraro.mailbox.cmd.EmptyResult;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

/**
 * Tells the server whether the account gathers mails into meta threads and, when given, which
 * meta-thread kinds are on ("states": a JSON array of {"type", "enabled"}).
 */
public class MetaThreadsRequest extends ServerApiCommand<MetaThreadsRequest.Params, EmptyResult> {

    public static class Params extends ServerCommandEmailParams {
        @Param(method = HttpMethod.POST, name = "enabled")
        private final boolean enabled;
        @Param(method = HttpMethod.POST, name = "states")
        private final String states;

        public Params(String login, boolean enabled, List<MetaThreadEnableState> states) {
            super(login, null);
            this.enabled = enabled;
            this.states = states == null ? null : toJson(states);
        }

        private static String toJson(List<MetaThreadEnableState> states) {
            JSONArray array = new JSONArray();
            try {
                for (MetaThreadEnableState state : states) {
                    array.put(new JSONObject().put("type", state.getMetaThreadType()).put("enabled", state.isEnabled()));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return array.toString();
        }
    }

    public MetaThreadsRequest(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected String getPath() {
        return "api/v1/user/meta_threads";
    }

    @Override
    protected EmptyResult onPostExecuteRequest(NetworkCommand.Response response) {
        return new EmptyResult();
    }
}
