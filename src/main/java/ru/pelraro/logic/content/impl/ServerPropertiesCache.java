/*
 * Keeps a per-login map of loaded properties and a set of logins whose load is in flight. get and
 * finish both synchronize on the cache, so a login enters the loading set once, and no second load
 * starts until finish removes it. Loading runs through an auth command group on the arbitration
 * actor, and only that group's callbacks write the map.
 */
package ru.pelraro.logic.content.impl;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.data.cmd.server.GetServerPropertiesCommand;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.logic.content.ServerProperties;
import ru.pelraro.logic.content.ServerPropertiesMapper;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ObserveTargets;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.serverapi.AuthCommandGroup;
import ru.pelraro.serverapi.ServerCommandEmailParams;
import ru.pelraro.utils.Locator;

/**
 * The server properties of each account, kept for the app's run. The first ask for an account
 * that has none starts their load from the server and gets null; once loaded they are given at
 * once. A failed load is tried again on the next ask.
 */
class ServerPropertiesCache {

    private final Context context;
    /**
     * Keyed by login; entries are added only by finish and never removed, so a loaded account
     * keeps its properties for as long as this object lives.
     */
    private final Map<String, ServerProperties> properties = new HashMap<>();
    /**
     * Logins with a request in flight; this stops a second load from starting while the first is
     * pending.
     */
    private final Set<String> loading = new HashSet<>();

    ServerPropertiesCache(Context context) {
        this.context = context;
    }

    synchronized ServerProperties get(MailboxContentOps ops) {
        String login = MailboxContextUtil.getLogin(ops);
        ServerProperties cached = properties.get(login);
        // Set.add returns false for a login that is already loading, so repeated asks during a
        // load return null without new requests; a null login never loads and, since nothing is
        // ever stored under null, always gets null.
        if (cached == null && login != null && loading.add(login)) {
            load(login, MailboxContextUtil.getAuthToken(ops));
        }
        return cached;
    }

    synchronized boolean contains(MailboxContentOps ops) {
        // Unlike get, this never starts a load; a login whose load is still running answers false.
        return properties.containsKey(MailboxContextUtil.getLogin(ops));
    }

    private void load(final String login, String authToken) {
        AuthCommandGroup group = AuthCommandGroup.create(context, login, authToken);
        group.addCommand(new GetServerPropertiesCommand(context, new ServerCommandEmailParams(login, authToken)));
        // Every outcome of the group ends in finish, which clears the loading mark; without that,
        // a failed or cancelled login would stay marked and never load again.
        group.execute(Locator.locate(context, ArbitrationActor.class)).observe(ObserveTargets.immediate(),
                new CommandCallbacks.CommandCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        ServerProperties loaded = null;
                        // A result that is not an OK status leaves loaded null, so the map is
                        // untouched and the next get tries again.
                        if (NetworkCommand.statusOK(result)) {
                            loaded = new ServerPropertiesMapper().map(
                                    (GetServerPropertiesCommand.Result) ((CommandStatus<?>) result).getData());
                        }
                        finish(login, loaded);
                    }

                    @Override
                    public void onCancelled() {
                        finish(login, null);
                    }

                    @Override
                    public void onError(Exception e) {
                        finish(login, null);
                    }
                });
    }

    /**
     * Synchronized like get, so get always sees the loading set and the map changed together.
     */
    private synchronized void finish(String login, ServerProperties loaded) {
        loading.remove(login);
        if (loaded != null) {
            properties.put(login, loaded);
        }
    }
}
