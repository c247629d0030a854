/*
 * Runs as a command group. The constructor adds one UpdateHelperRequest for the profile's login,
 * and onExecuteCommand inspects each command after it runs. A successful update writes the
 * requested state to the account. If the params ask for it, the update also adds a
 * LoadHelpersRequest, whose parsed map is then written entry by entry. A command that fails stores
 * nothing, so account data only receives states from OK results.
 */
package ru.pelraro.logic.helpers;

import android.accounts.Account;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.AccountManager2;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.EmptyResult;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

/**
 * Changes one helper of an account on the server and, when asked to, reloads all of the account's
 * helpers afterwards. Each helper state the server confirms is kept in the account's data under
 * "helper_" + index. The result is the change request's status (a failed reload does not undo it).
 */
public class HelperUpdater extends MailServerCommandGroup {

    /**
     * The account user-data key is this prefix plus the index: index 3 gives "helper_3".
     */
    public static final String KEY_PREFIX = "helper_";

    /**
     * Told on the main thread whether a helper change was accepted.
     */
    public interface Listener extends HelperController.HelperListener {
    }

    private final Context context;
    private final String login;
    /**
     * Kept for onExecuteCommand, which reads the index, the state and the reload flag once the
     * update has finished.
     */
    private final HelperParams params;

    public HelperUpdater(Context context, MailboxContentOps ops, HelperParams params) {
        super(context, UpdateHelperRequest.class, ops.getProfile().getLogin(), null);
        this.context = context;
        this.login = ops.getProfile().getLogin();
        this.params = params;
        // The only command added up front. The reload is added later, and only after this request
        // returns OK.
        addCommand(new UpdateHelperRequest(context, new UpdateHelperRequest.Params(login, params.getIndex(), params.isActive())));
    }

    public HelperParams getHelperParams() {
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        // The group runs the command first; storing waits until the server answer is known.
        T result = super.onExecuteCommand(command, runContext);
        if (command instanceof UpdateHelperRequest && result instanceof CommandStatus.OK) {
            // Stores the requested state rather than a value from the response, because
            // UpdateHelperRequest reads no response body.
            store(params.getIndex(), params.isActive());
            if (params.needsReload()) {
                // Added while the group is executing, so the reload comes only after a successful
                // update. When needsReload is false, no load request is made.
                addCommand(new LoadHelpersRequest(context, new ServerCommandEmailParams(login, null)));
            }
        } else if (command instanceof LoadHelpersRequest && result instanceof CommandStatus.OK) {
            // The unchecked cast relies on this branch running only for LoadHelpersRequest, whose
            // result data is the Map built in its onPostExecuteRequest.
            for (Map.Entry<Integer, Boolean> helper : ((Map<Integer, Boolean>) ((CommandStatus.OK<?>) result).getData()).entrySet()) {
                store(helper.getKey(), helper.getValue());
            }
        }
        // Returns each command's result unchanged, whatever was stored.
        return result;
    }

    private void store(int index, boolean active) {
        // Values are stored as the strings "true" or "false" from Boolean.toString. For example,
        // index 3 active gives helper_3 = "true", and readers must parse it back.
        AccountManager2 accountManager = Authenticator.getAccountManager(context);
        accountManager.setUserData(new Account(login, "com.my.mail"), KEY_PREFIX + index, Boolean.toString(active));
    }

    static class UpdateHelperRequest extends ServerApiCommand<UpdateHelperRequest.Params, EmptyResult> {

        static class Params extends ServerCommandEmailParams {
            /**
             * Sent as a POST parameter named index, together with active below, alongside the
             * email params from the superclass.
             */
            @Param(method = HttpMethod.POST, name = "index")
            private final int index;
            @Param(method = HttpMethod.POST, name = "active")
            private final boolean active;

            Params(String login, int index, boolean active) {
                super(login, null);
                this.index = index;
                this.active = active;
            }
        }

        UpdateHelperRequest(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/helpers/update";
        }

        @Override
        protected EmptyResult onPostExecuteRequest(NetworkCommand.Response response) {
            // The response body is not read; an OK status alone marks the change as accepted.
            return new EmptyResult();
        }
    }

    /**
     * The account's helpers: their indexes and states.
     */
    static class LoadHelpersRequest extends ServerApiCommand<ServerCommandEmailParams, Map<Integer, Boolean>> {

        LoadHelpersRequest(Context context, ServerCommandEmailParams params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/helpers";
        }

        @Override
        protected Map<Integer, Boolean> onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
            // Expects {"helpers":[{"index":n,"active":b},...]}. A missing key or a wrong value
            // type throws JSONException out of the command.
            JSONArray helpers = new JSONObject(response.getBody()).getJSONArray("helpers");
            // LinkedHashMap keeps the server's order, so states are stored in that order. A
            // repeated index keeps its last value.
            Map<Integer, Boolean> result = new LinkedHashMap<>();
            for (int i = 0; i < helpers.length(); i++) {
                JSONObject helper = helpers.getJSONObject(i);
                result.put(helper.getInt("index"), helper.getBoolean("active"));
            }
            return result;
        }
    }
}
