package ru.pelraro.logic.cmd.metathreads;

import android.content.Context;

import java.util.List;

import ru.pelraro.logic.content.MetaThreadEnableState;
import ru.pelraro.serverapi.MailServerCommandGroup;

/**
 * Sends the meta-thread settings made on this device (the switch and the kinds that are on) to the
 * server, so that the account has them everywhere. The result is the request's status.
 */
public class SyncLocalMetaThreadOptionCommand extends MailServerCommandGroup {

    public static class Params {
        private final String login;
        private final boolean enabled;
        private final List<MetaThreadEnableState> states;

        public Params(String login, boolean enabled, List<MetaThreadEnableState> states) {
            this.login = login;
            this.enabled = enabled;
            this.states = states;
        }

        public String getLogin() {
            return login;
        }
    }

    public SyncLocalMetaThreadOptionCommand(Context context, Params params) {
        super(context, MetaThreadsRequest.class, params.login, null);
        addCommand(new MetaThreadsRequest(context, new MetaThreadsRequest.Params(params.login, params.enabled, params.states)));
    }
}
