/*
 * Fetches a TaxiInfo for an address, through the mail server and on behalf of one account, on the
 * "NETWORK" executor. A login whose entry in the saved profiles map is false returns null at once.
 * Otherwise a MailServerCommandGroup for the login runs a TaxiInfoRequest. The group's OK data
 * becomes the result; any other status gives null.
 */
package ru.pelraro.logic.sync;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

import ru.pelraro.logic.plates.taxi.TaxiInfo;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

/**
 * Asks the taxi service (through the mail server, for the account) what a ride to an address from
 * a mail costs and how soon a car arrives. The result is the TaxiInfo, or null when the account
 * switched the taxi plate off (its entry in the saved profiles is false) or the request failed.
 * The account's authorization is found by its login, so the profile manager is not consulted.
 */
public class TaxiRequestCommand extends Command<TaxiRequestCommand.Params, TaxiInfo> {

    public static class Params extends ServerCommandEmailParams {
        /**
         * The address and locale go out as GET query parameters, next to the login carried by the
         * email parameters.
         */
        @Param(method = HttpMethod.GET, name = "address")
        private final String address;
        @Param(method = HttpMethod.GET, name = "locale")
        private final String locale;

        Params(String login, String address, String locale) {
            super(login, null);
            this.address = address;
            this.locale = locale;
        }
    }

    private final Context context;
    /**
     * Maps logins to whether the taxi plate is on. It may be null.
     */
    private final LinkedHashMap<String, Boolean> savedProfiles;

    public TaxiRequestCommand(Object profileManager, String login, Context context, String address, String locale,
                              LinkedHashMap<String, Boolean> savedProfiles) {
        super(new Params(login, address, locale));
        this.context = context;
        this.savedProfiles = savedProfiles;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("NETWORK");
    }

    @Override
    protected TaxiInfo onExecute(CommandRunContext runContext) {
        // Only an explicit false entry stops the request. A null map, or a login with no entry,
        // still goes on to query the server.
        if (savedProfiles != null && Boolean.FALSE.equals(savedProfiles.get(getParams().getLogin()))) {
            return null;
        }
        // The group carries the login's authorization for the request it runs.
        MailServerCommandGroup group = new MailServerCommandGroup(context, TaxiInfoRequest.class, getParams().getLogin(), null);
        group.addCommand(new TaxiInfoRequest(context, getParams()));
        Object status = group.execute(runContext).obtainResult();
        // A non-OK status, whether an error or anything else, turns into null, so callers cannot
        // tell it apart from a switched-off plate.
        return status instanceof CommandStatus.OK ? (TaxiInfo) ((CommandStatus.OK<?>) status).getData() : null;
    }

    static class TaxiInfoRequest extends ServerApiCommand<Params, TaxiInfo> {

        TaxiInfoRequest(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/taxi/info";
        }

        @Override
        protected TaxiInfo onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
            JSONObject json = new JSONObject(response.getBody());
            // "price" and "arrival_minutes" are required, and a missing one throws JSONException.
            // "order_url" is optional and becomes null when absent.
            return new TaxiInfo(json.getString("price"), json.getInt("arrival_minutes"), json.optString("order_url", null));
        }
    }
}
